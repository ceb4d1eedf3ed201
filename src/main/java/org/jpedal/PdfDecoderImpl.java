/*
 * Implements PdfDecoder2 over PDFBox. Opening loads a document through the PdfObjectReader and
 * caches each page's media and crop boxes and rotation, the document information and a renderer.
 * decodePage renders the chosen page at the current scaling into the inherited panel image.
 * findText strips one page's text and maps each match back to glyph boxes. pageNumber, scaling,
 * pageImage, highlights and highlightIndex are not declared here but come from the inherited
 * panel, which displays them. The document lives only in the object reader, so each lookup asks it
 * again, and decoding, rendering or searching before a successful open throws "No PDF open".
 */
package org.jpedal;

import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFontDescriptor;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.apache.pdfbox.util.Matrix;
import org.jpedal.exception.PdfException;
import org.jpedal.io.PdfObjectReader;
import org.jpedal.objects.DocumentInfo;
import org.jpedal.objects.Highlights;
import org.jpedal.objects.PdfObjects;
import org.jpedal.utils.LogWriter;

/**
 * the decoder: opens, renders and searches PDF files through PDFBox
 */
public class PdfDecoderImpl extends PdfPanel implements PdfDecoder2 {

    /** true renders each page decoded */
    private final boolean render;

    /**
     * Owns the open PDDocument; isOpen, getPageCount and every document lookup ask it.
     */
    private PdfObjectReader objectReader = new PdfObjectReader();
    private PDFRenderer renderer;
    private String fileName;
    /**
     * Cleared by closePdfFile; the first three are set by each open, forms by each decodePage.
     */
    private boolean encrypted, passwordSupplied, extractionAllowed, forms;
    /**
     * Read by the renderer's annotation filter at each render, so a change applies to the next
     * render.
     */
    private boolean showAnnotations = true;
    private DocumentInfo documentInfo;
    private PdfObjects pdfObjects;

    public PdfDecoderImpl(final boolean render) {
        this.render = render;
    }

    public void setObjectReader(final PdfObjectReader objectReader) {
        this.objectReader = objectReader;
    }

    @Override
    public void openPdfFile(final String fileName) throws PdfException {
        // The path also becomes the file name; byte-array opens leave it null.
        open(new File(fileName), null, null, fileName);
    }

    @Override
    public void openPdfFile(final String fileName, final String password) throws PdfException {
        open(new File(fileName), null, password, fileName);
    }

    @Override
    public void openPdfArray(final byte[] data) throws PdfException {
        open(null, data, null, null);
    }

    @Override
    public void openPdfArray(final byte[] data, final String password) throws PdfException {
        open(null, data, password, null);
    }

    private synchronized void open(final File file, final byte[] data, final String password, final String name) throws PdfException {
        // Closes first, so a failed open leaves nothing of the previous document.
        closePdfFile();
        fileName = name;
        final PDDocument doc;
        try {
            doc = objectReader.open(file, data, password);
        } catch (final InvalidPasswordException e) {
            // encrypted and the password (if any) opens nothing
            encrypted = true;
            // On a wrong or missing password only encrypted is set; no document is held, so isOpen
            // is false and isPasswordSupplied stays false.
            return;
        } catch (final IOException e) {
            throw new PdfException(e.getMessage());
        }
        encrypted = doc.isEncrypted();
        // A password passed for an unencrypted file does not count as supplied.
        passwordSupplied = encrypted && password != null;
        extractionAllowed = doc.getCurrentAccessPermission().canExtractContent();

        final int count = doc.getNumberOfPages();
        final float[][] media = new float[count][], crop = new float[count][];
        final int[] rotation = new int[count];
        for (int i = 0; i < count; i++) {
            final PDPage page = doc.getPage(i);
            media[i] = box(page.getMediaBox());
            crop[i] = box(page.getCropBox());
            // Normalises rotation into 0..359, e.g. -90 gives (-90 + 360) % 360 = 270 and 450
            // gives 90.
            rotation[i] = ((page.getRotation() % 360) + 360) % 360;
        }
        // The arrays are indexed from 0 by page index; PdfObjects getters are called elsewhere
        // with 1-based page numbers.
        pdfObjects = new PdfObjects(media, crop, rotation);

        final PDDocumentInformation info = doc.getDocumentInformation();
        final String[] names = DocumentInfo.getFieldNames();
        final String[] values = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            // Values line up with DocumentInfo's field names by index.
            values[i] = info.getCOSObject().getNameAsString(names[i]);
        }
        // The file's own name is kept only for file opens; the version is the PDF header version
        // as text.
        documentInfo = new DocumentInfo(values, String.valueOf(doc.getVersion()), file == null ? null : file.getName());

