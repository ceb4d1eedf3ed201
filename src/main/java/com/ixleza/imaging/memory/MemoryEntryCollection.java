/*
 * Keeps one size record per key for tracked memory. Adding under an existing key replaces its
 * record, and removing returns the recorded size.
 */
package com.ixleza.imaging.memory;

import java.util.HashMap;

public class MemoryEntryCollection
{
    HashMap<Object, MemoryEntry> entries = new HashMap<Object, MemoryEntry>();

    public boolean hasEntry(Object key)
    {
        if (key == null)
            return false;
        return entries.containsKey(key);
    }
    public void add(Object key, long size)
    {
        entries.put(key, new MemoryEntry(this, key, size));
    }
    /**
     * Null and unknown keys throw IllegalArgumentException rather than returning zero.
     */
    public long removeEntry(Object key)
    {
        if (key == null)
            throw new IllegalArgumentException(messages[1]);
        if (!entries.containsKey(key))
            throw new IllegalArgumentException(messages[0] + key.toString());
        return entries.remove(key).getSize();
    }
    private static final String[] messages =
    {
        "",
        ""
    };
}
