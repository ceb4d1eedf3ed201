package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.Palette;

/**
 * Bilinear weights for an 8-bit indexed image, with the palette whose colours are mixed.
 */
public class BilinearMapColormapped extends BilinearMapBytes {
    /**
     * BilinearMapIndexed reads this palette to mix the colours.
     */
    final Palette palette;

    public BilinearMapColormapped(int srcWidth, int srcHeight, int dstWidth, int dstHeight, Palette palette) {
        super(srcWidth, srcHeight, dstWidth, dstHeight, 1);
        this.palette = palette;
    }
}
