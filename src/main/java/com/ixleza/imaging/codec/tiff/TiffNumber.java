package com.ixleza.imaging.codec.tiff;

/** A TIFF field value of fixed size that knows its bytes in either byte order. */
public abstract class TiffNumber extends Number
{
    private static final long serialVersionUID = 1L;

    public abstract int getSizeInBytes();

    protected abstract void llCopyBytes(UByteArray dest, TiffByteOrder tiffOrder, int destOffset);

    /** Writes the value's bytes into dest at destOffset in the given byte order. */
    public final void copyBytes(UByteArray dest, TiffByteOrder tiffOrder, int destOffset)
    {
        // Bounds are checked here, so llCopyBytes implementations can assume the value fits.
        if (destOffset < 0 || destOffset + getSizeInBytes() > dest.getBuffer().length)
            throw new IndexOutOfBoundsException(String.valueOf(destOffset));
        llCopyBytes(dest, tiffOrder, destOffset);
    }

    /** Reads count bytes (at most the size of dest) from source in the given byte order. */
    protected static long bytesToValue(TiffNumber dest, byte[] source, int sourceOffset, int count, TiffByteOrder byteOrder)
    {
        // count must be from 1 up to the value's size, for example 1 to 4 for a four-byte value.
        if (count < 1 || count > dest.getSizeInBytes())
            throw new IllegalArgumentException(String.valueOf(count));
        long value = 0;
        for (int i = 0; i < count; i++)
        {
            // MAC takes the first byte as the most significant. Bytes 01 02 read as 0x0102 in MAC
            // and 0x0201 in PC.
            int pos = byteOrder == TiffByteOrder.MAC ? i : count - 1 - i;
            value = (value << 8) | (source[sourceOffset + pos] & 0xFF);
        }
        return value;
    }
}
