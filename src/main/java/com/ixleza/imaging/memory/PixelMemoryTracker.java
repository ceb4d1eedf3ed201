/*
 * Keeps one shared running total of the bytes reported as allocated, recording each size under its
 * key so that freeing the key later subtracts whatever the entry collection hands back. All three
 * instance methods lock on the single instance, so the total and the entries change together.
 */
package com.ixleza.imaging.memory;

/**
 * Counts the pixel memory allocated and not yet freed.
 */
public class PixelMemoryTracker
{
    private static final PixelMemoryTracker memory = new PixelMemoryTracker();

    private final MemoryEntryCollection entries = new MemoryEntryCollection();
    private long allocatedBytes;

    public static PixelMemoryTracker getMemory()
    {
        return memory;
    }

    public synchronized void memoryAllocated(Object key, long size)
    {
        entries.add(key, size);
        allocatedBytes += size;
    }

    public synchronized void memoryFreed(Object key)
    {
        allocatedBytes -= entries.removeEntry(key);
    }

    public synchronized long getAllocatedBytes()
    {
        return allocatedBytes;
    }
}
