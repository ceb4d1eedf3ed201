package com.ixleza.imaging.codec.png;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
  * A class for handling a data chunk.
  */
class Chunk {

    private static final String[] strings;
    static {
        String[] data = new String[3];
        String datum = "";
        int i = -1;
        decode: for (;;) {
            char[] chars = datum.toCharArray();
            int j = 0;
            while (j < chars.length) {
                chars[j] ^= j % 5 == 0 ? 28 : j % 5 == 1 ? 121
                        : j % 5 == 2 ? 90 : j % 5 == 3 ? 6 : 71;
                j++;
            }
            switch (i) {
            case 0:
                data[1] = new String(chars).intern();
                datum = "";
                i = 1;
                break;

            case 1:
                data[2] = new String(chars).intern();
                break decode;

            default:
                data[0] = new String(chars).intern();
                datum = "";
                i = 0;
                break;
            }
        }
        strings = data;
    }

	/**
	 * Constructs a data chunk from an array of bytes.
	 * 
	 * @param type
	 *		the type of data chunk
	 * @param data
	 *		The data that makes up this chunk
	 */
	public Chunk(int type, byte[] data) {
		// Set all of our class fields
		this.data = data;
		this.dataSize = data.length;
		this.type = type;
		this.crc = Crc.getCrc(this.type, this.data);
	}

	/**
	 * Constructs a chunk from an image input stream.
	 * 
	 * @param iis
	 *		The image input stream to read this chunk from
	 */
	public Chunk(ImageInputStream iis) throws IOException {

		// Record the position of the chunk within the PNG stream
		this.position = iis.getStreamPosition();

		// The four bytes of this section define the size of the data protion
		this.dataSize = iis.readInt();

		// The length field is limited to 2^31-1, so a negative value is invalid
		if (this.dataSize < 0) {
			throw new IOException("Invalid chunk length: " + this.dataSize);
		}

		// Define the next type
		this.type = iis.readInt();

		// Record the offset to the data of this section
		this.dataPosition = iis.getStreamPosition();

		// We may be dealing with a truncated PNG file - if an IDAT chunk runs
		// past the end of the stream, use the data that remains and do not
		// read a CRC
		if (dataPosition + dataSize > iis.length()) {
			// IDAT
			if (type == ChunkTypes.IDAT) {
				dataSize = (int)(iis.length() - dataPosition);
				crc = 0;
				return;
			}
		}

		// IEND
		if (type == ChunkTypes.IEND) {

			// The chunk has no data, so its CRC follows the type
			crc = iis.readInt();
		} else {

			// Next we move the data to this chunk's CRC
			iis.seek(dataPosition + dataSize);
			crc = iis.readInt();
		}
	}

	/**
	 * Writes the chunk to the specified output stream.
	 * 
	 * @param ios
	 *		The stream to write to
	 */
	public final void toStream(ImageOutputStream ios) throws IOException {

		// Write the size of the chunk
		ios.writeInt(this.dataSize);

		// Write the type of the chunk
		ios.writeInt(this.type);

		// Write the actual data
		ios.write(this.data, 0, this.dataSize);

		// Write the CRC check sum
		ios.writeInt(this.crc);

		// Drop the buffer for the data
		this.dropData();
	}

	/**
	 * Creates a chunk structure from serialized binary data residing on a
	 * stream.
	 * 
	 * @param iis
	 *		The stream containing the binary data of the chunk
	 * @return
	 *		Returns the chunk whose data occupies the stream, or null at the
	 *		end of the stream
	 */
	public static Chunk fromStream(ImageInputStream iis) throws IOException {
		// Verify we have a section to load
		if (iis.getStreamPosition() >= iis.length()) {
			return null;
		}

        // Construct the chunk
		return new Chunk(iis);
	}

	/**
	 * Returns the chunk type.
     *
	 * @return
	 *		Returns the chunk type
	 */
	public final int getType() {
		return this.type;
	}

	/**
	 * Returns true if the chunk type is a type defined in the PNG 
     * specification.
     *
	 * @return
	 *		Returns true if the chunk type is defined in the PNG specification
	 */
	public final boolean isStandardType() {
		return ChunkTypes.isStandardChunkType(this.type);
	}

	/**
	 * Returns the file position of the chunk.
     *
	 * @return
	 *		Returns the file position of the chunk
	 */
	public final long getPosition() {
		return this.position;
	}

	/**
	 * Returns the file position of the data.
     *
	 * @return
	 *		Returns the file position of the data
	 */
	public final long getDataPosition() {
		return this.dataPosition;
	}

	/**
	 * Returns the size of the data in bytes.
     *
	 * @return
	 *		Returns the size of the data in bytes
	 */
	public final int getDataSize() {
		return this.dataSize;
	}

	/**
	 * Returns the CRC of the chunk.
	 * 
	 * @return
	 *		The CRC check sum of the chunk
	 */
	public final int getCrc() {
		return this.crc;
	}

	/**
	 * Reads the data portion of the data and returns it. If the CRC parameter 
	 * is true this class will verify the checksum of the data before returning 
	 * the data.
	 * 
	 * @param iis
	 *		The stream to read the data from
	 * @param verifyCrc
	 *		True if the checksum should be verified
	 * @return
	 *		Returns the data of the node
	 */
	public byte[] readChunkData(ImageInputStream iis, boolean verifyCrc) throws IOException {

		// Immediately return the data if it already exists
		if (this.data != null) {
			return this.data;
		}

		// This stores the buffer for the data
		byte[] data = null;

		// The only way there can be data is if the data size is greater than
		// zero
		if (this.dataSize > 0) {
			// Verify that the stream holds all of the data before allocating
			long streamLength = iis.length();
			if (streamLength >= 0 && this.dataPosition + this.dataSize > streamLength) {
				throw new IOException(strings[1] + this.dataSize + strings[0] + ChunkTypes.toString(this.type));
			}

			// Position the image stream
			iis.seek(this.dataPosition);

			// Create a buffer to store the data
			data = new byte[this.dataSize];

			// Read the data
			int bytesRead = iis.read(data, 0, this.dataSize);

			// Verify that we have all of the data
			if (bytesRead != this.dataSize) {
				throw new IOException(strings[1] + this.dataSize + strings[0] + ChunkTypes.toString(this.type));
			}
		}
		
		// Determine if we are going to verify the CRC or not
		if (verifyCrc) {
			// Verify the CRC
			int dataCrc = Crc.getCrc(this.type, data);

			// Verify the CRC checksum
			if (dataCrc != this.crc) {
				throw new IOException(strings[2]);
			}
		}

		// Cache the data
		this.data = data;

		// Return the byte array
		return data;
	}


	/**
	 * Reads the data portion of the data and returns it.
	 * 
	 * @param iis
	 *		The stream to read the data from
	 * @return
	 *		Returns the data of the node
	 */
	public byte[] readChunkData(ImageInputStream iis) throws IOException {
		// Read the chunk data and return it without CRC verification
		return this.readChunkData(iis, false);
	}

	/**
	 * Removes the reference to the data, enabling the Garbage Collector to
	 * reclaim the memory.
	 */
	public void dropData() {
		// Finalize the reference to the data so the GC can reclaim this memory
		this.data = null;
	}

	/**
	 * The file position of this chunk.
	 */
	long position;

	/**
	 * The file position of data for this chunk.
	 */
	long dataPosition;

	/**
	 * The size of the data.
	 */
	int dataSize;

	/**
	 * The chunk type.
	 */
	int type;

	/**
	 * The data of the chunk.
	 */
	private byte[] data;

	/**
	 * The checksum of the chunk.
	 */
	int crc;
}
