package org.jpedal.examples;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.jpedal.TestPdfs;
import org.jpedal.exception.PdfException;
import org.junit.Test;

public class PdfDocumentReaderTest {

    private static File file(final byte[] data) throws Exception {
        final File file = File.createTempFile("reader", ".pdf");
        file.deleteOnExit();
        Files.write(file.toPath(), data);
        return file;
    }

    @Test
    public void readsFileInfoBoxesAndForms() throws Exception {
        final PdfDocumentReader reader = new PdfDocumentReader(file(TestPdfs.make(true, null, null, true)).getPath());
        assertTrue(reader.open());
        assertEquals(3, reader.getPageCount());
        final Map info = reader.getDocumentInfo();
        assertEquals("Test title", info.get("Title"));
        assertEquals("Tester", info.get("Author"));
        assertEquals("True", info.get("Trapped")); // a name, not a string
        assertEquals("1.7", reader.getVersion());
        assertTrue(reader.scanForForms());

        assertArrayEquals(new float[]{0, 0, 612, 792, 0}, reader.getConvertedBox(1, Unit.POINTS, BoxType.MEDIA), 0.01f);
        assertArrayEquals(new float[]{10, 20, 300, 400, 90}, reader.getConvertedBox(2, Unit.POINTS, BoxType.CROP), 0.01f);
        assertArrayEquals(new float[]{0, 0, 8.5f, 11, 0}, reader.getConvertedBox(1, Unit.INCHES, BoxType.CROP), 0.01f);
        assertArrayEquals(new float[]{0, 0, 210, 297, 90}, reader.getConvertedBox(2, Unit.MILLIMETRES, BoxType.MEDIA), 0.5f);
        reader.close();
    }

    @Test
    public void readsBytesWithoutForms() throws Exception {
        final PdfDocumentReader reader = new PdfDocumentReader(TestPdfs.make(false, null, null, true));
        assertTrue(reader.open());
        assertEquals(2, reader.getPageCount());
        assertFalse(reader.scanForForms());
        reader.close();
    }

    @Test
    public void refusesWrongPasswordAndForbiddenExtraction() throws Exception {
        final byte[] locked = TestPdfs.make(false, "owner", "user", true);
        assertOpens(locked, "user");
        assertRefused(locked, null);
        assertRefused(locked, "wrong");

        final String noExtract = file(TestPdfs.make(false, "owner", "", false)).getPath();
        final PdfDocumentReader reader = new PdfDocumentReader(noExtract);
        try {
            reader.open();
            fail("extraction is forbidden");
        } catch (PdfException expected) {
            // refused
        }
        reader.setPassword("owner");
        assertTrue(reader.open());
        reader.close();
    }

    private static void assertOpens(final byte[] data, final String password) throws Exception {
        final PdfDocumentReader reader = new PdfDocumentReader(data);
        reader.setPassword(password);
        assertTrue(reader.open());
        assertEquals(2, reader.getPageCount());
        reader.close();
    }

    private static void assertRefused(final byte[] data, final String password) {
        final PdfDocumentReader reader = new PdfDocumentReader(data);
        reader.setPassword(password);
        try {
            reader.open();
            fail("opened with " + password);
        } catch (PdfException expected) {
            // refused
        }
    }
}
