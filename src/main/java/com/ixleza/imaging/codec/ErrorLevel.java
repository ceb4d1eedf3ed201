/*
 * Severity of a CodecErrorEvent: WARNING or ERROR.
 */
package com.ixleza.imaging.codec;

public enum ErrorLevel
{
    WARNING,
    ERROR
}
