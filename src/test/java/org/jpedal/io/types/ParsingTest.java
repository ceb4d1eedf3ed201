/*
 * Tests the low-level PDF reading helpers on small byte arrays: the object offset scan of a file
 * without an xref table, RawValueParser.parseBoolean, ByteScanner skipping and end-of-value
 * checks, and hex decoding. Decoding is tested both plain and through a DecryptionFactory that
 * wraps a PDFBox security handler. Expected values are byte indices into the data given.
 */
package org.jpedal.io.types;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.SecurityHandler;
import org.jpedal.TestPdfs;
import org.jpedal.io.DecryptionFactory;
import org.jpedal.io.RandomAccessBuffer;
import org.jpedal.objects.raw.PdfObject;
import org.junit.Test;

public class ParsingTest {

    private static byte[] bytes(final String s) {
        // ISO-8859-1 maps each character to one byte, so string positions equal byte offsets.
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    @Test
    public void xrefScanStoresObjectOffsets() throws Exception {
        final File file = File.createTempFile("xref", ".pdf");
        file.deleteOnExit();
        // "%PDF-1.4\n" is 9 bytes, so object 1 starts at 9; then 8 + 6 + 7 more bytes put object
        // 12 at 30.
        Files.write(file.toPath(), bytes("%PDF-1.4\n1 0 obj\n(one)\nendobj\n12 0 obj\n(two)\nendobj\n"));
        final Offsets offsets = new Offsets();
        try (RandomAccessBuffer buffer = new RandomAccessBuffer(file.getPath())) {
            // The scan returns an empty string for this file and fills offsets as it finds
            // objects.
            assertEquals("", XrefTableReader.readXrefTable(buffer, offsets));
        }
        assertEquals(9, offsets.getOffset(1));
        assertEquals(30, offsets.getOffset(12));
        // An object number that was never found gives -1.
        assertEquals(-1, offsets.getOffset(2));
    }

    @Test
    public void parseBooleanTrueFalseOrNeither() {
        final PdfObject object = new PdfObject();
        final byte[] data = bytes("/Open true /Hidden false>>");
        // Starting at the space before "true" (index 5), the parser returns 9, the index of the
        // last letter of "true", and stores the value under key 7.
        assertEquals(9, RawValueParser.parseBoolean(object, 5, data, 7));
        assertTrue(object.getBoolean(7));
        // "false" runs from 19 to 23, so 23 comes back and key 8 holds false.
        assertEquals(23, RawValueParser.parseBoolean(object, 18, data, 8));
        assertFalse(object.getBoolean(8));
        try {
            RawValueParser.parseBoolean(object, 0, bytes("/maybe"), 9);
            fail("neither true nor false");
        } catch (RuntimeException expected) {
            // When neither word is found, the exception message is the key passed in.
            assertEquals("9", expected.getMessage());
        }
    }

    @Test
    public void byteScannerSkipsAndTerminates() {
        final byte[] data = bytes("/Name value\r\n  next<<");
        // Skipping "Name" from index 1 stops at the space at 5, and whitespace skipping then stops
        // at "v" at 6.
        assertEquals(5, ByteScanner.skipToken(1, data));
        assertEquals(6, ByteScanner.skipWhitespace(data, 5));
        // From 6 the scan passes "\r\n" and the two spaces after it, stopping at "next" at index
        // 15.
        assertEquals(15, ByteScanner.skipToNextLine(data, 6));
        // A value followed by "]" counts as terminated, while "/Next" or ">>" inside the length
        // given does not.
        assertTrue(ByteScanner.isValueTerminated(data.length, bytes("1 0 R]"), 0));
        assertFalse(ByteScanner.isValueTerminated(10, bytes("1 0 /Next"), 0));
        assertFalse(ByteScanner.isValueTerminated(10, bytes("12 >>"), 0));
    }

    @Test
    public void decodeHexWithAndWithoutDecryption() throws Exception {
        // The newline between hex digits is skipped, and "48 69 21" decodes to "Hi!" when no
        // decryption is given.
        assertArrayEquals(bytes("Hi!"), ByteScanner.decodeHex(bytes("48\n6921"), null, "1 0 R"));

        // Builds an encrypted test file and opens it with the user password, so its security
        // handler holds the key.
        try (PDDocument doc = Loader.loadPDF(TestPdfs.make(false, "owner", "user", true), "user")) {
            final SecurityHandler<?> handler = doc.getEncryption().getSecurityHandler();
            final COSString secret = new COSString(bytes("secret"));
            // Encrypts the string as it would be for object 5, generation 0; decoding must use the
            // same object reference to get the text back.
            handler.encryptString(secret, 5, 0);
            final byte[] hex = bytes(secret.toHexString());
            final DecryptionFactory decryption = new DecryptionFactory(handler);
            assertArrayEquals(bytes("secret"), ByteScanner.decodeHex(hex, decryption, "5 0 R"));
            // an id that names no object leaves the data as read
            assertArrayEquals(secret.getBytes(), ByteScanner.decodeHex(hex, decryption, "R"));
        }
    }
}
