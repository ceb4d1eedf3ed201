/*
 * Represents an annotation stroke as a color plus a width, and reads one back from a DOM element.
 * Equality, hashing and cloning cover both fields. readPen first collects the texts of the color
 * and width child elements. If XmpFormatterFactory.isDotImage accepts the element, it hands both
 * texts to createPen, which reads the color as a packed ARGB integer. Otherwise it parses four
 * integer color components from the color text itself. Both constructors run the product license
 * check, and the one-argument form leaves width at 0.
 */
package com.ixleza.annotate;

import com.ixleza.imaging.Color;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.Serializable;
import java.util.Objects;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AnnotationPen implements Serializable {
    private static final long serialVersionUID = 1;
    private Color color;
    private float width;
    /**
     * Entry 0 names the color child element and entry 1 the width child element that readPen
     * matches.
     */
    private static final String[] strings;

    // Decodes the XOR-obfuscated string table once at class load.
    static {
        String[] encoded = {"", ""};
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int i = 0;
            while (i < chars.length) {
                int key;
                // Position modulo five picks the key, so the five keys repeat along each string.
                switch (i % 5) {
                    case 0:
                        key = 23;
                        break;
                    case 1:
                        key = 120;
                        break;
                    case 2:
                        key = 47;
                        break;
                    case 3:
                        key = 37;
                        break;
                    default:
                        key = 2;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
                i++;
            }
            strings[n] = new String(chars).intern();
        }
    }

    public AnnotationPen(Color color, float width) {
        ImagingProduct.checkLicense();
        this.color = color;
        this.width = width;
    }

    /**
     * Width stays at the float default 0 until setWidth is called.
     */
    public AnnotationPen(Color color) {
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

    @AtalaXmpProp
    public float getWidth() {
        return this.width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    @Override // java.lang.Object
    public AnnotationPen clone() {
        // Width has to be applied after construction because this constructor leaves it at 0; the
        // Color reference is shared, not duplicated.
        AnnotationPen dataPen = new AnnotationPen(this.color);
        dataPen.setWidth(this.width);
        return dataPen;
    }

    @Override // java.lang.Object
    public int hashCode() {
        // Hashes the same two fields that equals compares.
        return Objects.hash(this.color, this.width);
    }

    @Override // java.lang.Object
    public boolean equals(Object annotationPen) {
        AnnotationPen dataPen = annotationPen instanceof AnnotationPen ? (AnnotationPen) annotationPen : null;
        if (dataPen == null) {
            return false;
        }
        // Color.equals decides, so this pen's color must be non-null.
        if (!this.color.equals(dataPen.color)) {
            return false;
        }
        // Widths are compared with primitive !=, so they must match exactly.
        if (this.width != dataPen.width) {
            return false;
        }
        return true;
    }

    static Object readPen(Node parentNode) {
        String width = "";
        String color = "";
        NodeList penChild = parentNode.getChildNodes();
        // Both texts are gathered before the format is chosen, so both paths see the same values;
        // a repeated child overwrites the earlier one.
        for (int j = 0; j < penChild.getLength(); j++) {
            if (!AnnotationDeserializer.isWhiteSpace(penChild.item(j))) {
                String key = penChild.item(j).getNodeName();
                String value = AnnotationDeserializer.getTextContentWithNoWhiteSpace(penChild.item(j));
                if (key.equals(strings[1])) {
                    width = value;
                } else if (key.equals(strings[0])) {
                    color = value;
                }
            }
        }
        // The format test is applied to the parent element, not to its children.
        if (XmpFormatterFactory.isDotImage(parentNode)) {
            return createPen(parentNode, width, color);
        }
        String colorXmp = color.substring(1, color.indexOf(""));
        String[] colorLine = colorXmp.split("");
        // Components are taken in alpha, red, green, blue order; fewer than four pieces throw
        // ArrayIndexOutOfBoundsException.
        int alpha = Integer.parseInt(colorLine[0]);
        int red = Integer.parseInt(colorLine[1]);
        int green = Integer.parseInt(colorLine[2]);
        int blue = Integer.parseInt(colorLine[3]);
        // Width must parse as a float on both paths; otherwise NumberFormatException is thrown.
        float size = Float.parseFloat(width);
        return new AnnotationPen(new Color(alpha, red, green, blue), size);
    }

    private static Object createPen(Node node, String width, String color) {
        float size = Float.parseFloat(width);
        // The color text is a signed decimal int holding packed ARGB, which Color.FromARGB
        // converts.
        Color penColor = Color.FromARGB(Integer.parseInt(color));
        return new AnnotationPen(penColor, size);
    }
}
