/*
 * Resamples 8-bit palette indices by mixing colours rather than indices. Each destination pixel
 * gathers the weighted A, R, G and B of the palette entries under it, then the mix is mapped back
 * to a palette index.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.internals.GenericPixelAccessor;

/**
 * Applies a {@link BilinearMapColormapped} to 8-bit indices: mixes the palette colours
 * and writes the index of the palette colour closest to the mix.
 */
public class BilinearMapIndexed extends RawMap {
    private final Palette palette;

    public BilinearMapIndexed(BilinearMapColormapped map) {
        super(map, 1);
        palette = map.palette;
    }

    @Override
    public void mapRow(int dy, GenericPixelAccessor source, byte[] dest, int bytesPerPixel) {
        // Four floats per destination pixel hold the A, R, G and B sums in that order.
        float[] sums = new float[dstWidth * 4];
        for (int j = 0; j < yIndex[dy].length; j++) {
            byte[] row = source.getRow(yIndex[dy][j]);
            for (int dx = 0; dx < dstWidth; dx++)
                for (int i = 0; i < xIndex[dx].length; i++) {
                    float w = yWeight[dy][j] * xWeight[dx][i];
                    Color c = palette.getEntry(row[source.offset(xIndex[dx][i])] & 0xff);
                    sums[dx * 4] += w * c.getA();
                    sums[dx * 4 + 1] += w * c.getR();
                    sums[dx * 4 + 2] += w * c.getG();
                    sums[dx * 4 + 3] += w * c.getB();
                }
        }
        // The weights on each axis sum to 1, so the mix stays within channel range; for example,
        // red values 0 and 200 weighted 0.75 and 0.25 give 50.
        for (int dx = 0; dx < dstWidth; dx++)
            dest[dx] = (byte) palette.getClosestPaletteIndex(new Color(Math.round(sums[dx * 4]),
                    Math.round(sums[dx * 4 + 1]), Math.round(sums[dx * 4 + 2]), Math.round(sums[dx * 4 + 3])));
    }
}
