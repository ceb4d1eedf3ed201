/*
 * Decodes 8-bit run-length-encoded BMP pixel data, one scanline per call, writing the bytes
 * straight into the caller's scanline. The fields rowsDecoded, runEnd and pendingPos persist
 * between calls, so delta and end-of-bitmap escapes reach across rows and calls must follow row
 * order.
 */
package com.ixleza.imaging.codec.bmp;

import com.ixleza.imaging.codec.CodecException;

import java.io.EOFException;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

class Rle8Decoder {
	
    private static final String[] messages =
        new String[] {
            "".intern(),
            "".intern(),
            "".intern(),
            "".intern(),
            "".intern()
    };

	private int rowsDecoded = 0;
	private int width;
	private int height;
	
	private byte[] runBuffer = new byte[256];
	private ImageInputStream input;
	private int runEnd = 0;
	private int pendingPos = 0;

	public Rle8Decoder(ImageInputStream input,
			int width,
			int height) {

		if (input == null) {
			throw new IllegalArgumentException(messages[0]);
		}

		this.input = input;
		this.width = width;
		this.height = height;

	}

	public void decodeNextScanline(byte[] scanline) 
		throws IOException {

		// Rows skipped by a vertical delta only advance the count; the scanline keeps its earlier
		// contents.
		if (rowsDecoded < runEnd) {
			rowsDecoded ++;
			return;
		}

		if (rowsDecoded >= height) {
			return;
		}

		int marker;
		int runValue;
		int pos = pendingPos;
		pendingPos = 0;
		
		// Pixels that no run reaches keep whatever the caller's buffer already held.
		while (pos <= width) {
			try {
				marker = input.readUnsignedByte();
				runValue = input.readUnsignedByte();
	
				if (marker == 0) {
					switch(runValue) {
					case 0:
						rowsDecoded++;
						return;
					case 1:
						rowsDecoded = height;
						return;
					case 2:
						int deltaX = input.readUnsignedByte();
						int deltaY = input.readUnsignedByte();
						if (deltaY > 0) {
							// With deltaY 3 at row r, this call returns row r, the next two calls
							// only count rows, and decoding then resumes at column pos+deltaX.
							runEnd = rowsDecoded + deltaY;
							pendingPos = pos + deltaX;
							rowsDecoded++;
							return;
						}
						pos += deltaX;
						continue;
					default:
						// A literal run copies runValue bytes as they are; the stream pads the run
						// to an even byte count.
						int got = input.read(runBuffer, 0, runValue);
						if (got != runValue) {
							throw new CodecException(messages[1]);
						}
						if ((got & 1) != 0) {
							// skip the padding byte
							input.readByte();
						}

						if (got + pos > width) {
							throw new CodecException(messages[4]);
						}
						
						System.arraycopy(runBuffer, 0, scanline, pos, got);
						pos += got;
						continue;
					}
				} else {
					// An encoded run writes marker copies of the byte runValue.
					if (pos + marker > width) {
						throw new CodecException(messages[2]);
					}
					
					for (int i = 0; i < marker; ++i) {
						scanline[pos + i] = (byte) runValue;
					}
					pos += marker;
				}
			}
			catch (EOFException ex) {
				throw new CodecException(messages[3]);
			}
		}
	}
}
