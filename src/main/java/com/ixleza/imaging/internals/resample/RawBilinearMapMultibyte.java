package com.ixleza.imaging.internals.resample;

/**
 * Applies a {@link BilinearMapBytes} on samples of two bytes.
 */
public class RawBilinearMapMultibyte extends RawMap {
    public RawBilinearMapMultibyte(BilinearMapBytes map) {
        // The weights are shared, and samples are read as two bytes, low first.
        super(map, 2);
    }
}
