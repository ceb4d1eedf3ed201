/*
 * Holds a single fill color for an annotation and rebuilds one from a DOM node in either of two
 * XML forms. The only constructor runs the product license check, so clone and both readers pass
 * through it too. Equality and hashing depend on the color alone. readBrushXmp is the entry point:
 * it returns null for a null node, sends nodes accepted by XmpFormatterFactory.isDotImage to
 * readBrush, which reads a packed ARGB integer from a child element, and otherwise parses four
 * integer components from the node's own text.
 */
package com.ixleza.annotate;

import com.ixleza.imaging.Color;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.Serializable;
import java.util.Objects;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AnnotationBrush implements Serializable {
    private static final long serialVersionUID = 1;
    /**
     * The one piece of state; equals, hashCode and clone are all derived from it.
     */
    private Color color;
    /**
     * Name of the child element readBrush looks for, matched case-insensitively.
     */
    private static final String nodeTag;

    // Decodes the XOR-obfuscated string constant once at class load.
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            // Position modulo five picks the key, so the same five keys repeat along the string.
            switch (i % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 30;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        nodeTag = new String(chars).intern();
    }

    public AnnotationBrush(Color color) {
        // Every construction path, including clone and both readers, runs this license check.
        ImagingProduct.checkLicense();
        this.color = color;
    }

    @AtalaXmpProp(format = "")
    public Color getColor() {
        return this.color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    @Override // java.lang.Object
    public AnnotationBrush clone() {
        // The copy shares this brush's Color reference rather than building a new Color.
        AnnotationBrush dataBrush = new AnnotationBrush(this.color);
        dataBrush.setColor(this.color);
        return dataBrush;
    }

    @Override // java.lang.Object
    public int hashCode() {
        // Hash uses the color only, the same field equals compares.
        return Objects.hashCode(this.color);
    }

    @Override // java.lang.Object
    public boolean equals(Object annotationBrush) {
        AnnotationBrush dataBrush = annotationBrush instanceof AnnotationBrush ? (AnnotationBrush) annotationBrush : null;
        if (dataBrush == null) {
            return false;
        }
        // Comparison is delegated to Color.equals, so this brush's color must be non-null here.
        if (!this.color.equals(dataBrush.color)) {
            return false;
        }
        return true;
    }

    private static AnnotationBrush readBrush(Node parentNode) {
        String colorString = "";
        NodeList brushChildren = parentNode.getChildNodes();
        // If several children match, the last one's text wins because each match overwrites
        // colorString.
        for (int i = 0; i < brushChildren.getLength(); i++) {
            if (!AnnotationDeserializer.isWhiteSpace(brushChildren.item(i)) && nodeTag.equalsIgnoreCase(brushChildren.item(i).getNodeName())) {
                colorString = AnnotationDeserializer.getTextContentWithNoWhiteSpace(brushChildren.item(i));
            }
        }
        // The text is parsed as a signed decimal int holding packed ARGB; non-numeric text makes
        // parseInt throw NumberFormatException.
        Color color = Color.FromARGB(Integer.parseInt(colorString));
        return new AnnotationBrush(color);
    }

    static Object readBrushXmp(Node node) {
        if (node == null) {
            return null;
        }
        if (XmpFormatterFactory.isDotImage(node)) {
            return readBrush(node);
        }
        String colorString = AnnotationDeserializer.getTextContentWithNoWhiteSpace(node);
        String[] colorLine = colorString.substring(1, colorString.indexOf("")).split("");
        // Components are read in alpha, red, green, blue order for the four-argument Color
        // constructor; fewer than four pieces throw ArrayIndexOutOfBoundsException.
        int alpha = Integer.parseInt(colorLine[0]);
        int red = Integer.parseInt(colorLine[1]);
        int green = Integer.parseInt(colorLine[2]);
        int blue = Integer.parseInt(colorLine[3]);
        Color color = new Color(alpha, red, green, blue);
        return new AnnotationBrush(color);
    }
}
