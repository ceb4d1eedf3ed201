package com.ixleza.imaging.memory;

import com.ixleza.shared.Disposable;

/**
 * Reads and writes the rows of a {@link PixelMemory}. A row returned by
 * {@link #acquireScanline(int)} is a copy: what the caller writes into it reaches
 * the memory when the next row is acquired, on {@link #releaseScanline()} or on
 * {@link #dispose()}.
 */
public abstract class PixelAccessor implements Disposable
{
    private final PixelMemory memory;
    private final PixelAccessorReleasedReceiver receiver;
    private byte[] scanline;
    private int scanlineIndex = -1;

    protected PixelAccessor(PixelMemory memory, PixelAccessorReleasedReceiver receiver)
    {
        this.memory = memory;
        this.receiver = receiver;
    }

    public byte[] acquireScanline(int y)
    {
        // The row held before is written back first, so its edits are not lost.
        releaseScanline();
        // Each acquire allocates a fresh row of getRowStride() bytes.
        byte[] row = new byte[memory.getRowStride()];
        memory.llReadFromScanline(y, 0, row, 0, row.length);
        scanline = row;
        scanlineIndex = y;
        return row;
    }

    public void releaseScanline()
    {
        flush();
        scanline = null;
        scanlineIndex = -1;
    }

    void flush()
    {
        // -1 means no row is held; a row acquired and never changed is still written back.
        if (scanlineIndex >= 0)
            memory.llWriteToScanline(scanlineIndex, 0, scanline, 0, scanline.length);
    }

    public int getHeight()
    {
        return memory.getHeight();
    }

    public int getRowStride()
    {
        return memory.getRowStride();
    }

    public void dispose()
    {
        // Releases first so the held row is written before the memory stops tracking this
        // accessor.
        releaseScanline();
        if (receiver != null)
            receiver.pixelAccessorReleased(this);
    }
}
