package com.ixleza.imaging.codec.png;

import com.ixleza.products.AtalaInternal;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public class ImageHeader {

    private static final String[] strings;

    static {
            String[] data = new String[3];
            String datum = "";
            int i = -1;
            decode: for (;;) {
                    char[] chars = datum.toCharArray();
                    int j = 0;
                    while (j < chars.length) {
                            chars[j] ^= j % 5 == 0 ? 108 : j % 5 == 1 ? 103 : j % 5 == 2 ? 77 : j % 5 == 3 ? 117 : 13;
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
     * Creates an instance of the ImageHeader class with the specified parameters.
     * <p>
     * This is used when we are writing a new image to an output file. The values are
     * stored directly here which are then written to the corresponding
     * ImageOutputStream while writing into the actual PNG image.
     * </p>
     * 
     * @param width
     *		The width of the image in pixels.
     * @param height
     *		The height of the image in pixels.
     * @param bitDepth
     *		The bit depth of the image.
     * @param colorType
     *		The color type of the image.
     * @param compression
     *		The compression algorithm used.
     * @param filter
     *		The filter type used for encoding the image.
     * @param interlace
     *		The interlace type used for encoding the image.
     */
    public ImageHeader(int width, int height, int bitDepth,
                    ColorType colorType, CompressionType compression, FilterType filter,
                    InterlaceType interlace) {
            // This version creates an image header from a list of image properties.
            ImagingProduct.checkLicense();
            
            this.width = width;
            this.height = height;
            this.bitDepth = bitDepth;
            this.colorType = colorType;
            this.compression = compression;
            this.filter = filter;
            this.interlace = interlace;
    }

    /**
     * This is used when we are writing a new image to an output file. The values are
     * stored directly here which are then written to the corresponding
     * ImageOutputStream while writing into the actual PNG image.
     * 
     * @param width
     *		The width of the image
     * @param height
     *		The height of the image
     * @param bitDepth
     *		The bit depth of the image
     * @param colorType
     *		The color type of the image
     */
    public ImageHeader(int width, int height, int bitDepth,
                    ColorType colorType) {
            // This version calls the previous one with default values for the
            // compression, filter and interlace types.
            this(width, height, bitDepth, colorType, CompressionType.FLATE,
                            FilterType.ADAPTIVE, InterlaceType.NONE);
    }

    /**
     * This is constructor of the ImageHeader class. This is useful for assigning values
     * from the ImageInputStream to the corresponding variables in the ImageHeader Class
     * while reading from the PNG file.
     * 
     * @param iis
     *		The ImageInputStream from with the image is to be read
     * @param chunk
     *		The Chunk specifying the pointer to the location in the ImageInputStream
     *		at which the image has to read
     */
    public ImageHeader(ImageInputStream iis, Chunk chunk) throws IOException {
            // This version creates an image header from the IHDR chunk in the image
            ImagingProduct.checkLicense();

            // Determine if someone is dropping a null chunk at us
            if (chunk == null) {
                    throw new IllegalArgumentException(strings[1]);
            }

            // Determine if someone sent us a bogus chunk type (IHDR expected)
            if (chunk.getType() != ChunkTypes.IHDR) {
                    throw new IllegalArgumentException(strings[2]);
            }

            // Determine if the data size is a valid IHDR chunk size
            if (chunk.getDataSize() != 13) {
                    throw new IllegalArgumentException(strings[0]);
            }

            // Load the data into a byte buffer for processing
            ByteBuffer bb = ByteBuffer.wrap(chunk.readChunkData(iis)).order(ByteOrder.BIG_ENDIAN);

            // Read the four bytes associated with the width and height of the image
            this.width = bb.getInt();
            this.height = bb.getInt();
            
            // Read the bit depth of this image
            this.bitDepth = 0xFF & bb.get();

            // Read the color type for this image
            this.colorType = ColorType.fromInt(0xFF & bb.get());

            // Read the compression value for this image
            this.compression = CompressionType.fromInt(0xFF & bb.get());

            // Read the filter value for this image
            this.filter = FilterType.fromInt(0xFF & bb.get());

            // Read the interlace value for this image
            this.interlace = InterlaceType.fromInt(0xFF & bb.get());

            // Drop the data from the IHDR data chunk - we only need to retain the header information
            chunk.dropData();
    }

    /**
     * Converts the header to a chunk descriptor.
     * 
     * @return	Chunk
     *		The chunk with the data
     */
    public final Chunk toChunkDescriptor() {
            // Allocate a buffer and set its byte order
            ByteBuffer bb = ByteBuffer.allocate(13).order(ByteOrder.BIG_ENDIAN);

            // Convert the values to bytes
            bb.putInt(this.width).putInt(this.height);

            // Convert the bit depth
            bb.put((byte) this.bitDepth);

            // Add the color type to the buffer
            bb.put((byte) this.colorType.getValue());

            // Add the compression type to the buffer
            bb.put((byte) this.compression.getValue());

            // Add the filter type to the buffer
            bb.put((byte) this.filter.getValue());

            // Add the interlace type to the buffer
            bb.put((byte) this.interlace.getValue());

            // Return the data as an IHDR chunk
            return new Chunk(ChunkTypes.IHDR, bb.array());
    }

    /**
     * Returns the width of the image.
     * 
     * @return int
     *		The width of the image
     */
    public final int getWidth() {
            // Return the image's width
            return this.width;
    }

    /**
     * Returns the height of the image.
     * 
     * @return int
     *		The height of the image
     */
    public final int getHeight() {
            // Return the image's height
            return this.height;
    }

    /**
     * Returns the bit depth of the image.
     * 
     * @return int
     *		The bit depth of the image
     */
    public final int getBitDepth() {
            // Return the bit depth
            return this.bitDepth;
    }

    /**
     * Returns the color type of the image.
     * Returns an object of the ColorType enumeration
     * 
     * @return	ColorType
     *		The color type of the image
     */
    public final ColorType getColorType() {
            // Return the color type
            return this.colorType;
    }

    /**
     * Returns the compression type used by the image.
     * 
     * @return	CompressionType
     *		The image compression type
     */
    public final CompressionType getCompression() {
            // Return the compression type
            return this.compression;
    }

    /**
     * Returns the filter type used by the image.
     * Returns an object of the FilterType enumeration.
     * 
     * @return	FilterType
     *		The image filter type
     */
    public final FilterType getFilter() {
            // Return the filter type
            return this.filter;
    }

    /**
     * Returns the interlace type of the image.
     * Returns an object of the InterlaceType enumeration.
     * 
     * @return	InterlaceType
     *		The image interlace type 
     */
    public final InterlaceType getInterlace() {
            // Return the interlace type
            return this.interlace;
    }

    private int width;

    private int height;

    private int bitDepth;

    private ColorType colorType;

    private CompressionType compression;

    private FilterType filter;

    private InterlaceType interlace;
}
