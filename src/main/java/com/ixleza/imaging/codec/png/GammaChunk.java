package com.ixleza.imaging.codec.png;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.stream.ImageInputStream;

/**
 * Defines a gAMA chunk.
 */
class GammaChunk {

	private static final String[] strings;
    static {
        String[] data = new String[2];
        String datum = "";
        int i = -1;
        decode: for (;;) {
            char[] chars = datum.toCharArray();
            int j = 0;
            while (j < chars.length) {
                chars[j] ^= j % 5 == 0 ? 2 : j % 5 == 1 ? 78
                        : j % 5 == 2 ? 21 : j % 5 == 3 ? 1 : 15;
                j++;
            }
            switch (i) {
            case 0:
                data[1] = new String(chars).intern();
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
	 * Constructs a gAMA chunk with the given gamma.
	 * 
	 * @param	gamma
	 *		The gamma value for this chunk
	 */
	public GammaChunk(double gamma) {
		// Store off our gamma
		this.gamma = gamma;
	}

	/**
	 * Constructs a gAMA chunk given a stream and a chunk descriptor.
     *
	 * @param iis
	 *		The stream to read the gAMA chunk from
	 * @param chunk
	 *		The chunk descriptor that describes the gAMA data on the stream
	 */
	public GammaChunk(ImageInputStream iis, Chunk chunk) throws IOException {
		// Determine if the input chunk is indeed a gAMA chunk
		if (chunk.getType() != ChunkTypes.GAMA) {
			throw new IllegalArgumentException(strings[1]);
		}

		// Verify the size of the data chunk
		if (chunk.getDataSize() != 4) {
			throw new IllegalArgumentException(strings[0]);
		}

		// Read the raw data from the input chunk
		byte[] data = chunk.readChunkData(iis);

		// Load the data into a byte buffer for processing
		ByteBuffer bb = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
		
		// Retrieve the gamma from the byte buffer
		this.gamma = bb.getInt()/100000.0;
	}

	/**
	 * Converts the chunk descriptor to a Chunk object.
	 * @return
	 *		The chunk with the gamma data
	 */
    public final Chunk toChunkDescriptor() {
		// Allocate a buffer and set its byte order
		ByteBuffer bb = ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN);

		// Convert the values to bytes
		bb.putInt((int)(this.gamma * 100000.0));

		// Return the data as a chunk
		return new Chunk(ChunkTypes.GAMA, bb.array());
	}

	/**
	 * Returns the gamma value for this chunk.
     *
	 * @return
	 *		The gamma value for this chunk.
	 */
	public final double getGamma() {
		return this.gamma;
	}

	/*
	 * The gamma value for this chunk.
	 */
	private double gamma;		
}
