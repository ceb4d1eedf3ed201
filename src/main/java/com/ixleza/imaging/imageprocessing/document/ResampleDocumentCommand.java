package com.ixleza.imaging.imageprocessing.document;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.imageprocessing.ResampleCommand;
import com.ixleza.imaging.imageprocessing.ResampleMethod;
import com.ixleza.imaging.internals.ImagingUtilities;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Resamples a document image: an indexed image is first turned continuous (grey for a
 * grey palette) so that shrinking averages its pixels instead of dropping them.
 */
public class ResampleDocumentCommand extends ResampleCommand {
    public ResampleDocumentCommand(Rectangle sourceRect, Dimension destSize, ResampleMethod method) {
        super(sourceRect, destSize, method);
        // The license is checked when the command is made, before any use.
        ImagingProduct.checkLicense();
    }

    @Override
    protected PixelFormat selectPreferredPixelFormat(AtalaImage image, PixelFormat recommendedFormat,
            PixelFormat[] supportedFormat) {
        // This always asks for the continuous form. apply rejects it if ResampleCommand does not
        // support that format.
        return ImagingUtilities.getContinuousFormat(image.getPixelFormat(), image.getPalette());
    }
}
