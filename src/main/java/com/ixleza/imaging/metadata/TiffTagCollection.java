/*
 * An ArrayList of TiffTag that runs ImagingProduct.checkLicense when the class loads and again on
 * every construction, so creating one fails whenever that check throws. Removal, membership and
 * lookup match tags by ID, scanning the list in order and taking the first match.
 */
package com.ixleza.imaging.metadata;

import com.ixleza.products.imaging.ImagingProduct;

import java.util.ArrayList;

public class TiffTagCollection extends ArrayList<TiffTag> {
	private static final long serialVersionUID = 1L;
	private static int[] supportedTagIds;
	
	public TiffTagCollection() {
		ImagingProduct.checkLicense();
	}
	
	static {
		// The assignments below fill all 24 slots exactly; adding an id without growing the array
		// throws ArrayIndexOutOfBoundsException while the class loads.
		supportedTagIds = new int[24];
		ImagingProduct.checkLicense();
		int idx=0;
		// TIFF tag ids
		supportedTagIds[idx++] = 274;
		supportedTagIds[idx++] = 256;
		supportedTagIds[idx++] = 257;
		supportedTagIds[idx++] = 258;
		supportedTagIds[idx++] = 259;
		supportedTagIds[idx++] = 262;
		supportedTagIds[idx++] = 296;
		supportedTagIds[idx++] = 282;
		supportedTagIds[idx++] = 283;
		supportedTagIds[idx++] = 334;
		supportedTagIds[idx++] = 269;
		supportedTagIds[idx++] = 270;
		supportedTagIds[idx++] = 271;
		supportedTagIds[idx++] = 272;
		supportedTagIds[idx++] = 285;
		supportedTagIds[idx++] = 305;
		supportedTagIds[idx++] = 306;
		supportedTagIds[idx++] = 315;
		supportedTagIds[idx++] = 316;
		supportedTagIds[idx++] = 333;
		supportedTagIds[idx++] = 337;
		supportedTagIds[idx++] = 322;
		supportedTagIds[idx++] = 323;
		supportedTagIds[idx++] = 332;
	}
	
	@Override
	public final TiffTag get(int index) {
		return super.get(index);
	}
	
	@Override
	public final boolean add(TiffTag tag) {
		return super.add(tag);
	}
	
	@Override
	public final void add(int index, TiffTag tag) {
		super.add(index, tag);
	}
	
	public final void remove(TiffTag tag) {
		if (tag == null)
			throw new IllegalArgumentException(strings[0]);
		// Removes the first stored tag that shares the argument's ID, which may be a different
		// object. With no match, it removes a stored null element if there is one, and otherwise
		// nothing.
		super.remove(lookupTag(tag.getID()));
	}
	
	public final int indexOf(TiffTag tag) {
		return super.indexOf(tag);
	}
	
	public final boolean contains(TiffTag tag) {
		if (tag == null)
			throw new IllegalArgumentException(strings[1]);
		// Also matches by ID, so a tag that is not in the list still counts as present when
		// another stored tag has its ID.
		return super.contains(lookupTag(tag.getID()));
	}
	
	public final TiffTag lookupTag(int tagID) {
		for(int i = 0; i < super.size(); ++i) {
			TiffTag tag = super.get(i);
			if (tag.getID() == tagID)
				return tag;
		}
		
		return null;
	}
	
	public final TiffTag lookupTag(TiffTagID id) {
		for(int i = 0; i < super.size(); ++i) {
			TiffTag tag = super.get(i);
			// A null id throws NullPointerException once the list is non-empty; an empty list
			// returns null without touching it.
			if (tag.getID() == id.intValue())
				return tag;
		}
		
		return null;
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
			case 0: key = 14; break;
			case 1: key = 57; break;
			case 2: key = 106; break;
			case 3: key = 79; break;
			default: key = 40; break;
			}
			c[i] = (char) (c[i] ^ key);
		}
		return new String(c).intern();
	}
}
