/*
 * Maps each PNG colour type code to a constant and its samples per pixel. The reader multiplies
 * the samples per pixel by the bit depth to get bits per pixel.
 */
package com.ixleza.imaging.codec.png;

/** The PNG colour types, by their IHDR codes. */
public enum ColorType
{
    GRAY(0, 1),
    RGB(2, 3),
    PALETTE(3, 1),
    GRAY_ALPHA(4, 2),
    RGBA(6, 4);

    private final int value;
    private final int channels;

    ColorType(int value, int channels)
    {
        this.value = value;
        this.channels = channels;
    }

    public int getValue()
    {
        return value;
    }

    /** @return the samples per pixel */
    public int getChannels()
    {
        return channels;
    }

    public static ColorType fromInt(int value)
    {
        for (ColorType t : values())
            if (t.value == value)
                return t;
        // Codes with no constant, such as 1 or 5, are rejected with the code itself as the
        // message.
        throw new IllegalArgumentException(String.valueOf(value));
    }
}
