package com.ixleza.imaging;

import com.ixleza.products.AtalaInternal;

import java.util.HashMap;

/**
 * Utility class with methods for common operations required for manipulation
 * pixel formats and the data in AtalaImages.
 */
public final class PixelFormatUtilities {

    private static int colorFlag = 0x01;

    private static int grayFlag = 0x02;

    private static int multiByteFlag = 0x04;

    private static int alphaFlag = 0x08;

    private static int colorMappedFlag = 0x10;

    private static HashMap<PixelFormat, PixelFormatInfo> formatInfos;

    static {
        formatInfos = new HashMap<PixelFormat, PixelFormatInfo>();

        formatInfos.put(PixelFormat.PIXEL_16BPP_GRAYSCALE, new PixelFormatInfo(16, 1, 16, grayFlag | multiByteFlag));

        formatInfos.put(PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA, new PixelFormatInfo(16, 2, 8, grayFlag | alphaFlag));

        formatInfos.put(PixelFormat.PIXEL_1BPP_INDEXED, new PixelFormatInfo(1, 1, 1, colorMappedFlag));

        formatInfos.put(PixelFormat.PIXEL_24BPP_BGR, new PixelFormatInfo(24, 3, 8, colorFlag));

        formatInfos.put(PixelFormat.PIXEL_32BPP_BGR, new PixelFormatInfo(32, 3, 8, colorFlag));

        formatInfos.put(PixelFormat.PIXEL_32BPP_BGRA, new PixelFormatInfo(32, 4, 8, colorFlag | alphaFlag));

        formatInfos.put(PixelFormat.PIXEL_32BPP_CMYK, new PixelFormatInfo(32, 4, 8, colorFlag));

        formatInfos.put(PixelFormat.PIXEL_48BPP_BGR, new PixelFormatInfo(48, 3, 16, colorFlag | multiByteFlag));

        formatInfos.put(PixelFormat.PIXEL_4BPP_INDEXED, new PixelFormatInfo(4, 1, 4, colorMappedFlag));

        formatInfos.put(PixelFormat.PIXEL_64BPP_BGRA, new PixelFormatInfo(64, 4, 16, colorFlag | alphaFlag
                | multiByteFlag));

        formatInfos.put(PixelFormat.PIXEL_8BPP_GRAYSCALE, new PixelFormatInfo(8, 1, 8, grayFlag));

        formatInfos.put(PixelFormat.PIXEL_8BPP_INDEXED, new PixelFormatInfo(8, 1, 8, colorMappedFlag));
    }

    private static PixelFormatInfo getInfo(PixelFormat format) {
        PixelFormatInfo info = formatInfos.get(format);
        if (info == null)
            throw new IllegalArgumentException();
        return info;
    }

    /**
     * Determines whether a specified PixelFormat uses color information.
     *
     * @param format the PixelFormat to check.
     * @return true if the format uses color information, false otherwise.
     */
    public static boolean isColor(PixelFormat format) {
        return (getInfo(format).Flags & colorFlag) != 0;
    }

    /**
     * Determines whether a specified PixelFormat uses grayscale information.
     *
     * @param format the PixelFormat to check.
     * @return true if the format uses grayscale information, false otherwise.
     */
    public static boolean isGray(PixelFormat format) {
        return (getInfo(format).Flags & grayFlag) != 0;
    }

    /**
     * Determines whether a specified PixelFormat uses color mapping.
     *
     * @param format the PixelFormat to check.
     * @return true if the format uses color maps, false otherwise.
     */
    public static boolean isColorMapped(PixelFormat format) {
        return (getInfo(format).Flags & colorMappedFlag) != 0;
    }

    /**
     * Determines whether a specified PixelFormat uses multibyte color values.
     *
     * @param format the PixelFormat to check.
     * @return true if the format uses multibyte color values, false otherwise.
     */
    public static boolean isMultiByte(PixelFormat format) {
        return (getInfo(format).Flags & multiByteFlag) != 0;
    }

    /**
     * Determines whether a specified PixelFormat has an alpha component.
     *
     * @param format the PixelFormat to check.
     * @return true if the format has an alpha component, false otherwise.
     */
    public static boolean hasAlpha(PixelFormat format) {
        return (getInfo(format).Flags & alphaFlag) != 0;
    }

    /**
     * Determines whether a specified PixelFormat is continuous (not color
     * mapped).
     *
     * @param format the PixelFormat to check.
     * @return true if the format is continuous, false otherwise.
     */
    public static boolean isContinuous(PixelFormat format) {
        return !isColorMapped(format);
    }

    /**
     * Determines whether the format specifies RGB pixels. A RGB
     * pixel format is a specific kind of a color pixel format.
     * See {@link #isColor}
     *
     * @param format the pixel format to check
     * @return true if the format specifies RGB pixels.
     */
    public static boolean isRGBColor(PixelFormat format) {
        if (isColor(format) && isContinuous(format) && format != PixelFormat.PIXEL_32BPP_CMYK) {
            return true;
        }
        return false;
    }

    /**
     * Gets the number of bits per pixel for a specified PixelFormat. This is a
     * straightforward lookup without in-depth calculation.
     *
     * @param format the PixelFormat on which to operate.
     * @return an integer specifying the number of bits per pixel.
     */
    public static int bitsPerPixel(PixelFormat format) {
        return getInfo(format).BitsPerPixel;
    }

