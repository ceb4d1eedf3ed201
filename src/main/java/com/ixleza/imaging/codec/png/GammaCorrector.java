package com.ixleza.imaging.codec.png;

class GammaCorrector {

	private static final String[] strings;
    static {
        String[] data = new String[4];
        String datum = "";
        int i = -1;
        decode: for (;;) {
            char[] chars = datum.toCharArray();
            int j = 0;
            while (j < chars.length) {
                chars[j] ^= j % 5 == 0 ? 23 : j % 5 == 1 ? 122
                        : j % 5 == 2 ? 45 : j % 5 == 3 ? 60 : 77;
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
                datum = "";
                i = 2;
                break;

            case 2:
                data[3] = new String(chars).intern();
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

	public GammaCorrector(double gamma, double screenGamma,
			int bitDepth, ColorType colorType) {
		// Save off our index bit depth AND color type
		this.colorType = colorType;
		this.bitDepth = bitDepth;

		// Determine if this image needs gamma correction
		this.active = (colorType != ColorType.PALETTE)
				&& ((bitDepth == 8) || (bitDepth == 16));

		// If we are being asked to process a paletted image, we want to 
		// silently ignore the request
		if (!this.active) {
			return;
		}

		// Generate the look-up table for this gamma
		if (bitDepth == 8) {
			// For 8 bit images we output an 8 bit LUT
			this.lut8 = makeGammaTable(gamma, screenGamma);
		} else {
            if (bitDepth == 16) {
                this.lut16 = makeGammaTable16(gamma, screenGamma);
            } else {
                throw new IllegalArgumentException(strings[1]);
            }
		}
	}

	/**
	 * Create a lookup table that will gamma correct the input.
	 * @param	gamma
	 *		The gamma value
	 * @param	screenGamma
	 *		Gamma of the screen or display device
	 */
	private static byte[] makeGammaTable(double gamma, double screenGamma)
	{
		// This array will store the lookup table for the gamma
		byte[] lut = new byte[256];

		// This stores gamma to use when processing this image
		double finalGamma;

		// Determine the exponent to use to apply the gamma - if any
		if (gamma >  0.000001)
		{
			finalGamma = (1.0 / (gamma * screenGamma)); 
		}
		else
		{
			finalGamma = 1.0;
		}

		// For each position in our lookup table, we are going to pre-compute
		// the transformation
		for (int i = 0; i < 256; ++i)
		{
			lut[i] = (byte)(255.0 * Math.pow(((double)i) / 255.0, finalGamma) + 0.5);
		}

		// Return the populated lookup table
		return lut;
	}

	/**
	 * Create a 2D lookup table that will gamma correct the input.
	 * @param	gamma
	 *		The gamma value
	 * @param	screenGamma
	 *		Gamma of the screen or display device
	 * @return
	 *		The lookup table, or null if the gamma and the screen gamma are both 1.0
	 */
	private static int [][] makeGammaTable16(double gamma, double screenGamma)
	{
		// This array will store the lookup table for the gamma
		int [][] lut = new int[256][256];
		
		if(gamma == 1.0 && screenGamma == 1.0) {
			lut = null;
		} else {
			double finalGamma;
			
			// Determine the exponent to use to apply the gamma - if any
			if (gamma >  0.000001)
			{
				finalGamma = (1.0 / (gamma * screenGamma)); 
			}
			else
			{
				finalGamma = 1.0;
			}

			// The 16-bit table is built with the inverse exponent
			finalGamma = 1.0 / finalGamma;
			
			// This is the maximum 16-bit value that we will use when writing to 
			// the lookup table
			int max16Value = 65536;

			// This variable stores the next index that will be used when writing
			// values to the lookup table
			int currentIndex = 0;
			
			// Step through all of the possible 8-bit inputs
			for (int value = 0; value < 256; ++value)
			{
				// Compute an index into the table
				int maxIndex = (int)(max16Value * Math.pow((value + 0.5) / 256.0, finalGamma));

				// For all of the values from the current position in the table to
				// the new max, store the current value expanded to 16 bits
				for (; currentIndex <= maxIndex; ++currentIndex)
					lut[currentIndex & 0xFF][ (currentIndex >> 8) ] = (value << 8) | value;
			}

			// Values beyond the maximum index will be set to 0xFFFF
			for(; currentIndex < 256*256; currentIndex++) {
					int i = currentIndex & 0xFF;
					int j = (currentIndex >> 8);
					lut[i][j] = 0xffff;
			}
		}
		
		// Return the computed gamma table
		return lut;
	}

	public byte [] processRow(byte [] input) {
		if(rowBuffer == null)
			rowBuffer = new byte[input.length];
		else {
            if (rowBuffer.length != input.length) {
                throw new IllegalArgumentException(strings[2]);
            }
		}

		return processRow(input, rowBuffer);
	}

	public byte[] processRow(byte[] input, byte[] output) {
		// If we are 8 bit, and have an 8-bit lookup table
		if (this.bitDepth == 8 && this.lut8 != null) {
			// Process a row of data using the lookup table, returning the result 
			this.applyTable8(input, output);
	
			// Return the processed row
			return output;
		} else if (this.bitDepth != 8 && this.lut16 != null) {
			// Process a row of data using the lookup table, returning the result 
			this.applyTable16(input, output);
	
			// Return the processed row
			return output;
		}
	
		// If we did not have a lookup table, we simply return the
		// actual input array
		return input;
	}
	
	private void applyTable8(byte [] input, byte [] output) {
		int i;
		int index;

		switch(this.colorType) {
			// For grayscale, we simply apply the lookup table to every byte
			case GRAY:
			case RGB:
			// And for indexed we do the same
			case PALETTE:
				for (i = 0; i < input.length; ++i)
					{
						// Retrieve the value of the current byte
						index = input[i] & 0xFF;

						// Write the output sample
						output[i] = this.lut8[index];
					}
				break;
				// For grayscale with alpha we step through every other byte,
				// applying the lookup table and leaving the alpha samples untouched
			case GRAY_ALPHA:
				for (i = 0; i < input.length; i += 2)
					{
						// Retrieve the value of the current byte
						index = input[i] & 0xFF;
						// Write the processed sample
						output[i] = this.lut8[index];
						// Write the unpcocessed sample
						output[i + 1] = input[i + 1];
					}
				break;
				// For this color type we apply the table to three of every four
				// samples, copying the fourth (alpha) sample
			case RGBA:
				for (i = 0; i < input.length; ++i)
					{
						// Skip the fourth byte of every 4 byte value
						if ((i & 3) != 3)
						{
							// Retrieve the value of the current byte
							index = input[i] & 0xFF;
							// Write the processed sample
							output[i] = this.lut8[index];
						}
						else
						{
							// Write the alpha to the output
							output[i] = input[i];
						}
					}
				break;
				// If we have a color type we don't recognize, we have invalid data ...
			default:
				throw new IllegalArgumentException(strings[3]);
		}
	}
	
	private void applyTable16(byte [] input, byte [] output) {
		int i;
		
		switch(this.colorType) {
			// For grayscale, we simply apply the lookup table to every sample
			case GRAY:
			case RGB:
			// And for indexed we do the same
			case PALETTE:
				for (i = 0; i < (input.length / 2); ++i)
				{
					// Retrieve the value of the current byte
					int msb = (input[2*i + 0] & 0xFF);
					// Retrieve the value of the current byte
					int lsb = (input[2*i + 1] & 0xFF);
	
					// Write the output sample
					this.writeSample16(output, i, this.lut16[lsb][msb]);
				}
				break;
				// For grayscale with alpha we step through every other sample,
				// applying the lookup table and leaving the alpha samples untouched
			case GRAY_ALPHA:
				for (i = 0; i < (input.length / 2); i += 2)
				{
					// Retrieve the value of the current byte
					int msb = (input[2*i + 0] & 0xFF);
					// Retrieve the value of the current byte
					int lsb = (input[2*i + 1] & 0xFF);

					// Write the processed gray level sample
					this.writeSample16(output, i, this.lut16[lsb][msb]);
					
					// Write the alpha level sample
					this.writeSample16(output, i + 1, this.readSample16(input, i + 1));						
				}
				break;
				// For this color type we apply the table to three of every four
				// samples, copying the fourth (alpha) sample
			case RGBA:
				for (i = 0; i < (input.length / 2); ++i)
				{
					// Skip the fourth sample of every 4 sample value
					if ((i & 3) != 3)
					{
						// Retrieve the value of the current byte
						int msb = (input[2*i + 0] & 0xFF);
						// Retrieve the value of the current byte
						int lsb = (input[2*i + 1] & 0xFF);

						// Write the output sample
						this.writeSample16(output, i, this.lut16[lsb][msb]);
					}
					else
					{
						// Write the alpha to the output
						this.writeSample16(output, i, this.readSample16(input, i));
					}
				}
				break;
			// If we have a color type we don't recognize, we have invalid data ...
			default:
				throw new IllegalArgumentException(strings[0]);
		}
	}
	
	private int readSample16(byte [] data, int index) {
		int msb = (data[2*index] & 0xFF);
		int lsb = (data[2*index + 1] & 0xFF);

		int result = (msb << 8) | lsb;
		return result;
	}
	
	private void writeSample16(byte [] buffer, int index, int val) {
		int msb = (val >> 8) & 0xff;
		int lsb = val & 0xff;

		buffer[2*index] = (byte)msb;
		buffer[2*index + 1] = (byte)lsb;
	}

	/** The lookup table to be used for gamma correction when processing 8-bit 
	 * samples. */
	byte [] lut8;
	
	/** The lookup table to be used for gamma correction when processing 16-bit 
	 * samples. */
	int [][] lut16;
	
	/** Indicates whether gamma correction needs to be done on the defined image. */
	boolean active;
	
	int bitDepth;
	
	ColorType colorType;
	
	byte [] rowBuffer;
}
