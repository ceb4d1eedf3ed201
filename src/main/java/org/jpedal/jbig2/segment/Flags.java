package org.jpedal.jbig2.segment;

import java.util.HashMap;
import java.util.Map;

/**
 * the named bit fields of a JBIG2 segment flag word
 */
public abstract class Flags {

    /**
     * Filled by setFlags in subclasses, keyed by field name.
     */
    protected final Map<String, Integer> flags = new HashMap<>();

    /** splits value into its fields */
    public abstract void setFlags(int value);

    /** the field stored under key, -1 if none */
    public int getFlagValue(final String key) {
        final Integer value = flags.get(key);
        // A missing key gives -1 rather than failing when null is unboxed.
        return value == null ? -1 : value;
    }
}
