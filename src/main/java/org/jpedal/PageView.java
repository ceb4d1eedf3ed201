/*
 * Shows a PDF page as a JavaFX group: the page image rendered by an internal PdfDecoderImpl,
 * translucent highlight rectangles drawn over it, and a preview box that can be hidden.
 * PdfDecoder2 calls are forwarded to the decoder. The ones that change what is drawn
 * (decodePage(int), closePdfFile, flush, showPage, setDisplayOption) then call refreshDisplay.
 * refreshDisplay reads the decoder's current page, image, highlights, scaling and highlight index,
 * and rebuilds the nodes from them. The node changes run on the FX thread, or at once when the
 * view is not yet in a window.
 */
package org.jpedal;

import java.awt.image.BufferedImage;
import java.util.List;

import javafx.application.Platform;
import javafx.embed.swing.SwingFXUtils;
import javafx.scene.Group;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;

import org.jpedal.display.DisplayEvent;
import org.jpedal.exception.PdfException;
import org.jpedal.objects.DocumentInfo;
import org.jpedal.objects.Highlights;
import org.jpedal.objects.PdfObjects;

/**
 * JavaFX node showing a page and its highlights; the PDF work is done by a PdfDecoderImpl
 */
public class PageView extends Group implements PdfDecoder2, DisplayEvent {

    /**
     * Built with render true, so each decodePage leaves a rendered image in the decoder's
     * pageImage field for updatePage to read.
     */
    private final PdfDecoderImpl decoder = new PdfDecoderImpl(true);

    private final ImageView pageImage = new ImageView();
    private final Group highlightAreas = new Group();
    private final ImageView previewImage = new ImageView();
    private final Label previewLabel = new Label();
    /**
     * Stacks the label above the preview image; being added last in the constructor, the box draws
     * over both the page and the highlights.
     */
    private final VBox preview = new VBox(previewLabel, previewImage);

    /** page the next decodePage() decodes */
    private int page = 1;

    public PageView() {
        preview.setStyle("-fx-background-color: white;");
        preview.setVisible(false);
        // Child order sets the drawing order: page image at the bottom, highlights above it,
        // preview on top.
        getChildren().addAll(pageImage, highlightAreas, preview);
    }

    public void setPage(final int page) {
        this.page = page;
    }

    /**
     * Decodes the page chosen by setPage but, unlike decodePage(int), does not refresh the
     * display.
     */
    public void decodePage() throws PdfException {
        decoder.decodePage(page);
    }

    /** shows the decoded image of page and its highlights */
    public void updatePage(final int page) {
        // The image is used only when the decoder's current page is the one asked for; otherwise
        // the page image is cleared. These values are captured on the calling thread before any
        // hand-off to the FX thread.
        final BufferedImage image = decoder.pageNumber == page ? decoder.pageImage : null;
        // Each area is {x,y,w,h} at scaling 1 and is multiplied by the scaling below, e.g.
        // {100,200,50,12} at scaling 1.5 becomes a rectangle at 150,300 sized 75 by 18.
        final int[][] areas = decoder.getHighlights().getHighlights(page);
        final float scaling = decoder.getScaling();
        final int current = decoder.highlightIndex;
        final Runnable update = () -> {
            pageImage.setImage(image == null ? null : SwingFXUtils.toFXImage(image, null));
            highlightAreas.getChildren().clear();
            for (int i = 0; i < areas.length; i++) {
                final Rectangle r = new Rectangle(areas[i][0] * scaling, areas[i][1] * scaling, areas[i][2] * scaling, areas[i][3] * scaling);
                // Yellow at alpha 0.43, so the page text stays readable under the highlight.
                r.setFill(Color.rgb(255, 255, 0, 0.43));
                // Only the area whose index equals the decoder's highlight index gets a blue
                // outline; an index outside 0..areas.length-1 outlines none.
                if (i == current) {
                    r.setStroke(Color.BLUE);
                }
                highlightAreas.getChildren().add(r);
            }
        };
        // Runs inline when the node has no scene or window yet (nothing is on show) or when
        // already on the FX thread; otherwise it is queued with runLater.
        if (getScene() == null || getScene().getWindow() == null || Platform.isFxApplicationThread()) {
            update.run();
        } else {
            Platform.runLater(update);
        }
    }

    /**
     * the page image shown now, with this view's transforms, in a node that later pages leave alone:
     * a print job may draw its first page after printPage has returned
     */
    public ImageView getPrintedPage() {
        // Holds the current Image object in a new node, so a later page replacing pageImage's
        // image leaves this one unchanged.
        final ImageView printed = new ImageView(pageImage.getImage());
        // Copies this view's transform list so the printed node is scaled and rotated as the view
        // is.
        printed.getTransforms().setAll(getTransforms());
        return printed;
    }

