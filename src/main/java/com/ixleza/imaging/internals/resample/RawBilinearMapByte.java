package com.ixleza.imaging.internals.resample;

/**
 * Applies a {@link BilinearMapBytes} on samples of one byte.
 */
public class RawBilinearMapByte extends RawMap {
    public RawBilinearMapByte(BilinearMapBytes map) {
        // The weights are shared, and samples are read as single bytes.
        super(map, 1);
    }
}
