package com.ixleza.imaging;

/**
 * Thrown when an argument lies outside the range allowed.
 */
public class ArgumentOutOfRangeException extends IllegalArgumentException {
    /**
     * Extends IllegalArgumentException, so handlers of that also catch this.
     */
    public ArgumentOutOfRangeException(String message) {
        super(message);
    }
}
