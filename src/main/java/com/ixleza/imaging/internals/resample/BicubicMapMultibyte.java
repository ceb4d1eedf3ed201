package com.ixleza.imaging.internals.resample;

/**
 * Bicubic weights for pixels of 16-bit samples (the same weights as {@link BicubicMapBytes}).
 */
public class BicubicMapMultibyte extends BicubicMapBytes {
    public BicubicMapMultibyte(int srcWidth, int srcHeight, int dstWidth, int dstHeight, int bytesPerPixel, int channels) {
        // The weights are those of BicubicMapBytes; the raw wrapper chooses the sample size.
        super(srcWidth, srcHeight, dstWidth, dstHeight, bytesPerPixel, channels);
    }
}