    /**
     * Gets the number of channels per pixel for a specified PixelFormat. This is
     * a straightforward lookup without in-depth calculation.
     *
     * @param format the PixelFormat on which to operate.
     * @return an integer specifying the number of channels per pixel.
     */
    public static int channelsPerPixel(PixelFormat format) {
        return getInfo(format).ChannelsPerPixel;
    }

    /**
     * Gets the number of bits per channel for a specified PixelFormat. This is a
     * straightforward lookup without in-depth calculation.
     *
     * @param format the PixelFormat on which to operate.
     * @return an integer specifying the number of bits per channel.
     */
    public static int bitsPerChannel(PixelFormat format) {
        return getInfo(format).BitsPerChannel;
    }

    /**
     * Returns the row width, padded to the correct byte alignment.
     *
     * @param bpp input bits per pixel
     * @param width the width of the image
     * @param byteAlignment the byte alignment for each row
     * @return the padded row width
     *
     */
    @AtalaInternal
    public static int paddedRowWidth(int bpp,
                                     int width,
                                     int byteAlignment) {
        if (byteAlignment == 0) {
            throw new IllegalArgumentException(messages[13]);
        }
        int bitAlignment = byteAlignment * 8;
        return ((bpp * width + bitAlignment - 1) / bitAlignment) * byteAlignment;
    }

    /**
     * Returns the recommended rowstride for a specified PixelFormat and width,
     * based on 4 byte boundaries. This can be useful for accessing image data
     * through the getData and getData8 methods.
     *
     * @param format the PixelFormat of the image in question.
     * @param width the width of the image in question.
     * @return an integer specifying the recommended rowstride.
     */
    public static int rowStride(PixelFormat format, int width) {
        return paddedRowWidth(bitsPerPixel(format), width, 4);
    }

    /**
     * Returns the rowstride for a specified width aligned to 4 byte boundaries.
     *
     * @param bpp the bits per pixel.
     * @param width the width of the image in question.
     * @return an integer specifying the recommended rowstride.
     */
    public static int rowStride(int bpp, int width) {
        return paddedRowWidth(bpp, width, 4);
    }

    /**
     * Gets the size in bytes of an image given a specified PixelFormat, width,
     * and height. This size reflects the physical size of the memory required
     * to store an image buffer without compression and the addition pad bytes
     * as a result of byte alignment.
     *
     * @param format the PixelFormat of the image.
     * @param width the width of the image.
     * @param height the height of the image.
     * @return an int indicating the size in bytes.
     */
    public static int imageSize(PixelFormat format, int width, int height) {
        return rowStride(format, width) * height;
    }

    /**
     * Gets the PixelFormat that corresponds to the passed bitsPerPixel.
     *
     * @param bitsPerPixel the integer value of bits per pixel.
     * @return a PixelFormat that corresponds to the bitsPerPixel.
     */
    @AtalaInternal
    public static PixelFormat pixelFormatFromBitsPerPixel(int bitsPerPixel) {
        PixelFormat pixelFormat = PixelFormat.PIXEL_24BPP_BGR;
        switch (bitsPerPixel) {
         case 1:
             pixelFormat = PixelFormat.PIXEL_1BPP_INDEXED;
             break;
         case 4:
             pixelFormat = PixelFormat.PIXEL_4BPP_INDEXED;
             break;
         case 8:
             pixelFormat = PixelFormat.PIXEL_8BPP_INDEXED;
             break;
         case 24:
             pixelFormat = PixelFormat.PIXEL_24BPP_BGR;
             break;
         case 32:
             pixelFormat = PixelFormat.PIXEL_32BPP_BGR;
             break;
        default:
            throw new IllegalArgumentException();
        }
        return pixelFormat;
    }

    /**
     * Gets the "friendly" name of the specified PixelFormat.
     *
     * {@prodinternal}
     * @param format the PixelFormat for which to get a name.
     * @return a String denoting the name.
     */
    @AtalaInternal
    public static final String getFriendlyName(PixelFormat format) {
        switch (format) {
        case PIXEL_16BPP_GRAYSCALE:
            return messages[6];
        case PIXEL_16BPP_GRAYSCALE_ALPHA:
            return messages[1];
        case PIXEL_1BPP_INDEXED:
            return messages[11];
        case PIXEL_24BPP_BGR:
            return messages[3];
        case PIXEL_32BPP_BGR:
            return messages[8];
        case PIXEL_32BPP_BGRA:
            return messages[9];
        case PIXEL_32BPP_CMYK:
            return messages[12];
        case PIXEL_48BPP_BGR:
            return messages[4];
        case PIXEL_4BPP_INDEXED:
            return messages[7];
        case PIXEL_64BPP_BGRA:
            return messages[5];
        case PIXEL_8BPP_GRAYSCALE:
            return messages[10];
        case PIXEL_8BPP_INDEXED:
            return messages[0];
        default:
            throw new IllegalArgumentException(messages[2]);
        }
    }

    /*
     * Restores an encoded message by XOR-ing each character with a
     * rotating five-value key.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 22;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] messages = new String[] {
            decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""),
            decode(""), decode("")
    };
}
