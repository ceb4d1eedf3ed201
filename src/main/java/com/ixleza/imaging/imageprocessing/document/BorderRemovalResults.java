/*
 * Carries the rectangle found by a border-removal step alongside the shared image results. The
 * rectangle starts at zero size at the origin, and the setter rejects null, so the getter never
 * returns null.
 */
package com.ixleza.imaging.imageprocessing.document;

import com.ixleza.imaging.imageprocessing.ImageResults;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Rectangle;

public class BorderRemovalResults extends ImageResults {
	private Rectangle border = new Rectangle(0, 0, 0, 0);

	public BorderRemovalResults() {
		ImagingProduct.checkLicense();
	}

	/**
	 * Returns the stored rectangle object itself, so changes made by the caller change this result
	 * too.
	 */
	public final Rectangle getBorder() {
		return this.border;
	}

	public final void setBorder(Rectangle border) {
		if (border == null) {
			throw new IllegalArgumentException(nullBorderMessage);
		}
		this.border = border;
	}

	/**
	 * Message for the null check in setBorder, built once by the static block below.
	 */
	private static final String nullBorderMessage;

	static {
		char[] chars = "".toCharArray();
		int pos = 0;
		// XOR each character with a five-value repeating key
		while (pos < chars.length) {
			int key;
			switch (pos % 5) {
			case 0:
				key = 27;
				break;
			case 1:
				key = 52;
				break;
			case 2:
				key = 126;
				break;
			case 3:
				key = 19;
				break;
			default:
				key = 108;
			}
			chars[pos] = (char) (chars[pos] ^ key);
			pos++;
		}
		nullBorderMessage = new String(chars).intern();
	}
}
