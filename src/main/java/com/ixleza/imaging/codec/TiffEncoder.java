/*
 * Writes one image as a single-page little-endian TIFF through the JDK's ImageIO TIFF writer. save
 * records the stream position, calls write, optionally flushes, and returns the bytes written as
 * the position difference. write turns the image into a BufferedImage and sets the compression
 * type for its pixel format. It merges the resolution into the default image metadata and a
 * little-endian byte order into the stream metadata before writing. The writer is disposed even
 * when writing fails.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferUShort;
import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.IIOException;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

/** Writes an image as a one-frame TIFF through the JDK's TIFF ImageIO writer. */
public class TiffEncoder extends ImageEncoder
{
    /**
     * DEFAULT resolves at write time to CCITT T.6 for 1-bit images and LZW for the rest.
     */
    private TiffCompression compression = TiffCompression.DEFAULT;
    private boolean flushStreamOnSave;

    public TiffEncoder()
    {
        ImagingProduct.checkLicense();
    }

    public TiffEncoder(TiffCompression compression)
    {
        this();
        this.compression = compression;
    }

    public final void setCompression(TiffCompression compression)
    {
        this.compression = compression;
    }

    /** Whether save flushes the stream, so that a stream caching in memory passes its bytes on. */
    public final boolean getFlushStreamOnSave()
    {
        return flushStreamOnSave;
    }

    public final void setFlushStreamOnSave(boolean flush)
    {
        flushStreamOnSave = flush;
    }

    @Override
    public PixelFormat[] getSupportedPixelFormats()
    {
        // Every pixel format is accepted. Formats without a palette or a grey layout go through
        // the image's own BufferedImage conversion.
        return PixelFormat.values();
    }

    @Override
    public int save(ImageOutputStream ios, AtalaImage img, ProgressEventHandler peh) throws IOException
    {
        long start = ios.getStreamPosition();
        write(ios, img, compression);
        if (flushStreamOnSave)
            ios.flush();
        if (peh != null)
            peh.progressChanged(this, img.getHeight(), img.getHeight());
        // Counts only bytes written from the position at entry, so earlier stream content is
        // excluded.
        return (int)(ios.getStreamPosition() - start);
    }

    private static final String STREAM_FORMAT = "javax_imageio_tiff_stream_1.0";

    /** Writes the image and its resolution as a TIFF through the JDK's writer. */
    static void write(ImageOutputStream ios, AtalaImage img, TiffCompression compression) throws IOException
    {
        Iterator<ImageWriter> it = ImageIO.getImageWritersByFormatName("tiff");
        // With no TIFF writer registered, an IIOException is thrown with the format name as its
        // message.
        if (!it.hasNext())
            throw new IIOException("tiff");
        ImageWriter writer = it.next();
        try
        {
            BufferedImage bi = toBufferedImage(img);
            ImageWriteParam param = writer.getDefaultWriteParam();
            // ImageWriteParam accepts setCompressionType only in explicit mode.
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionType(compression.typeFor(img.getPixelFormat()));
            // Default metadata is built from the actual image type and parameters, so the
            // resolution merge starts from what the writer would emit.
            IIOMetadata md = writer.getDefaultImageMetadata(new ImageTypeSpecifier(bi), param);
            ImageIOHelper.setResolution(md, img.getResolution());
            // little-endian like the files TiffFile writes, so its pages copy into them as they are
            IIOMetadata stream = writer.getDefaultStreamMetadata(param);
            IIOMetadataNode tree = new IIOMetadataNode(STREAM_FORMAT), order = new IIOMetadataNode("ByteOrder");
            order.setAttribute("value", "LITTLE_ENDIAN");
            tree.appendChild(order);
            stream.mergeTree(STREAM_FORMAT, tree);
            writer.setOutput(ios);
            writer.write(stream, new IIOImage(bi, null, md), param);
        }
        finally
        {
            writer.dispose();
        }
    }

    /** Indexed and grey images keep their samples (so 1-bit ones can be fax coded); the rest go as RGB(A). */
    private static BufferedImage toBufferedImage(AtalaImage img)
    {
        PixelFormat pf = img.getPixelFormat();
        int w = img.getWidth();
        BufferedImage bi;
        // An image with a palette becomes an IndexColorModel image: 8 bits gives
        // TYPE_BYTE_INDEXED, and other depths give TYPE_BYTE_BINARY packed at that depth. Colour
        // formats return at once and skip the row copy below.
        if (img.getPalette() != null)
        {
            Palette pal = img.getPalette();
            int[] rgb = new int[pal.getColors()];
            for (int i = 0; i < rgb.length; i++)
                rgb[i] = pal.getEntry(i).toArgb();
            int bits = PixelFormatUtilities.bitsPerPixel(pf);
            // hasAlpha is false, so the alpha in the toArgb values is dropped; -1 means no
            // transparent index.
            IndexColorModel icm = new IndexColorModel(bits, rgb.length, rgb, 0, false, -1, DataBuffer.TYPE_BYTE);
            bi = new BufferedImage(w, img.getHeight(), bits == 8 ? BufferedImage.TYPE_BYTE_INDEXED : BufferedImage.TYPE_BYTE_BINARY, icm);
        }
        else if (pf == PixelFormat.PIXEL_8BPP_GRAYSCALE)
            bi = new BufferedImage(w, img.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
        else if (pf == PixelFormat.PIXEL_16BPP_GRAYSCALE)
            bi = new BufferedImage(w, img.getHeight(), BufferedImage.TYPE_USHORT_GRAY);
        else
            return img.toBufferedImage();

        DataBuffer db = bi.getRaster().getDataBuffer();
        // Bytes per packed row: 4-bit pixels at width 5 give (5 * 4 + 7) / 8 = 3. That is the row
        // length of these byte rasters, so rows are placed at y * stride.
        int stride = (w * PixelFormatUtilities.bitsPerPixel(pf) + 7) / 8;
        PixelAccessor pa = img.getPixelMemory().acquirePixelAccessor();
        try
        {
            for (int y = 0; y < img.getHeight(); y++)
            {
                byte[] row = pa.acquireScanline(y);
                // 16-bit grey rows are little endian (low byte, then high), and the ushort
                // buffer's rows are w long. Byte layouts copy stride bytes per row.
                if (db instanceof DataBufferUShort)
                    for (int x = 0; x < w; x++)
                        ((DataBufferUShort)db).getData()[y * w + x] = (short)((row[2 * x] & 0xFF) | (row[2 * x + 1] << 8));
                else
                    System.arraycopy(row, 0, ((DataBufferByte)db).getData(), y * stride, stride);
            }
        }
        finally
        {
            pa.dispose();
        }
        return bi;
    }
}
