package com.ixleza.imaging.internals.resample;

/**
 * Sinc windowed by a Hanning window over 2 pixels.
 */
public class HanningFilter extends SincFilter {
    public HanningFilter() {
        super(2);
    }

    @Override
    protected double window(double x) {
        // The window is 1 at x = 0 and falls to 0 at x = 2.
        return 0.5 + 0.5 * Math.cos(Math.PI * x / 2);
    }
}
