/*
 * Fills image memory as a decoder emits rows. Each event's bytes pass through the RowConverter
 * into the accessor's buffer for that row, and then the running row count goes to the progress
 * handler.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.memory.PixelAccessor;

/** Puts each decoded row into the image's memory through a row converter, and reports the rows done. */
class ImageScanlineListener implements ScanlineListener
{
    private final AtalaImage image;
    private final PixelAccessor accessor;
    private final RowConverter converter;
    private final ProgressEventHandler progress;
    private int rows;

    ImageScanlineListener(AtalaImage image, PixelAccessor accessor, RowConverter converter, ProgressEventHandler progress)
    {
        this.image = image;
        this.accessor = accessor;
        this.converter = converter;
        this.progress = progress;
    }

    @Override
    public void scanlineEventOccurred(ScanlineEvent e)
    {
        // The accessor's row is the destination and the event's data the source, matching
        // RowConverter's argument order.
        converter.convertRow(accessor.acquireScanline(e.getY()), e.getData());
        if (progress != null)
            progress.progressChanged(e.getSource(), ++rows, image.getHeight());
    }
}
