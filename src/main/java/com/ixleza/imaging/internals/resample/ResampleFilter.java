package com.ixleza.imaging.internals.resample;

/**
 * A resampling kernel: its value at a distance (in source pixels) and its support radius.
 */
public abstract class ResampleFilter {
    private final double support;

    protected ResampleFilter(double support) {
        this.support = support;
    }

    /**
     * The radius beyond which the kernel is zero.
     */
    public double getFilterConstant() {
        return support;
    }

    /**
     * Weight at distance x, in source pixels; the kernels here give 0 once |x| reaches the
     * support.
     */
    public abstract double filter(double x);
}
