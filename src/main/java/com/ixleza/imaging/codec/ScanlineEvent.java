package com.ixleza.imaging.codec;

import java.util.EventObject;

/** One row of an image passing between a codec and the image memory. */
public class ScanlineEvent extends EventObject
{
    private static final long serialVersionUID = 1L;

    private final int y;
    /**
     * Transient, so the row is not serialized; y is.
     */
    private final transient byte[] data;

    public ScanlineEvent(Object source, int y, byte[] data)
    {
        super(source);
        this.y = y;
        // Keeps the caller's array, so a listener writing into getData fills the codec's own
        // buffer.
        this.data = data;
    }

    public final int getY()
    {
        return y;
    }

    public final byte[] getData()
    {
        return data;
    }
}
