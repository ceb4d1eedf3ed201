/*
 * When the watched pane is resized, this revalidates the decoder as a Swing panel so its layout
 * follows the new size, then has the host update its view. The cast requires the decoder to be a
 * PdfPanel.
 */
package org.jpedal.display.swing;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import org.jpedal.PdfDecoder2;
import org.jpedal.PdfPanel;
import org.jpedal.gui.PopupHost;

/**
 * lays the page out again when the pane showing it is resized
 */
class PageResizeListener extends ComponentAdapter {

    private final PopupHost host;
    private final PdfDecoder2 decoder;

    PageResizeListener(final AbstractPageView view, final PopupHost host, final PdfDecoder2 decoder) {
        this.host = host;
        this.decoder = decoder;
    }

    @Override
    public void componentResized(final ComponentEvent e) {
        ((PdfPanel) decoder).revalidate();
        host.updateView();
    }
}
