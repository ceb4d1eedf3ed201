package org.jpedal.io.types;

import java.util.HashMap;
import java.util.Map;

/**
 * the file offsets of the objects of a PDF, by object number
 */
public class Offsets {

    /** per object: offset, generation, compressed (1/0) */
    private final Map<Integer, int[]> entries = new HashMap<>();

    /** stores the offset of object ref unless it is known and overwrite is false */
    public void storeObjectOffset(final int ref, final int offset, final int generation, final boolean isCompressed, final boolean overwrite) {
        // With overwrite false the first offset stored for a ref wins and later ones are dropped.
        if (overwrite || !entries.containsKey(ref)) {
            // Compressed is stored as 1 or 0 so all three values fit in one int array.
            entries.put(ref, new int[]{offset, generation, isCompressed ? 1 : 0});
        }
    }

    /** the offset of object ref, -1 if unknown */
    public int getOffset(final int ref) {
        final int[] entry = entries.get(ref);
        return entry == null ? -1 : entry[0];
    }
}