        renderer = new PDFRenderer(doc);
        // The filter reads the field each time, so setDisplayOption needs no new renderer.
        renderer.setAnnotationsFilter(annotation -> showAnnotations);
        // Set to 1 without decoding, so pageImage is still null and showPage(1) renders the page.
        pageNumber = 1;
    }

    private static float[] box(final PDRectangle r) {
        // Gives {x, y, width, height}, e.g. {0, 0, 612, 792} for a US Letter media box at the
        // origin.
        return new float[]{r.getLowerLeftX(), r.getLowerLeftY(), r.getWidth(), r.getHeight()};
    }

    private PDDocument document() throws PdfException {
        final PDDocument doc = objectReader.getDocument();
        if (doc == null) {
            throw new PdfException("No PDF open");
        }
        return doc;
    }

    private PDDocument document(final int page) throws PdfException {
        final PDDocument doc = document();
        // Page numbers are 1-based: 0 or pageCount + 1 throw.
        if (page < 1 || page > doc.getNumberOfPages()) {
            throw new PdfException("No page " + page);
        }
        return doc;
    }

    @Override
    public boolean isOpen() {
        return objectReader.getDocument() != null;
    }

    @Override
    public synchronized void closePdfFile() {
        objectReader.close();
        renderer = null;
        // Chained assignment sets all four flags to false.
        encrypted = passwordSupplied = extractionAllowed = forms = false;
        documentInfo = null;
        pdfObjects = null;
        // Clears the highlights as well as the image.
        flush(true);
    }

    @Override
    public boolean isEncrypted() {
        return encrypted;
    }

    @Override
    public boolean isPasswordSupplied() {
        return passwordSupplied;
    }

    @Override
    public boolean isExtractionAllowed() {
        return extractionAllowed;
    }

    @Override
    public int getPageCount() {
        final PDDocument doc = objectReader.getDocument();
        return doc == null ? 0 : doc.getNumberOfPages();
    }

    @Override
    public int getPageNumber() {
        return pageNumber;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public synchronized void decodePage(final int page) throws PdfException {
        // PDFBox indexes pages from 0.
        final PDPage pdPage = document(page).getPage(page - 1);
        try {
            forms = false;
            for (final PDAnnotation annotation : pdPage.getAnnotations()) {
                // True when any annotation on the page is a widget, i.e. a form field.
                forms |= annotation instanceof PDAnnotationWidget;
            }
            pageNumber = page;
            // With render false the image is cleared and only the page number and form flag track
            // the page.
            showImage(render ? renderer.renderImage(page - 1, scaling) : null);
        } catch (final IOException e) {
            throw new PdfException(e.getMessage());
        }
    }

    @Override
    public void flush(final boolean all) {
        if (all) {
            // Highlights are kept unless all is set.
            highlights.clearHighlights();
        }
        showImage(null);
    }

    @Override
    public boolean hasForms() {
        return forms;
    }

    @Override
    public DocumentInfo getDocumentInfo() {
        return documentInfo;
    }

    @Override
    public PdfObjects getPdfObjects() {
        return pdfObjects;
    }

    @Override
    public float getScaling() {
        return scaling;
    }

    @Override
    public void setPageParameters(final float scaling, final int page) {
        this.scaling = scaling;
        redecode(page);
    }

    @Override
    public void setScaling(final float scaling, final int page) {
        this.scaling = scaling;
        // Re-renders only when the page is the one shown and has an image; otherwise the new
        // scaling is used at the next decode.
        if (page == pageNumber && pageImage != null) {
            redecode(page);
        }
    }

    @Override
    public void showPage(final int page) {
        // Re-decodes when the page changes, or when a rendering decoder has no image, as just
        // after open or flush.
        if (page != pageNumber || (render && pageImage == null)) {
            redecode(page);
        }
        refreshDisplay();
    }

    /**
     * Failures are logged when logging is on, never thrown, so callers without PdfException in
     * their signature can use it.
     */
    private void redecode(final int page) {
        try {
            decodePage(page);
        } catch (final PdfException e) {
            if (LogWriter.isOutput()) {
                LogWriter.writeLog("Decoding page " + page + ": " + e.getMessage());
            }
        }
    }

    @Override
    public void setDisplayOption(final boolean showAnnotations) {
        this.showAnnotations = showAnnotations;
        // Re-renders only when an image is on show.
        if (pageImage != null) {
            redecode(pageNumber);
        }
    }

    @Override
    public synchronized BufferedImage getPageAsImage(final int page) throws PdfException {
        // Called only for its open and page-range checks.
        document(page);
        final BufferedImage image = pageImage;
        // Reuses the shown image only for the current page; any other page renders fresh at the
        // current scaling without changing the display.
        if (page == pageNumber && image != null) {
            return image;
        }
        try {
            return renderer.renderImage(page - 1, scaling);
        } catch (final IOException e) {
            throw new PdfException(e.getMessage());
        }
    }

    @Override
    public synchronized List<int[][]> findText(final int page, final String term, final boolean caseSensitive, final boolean multiLine,
                                  final boolean wholeWord, final int[] area) throws PdfException {
        final PDDocument doc = document(page);
        // Rotation and crop size map glyph positions into the page as shown.
        final int rotation = pdfObjects.getRotation(page);
        final float width = pdfObjects.getCropBoxWidth(page), height = pdfObjects.getCropBoxHeight(page);
        final StringBuilder text = new StringBuilder();
        final List<float[]> boxes = new ArrayList<>();
        try {
            final PDFTextStripper stripper = new PDFTextStripper() {
                @Override
                protected void writeString(final String s, final List<TextPosition> positions) {
                    for (final TextPosition p : positions) {
                        final float[] box = glyphBox(p, rotation, width, height);
                        final float cx = (box[0] + box[2]) / 2, cy = (box[1] + box[3]) / 2;
                        final boolean inside = area == null || (cx >= area[0] && cx <= area[2] && cy >= area[1] && cy <= area[3]);
                        // Text and boxes grow in step, one entry per char, so a match at index i
                        // in text uses boxes i..i+length-1. A glyph whose box centre lies outside
                        // area becomes '\n' with a null box, so matches cannot run across it.
                        for (final char c : p.getUnicode().toCharArray()) {
                            text.append(inside ? c : '\n');
                            boxes.add(inside ? box : null);
                        }
                    }
                }

                @Override
                protected void writeWordSeparator() {
                    // Separators get null boxes so the index alignment holds; lineAreas skips the
                    // nulls.
                    text.append(' ');
                    boxes.add(null);
                }

                @Override
                protected void writeLineSeparator() {
                    // With multiLine a line break reads as a space, so a term can match across
                    // lines; otherwise '\n' stops it.
                    text.append(multiLine ? ' ' : '\n');
                    boxes.add(null);
                }
            };
            // Sorting by position makes the stripped text follow the glyph positions rather than
            // content stream order.
            stripper.setSortByPosition(true);
            stripper.setStartPage(page);
            stripper.setEndPage(page);
            stripper.getText(doc);
        } catch (final IOException e) {
            throw new PdfException(e.getMessage());
        }

        final List<int[][]> hits = new ArrayList<>();
        final String found = text.toString();
        final int length = term.length();
        // length > 0 keeps an empty term from matching at every index.
        for (int i = 0; length > 0 && i + length <= found.length(); i++) {
            if (found.regionMatches(!caseSensitive, i, term, 0, length)
                    && (!wholeWord || (!isWordChar(found, i - 1) && !isWordChar(found, i + length)))) {
                // Rotation 0 or 180 means the lines run horizontally.
                hits.add(lineAreas(boxes.subList(i, i + length), rotation % 180 == 0));
                // Jumps past the match so hits never overlap: "aa" in "aaaa" gives hits at 0 and 2
                // only.
                i += length - 1;
            }
        }
        return hits;
    }

    /** the glyph's box {x1,y1,x2,y2} on the shown page (scaling 1, origin top left) */
    private static float[] glyphBox(final TextPosition p, final int rotation, final float width, final float height) {
        final PDFontDescriptor descriptor = p.getFont().getFontDescriptor();
        final float ascent, descent;
        if (descriptor != null && descriptor.getAscent() > 0) {
            // Descriptor metrics are in thousandths of text space units.
            ascent = descriptor.getAscent() / 1000;
            descent = descriptor.getDescent() / 1000;
        } else {
            // Fallback: ascent from the glyph height over its y scale, and descent 0, which puts
            // the box bottom on the baseline.
            ascent = p.getYScale() == 0 ? 0 : p.getHeightDir() / p.getYScale();
            descent = 0;
        }
        final float advance = p.getXScale() == 0 ? 0 : p.getWidthDirAdj() / p.getXScale();
        final Matrix matrix = p.getTextMatrix();
        final float[] box = {Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        for (int corner = 0; corner < 4; corner++) {
            // Corner bit 0 picks left or right (0 or advance); corners 0 and 1 sit at the descent,
            // 2 and 3 at the ascent. Each is mapped by the glyph's text matrix.
            final Point2D.Float u = matrix.transformPoint((corner & 1) * advance, corner < 2 ? descent : ascent);
            final float x, y;
            // Maps PDF space (y up) into the shown page (origin top left); e.g. at rotation 0 with
            // height 792, y 700 becomes 92.
            switch (rotation) {
                case 90:
                    x = u.y;
                    y = u.x;
                    break;
                case 180:
                    x = width - u.x;
                    y = u.y;
                    break;
                case 270:
                    x = height - u.y;
                    y = width - u.x;
                    break;
                default:
                    x = u.x;
                    y = height - u.y;
            }
            // Min and max over all four corners give an axis-aligned box that also covers skewed
            // or rotated glyphs.
            box[0] = Math.min(box[0], x);
            box[1] = Math.min(box[1], y);
            box[2] = Math.max(box[2], x);
            box[3] = Math.max(box[3], y);
        }
        return box;
    }

    private static boolean isWordChar(final String text, final int i) {
        return i >= 0 && i < text.length() && Character.isLetterOrDigit(text.charAt(i));
    }

    /** one {x,y,w,h} per line of the boxes (lines run across the page if horizontal) */
    private static int[][] lineAreas(final List<float[]> boxes, final boolean horizontal) {
        final List<int[]> areas = new ArrayList<>();
        float[] line = null;
        // a and b index the coordinates that run across lines: y1 and y2 for horizontal text, x1
        // and x2 for vertical.
        final int a = horizontal ? 1 : 0, b = horizontal ? 3 : 2;
        for (final float[] box : boxes) {
            if (box == null) {
                continue;
            }
            // Joins a line when its span overlaps the line's span strictly: with a line at y
            // 100..112, a box at 105..117 merges to 100..117, but one at 112..124 starts a new
            // line.
            if (line != null && box[a] < line[b] && box[b] > line[a]) {
                // Merges into a new array because line may be a box from the list, and a glyph
                // with several chars shares one box, so changing it in place would alter stored
                // boxes.
                line = new float[]{Math.min(line[0], box[0]), Math.min(line[1], box[1]), Math.max(line[2], box[2]), Math.max(line[3], box[3])};
            } else {
                if (line != null) {
                    areas.add(area(line));
                }
                line = box;
            }
        }
        if (line != null) {
            areas.add(area(line));
        }
        return areas.toArray(new int[0][]);
    }

    private static int[] area(final float[] box) {
        // Floors the start and ceils the end so the area covers the box: {10.2, 20.7, 30.1, 32.5}
        // gives {10, 20, 21, 13}.
        final int x = (int) Math.floor(box[0]), y = (int) Math.floor(box[1]);
        return new int[]{x, y, (int) Math.ceil(box[2]) - x, (int) Math.ceil(box[3]) - y};
    }

    @Override
    public Highlights getHighlights() {
        return highlights;
    }

    @Override
    public void setHighlightIndex(final int index) {
        // The display outlines this index on its next redraw.
        highlightIndex = index;
    }

    @Override
    public PdfDecoder2 getPages() {
        return this;
    }

    @Override
    public void refreshDisplay() {
        // Asks the inherited panel to repaint itself.
        repaint();
    }
}
