/*
 * Supplies the Identity that ImagingProduct builds lazily, once, under its lock. The
 * package-private constructor keeps creation within this package and passes two strings from the
 * table, plus an empty int array, to the superclass.
 */
package com.ixleza.products.imaging;

import com.ixleza.products.Identity;

public final class ImagingIdentity extends Identity
{

	ImagingIdentity() {
		super(strings[0], strings[1], new int[] {});
	}

	private static final String[] strings;

	static {
		String[] s = new String[2];
		s[0] = decode("");
		s[1] = decode("");
		strings = s;
	}

	// XOR-decodes a string with a key that repeats every five characters
	private static String decode(String encoded) {
		char[] c = encoded.toCharArray();
		for (int i = 0; i < c.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 80; break;
			case 1: key = 57; break;
			case 2: key = 28; break;
			case 3: key = 107; break;
			default: key = 114; break;
			}
			c[i] = (char) (c[i] ^ key);
		}
		return new String(c).intern();
	}
}
