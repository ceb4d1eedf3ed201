/*
 * Describes an annotation's text font: name, point size, bold, italic, underline and strikeout
 * flags, and a character-set number. Equality and hashing cover all seven fields, and clone copies
 * every one of them. readFont builds a font from a DOM element. It walks the element's
 * non-whitespace children and matches each child's name against the static string table to decide
 * which field the child's text fills. It then constructs the font with the two-argument
 * constructor and applies the remaining values through setters. Every constructor runs the product
 * license check.
 */
package com.ixleza.annotate;

import com.ixleza.products.imaging.ImagingProduct;

import java.io.Serializable;
import java.util.Objects;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AnnotationFont implements Serializable {
    private static final long serialVersionUID = 1;
    private String name;
    private float size;
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private boolean strikeout;
    private int charSet;
    /**
     * Filled by the static block; entries 0 to 2 seed the constructors' initial names and entries
     * 3 to 9 are the child element names readFont matches.
     */
    private static final String[] strings;

    // Decodes the XOR-obfuscated string table once at class load.
    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", ""};
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int i = 0;
            while (i < chars.length) {
                int key;
                // Position modulo five picks the key, so the five keys repeat along each string.
                switch (i % 5) {
                    case 0:
                        key = 112;
                        break;
                    case 1:
                        key = 74;
                        break;
                    case 2:
                        key = 80;
                        break;
                    case 3:
                        key = 93;
                        break;
                    default:
                        key = 74;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
                i++;
            }
            strings[n] = new String(chars).intern();
        }
    }

    /**
     * Size defaults to 12 and the name comes from the string table; the style flags stay false and
     * charSet stays 0 by Java field defaults.
     */
    public AnnotationFont() {
        this.name = strings[2];
        this.size = 12.0f;
        ImagingProduct.checkLicense();
    }

    public AnnotationFont(String name, float size) {
        this.name = strings[0];
        this.size = 12.0f;
        ImagingProduct.checkLicense();
        this.name = name;
        this.size = size;
    }

    /**
     * charSet is not a parameter and stays 0; clone sets it separately afterward.
     */
    public AnnotationFont(String name, float size, boolean bold, boolean italic, boolean underline, boolean strikeout) {
        this.name = strings[1];
        this.size = 12.0f;
        ImagingProduct.checkLicense();
        this.name = name;
        this.size = size;
        this.bold = bold;
        this.italic = italic;
        this.underline = underline;
        this.strikeout = strikeout;
    }

    @AtalaXmpProp
    public int getCharSet() {
        return this.charSet;
    }

    public void setCharSet(int charSet) {
        this.charSet = charSet;
    }

    @AtalaXmpProp
    public boolean getBold() {
        return this.bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    @AtalaXmpProp
    public boolean getItalic() {
        return this.italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    @AtalaXmpProp
    public boolean getUnderline() {
        return this.underline;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    @AtalaXmpProp
    public boolean getStrikeout() {
        return this.strikeout;
    }

    public void setStrikeout(boolean strikeout) {
        this.strikeout = strikeout;
    }

    @AtalaXmpProp
    public float getSize() {
        return this.size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    @AtalaXmpProp
    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override // java.lang.Object
    public AnnotationFont clone() {
        // The constructor copies the five fields it accepts, and charSet, which no constructor
        // takes, is copied by the setter on the next line.
        AnnotationFont dataFont = new AnnotationFont(this.name, this.size, this.bold, this.italic, this.underline, this.strikeout);
        dataFont.setCharSet(this.charSet);
        return dataFont;
    }

    @Override // java.lang.Object
    public int hashCode() {
        // Objects.hash boxes each value; the fields hashed are the same seven that equals
        // compares.
        return Objects.hash(this.name, this.size, this.bold, this.italic, this.underline, this.strikeout, this.charSet);
    }

    @Override // java.lang.Object
    public boolean equals(Object annotationFont) {
        AnnotationFont dataFont = annotationFont instanceof AnnotationFont ? (AnnotationFont) annotationFont : null;
        if (dataFont == null) {
            return false;
        }
        if (this.charSet != dataFont.getCharSet()) {
            return false;
        }
        if (this.bold != dataFont.getBold()) {
            return false;
        }
        if (this.italic != dataFont.getItalic()) {
            return false;
        }
        if (this.underline != dataFont.getUnderline()) {
            return false;
        }
        if (this.strikeout != dataFont.getStrikeout()) {
            return false;
        }
        // Sizes are compared with primitive !=, so they must match exactly.
        if (this.size != dataFont.getSize()) {
            return false;
        }
        // This font's name must be non-null; a null name on the other font makes String.equals
        // return false.
        if (!this.name.equals(dataFont.getName())) {
            return false;
        }
        return true;
    }

    static AnnotationFont readFont(Node parentNode) {
        // Each value starts at a default that is used when its child element is absent.
        float size = 0.0f;
        String name = "";
        String charSet = "";
        String bold = "";
        String italic = "";
        String underline = "";
        String strikeout = "";
        NodeList fontChild = parentNode.getChildNodes();
        // A repeated child name overwrites the earlier value, so the last occurrence wins, and
        // unrecognised names are ignored.
        for (int j = 0; j < fontChild.getLength(); j++) {
            if (!AnnotationDeserializer.isWhiteSpace(fontChild.item(j))) {
                String key = fontChild.item(j).getNodeName();
                String value = AnnotationDeserializer.getTextContentWithNoWhiteSpace(fontChild.item(j));
                // Child names are matched with case-sensitive equals, unlike the brush reader,
                // which uses equalsIgnoreCase.
                if (key.equals(strings[4])) {
                    name = value;
                } else if (key.equals(strings[6])) {
                    // Float.parseFloat throws NumberFormatException on non-numeric text, which
                    // aborts the whole read.
                    size = Float.parseFloat(value);
                } else if (key.equals(strings[9])) {
                    charSet = value;
                } else if (key.equals(strings[3])) {
                    bold = value;
                } else if (key.equals(strings[8])) {
                    italic = value;
                } else if (key.equals(strings[7])) {
                    underline = value;
                } else if (key.equals(strings[5])) {
                    strikeout = value;
                }
            }
        }
        AnnotationFont dataFont = new AnnotationFont(name, size);
        // Boolean.parseBoolean yields true only for the text true in any letter case, so any other
        // value gives false.
        dataFont.setBold(Boolean.parseBoolean(bold));
        dataFont.setUnderline(Boolean.parseBoolean(underline));
        dataFont.setStrikeout(Boolean.parseBoolean(strikeout));
        dataFont.setItalic(Boolean.parseBoolean(italic));
        // Integer.parseInt needs decimal integer text here and throws NumberFormatException
        // otherwise.
        dataFont.setCharSet(Integer.parseInt(charSet));
        return dataFont;
    }
}
