package com.ixleza.imaging.codec.tiff;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/** Reads a TIFF's numbers in the file's byte order; each seek sets the order again, as the stream may be shared. */
public class TiffInputStream
{
    private final ImageInputStream input;
    private final TiffByteOrder byteOrder;

    public TiffInputStream(ImageInputStream input, TiffByteOrder byteOrder)
    {
        this.input = input;
        this.byteOrder = byteOrder;
    }

    public final TiffByteOrder getByteOrder()
    {
        return byteOrder;
    }

    public final void seek(long pos) throws IOException
    {
        // The order is set on every seek because another user of the shared stream may have
        // changed it. Reads without a seek keep whatever order is set.
        input.setByteOrder(byteOrder.toByteOrder());
        input.seek(pos);
    }

    public final long length() throws IOException
    {
        return input.length();
    }

    public final int readUnsignedShort() throws IOException
    {
        return input.readUnsignedShort();
    }

    public final long readUnsignedInt() throws IOException
    {
        // For example, bytes FF FF FF FF read as 4294967295, not -1.
        return input.readUnsignedInt();
    }

    public final void readFully(byte[] b) throws IOException
    {
        input.readFully(b);
    }
}
