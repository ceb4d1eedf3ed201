package com.ixleza.imaging.internals.resample;

/**
 * The Mitchell-Netravali cubic kernel of parameters B and C (B = C = 1/3); the other
 * cubic kernels are members of its family.
 */
public class MitchellFilter extends ResampleFilter {
    private final double b;
    private final double c;

    public MitchellFilter() {
        this(1.0 / 3, 1.0 / 3);
    }

    protected MitchellFilter(double b, double c) {
        // Every kernel of this family is zero from 2 on, so the support is 2.
        super(2);
        this.b = b;
        this.c = c;
    }

    @Override
    public double filter(double x) {
        x = Math.abs(x);
        if (x < 1)
            return ((12 - 9 * b - 6 * c) * x * x * x + (-18 + 12 * b + 6 * c) * x * x + (6 - 2 * b)) / 6;
        if (x < 2)
            return ((-b - 6 * c) * x * x * x + (6 * b + 30 * c) * x * x + (-12 * b - 48 * c) * x + (8 * b + 24 * c)) / 6;
        return 0;
    }
}
