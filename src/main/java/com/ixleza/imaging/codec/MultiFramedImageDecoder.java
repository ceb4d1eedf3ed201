/*
 * Adds frame-indexed calls for formats with several frames. The inherited single-image
 * getImageInfo and read forward to frame 0, so a subclass implements only the indexed versions and
 * getFrameCount.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.ProgressEventHandler;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/** A decoder for formats holding several frames; the single-frame calls read frame 0. */
public abstract class MultiFramedImageDecoder extends ImageDecoder
{
    /**
     * Frames are numbered from 0, as the forwarding calls show.
     */
    public abstract int getFrameCount(ImageInputStream iis) throws IOException;

    public abstract ImageInfo getImageInfo(ImageInputStream iis, int frame) throws IOException;

    public abstract AtalaImage read(ImageInputStream iis, int frame, ProgressEventHandler peh) throws IOException;

    @Override
    public ImageInfo getImageInfo(ImageInputStream iis) throws IOException
    {
        return getImageInfo(iis, 0);
    }

    @Override
    public AtalaImage read(ImageInputStream iis, ProgressEventHandler peh) throws IOException
    {
        return read(iis, 0, peh);
    }
}
