/*
 * Lists BMP compression kinds; NONE is the only one declared.
 */
package com.ixleza.imaging.codec;

public enum BmpCompression
{
    NONE
}
