package com.ixleza.imaging.imageprocessing;

/**
 * The ways {@link ResampleCommand} computes the new pixels.
 */
public enum ResampleMethod {
    /** Chosen from the image: nearest neighbour for indexed, area average when shrinking, else bilinear. */
    DEFAULT(false),
    /**
     * Only constants built with true are filter kernels; DEFAULT and the four plain methods are
     * not.
     */
    NEAREST_NEIGHBOR(false),
    BILINEAR(false),
    BICUBIC(false),
    AREA_AVERAGE(false),
    BELL_FILTER(true),
    BOX_FILTER(true),
    BSPLINE_FILTER(true),
    CATROM_FILTER(true),
    CUBIC1_FILTER(true),
    CUBIC2_FILTER(true),
    GAUSSIAN_FILTER(true),
    HAMMING_FILTER(true),
    HANNING_FILTER(true),
    HERMINTE_FILTER(true),
    LANCZOS_FILTER(true),
    MITCHELL_FILTER(true),
    SINC_FILTER(true),
    TRIANGLE_FILTER(true);

    /**
     * This is fixed per constant and set only by the constructor.
     */
    private final boolean filterFunction;

    ResampleMethod(boolean filterFunction) {
        this.filterFunction = filterFunction;
    }

    /**
     * True for the methods done by a filter kernel of the filter registry.
     */
    public boolean isFilterFunction() {
        return filterFunction;
    }
}
