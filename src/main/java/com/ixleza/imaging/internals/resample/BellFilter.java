/*
 * Quadratic bell kernel of support 1.5, peaking at 0.75.
 */
package com.ixleza.imaging.internals.resample;

/**
 * The quadratic bell kernel.
 */
public class BellFilter extends ResampleFilter {
    public BellFilter() {
        super(1.5);
    }

    @Override
    public double filter(double x) {
        x = Math.abs(x);
        // Both pieces give 0.5 at x = 0.5.
        if (x < 0.5)
            return 0.75 - x * x;
        return x < 1.5 ? 0.5 * (x - 1.5) * (x - 1.5) : 0;
    }
}
