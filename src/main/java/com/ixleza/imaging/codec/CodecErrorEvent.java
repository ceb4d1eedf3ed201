/*
 * Carries a codec's non-fatal fault, with its message and severity, to a CodecErrorEventListener.
 * The codec is the event source.
 */
package com.ixleza.imaging.codec;

import java.util.EventObject;

/** A fault a codec met and went on past. */
public class CodecErrorEvent extends EventObject
{
    /**
     * Message and level are set once in the constructor and never change.
     */
    private static final long serialVersionUID = 1L;

    private final String message;
    private final ErrorLevel level;

    public CodecErrorEvent(Object source, String message, ErrorLevel level)
    {
        super(source);
        this.message = message;
        this.level = level;
    }

    public final String getMessage()
    {
        return message;
    }

    public final ErrorLevel getErrorLevel()
    {
        return level;
    }
}
