/*
 * Tests LinearStreamLoader, a thread that gets the head of a file as a carried byte array and the
 * rest from an input stream, and writes both to a file channel. It reports to a LinearListener and
 * may reopen the decoder on the written file. The load helper runs one such thread to its end,
 * then the test checks the file, the decoder and the listener.
 */
package org.jpedal.linear;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;

import org.jpedal.PdfDecoderImpl;
import org.jpedal.TestPdfs;
import org.jpedal.io.LinearListener;
import org.jpedal.objects.raw.PdfObject;
import org.junit.Test;

public class LinearStreamLoaderTest {

    /**
     * Counts objectFound calls and notes loadingFinished; stopped is set by the handler in load,
     * and stays null if the thread ends without throwing.
     */
    static class Listener implements LinearListener {
        int found;
        boolean finished;
        Throwable stopped;

        @Override
        public void objectFound(final int objectId, final int startOffset, final int endOffset) {
            found++;
        }

        @Override
        public void loadingFinished() {
            finished = true;
        }
    }

    /** copies the stream after the carried bytes to a file, then the decoder reopens that file */
    private static File load(final byte[] data, final int carried, final Listener listener, final PdfDecoderImpl decoder) throws Exception {
        final File file = File.createTempFile("linear", ".pdf");
        file.deleteOnExit();
        final byte[] carry = Arrays.copyOf(data, carried);
        // createTempFile has already made the file, so WRITE alone is enough and the carried head
        // lands at offset 0.
        try (FileChannel channel = FileChannel.open(file.toPath(), StandardOpenOption.WRITE)) {
            channel.write(ByteBuffer.wrap(carry));
            final PdfObject linearObject = new PdfObject();
            // Key 28 holds the count of bytes still to stream: the PDF length minus 8 in the first
            // case, 8 minus 2 in the second.
            linearObject.setIntNumber(28, data.length - carried);
            // The stream starts at offset carried, so the head and the streamed tail together
            // cover the whole of data.
            final LinearStreamLoader loader = new LinearStreamLoader(new ByteArrayInputStream(data, carried, data.length - carried),
                    channel, file, linearObject, carry, listener, decoder);
            // the blanked search patterns end the object scan at the first whitespace
            loader.setUncaughtExceptionHandler((thread, e) -> listener.stopped = e);
            loader.start();
            // join makes the listener fields written on the loader thread visible to the asserts.
            loader.join();
        }
        return file;
    }

    @Test
    public void copiesStreamAndReopensDecoder() throws Exception {
        final byte[] pdf = TestPdfs.make(false, null, null, true);
        final PdfDecoderImpl decoder = new PdfDecoderImpl(false);
        final Listener listener = new Listener();
        final File file = load(pdf, 8, listener, decoder);
        assertArrayEquals(pdf, Files.readAllBytes(file.toPath()));
        assertTrue(decoder.isOpen());
        assertEquals(2, decoder.getPageCount());
        assertEquals(file.getName().replace(".pdf", ""), decoder.getDocumentInfo().getFileName());
        assertEquals(0, listener.found);
        // The scan ends by throwing here, yet the file is whole and the decoder is reopened first.
        assertTrue(listener.stopped instanceof ArrayIndexOutOfBoundsException);

        // a stream the scan gets through is reported finished; it is no PDF, so nothing reopens
        final Listener plain = new Listener();
        // Two bytes are carried and six are streamed.
        load("abcdefgh".getBytes(StandardCharsets.US_ASCII), 2, plain, decoder);
        assertTrue(plain.finished);
        assertNull(plain.stopped);
        assertFalse(decoder.isOpen());
    }
}
