package com.ixleza.imaging.codec.tiff;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/** The eight bytes that open a TIFF: byte order, the number 42 and the offset of the first IFD. */
public class TiffHeader
{
    private TiffByteOrder byteOrder;
    private long firstIfdOffset;

    public TiffHeader()
    {
        // The default is little endian, with the first directory right after the 8-byte header.
        this(TiffByteOrder.PC, 8);
    }

    TiffHeader(TiffByteOrder byteOrder, long firstIfdOffset)
    {
        this.byteOrder = byteOrder;
        this.firstIfdOffset = firstIfdOffset;
    }

    /** Reads a header at the start of the stream; null if the stream holds none. */
    public static TiffHeader read(ImageInputStream in) throws IOException
    {
        in.seek(0);
        // A length of -1 means unknown, and reading goes on. A known length under 8 cannot hold a
        // header.
        if (in.length() >= 0 && in.length() < 8)
            return null;
        int b0 = in.read();
        int b1 = in.read();
        TiffByteOrder order = b0 == 'M' && b1 == 'M' ? TiffByteOrder.MAC : b0 == 'I' && b1 == 'I' ? TiffByteOrder.PC : null;
        if (order == null)
            return null;
        TiffInputStream tis = new TiffInputStream(in, order);
        // Seeking sets the file's byte order, so the 42 and the offset are read in it.
        tis.seek(2);
        if (tis.readUnsignedShort() != 42)
            return null;
        // The offset is an unsigned 32-bit value, held in a long.
        return new TiffHeader(order, tis.readUnsignedInt());
    }

    public final TiffByteOrder getByteOrder()
    {
        return byteOrder;
    }

    public final long getFirstIfdOffset()
    {
        return firstIfdOffset;
    }

    public final void setFirstIfdOffset(long offset)
    {
        firstIfdOffset = offset;
    }

    public final void write(TiffOutputStream out) throws IOException
    {
        // The marker letter is written twice, giving "II" or "MM".
        out.write(new byte[] { byteOrder.getMarker(), byteOrder.getMarker() });
        out.writeShort(42);
        // Only the low 32 bits of the offset are written.
        out.writeInt(firstIfdOffset);
    }
}
