package com.ixleza.imaging.codec.bmp;

import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.codec.ScanlineEvent;
import com.ixleza.imaging.codec.ScanlineListener;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;
import javax.swing.event.EventListenerList;

/**
 * Writes the header, then the rows that the listeners supply, bottom row first.
 */
@AtalaInternal
public class BmpWriter {
	private BmpHeader _header;
    private EventListenerList listenerList = new EventListenerList();
    private static final String unsupportedMessage =
    "".intern();

    public BmpWriter(BmpHeader header,
                      ColorProfile profile,
                      PixelFormat pixelFormat, 
			          Dpi dpi, 
			          int width, 
			          int height, 
			          double gamma){
    	// The licence is checked at construction, so nothing is written without it.
    	ImagingProduct.checkLicense();
    	_header = header;
	}

    public BmpWriter(BmpHeader header,
                      ColorProfile profile,
                      PixelFormat pixelFormat, 
			          Dpi dpi, 
			          int width, 
			          int height, 
			          double gamma,
			          int compressionCode){
    	this(header, profile, pixelFormat, dpi, width, height, gamma);
	}

	public final BmpHeader getHeader() {
		return _header;
	}

    public final void encodeImage(ImageOutputStream output)
			throws IOException {

		// The header must go out before the pixels, since the file header's offsets point past it.
		writeHeader(output);
		writePixels(output);
		flushStream(output);
	}

	private final void writeHeader(ImageOutputStream output)
			throws IOException {

		_header.toStream(output);
	}

	private final void writePixels(ImageOutputStream output)
			throws IOException {

		// compression code 0 means uncompressed pixel data
		if (_header.getCompressionCode() == 0) {
			writeUncompressed(output);
		} else {
			// By this point the header has already been written to the stream.
			rejectCompressed(output);
		}
	}

	private final void writeUncompressed(ImageOutputStream outputStream)
			throws IOException {
		byte[] rowBuffer = new byte[rowStride()];
		// All rows are collected in memory and written to the output in one call.
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		ImageOutputStream buffer = new MemoryCacheImageOutputStream(os);

		// Bottom row first, matching the positive height that the header writes.
		for (int y = _header.getHeight() - 1; y >= 0; y--) {

			// Indicate to listeners that we're reading a scanline
			ScanlineEvent evt = new ScanlineEvent(this, y, rowBuffer);
			// The event carries rowBuffer itself. Whatever the listeners leave in it is written
			// for row y, and it is not cleared between rows.
			fireReadScanline(evt);

			writeScanline(rowBuffer, buffer);
		}
		// Without this flush, cached bytes would be missing from os.
		buffer.flush();
		outputStream.write(os.toByteArray());
	}

	private final void writeScanline(byte[] rowBuffer, ImageOutputStream buffer) throws IOException
	{
		buffer.write(rowBuffer, 0, rowBuffer.length);	
	}

	private final void rejectCompressed(ImageOutputStream output) {

			throw new UnsupportedOperationException(unsupportedMessage);
	}

	private final void flushStream(ImageOutputStream output)
			throws IOException {

		// This only flushes; the caller still owns and closes the stream.
		output.flush();
	}

	private final int rowStride() {

		return PixelFormatUtilities.rowStride(_header.getBitDepth(), _header.getWidth());
	}
	

    /**
     * Rebroadcast scanline events to registered listeners
     * @param evt the ScanlineEvent
     */ 
    protected void fireReadScanline(ScanlineEvent evt) {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            // The list holds alternating class and listener entries, so i steps through pairs.
            if (listeners[i] == ScanlineListener.class) {
                ((ScanlineListener)listeners[i+1]).scanlineEventOccurred(evt);
            }
        }
    }

    // These methods allow classes to register for codec specific event reporting

    /**
     * Add a ScanlineListener to this encoder
     * @param l the ScanlineListener to add
     */
    public final void addReadScanlineListener(ScanlineListener l) {
            listenerList.add(ScanlineListener.class, l);
    }

    /**
     * Remove a ScanlineListener from this encoder
     * @param l the ScanlineListener to remove
     */
    public final void removeReadScanlineListener(ScanlineListener l) {
            listenerList.remove(ScanlineListener.class, l);
    }
}
