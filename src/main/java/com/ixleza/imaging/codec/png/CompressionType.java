/*
 * Maps the PNG compression method code to an enum constant. Only code 0 exists, and fromInt
 * rejects any other value with an IllegalArgumentException.
 */
package com.ixleza.imaging.codec.png;

public enum CompressionType
{
    FLATE(0);

    private final int value;

    CompressionType(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    public static CompressionType fromInt(int value)
    {
        for (CompressionType t : values())
            if (t.value == value)
                return t;
        throw new IllegalArgumentException(String.valueOf(value));
    }
}
