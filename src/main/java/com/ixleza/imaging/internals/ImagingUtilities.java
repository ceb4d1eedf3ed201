/*
 * Static helpers that read and write single pixels in a scanline byte array for many pixel
 * formats. They also clip rectangles and choose continuous formats. Colours pass between formats
 * as 0xAARRGGBB integers. 16-bit samples are stored little-endian and carry 8 bits of precision on
 * the way through. Indexed pixels are packed most-significant bits first.
 */
package com.ixleza.imaging.internals;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.CmykColor;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.ColorConverter;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.products.AtalaInternal;

import java.awt.Rectangle;

/**
 * Pixel and rectangle helpers shared by the image commands and codecs.
 */
@AtalaInternal
public final class ImagingUtilities {
    private ImagingUtilities() {
    }

    /**
     * Makes the rectangle the whole image when it is empty, else clips it to the image.
     */
    public static void correctRect(AtalaImage image, Rectangle rect) {
        Rectangle bounds = new Rectangle(0, 0, image.getWidth(), image.getHeight());
        // A rectangle wholly outside the image comes back empty, not as the whole image.
        rect.setBounds(rect.isEmpty() ? bounds : rect.intersection(bounds));
    }

    /**
     * The continuous format that holds the colours of a format: indexed formats become
     * 8-bit grey when the palette is grey, 32-bit BGRA when it has transparency, else 24-bit BGR.
     */
    public static PixelFormat getContinuousFormat(PixelFormat format, Palette palette) {
        if (PixelFormatUtilities.isContinuous(format))
            return format;
        boolean gray = true;
        // Stops at the first entry that is not fully opaque. An empty palette counts as grey.
        for (int i = 0; i < palette.getColors(); i++) {
            Color c = palette.getEntry(i);
            if (c.getA() != 255)
                return PixelFormat.PIXEL_32BPP_BGRA;
            gray &= c.getR() == c.getG() && c.getG() == c.getB();
        }
        return gray ? PixelFormat.PIXEL_8BPP_GRAYSCALE : PixelFormat.PIXEL_24BPP_BGR;
    }

    /**
     * Reads the index of pixel x of a row of 1, 4 or 8-bit pixels.
     */
    public static int getIndex(byte[] row, int x, int bitsPerPixel) {
        int bit = x * bitsPerPixel;
        // Pixel x starts at bit x·bpp, with the first pixel in the high bits. With 4 bits and x =
        // 3 this is bit 12: byte 1, shift 8 − 4 − 4 = 0, mask 15, so the low nibble. The mask also
        // strips the sign of an 8-bit byte.
        return row[bit >> 3] >> (8 - bitsPerPixel - (bit & 7)) & (1 << bitsPerPixel) - 1;
    }

    /**
     * Writes the index of pixel x of a row of 1, 4 or 8-bit pixels.
     */
    public static void setIndex(byte[] row, int x, int bitsPerPixel, int index) {
        int bit = x * bitsPerPixel;
        int shift = 8 - bitsPerPixel - (bit & 7);
        int mask = (1 << bitsPerPixel) - 1;
        // Clears the pixel's bits and then ORs in the new index, so neighbouring pixels in the
        // same byte keep their values.
        row[bit >> 3] = (byte) (row[bit >> 3] & ~(mask << shift) | (index & mask) << shift);
    }

    private static int sample16(byte[] row, int offset) {
        // Low byte first; the converted value is cut to 8 bits.
        return ColorConverter.twoByteValueToColorValue((short) ((row[offset] & 0xff) | row[offset + 1] << 8)) & 0xff;
    }

    private static void put16(byte[] row, int offset, short value) {
        row[offset] = (byte) value;
        row[offset + 1] = (byte) (value >> 8);
    }

    private static int gray(int argb) {
        int r = argb >> 16 & 0xff;
        // A colour that is already grey keeps its exact level without going through the converter.
        if (r == (argb >> 8 & 0xff) && r == (argb & 0xff))
            return r;
        return ColorConverter.colorToGrayscale(Color.FromARGB(argb));
    }

    private static int argb(int a, int r, int g, int b) {
        // Each part is masked, so signed bytes from a row can be passed directly.
        return (a & 0xff) << 24 | (r & 0xff) << 16 | (g & 0xff) << 8 | (b & 0xff);
    }

