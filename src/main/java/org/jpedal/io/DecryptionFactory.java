package org.jpedal.io;

import java.io.IOException;

import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.encryption.SecurityHandler;
import org.jpedal.exception.PdfException;

/**
 * decrypts the strings of an encrypted PDF with the key of its open document
 */
public class DecryptionFactory {

    private final SecurityHandler<?> handler;

    public DecryptionFactory(final SecurityHandler<?> handler) {
        this.handler = handler;
    }

    /** decrypts data of the object id ("number generation R") */
    public byte[] decrypt(final byte[] data, final String id) throws PdfException {
        // Example: " 12 0 R " gives {"12", "0", "R"}. A missing or non-numeric part throws a
        // RuntimeException, which becomes a PdfException.
        final String[] ref = id.trim().split("\\s+");
        try {
            final COSString value = new COSString(data);
            // Decrypts value in place, so its bytes are read back afterwards.
            handler.decrypt(value, Long.parseLong(ref[0]), Long.parseLong(ref[1]));
            return value.getBytes();
        } catch (final IOException | RuntimeException e) {
            throw new PdfException("Cannot decrypt " + id + ": " + e.getMessage());
        }
    }
}
