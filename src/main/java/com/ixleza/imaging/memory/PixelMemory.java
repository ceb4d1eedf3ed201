/*
 * Base for pixel stores: subclasses supply rows through the ll methods, and this class tracks the
 * accessors it hands out so that cloning can first write back the rows they hold. It passes itself
 * to llGetPixelAccessor as the receiver whose pixelAccessorReleased drops an accessor from the
 * list.
 */
package com.ixleza.imaging.memory;

import com.ixleza.shared.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of pixel bytes, read and written through {@link PixelAccessor}s.
 */
public abstract class PixelMemory implements Disposable, PixelAccessorReleasedReceiver
{
    /**
     * Accessors handed out and not yet released; every use is under the instance lock.
     */
    private final List<PixelAccessor> openAccessors = new ArrayList<PixelAccessor>();
    private boolean disposed;

    public final synchronized PixelAccessor acquirePixelAccessor()
    {
        PixelAccessor accessor = llGetPixelAccessor(this);
        openAccessors.add(accessor);
        return accessor;
    }

    public synchronized void pixelAccessorReleased(PixelAccessor accessor)
    {
        openAccessors.remove(accessor);
    }

    public final int getHeight()
    {
        return llGetHeight();
    }

    public final int getRowStride()
    {
        return llGetRowStride();
    }

    /**
     * Copies the memory, with the rows that open accessors hold written in first.
     */
    @Override
    public synchronized PixelMemory clone()
    {
        // Without this flush, a row an accessor is still editing would be missing from the copy.
        for (PixelAccessor accessor : openAccessors)
            accessor.flush();
        return llClone();
    }

    public final void dispose()
    {
        // A second dispose does nothing; managed resources are disposed before unmanaged ones.
        if (disposed)
            return;
        disposed = true;
        disposeManagedResources();
        disposeUnmanagedResources();
    }

    protected abstract void disposeManagedResources();

    protected abstract void disposeUnmanagedResources();

    protected abstract int llGetHeight();

    protected abstract int llGetRowStride();

    protected abstract PixelAccessor llGetPixelAccessor(PixelAccessorReleasedReceiver prr);

    protected abstract PixelMemory llClone();

    public abstract boolean llReadFromScanline(int index, int offset, byte[] dest, int destOffset, int length);

    public abstract boolean llWriteToScanline(int index, int offset, byte[] data, int sourceOffset, int length);
}
