package com.ixleza.imaging;

/**
 * The unit of a {@link Dpi} resolution.
 */
public enum ResolutionUnit {
    /**
     * The unit a Dpi's X and Y figures are counted in.
     */
    DOTS_PER_INCH,
    DOTS_PER_CENTIMETER
}
