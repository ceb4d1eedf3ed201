package com.ixleza.imaging.internals.resample;

/**
 * The sinc kernel cut at 4 pixels; windowed kernels multiply it by their window.
 */
public class SincFilter extends ResampleFilter {
    public SincFilter() {
        this(4);
    }

    protected SincFilter(double support) {
        super(support);
    }

    /**
     * Returns sin(pi x)/(pi x), with the point x = 0 set to 1 so it never divides 0 by 0.
     */
    protected static double sinc(double x) {
        if (x == 0)
            return 1;
        x *= Math.PI;
        return Math.sin(x) / x;
    }

    protected double window(double x) {
        return 1;
    }

    @Override
    public double filter(double x) {
        // The test is strict, so at exactly the support the weight is 0.
        return Math.abs(x) < getFilterConstant() ? sinc(x) * window(x) : 0;
    }
}
