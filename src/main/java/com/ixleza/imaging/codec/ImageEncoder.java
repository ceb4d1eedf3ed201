/*
 * Base for format writers. A subclass lists its pixel formats and writes an image, and
 * isPixelFormatSupported checks a format against that list.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

/** Writes images in one format. */
public abstract class ImageEncoder
{
    public abstract PixelFormat[] getSupportedPixelFormats();

    /** @return the number of bytes written */
    public abstract int save(ImageOutputStream ios, AtalaImage img, ProgressEventHandler peh) throws IOException;

    public boolean isPixelFormatSupported(PixelFormat pf)
    {
        // Compares by identity against each listed format.
        for (PixelFormat f : getSupportedPixelFormats())
            if (f == pf)
                return true;
        // An empty list makes every format unsupported.
        return false;
    }
}
