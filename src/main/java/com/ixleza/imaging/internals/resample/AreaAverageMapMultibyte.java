package com.ixleza.imaging.internals.resample;

/**
 * Area average weights for pixels of 16-bit samples (the same weights as {@link AreaAverageMapBytes}).
 */
public class AreaAverageMapMultibyte extends AreaAverageMapBytes {
    public AreaAverageMapMultibyte(int srcWidth, int srcHeight, int dstWidth, int dstHeight, int bytesPerPixel) {
        // The weights are the same; the raw wrapper that applies them chooses the sample size.
        super(srcWidth, srcHeight, dstWidth, dstHeight, bytesPerPixel);
    }
}
