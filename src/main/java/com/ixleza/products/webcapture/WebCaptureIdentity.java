/*
 * Supplies the fixed identity for the web capture product by handing two decoded strings and an
 * empty int array to the Identity constructor.
 */
package com.ixleza.products.webcapture;

import com.ixleza.products.Identity;

public final class WebCaptureIdentity extends Identity {
	private static final String[] STRINGS = { decode(""), decode("") };

	WebCaptureIdentity() {
		super(STRINGS[0], STRINGS[1], new int[] {});
	}

	// Decodes an obfuscated string constant
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			// Each character is XORed with a key that repeats every five positions, then the
			// result is interned.
			switch (i % 5) {
			case 0:
				mask = 55;
				break;
			case 1:
				mask = 42;
				break;
			case 2:
				mask = 10;
				break;
			case 3:
				mask = 53;
				break;
			default:
				mask = 4;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
