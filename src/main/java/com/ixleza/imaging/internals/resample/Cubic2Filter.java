package com.ixleza.imaging.internals.resample;

/**
 * The cubic convolution kernel of a = -0.75 (B = 0, C = 0.75).
 */
public class Cubic2Filter extends MitchellFilter {
    public Cubic2Filter() {
        // With B = 0, filter(0) is 1 and filter(1) is 0.
        super(0, 0.75);
    }
}
