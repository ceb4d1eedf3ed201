package com.ixleza.imaging.internals.resample;

/**
 * Applies a {@link AreaAverageMapBytes} on samples of two bytes.
 */
public class RawAreaAverageMapMultibyte extends RawMap {
    public RawAreaAverageMapMultibyte(AreaAverageMapBytes map) {
        // The weights are shared, and samples are read as two bytes, low first.
        super(map, 2);
    }
}
