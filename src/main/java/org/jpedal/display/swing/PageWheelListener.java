/*
 * With Control held, the wheel zooms by a factor of 1.1 per notch, and setZoom clamps the result
 * to the configured limits. Without Control, the event is passed on to the nearest enclosing
 * JScrollPane. This is needed because a Swing component with its own wheel listener stops wheel
 * events from reaching its ancestors.
 */
package org.jpedal.display.swing;

import java.awt.Component;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.jpedal.gui.PopupHost;

/**
 * zooms the page with control and the wheel, else scrolls it
 */
class PageWheelListener implements MouseWheelListener {

    private final AbstractPageView view;
    private final PopupHost host;

    PageWheelListener(final AbstractPageView view, final PopupHost host) {
        this.view = view;
        this.host = host;
    }

    @Override
    public void mouseWheelMoved(final MouseWheelEvent e) {
        if (e.isControlDown()) {
            // The rotation is negated, so one notch up (-1) gives scaling × 1.1 and one notch down
            // gives scaling ÷ 1.1; a fractional rotation from a touchpad scales by a fraction of
            // that.
            view.viewer.setZoom((float) (host.getScaling() * Math.pow(1.1, -e.getPreciseWheelRotation())));
        } else {
            final Component scroll = SwingUtilities.getAncestorOfClass(JScrollPane.class, view);
            if (scroll != null) {
                // The event is converted to the scroll pane's coordinates before dispatch; with no
                // scroll pane above the view the event is dropped.
                scroll.dispatchEvent(SwingUtilities.convertMouseEvent(view, e, scroll));
            }
        }
    }
}
