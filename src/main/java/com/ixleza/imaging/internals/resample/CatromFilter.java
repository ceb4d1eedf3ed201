package com.ixleza.imaging.internals.resample;

/**
 * The Catmull-Rom kernel (B = 0, C = 0.5), the cubic convolution of a = -0.5.
 */
public class CatromFilter extends MitchellFilter {
    public CatromFilter() {
        // With B = 0, filter(0) is 1 and filter(1) is 0.
        super(0, 0.5);
    }
}
