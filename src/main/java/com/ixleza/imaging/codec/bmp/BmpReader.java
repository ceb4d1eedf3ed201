/*
 * Reads a BMP's header when the reader is built, remembering where the BMP began in the stream. On
 * decodeImage it walks the pixel data one row at a time. Uncompressed rows are read from the
 * stream as they are, while RLE8 or RLE4 rows come from the decoder that matches the header's
 * compression code. One row array is refilled for every row and passed to every registered
 * listener in turn.
 */
package com.ixleza.imaging.codec.bmp;

import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.codec.ScanlineEvent;
import com.ixleza.imaging.codec.ScanlineListener;

import java.io.IOException;
import java.util.Arrays;

import javax.imageio.stream.ImageInputStream;
import javax.swing.event.EventListenerList;

/**
 * Reads a BMP: the header when made, the rows on {@link #decodeImage()}, each handed to the listeners
 * with its image row number (top row 0). RLE8 and RLE4 rows are expanded to uncompressed rows.
 */
public class BmpReader
{
    private final ImageInputStream input;
    private final long start;
    private final BmpHeader header;
    private final EventListenerList listenerList = new EventListenerList();

    public BmpReader(ImageInputStream input) throws IOException
    {
        this.input = input;
        // The header's data offset counts from the start of the BMP, so it is added to this
        // position rather than to stream position 0.
        start = input.getStreamPosition();
        header = new BmpHeader(input);
    }

    public final BmpHeader getHeader()
    {
        return header;
    }

    public final void addScanlineReadListener(ScanlineListener l)
    {
        listenerList.add(ScanlineListener.class, l);
    }

    public final void decodeImage() throws IOException
    {
        int width = header.getWidth();
        int height = Math.abs(header.getHeight());
        // The row length in bytes comes from rowStride for the bit depth and width. The RLE
        // decoders fill a buffer of this same length.
        byte[] row = new byte[PixelFormatUtilities.rowStride(header.getBitDepth(), width)];
        input.seek(start + header.getDataOffset());
        Rle8Decoder rle8 = header.getCompressionCode() == 1 ? new Rle8Decoder(input, width, height) : null;
        Rle4Decoder rle4 = header.getCompressionCode() == 2 ? new Rle4Decoder(input, width, height) : null;
        for (int i = 0; i < height; i++)
        {
            if (rle8 != null || rle4 != null)
            {
                // pixels an RLE row skips stay 0
                Arrays.fill(row, (byte)0);
                if (rle8 != null)
                    rle8.decodeNextScanline(row);
                else
                    rle4.decodeNextScanline(row);
            }
            else
                input.readFully(row);
            // Bottom-up files (positive height) store the image's last row first, so stream row i
            // becomes image row height-1-i. For example, with height 4 the first row read is row
            // 3. Top-down files keep i.
            ScanlineEvent e = new ScanlineEvent(this, header.getHeight() > 0 ? height - 1 - i : i, row);
            for (ScanlineListener l : listenerList.getListeners(ScanlineListener.class))
                l.scanlineEventOccurred(e);
        }
    }
}
