/*
 * Decodes 4-bit run-length-encoded BMP pixel data, one scanline per call, from marker and value
 * byte pairs in the stream. Each call expands runs into a buffer that holds one nibble per byte,
 * then packs the nibble pairs into the caller's scanline. The fields rowsDecoded, runEnd and
 * pendingPos carry state between calls, so delta and end-of-bitmap escapes can reach across
 * scanlines; calls must therefore come once per row, in stream order.
 */
package com.ixleza.imaging.codec.bmp;

import com.ixleza.imaging.codec.CodecException;

import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.stream.ImageInputStream;

class Rle4Decoder {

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
	private byte[] row;
	/**
	 * Holds the packed bytes of one literal run; 255 nibbles need at most 128 bytes.
	 */
	private byte[] runBuffer = new byte[256];
	private ImageInputStream input;
	/**
	 * Row count that the skipping calls advance to after a delta escape with a vertical offset.
	 */
	private int runEnd = 0;
	/**
	 * Nibble position at which the next decoded row starts, set by a delta escape.
	 */
	private int pendingPos = 0;

	public Rle4Decoder(ImageInputStream input,
			int width,
			int height) {

		if (input == null) {
			throw new IllegalArgumentException(messages[4]);
		}

		this.input = input;
		this.width = width;
		this.height = height;
		
		// alloc a buffer so we can aggregate the two nibbles on each packed byte and just copy the
		// final results (one byte of packed nibbles => 2 bytes of nibbles)
		row = new byte [width * 2];
	}

	public void decodeNextScanline(byte[] scanline) 
		throws IOException {

		// A call for a row covered by a vertical delta only counts that row and leaves the
		// scanline untouched.
		if (rowsDecoded < runEnd) {
			rowsDecoded ++;
			return;
		}

		// After end-of-bitmap, or once all rows are counted, calls return without writing
		// anything.
		if (rowsDecoded >= height) {
			return;
		}

		int marker;
		int runValue;
		int pos = pendingPos;
		
		pendingPos = 0;
		
		// Cleared for each row, so nibbles that no run covers decode as zero.
		Arrays.fill(row, (byte) 0);
		while (pos <= width * 2) {
			try {
				marker = input.readUnsignedByte();
				runValue = input.readUnsignedByte();
	
				if (marker == 0) {
					switch(runValue) {
					case 0:
						rowsDecoded++;
						packNibbles(scanline, pos);
						return;
					case 1:
						rowsDecoded = height;
						packNibbles(scanline, pos);
						return;
					case 2:
						int deltaX = input.readUnsignedByte();
						int deltaY = input.readUnsignedByte();
						// With deltaY 2 at row r, runEnd becomes r+2 and this call returns row r;
						// the next call only raises the count to r+2; the call after that resumes
						// at position pos+deltaX.
						if (deltaY > 0) {
							runEnd = rowsDecoded + deltaY;
							pendingPos = pos + deltaX;
							rowsDecoded++;
							packNibbles(scanline, pos);
							return;
						}
						pos += deltaX;
						continue;
					default:
						// runValue counts nibbles, rounded up to whole bytes: 5 nibbles need 2+1 =
						// 3 bytes.
						int bytenum = (runValue >> 1) +
									((runValue & 1) != 0 ? 1 : 0);
						int got = input.read(runBuffer, 0, bytenum);
						if (got != bytenum) {
							throw new CodecException(messages[2]);
						}
						if ((got & 1) != 0) {
							// skip the padding byte
							input.readByte();
						}

						if (runValue + pos > width * 2) {
							throw new CodecException(messages[3]);
						}
							// The nibbles take the high half of each source byte first, then the
							// low half.
							for (int i = 0; i < runValue; ++i) {
							if ((i & 1) != 0) {
								row[pos + i] = (byte)(runBuffer[i >> 1] & 0x0f);
							} else {
								row[pos + i] = (byte)((runBuffer[i >> 1] >> 4) & 0x0f);
							}
						}
						pos += runValue;
						continue;
					}
				} else {
					if (pos + marker > width * 2) {
						throw new CodecException(messages[1]);
					}
					// In an encoded run, marker nibbles alternate between runValue's high and low
					// halves: marker 3 with value 0xAB gives A, B, A.
					for (int i = 0; i < marker; ++i) {
						if ((i & 1) != 0) {
							row[pos + i] = (byte)(runValue & 0x0f);
						} else {
							row[pos + i] = (byte)((runValue >> 4) & 0x0f);
						}
					}
					pos += marker;
				}
			}
			catch (EOFException ex) {
				throw new CodecException(messages[0]);
			}
		}
  	    packNibbles(scanline, pos);
	}
	
	/**
	 * Puts row[i] in the high nibble and row[i+1] in the low nibble, so A,B becomes 0xAB; packing
	 * stops at nibbleCount, at the end of the row or at the end of the scanline.
	 */
	private void packNibbles(byte[] data, int nibbleCount)
	{
		int out = 0;
		// pack pairs of nibbles from the row buffer into bytes
		for (int i = 0; i < nibbleCount && i + 1 < row.length && out < data.length; i+=2)
		{
			data[out++] = (byte)(row[i]<<4|row[i+1]);
		}
	}
	
	
}
