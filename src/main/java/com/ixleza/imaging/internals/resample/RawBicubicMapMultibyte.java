package com.ixleza.imaging.internals.resample;

/**
 * Applies a {@link BicubicMapBytes} on samples of two bytes.
 */
public class RawBicubicMapMultibyte extends RawMap {
    public RawBicubicMapMultibyte(BicubicMapBytes map) {
        // The weights are shared, and samples are read as two bytes, low first.
        super(map, 2);
    }
}
