package com.ixleza.imaging.internals.resample;

/**
 * Bilinear weights for pixels of 16-bit samples (the same weights as {@link BilinearMapBytes}).
 */
public class BilinearMapMultibyte extends BilinearMapBytes {
    public BilinearMapMultibyte(int srcWidth, int srcHeight, int dstWidth, int dstHeight, int bytesPerPixel) {
        // The weights are those of BilinearMapBytes; the raw wrapper chooses the sample size.
        super(srcWidth, srcHeight, dstWidth, dstHeight, bytesPerPixel);
    }
}
