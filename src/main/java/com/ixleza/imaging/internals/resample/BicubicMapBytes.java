package com.ixleza.imaging.internals.resample;

/**
 * Bicubic weights: cubic convolution (a = -0.5) over the four nearest pixels.
 */
public class BicubicMapBytes extends RawMap {
    public BicubicMapBytes(int srcWidth, int srcHeight, int dstWidth, int dstHeight, int bytesPerPixel, int channels) {
        // This is the Catmull-Rom kernel with support 2, not stretched when shrinking.
        // bytesPerPixel and channels are not used.
        super(srcWidth, srcHeight, dstWidth, dstHeight, new CatromFilter(), 2, false);
    }
}
