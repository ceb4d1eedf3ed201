package com.ixleza.imaging;

/**
 * Representation of a color in cyan, magenta,
 * yellow, black (CMYK) space.
 * The object is immutable.
 */
public class CmykColor {
    private int packedValue;

    /*
     * Constructs a color directly from its internal value.
     */
    public CmykColor(int packedValue) {
        this.packedValue = packedValue;
    }

    /**
     * Constructs an object from the C,M,Y,K values individually.
     * Input values must be in the [0, 255] range.
     */
    public CmykColor(int c,
                     int m,
                     int y,
                     int k)
    {
        if (
            0 > c || c > 255 ||
            0 > m || m > 255 ||
            0 > y || y > 255 ||
            0 > k || k > 255
           ) {
            throw
                new IllegalArgumentException(messages);
        }

        packedValue =
            (((c & 0xff) << 24) |
             ((m & 0xff) << 16) |
             ((y & 0xff) << 8) |
             (k & 0xff));
    }

    /**
     * Constructor. Converts a RGB color to CMYK.
     *
     * @param color the color to be converted from RGB to CMYK
     */
    public CmykColor(Color color) {
        int r = 255 - color.getR();
        int g = 255 - color.getG();
        int b = 255 - color.getB();

        int k = Math.min(r, Math.min(g, b));
        int divisor = 255 - k;

        int c = (int) (((r - k) / (double) divisor) * 255);
        int m = (int) (((g - k) / (double) divisor) * 255);
        int y = (int) (((b - k) / (double) divisor) * 255);

        packedValue =
            (((c & 0xff) << 24) |
             ((m & 0xff) << 16) |
             ((y & 0xff) << 8) |
             (k & 0xff));
    }

    /**
     * Checks if the given object is equal to this.
     * Two objects are equal if they are both CmykColors
     * having the same values.
     * Returns true if they are equal, false otherwise.
     * @param other the compared object.
     */
    public boolean equals(Object other) {
        if (!(other instanceof CmykColor))
            return false;
        return ((CmykColor) other).packedValue == packedValue;
    }

    /*
     * Returns an internal hash value.
     */
    public int hashCode() {
        return packedValue;
    }

    /**
     * Returns the C component in CMYK. The returned value is in
     * the [0, 255] range.
     */
    public int getC() {
        return packedValue >> 24 & 0xff;
    }

    /**
     * Returns the M component in CMYK. The returned value is in
     * the [0, 255] range.
     */
    public int getM() {
        return packedValue >> 16 & 0xff;
    }

    /**
     * Returns the Y component in CMYK. The returned value is in
     * the [0, 255] range.
     */
    public int getY() {
        return packedValue >> 8 & 0xff;
    }

    /**
     * Returns the K component in CMYK. The returned value is in
     * the [0, 255] range.
     */
    public int getK() {
        return packedValue & 0xff;
    }

    /**
     * Converts the color to a RGB color. Returns the color.
     */
    public Color getRgb() {
        int k = getK();
        int r = 255 - Math.min(255, (int) (getC() / 255.0 * (255 - k) + k));
        int g = 255 - Math.min(255, (int) (getM() / 255.0 * (255 - k) + k));
        int b = 255 - Math.min(255, (int) (getY() / 255.0 * (255 - k) + k));
        return new Color(r, g, b);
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
                    key = 101;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 94;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String messages = decode("");
}
