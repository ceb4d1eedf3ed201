package org.jpedal.io.types;

public class ByteScanner {
    private static final String logPrefix;

    static boolean isValueTerminated(final int pos, final byte[] objectData, int ii) {
        boolean hasValue = true;
        final int arrayLength = objectData.length;
        while (ii < arrayLength && objectData[ii] != 93 && ++ii < pos && ii < arrayLength) {
            if (objectData[ii] == 82 && (objectData[ii - 1] == 32 || objectData[ii - 1] == 10 || objectData[ii - 1] == 13)) {
                break;
            }
            if (objectData[ii] == 62 && objectData[ii - 1] == 62) {
                hasValue = false;
                break;
            }
            if (objectData[ii] == 47) {
                hasValue = false;
                break;
            }
        }
        return hasValue;
    }
    
    static int skipToken(int ii, final byte[] objectData) {
        while (ii < objectData.length) {
            final byte testValue = objectData[ii];
            if (testValue == 10 || testValue == 13 || testValue == 32 || testValue == 47 || testValue == 60 || testValue == 62) {
                break;
            }
            ++ii;
        }
        return ii;
    }
    
    public static int skipToNextLine(final byte[] data, int i) {
        while (i < data.length && data[i] != 10 && data[i] != 13) {
            ++i;
        }
        while (i < data.length && (data[i] == 10 || data[i] == 13 || data[i] == 32 || data[i] == 9)) {
            ++i;
        }
        return i;
    }
    
    static byte[] decodeHex(final byte[] objData, final org.jpedal.io.DecryptionFactory decryption, final String id) {
        final String textData = new String(objData);
        final byte[] returnData = new byte[objData.length / 2];
        int i = 0;
        while (i < objData.length) {
            if (i + 2 <= objData.length) {
                if (textData.charAt(i) == '\n') {
                    ++i;
                }
                if (i + 2 <= objData.length && i + 2 <= textData.length()) {
                    final String stringChar = textData.substring(i, i + 2);
                    returnData[i / 2] = (byte)Integer.parseInt(stringChar, 16);
                }
            }
            i += 2;
        }
        byte[] newObjData = null;
        if (decryption != null) {
            try {
                newObjData = decryption.decrypt(returnData, id);
            }
            catch (final org.jpedal.exception.PdfException e2) {
                if (org.jpedal.utils.LogWriter.isOutput()) {
                    org.jpedal.utils.LogWriter.writeLog(ByteScanner.logPrefix + e2.getMessage());
                }
            }
        }
        if (newObjData == null) {
            newObjData = returnData;
        }
        return newObjData;
    }
    
    public static int skipWhitespace(final byte[] data, int pointer) {
        while (pointer < data.length && (data[pointer] == 10 || data[pointer] == 13 || data[pointer] == 32)) {
            ++pointer;
        }
        return pointer;
    }
    
    static {
        final char[] out = "".toCharArray();
        final int l = out.length;
        int i = 0;
        while (i < l) {
            char c2;
            switch (i % 5) {
                case 0: {
                    c2 = ',';
                    break;
                }
                case 1: {
                    c2 = '\u0001';
                    break;
                }
                case 2: {
                    c2 = 'S';
                    break;
                }
                case 3: {
                    c2 = 'a';
                    break;
                }
                default: {
                    c2 = 'r';
                    break;
                }
            }
            out[i] = (char)(out[i] ^ c2);
            ++i;
        }
        logPrefix = new String(out).intern();
    }
}
