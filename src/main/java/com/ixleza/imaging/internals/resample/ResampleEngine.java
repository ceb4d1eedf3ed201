/*
 * Drives a RawMap row by row into a destination accessor, reporting progress after each row.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.internals.GenericPixelAccessor;
import com.ixleza.imaging.memory.PixelAccessor;

/**
 * Runs a resampling map over every destination row.
 */
public final class ResampleEngine {
    private ResampleEngine() {
    }

    public static void genericResample(int height, int width, RawMap map, GenericPixelAccessor source,
            PixelAccessor dest, int bytesPerPixel, int channels, ProgressEventHandler progress, Object sender) {
        for (int y = 0; y < height; y++) {
            // Acquiring each row writes back the one before, and the releaseScanline after the
            // loop writes the last row.
            map.mapRow(y, source, dest.acquireScanline(y), bytesPerPixel);
            if (progress != null)
                progress.progressChanged(sender, y + 1, height);
        }
        dest.releaseScanline();
    }
}
