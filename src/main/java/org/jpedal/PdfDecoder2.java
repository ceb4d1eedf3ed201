package org.jpedal;

import java.awt.image.BufferedImage;
import java.util.List;

import org.jpedal.exception.PdfException;
import org.jpedal.objects.DocumentInfo;
import org.jpedal.objects.Highlights;
import org.jpedal.objects.PdfObjects;

/**
 * the decoder every viewer part holds: opens a PDF, decodes its pages and keeps their highlights
 */
public interface PdfDecoder2 {

    /**
     * In PdfDecoderImpl, opening closes any file already open.
     */
    void openPdfFile(String fileName) throws PdfException;

    /**
     * In PdfDecoderImpl, a wrong password leaves no document open and isEncrypted true.
     */
    void openPdfFile(String fileName, String password) throws PdfException;

    void openPdfArray(byte[] data) throws PdfException;

    void openPdfArray(byte[] data, String password) throws PdfException;

    boolean isOpen();

    void closePdfFile();

    boolean isEncrypted();

    /** true if a password was given and opened the file */
    boolean isPasswordSupplied();

    boolean isExtractionAllowed();

    /**
     * 0 when no document is open.
     */
    int getPageCount();

    /** page last decoded (1 based) */
    int getPageNumber();

    String getFileName();

    /** loads the page (and renders it at the current scaling if the decoder renders) */
    void decodePage(int page) throws PdfException;

    /** drops the rendered page, and the highlights too if all is set */
    void flush(boolean all);

    boolean hasForms();

    DocumentInfo getDocumentInfo();

    PdfObjects getPdfObjects();

    float getScaling();

    /** sets the scaling and decodes page */
    void setPageParameters(float scaling, int page);

    /**
     * Unlike setPageParameters, PdfDecoderImpl decodes again only when page is the one shown with
     * an image.
     */
    void setScaling(float scaling, int page);

    /** shows page, decoding it first if it is not the current one */
    void showPage(int page);

    /** true draws the annotations and form fields of a page */
    void setDisplayOption(boolean showAnnotations);

    /** the page as an image at the current scaling */
    BufferedImage getPageAsImage(int page) throws PdfException;

    /**
     * finds term on page (inside area x1,y1,x2,y2 if not null); one entry per hit holding
     * one {x,y,w,h} rectangle per line, in page display units (scaling 1, origin top left)
     */
    List<int[][]> findText(int page, String term, boolean caseSensitive, boolean multiLine, boolean wholeWord, int[] area) throws PdfException;

    /**
     * Shared by the decoder and its display; findText returns its hits and does not add them here.
     */
    Highlights getHighlights();

    /** the highlight drawn as current */
    void setHighlightIndex(int index);

    /** the page display (repaint through refreshDisplay) */
    PdfDecoder2 getPages();

    /**
     * Redraws the page display with the current page and highlights.
     */
    void refreshDisplay();

    /**
     * PageView gets this from JavaFX Node; PdfDecoderImpl inherits it through PdfPanel.
     */
    void requestFocus();
}
