package com.ixleza.imaging.internals;

import com.ixleza.imaging.memory.PixelAccessor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A read view of a pixel accessor that starts at a pixel (x, y) and keeps the last
 * rows it read.
 */
public class GenericPixelAccessor {
    private final PixelAccessor accessor;
    private final int x;
    private final int y;
    private final int bytesPerPixel;
    private final Map<Integer, byte[]> rows;

    /**
     * @param accessor the source rows
     * @param x the first pixel column of the view
     * @param y the first row of the view
     * @param bytesPerPixel the bytes of one pixel (1 for 1 and 4-bit pixels, which are addressed by {@link #getX()})
     * @param channels the channels of one pixel
     * @param bufferSize the number of rows kept
     */
    public GenericPixelAccessor(PixelAccessor accessor, int x, int y, int bytesPerPixel, int channels,
            final int bufferSize) {
        this.accessor = accessor;
        this.x = x;
        this.y = y;
        this.bytesPerPixel = bytesPerPixel;
        // Access order makes this map least recently used: once more than bufferSize rows are
        // kept, the row read longest ago is dropped.
        rows = new LinkedHashMap<Integer, byte[]>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<Integer, byte[]> eldest) {
                return size() > bufferSize;
            }
        };
    }

    /**
     * The first pixel column of the view.
     */
    public int getX() {
        return x;
    }

    /**
     * Returns row y of the view (a whole source row), or null past the source's rows.
     */
    public byte[] getRow(int y) {
        // View rows are relative to the view's first row; for example, with y = 10, view row 3 is
        // source row 13.
        int index = this.y + y;
        if (index < 0 || index >= accessor.getHeight())
            return null;
        byte[] row = rows.get(index);
        if (row == null) {
            // A row is read from the accessor only the first time it is asked for; later reads
            // take it from the map.
            row = accessor.acquireScanline(index);
            accessor.releaseScanline();
            rows.put(index, row);
        }
        return row;
    }

    /**
     * The byte offset in a row of pixel x of the view.
     */
    public int offset(int x) {
        // For example, with x = 5, view pixel 2 and 3 bytes per pixel, the offset is 21.
        return (this.x + x) * bytesPerPixel;
    }
}
