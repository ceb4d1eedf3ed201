/*
 * Names the numeric TIFF tags used when reading or rewriting files. intValue returns the number
 * each constant was built with, for example 256 for IMAGE_WIDTH, which can be compared with a
 * TiffTag's ID.
 */
package com.ixleza.imaging.metadata;

/** The TIFF tags the codecs read or rewrite. */
public enum TiffTagID
{
    IMAGE_WIDTH(256),
    IMAGE_LENGTH(257),
    BITS_PER_SAMPLE(258),
    PHOTOMETRIC_INTERPRETATION(262),
    STRIP_OFFSETS(273),
    SAMPLES_PER_PIXEL(277),
    STRIP_BYTE_COUNTS(279),
    X_RESOLUTION(282),
    Y_RESOLUTION(283),
    RESOLUTION_UNIT(296),
    PAGE_NUMBER(297),
    TILE_OFFSETS(324),
    TILE_BYTE_COUNTS(325),
    SUB_IFDS(330),
    EXIF_IFD(34665),
    GPS_IFD(34853);

    private final int id;

    TiffTagID(int id)
    {
        this.id = id;
    }

    public int intValue()
    {
        return id;
    }
}
