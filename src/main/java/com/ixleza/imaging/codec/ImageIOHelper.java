/*
 * ImageIO plumbing shared by the codecs that rely on the JDK. reader takes the first registered
 * reader for a format name and binds it to the stream. resolutionOf and setResolution convert
 * between Dpi and the standard metadata tree, which stores millimetres per pixel. The decoders
 * call reader and then resolutionOf on the image metadata. The TIFF encoder calls setResolution on
 * its default metadata before writing.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.ResolutionUnit;

import java.io.IOException;
import java.util.Iterator;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

/** What the codecs that hand pixel work to the JDK's ImageIO share: finding a plug-in, and resolution in its metadata. */
final class ImageIOHelper
{
    private static final String STANDARD = "javax_imageio_1.0";

    private ImageIOHelper() {}

    static ImageReader reader(String format, ImageInputStream iis) throws IOException
    {
        Iterator<ImageReader> it = ImageIO.getImageReadersByFormatName(format);
        if (!it.hasNext())
            throw new IIOException(format);
        ImageReader r = it.next();
        // seekForwardOnly and ignoreMetadata are both false, so callers can read image 0 and still
        // fetch its metadata afterwards.
        r.setInput(iis, false, false);
        return r;
    }

    /** The resolution in the standard metadata tree (millimetres per pixel), or 96 dpi if it gives none. */
    static Dpi resolutionOf(IIOMetadata md)
    {
        if (md != null && md.isStandardMetadataFormatSupported())
        {
            IIOMetadataNode root = (IIOMetadataNode)md.getAsTree(STANDARD);
            IIOMetadataNode h = first(root, "HorizontalPixelSize");
            IIOMetadataNode v = first(root, "VerticalPixelSize");
            // Both sizes must be present. Each is inverted from millimetres per pixel, so a size
            // of 0.254 gives 25.4 / 0.254 = 100 dpi.
            if (h != null && v != null)
                return new Dpi(25.4 / Double.parseDouble(h.getAttribute("value")),
                    25.4 / Double.parseDouble(v.getAttribute("value")), ResolutionUnit.DOTS_PER_INCH);
        }
        return new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH);
    }

    static void setResolution(IIOMetadata md, Dpi dpi) throws IIOInvalidTreeException
    {
        // Centimetre resolutions use 10 mm per unit, so 40 dots per cm gives 0.25 mm per pixel;
        // inch resolutions use 25.4.
        double mm = dpi.getUnits() == ResolutionUnit.DOTS_PER_CENTIMETER ? 10 : 25.4;
        IIOMetadataNode dim = new IIOMetadataNode("Dimension");
        dim.appendChild(node("HorizontalPixelSize", mm / dpi.getX()));
        dim.appendChild(node("VerticalPixelSize", mm / dpi.getY()));
        IIOMetadataNode root = new IIOMetadataNode(STANDARD);
        root.appendChild(dim);
        md.mergeTree(STANDARD, root);
    }

    private static IIOMetadataNode node(String name, double value)
    {
        IIOMetadataNode n = new IIOMetadataNode(name);
        n.setAttribute("value", Double.toString(value));
        return n;
    }

    private static IIOMetadataNode first(IIOMetadataNode root, String name)
    {
        // getElementsByTagName searches all descendants, so the node is found under Dimension
        // without naming that parent.
        return root.getElementsByTagName(name).getLength() == 0 ? null : (IIOMetadataNode)root.getElementsByTagName(name).item(0);
    }
}
