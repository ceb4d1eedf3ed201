package com.ixleza.imaging.memory;

/**
 * One tracked block of pixel memory, held under its key in a {@link MemoryEntryCollection}.
 */
public class MemoryEntry
{
    private final long size;

    /**
     * owner and key are not kept; only the size is stored.
     */
    public MemoryEntry(MemoryEntryCollection owner, Object key, long size)
    {
        this.size = size;
    }

    public long getSize()
    {
        return size;
    }
}
