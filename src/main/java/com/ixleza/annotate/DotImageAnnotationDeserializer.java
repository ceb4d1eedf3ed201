/*
 * Builds AnnotationData objects from an XML annotations node by reflection. deserializeInto passes
 * each non-whitespace child to DeserializeNode. DeserializeNode asks DotImageXmpNodeData for the
 * node's Java class, creates an instance and has PopulateLayer copy each child element into it
 * through a setter that findSetter locates. Values come from the inherited ParseValue, and
 * ParseArrayList is overridden so that one element name is read as a delimited list of points.
 * Element names and setter prefixes come from a strings table built once at class load.
 */
package com.ixleza.annotate;

import com.ixleza.pdfdoc.midlevel.TypeNameMapper;

import java.awt.geom.Point2D;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class DotImageAnnotationDeserializer extends AnnotationDeserializer {
	@Override
	void deserializeInto(Collection<AnnotationData> items, Node annotationsNode)
			throws Exception {
		NodeList nodes = annotationsNode.getChildNodes();
		for (int i = 0; i < nodes.getLength(); ++i) {
			Node n = nodes.item(i);
			if (isWhiteSpace(n))
				continue;
			AnnotationData data = DeserializeNode(n);
			if (data != null)
				items.add(data);
		}
	}

	@Override
	public AnnotationData DeserializeNode(Node layerNode) throws Exception {
		// asSubclass throws ClassCastException when the resolved class is not an AnnotationData
		// type, and getConstructor needs a public no-argument constructor. Either failure goes to
		// the caller instead of skipping the node.
		Class<? extends AnnotationData> layerClass = new DotImageXmpNodeData(layerNode)
				.getClassForNode().asSubclass(AnnotationData.class);

		AnnotationData annotationData = layerClass
				.getConstructor().newInstance();

		NodeList nodes = layerNode.getChildNodes();
		PopulateLayer(annotationData, nodes, layerClass);
		return annotationData;
	}

	/**
	 * Looks for a setter in two steps. It first tries the prefix strings[0] plus the element name
	 * on the layer class. If that is missing, it tries the prefix strings[1] plus the name on
	 * AnnotationData. Each name goes through TypeNameMapper.toMethodName before getMethod. The
	 * result is null when neither lookup succeeds.
	 */
	private Method findSetter(Class<?> layerClass, String xmpNodeName,
			Class<?> propertyClass) {
		Method m = null;
		Class<?> adClass = AnnotationData.class;
		try {
			String setterName = strings[0] + xmpNodeName;
			Class<?>[] paramTypes = new Class<?>[] { propertyClass };
			String qualSetter = TypeNameMapper
					.toMethodName(setterName, layerClass, paramTypes);
			m = layerClass.getMethod(qualSetter, paramTypes);
		} catch (NoSuchMethodException ex) {
			try {
				String setterName = strings[1] + xmpNodeName;
				Class<?>[] paramTypes = new Class<?>[] { propertyClass };
				String qualSetter = TypeNameMapper.toMethodName(setterName, adClass, paramTypes);
				m = adClass.getMethod(qualSetter, paramTypes);
			} catch (NoSuchMethodException e) {
			}
		}
		return m;
	}

	/**
	 * The try sits inside the loop, so an exception from one child (type lookup, parse, cast or
	 * invoke) drops only that child and the others are still applied. A null setter or a null
	 * parsed value also leaves that property unchanged.
	 */
	public void PopulateLayer(AnnotationData layerObj, NodeList childNodes,
			Class<?> layerClass) throws Exception {
		Method m = null;
		String xmpNodeName;
		Object value = null;
		Node layerNodeChild = null;
		Class<?> inputType;
		DotImageXmpNodeData newLayerChildNode = null;

		for (int j = 0; j < childNodes.getLength(); j++) {
			try {
				layerNodeChild = childNodes.item(j);
				if (isWhiteSpace(layerNodeChild))
					continue;
				newLayerChildNode = new DotImageXmpNodeData(layerNodeChild);
				inputType = newLayerChildNode.getClassForNode();
				xmpNodeName = newLayerChildNode.getNodeName();
				// This element must parse to a Point2D.Double that holds a size. For example, the
				// point (120.0, 40.0) sets width 120 and height 40.
				if (strings[4].equals(xmpNodeName)) {
					Point2D.Double point = (Point2D.Double) ParseValue(
							layerNodeChild, inputType);
					layerObj.setWidth(point.x);
					layerObj.setHeight(point.y);
					continue;
				}

				m = findSetter(layerClass, xmpNodeName, inputType);
				if (m == null)
					continue;
				value = ParseValue(layerNodeChild, inputType);
				if (value == null)
					continue;
				m.invoke(layerObj, new Object[] { value });
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected ArrayList<?> ParseArrayList(Node node)
			throws ClassNotFoundException, Exception {
		Node n = null;
		// Elements with this name hold their points as delimited text, so they take the point-list
		// path and are not read child by child.
		if (strings[3].equals(node.getNodeName())) {
			return parsePointListNode(node);
		}

		ArrayList<Object> list = new ArrayList<Object>();
		NodeList childNodes = node.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); ++i) {
			n = childNodes.item(i);
			if (isWhiteSpace(n))
				continue;
			Class<?> aClass = new DotImageXmpNodeData(n).getClassForNode();
			list.add(ParseValue(n, aClass));
		}
		return list;
	}

	/**
	 * Returns the points from the first child named strings[5]. Returns null when no such child
	 * exists.
	 */
	private ArrayList<?> parsePointListNode(Node ptListNode)
			throws ClassNotFoundException, Exception {
		Node n = null;
		NodeList childNodes = ptListNode.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); ++i) {
			n = childNodes.item(i);
			if (isWhiteSpace(n))
				continue;
			if (strings[5].equals(n.getNodeName())) {
				String xmlList = getTextContentWithNoWhiteSpace(n);
				return parsePointList(xmlList);
			}
		}
		return null;
	}

	/**
	 * Splits on the separator strings[2] and reads the tokens in pairs. The index i is advanced
	 * once inside the call and once more by the loop, so the tokens a, b, c, d give the points (a,
	 * b) and (c, d).
	 */
	private ArrayList<Point2D.Double> parsePointList(String coordList) {
		String[] coords = coordList.split(strings[2]);
		ArrayList<Point2D.Double> points = new ArrayList<Point2D.Double>();
		for (int i = 0; i < coords.length; ++i) {
			Point2D.Double point = new Point2D.Double();

			point.setLocation(Double.parseDouble(coords[i++]), Double
					.parseDouble(coords[i]));
			points.add(point);
		}
		return points;
	}

	
	private static final String[] strings;
	static {
		// Each pass XORs the character array with a key chosen by position modulo five, interns
		// the result and stores it. Because l starts at -1, the default branch fills slot 0, cases
		// 0 to 3 fill slots 1 to 4, and case 4 fills slot 5 and leaves the loop.
		String[] strs = new String[6];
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
					case 0: key = 14; break;
					case 1: key = 27; break;
					case 2: key = 54; break;
					case 3: key = 22; break;
					default: key = 17; break;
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
