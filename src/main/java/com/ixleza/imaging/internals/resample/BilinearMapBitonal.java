/*
 * Resamples a 1-bit region by summing the bilinear weights of the set source bits under each
 * destination bit, then thresholding. Source columns and rows come from the inherited index
 * tables, shifted by srcX and srcY into the full image.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.internals.ImagingUtilities;
import com.ixleza.imaging.memory.PixelAccessor;

/**
 * Bilinear resampling of a 1-bit image: a destination bit is set when the weighted
 * share of set source bits is at least one half.
 */
public class BilinearMapBitonal extends BilinearMapBytes {
    private final int srcX;
    private final int srcY;
    private final PixelAccessor source;
    private final PixelAccessor dest;

    public BilinearMapBitonal(int imageWidth, int srcX, int srcY, int srcWidth, int srcHeight, int dstWidth,
            int dstHeight, PixelAccessor source, PixelAccessor dest) {
        super(srcWidth, srcHeight, dstWidth, dstHeight, 1);
        this.srcX = srcX;
        this.srcY = srcY;
        this.source = source;
        this.dest = dest;
    }

    public void mapItAll(ProgressEventHandler progress, Object sender) {
        // The weights on each axis are normalised to sum to 1, so each sum lies between 0 and 1.
        // For example, two bits weighted 0.5 with one of them set give 0.5, which sets the output
        // bit.
        for (int dy = 0; dy < dstHeight; dy++) {
            float[] sums = new float[dstWidth];
            for (int j = 0; j < yIndex[dy].length; j++) {
                byte[] row = source.acquireScanline(srcY + yIndex[dy][j]);
                for (int dx = 0; dx < dstWidth; dx++)
                    for (int i = 0; i < xIndex[dx].length; i++)
                        sums[dx] += yWeight[dy][j] * xWeight[dx][i]
                                * ImagingUtilities.getIndex(row, srcX + xIndex[dx][i], 1);
            }
            source.releaseScanline();
            // Acquiring a row writes back the previous destination row, and the final
            // releaseScanline writes the last one.
            byte[] out = dest.acquireScanline(dy);
            for (int dx = 0; dx < dstWidth; dx++)
                ImagingUtilities.setIndex(out, dx, 1, sums[dx] >= 0.5f ? 1 : 0);
            if (progress != null)
                progress.progressChanged(sender, dy + 1, dstHeight);
        }
        dest.releaseScanline();
    }
}