    /** shows image with text over the page while the page slider moves */
    public void showPreview(final BufferedImage image, final String text) {
        previewImage.setImage(SwingFXUtils.toFXImage(image, null));
        previewLabel.setText(text);
    }

    /** shows the preview of page */
    public void setPreviewPage(final int page) {
        // The page number only decides visibility: the box shows for page > 0 and hides for 0 or
        // less. Its content comes from showPreview.
        preview.setVisible(page > 0);
    }

    public void hidePreview() {
        preview.setVisible(false);
    }

    @Override
    public BufferedImage getPageImage(final int page) throws PdfException {
        // Same result as getPageAsImage.
        return decoder.getPageAsImage(page);
    }

    @Override
    public void openPdfFile(final String fileName) throws PdfException {
        decoder.openPdfFile(fileName);
    }

    @Override
    public void openPdfFile(final String fileName, final String password) throws PdfException {
        decoder.openPdfFile(fileName, password);
    }

    @Override
    public void openPdfArray(final byte[] data) throws PdfException {
        decoder.openPdfArray(data);
    }

    @Override
    public void openPdfArray(final byte[] data, final String password) throws PdfException {
        decoder.openPdfArray(data, password);
    }

    @Override
    public boolean isOpen() {
        return decoder.isOpen();
    }

    @Override
    public void closePdfFile() {
        decoder.closePdfFile();
        // Redraws from the decoder's state once closing has flushed its image and highlights.
        refreshDisplay();
    }

    @Override
    public boolean isEncrypted() {
        return decoder.isEncrypted();
    }

    @Override
    public boolean isPasswordSupplied() {
        return decoder.isPasswordSupplied();
    }

    @Override
    public boolean isExtractionAllowed() {
        return decoder.isExtractionAllowed();
    }

    @Override
    public int getPageCount() {
        return decoder.getPageCount();
    }

    @Override
    public int getPageNumber() {
        return decoder.getPageNumber();
    }

    @Override
    public String getFileName() {
        return decoder.getFileName();
    }

    @Override
    public void decodePage(final int page) throws PdfException {
        decoder.decodePage(page);
        // Redraws at once because the decoder has just replaced its page image.
        refreshDisplay();
    }

    @Override
    public void flush(final boolean all) {
        decoder.flush(all);
        refreshDisplay();
    }

    @Override
    public boolean hasForms() {
        return decoder.hasForms();
    }

    @Override
    public DocumentInfo getDocumentInfo() {
        return decoder.getDocumentInfo();
    }

    @Override
    public PdfObjects getPdfObjects() {
        return decoder.getPdfObjects();
    }

    @Override
    public float getScaling() {
        return decoder.getScaling();
    }

    @Override
    public void setPageParameters(final float scaling, final int page) {
        // The decoder re-decodes the page here, but this view is not redrawn; call refreshDisplay
        // or showPage afterwards.
        decoder.setPageParameters(scaling, page);
    }

    @Override
    public void setScaling(final float scaling, final int page) {
        decoder.setScaling(scaling, page);
    }

    @Override
    public void showPage(final int page) {
        decoder.showPage(page);
        refreshDisplay();
    }

    @Override
    public void setDisplayOption(final boolean showAnnotations) {
        decoder.setDisplayOption(showAnnotations);
        refreshDisplay();
    }

    @Override
    public BufferedImage getPageAsImage(final int page) throws PdfException {
        return decoder.getPageAsImage(page);
    }

    @Override
    public List<int[][]> findText(final int page, final String term, final boolean caseSensitive, final boolean multiLine,
                                  final boolean wholeWord, final int[] area) throws PdfException {
        return decoder.findText(page, term, caseSensitive, multiLine, wholeWord, area);
    }

    @Override
    public Highlights getHighlights() {
        return decoder.getHighlights();
    }

    @Override
    public void setHighlightIndex(final int index) {
        // Takes effect on the next updatePage, which outlines the new current highlight.
        decoder.setHighlightIndex(index);
    }

    @Override
    public PdfDecoder2 getPages() {
        // Returns this view rather than the decoder, so callers that repaint through
        // getPages().refreshDisplay() rebuild these nodes.
        return this;
    }

    @Override
    public void refreshDisplay() {
        // Always redraws the decoder's current page, whatever page setPage last chose.
        updatePage(decoder.getPageNumber());
    }
}
