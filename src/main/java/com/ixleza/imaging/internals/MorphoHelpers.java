package com.ixleza.imaging.internals;

import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.imageprocessing.filters.IntegerMatrix;
import com.ixleza.imaging.memory.PixelAccessor;

/**
 * Morphology on 1-bit images, where a set bit is foreground and pixels outside the
 * area worked on count as background.
 */
public class MorphoHelpers {
    /**
     * A structuring element: the non-zero cells of a matrix of nx columns and ny rows,
     * placed with cell (cx, cy) on the pixel examined.
     */
    public class MatrixRec {
        public final IntegerMatrix matrix;
        public final int nx;
        public final int ny;
        public final int cx;
        public final int cy;

        public MatrixRec(IntegerMatrix matrix, int nx, int ny, int cx, int cy) {
            this.matrix = matrix;
            this.nx = nx;
            this.ny = ny;
            this.cx = cx;
            this.cy = cy;
        }

        /**
         * Returns true when every non-zero cell lands on a pixel equal to wanted. Cells falling
         * outside width by height read as 0, so a hit cell there never fits.
         */
        boolean fits(GenericPixelAccessor source, int x, int y, int width, int height, int wanted) {
            for (int j = 0; j < ny; j++)
                for (int i = 0; i < nx; i++) {
                    if (matrix.getValue(j, i) == 0)
                        continue;
                    int sx = x + i - cx;
                    int sy = y + j - cy;
                    int bit = sx < 0 || sy < 0 || sx >= width || sy >= height ? 0
                            : ImagingUtilities.getIndex(source.getRow(sy), source.getX() + sx, 1);
                    if (bit != wanted)
                        return false;
                }
            return true;
        }
    }

    /**
     * Returns the mask, refusing a missing one with the message.
     */
    public static IntegerMatrix checkMask(IntegerMatrix mask, String message) {
        // A missing mask is refused here instead of failing later when its cells are read.
        if (mask == null)
            throw new IllegalArgumentException(message);
        return mask;
    }

    /**
     * Sets each pixel of the destination (width x height) where every cell of the hit
     * element lies on foreground and every cell of the miss element on background.
     */
    public static void hitOrMiss(MatrixRec hit, MatrixRec miss, GenericPixelAccessor source, PixelAccessor dest,
            int width, int height, ProgressEventHandler progress, Object sender) {
        for (int y = 0; y < height; y++) {
            byte[] out = dest.acquireScanline(y);
            for (int x = 0; x < width; x++)
                ImagingUtilities.setIndex(out, x, 1,
                        hit.fits(source, x, y, width, height, 1) && miss.fits(source, x, y, width, height, 0) ? 1 : 0);
            // Progress is reported after each row, going from 1 to height.
            if (progress != null)
                progress.progressChanged(sender, y + 1, height);
        }
        dest.releaseScanline();
    }
}
