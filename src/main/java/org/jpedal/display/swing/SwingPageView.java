/*
 * Hosts a PDF viewer inside the decoder's Swing panel and adapts it to the PageDisplay contract.
 * The constructor wires mouse-motion, wheel, zoom and resize listeners to this view and the popup
 * host, sizes the decoder panel to the split pane's right component, and adds this view to it.
 * Only a few methods act: rotation and zoom are pushed into the viewer, refresh is delegated, and
 * view size is read back from the decoder panel. Other methods return fixed values, do nothing, or
 * throw UnsupportedOperationException. A static initializer fills the string table that the
 * constructor and those exceptions read by index.
 */
package org.jpedal.display.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import javafx.scene.layout.Pane;

import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.jpedal.PdfDecoder2;
import org.jpedal.PdfPanel;
import org.jpedal.display.DisplayEvent;
import org.jpedal.display.DisplayOptions;
import org.jpedal.display.PageDisplay;
import org.jpedal.display.RenderMode;
import org.jpedal.gui.PopupHost;
import org.jpedal.objects.acroforms.FormField;
import org.jpedal.render.RenderContext;
import org.jpedal.text.TextSelection;
import org.jpedal.utils.Messages;

public class SwingPageView extends AbstractPageView implements PageDisplay {

    /**
     * Eight strings filled once by the static initializer; index 7 is the layout constraint, index
     * 6 the message key, and the rest are exception messages.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[8];
        String s = "";
        String[] target = decoded;
        int index = 0;
        // State -1 is the first pass; each pass stores the current entry and moves on to the next
        // state and index, so slots 0 to 7 are filled in order.
        int state = -1;
        decode:
        while (true) {
            // each entry is stored xor-encoded with a five byte key
            char[] chars = s.toCharArray();
            int length = chars.length;
            for (int max = 0; max < length; max++) {
                char extractChar = chars[max];
                char ch;
                // The key character is picked by position modulo 5, so it repeats every five
                // characters; for example, position 7 uses 7 % 5 = 2, the third key value.
                switch (max % 5) {
                    case 0:
                        ch = 77;
                        break;
                    case 1:
                        ch = 51;
                        break;
                    case 2:
                        ch = 119;
                        break;
                    case 3:
                        ch = 18;
                        break;
                    default:
                        ch = 125;
                        break;
                }
                chars[max] = (char) (extractChar ^ ch);
            }
            // Interning makes equal decoded entries share one String instance.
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
                    target = decoded;
                    index = 5;
                    s = "";
                    state = 4;
                    break;
                case 4:
                    target[index] = s;
                    target = decoded;
                    index = 6;
                    s = "";
                    state = 5;
                    break;
                case 5:
                    target[index] = s;
                    target = decoded;
                    index = 7;
                    s = "";
                    state = 6;
                    break;
                case 6:
                    target[index] = s;
                    // The array is published only after slot 7 is written, so readers never see it
                    // partly filled.
                    strings = decoded;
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
     * The viewer's zoom listener is registered before configure runs, so changes that configure
     * makes already reach the repaint listener.
     */
    public SwingPageView(PopupHost hostPane, PdfDecoder2 decoder) {
        super(decoder);

        addMouseMotionListener(new PageMouseMotionListener(this, hostPane));

        addMouseWheelListener(new PageWheelListener(this, hostPane));

        viewer.zoomProperty().addListener(new PageRepaintListener(this, hostPane));

        viewer.configure(hostPane.getProperties().getValue(1), hostPane.getProperties().getValue(2));

        ((PdfPanel) decoder).removeAll();

        ((JSplitPane) hostPane.getDisplayPane()).getRightComponent().addComponentListener(new PageResizeListener(this, hostPane, decoder));

        // The panel takes the size of the split pane's right side, two pixels narrower; for
        // example, a right side of 800 by 600 gives a panel of 798 by 600.
        Dimension dimension = ((JSplitPane) hostPane.getDisplayPane()).getRightComponent().getSize();
        dimension.setSize(dimension.getWidth() - 2, dimension.getHeight());
        ((PdfPanel) decoder).setSize(dimension);

        ((PdfPanel) decoder).setLayout(new BorderLayout());

        // The add can fail with IllegalArgumentException if the panel's layout rejects the
        // constraint string; the view mode is then switched instead.
        try {
            ((PdfPanel) decoder).add(strings[7], this);
        } catch (IllegalArgumentException er) {

            hostPane.showMessage(Messages.getMessage(strings[6]) + ' ' + er);
            // setViewMode touches Swing components, so it runs directly only on the event dispatch
            // thread; otherwise it is queued through invokeLater.
            if (SwingUtilities.isEventDispatchThread())
                hostPane.setViewMode(1, 2);
            else
                SwingUtilities.invokeLater(new PageLayoutRunnable(this, hostPane));

        }

    }

