package org.jpedal.fonts;

import org.apache.pdfbox.pdmodel.font.FontMappers;

/**
 * font setup shared by all decoders
 */
public class FontSettings {

    /** loads the list of the system fonts used for fonts a PDF does not embed */
    public static void loadSettings() {
        // The returned mapper is not kept. The call sets up the shared font mapper before any
        // decoding needs it.
        FontMappers.instance();
    }
}
