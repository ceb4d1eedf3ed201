/*
 * Copies a rectangle of an image into a new image of the rectangle's size. ImageRegionCommand
 * prepares that image and clips the rectangle to the source, and apply passes the same clipped
 * rectangle here. Because this method returns null, apply gives back the prepared image.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.internals.ImagingUtilities;
import com.ixleza.imaging.memory.PixelAccessor;

import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Cuts a rectangle out of an image (clipped to the image).
 */
public class CropCommand extends ImageRegionCommand {
    public CropCommand(Rectangle area) {
        setRegionOfInterest(area);
    }

    @Override
    public PixelFormat[] getSupportedPixelFormats() {
        return PixelFormat.values();
    }

    @Override
    protected void verifyProperties(AtalaImage image) {
    }

    @Override
    protected AtalaImage performActualCommand(AtalaImage image, AtalaImage result, Rectangle rect,
            AtomicReference<ImageResults> results) {
        int bpp = PixelFormatUtilities.bitsPerPixel(image.getPixelFormat());
        PixelAccessor from = image.getPixelMemory().acquirePixelAccessor();
        PixelAccessor to = result.getPixelMemory().acquirePixelAccessor();
        try {
            // Source row rect.y + y goes to row y of the result, so the result starts at the
            // rectangle's top-left corner.
            for (int y = 0; y < rect.height; y++) {
                byte[] in = from.acquireScanline(rect.y + y);
                byte[] out = to.acquireScanline(y);
                // Whole-byte pixels are copied as bytes. With 24 bits, x = 10 and width 5, the
                // copy starts at byte 30 and takes 15 bytes. Smaller pixels may not start on a
                // byte boundary, so they are copied one index at a time.
                if (bpp >= 8)
                    System.arraycopy(in, rect.x * bpp / 8, out, 0, rect.width * bpp / 8);
                else
                    for (int x = 0; x < rect.width; x++)
                        ImagingUtilities.setIndex(out, x, bpp, ImagingUtilities.getIndex(in, rect.x + x, bpp));
            }
        } finally {
            from.dispose();
            to.dispose();
        }
        return null;
    }
}
