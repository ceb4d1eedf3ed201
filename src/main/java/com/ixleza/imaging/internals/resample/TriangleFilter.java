/*
 * Linear kernel of support 1; at x = 0.25 it weighs 0.75.
 */
package com.ixleza.imaging.internals.resample;

/**
 * The triangle (linear) kernel.
 */
public class TriangleFilter extends ResampleFilter {
    public TriangleFilter() {
        super(1);
    }

    @Override
    public double filter(double x) {
        x = Math.abs(x);
        return x < 1 ? 1 - x : 0;
    }
}
