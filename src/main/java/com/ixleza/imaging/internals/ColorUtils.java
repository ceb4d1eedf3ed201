package com.ixleza.imaging.internals;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.imageprocessing.channels.InvertCommand;
import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class ColorUtils
{
    private static final String notTwoColorsMessage = "";

    public static void copyPalette(Palette src, Palette dest, int numColors)
    {
        for (int i = 0; i < numColors; i++)
            dest.setEntry(i, src.getEntry(i));
    }
    public static boolean colorIsEmpty(Color c)
    {
        return c == null ? true : c.isEmpty();
    }

    /**
     * This function looks at 2 palettes, which must be 2-color palettes,
     * and checks whether their lowest levels are both black or not.
     * This function will invert the value of the objects
     * in pixel memory if and only if the zero-colors do not match.
     */
    public static boolean matchTopPaletteToBottom(AtalaImage top, AtalaImage bottom)
    {
        if (!hasSame1BitMin(top.getPalette(), bottom.getPalette()))
        {
            (new InvertCommand()).apply(top);
            return true;
        }
        return false;
    }
    public static boolean hasSame1BitMin(Palette p1, Palette p2)
    {
        if (p1.getColors() == 2 && p2.getColors() == 2)
            return is1BitMinIsBlack(p1) == is1BitMinIsBlack(p2);
        throw new IllegalArgumentException(notTwoColorsMessage);
    }
    public static boolean is1BitMinIsBlack(Palette p)
    {
        Color c = p.getEntry(0);
        return p.getColors() == 2 && c.getR() == 0 && c.getG() == 0 && c.getB() == 0;
    }

    private static int subtract(int value1, int value2)
    {
        return value1 - value2;
    }

    public static int colorDistanceSquared(int[] color1, int[] color2)
    {
        final int r = subtract(color1[0], color2[0]), g = subtract(color1[1], color2[1]), b = subtract(color1[2], color2[2]);
        return (r * r + g * g + b * b);
    }

    public static boolean colorComp(int[] color1, int[] color2, int error)
    {
        // first check for an exact match, as this is much faster to do
        // than computing the distance.
        if (color1[0] == color2[0] &&
            color1[1] == color2[1] &&
            color1[2] == color2[2])
            return true;

        // if the error threshold is zero then we failed above, so we'll
        // return false here
        if (error == 0 &&
            color1[0] == color2[0] &&
            color1[1] == color2[1] &&
            color1[2] == color2[2])
            return true;

        if (error == 0)
            return false;

        return (colorDistanceSquared(color1, color2) <= error);
    }

    /**
     * Check if palette is valid: it must exist, have a non-negative
     * color count and contain no null entries.
     */
    public static boolean isPaletteValid(Palette p)
    {
        if (p == null)
            return false;
        if (p.getColors() < 0)
            return false;
        for (int i = 0; i < p.getColors(); i++)
        {
            Color c = p.getEntry(i);
            if (c == null)
                return false;
        }
        return true;
    }
}
