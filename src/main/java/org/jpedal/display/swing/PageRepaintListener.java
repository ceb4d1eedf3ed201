/*
 * Listens to the view's zoom property and applies a new zoom to the decoder. It renders the
 * current page again at that scaling and refreshes the host. The comparison skips this when the
 * decoder already has that scaling, so a zoom set to match the decoder causes no second render.
 */
package org.jpedal.display.swing;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import org.jpedal.PdfDecoder2;
import org.jpedal.gui.PopupHost;

/**
 * redraws the page at the view's new zoom
 */
class PageRepaintListener implements ChangeListener<Number> {

    private final AbstractPageView view;
    private final PopupHost host;

    PageRepaintListener(final AbstractPageView view, final PopupHost host) {
        this.view = view;
        this.host = host;
    }

    @Override
    public void changed(final ObservableValue<? extends Number> value, final Number oldZoom, final Number newZoom) {
        final PdfDecoder2 decoder = view.viewer.getDecoder();
        if (decoder.getScaling() != newZoom.floatValue()) {
            decoder.setPageParameters(newZoom.floatValue(), decoder.getPageNumber());
            host.updateView();
        }
    }
}
