package org.jpedal.utils.repositories.generic;

import java.util.Arrays;

/**
 * growable store of int[] areas
 */
public class IntArrayStore {

    private int[][] items = new int[16][];
    private int count;

    public void add(final int[] value) {
        if (count == items.length) {
            // Doubles when full. max(16, ...) restarts growth after trim has cut the length to 0.
            items = Arrays.copyOf(items, Math.max(16, count * 2));
        }
        items[count++] = value;
    }

    /** shrinks the store to the values added */
    public void trim() {
        if (items.length != count) {
            items = Arrays.copyOf(items, count);
        }
    }

    /** the values added (call trim first) */
    public int[][] get() {
        // This is the internal array itself; without trim its tail holds null slots.
        return items;
    }
}
