/*
 * Serves an encoder's row requests. Each event names a row, and that row's bytes are copied from
 * the image's pixel accessor into the event's buffer, then the progress handler is told.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.memory.PixelAccessor;

/** Fills the row an encoder asks for from the image's memory, and reports the rows done. */
class EncodeScanlineListener implements ScanlineListener
{
    private final AtalaImage image;
    private final PixelAccessor accessor;
    private final ProgressEventHandler progress;
    private int rows;

    EncodeScanlineListener(AtalaImage image, PixelAccessor accessor, ProgressEventHandler progress)
    {
        this.image = image;
        this.accessor = accessor;
        this.progress = progress;
    }

    @Override
    public void scanlineEventOccurred(ScanlineEvent e)
    {
        byte[] row = accessor.acquireScanline(e.getY());
        // Copies only the shorter length, so a buffer of another size neither overflows nor is
        // read past the row.
        System.arraycopy(row, 0, e.getData(), 0, Math.min(row.length, e.getData().length));
        // rows counts events, not distinct rows, so a row asked for twice is counted twice.
        if (progress != null)
            progress.progressChanged(e.getSource(), ++rows, image.getHeight());
    }
}
