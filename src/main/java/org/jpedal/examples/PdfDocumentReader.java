/*
 * Wraps a PDF decoder so that a PDF can be opened from a file path or a byte array, with an
 * optional password, and queried for page count, forms, metadata, version and page box geometry.
 * init, run by both constructors, loads font settings and the message bundle and creates the
 * decoder that every later call uses. Callers set the password first if needed, then call open,
 * which records the document info and page objects used by getDocumentInfo, getVersion and
 * getConvertedBox. openPage and scanForForms decode pages on that decoder, and close releases the
 * file and clears the form-scan state.
 */
package org.jpedal.examples;

import com.ixleza.pdfdoc.midlevel.TypeNameMapper;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import org.jpedal.PdfDecoder2;
import org.jpedal.PdfDecoderImpl;
import org.jpedal.exception.PdfException;
import org.jpedal.fonts.FontSettings;
import org.jpedal.objects.DocumentInfo;
import org.jpedal.objects.PdfObjects;
import org.jpedal.utils.Messages;

/**
 * Reads the Document and Page Information into a Java Object.
 */
public class PdfDocumentReader {

    String filename;
    PdfObjects pageInfo;
    String password;
    byte[] data;
    PdfDecoder2 pdfDecoder;
    boolean hasForms;
    boolean scanned;
    boolean success;
    DocumentInfo documentInfo;
    /**
     * -1 means no page has been decoded through openPage; open resets it so a newly opened file is
     * always decoded again.
     */
    private int currentPage = -1;

    /**
     * Holds the system property whose key is the extra value decoded after the five table entries,
     * or null if the property is not set.
     */
    static final String systemPropertyValue;

    private static final String[] strings;

    static {
        String[] decoded = new String[5];
        String s = "";
        String[] target = decoded;
        int index = 0;
        // State -1 stores slot 0; states 0 to 3 fill slots 1 to 4; state 4 keeps its decoded value
        // out of the array and uses it only as a property key.
        int state = -1;
        decode:
        while (true) {
            // each entry is stored xor-encoded with a five byte key
            char[] chars = s.toCharArray();
            int length = chars.length;
            for (int i4 = 0; i4 < length; i4++) {
                char ec = chars[i4];
                char ch;
                // The key byte cycles by position modulo 5, so characters 0, 5, 10 and so on share
                // the first key value.
                switch (i4 % 5) {
                    case 0:
                        ch = 53;
                        break;
                    case 1:
                        ch = 125;
                        break;
                    case 2:
                        ch = 15;
                        break;
                    case 3:
                        ch = 48;
                        break;
                    default:
                        ch = 63;
                        break;
                }

                chars[i4] = (char) (ec ^ ch);
            }
            s = new String(chars).intern();

            switch (state) {
                case 0:
                    target[index] = s;
                    target = decoded;
                    index = 2;
                    s = "";
                    state = 1;
                    break;
                case 1:
                    target[index] = s;
                    target = decoded;
                    index = 3;
                    s = "";
                    state = 2;
                    break;
                case 2:
                    target[index] = s;
                    target = decoded;
                    index = 4;
                    s = "";
                    state = 3;
                    break;
                case 3:
                    target[index] = s;
                    s = "";
                    state = 4;
                    break;
                case 4:
                    // the last decoded value is the key of the system property
                    strings = decoded;
                    systemPropertyValue = System.getProperties().getProperty(s);
                    break decode;
                default:
                    target[index] = s;
                    target = decoded;
                    index = 1;
                    s = "";
                    state = 0;
                    break;
            }
        }
    }

    /**
     * access pdf by local file
     */
    public PdfDocumentReader(String filename) {
        this.filename = filename;

        init();
    }

