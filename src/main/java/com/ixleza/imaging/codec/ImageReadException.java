package com.ixleza.imaging.codec;

import java.io.IOException;

/** A stream that is not of the format expected. */
public class ImageReadException extends IOException
{
    /**
     * Carries no message; also thrown for a frame number out of range.
     */
    private static final long serialVersionUID = 1L;
}
