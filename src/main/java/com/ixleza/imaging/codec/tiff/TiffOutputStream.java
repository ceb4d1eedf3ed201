/*
 * Wraps an ImageOutputStream so that TIFF shorts and ints come out in one chosen byte order. The
 * order is set on the stream once, in the constructor. Later calls, including seek, do not set it
 * again.
 */
package com.ixleza.imaging.codec.tiff;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

/** Writes a TIFF's numbers in the byte order of the file being written. */
public class TiffOutputStream
{
    private final ImageOutputStream output;
    private final TiffByteOrder byteOrder;

    public TiffOutputStream(ImageOutputStream output, TiffByteOrder byteOrder)
    {
        this.output = output;
        this.byteOrder = byteOrder;
        // Set once here, so the stream must not be given another byte order while this wrapper
        // writes to it.
        output.setByteOrder(byteOrder.toByteOrder());
    }

    public final TiffByteOrder getByteOrder()
    {
        return byteOrder;
    }

    public final long getStreamPosition() throws IOException
    {
        return output.getStreamPosition();
    }

    public final void seek(long pos) throws IOException
    {
        output.seek(pos);
    }

    public final void writeShort(int v) throws IOException
    {
        output.writeShort(v);
    }

    public final void writeInt(long v) throws IOException
    {
        // Only the low 32 bits are written, so an unsigned offset such as 0xFFFFFFFF comes out as
        // the bytes FF FF FF FF.
        output.writeInt((int)v);
    }

    public final void write(byte[] b) throws IOException
    {
        output.write(b);
    }
}
