/*
 * Maps the PNG filter method code to an enum constant. Only code 0 exists, and fromInt throws
 * IllegalArgumentException for any other value.
 */
package com.ixleza.imaging.codec.png;

public enum FilterType
{
    ADAPTIVE(0);

    private final int value;

    FilterType(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    public static FilterType fromInt(int value)
    {
        for (FilterType t : values())
            if (t.value == value)
                return t;
        throw new IllegalArgumentException(String.valueOf(value));
    }
}
