/*
 * Blends the overlay image onto the target in place at a fixed position. The result uses the
 * overlay's alpha for both colour and alpha. Only the part where the overlay and the target
 * overlap is touched. Because no result image is prepared and null is returned, apply gives back
 * the target itself, or its converted copy when its format was changed.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.internals.ImagingUtilities;
import com.ixleza.imaging.memory.PixelAccessor;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Draws an image over the image the command is applied to, in place, at a position,
 * mixing by the overlay's alpha.
 */
public class OverlayCommand extends ImageCommand {
    /**
     * Only continuous formats are listed, which is why the target is read and written with a null
     * palette.
     */
    private static final PixelFormat[] supportedFormats = { PixelFormat.PIXEL_8BPP_GRAYSCALE,
            PixelFormat.PIXEL_24BPP_BGR, PixelFormat.PIXEL_32BPP_BGR, PixelFormat.PIXEL_32BPP_BGRA };

    private final AtalaImage overlay;
    /**
     * Copied in the constructor, so later changes to the caller's Point do not move the overlay.
     */
    private final Point position;

    public OverlayCommand(AtalaImage overlay, Point position) {
        if (overlay == null || position == null)
            throw new IllegalArgumentException();
        this.overlay = overlay;
        this.position = new Point(position);
    }

    @Override
    public PixelFormat[] getSupportedPixelFormats() {
        return supportedFormats;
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
        // The overlay's rectangle in target coordinates, clipped to the target; with no overlap
        // its width or height is not positive, so no pixel is changed.
        Rectangle area = rect.intersection(new Rectangle(position.x, position.y, overlay.getWidth(),
                overlay.getHeight()));
        PixelAccessor top = overlay.getPixelMemory().acquirePixelAccessor();
        PixelAccessor bottom = image.getPixelMemory().acquirePixelAccessor();
        try {
            for (int y = area.y; y < area.y + area.height; y++) {
                // The overlay row is the target row minus the position, since overlay and target
                // are both addressed by their own coordinates.
                byte[] in = top.acquireScanline(y - position.y);
                byte[] out = bottom.acquireScanline(y);
                for (int x = area.x; x < area.x + area.width; x++) {
                    int t = ImagingUtilities.getArgb(overlay.getPixelFormat(), overlay.getPalette(), in, x - position.x);
                    int b = ImagingUtilities.getArgb(image.getPixelFormat(), null, out, x);
                    int a = t >>> 24;
                    // The result alpha is a + b·(255 − a)/255. With a = 128 and target alpha 255
                    // this gives 128 + 127 = 255.
                    int mixed = (a + (b >>> 24) * (255 - a) / 255) << 24;
                    for (int shift = 0; shift < 24; shift += 8)
                        mixed |= (((t >> shift & 0xff) * a + (b >> shift & 0xff) * (255 - a) + 127) / 255) << shift;
                    ImagingUtilities.setArgb(image.getPixelFormat(), null, out, x, mixed);
                }
                // Reports the rows done so far out of the overlap's height, once per row.
                if (getProgress() != null)
                    getProgress().progressChanged(this, y - area.y + 1, area.height);
            }
        } finally {
            top.dispose();
            bottom.dispose();
        }
        return null;
    }
}
