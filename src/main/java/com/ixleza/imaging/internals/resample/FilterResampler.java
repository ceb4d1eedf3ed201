/*
 * Resamples 8-bit samples through any ResampleFilter, building the weights once in the constructor
 * and applying them row by row through ResampleEngine.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.internals.GenericPixelAccessor;
import com.ixleza.imaging.memory.PixelAccessor;

/**
 * Resamples 8-bit samples with a filter kernel, stretched by the reduction factor when shrinking.
 */
public class FilterResampler extends RawMap {
    private final int bytesPerPixel;
    private final int channels;

    public FilterResampler(int srcWidth, int srcHeight, int dstWidth, int dstHeight, int bytesPerPixel, int channels,
            ResampleFilter filter, double support) {
        // With widen set, shrinking stretches the kernel by the reduction factor: 400 source
        // pixels to 100 gives scale 4, so support 2 covers the centre plus or minus 8 source
        // pixels.
        super(srcWidth, srcHeight, dstWidth, dstHeight, filter, support, true);
        this.bytesPerPixel = bytesPerPixel;
        this.channels = channels;
    }

    public void processImage(PixelAccessor dest, GenericPixelAccessor source, ProgressEventHandler progress,
            Object sender) {
        ResampleEngine.genericResample(dstHeight, dstWidth, this, source, dest, bytesPerPixel, channels, progress,
                sender);
    }
}
