package com.ixleza.imaging;

/**
 * The kinds of palette {@link Palette#Palette(PaletteType)} builds.
 */
public enum PaletteType {
    /** 256 levels of grey, black first. */
    GRAYSCALE
}
