/*
 * Unchecked exception whose no-argument constructor reuses one message built once at class load,
 * while the other constructor passes the caller's message straight to RuntimeException.
 */
package com.ixleza.imaging.codec.pdf;

public class WrongPasswordException extends RuntimeException {

	private static final long serialVersionUID = -595124741619219880L;

	private static final String strings;
    static {
        String[] data = new String[1];
        for (char[] chars : new char[][] { "".toCharArray() }) {
            int i = 0;
            while (i < chars.length) {
                // Each char is XORed with a key that cycles every five positions, so index 7 uses
                // the same key as index 2.
                chars[i] ^= i % 5 == 0 ? 4 : i % 5 == 1 ? 110 : i % 5 == 2 ? 62
                        : i % 5 == 3 ? 118 : 34;
                i++;
            }
            data[0] = new String(chars).intern();
        }
        strings = data[0];
    }

    public WrongPasswordException() {
        super(strings);
    }

    public WrongPasswordException(String s) {
        super(s);
    }

}
