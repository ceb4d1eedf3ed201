/*
 * Box kernel of support 0.5.
 */
package com.ixleza.imaging.internals.resample;

/**
 * The box (nearest) kernel.
 */
public class BoxFilter extends ResampleFilter {
    public BoxFilter() {
        super(0.5);
    }

    @Override
    public double filter(double x) {
        // Half-open: x = -0.5 weighs 1, while x = 0.5 weighs 0.
        return x >= -0.5 && x < 0.5 ? 1 : 0;
    }
}
