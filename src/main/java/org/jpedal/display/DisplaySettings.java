package org.jpedal.display;

/**
 * settings of the page display
 */
public class DisplaySettings {

    public static boolean allowCursorChanges = true;

    /** 0 start scaling, 1 min zoom, 2 max zoom */
    private final float[] values = {1f, 0.25f, 4f};

    /**
     * id must be 0, 1 or 2; any other throws ArrayIndexOutOfBoundsException.
     */
    public float getValue(final int id) {
        return values[id];
    }
}
