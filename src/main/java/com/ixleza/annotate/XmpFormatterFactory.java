/*
 * Chooses the deserializer for an XMP document by looking at its elements with the tag name
 * strings[1], in document order. The first element whose attribute starts with one of two prefixes
 * decides: one prefix selects DotImageAnnotationDeserializer and the other selects
 * AnnotationDataDeserializer. With no match, or no such elements, AnnotationDataDeserializer is
 * returned.
 */
package com.ixleza.annotate;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmpFormatterFactory {
	public static AnnotationDeserializer getFormatterForDocument(
			Document xmpDocument) {
		NodeList nodeList = xmpDocument.getElementsByTagName(strings[1]);
		for (int i = 0; i < nodeList.getLength(); ++i) {
			// The DotImage test runs first for each node, so a node that satisfies both tests
			// gives the DotImage deserializer.
			if (isDotImage(nodeList.item(i)))
				return new DotImageAnnotationDeserializer();
			if (isJoltImage(nodeList.item(i))) {
				return new AnnotationDataDeserializer();
			}
		}
		return new AnnotationDataDeserializer();
	}

	/**
	 * True only when the node has attribute strings[3] and the value of attribute strings[2]
	 * starts with prefix. A null node or a missing attribute map gives false.
	 */
	private static boolean hasAttributePrefix(Node assemblyNode, String prefix) {
		if ((assemblyNode == null) || (assemblyNode.getAttributes() == null))
			return false;
		Node n = assemblyNode.getAttributes().getNamedItem(strings[3]);
		if (n == null)
			return false;
		Node attribute = assemblyNode.getAttributes().getNamedItem(strings[2]);
		if (attribute.getNodeValue().startsWith(prefix))
			return true;
		return false;
	}

	public static boolean isDotImage(Node assemblyNode) {
		return hasAttributePrefix(assemblyNode, strings[4]);
	}

	public static boolean isJoltImage(Node assemblyNode) {
		return hasAttributePrefix(assemblyNode, strings[0]);
	}

	
	private static final String[] strings;
	static {
		// Filled once at class load: the default branch fills slot 0, cases 0 to 2 fill slots 1 to
		// 3, and case 3 fills slot 4 and ends the loop.
		String[] strs = new String[5];
		String[] s = strs;
		int index = 0;
		char[] cA1 = "".toCharArray();
		int l = -1;
		decode:
		do {
			// each entry is XOR-encoded with a repeating five-value key
			for (int k = 0; k < cA1.length; k++) {
				int key;
				switch (k % 5) {
					case 0: key = 49; break;
					case 1: key = 38; break;
					case 2: key = 16; break;
					case 3: key = 105; break;
					default: key = 69; break;
				}
				cA1[k] = (char) (cA1[k] ^ key);
			}
			String str = new String(cA1).intern();
			switch(l) {
				case 0:
					s[index] = str;
					s = strs;
					index = 2;
					cA1 = "".toCharArray(); l = 1; continue;
				case 1:
					s[index] = str;
					s = strs;
					index = 3;
					cA1 = "".toCharArray(); l = 2; continue;
				case 2:
					s[index] = str;
					s = strs;
					index = 4;
					cA1 = "".toCharArray(); l = 3; continue;
				case 3:
					s[index] = str;
					break decode;
				default:
					s[index] = str;
					s = strs;
					index = 1;
					cA1 = "".toCharArray(); l = 0; continue;
			}
		} while(true);
		strings = strs;
	}
}
