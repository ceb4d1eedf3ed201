package com.ixleza.imaging.codec;

import java.io.IOException;

/** Image data that a codec cannot decode. */
public class CodecException extends IOException
{
    private static final long serialVersionUID = 1L;

    /**
     * An IOException, so callers catching I/O faults catch this too.
     */
    public CodecException(String message)
    {
        super(message);
    }
}
