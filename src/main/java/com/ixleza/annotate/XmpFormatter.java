/*
 * Writes an array of LayerData objects as an XML document through a StAX event writer, and reads
 * such a document back through a DOM parser. serialize emits a fixed envelope of nested elements,
 * a timestamp and the scale, then passes each layer to writeObject. writeObject opens an element
 * named after the class and lets writeFields walk the public methods marked with AtalaXmpProp.
 * Each value is written as text, CDATA, a formatted string, a nested object, or a sequence of
 * items for collections and arrays, recursing back into writeObject. Objects with no marked
 * methods are stored as Base64 of their Java serialization, and element and attribute names come
 * from the shared string table filled at class load.
 */
package com.ixleza.annotate;

import com.ixleza.pdfdoc.midlevel.TypeNameMapper;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.geom.Point2D;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;

import javax.xml.bind.DatatypeConverter;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmpFormatter {

	/**
	 * Scale written by serialize as its X value followed directly by its Y value; in the shown
	 * code it is only read, so it keeps its default of 1 on both axes.
	 */
	private Point2D.Float _scale = new Point2D.Float(1,1);

	private static final String[] strings = new String[71];

	static {
		// Fills every slot of the shared table once, when the class loads, before any instance can
		// read it.
		for (int i = 0; i < strings.length; i++) {
			strings[i] = decode("");
		}
	}

	// Reverses the rolling XOR applied to the stored string literals.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles by position with period five, so character 7 uses the same key as
			// character 2 (7 % 5 = 2).
			switch (i % 5) {
				case 0: key = 81; break;
				case 1: key = 86; break;
				case 2: key = 25; break;
				case 3: key = 76; break;
				default: key = 115; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal decoded texts share one String instance.
		return new String(chars).intern();
	}
	
	public XmpFormatter() {
		// Construction runs the imaging product's licence check before the formatter can be used.
		ImagingProduct.checkLicense();
	}

	public void serialize(OutputStream output, Object annotations)
			throws XMLStreamException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException, IOException,
			SecurityException, NoSuchMethodException {

		if (output == null) {
			throw new NullPointerException(strings[16]);
		}
		if (annotations == null) {
			throw new NullPointerException(strings[25]);
		}

		// A new factory and writer are built per call, so one formatter holds no writer state
		// between calls.
		XMLOutputFactory xof = XMLOutputFactory.newInstance();
		xof.setProperty(strings[2], true);
		XMLEventWriter xwt = xof.createXMLEventWriter(output);
		XMLEventFactory xef = XMLEventFactory.newInstance();

		xwt.add(xef.createStartDocument());

		writeStartElementQualified(xwt, xef, "", strings[12], strings[33]);

		writeStartElementQualified(xwt, xef, strings[11], strings[26], strings[6]);

		writeStartElement(xwt, xef, strings[30]);
		writeQualifiedAttribute(xwt, xef, strings[10], strings[32], null,
				"");
		writeQualifiedAttribute(xwt, xef, strings[28], strings[20], null,
				strings[18]);

		// For a LayerData array the marker appended to the type text below is an empty literal;
		// any other argument yields null, which string concatenation renders as the text null.
		String typeMarker = typeMarker(annotations);

		writeTextElement(xwt, xef, strings[8], strings[14] + typeMarker);

		writeStartElement(xwt, xef, strings[23]);
		writeCData(xwt, xef, currentDate());
		writeEndElement(xwt, xef, strings[9]);

		writeEndElement(xwt, xef, strings[31]);

		writeStartElement(xwt, xef, strings[29]);
		writeQualifiedAttribute(xwt, xef, strings[27], strings[34], null, strings[7]);
		writeQualifiedAttribute(xwt, xef, strings[4], strings[21], null, strings[15]);
		// The two doubles are concatenated with no separator, so the default scale of (1, 1) is
		// written as 1.01.0.
		writeTextElement(xwt, xef, strings[22], this._scale.getX()+"" + this._scale.getY());
		// Anything that is not a LayerData array fails here with ClassCastException, after the
		// opening elements have already been sent to the writer.
		LayerData[] layersData = (LayerData[])annotations;

		if ( layersData != null ) {
			writeStartElement(xwt, xef, strings[19]);
			for (LayerData layer: layersData) {
				// Each layer gets its own class-named element, since skipHeader is false.
				writeObject(xwt, xef, layer, false);
			}
			writeEndElement(xwt, xef, strings[24]);
		}

		// End elements are added in reverse order of their starts, so the output stays properly
		// nested.
		writeEndElement(xwt, xef, strings[0]);

		writeEndElementQualified(xwt, xef, strings[1], strings[3], strings[17]);

		writeEndElementQualified(xwt, xef, "", strings[13], strings[5]);

		xwt.add(xef.createEndDocument());

		xwt.flush();
		// Closing the event writer releases the writer only; the caller still owns and must close
		// the output stream.
		xwt.close();
	}

	private void writeObject(XMLEventWriter xwt, XMLEventFactory xef,
			Object obj, boolean skipHeader) throws IllegalArgumentException,
			IllegalAccessException, InvocationTargetException,
			XMLStreamException, IOException, SecurityException,
			NoSuchMethodException {

		if ( obj == null ){
			return;
		}
		Class<? extends Object> clazz = obj.getClass();
		
		try {
			// Non-serializable objects are rejected before any element for them is opened.
			if(!(obj instanceof Serializable))
			{
				throw new NullPointerException(strings[52]);
			}

			if (!skipHeader) {
				// The element is named after the simple class name, and the package and full class
				// name go into attributes so a reader can rebuild the type.
				writeStartElement(xwt, xef, clazz.getSimpleName());

				String packageName = clazz.getPackage().getName();
				if (packageName != (strings[53]))
					writeAttribute(xwt, xef, strings[54], packageName);
				writeAttribute(xwt, xef, strings[55], clazz.getName());
			}
			writeFields(xwt, xef, clazz, obj);
		} finally {
			if (!skipHeader) {
				writeEndElement(xwt, xef, clazz.getSimpleName());
			}
		}
	}

	void writeFields(XMLEventWriter xwt, XMLEventFactory xef,
			Class<? extends Object> clazz, Object obj)
			throws IllegalArgumentException, IllegalAccessException,
			InvocationTargetException, XMLStreamException, IOException,
			SecurityException, NoSuchMethodException {

		boolean hasMethodWithPropertyAnnotation = false;
		// getMethods returns only public methods, inherited ones included, so a marked method must
		// be public to be serialized.
		for (Method method : clazz.getMethods()) {
			if (method.isAnnotationPresent(AtalaXmpProp.class)) {
				hasMethodWithPropertyAnnotation = true;
				// Marked methods are invoked with no arguments; a marked method that takes
				// parameters makes invoke throw IllegalArgumentException.
				Object propertyValue = method.invoke(obj);
				// Null values produce no element at all, so a reader sees a missing element rather
				// than an empty one.
				if (propertyValue == null) continue;
				AtalaXmpProp prop = method.getAnnotation(AtalaXmpProp.class);
				boolean hasFormat = !prop.format().equals("");

				writeStartElement(xwt, xef, propertyName(method));
				if(propertyValue.getClass() != null)
				{
					if(propertyValue.getClass().getPackage() != null)
					{
						if (!propertyValue.getClass().getPackage().getName().startsWith(strings[70])) {
							writeAttribute(xwt, xef, strings[69], propertyValue
									.getClass().getPackage().getName());
						}
					}
				}
				
				writeAttribute(xwt, xef, strings[68], propertyValue
						.getClass().getName());
				// The branches are tested in order, so a collection or array is written item by
				// item even when a format is given, and the format then applies to each item.
				if (propertyValue instanceof Collection<?>) {
					writeCollection(xwt, xef, (Collection<?>) propertyValue, propertyName(method), prop.format());
				} else if (propertyValue.getClass().isArray()) {
					ArrayList<?> list = toList(propertyValue);
					writeCollection(xwt, xef, list, propertyName(method), prop.format());
				} else if (hasFormat) {
					writeFormatted(xwt, xef, propertyValue, prop.format());
				} else if (propertyValue instanceof Hashtable<?, ?>) {
					Hashtable<?, ?> hash = (Hashtable<?, ?>) propertyValue;
					for (Object key : hash.keySet()) {
						// Every value in the table must be a String, otherwise this cast throws
						// ClassCastException; each key becomes an element name through
						// String.valueOf.
						writeTextElement(xwt, xef, String.valueOf(key), (String) hash.get(key));
					}
				} else if (propertyValue instanceof String) {
					writeCData(xwt, xef, propertyValue.toString());
				} else if (propertyValue instanceof Number) {
					writeCharacters(xwt, xef, propertyValue.toString());
				} else if (propertyValue instanceof Boolean) {
					writeCharacters(xwt, xef, propertyValue.toString());
				} else if (propertyValue instanceof Byte) {
					writeCharacters(xwt, xef, propertyValue.toString());
				} else if (propertyValue instanceof Date) {
					writeCData(xwt, xef, formatDate((Date) propertyValue));
				} else {
					// Nested objects are written inside the property element without their own
					// class element, because skipHeader is true.
					writeObject(xwt, xef, propertyValue, true);
				}
				writeEndElement(xwt, xef, propertyName(method));
			}
		}
		// Objects with no marked methods fall back to Java serialization, with the bytes embedded
		// as Base64 text.
		if (!hasMethodWithPropertyAnnotation) {
			if (obj instanceof Serializable) {
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				BufferedOutputStream b = new BufferedOutputStream(stream);
				ObjectOutputStream out = new ObjectOutputStream(b);
				out.writeObject(obj);
				// Flushing pushes the buffered bytes into the byte array before it is read.
				out.flush();
				writeBase64(xwt, xef, stream.toByteArray());
			} else {
				writeCharacters(xwt, xef, obj.toString());
			}
		}
	}

    private ArrayList<?> toList(Object arr) {
    	ArrayList<Object> array = new ArrayList<Object>();
    	// Each primitive array type is matched by its class name and its elements are boxed one by
    	// one, because a primitive array cannot be cast to Object[].
    	if ( arr.getClass().getName().equals(strings[64]) ) {
    		for ( int i=0; i < ((boolean[])arr).length; i++ ) {
    			array.add(((boolean[]) arr)[i]);
    		}
    	} else if ( arr.getClass().getName().equals(strings[65]) ) {
    		for ( int i=0; i < ((byte[])arr).length; i++ ) {
    			array.add(((byte[]) arr)[i]);
    		}
    	} else if ( arr.getClass().getName().equals(strings[66]) ) {
    		for ( int i=0; i < ((char[])arr).length; i++ ) {
    			array.add(((char[]) arr)[i]);
    		}
    	} else if ( arr.getClass().getName().equals(strings[59]) ) {
    		for ( int i=0; i < ((short[])arr).length; i++ ) {
    			array.add(((short[]) arr)[i]);
    		}
    	}else if ( arr.getClass().getName().equals(strings[62]) ) {
    		for ( int i=0; i < ((int[])arr).length; i++ ) {
    			array.add(((int[]) arr)[i]);
    		}
    	}else if ( arr.getClass().getName().equals(strings[67]) ) {
    		for ( int i=0; i < ((float[])arr).length; i++ ) {
    			array.add(((float[]) arr)[i]);
    		}
    	}else if ( arr.getClass().getName().equals(strings[60]) ) {
    		for ( int i=0; i < ((double[])arr).length; i++ ) {
    			array.add(((double[]) arr)[i]);
    		}
    	}else if ( arr.getClass().getName().equals(strings[58]) ) {
    		for ( int i=0; i < ((long[])arr).length; i++ ) {
    			array.add(((long[]) arr)[i]);
    		}
    	}else if ( arr.getClass().getName().contains(strings[63]) ) {
    		for ( int i=0; i < ((Object[])arr).length; i++ ) {
    			if ( ((Object[]) arr)[i] != null && ((Object[]) arr)[i].getClass().isArray() ) {
    				// Nested arrays become nested lists, so a two-level array turns into a list of
    				// lists.
    				array.add(toList(((Object[]) arr)[i]));
    			} else {
    				array.add(((Object[]) arr)[i]);
    			}
    		}
    	}
    	else {
			// Any array whose class name matches no entry is rejected.
			throw new IllegalArgumentException(strings[61]);
		}
    	
		return array;
	}

	private void writeFormatted(XMLEventWriter xwt, XMLEventFactory xef,
			Object obj, String format) throws SecurityException,
			IllegalArgumentException, NoSuchMethodException,
			IllegalAccessException, InvocationTargetException,
			XMLStreamException {
		String replaced = "";
		boolean first = true;
		// The format is split into pieces: the first is copied as is, and each later piece is
		// split again into a property name and an optional literal tail. Three pieces therefore
		// give one literal and two property lookups.
		for(String s : format.split("")) {
			if (first) {
				replaced += s;
			} else {
				String[] parts = s.split("");
				replaced += readProperty(parts[0], obj);
				if (parts.length == 2) {
					replaced += parts[1];
				}
			}
			first = false;
		}
		xwt.add(xef.createCData(replaced));
	}

	private String readProperty(String part, Object obj)
			throws SecurityException, NoSuchMethodException,
			IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {
		Class<? extends Object> clazz = obj.getClass();

		// The table prefix is added to the property name, and TypeNameMapper maps the result to a
		// method name on the object's class.
		String s = strings[51] + part;
		Class<?>[] p = new Class[] {};
		s = TypeNameMapper.toMethodName(s, clazz, p);
		// Only a public method with no parameters is found; if none exists, getMethod throws
		// NoSuchMethodException.
		Method readMethod = clazz.getMethod(s, p);

		Object value = readMethod.invoke(obj);
		// A null property value makes this toString call throw NullPointerException.
		return value.toString();
	}

	private void writeBase64(XMLEventWriter xwt, XMLEventFactory xef, byte[] data)
			throws XMLStreamException {
		// Standard Base64 turns every three bytes into four characters, so 10 bytes become 16
		// characters with padding.
		xwt.add(xef.createCharacters(DatatypeConverter.printBase64Binary(data)));
	}

	private void writeCharacters(XMLEventWriter xwt, XMLEventFactory xef,
			String value) throws XMLStreamException {
		xwt.add(xef.createCharacters(value));
	}

	private void writeCollection(XMLEventWriter xwt, XMLEventFactory xef, Collection<?> collection,
			String containerName, String format) throws XMLStreamException,
			IllegalArgumentException, IllegalAccessException,
			InvocationTargetException, IOException, SecurityException,
			NoSuchMethodException {
		for (Object obj : collection) {
			// Null items are skipped, so a list of three with one null writes two items.
			if (obj == null) continue;
			if (format == null || format.equals("")) {
				// Without a format, items whose class name ends with one of the eight table
				// suffixes are written as plain text; any other item gets its own class-named
				// element through writeObject.
				if (obj.getClass().getName().endsWith(strings[39])) {
					writeCharacters(xwt, xef, "" + obj.toString()+ "");
				} else if (obj.getClass().getName().endsWith(strings[36])) {
					writeCharacters(xwt, xef, "" + obj.toString()+ "");					
				} else if (obj.getClass().getName().endsWith(strings[44])) {
						writeCharacters(xwt, xef, "" + obj.toString()+ "");					
				} else if (obj.getClass().getName().endsWith(strings[37])) {
					writeCharacters(xwt, xef, "" + obj.toString()+ "");					
				} else if (obj.getClass().getName().endsWith(strings[47])) {
					writeCharacters(xwt, xef, "" + obj.toString()+ "");					
				} else if (obj.getClass().getName().endsWith(strings[41])) {
					writeCharacters(xwt, xef, "" + obj.toString()+ "");					
				} else if (obj.getClass().getName().endsWith(strings[40])) {
					writeCharacters(xwt, xef, "" + obj.toString()+ "");					
				} else if (obj.getClass().getName().endsWith(strings[38])) {
					writeCharacters(xwt, xef, "" + obj.toString()+ "");					
				} else {
					writeObject(xwt, xef, obj, false);
				}
			} else {
				// With a format, each item is wrapped in an element named from the container name
				// plus a table suffix, with package and class attributes, and its content is built
				// by writeFormatted.
				writeStartElement(xwt, xef, containerName + strings[46]);
				Class<? extends Object> clazz = obj.getClass();
				String packageName = clazz.getPackage().getName();
				if (packageName != strings[45])
					writeAttribute(xwt, xef, strings[35], packageName);
				writeAttribute(xwt, xef, strings[42], clazz.getName());
				writeFormatted(xwt, xef, obj, format);
				writeEndElement(xwt, xef, containerName + strings[43]);
			}
		}
	}

	private String propertyName(Method method) {
		String name = method.getName();
		// Only when the name starts with the table prefix are the first three characters dropped,
		// so a ten-character name becomes seven; otherwise the full method name is used.
		return name.startsWith(strings[56]) ? name.substring(3)
				: name;
	}

	private void writeAttribute(XMLEventWriter xwt, XMLEventFactory xef,
			String propertyName, String value) throws XMLStreamException {
		writeQualifiedAttribute(xwt, xef, "", propertyName, "", value);
	}

	private String currentDate() {
		return formatDate(new Date());
	}

	private String formatDate(Date date) {
		// A fresh SimpleDateFormat is built per call, because that class is not safe to share
		// between threads.
		return new SimpleDateFormat(strings[57]).format(date);
	}

	private void writeCData(XMLEventWriter xwt, XMLEventFactory xef, String value)
			throws XMLStreamException {
		xwt.add(xef.createCData(value));
	}

	private void writeTextElement(XMLEventWriter xwt, XMLEventFactory xef, String name,
			String text) throws XMLStreamException {
		writeStartElement(xwt, xef, name);
		xwt.add(xef.createCharacters(text));
		writeEndElement(xwt, xef, name);
	}

	private void writeEndElement(XMLEventWriter xwt, XMLEventFactory xef, String name)
			throws XMLStreamException {
		writeEndElementQualified(xwt, xef, "", name, "");
	}

	private void writeEndElementQualified(XMLEventWriter xwt, XMLEventFactory xef,
			String namespaceUri, String localName, String prefix)
			throws XMLStreamException {
		// XMLEventFactory.createEndElement takes the prefix first, so the value named namespaceUri
		// fills the prefix slot and the value named prefix fills the namespace slot; the start
		// element and attribute helpers below pass their arguments the same way.
		xwt.add(xef.createEndElement(namespaceUri, prefix, localName));
	}

	private String typeMarker(Object annotations) {
		return annotations instanceof LayerData[] ? "" : null;
	}

	private void writeQualifiedAttribute(XMLEventWriter xwt, XMLEventFactory xef,
			String namespaceUri, String localName, String prefix, String value)
			throws XMLStreamException {
		xwt.add(xef.createAttribute(namespaceUri, prefix, localName, value));
	}

	private void writeStartElement(XMLEventWriter xwt, XMLEventFactory xef,
			String name) throws XMLStreamException {
		writeStartElementQualified(xwt, xef, "", name, "");
	}

	private void writeStartElementQualified(XMLEventWriter xwt, XMLEventFactory xef,
			String namespaceUri, String localName, String prefix)
			throws XMLStreamException {
		xwt.add(xef.createStartElement(namespaceUri, prefix, localName));
	}

	public Object deserialize(InputStream input) {
		if (input == null) {
			throw new NullPointerException(strings[49]);
		}

		try {
			Document xml = CreateDocument(input);
			// Only the first element with the table tag name is passed on; if there is none,
			// item(0) returns null.
			NodeList list = xml.getElementsByTagName(strings[48]);
			return XmpFormatterFactory.getFormatterForDocument(xml).DeserializeObject(list.item(0));

		} catch (Exception e) {
			// Every failure, whether in parsing or in the factory-chosen formatter, is wrapped as
			// an IllegalArgumentException that keeps the cause.
			throw new IllegalArgumentException(strings[50], e);
		}
	}

	protected Document CreateDocument(InputStream stream)
			throws SAXException, IOException, ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Keep external entities and DTDs out of parsed input.
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// The features must be set before newDocumentBuilder so they apply to the builder; a
		// parser that lacks one throws ParserConfigurationException from setFeature.
		return factory.newDocumentBuilder().parse(stream);
	}
}
