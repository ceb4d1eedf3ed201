/*
 * Receives the CodecErrorEvent a codec raises for a fault it passes over.
 */
package com.ixleza.imaging.codec;

import java.util.EventListener;

public interface CodecErrorEventListener extends EventListener
{
    void codecErrorEventOccurred(CodecErrorEvent e);
}
