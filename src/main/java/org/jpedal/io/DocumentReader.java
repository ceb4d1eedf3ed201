package org.jpedal.io;

import org.apache.pdfbox.pdmodel.PDDocument;

/**
 * gives access to the document a decoder has open
 */
public interface DocumentReader {

    /** the open document, or null */
    PDDocument getDocument();
}
