/*
 * Holds the metadata a decoder reports without decoding pixels: size, bit depth, resolution, pixel
 * format and frame count, as BmpDecoder.getImageInfo fills it. Every value is set in the
 * constructor and only read afterwards, since no setters exist.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Dimension;

public class ImageInfo
{
    private Dimension size;
    private PixelFormat pixelFormat;
    /**
     * Number of frames; the four-argument constructor sets 1 for single-image sources.
     */
    private int frameCount;

    private Dpi resolution;
    /**
     * Bits per pixel as given by the decoder, kept separately from pixelFormat, which may describe
     * a different layout.
     */
    private int colorDepth;

    public ImageInfo(Dimension sz, int bitsPerPixel, Dpi res, PixelFormat pixFormat)
    {
        // Delegates with a frame count of 1, so the licence check and assignments happen in one
        // place.
        this(sz, bitsPerPixel, res, pixFormat, 1);
    }

    public ImageInfo(Dimension sz, int bitsPerPixel, Dpi res, PixelFormat pixFormat, int frames)
    {
        ImagingProduct.checkLicense();

        size = sz;
        colorDepth = bitsPerPixel;
        resolution = res;
        pixelFormat = pixFormat;
        frameCount = frames;
    }

    public final Dimension getSize()
    {
        return size;
    }

    public final Dpi getResolution()
    {
        return resolution;
    }

    public final PixelFormat getPixelFormat()
    {
        return pixelFormat;
    }

    public final int getFrameCount()
    {
        return frameCount;
    }

    public final int getColorDepth()
    {
        return colorDepth;
    }

    @Override
    public String toString()
    {
        // Builds the text from five stored fragments placed between the field values. pixelFormat,
        // size and resolution must be non-null because toString is called on each.
        return strings[2] + pixelFormat.toString() + strings[0] + size.toString() + strings[4] + resolution.toString() + strings[3] + frameCount + strings[1];
    }

    private static final String[] strings;

    static
    {
        // Message strings are stored XOR-masked with a five-value key.
        String[] masked = { "", "", "", "", "" };
        int[] key = { 11, 86, 82, 31, 83 };
        strings = new String[masked.length];
        for (int n = 0; n < masked.length; n++)
        {
            char[] chars = masked[n].toCharArray();
            for (int i = 0; i < chars.length; i++)
                chars[i] = (char)(chars[i] ^ key[i % 5]);
            strings[n] = new String(chars).intern();
        }
    }
}
