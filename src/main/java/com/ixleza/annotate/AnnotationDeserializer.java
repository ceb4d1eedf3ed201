package com.ixleza.annotate;

import com.ixleza.pdfdoc.midlevel.TypeNameMapper;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import javax.xml.bind.DatatypeConverter;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds annotation data from the nodes of an XMP document. Subclasses read
 * one flavour of document.
 */
public abstract class AnnotationDeserializer {
    /**
     * These are the eight primitive types that classForName matches by name before it falls back
     * to loading a class.
     */
    private static final Class<?>[] PRIMITIVES = { boolean.class, byte.class, char.class, short.class,
            int.class, long.class, float.class, double.class };

    public abstract AnnotationData DeserializeNode(Node node) throws Exception;

    /** Adds the annotations found under node to items. */
    abstract void deserializeInto(Collection<AnnotationData> items, Node node) throws Exception;

    /**
     * @param node the node holding the layers
     * @return the layers, as LayerData[]
     */
    public Object DeserializeObject(Node node) throws Exception {
        ArrayList<AnnotationData> items = new ArrayList<AnnotationData>();
        NodeList nodes = node.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (!isWhiteSpace(nodes.item(i))) {
                deserializeInto(items, nodes.item(i));
            }
        }
        // Every item added must be a LayerData; any other kind makes toArray throw
        // ArrayStoreException.
        return items.toArray(new LayerData[items.size()]);
    }

    /**
     * @return the value of type written in node, or null where node holds no text
     */
    public Object ParseValue(Node node, Class<?> type) throws Exception {
        // These types are read from the node's child structure, so they are checked before its
        // text is taken.
        if (ArrayList.class.isAssignableFrom(type)) {
            return ParseArrayList(node);
        }
        if (type == AnnotationPen.class) {
            return AnnotationPen.readPen(node);
        }
        if (type == AnnotationBrush.class) {
            return AnnotationBrush.readBrushXmp(node);
        }
        if (type == AnnotationFont.class) {
            return AnnotationFont.readFont(node);
        }
        if (AnnotationData.class.isAssignableFrom(type)) {
            return DeserializeNode(node);
        }
        String text = getTextContentWithNoWhiteSpace(node);
        // Empty text gives null even for a primitive type, never a zero.
        if (text.length() == 0) {
            return null;
        }
        if (type == String.class) {
            return text;
        }
        if (type == Date.class) {
            return DatatypeConverter.parseDateTime(text).getTime();
        }
        // A wrapper unwraps to its primitive (Integer gives int); any other class stays itself and
        // is not primitive.
        Class<?> primitive = MethodType.methodType(type).unwrap().returnType();
        if (primitive == char.class) {
            // Only the first character is kept: "xyz" gives 'x'.
            return text.charAt(0);
        }
        if (primitive.isPrimitive()) {
            try {
                // This calls the wrapper's valueOf: Integer.valueOf("42") gives 42.
                return MethodType.methodType(type).wrap().returnType().getMethod("valueOf", String.class)
                        .invoke(null, text);
            } catch (InvocationTargetException e) {
                // The exception valueOf threw is passed on, such as NumberFormatException for
                // "4x2".
                throw (RuntimeException) e.getCause();
            }
        }
        // other values are written as serialized objects in base64
        try (ObjectInputStream in = new ObjectInputStream(
                new ByteArrayInputStream(DatatypeConverter.parseBase64Binary(text)))) {
            // Only the requested type itself and arrays of primitives are admitted, and subclasses
            // of type are not. A null class marks a depth or size check, which passes. Anything
            // else makes readObject throw InvalidClassException.
            in.setObjectInputFilter(f -> f.serialClass() == null || f.serialClass() == type
                    || f.serialClass().isArray() && f.serialClass().getComponentType().isPrimitive()
                    ? ObjectInputFilter.Status.ALLOWED : ObjectInputFilter.Status.REJECTED);
            return in.readObject();
        }
    }

    protected ArrayList<?> ParseArrayList(Node node) throws ClassNotFoundException, Exception {
        ArrayList<Object> list = new ArrayList<Object>();
        NodeList nodes = node.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (!isWhiteSpace(nodes.item(i))) {
                // Each child names its own type, so one list may mix element types.
                list.add(ParseValue(nodes.item(i), classFromNode(nodes.item(i))));
            }
        }
        return list;
    }

    /** The class a node names through its assembly/type attributes and its name. */
    Class<?> classFromNode(Node node) throws Exception {
        return new DotImageXmpNodeData(node).getClassForNode();
    }

    /** The type name a node's type attribute gives. */
    String typeNameFromNode(Node node) throws Exception {
        return new DotImageXmpNodeData(node).getNodeType();
    }

    /**
     * @param name a primitive's name or its wrapper's simple name in any case, or a class name
     */
    Class<?> classForName(String name) throws ClassNotFoundException {
        for (Class<?> c : PRIMITIVES) {
            // The wrapper's simple name in any case, or the primitive's own name: "Integer",
            // "INTEGER" and "int" all give int.class.
            if (MethodType.methodType(c).wrap().returnType().getSimpleName().equalsIgnoreCase(name)
                    || c.getName().equals(name)) {
                return c;
            }
        }
        // The class is loaded but not initialised.
        return Class.forName(TypeNameMapper.toClassName(name), false, AnnotationDeserializer.class.getClassLoader());
    }

    static boolean isWhiteSpace(Node node) {
        // Only blank text nodes count; comments and empty elements do not.
        return node.getNodeType() == Node.TEXT_NODE && node.getNodeValue().trim().length() == 0;
    }

    static String getTextContentWithNoWhiteSpace(Node node) {
        // This takes the text of all descendants, trimmed at both ends only.
        return node.getTextContent().trim();
    }
}
