/*
 * Smooth cubic kernel of support 1: it is 1 at x = 0, 0.5 at 0.5 and 0 at 1.
 */
package com.ixleza.imaging.internals.resample;

/**
 * The Hermite cubic kernel.
 */
public class HermiteFilter extends ResampleFilter {
    public HermiteFilter() {
        super(1);
    }

    @Override
    public double filter(double x) {
        x = Math.abs(x);
        return x < 1 ? (2 * x - 3) * x * x + 1 : 0;
    }
}
