package org.jpedal.io;

import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.jpedal.utils.LogWriter;

/**
 * reads the objects of a PDF file or byte array
 */
public class PdfObjectReader implements DocumentReader {

    private PDDocument document;

    /** opens file (or data if file is null); the decoder closes the document open before */
    public PDDocument open(final File file, final byte[] data, final String password) throws IOException {
        if (file != null) {
            // Loader throws IOException on unreadable input or a wrong password, and then document
            // keeps its earlier value.
            document = password == null ? Loader.loadPDF(file) : Loader.loadPDF(file, password);
        } else {
            document = password == null ? Loader.loadPDF(data) : Loader.loadPDF(data, password);
        }
        return document;
    }

    @Override
    public PDDocument getDocument() {
        return document;
    }

    public void close() {
        if (document != null) {
            try {
                document.close();
            } catch (IOException e) {
                if (LogWriter.isOutput()) {
                    LogWriter.writeLog("Closing PDF: " + e);
                }
            }
            // Cleared even if close failed, so a second close does nothing.
            document = null;
        }
    }
}
