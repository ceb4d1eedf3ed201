/*
 * Reads a boolean from raw PDF object bytes: parseBoolean skips separators, finds where the token
 * ends, stores true or false on the given object under the key id and returns the index of the
 * token's last byte so the caller can resume after it.
 */
package org.jpedal.io.types;

public class RawValueParser {
    private static final String errorPrefix;

    public static int parseBoolean(final org.jpedal.objects.raw.PdfObject primitiveObj, int i, final byte[] objData, final int id) {
        // Steps past the byte at the incoming index before skipping line breaks, spaces and the
        // solidus.
        ++i;
        // skip whitespace and the solidus before the value
        while (i < objData.length && (objData[i] == 10 || objData[i] == 13 || objData[i] == 32 || objData[i] == 47)) {
            ++i;
        }
        final int start = i;
        while (i < objData.length && objData[i] != 10) {
            if (objData[i] == 13) {
                break;
            }
            if (objData[i] == 32) {
                break;
            }
            if (objData[i] == 47) {
                break;
            }
            if (objData[i] == 60) {
                break;
            }
            if (objData[i] == 62) {
                break;
            }
            ++i;
        }
        // Backs up one byte so the returned index is the token's last byte; for example bytes "
        // true>>" from index 0 give start 1, the scan stops at '>' (index 5) and 4 is returned.
        --i;
        if (start + 3 < objData.length && objData[start] == 116 && objData[start + 1] == 114 && objData[start + 2] == 117 && objData[start + 3] == 101) {
            primitiveObj.setBoolean(id, true);
            return i;
        }
        if (start + 4 < objData.length && objData[start] == 102 && objData[start + 1] == 97 && objData[start + 2] == 108 && objData[start + 3] == 115 && objData[start + 4] == 101) {
            primitiveObj.setBoolean(id, false);
            return i;
        }
        // Any token not starting with the bytes of true or false fails with a RuntimeException
        // carrying the key id.
        throw new RuntimeException(RawValueParser.errorPrefix + id);
    }
    
    static {
        // Builds errorPrefix by XOR-ing each character with a key that repeats every five
        // characters, then interns it.
        final char[] out = "".toCharArray();
        final int l = out.length;
        int i = 0;
        while (i < l) {
            char c2;
            switch (i % 5) {
                case 0: {
                    c2 = 'T';
                    break;
                }
                case 1: {
                    c2 = '\u0015';
                    break;
                }
                case 2: {
                    c2 = 'Z';
                    break;
                }
                case 3: {
                    c2 = '\\';
                    break;
                }
                default: {
                    c2 = '\u0015';
                    break;
                }
            }
            out[i] = (char)(out[i] ^ c2);
            ++i;
        }
        errorPrefix = new String(out).intern();
    }
}
