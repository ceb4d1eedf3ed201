/*
 * Works out which Java class an annotation XML element should be read as, using its element name
 * and two attributes. The Node constructor records the element name and, when they are present,
 * the values of attributes strings[3] and strings[4] as assembly and node type. getClassForNode
 * then tests the name against fixed names before it falls back to the type text. hasXmpNodeData is
 * a separate static test for whether a node has either of two attributes. All names come from a
 * strings table that is filled when the class loads.
 */
package com.ixleza.annotate;

import com.ixleza.pdfdoc.midlevel.TypeNameMapper;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Date;

import org.w3c.dom.Node;

public class DotImageXmpNodeData {
	private String assembly = "";
	private String nodeType = "";
	private String nodeName = "";

	/**
	 * Throws a plain Exception for a null node. When the node has no attribute map, assembly and
	 * node type stay empty, so getClassForNode builds its type text from the element name alone.
	 */
	public DotImageXmpNodeData(Node node) throws Exception
	{
		if( node == null) {
			throw new Exception(strings[2]); 
		}
		this.nodeName = node.getNodeName();

		if (node.getAttributes() == null)
			return;
		Node n = node.getAttributes().getNamedItem(strings[3]);
		if (n != null)
			this.assembly = n.getNodeValue();
		n = node.getAttributes().getNamedItem(strings[4]);
		if (n != null)
			this.nodeType = n.getNodeValue();
	}

	public String getNodeName() {
		return this.nodeName;
	}

	/**
	 * Returns true when the node has attribute strings[1] or strings[0]. A null node, or one
	 * without an attribute map, gives false.
	 */
	public static boolean hasXmpNodeData(Node node) {
		if (node == null)
			return false;
		if (node.getAttributes() == null)
			return false;
		Node n = node.getAttributes().getNamedItem(strings[1]);
		if (n != null)
			return true;
		n = node.getAttributes().getNamedItem(strings[0]);
		if (n != null)
			return true;
		return false;
	}

	/**
	 * Leaves the node name empty rather than null, so getClassForNode still runs its name checks
	 * before it uses the node type and assembly.
	 */
	public DotImageXmpNodeData(String assembly, String nodeType) {
		this.assembly = assembly;
		this.nodeType = nodeType;
	}

	public String getAssembly() {
		return this.assembly;
	}

	public String getNodeType() {
		return this.nodeType;
	}

	/**
	 * The name rules are checked before the attributes and win over them. Names containing
	 * strings[5] or strings[21] map to Date. Four exact names, compared without case, map to
	 * Point2D.Double. strings[7] maps to double. strings[23] maps to ArrayList only when the node
	 * type also equals strings[18].
	 */
	public Class<?> getClassForNode() throws ClassNotFoundException {
		if ( nodeName != null)
		{
			if (nodeName.contains(strings[5]) || nodeName.contains(strings[21])) {
				return Date.class;
			}
			else {
				if (nodeName.equalsIgnoreCase(strings[9]) || nodeName.equalsIgnoreCase(strings[13]) || nodeName.equalsIgnoreCase(strings[8]) || nodeName.equalsIgnoreCase(strings[16])) {
					return Point2D.Double.class;
				}
				else {
					if (nodeName.equalsIgnoreCase(strings[7])) {
						return double.class;
					}
					else {
						if (nodeName.equalsIgnoreCase(strings[23]) && this.nodeType.equalsIgnoreCase(strings[18])) {
							return ArrayList.class;
						}
					}
				}
			}
		}

		String xmpType = this.nodeType;
		// When there is no node type, the assembly and element name are joined, so assembly A and
		// name B give the type text AB.
		if ((xmpType == null) || (xmpType.length() == 0))
			xmpType = this.assembly + "" + this.nodeName;
		// These two exact texts are tested before the replacements below change the type text.
		if (xmpType.equals(strings[10])|| xmpType.equals(strings[15]))
			return ArrayList.class;

		// The comparisons with String and the primitive names that follow all see the text after
		// these two replacements.
		xmpType = xmpType.replace(strings[19], strings[11]);
		xmpType = xmpType.replace(strings[17], strings[22]);
		if (xmpType.equals(strings[20])) {
			return String.class;
		}
		if (xmpType.equalsIgnoreCase(strings[14])) {
			return float.class;
		}
		if (xmpType.equalsIgnoreCase(strings[6])) {
			return int.class;
		}
		if (xmpType.equalsIgnoreCase(strings[12])) {
			return boolean.class;
		}
		// Any other type text is loaded by name through TypeNameMapper.toClassName, without
		// running static initializers. An unknown name throws ClassNotFoundException to the
		// caller.
		return Class.forName(TypeNameMapper.toClassName(xmpType), false,
				DotImageXmpNodeData.class.getClassLoader());
	}

	
	private static final String[] strings;
	static {
		// The default branch fills slot 0, cases 0 to 21 fill slots 1 to 22, and case 22 fills
		// slot 23 and stops. Each entry is XORed by position modulo five and interned.
		String[] strs = new String[24];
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
					case 0: key = 39; break;
					case 1: key = 14; break;
					case 2: key = 81; break;
					case 3: key = 14; break;
					default: key = 33; break;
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
					s = strs;
					index = 5;
					cA1 = "".toCharArray(); l = 4; continue;
				case 4:
					s[index] = str;
					s = strs;
					index = 6;
					cA1 = "".toCharArray(); l = 5; continue;
				case 5:
					s[index] = str;
					s = strs;
					index = 7;
					cA1 = "".toCharArray(); l = 6; continue;
				case 6:
					s[index] = str;
					s = strs;
					index = 8;
					cA1 = "".toCharArray(); l = 7; continue;
				case 7:
					s[index] = str;
					s = strs;
					index = 9;
					cA1 = "".toCharArray(); l = 8; continue;
				case 8:
					s[index] = str;
					s = strs;
					index = 10;
					cA1 = "".toCharArray(); l = 9; continue;
				case 9:
					s[index] = str;
					s = strs;
					index = 11;
					cA1 = "".toCharArray(); l = 10; continue;
				case 10:
					s[index] = str;
					s = strs;
					index = 12;
					cA1 = "".toCharArray(); l = 11; continue;
				case 11:
					s[index] = str;
					s = strs;
					index = 13;
					cA1 = "".toCharArray(); l = 12; continue;
				case 12:
					s[index] = str;
					s = strs;
					index = 14;
					cA1 = "".toCharArray(); l = 13; continue;
				case 13:
					s[index] = str;
					s = strs;
					index = 15;
					cA1 = "".toCharArray(); l = 14; continue;
				case 14:
					s[index] = str;
					s = strs;
					index = 16;
					cA1 = "".toCharArray(); l = 15; continue;
				case 15:
					s[index] = str;
					s = strs;
					index = 17;
					cA1 = "".toCharArray(); l = 16; continue;
				case 16:
					s[index] = str;
					s = strs;
					index = 18;
					cA1 = "".toCharArray(); l = 17; continue;
				case 17:
					s[index] = str;
					s = strs;
					index = 19;
					cA1 = "".toCharArray(); l = 18; continue;
				case 18:
					s[index] = str;
					s = strs;
					index = 20;
					cA1 = "".toCharArray(); l = 19; continue;
				case 19:
					s[index] = str;
					s = strs;
					index = 21;
					cA1 = "".toCharArray(); l = 20; continue;
				case 20:
					s[index] = str;
					s = strs;
					index = 22;
					cA1 = "".toCharArray(); l = 21; continue;
				case 21:
					s[index] = str;
					s = strs;
					index = 23;
					cA1 = "".toCharArray(); l = 22; continue;
				case 22:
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
