package com.ixleza.imaging.internals.resample;

/**
 * The cubic B-spline kernel (B = 1, C = 0).
 */
public class BSplineFilter extends MitchellFilter {
    public BSplineFilter() {
        // B = 1, C = 0 gives filter(0) = 2/3 and filter(1) = 1/6.
        super(1, 0);
    }
}
