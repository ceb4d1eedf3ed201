/*
 * Holds pixel rows in one heap byte array, with each row starting rowStride bytes after the
 * previous one, and reports its size to PixelMemoryTracker on allocation and on release. Reads and
 * writes copy a span of bytes starting at row index times rowStride plus offset. Disposing the
 * managed resources drops the array and frees the tracker entry once; later disposals do nothing.
 */
package com.ixleza.imaging.memory;

public class ArrayPixelMemory extends PixelMemory
{
    private byte[] data;
    long totalBytes;
    int alignment;
    int height;
    int rowStride;
    Object trackingKey;

    public ArrayPixelMemory(long totalBytes, int height, int rowStride,
        int alignment)
    {
        // The size must be positive and below Integer.MAX_VALUE, so the int cast when allocating
        // cannot overflow.
        if (totalBytes <= 0)
            throw new IllegalArgumentException(messages[3]);
        if (totalBytes >= Integer.MAX_VALUE)
            throw new IllegalArgumentException(messages[5]);
        if (alignment < 0)
            throw new IllegalArgumentException(messages[2]);
        // Alignment must be a multiple of 4, because the mask keeps the two low bits: 8 passes and
        // 6 fails.
        if ((alignment & 0x03) != 0)
            throw new IllegalArgumentException(messages[1]);
        if (height <= 0)
            throw new IllegalArgumentException(messages[4]);
        if (rowStride <= 0)
            throw new IllegalArgumentException(messages[0]);

        this.totalBytes = totalBytes;
        this.height = height;
        this.rowStride = rowStride;
        this.alignment = alignment;
        data = new byte[(int)totalBytes];
        // A new Object for each instance gives the tracker a unique key, so a clone is tracked
        // apart from its source.
        trackingKey = new Object();
        PixelMemoryTracker.getMemory().memoryAllocated(trackingKey, totalBytes);
    }

    public ArrayPixelMemory(int height, int rowStride)
    {
        // The stride is widened to long before multiplying, so 70000 rows of 40000 bytes give
        // 2,800,000,000. That value is rejected by the size check instead of wrapping to a
        // negative int.
        this((long)rowStride * height, height, rowStride, 0);
    }

    @Override
    protected void disposeManagedResources()
    {
        // Returning early on a null array means memoryFreed is reported only once per key.
        if (data == null)
            return;
        PixelMemoryTracker.getMemory().memoryFreed(trackingKey);
        data = null;
    }

    @Override
    protected void disposeUnmanagedResources()
    {
        // nothing to do
    }

    @Override
    protected int llGetHeight()
    {
        return height;
    }

    @Override
    protected int llGetRowStride()
    {
        return rowStride;
    }

    @Override
    protected PixelAccessor llGetPixelAccessor(PixelAccessorReleasedReceiver prr)
    {
        return new ArrayPixelAccessor(this, prr);
    }

    @Override
    protected PixelMemory llClone()
    {
        ArrayPixelMemory copy = new ArrayPixelMemory(totalBytes, height, rowStride, alignment);
        // The constructor call already allocated and tracked a same-sized array, and its contents
        // are replaced here with a copy of this array.
        copy.data = data.clone();
        return copy;
    }

    public boolean llReadFromScanline(int index, int offset, byte[] dest,
        int destOffset, int length)
    {
        // For row 2, stride 100 and offset 5, copying starts at byte 205. System.arraycopy throws
        // if the span falls outside either array.
        int srcIndex = index * rowStride + offset;
        System.arraycopy(data, srcIndex, dest, destOffset, length);
        return true;
    }

    public boolean llWriteToScanline(int index, int offset, byte[] data,
        int sourceOffset, int length)
    {
        int destIndex = index * rowStride + offset;
        // The parameter named data hides the field, so the destination must be written as
        // this.data.
        System.arraycopy(data, sourceOffset, this.data, destIndex, length);
        return true;
    }

    private static final String[] messages = {
        "",
        "",
        "",
        "",
        "",
        ""
    };
}
