package com.ixleza.imaging;

import com.ixleza.imaging.memory.PixelAccessor;

/** Builds small images from row bytes and reads their rows back. */
public final class TestImages {
    private TestImages() {
    }

    /** An image whose row y starts with the bytes rows[y]. */
    public static AtalaImage make(int width, PixelFormat format, int[]... rows) {
        // The height is the number of rows given.
        AtalaImage image = new AtalaImage(width, rows.length, format);
        PixelAccessor pa = image.getPixelMemory().acquirePixelAccessor();
        for (int y = 0; y < rows.length; y++) {
            byte[] row = pa.acquireScanline(y);
            // rows[y] may be shorter than the scanline; the remaining bytes keep their initial
            // value.
            for (int i = 0; i < rows[y].length; i++)
                row[i] = (byte) rows[y][i];
        }
        pa.dispose();
        return image;
    }

    /** The first n bytes of row y, unsigned. */
    public static int[] row(AtalaImage image, int y, int n) {
        PixelAccessor pa = image.getPixelMemory().acquirePixelAccessor();
        byte[] row = pa.acquireScanline(y);
        pa.dispose();
        int[] result = new int[n];
        for (int i = 0; i < n; i++)
            result[i] = row[i] & 0xff;
        return result;
    }
}
