/*
 * Converts packed 16-bit BMP pixels into 24-bit ones.
 */
package com.ixleza.imaging.codec;

final class BmpCoreUtils
{
    private BmpCoreUtils() {}

    /** Expands little-endian 5-5-5 pixels to 8-bit blue, green, red. */
    static void convertBgr555To24(byte[] source, byte[] dest)
    {
        // The loop stops when either array runs out, so a short dest drops the trailing pixels.
        for (int s = 0, d = 0; s + 1 < source.length && d + 2 < dest.length; s += 2, d += 3)
        {
            int v = (source[s] & 0xFF) | ((source[s + 1] & 0xFF) << 8);
            dest[d] = expand5(v);
            dest[d + 1] = expand5(v >> 5);
            dest[d + 2] = expand5(v >> 10);
        }
    }

    private static byte expand5(int v)
    {
        v &= 0x1F;
        // Copies the top three bits into the low three, so 31 becomes 248 | 7 = 255 and 0 stays 0.
        return (byte)((v << 3) | (v >> 2));
    }
}
