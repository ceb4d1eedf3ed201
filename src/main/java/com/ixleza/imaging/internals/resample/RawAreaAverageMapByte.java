package com.ixleza.imaging.internals.resample;

/**
 * Applies a {@link AreaAverageMapBytes} on samples of one byte.
 */
public class RawAreaAverageMapByte extends RawMap {
    public RawAreaAverageMapByte(AreaAverageMapBytes map) {
        // The weights are shared, and samples are read as single bytes.
        super(map, 1);
    }
}
