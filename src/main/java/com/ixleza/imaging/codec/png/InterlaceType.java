/*
 * Maps the PNG interlace method code to an enum constant: 0 for none and 1 for Adam7. fromInt
 * throws IllegalArgumentException for any other value.
 */
package com.ixleza.imaging.codec.png;

public enum InterlaceType
{
    NONE(0),
    ADAM7(1);

    private final int value;

    InterlaceType(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    public static InterlaceType fromInt(int value)
    {
        for (InterlaceType t : values())
            if (t.value == value)
                return t;
        throw new IllegalArgumentException(String.valueOf(value));
    }
}
