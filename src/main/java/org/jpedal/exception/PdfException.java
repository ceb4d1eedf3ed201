package org.jpedal.exception;

/**
 * thrown when a PDF cannot be read or decoded
 */
public class PdfException extends Exception {

    /**
     * Carries only a message; DecryptionFactory folds the cause's message into it.
     */
    public PdfException(final String message) {
        super(message);
    }
}
