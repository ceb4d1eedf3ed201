/*
 * Exercises the static TIFF and JPEG coding paths on in-memory streams. For six pixel formats,
 * each paired with a compression, an image is filled with a byte pattern, written as TIFF and read
 * back. The copy is then compared with the original for pixel format, resolution and each pixel's
 * palette-resolved ARGB value. A grey JPEG written by ImageIO must decode to 8-bit greyscale at
 * the same size.
 */
package com.ixleza.imaging.codec;

import static org.junit.Assert.assertEquals;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.imaging.internals.ImagingUtilities;
import com.ixleza.imaging.memory.PixelAccessor;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.junit.Test;

public class ImageIOCodingTest
{
    static MemoryCacheImageInputStream in(byte[] b)
    {
        return new MemoryCacheImageInputStream(new ByteArrayInputStream(b));
    }

    /**
     * Converts to dots per inch, since the decoded resolution may come back per centimetre: 200
     * dpi is about 78.74 per cm, and 78.74 × 2.54 gives 200 again.
     */
    static double inches(Dpi d)
    {
        return d.getUnits() == ResolutionUnit.DOTS_PER_CENTIMETER ? d.getX() * 2.54 : d.getX();
    }

    /** What FileReloader does behind the encoder's and decoder's licence checks: write a TIFF, read it back. */
    @Test
    public void imagesWrittenAsTiffReadBackInTheirFormat() throws IOException
    {
        Object[][] cases = { { PixelFormat.PIXEL_1BPP_INDEXED, TiffCompression.GROUP_4_FAX_ENCODING },
            { PixelFormat.PIXEL_4BPP_INDEXED, TiffCompression.DEFLATE },
            { PixelFormat.PIXEL_8BPP_GRAYSCALE, TiffCompression.DEFLATE }, { PixelFormat.PIXEL_16BPP_GRAYSCALE, TiffCompression.DEFAULT },
            { PixelFormat.PIXEL_24BPP_BGR, TiffCompression.DEFAULT }, { PixelFormat.PIXEL_32BPP_BGRA, TiffCompression.DEFLATE } };
        for (Object[] c : cases)
        {
            PixelFormat pf = (PixelFormat)c[0];
            // A width of 13 leaves the last byte of 1-bit and 4-bit rows part-filled, so packing
            // of partial bytes is covered.
            AtalaImage img = new AtalaImage(13, 5, pf);
            img.setResolution(new Dpi(200, 200, ResolutionUnit.DOTS_PER_INCH));
            PixelAccessor pa = img.getPixelMemory().acquirePixelAccessor();
            for (int y = 0; y < 5; y++)
            {
                byte[] row = pa.acquireScanline(y);
                // The whole row is filled, padding included, with a pattern cut to a byte; for
                // example i = 7, y = 1 gives 270, stored as 14.
                for (int i = 0; i < row.length; i++)
                    row[i] = (byte)(i * 37 + y * 11);
            }
            pa.dispose();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(bytes);
            TiffEncoder.write(out, img, (TiffCompression)c[1]);
            // Closing flushes the cached stream into bytes before they are read.
            out.close();
            // in the byte order of new TiffFiles, which copy sample data as it is
            assertEquals('I', bytes.toByteArray()[0]);

            AtalaImage back = TiffDecoder.decode(in(bytes.toByteArray()), 0);
            assertEquals(pf, back.getPixelFormat());
            // The 0.5 tolerance absorbs rounding when the resolution is stored per centimetre.
            assertEquals(200, inches(back.getResolution()), 0.5);
            PixelAccessor a = img.getPixelMemory().acquirePixelAccessor();
            PixelAccessor b = back.getPixelMemory().acquirePixelAccessor();
            for (int y = 0; y < 5; y++)
            {
                byte[] ra = a.acquireScanline(y);
                byte[] rb = b.acquireScanline(y);
                // Only the 13 real pixels are compared, each as ARGB through its own image's
                // palette, so padding bits and palette order do not affect the result.
                for (int x = 0; x < 13; x++)
                    assertEquals(ImagingUtilities.getArgb(pf, img.getPalette(), ra, x),
                        ImagingUtilities.getArgb(pf, back.getPalette(), rb, x));
            }
            a.dispose();
            b.dispose();
        }
    }

    @Test
    public void jpegDecodesThroughImageIO() throws IOException
    {
        // A fresh grey image is all black; only format and size are checked because JPEG is lossy.
        BufferedImage grey = new BufferedImage(9, 7, BufferedImage.TYPE_BYTE_GRAY);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(grey, "jpeg", bytes);
        AtalaImage img = JpegDecoder.decode(in(bytes.toByteArray()));
        assertEquals(PixelFormat.PIXEL_8BPP_GRAYSCALE, img.getPixelFormat());
        assertEquals(9, img.getWidth());
        assertEquals(7, img.getHeight());
    }
}