    /**
     * access pdf by using data stored in byte array
     */
    public PdfDocumentReader(byte[] data) {
        this.data = data;

        init();
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * setup the reader using properties file and fonts if available
     */
    void init() {

        FontSettings.loadSettings();

        try {
            // A missing bundle is not fatal: the stack trace and a notice are printed and setup
            // goes on to create the decoder.
            Messages.setBundle(ResourceBundle.getBundle(TypeNameMapper.toClassName(strings[1])));
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(strings[0]);
        }

        pdfDecoder = new PdfDecoderImpl(false);

    }

    /**
     * open the page
     */
    void openPage(int pageNumber) throws PdfException {

        // Asking for the page that is already current does nothing, which avoids decoding the same
        // page twice in a row.
        if(pageNumber!=currentPage){
            // Page objects are taken from the decoder before flush, and currentPage changes only
            // after decodePage succeeds, so a failed decode is tried again on the next call.
            pageInfo = pdfDecoder.getPdfObjects();

            pdfDecoder.flush(true);

            try {
                pdfDecoder.decodePage(pageNumber);
            } catch (final Exception e) {
                // Any decode failure is rethrown as PdfException with only the original message
                // kept.
                throw new PdfException(e.getMessage());
            }

            currentPage = pageNumber;
        }
    }

    /**
     * get pagecount of pdf
     */
    public int getPageCount() {

        return pdfDecoder.getPageCount();
    }

    /**
     * open the pdf file
     */
    public boolean open() throws PdfException {

        success = false;

        currentPage = -1;

        try {

            // A file name takes precedence over byte data; if neither is set, nothing is opened
            // and only the encryption checks below run against the decoder.
            if (filename != null) {
                if (password == null) {
                    pdfDecoder.openPdfFile(filename);
                } else {
                    pdfDecoder.openPdfFile(filename, password);
                }
            } else {
                if (data != null) {
                    if (password == null) {
                        pdfDecoder.openPdfArray(data);
                    } else {
                        pdfDecoder.openPdfArray(data, password);
                    }
                }
            }

            // The file is rejected only when all three conditions hold: it is encrypted, no
            // password was given, and extraction is not allowed; an encrypted file that still
            // allows extraction is accepted.
            if (pdfDecoder.isEncrypted() && !pdfDecoder.isPasswordSupplied() && !pdfDecoder.isExtractionAllowed()) {//allow if encrypted but can extract
                if(!pdfDecoder.isExtractionAllowed())
                    throw new PdfException(strings[2]);

                if (password == null)
                    throw new PdfException(strings[4]);

                if(password!=null)
                    throw new PdfException(strings[3]+ password);
            } else {
                // documentInfo and pageInfo are set only on this path, so the metadata and box
                // methods need a successful open first.
                success = true;

                documentInfo = pdfDecoder.getDocumentInfo();

                pageInfo = pdfDecoder.getPdfObjects();
            }

        } catch (final Exception e) {

            // The PdfExceptions thrown above are also caught here and wrapped again, keeping only
            // their message.
            throw new PdfException(e.getMessage());
        }

        return success;
    }

    /**
     * close the PdfDecoder
     */
    public void close() {
        // Flushing and closing happen only for an open decoder, so calling close twice or before
        // open does no harm.
        if (pdfDecoder != null && pdfDecoder.isOpen()) {
            pdfDecoder.flush(true);

            pdfDecoder.closePdfFile();
        }

        // Clearing scanned makes the next scanForForms decode pages again instead of returning the
        // cached answer.
        hasForms = false;
        scanned = false;
    }

    /**
     * scan for forms
     */
    public boolean scanForForms() throws Exception {

        // The result is computed once per open and then cached in hasForms.
        if (!scanned) {
            scanned = true;

            final int pageCount = getPageCount();
            // Pages are numbered from 1 up to pageCount inclusive.
            for (int page = 1; page < pageCount + 1; page++) {

                try {
                    pdfDecoder.decodePage(page);

                    hasForms = pdfDecoder.hasForms();

                    // Setting page to pageCount ends the loop after this pass; for example, with
                    // 10 pages and forms on page 3, page becomes 10, then 11, and the loop exits.
                    if(hasForms)
                        page=pageCount;

                } catch (final Exception e) {

                    throw e;
                }

            }

        }

        return hasForms;
    }

    /**
     * get metadata about the PDF
     */
    public Map getDocumentInfo() {

        // Names and values are paired by index, so the values array must be at least as long as
        // the names array.
        final String[] names = DocumentInfo.getFieldNames();
        final int length = names.length;
        final String[] values = documentInfo.getFieldValues();

        final Map info = new HashMap();
        for (int ii = 0; ii < length; ii++)
            info.put(names[ii], values[ii]);

        return info;
    }

    /**
     * read PDF version number
     */
    public String getVersion() {

        // documentInfo is set only by a successful open.
        return documentInfo.getVersion();
    }

    /**
     * return the media or crop box of a page in the given unit, followed by the page rotation
     */
   public float[] getConvertedBox(int page, Unit unit, BoxType boxType) {

        //unit conversion
        float[] coords = new float[5];
        // Values in points are divided by the number of points per unit: 72 per inch, and 72 /
        // 25.4, about 2.835, per millimetre; for example, a 595 point wide box is about 209.9 mm
        // wide.
        float conversion = 0;
        switch (unit) {

            case POINTS:
                conversion = 1f;
                break;
            case INCHES:
                conversion = 72;
                break;
            case MILLIMETRES:
                conversion = 72 / 25.4f;
                break;
        }
        switch (boxType) {
            case MEDIA:
                coords[0] = pageInfo.getMediaBoxX(page) / conversion;
                coords[1] = pageInfo.getMediaBoxY(page) / conversion;
                coords[2] = pageInfo.getMediaBoxWidth(page) / conversion;
                coords[3] = pageInfo.getMediaBoxHeight(page) / conversion;
                break;
            case CROP:
                coords[0] = pageInfo.getCropBoxX(page) / conversion;
                coords[1] = pageInfo.getCropBoxY(page) / conversion;
                coords[2] = pageInfo.getCropBoxWidth(page) / conversion;
                coords[3] = pageInfo.getCropBoxHeight(page) / conversion;
                break;
        }
        // Slot 4 holds the page rotation, read as is and not converted into the chosen unit.
        coords[4] = pageInfo.getRotation(page);
        return coords;
    }

}
