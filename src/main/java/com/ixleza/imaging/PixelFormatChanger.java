package com.ixleza.imaging;

import com.ixleza.imaging.colormanagement.ColorProfile;

/**
 * <p>
 * An interface to class which knows how to change pixel formats of AtalaImages.
 * </p>
 */
public abstract class PixelFormatChanger {
    /**
     * <p>
     * Changes the pixel format of the specified source image to the <code>dest</code> format.
     * </p>
     *
     * @param source the source image
     * @param dest the pixel format to which to convert the image
     * @param intent the color profile used for the conversion
     */
    public final AtalaImage changePixelFormat(AtalaImage source, PixelFormat dest, ColorProfile intent) {
        if (source == null)
            throw new IllegalArgumentException(messages[2] + dest.toString());

        if (dest == source.getPixelFormat())
            throw new IncompatiblePixelFormatException(messages[1]);

        AtalaImage dst = lowLevelChangePixelFormat(source, dest, intent);

        if (dst == null)
            throw new NullPointerException(messages[0] + dest.toString() +
                source.getPixelFormat().toString());

        Dpi dpi = source.getResolution();
        dst.setResolution(new Dpi(dpi.getX(), dpi.getY(), dpi.getUnits()));
        return dst;

    }

    /**
     * <p>
     * provides low-level implementation of changePixelFormat.
     * </p>
     * @param source the source image
     * @param dest the dest pixelFormat
     * @param intent the color profile used for the conversion
     * @return Returns a new image that represents the old image but with the new pixelFormat.
     */
    protected abstract AtalaImage lowLevelChangePixelFormat(AtalaImage source, PixelFormat dest, ColorProfile intent);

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
                    key = 119;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] messages = new String[]{
            decode(""), decode(""),
            decode("")};
}
