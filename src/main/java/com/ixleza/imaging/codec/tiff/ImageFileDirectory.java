/*
 * Reads one IFD at an offset: the entry count, the 12-byte entries and the offset of the next
 * directory. It then turns each entry into a TiffTag, fetching any value longer than four bytes
 * from the offset stored in the entry. Lookups scan the fields in file order and return the first
 * one with the wanted ID.
 */
package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.codec.CodecException;
import com.ixleza.imaging.metadata.TiffTag;
import com.ixleza.imaging.metadata.TiffTagID;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** An image file directory as read from a TIFF: its fields (values loaded) and the offset of the next one. */
public class ImageFileDirectory
{
    private final List<TiffTag> tags = new ArrayList<TiffTag>();
    private final long nextOffset;

    public ImageFileDirectory(TiffInputStream in, long offset) throws IOException
    {
        ByteOrder order = in.getByteOrder().toByteOrder();
        in.seek(offset);
        // Each entry is 12 bytes: ID, type, count, and a 4-byte value or offset.
        byte[] entries = new byte[in.readUnsignedShort() * 12];
        in.readFully(entries);
        nextOffset = in.readUnsignedInt();
        long length = in.length();

        ByteBuffer bb = ByteBuffer.wrap(entries).order(order);
        while (bb.hasRemaining())
        {
            int id = bb.getShort() & 0xFFFF;
            int type = bb.getShort() & 0xFFFF;
            long count = bb.getInt() & 0xFFFFFFFFL;
            byte[] value = new byte[4];
            bb.get(value);
            // Unknown types have a type size of 0. A count of 0 also gives a size of 0 and drops
            // the field.
            long size = TiffTag.typeSize(type) * count;
            if (size == 0)
                continue; // a field type TIFF does not define: readers skip it
            byte[] data;
            if (size <= 4)
                data = Arrays.copyOf(value, (int)size);
            else
            {
                // The offset is read as unsigned in the file's byte order.
                long at = ByteBuffer.wrap(value).order(order).getInt() & 0xFFFFFFFFL;
                // Rejects a field too large for an array, or one that ends past the end of the
                // stream when the stream's length is known (not negative).
                if (size > Integer.MAX_VALUE || (length >= 0 && at + size > length))
                    throw new CodecException("TIFF field " + id + " lies past the end of the stream");
                data = new byte[(int)size];
                in.seek(at);
                in.readFully(data);
            }
            tags.add(new TiffTag(id, type, (int)count, data, order));
        }
    }

    public final List<TiffTag> getTags()
    {
        return tags;
    }

    public final long getNextOffset()
    {
        return nextOffset;
    }

    public final TiffTag getTag(TiffTagID id)
    {
        for (TiffTag t : tags)
            if (t.getID() == id.intValue())
                return t;
        return null;
    }

    /** The values of a field, or null if the directory lacks it. */
    public final long[] getValues(TiffTagID id)
    {
        TiffTag t = getTag(id);
        return t == null ? null : t.getValues();
    }
}
