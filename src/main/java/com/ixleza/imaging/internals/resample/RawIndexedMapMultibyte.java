package com.ixleza.imaging.internals.resample;

/**
 * Applies a {@link NearestNeighborMap} copies samples of two bytes.
 */
public class RawIndexedMapMultibyte extends RawMap {
    public RawIndexedMapMultibyte(NearestNeighborMap map) {
        // The weights are shared, and samples are read as two bytes, low first.
        super(map, 2);
    }
}
