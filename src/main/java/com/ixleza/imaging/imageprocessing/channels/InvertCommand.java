/*
 * Flips every bit of each colour or index byte in place, one whole image row at a time. Alpha
 * bytes are left as they are. The region passed in is not used. Because no result image is
 * prepared and null is returned, apply gives back the (possibly converted) source.
 */
package com.ixleza.imaging.imageprocessing.channels;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.imageprocessing.ImageCommand;
import com.ixleza.imaging.imageprocessing.ImageResults;
import com.ixleza.imaging.memory.PixelAccessor;

import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Inverts the pixel values of an image in place: every sample but alpha (indexed
 * images: every index).
 */
public class InvertCommand extends ImageCommand {
    @Override
    public PixelFormat[] getSupportedPixelFormats() {
        return PixelFormat.values();
    }

    @Override
    protected void verifyProperties(AtalaImage image) {
    }

    @Override
    protected AtalaImage constructFinalImage(AtalaImage image) {
        return null;
    }

    @Override
    protected AtalaImage performActualCommand(AtalaImage image, AtalaImage result, Rectangle rect,
            AtomicReference<ImageResults> results) {
        PixelFormat format = image.getPixelFormat();
        // 1- and 4-bit formats give 0 here and are raised to 1, so every byte of their rows is
        // inverted; an index i becomes the largest index minus i.
        int pixelBytes = Math.max(1, PixelFormatUtilities.bitsPerPixel(format) / 8);
        // Alpha is taken as the last channel of each pixel.
        int alphaBytes = PixelFormatUtilities.hasAlpha(format) ? PixelFormatUtilities.bitsPerChannel(format) / 8 : 0;
        PixelAccessor pa = image.getPixelMemory().acquirePixelAccessor();
        try {
            for (int y = 0; y < image.getHeight(); y++) {
                byte[] row = pa.acquireScanline(y);
                // For 32-bit BGRA with 8-bit channels, pixelBytes is 4 and alphaBytes is 1, so
                // bytes 0 to 2 of each pixel are inverted and byte 3 is not.
                for (int i = 0; i < row.length; i++)
                    if (i % pixelBytes < pixelBytes - alphaBytes)
                        row[i] = (byte) ~row[i];
            }
        } finally {
            pa.dispose();
        }
        return null;
    }
}
