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
}
