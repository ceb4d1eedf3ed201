package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.ProgressEventHandler;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/** Reads one image format; {@link RegisteredDecoders} asks each in turn whether it knows a stream. */
public abstract class ImageDecoder
{
    public abstract boolean isValidFormat(ImageInputStream iis) throws IOException;

    public abstract ImageInfo getImageInfo(ImageInputStream iis) throws IOException;

    public abstract AtalaImage read(ImageInputStream iis, ProgressEventHandler peh) throws IOException;

    /** Whether the stream goes on with the bytes of magic; it is left where it was. */
    protected static boolean startsWith(ImageInputStream iis, byte[] magic) throws IOException
    {
        // Seeks back even when the stream is shorter than the magic, so the next decoder probes
        // from the same place.
        long mark = iis.getStreamPosition();
        byte[] buf = new byte[magic.length];
        int n = iis.read(buf);
        iis.seek(mark);
        // A short read, or -1 at the end of the stream, counts as no match.
        return n == magic.length && java.util.Arrays.equals(buf, magic);
    }
}
