/*
 * Copies one TIFF image into another TIFF. It rebuilds the field list and lays out where the long
 * values and the strip or tile data will go. It then writes the directory with those offsets,
 * followed by the values and the data read back from the source stream. Each block starts at an
 * even position. write(out, pageCount) leaves the next-directory link pointing past the data and
 * records the link's position. write(out) later overwrites that link with 0, so it must come after
 * write(out, pageCount) on the same directory.
 */
package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.codec.CodecErrorEvent;
import com.ixleza.imaging.codec.CodecErrorEventListener;
import com.ixleza.imaging.codec.ErrorLevel;
import com.ixleza.imaging.metadata.TiffTag;
import com.ixleza.imaging.metadata.TiffTagID;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.event.EventListenerList;

/**
 * One image of a {@link TiffFile}: a directory read from a stream, which it copies (fields, values and
 * strips or tiles) into another TIFF.
 */
public class TiffDirectory
{
    private static final int LONG = 4;

    private final TiffInputStream input;
    private final ImageFileDirectory ifd;
    private final EventListenerList listeners = new EventListenerList();
    /**
     * Holds the position of the next-directory link; it stays -1 until write(out, pageCount) has
     * run.
     */
    private long nextLinkPosition = -1;

    public TiffDirectory(TiffInputStream input, ImageFileDirectory ifd)
    {
        this.input = input;
        this.ifd = ifd;
    }

    public final TiffInputStream getInputStream()
    {
        return input;
    }

    public final void addCodecErrorListener(CodecErrorEventListener listener)
    {
        listeners.add(CodecErrorEventListener.class, listener);
    }

    /**
     * Writes the directory at the next even position of out, then its long values and its image data. The
     * link to the next directory points past them, where the next one is written; {@link #write(TiffOutputStream)}
     * ends the chain. A PageNumber field gets pageCount as its total.
     */
    public final void write(TiffOutputStream out, int pageCount) throws IOException
    {
        ByteOrder order = out.getByteOrder().toByteOrder();
        // A directory without StripOffsets is treated as tiled.
        boolean tiled = ifd.getTag(TiffTagID.STRIP_OFFSETS) == null;
        TiffTagID offsetsID = tiled ? TiffTagID.TILE_OFFSETS : TiffTagID.STRIP_OFFSETS;
        long[] offsets = valuesOf(offsetsID);
        long[] counts = valuesOf(tiled ? TiffTagID.TILE_BYTE_COUNTS : TiffTagID.STRIP_BYTE_COUNTS);
        // A mismatch is reported to listeners, and only the smaller number of parts is copied.
        if (offsets.length != counts.length)
            fireError("TIFF directory has " + offsets.length + " data offsets but " + counts.length + " byte counts");
        int parts = Math.min(offsets.length, counts.length);

        List<TiffTag> tags = new ArrayList<TiffTag>();
        for (TiffTag t : ifd.getTags())
        {
            int id = t.getID();
            // pointers to directories that are not copied would dangle
            if (id == TiffTagID.SUB_IFDS.intValue() || id == TiffTagID.EXIF_IFD.intValue() || id == TiffTagID.GPS_IFD.intValue())
                continue;
            // PageNumber holds the page index and the total, and only the total is replaced.
            if (id == TiffTagID.PAGE_NUMBER.intValue() && t.getCount() == 2)
            {
                long[] v = t.getValues();
                v[1] = pageCount;
                t = TiffTag.of(id, t.getType(), v, order);
            }
            else if (id == offsetsID.intValue())
                t = TiffTag.of(id, LONG, new long[parts], order);
            // Every kept field is converted with inOrder for the output's byte order.
            tags.add(t.inOrder(order));
        }

        // Pads to an even position before the directory starts.
        if ((out.getStreamPosition() & 1) != 0)
            out.write(new byte[1]);
        // The directory takes a 2-byte count, 12 bytes per field and a 4-byte link. For example,
        // 10 fields at position 8 end at 8+2+120+4 = 134, where the long values begin, each
        // rounded to even.
        long pos = out.getStreamPosition() + 2 + 12L * tags.size() + 4;
        for (TiffTag t : tags)
            if (t.getData().length > 4)
                pos = even(pos + t.getData().length);
        // Each part starts at the next even position after the previous one. Parts of 101 and 50
        // bytes starting at 200 land at 200 and 302.
        long[] newOffsets = new long[parts];
        for (int i = 0; i < parts; i++)
        {
            newOffsets[i] = pos;
            pos = even(pos + counts[i]);
        }
        for (int i = 0; i < tags.size(); i++)
            if (tags.get(i).getID() == offsetsID.intValue())
                tags.set(i, TiffTag.of(offsetsID.intValue(), LONG, newOffsets, order));

        // Walks the same sizes in the same order as the layout pass, so each entry's offset
        // matches where writeEven later puts its value.
        long valuePos = out.getStreamPosition() + 2 + 12L * tags.size() + 4;
        out.writeShort(tags.size());
        for (TiffTag t : tags)
        {
            byte[] data = t.getData();
            out.writeShort(t.getID());
            out.writeShort(t.getType());
            out.writeInt(t.getCount());
            if (data.length > 4)
            {
                out.writeInt(valuePos);
                valuePos = even(valuePos + data.length);
            }
            else
                out.write(Arrays.copyOf(data, 4));
        }
        nextLinkPosition = out.getStreamPosition();
        // The link points at pos, the end of this directory's data, where the next directory is
        // expected.
        out.writeInt(pos);
        for (TiffTag t : tags)
            if (t.getData().length > 4)
                writeEven(out, t.getData());
        for (int i = 0; i < parts; i++)
        {
            byte[] data = new byte[(int)counts[i]];
            try
            {
                // If a part is cut short, the error is reported and the buffer is still written in
                // full, so the positions laid out above stay right.
                input.seek(offsets[i]);
                input.readFully(data);
            }
            catch (EOFException e)
            {
                fireError("TIFF image data " + i + " is cut short");
            }
            writeEven(out, data);
        }
    }

    /** Ends the chain of directories at this one, the last written. */
    public final void write(TiffOutputStream out) throws IOException
    {
        long end = out.getStreamPosition();
        // Marks this directory as the last by writing 0 into the recorded link, then returns to
        // the end so writing can go on.
        out.seek(nextLinkPosition);
        out.writeInt(0);
        out.seek(end);
    }

    private long[] valuesOf(TiffTagID id)
    {
        long[] v = ifd.getValues(id);
        return v == null ? new long[0] : v;
    }

    private static long even(long pos)
    {
        // Rounds up to even: 301 becomes 302, and 300 stays 300.
        return (pos + 1) & ~1L;
    }

    private static void writeEven(TiffOutputStream out, byte[] data) throws IOException
    {
        out.write(data);
        // An odd-length block gets one zero byte, matching the even() rounding used in the layout.
        if ((data.length & 1) != 0)
            out.write(new byte[1]);
    }

    private void fireError(String message)
    {
        // Errors go to listeners at ERROR level with this directory as source. Nothing is thrown,
        // so the write carries on.
        CodecErrorEvent e = new CodecErrorEvent(this, message, ErrorLevel.ERROR);
        for (CodecErrorEventListener l : listeners.getListeners(CodecErrorEventListener.class))
            l.codecErrorEventOccurred(e);
    }
}
