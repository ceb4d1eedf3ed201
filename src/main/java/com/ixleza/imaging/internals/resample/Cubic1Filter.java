package com.ixleza.imaging.internals.resample;

/**
 * The cubic convolution kernel of a = -1 (B = 0, C = 1).
 */
public class Cubic1Filter extends MitchellFilter {
    public Cubic1Filter() {
        // With B = 0, filter(0) is 1 and filter(1) is 0.
        super(0, 1);
    }
}
