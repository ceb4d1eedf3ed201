package com.ixleza.imaging.codec;

import com.ixleza.imaging.PixelFormat;

/** TIFF compressions, by the names of the JDK's TIFF writer. */
public enum TiffCompression
{
    /** CCITT Group 4 for 1-bit images, LZW for the rest. */
    DEFAULT(null),
    GROUP_4_FAX_ENCODING("CCITT T.6"),
    DEFLATE("Deflate");

    /**
     * Null only for DEFAULT, which typeFor resolves per pixel format.
     */
    private final String type;

    TiffCompression(String type)
    {
        this.type = type;
    }

    String typeFor(PixelFormat pf)
    {
        if (type != null)
            return type;
        // Only 1bpp indexed gets fax coding under DEFAULT; every other format gets LZW.
        return pf == PixelFormat.PIXEL_1BPP_INDEXED ? "CCITT T.6" : "LZW";
    }
}
