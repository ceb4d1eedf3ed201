package com.ixleza.imaging;

/**
 * Thrown when a call is not valid in the object's present state.
 */
public class InvalidOperationException extends IllegalStateException {
    /**
     * Extends IllegalStateException, so handlers of that also catch this.
     */
    public InvalidOperationException(String message) {
        super(message);
    }
}
