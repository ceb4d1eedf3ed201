/*
 * Resamples in RGB. Images with alpha or transparent palette entries go to 32-bit BGRA, and all
 * others to 24-bit BGR. apply then checks the chosen format against the supported formats and
 * converts the image before resampling.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.internals.ImagingUtilities;

import java.awt.Dimension;

/**
 * Resamples an image after turning it into RGB: 32-bit BGRA when it has transparency,
 * else 24-bit BGR.
 */
public class ResampleColormappedToRgbCommand extends ResampleCommand {
    public ResampleColormappedToRgbCommand(Dimension destSize, ResampleMethod method) {
        super(destSize, method);
    }

    @Override
    protected PixelFormat selectPreferredPixelFormat(AtalaImage image, PixelFormat recommendedFormat,
            PixelFormat[] supportedFormat) {
        PixelFormat format = image.getPixelFormat();
        // getContinuousFormat returns a continuous format unchanged, so continuous images without
        // alpha, such as 8-bit grey, also go to 24-bit BGR.
        return PixelFormatUtilities.hasAlpha(format)
                || ImagingUtilities.getContinuousFormat(format, image.getPalette()) == PixelFormat.PIXEL_32BPP_BGRA
                ? PixelFormat.PIXEL_32BPP_BGRA : PixelFormat.PIXEL_24BPP_BGR;
    }
}
