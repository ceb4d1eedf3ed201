package com.ixleza.imaging;

/**
 * Thrown when an operation cannot work on or produce a pixel format.
 */
public class IncompatiblePixelFormatException extends RuntimeException {
    /**
     * Unchecked, so callers such as getChangedPixelFormat need not declare it.
     */
    public IncompatiblePixelFormatException(String message) {
        super(message);
    }
}
