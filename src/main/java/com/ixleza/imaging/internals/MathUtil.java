package com.ixleza.imaging.internals;

/**
 * Numeric helpers.
 */
public final class MathUtil {
    private MathUtil() {
    }

    /**
     * Drops the fraction of a value, rounding towards zero.
     */
    public static double trunc(double value) {
        // For example, -2.7 gives -2.0 and 2.7 gives 2.0.
        return value < 0 ? Math.ceil(value) : Math.floor(value);
    }
}
