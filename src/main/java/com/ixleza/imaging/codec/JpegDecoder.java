/*
 * Recognises JPEG by its first three bytes and hands header and pixel reading to the JDK's ImageIO
 * JPEG reader, taking resolution from the standard metadata. getImageInfo and decode each take a
 * fresh reader and dispose of it in a finally block. read reports progress only once, after the
 * whole image is decoded.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Dimension;
import java.io.IOException;

import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.stream.ImageInputStream;

/** Decodes JPEG (JFIF) through the JDK's ImageIO reader. */
public class JpegDecoder extends ImageDecoder
{
    public JpegDecoder()
    {
        ImagingProduct.checkLicense();
    }

    @Override
    public boolean isValidFormat(ImageInputStream iis) throws IOException
    {
        // FF D8 is the start-of-image marker, and the following FF opens the first segment.
        return startsWith(iis, new byte[] { (byte)0xFF, (byte)0xD8, (byte)0xFF });
    }

    @Override
    public ImageInfo getImageInfo(ImageInputStream iis) throws IOException
    {
        ImageReader r = ImageIOHelper.reader("jpeg", iis);
        try
        {
            ImageTypeSpecifier type = r.getRawImageType(0);
            // Without a raw type the image counts as three-band. One band maps to 8-bit grey, and
            // any other count maps to 24-bit BGR.
            int bands = type == null ? 3 : type.getNumBands();
            return new ImageInfo(new Dimension(r.getWidth(0), r.getHeight(0)), 8 * bands,
                ImageIOHelper.resolutionOf(r.getImageMetadata(0)),
                bands == 1 ? PixelFormat.PIXEL_8BPP_GRAYSCALE : PixelFormat.PIXEL_24BPP_BGR);
        }
        finally
        {
            r.dispose();
        }
    }

    @Override
    public AtalaImage read(ImageInputStream iis, ProgressEventHandler peh) throws IOException
    {
        AtalaImage img = decode(iis);
        // current equals total, so the handler sees a single step straight to complete.
        if (peh != null)
            peh.progressChanged(this, img.getHeight(), img.getHeight());
        return img;
    }

    static AtalaImage decode(ImageInputStream iis) throws IOException
    {
        ImageReader r = ImageIOHelper.reader("jpeg", iis);
        try
        {
            AtalaImage img = AtalaImage.fromBufferedImage(r.read(0));
            img.setResolution(ImageIOHelper.resolutionOf(r.getImageMetadata(0)));
            return img;
        }
        finally
        {
            r.dispose();
        }
    }
}
