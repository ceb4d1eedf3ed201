package com.ixleza.imaging;

/**
 * The layout of the pixels of an {@link AtalaImage}. Samples lie in memory in the
 * order the name gives (BGR: blue first); 16-bit samples are little-endian; 1 and
 * 4-bit pixels are packed from the most significant bit.
 */
public enum PixelFormat {
    /**
     * Eight pixels per byte, the leftmost in the high bit.
     */
    PIXEL_1BPP_INDEXED,
    PIXEL_4BPP_INDEXED,
    PIXEL_8BPP_INDEXED,
    PIXEL_8BPP_GRAYSCALE,
    /**
     * Two bytes per pixel, low byte first.
     */
    PIXEL_16BPP_GRAYSCALE,
    PIXEL_16BPP_GRAYSCALE_ALPHA,
    PIXEL_24BPP_BGR,
    PIXEL_32BPP_BGR,
    PIXEL_32BPP_BGRA,
    PIXEL_32BPP_CMYK,
    PIXEL_48BPP_BGR,
    PIXEL_64BPP_BGRA
}
