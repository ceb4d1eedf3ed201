package com.ixleza.imaging.internals.resample;

/**
 * Bilinear weights (the triangle kernel over the two nearest pixels).
 */
public class BilinearMapBytes extends RawMap {
    public BilinearMapBytes(int srcWidth, int srcHeight, int dstWidth, int dstHeight, int bytesPerPixel) {
        // This is the triangle kernel of support 1, not stretched when shrinking.
        super(srcWidth, srcHeight, dstWidth, dstHeight, new TriangleFilter(), 1, false);
    }
}
