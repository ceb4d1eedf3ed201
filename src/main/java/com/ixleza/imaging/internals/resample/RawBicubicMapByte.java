package com.ixleza.imaging.internals.resample;

/**
 * Applies a {@link BicubicMapBytes} on samples of one byte.
 */
public class RawBicubicMapByte extends RawMap {
    public RawBicubicMapByte(BicubicMapBytes map) {
        // The weights are shared, and samples are read as single bytes.
        super(map, 1);
    }
}
