/*
 * Gives the PNG chunk types the reader dispatches on as int codes. A code is told apart as
 * standard or not by turning it back into its four letters and looking them up in a fixed list of
 * names.
 */
package com.ixleza.imaging.codec.png;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/** Chunk type codes: the four ASCII letters read as a big-endian int. */
final class ChunkTypes
{
    static final int IHDR = 0x49484452;
    static final int PLTE = 0x504C5445;
    static final int IDAT = 0x49444154;
    static final int IEND = 0x49454E44;
    static final int GAMA = 0x67414D41;
    static final int TRNS = 0x74524E53;
    static final int PHYS = 0x70485973;

    private static final List<String> STANDARD = Arrays.asList("IHDR", "PLTE", "IDAT", "IEND",
        "cHRM", "gAMA", "iCCP", "sBIT", "sRGB", "bKGD", "hIST", "tRNS", "pHYs", "sPLT", "tIME",
        "iTXt", "tEXt", "zTXt");

    private ChunkTypes() {}

    static boolean isStandardChunkType(int type)
    {
        return STANDARD.contains(toString(type));
    }

    static String toString(int type)
    {
        // Splits the int into its four bytes, most significant first. ISO-8859-1 then maps each
        // byte value to exactly one char.
        byte[] b = { (byte)(type >>> 24), (byte)(type >>> 16), (byte)(type >>> 8), (byte)type };
        return new String(b, StandardCharsets.ISO_8859_1);
    }
}
