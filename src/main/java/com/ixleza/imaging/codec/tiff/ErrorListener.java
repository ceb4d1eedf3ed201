package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.codec.CodecErrorEvent;
import com.ixleza.imaging.codec.CodecErrorEventListener;

/** Passes the errors of a file's readers and directories on to the file's listeners, from the given source if one is given. */
class ErrorListener implements CodecErrorEventListener
{
    private final TiffFile file;
    private final Object source;

    ErrorListener(TiffFile file, Object source)
    {
        this.file = file;
        this.source = source;
    }

    @Override
    public void codecErrorEventOccurred(CodecErrorEvent e)
    {
        // With no source the event passes unchanged; otherwise it is rebuilt with the same message
        // and level.
        file.fireCodecError(source == null ? e : new CodecErrorEvent(source, e.getMessage(), e.getErrorLevel()));
    }
}
