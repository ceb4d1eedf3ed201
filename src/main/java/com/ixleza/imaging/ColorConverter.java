package com.ixleza.imaging;

/**
 * This class converts color and gray color values from one format to another.
 */
public class ColorConverter {
    /*
     * Scales the value by applying the mask and then bit shifting by the shift
     * value resulting in a positive integer. Then fits the value in the range
     * 0 to 65535.
     */
    private static int scaleChannel(int value, int mask, int shift) {
        int channel = (value & mask) >>> shift;
        if (channel == 255) {
            return 65535;
        }
        return (int) (65535f * (channel / 255f));
    }

    /**
     * Converts a 2 byte color channel value to an equivalent 1 byte color
     * channel value.
     *
     * @param channel the channel value as a 2 byte short
     * @return the channel value as a one byte byte
     */
    public static byte twoByteValueToColorValue(short channel) {
        return (byte) (255f * ((channel & 0xffff) / 65535f));
    }

    /**
     * Gets the value of the specified bit from the specified integer. The
     * 0-based index is relative to the least significant bit.
     */
    public static boolean getBit(int value, int bit) {
        return (1 & (value >> bit)) == 1;
    }

    /**
     * Converts the Color to the equivalent 2-byte RGB(A) values, scaling each
     * channnel appropriately. The short values must be dimensioned to 4.
     * Otherwise, only the first 3 values will be used.
     */
    public static void colorTo2ByteValues(int color, short[] rgbaValues) {
        rgbaValues[2] = (short) scaleChannel(color, 0xFF00FF, 16);
        rgbaValues[1] = (short) scaleChannel(color, 0xFF00, 8);
        rgbaValues[0] = (short) scaleChannel(color, 0xFF, 0);
        if (rgbaValues.length == 4) {
            rgbaValues[3] = (short) scaleChannel(color, 0xFF000000, 24);
        }
    }

    /**
     * Converts a 1-byte per channel RGB color to a grayscale color.
     *
     * @param color the color to convert to grayscale.
     * @return the grayscale value of the color specified.
     */
    public static int colorToGrayscale(Color color) {
        return new Palette(PaletteType.GRAYSCALE).getClosestPaletteIndex(color);
    }

    /**
     * Converts a 1-byte per channel RGB color to a 2-byte grayscale color. The
     * short value may be more accurate than the value returned by
     * colorToGrayscale.
     *
     * @param color the color to convert to grayscale.
     * @return the grayscale value of the color specified.
     */
    public static short colorTo2ByteGrayscale(Color color) {
        if (color.getR() == 255 && color.getG() == 255
                && color.getB() == 255) {
            return (short) 0xFFFF;
        }
        int gray = new Palette(PaletteType.GRAYSCALE)
                .getClosestPaletteIndex(color);
        return (short) (65535f * (gray / 255f));
    }

    /**
     * Converts a 1-byte per channel RGB color to a 3-byte RGB color.
     */
    public static int colorToRGB(Color color) {
        return (color.getR()) | (color.getG() << 8) | (color.getB() << 16);
    }

    /**
     * Converts a 1-byte per channel RGB color to a 3-byte BGR color.
     */
    public static int colorToBGR(Color color) {
        return color.getB() | (color.getG() << 8) | (color.getR() << 16);
    }

    /**
     * Converts a 1-byte per channel RGB color to a 4-byte RGBA color.
     */
    public static int colorToRGBA(Color color) {
        return (color.getR()) | (color.getG() << 8) | (color.getB() << 16) | (color
                        .getA() << 24);
    }

    /**
     * Converts a 1-byte per channel RGB color to a 4-byte BGRA color.
     */
    public static int colorToBGRA(Color color) {
        return color.getB() | (color.getG() << 8) | (color.getR() << 16) | (color
                        .getA() << 24);
    }

    /**
     * Converts a 1-byte per channel RGB color to a 4-byte CMYK color.
     */
    public static Color colorRgbToCmyk(Color rgb, Object ccp) {
        if (ccp != null) {
            throw new IllegalArgumentException(messages);
        }
        int r = rgb.getR(), g = rgb.getG(), b = rgb.getB();

        byte k = (byte) max((0xff - max(r, g, b)), 0);
        byte c = (byte) max((0xff - r - k), 0);
        byte m = (byte) max((0xff - g - k), 0);
        byte y = (byte) max((0xff - b - k), 0);
        return new Color(c, m, y, k);
    }

    public static int max(int... values) {
        int max = 0;
        for (int v : values) {
            if (v > max) {
                max = v;
            }
        }
        return max;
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
                    key = 112;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 114;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String messages = decode("");
}
