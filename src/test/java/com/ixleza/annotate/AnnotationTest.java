/*
 * Exercises the annotation classes with no licence installed. Constructors of the formatter, pen,
 * brush and font throw the licence exception, while the value parser, class-name lookup,
 * deserializer factory and depth-first iterator run without one. Small DOM documents are built
 * from strings by parse. child takes the first element with a tag anywhere in the document, so
 * tags within one test document must be unique. Object-valued elements carry Java-serialized bytes
 * in Base64, as produced by serialized.
 */
package com.ixleza.annotate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ixleza.imaging.Color;
import com.ixleza.licensing.IxlezaLicenseException;

import java.awt.geom.Point2D;
import java.io.ByteArrayOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class AnnotationTest {

    private static Document parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    /**
     * item(0) is null when no element has the tag, so a mistyped name reaches ParseValue as null
     * rather than failing here.
     */
    private static Element child(Document doc, String name) {
        return (Element) doc.getElementsByTagName(name).item(0);
    }

    private static String serialized(Object o) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the object stream inside the try flushes its buffered block data into bytes;
        // reading bytes before the close could give a truncated stream.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(o);
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    @Test
    public void formatterPenBrushAndFontRefuseWithoutLicence() throws Exception {
        // With no licence each of these constructors throws at once.
        assertThrows(IxlezaLicenseException.class, XmpFormatter::new);
        assertThrows(IxlezaLicenseException.class, () -> new AnnotationPen(new Color(255, 0, 0), 2f));
        assertThrows(IxlezaLicenseException.class, () -> new AnnotationBrush(new Color(255, 0, 0)));
        assertThrows(IxlezaLicenseException.class, AnnotationFont::new);

        Document doc = parse("<v><Font><Name>Serif</Name></Font><Pen><Width>2</Width></Pen><Brush>(255,1,2,3)</Brush></v>");
        AnnotationDeserializer d = new AnnotationDataDeserializer();
        // The font element gets as far as the licence check, unlike the pen and brush elements
        // below.
        assertThrows(IxlezaLicenseException.class, () -> d.ParseValue(child(doc, "Font"), AnnotationFont.class));
        // the hidden names stop the pen and brush readers before they build a pen or brush
        assertThrows(StringIndexOutOfBoundsException.class, () -> d.ParseValue(child(doc, "Pen"), AnnotationPen.class));
        assertThrows(StringIndexOutOfBoundsException.class, () -> d.ParseValue(child(doc, "Brush"), AnnotationBrush.class));
    }

    @Test
    public void parseValueReadsWrittenValues() throws Exception {
        Document doc = parse("<v><D>2.5</D><I>\n 7 </I><B>true</B><C>x</C><S>some text</S>"
                + "<T>2024-01-02T03:04:05Z</T><P>" + serialized(new Point2D.Double(1, 2)) + "</P>"
                + "<L>" + serialized(new ArrayList<Object>()) + "</L><E/></v>");
        AnnotationDeserializer d = new AnnotationDataDeserializer();
        assertEquals(2.5, d.ParseValue(child(doc, "D"), double.class));
        // The expected 7 is boxed to Integer, so ParseValue must return an Integer for int.class.
        assertEquals(7, d.ParseValue(child(doc, "I"), int.class));
        assertEquals(Boolean.TRUE, d.ParseValue(child(doc, "B"), boolean.class));
        assertEquals('x', d.ParseValue(child(doc, "C"), char.class));
        assertEquals("some text", d.ParseValue(child(doc, "S"), String.class));
        // The trailing Z makes the time UTC, so the expected Date is built from raw epoch
        // milliseconds and does not depend on the JVM's time zone.
        assertEquals(new Date(1704164645000L), d.ParseValue(child(doc, "T"), Date.class));
        assertEquals(new Point2D.Double(1, 2), d.ParseValue(child(doc, "P"), Point2D.Double.class));
        // a serialized object of another class than the one asked for is refused
        assertThrows(InvalidClassException.class, () -> d.ParseValue(child(doc, "L"), Point2D.Double.class));
        // An empty element yields null, not 0.0, even when a primitive type is asked for.
        assertNull(d.ParseValue(child(doc, "E"), double.class));
        // Non-numeric text asked for as int surfaces NumberFormatException rather than a null.
        assertThrows(NumberFormatException.class, () -> d.ParseValue(child(doc, "S"), int.class));

        // classForName accepts spelled-out primitive names such as integer and character as well
        // as fully qualified class names.
        assertEquals(double.class, d.classForName("double"));
        assertEquals(int.class, d.classForName("integer"));
        assertEquals(char.class, d.classForName("character"));
        assertEquals(String.class, d.classForName("java.lang.String"));
    }

    @Test
    public void hiddenNamesStopDeserializing() throws Exception {
        Document doc = parse("<Layers><LayerData assembly='com.ixleza.annotate'>"
                + "<Items><EllipseData>2024-01-02T03:04:05Z</EllipseData></Items></LayerData></Layers>");
        // The factory inspects the document and, for this one, returns an
        // AnnotationDataDeserializer.
        AnnotationDeserializer d = XmpFormatterFactory.getFormatterForDocument(doc);
        assertTrue(d instanceof AnnotationDataDeserializer);
        // with the node-name patterns hidden, every node names java.util.Date
        assertEquals(Date.class, d.classFromNode(child(doc, "LayerData")));
        // Items is read as a list whose element type comes from each child node, so the single
        // EllipseData child becomes one Date.
        assertEquals(Arrays.asList(new Date(1704164645000L)), d.ParseValue(child(doc, "Items"), ArrayList.class));
        // Full deserialization of this tree fails with ClassCastException in both deserializers.
        assertThrows(ClassCastException.class, () -> d.DeserializeObject(doc.getDocumentElement()));
        assertThrows(ClassCastException.class,
                () -> new DotImageAnnotationDeserializer().DeserializeObject(doc.getDocumentElement()));
    }

    @Test
    public void iteratorWalksLayersDepthFirst() {
        LayerData root = new LayerData();
        LayerData inner = new LayerData();
        EllipseData ellipse = new EllipseData();
        LineData line = new LineData();
        LinesData lines = new LinesData();
        FreehandData freehand = new FreehandData();
        inner.getItems().addAll(Arrays.asList(line, lines));
        root.getItems().addAll(Arrays.asList(ellipse, inner, freehand));

        List<AnnotationData> seen = new ArrayList<AnnotationData>();
        for (AnnotationData data : new DFAnnotationDataIterator(root)) {
            seen.add(data);
        }
        // Pre-order: each layer comes before its items, and the items of inner come before
        // freehand, the sibling that follows inner.
        assertEquals(Arrays.asList(root, ellipse, inner, line, lines, freehand), seen);

        // A root that is not a layer yields only itself, and next past the end throws rather than
        // returning null.
        Iterator<AnnotationData> single = new DFAnnotationDataIterator(line).iterator();
        assertSame(line, single.next());
        assertFalse(single.hasNext());
        assertThrows(NoSuchElementException.class, single::next);
        // A null root is refused when the iterator is constructed, not on the first call to next.
        assertThrows(IllegalArgumentException.class, () -> new DFAnnotationDataIterator(null));
    }
}
