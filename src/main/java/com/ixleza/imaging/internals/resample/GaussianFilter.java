/*
 * Gaussian kernel cut off at 1.25 pixels, where it is still about 0.044.
 */
package com.ixleza.imaging.internals.resample;

/**
 * The Gaussian kernel (sigma 0.5).
 */
public class GaussianFilter extends ResampleFilter {
    public GaussianFilter() {
        super(1.25);
    }

    @Override
    public double filter(double x) {
        return Math.exp(-2 * x * x);
    }
}
