/*
 * Scans a PDF file line by line from its first byte. Lines holding decodedStrings[2] have their
 * leading number and their start offset stored into the given Offsets. Lines holding
 * decodedStrings[0] supply reference text, and the last one found is returned. A line holding
 * decodedStrings[1] aborts the scan with a PdfException.
 */
package org.jpedal.io.types;

public class XrefTableReader {
    private static final String[] decodedStrings;

    public static String readXrefTable(final org.jpedal.io.RandomAccessBuffer pdfFile, final Offsets xref) throws org.jpedal.exception.PdfException {
        if (org.jpedal.utils.LogWriter.isOutput()) {
            org.jpedal.utils.LogWriter.writeLog(XrefTableReader.decodedStrings[4]);
        }
        String xref_entry = "";
        String raw = null;
        int line_location = 0;
        try {
            // Rewinds to the file start; a seek failure is only logged, and reading goes on from
            // the current position.
            pdfFile.seek(0L);
        }
        catch (final Exception e2) {
            if (org.jpedal.utils.LogWriter.isOutput()) {
                org.jpedal.utils.LogWriter.writeLog(XrefTableReader.decodedStrings[3] + e2 + XrefTableReader.decodedStrings[6]);
            }
        }
        do {
            try {
                // The offset is taken before readLine, so it marks where this line begins.
                line_location = (int)pdfFile.getFilePointer();
                raw = pdfFile.readLine();
            }
            catch (final Exception e4) {
                if (org.jpedal.utils.LogWriter.isOutput()) {
                    org.jpedal.utils.LogWriter.writeLog(XrefTableReader.decodedStrings[8] + e4 + XrefTableReader.decodedStrings[9]);
                }
            }
            // A null line means end of file and ends the scan.
            if (raw == null) {
                break;
            }
            int start;
            int end;
            // Markers are tested in this order, so a line holding several of them takes only the
            // first matching branch.
            if (raw.contains(XrefTableReader.decodedStrings[2])) {
                end = raw.indexOf(32);
                if (end > 0) {
                    // The text before the first space must be an integer, or the
                    // NumberFormatException leaves this method; a line with no space, or a space
                    // at index 0, is skipped.
                    start = Integer.parseInt(raw.substring(0, end));
                    xref.storeObjectOffset(start, line_location, 1, false, true);
                    continue;
                }
                continue;
            }
            else {
                if (raw.contains(XrefTableReader.decodedStrings[0])) {
                    // If decodedStrings[5] is absent, indexOf gives -1 and start becomes 4. The
                    // kept text runs up to and including the next 'R', and each later match
                    // overwrites it.
                    start = raw.indexOf(XrefTableReader.decodedStrings[5]) + 5;
                    end = raw.indexOf(82, start);
                    if (end > -1) {
                        xref_entry = raw.substring(start, end + 1).trim();
                        continue;
                    }
                    continue;
                }
                else {
                    if (raw.contains(XrefTableReader.decodedStrings[1])) {
                        throw new org.jpedal.exception.PdfException(XrefTableReader.decodedStrings[7]);
                    }
                    continue;
                }
            }
        } while (raw != null);
        // Empty when no line held decodedStrings[0] followed by an 'R'.
        return xref_entry;
    }
    
    static {
        // Each of the ten sources is XOR-ed with a repeating five-character key and interned,
        // keeping its index in the table.
        final String[] mess = new String[10];
        final String[] sources = {"", "", "", "", "", "", "", "", "", ""};
        for (int count = 0; count < mess.length; count++) {
            final char[] c = sources[count].toCharArray();
            final int length = c.length;
            int j = 0;
            while (j < length) {
                char key;
                switch (j % 5) {
                    case 0: {
                        key = '0';
                        break;
                    }
                    case 1: {
                        key = '\b';
                        break;
                    }
                    case 2: {
                        key = '6';
                        break;
                    }
                    case 3: {
                        key = 'V';
                        break;
                    }
                    default: {
                        key = '*';
                        break;
                    }
                }
                c[j] = (char)(c[j] ^ key);
                ++j;
            }
            mess[count] = new String(c).intern();
        }
        decodedStrings = mess;
    }
}
