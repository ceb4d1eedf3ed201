package com.ixleza.imaging.metadata;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** One field of a TIFF image file directory: tag, field type, count and the value bytes in a byte order. */
public class TiffTag
{
    /** Bytes per value of each TIFF field type (1 BYTE ... 13 IFD); 0 for types TIFF does not define. */
    private static final int[] SIZES = { 0, 1, 1, 2, 4, 8, 1, 1, 2, 4, 8, 4, 8, 4 };

    private final int id;
    private final int type;
    private final int count;
    private final byte[] data;
    private final ByteOrder order;

    public TiffTag(int id, int type, int count, byte[] data, ByteOrder order)
    {
        this.id = id;
        this.type = type;
        this.count = count;
        this.data = data;
        this.order = order;
    }

    /** Makes a tag of an integer field type (BYTE, SHORT, LONG and their signed forms) from its values. */
    public static TiffTag of(int id, int type, long[] values, ByteOrder order)
    {
        int size = typeSize(type);
        ByteBuffer bb = ByteBuffer.allocate(values.length * size).order(order);
        for (long v : values)
        {
            // Values are narrowed by cast, so 300 in a BYTE tag is stored as 44.
            if (size == 1)
                bb.put((byte)v);
            else if (size == 2)
                bb.putShort((short)v);
            else
                bb.putInt((int)v);
        }
        return new TiffTag(id, type, values.length, bb.array(), order);
    }

    public static int typeSize(int type)
    {
        // A zero or out-of-range type gives 0 instead of an exception.
        return type > 0 && type < SIZES.length ? SIZES[type] : 0;
    }

    public final int getID()
    {
        return id;
    }

    public final int getType()
    {
        return type;
    }

    public final int getCount()
    {
        return count;
    }

    public final byte[] getData()
    {
        return data;
    }

    /** The values as integers; a RATIONAL gives its numerator and denominator in turn. */
    public final long[] getValues()
    {
        int unit = unitSize();
        // Types 6, 8, 9 and 10 are sign-extended and the rest are masked, so byte 0xFF reads as -1
        // or 255.
        boolean signed = type == 6 || type == 8 || type == 9 || type == 10;
        ByteBuffer bb = ByteBuffer.wrap(data).order(order);
        // Integer division drops a trailing partial unit.
        long[] values = new long[data.length / unit];
        for (int i = 0; i < values.length; i++)
        {
            if (unit == 1)
                values[i] = signed ? bb.get() : bb.get() & 0xFF;
            else if (unit == 2)
                values[i] = signed ? bb.getShort() : bb.getShort() & 0xFFFF;
            else if (unit == 4)
                values[i] = signed ? bb.getInt() : bb.getInt() & 0xFFFFFFFFL;
            else
                values[i] = bb.getLong();
        }
        return values;
    }

    /** This tag with its value bytes in the given byte order. */
    public final TiffTag inOrder(ByteOrder target)
    {
        // ByteOrder has only two instances, so an identity test suffices; the same tag and its
        // data come back.
        if (target == order)
            return this;
        int unit = unitSize();
        byte[] swapped = new byte[data.length];
        // Each unit is reversed on its own, so SHORT bytes 01 02 become 02 01 and a rational's two
        // halves swap separately.
        for (int i = 0; i + unit <= data.length; i += unit)
            for (int j = 0; j < unit; j++)
                swapped[i + j] = data[i + unit - 1 - j];
        return new TiffTag(id, type, count, swapped, target);
    }

    private int unitSize()
    {
        // RATIONAL (5) and SRATIONAL (10) are read as two 4-byte halves; unknown types count as
        // single bytes, so the division in getValues never divides by zero.
        return type == 5 || type == 10 ? 4 : Math.max(1, typeSize(type));
    }
}
