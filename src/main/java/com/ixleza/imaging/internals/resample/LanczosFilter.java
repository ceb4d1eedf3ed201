package com.ixleza.imaging.internals.resample;

/**
 * The Lanczos kernel: sinc windowed by sinc over 3 pixels.
 */
public class LanczosFilter extends SincFilter {
    public LanczosFilter() {
        super(3);
    }

    @Override
    protected double window(double x) {
        // The window's argument is scaled by 3, the value passed to SincFilter.
        return sinc(x / 3);
    }
}
