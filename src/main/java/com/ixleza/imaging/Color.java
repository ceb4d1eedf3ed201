package com.ixleza.imaging;

/**
 * An immutable colour of 8-bit alpha, red, green and blue channels.
 */
public class Color {
    private final int argb;

    /**
     * An opaque colour. Each value keeps its low 8 bits.
     */
    public Color(int r, int g, int b) {
        this(255, r, g, b);
    }

    /**
     * A colour with alpha. Each value keeps its low 8 bits, so signed bytes may be passed.
     */
    public Color(int a, int r, int g, int b) {
        // Masking keeps the low 8 bits: (byte) -1 gives 255, and 300 gives 44.
        argb = (a & 0xff) << 24 | (r & 0xff) << 16 | (g & 0xff) << 8 | (b & 0xff);
    }

    public Color(Color other) {
        argb = other.argb;
    }

    /**
     * Makes a colour from a packed 0xAARRGGBB value.
     */
    public static Color FromARGB(int argb) {
        // The unsigned shift keeps alpha from sign-extending; the constructor masks the other
        // channels: 0x80FF0000 gives a=128, r=255.
        return new Color(argb >>> 24, argb >> 16, argb >> 8, argb);
    }

    /**
     * Returns the colour packed as 0xAARRGGBB.
     */
    public int toArgb() {
        return argb;
    }

    public int getA() {
        // The unsigned shift alone gives 0 to 255.
        return argb >>> 24;
    }

    public int getR() {
        return argb >> 16 & 0xff;
    }

    public int getG() {
        return argb >> 8 & 0xff;
    }

    public int getB() {
        return argb & 0xff;
    }

    /**
     * A colour is empty when all its channels, alpha included, are zero.
     */
    public boolean isEmpty() {
        // Transparent black only; opaque black (0xFF000000) is not empty.
        return argb == 0;
    }

    @Override
    public boolean equals(Object other) {
        // Equal only when all four channels match, alpha included.
        return other instanceof Color && ((Color) other).argb == argb;
    }

    @Override
    public int hashCode() {
        return argb;
    }
}
