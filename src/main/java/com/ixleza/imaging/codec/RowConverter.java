package com.ixleza.imaging.codec;

/** Turns a row as a codec reads it into a row of the image's pixel format. */
interface RowConverter
{
    /**
     * Destination first, then the codec's source row.
     */
    void convertRow(byte[] dest, byte[] source);
}
