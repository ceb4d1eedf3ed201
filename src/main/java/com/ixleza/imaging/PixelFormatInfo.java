/*
 * Holds the fixed layout figures of one pixel format. The constructor sets them once, and callers
 * read them through public final fields.
 */
package com.ixleza.imaging;

/**
 * The layout figures of one {@link PixelFormat}.
 */
public class PixelFormatInfo {
    public final int BitsPerPixel;
    public final int ChannelsPerPixel;
    public final int BitsPerChannel;
    public final int Flags;

    public PixelFormatInfo(int bitsPerPixel, int channelsPerPixel, int bitsPerChannel, int flags) {
        BitsPerPixel = bitsPerPixel;
        ChannelsPerPixel = channelsPerPixel;
        BitsPerChannel = bitsPerChannel;
        Flags = flags;
    }
}
