package com.ixleza.imaging.internals.resample;

/**
 * Applies a {@link NearestNeighborMap} copies indices or samples of one byte.
 */
public class RawIndexedMapByte extends RawMap {
    public RawIndexedMapByte(NearestNeighborMap map) {
        // The weights are shared, and samples are read as single bytes.
        super(map, 1);
    }
}
