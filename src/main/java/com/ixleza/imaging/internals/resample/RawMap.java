package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.internals.GenericPixelAccessor;

/**
 * A separable resampling map: for each destination column and row, the source
 * columns and rows that make it and their weights. The maps (nearest neighbour,
 * bilinear, bicubic, area average, filters) differ only in the weights; the raw
 * wrappers apply them to samples of one byte or of two bytes (little-endian).
 */
public class RawMap {
    protected final int dstWidth;
    protected final int dstHeight;
    protected final int[][] xIndex;
    protected final float[][] xWeight;
    protected final int[][] yIndex;
    protected final float[][] yWeight;
    private final int sampleSize;

    /**
     * Builds the weights from a kernel of the given support; a null kernel gives nearest
     * neighbour weights, or, when widen is set, area average weights (the overlap of each
     * destination pixel with the source pixels). With widen, a kernel is stretched by the
     * reduction factor when shrinking.
     */
    protected RawMap(int srcWidth, int srcHeight, int dstWidth, int dstHeight, ResampleFilter kernel,
            double support, boolean widen) {
        this.dstWidth = dstWidth;
        this.dstHeight = dstHeight;
        xIndex = new int[dstWidth][];
        xWeight = new float[dstWidth][];
        yIndex = new int[dstHeight][];
        yWeight = new float[dstHeight][];
        axis(srcWidth, kernel, support, widen, xIndex, xWeight);
        axis(srcHeight, kernel, support, widen, yIndex, yWeight);
        // Maps built from weights read one-byte samples; wrappers set other sizes through the
        // other constructor.
        sampleSize = 1;
    }

    /**
     * Shares the weights of a map, to apply them to samples of the given size in bytes.
     */
    protected RawMap(RawMap map, int sampleSize) {
        dstWidth = map.dstWidth;
        dstHeight = map.dstHeight;
        // The arrays are shared, not copied, so every wrapper of a map uses the same weights.
        xIndex = map.xIndex;
        xWeight = map.xWeight;
        yIndex = map.yIndex;
        yWeight = map.yWeight;
        this.sampleSize = sampleSize;
    }

    private static void axis(int n, ResampleFilter kernel, double support, boolean widen, int[][] index,
            float[][] weight) {
        int m = index.length;
        // scale is source pixels per destination pixel; for example, 100 to 50 gives 2.
        double scale = (double) n / m;
        for (int d = 0; d < m; d++) {
            if (kernel == null && !widen) {
                // This takes the source pixel under the destination centre. For example, scale 2
                // and d = 3 give pixel 7; the min keeps rounding from passing the last pixel.
                index[d] = new int[] { Math.min(n - 1, (int) ((d + 0.5) * scale)) };
                weight[d] = new float[] { 1 };
                continue;
            }
            double lo;
            double hi;
            // This is the destination centre in source coordinates, with pixel centres at whole
            // numbers. For example, scale 2 and d = 3 give 6.5.
            double center = (d + 0.5) * scale - 0.5;
            // The kernel is widened only when shrinking, so enlarging keeps its shape.
            double stretch = widen && scale > 1 ? scale : 1;
            if (kernel == null) {
                // Destination pixel d covers the source span from d * scale to (d + 1) * scale.
                // For example, scale 1.5 and d = 1 cover 1.5 to 3, which gives weights 0.5 and 1,
                // normalized to 1/3 and 2/3.
                lo = d * scale;
                hi = (d + 1) * scale;
            } else {
                // This takes whole source pixels within support * stretch of the centre. For
                // example, centre 6.5 and support 2 give pixels 5 to 8.
                lo = Math.ceil(center - support * stretch);
                hi = Math.floor(center + support * stretch) + 1;
            }
            int first = (int) Math.floor(lo);
            int count = (int) Math.ceil(hi) - first;
            index[d] = new int[count];
            weight[d] = new float[count];
            double sum = 0;
            for (int i = 0; i < count; i++) {
                int s = first + i;
                double w = kernel == null ? Math.min(hi, s + 1) - Math.max(lo, s)
                        : kernel.filter((s - center) / stretch);
                // Positions past the edges are clamped to the edge pixel, which so collects the
                // weight of the pixels beyond it.
                index[d][i] = Math.max(0, Math.min(n - 1, s));
                weight[d][i] = (float) w;
                sum += w;
            }
            // The weights are normalized to sum to 1; a set whose weights sum to zero is left as
            // it is.
            for (int i = 0; i < count && sum != 0; i++)
                weight[d][i] /= sum;
        }
    }

    private int read(byte[] row, int offset) {
        // Two-byte samples are little-endian.
        return sampleSize == 1 ? row[offset] & 0xff : (row[offset] & 0xff) | (row[offset + 1] & 0xff) << 8;
    }

    /**
     * Computes destination row dy from the source view.
     */
    public void mapRow(int dy, GenericPixelAccessor source, byte[] dest, int bytesPerPixel) {
        // For example, 6 bytes per pixel with two-byte samples give 3 samples per pixel.
        int samples = bytesPerPixel / sampleSize;
        float[] sums = new float[dstWidth * samples];
        for (int j = 0; j < yIndex[dy].length; j++) {
            byte[] row = source.getRow(yIndex[dy][j]);
            float wy = yWeight[dy][j];
            for (int dx = 0; dx < dstWidth; dx++)
                for (int i = 0; i < xIndex[dx].length; i++) {
                    float w = wy * xWeight[dx][i];
                    int offset = source.offset(xIndex[dx][i]);
                    for (int s = 0; s < samples; s++)
                        sums[dx * samples + s] += w * read(row, offset + s * sampleSize);
                }
        }
        int max = sampleSize == 1 ? 255 : 65535;
        for (int k = 0; k < sums.length; k++) {
            // Negative kernel values can push a sum outside the sample range, so it is rounded and
            // then clamped.
            int v = Math.max(0, Math.min(max, Math.round(sums[k])));
            dest[k * sampleSize] = (byte) v;
            if (sampleSize == 2)
                dest[k * 2 + 1] = (byte) (v >> 8);
        }
    }
}
