package com.ixleza.imaging.internals.resample;

/**
 * Sinc windowed by a Hamming window over 2 pixels.
 */
public class HammingFilter extends SincFilter {
    public HammingFilter() {
        super(2);
    }

    @Override
    protected double window(double x) {
        // The window is 1 at x = 0 and 0.08 at x = 2.
        return 0.54 + 0.46 * Math.cos(Math.PI * x / 2);
    }
}
