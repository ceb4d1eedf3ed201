/*
 * Checks row converters used by the codecs. PNG rows of each colour type and bit depth go through
 * PngScanlineListener into the image format PngDecoder picks, and BMP 5-5-5 pixels are widened to
 * 24-bit BGR. The expected bytes show PNG RGB order turned into BGR, sub-byte greys scaled to 8
 * bits, and palette indices repacked. They also show 16-bit samples stored low byte first, or cut
 * to their high byte for grey with alpha.
 */
package com.ixleza.imaging.codec;

import static org.junit.Assert.assertArrayEquals;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.codec.png.ColorType;
import com.ixleza.imaging.memory.PixelAccessor;

import java.util.Arrays;

import org.junit.Test;

public class RowConvertersTest
{
    /** Passes one PNG row through PngScanlineListener into an image of the format PngDecoder picks. */
    static byte[] pngRow(ColorType type, int bitDepth, int width, int... samples)
    {
        AtalaImage img = new AtalaImage(width, 1, PngDecoder.pixelFormatOf(type, bitDepth));
        PixelAccessor pa = img.getPixelMemory().acquirePixelAccessor();
        byte[] row = new byte[samples.length];
        for (int i = 0; i < row.length; i++)
            row[i] = (byte)samples[i];
        // Whole bytes per pixel, at least 1: 2-bit grey gives 2 × 1 / 8 = 0, raised to 1, while
        // 16-bit RGBA gives 64 / 8 = 8.
        int bpp = Math.max(1, bitDepth * type.getChannels() / 8);
        new PngScanlineListener(null, pa, bitDepth, bpp, type).scanlineEventOccurred(new ScanlineEvent(img, 0, row));
        pa.dispose();
        pa = img.getPixelMemory().acquirePixelAccessor();
        byte[] out = pa.acquireScanline(0);
        pa.dispose();
        // Keeps only the bytes the row's pixels occupy, width × bits rounded up to whole bytes, so
        // 4 pixels of 4 bits give 2.
        return Arrays.copyOf(out, (width * com.ixleza.imaging.PixelFormatUtilities.bitsPerPixel(img.getPixelFormat()) + 7) / 8);
    }

    static byte[] b(int... v)
    {
        byte[] r = new byte[v.length];
        for (int i = 0; i < v.length; i++)
            r[i] = (byte)v[i];
        return r;
    }

    @Test
    public void pngRowsBecomeImageRows()
    {
        // 0x1B holds the 2-bit samples 0, 1, 2, 3, each scaled by 85; 0xC0 starts with 3, which
        // gives the fifth value, 255.
        assertArrayEquals(b(0, 85, 170, 255, 255), pngRow(ColorType.GRAY, 2, 5, 0x1B, 0xC0));
        // The 4-bit samples 0, 1 and 15 are scaled by 17.
        assertArrayEquals(b(0, 17, 255), pngRow(ColorType.GRAY, 4, 3, 0x01, 0xF0));
        // 2-bit palette indices 0 to 3 stay indices, repacked two to a byte as 0x01 and 0x23.
        assertArrayEquals(b(0x01, 0x23), pngRow(ColorType.PALETTE, 2, 4, 0x1B));
        assertArrayEquals(b(0xA5), pngRow(ColorType.GRAY, 1, 8, 0xA5));
        assertArrayEquals(b(3, 2, 1, 6, 5, 4), pngRow(ColorType.RGB, 8, 2, 1, 2, 3, 4, 5, 6));
        assertArrayEquals(b(3, 2, 1, 9), pngRow(ColorType.RGBA, 8, 1, 1, 2, 3, 9));
        // A 16-bit grey sample 0x1234 is stored low byte first.
        assertArrayEquals(b(0x34, 0x12), pngRow(ColorType.GRAY, 16, 1, 0x12, 0x34));
        // 16-bit grey with alpha keeps only the high byte of each sample: 0x12 and 0x56.
        assertArrayEquals(b(0x12, 0x56), pngRow(ColorType.GRAY_ALPHA, 16, 1, 0x12, 0x34, 0x56, 0x78));
        // R 0x0102, G 0x0304 and B 0x0506 come out in B, G, R order, each low byte first.
        assertArrayEquals(b(6, 5, 4, 3, 2, 1), pngRow(ColorType.RGB, 16, 1, 1, 2, 3, 4, 5, 6));
        assertArrayEquals(b(6, 5, 4, 3, 2, 1, 8, 7), pngRow(ColorType.RGBA, 16, 1, 1, 2, 3, 4, 5, 6, 7, 8));
    }

    @Test
    public void bmp555PixelsWiden()
    {
        byte[] dest = new byte[6];
        // 0x7C00 is full red, 0x03E0 full green; little endian
        BmpCoreUtils.convertBgr555To24(b(0x00, 0x7C, 0xE0, 0x03), dest);
        assertArrayEquals(b(0, 0, 255, 0, 255, 0), dest);
        dest = new byte[3];
        // The three-byte destination has room for only one pixel, so the second pixel, 0xFFFF, is
        // not converted; 16 in the low five bits becomes 132 in the first byte.
        BmpCoreUtils.convertBgr555To24(b(0x10, 0x00, 0xFF, 0xFF), dest);
        assertArrayEquals(b(132, 0, 0), dest);
    }
}
