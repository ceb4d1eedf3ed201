package com.ixleza.imaging;

import com.ixleza.imaging.internals.ColorUtils;

/**
 * The colour table of an indexed image.
 */
public class Palette implements Cloneable {
    private Color[] entries;

    /**
     * A palette of the given number of colours, a grey ramp from black to white.
     */
    public Palette(int colors) {
        // 1 to 256 entries, the range of an 8-bit index.
        if (colors < 1 || colors > 256)
            throw new IllegalArgumentException();
        entries = new Color[colors];
        for (int i = 0; i < colors; i++) {
            // Four colours give 0, 85, 170, 255; a single colour is black.
            int v = colors == 1 ? 0 : i * 255 / (colors - 1);
            entries[i] = new Color(v, v, v);
        }
    }

    public Palette(PaletteType type) {
        // The type is not read; every palette built here is the 256-entry grey ramp.
        this(256);
    }

    public int getColors() {
        return entries.length;
    }

    public Color getEntry(int index) {
        return entries[index];
    }

    public void setEntry(int index, Color color) {
        // Not checked: an index out of range throws ArrayIndexOutOfBoundsException.
        entries[index] = color;
    }

    /**
     * Returns the index of the entry nearest the colour (red, green and blue distance).
     */
    public int getClosestPaletteIndex(Color color) {
        int[] wanted = { color.getR(), color.getG(), color.getB() };
        int best = 0;
        int bestDistance = Integer.MAX_VALUE;
        int[] entry = new int[3];
        // Stops at an exact match; ties keep the lowest index, and alpha is ignored.
        for (int i = 0; i < entries.length && bestDistance > 0; i++) {
            entry[0] = entries[i].getR();
            entry[1] = entries[i].getG();
            entry[2] = entries[i].getB();
            int d = ColorUtils.colorDistanceSquared(wanted, entry);
            if (d < bestDistance) {
                bestDistance = d;
                best = i;
            }
        }
        return best;
    }

    @Override
    public Palette clone() {
        try {
            Palette copy = (Palette) super.clone();
            // The array is copied, so entries can be set apart; the colours are shared since they
            // are immutable.
            copy.entries = entries.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
