package org.jpedal.examples.viewer.utils;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * viewer settings kept in a properties file, saved on each change
 */
public class PropertiesFile extends ViewerProperties {

    private final File file;

    public PropertiesFile(final File file) throws IOException {
        this.file = file;
        // A missing file leaves the settings empty; the first setValue creates the file.
        if (file.exists()) {
            try (Reader in = new FileReader(file)) {
                values.load(in);
            }
        }
    }

    /** the value of key, or "" if it is not set */
    @Override
    public String getValue(final String key) {
        return values.getProperty(key, "");
    }

    public void setValue(final String key, final String value) {
        values.setProperty(key, value);
        // Rewrites the whole file on every change. A failed write is only logged, and the value
        // stays set in memory.
        try (Writer out = new FileWriter(file)) {
            values.store(out, null);
        } catch (final IOException e) {
            if (org.jpedal.utils.LogWriter.isOutput()) {
                org.jpedal.utils.LogWriter.writeLog(e.toString());
            }
        }
    }
}
