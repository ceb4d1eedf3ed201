package com.ixleza.imaging.codec.png;

import java.util.zip.CRC32;

/** The CRC of a PNG chunk, taken over its type and data. */
final class Crc
{
    private Crc() {}

    static int getCrc(int type, byte[] data)
    {
        CRC32 crc = new CRC32();
        // The type bytes go in high byte first, in file order; update(int) uses only the low 8
        // bits.
        for (int shift = 24; shift >= 0; shift -= 8)
            crc.update(type >>> shift);
        // Null data stands for a chunk with an empty body.
        if (data != null)
            crc.update(data);
        // The 32 bits are kept, so large CRCs become negative, matching a stored CRC read with
        // readInt.
        return (int)crc.getValue();
    }
}
