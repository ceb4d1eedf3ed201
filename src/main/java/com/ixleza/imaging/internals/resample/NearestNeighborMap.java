package com.ixleza.imaging.internals.resample;

/**
 * Nearest neighbour weights: each destination pixel takes the source pixel under its centre.
 */
public class NearestNeighborMap extends RawMap {
    public NearestNeighborMap(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        // A null kernel without widen gives one source pixel of weight 1 per destination pixel.
        super(srcWidth, srcHeight, dstWidth, dstHeight, null, 0, false);
    }
}
