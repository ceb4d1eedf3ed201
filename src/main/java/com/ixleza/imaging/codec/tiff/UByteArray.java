package com.ixleza.imaging.codec.tiff;

/** A buffer of bytes that TIFF numbers are copied into. */
public class UByteArray
{
    private final byte[] buffer;

    public UByteArray(int size)
    {
        // The buffer starts zero-filled, and its size never changes.
        buffer = new byte[size];
    }

    public byte[] getBuffer()
    {
        return buffer;
    }
}
