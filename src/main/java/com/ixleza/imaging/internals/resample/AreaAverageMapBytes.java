package com.ixleza.imaging.internals.resample;

/**
 * Area average weights: the overlap of each destination pixel with the source pixels.
 */
public class AreaAverageMapBytes extends RawMap {
    public AreaAverageMapBytes(int srcWidth, int srcHeight, int dstWidth, int dstHeight, int bytesPerPixel) {
        // A null kernel with widen set gives area average weights; bytesPerPixel is not used.
        super(srcWidth, srcHeight, dstWidth, dstHeight, null, 0, true);
    }
}