    @Override
    public void applyRenderState(final float scaling, final int rotation, final int pageIndex, final RenderContext mods, final boolean b) {

        // Only the rotation reaches the viewer here; zoom is synchronised separately through
        // updateZoom.
        viewer.setRotation(rotation);


    }

    @Override
    public int[] getViewSize(int mode) {

        // The size comes from the decoder panel that the constructor sized, as {width, height},
        // whatever mode is passed.
        return new int[]{((PdfPanel) viewer.getDecoder()).getSize().width, ((PdfPanel) viewer.getDecoder()).getSize().height};

    }

    @Override
    public void refresh() {

        viewer.refresh();
    }

    @Override
    public void clearSelection() {

    }

    @Override
    public void clearView() {

    }

    @Override
    public int getScaledValue(final int value, final float displayScaling) {
        return 0;
    }

    @Override
    public int getPageRotation(int pageNumber) {
        return 0;
    }

    @Override
    public void setCurrentPage(int newPage) {

    }

    @Override
    public void onDisplayReset() {

    }

    @Override
    public void flushRender() {

    }

    @Override
    public void setEventSource(DisplayEvent inputHandler) {

    }

    @Override
    public void setAntialias(boolean flag) {

    }

    @Override
    public void setSmoothing(boolean newState) {

    }

    @Override
    public void updateZoom(float scaling) {
        // The scaling argument is not used; the decoder's own scaling is compared with the
        // viewer's zoom, and setZoom runs only when they differ, so the zoom listener does not
        // fire on every call.
        if (viewer.getDecoder().getScaling() != viewer.zoomProperty().doubleValue())
            viewer.setZoom(viewer.getDecoder().getScaling());
    }

    @Override
    public int getPageWidth(int pageIndex) {
        return 0;
    }

    @Override
    public void paintRectangle(Rectangle rectangle, Color color, int offsetX, int offsetY, int width) {

    }

    @Override
    public float getMinZoom() {
        return 0;
    }

    @Override
    public boolean isRenderable(RenderMode renderMode) {
        return false;
    }

    @Override
    public void setRenderable(RenderMode renderMode, boolean renderable) {

    }

    @Override
    public void setOptions(boolean pageRightToLeft, DisplayOptions currentDisplayView) {

    }

    @Override
    public void onLoadComplete() {

    }

    @Override
    public void onRenderStart() {

    }

    @Override
    public void setPageMode(int displayPageMode) {

    }

    @Override
    public void setProperty(int property, Object value) {

    }

    @Override
    public int[] getClipBounds() {

        return new int[0];
    }

    @Override
    public void setClipBounds(int[] clip) {
    }

    @Override
    public double getZoomFactor() {

        // These throwing accessors fail at once for any caller, so code that may get this view
        // must not call them.
        throw new UnsupportedOperationException(strings[0]);
    }

    @Override
    public Rectangle getVisibleArea() {

        throw new UnsupportedOperationException(strings[2]);
    }

    @Override
    public int[] getPageOffset() {

        throw new UnsupportedOperationException(strings[4]);
    }

    @Override
    public void setVisibleArea(Rectangle rect, boolean isCurrentPage) {
        throw new UnsupportedOperationException(strings[3]);
    }

    @Override
    public AffineTransform getTransform(Rectangle newViewSize) {

        return null;
    }

    @Override
    public AffineTransform getTransformFor(int[] startAnnotDrag) {

        return null;
    }

    @Override
    public final void onSizeChanged(int width, int height) {

    }

    @Override
    public void setViewArea(Rectangle r) {

    }

    @Override
    public void paintPixels(int[] argbData, int i, int width, int b, int height) {

    }

    @Override
    public void paintPage(Graphics paintG, float scale) {

    }

    @Override
    public void paintToPane(Pane imageHolder, FormField overlayData, TextSelection selection) {
        throw new UnsupportedOperationException(strings[5]);
    }

    @Override
    public void paintOverlay(Graphics2D rasterizer, FormField overlayData, TextSelection selection) {

    }

    @Override
    public Rectangle getDisplayBounds() {

        throw new UnsupportedOperationException(strings[1]);
    }
}