    /**
     * Reads pixel x of a row as 0xAARRGGBB (16-bit samples keep their high 8 bits).
     */
    public static int getArgb(PixelFormat format, Palette palette, byte[] row, int x) {
        switch (format) {
        case PIXEL_1BPP_INDEXED:
        case PIXEL_4BPP_INDEXED:
        case PIXEL_8BPP_INDEXED:
            return palette.getEntry(getIndex(row, x, PixelFormatUtilities.bitsPerPixel(format))).toArgb();
        case PIXEL_8BPP_GRAYSCALE:
            // Bytes 2x and 2x + 1 hold grey and alpha.
            return argb(255, row[x], row[x], row[x]);
        case PIXEL_16BPP_GRAYSCALE: {
            int v = sample16(row, 2 * x);
            return argb(255, v, v, v);
        }
        case PIXEL_16BPP_GRAYSCALE_ALPHA:
            return argb(row[2 * x + 1], row[2 * x], row[2 * x], row[2 * x]);
        case PIXEL_24BPP_BGR:
            return argb(255, row[3 * x + 2], row[3 * x + 1], row[3 * x]);
        case PIXEL_32BPP_BGR:
            return argb(255, row[4 * x + 2], row[4 * x + 1], row[4 * x]);
        case PIXEL_32BPP_BGRA:
            return argb(row[4 * x + 3], row[4 * x + 2], row[4 * x + 1], row[4 * x]);
        case PIXEL_32BPP_CMYK:
            return new CmykColor(row[4 * x] & 0xff, row[4 * x + 1] & 0xff, row[4 * x + 2] & 0xff,
                    row[4 * x + 3] & 0xff).getRgb().toArgb();
        case PIXEL_48BPP_BGR:
            return argb(255, sample16(row, 6 * x + 4), sample16(row, 6 * x + 2), sample16(row, 6 * x));
        default:
            // Any format not listed above is read as four 16-bit samples per pixel, in the order
            // B, G, R, A.
            return argb(sample16(row, 8 * x + 6), sample16(row, 8 * x + 4), sample16(row, 8 * x + 2),
                    sample16(row, 8 * x));
        }
    }

    /**
     * Writes a 0xAARRGGBB colour as pixel x of a row; indexed formats take the closest palette entry.
     */
    public static void setArgb(PixelFormat format, Palette palette, byte[] row, int x, int argb) {
        switch (format) {
        case PIXEL_1BPP_INDEXED:
        case PIXEL_4BPP_INDEXED:
        case PIXEL_8BPP_INDEXED:
            setIndex(row, x, PixelFormatUtilities.bitsPerPixel(format), palette.getClosestPaletteIndex(Color.FromARGB(argb)));
            break;
        case PIXEL_8BPP_GRAYSCALE:
            row[x] = (byte) gray(argb);
            break;
        case PIXEL_16BPP_GRAYSCALE:
            put16(row, 2 * x, ColorConverter.colorTo2ByteGrayscale(Color.FromARGB(argb)));
            break;
        case PIXEL_16BPP_GRAYSCALE_ALPHA:
            row[2 * x] = (byte) gray(argb);
            row[2 * x + 1] = (byte) (argb >>> 24);
            break;
        case PIXEL_32BPP_CMYK: {
            CmykColor cmyk = new CmykColor(Color.FromARGB(argb));
            row[4 * x] = (byte) cmyk.getC();
            row[4 * x + 1] = (byte) cmyk.getM();
            row[4 * x + 2] = (byte) cmyk.getY();
            row[4 * x + 3] = (byte) cmyk.getK();
            break;
        }
        case PIXEL_48BPP_BGR:
        case PIXEL_64BPP_BGRA: {
            // One 16-bit sample per channel, written one after another within the pixel.
            short[] values = new short[PixelFormatUtilities.channelsPerPixel(format)];
            ColorConverter.colorTo2ByteValues(argb, values);
            for (int i = 0; i < values.length; i++)
                put16(row, 2 * (values.length * x + i), values[i]);
            break;
        }
        default: {
            boolean alpha = format == PixelFormat.PIXEL_32BPP_BGRA;
            int value = alpha ? ColorConverter.colorToBGRA(Color.FromARGB(argb))
                    : ColorConverter.colorToBGR(Color.FromARGB(argb));
            // The pixel stride comes from the format's width. A 32-bit BGR pixel takes 4 bytes,
            // but only 3 are written, so its fourth byte is left as it was.
            int bytes = PixelFormatUtilities.bitsPerPixel(format) / 8;
            // The converted value is stored low byte first.
            for (int i = 0; i < (alpha ? 4 : 3); i++)
                row[bytes * x + i] = (byte) (value >> 8 * i);
        }
        }
    }
}
