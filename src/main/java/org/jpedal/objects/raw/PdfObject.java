package org.jpedal.objects.raw;

import java.util.HashMap;
import java.util.Map;

/**
 * values of a PDF object, stored by key id
 */
public class PdfObject {

    private final Map<Integer, Object> values = new HashMap<>();

    public void setBoolean(final int id, final boolean value) {
        values.put(id, value);
    }

    public boolean getBoolean(final int id) {
        // Comparing with Boolean.TRUE gives false both for unset keys and for keys holding
        // non-boolean values.
        return Boolean.TRUE.equals(values.get(id));
    }

    public void setIntNumber(final int id, final int value) {
        values.put(id, value);
    }

    /** the int value of id, -1 if not set */
    public int getInt(final int id) {
        final Object value = values.get(id);
        // A key set with setBoolean also gives -1, the same as an unset one.
        return value instanceof Integer ? (Integer) value : -1;
    }
}
