/*
 * Shows the mouse position in page units in the host's status line. The position is the pixel
 * coordinate divided by the decoder's scaling and truncated, so x 150 at scaling 1.5 shows 100. A
 * drag reports the same as a move.
 */
package org.jpedal.display.swing;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import org.jpedal.gui.PopupHost;

/**
 * shows the page position under the mouse in the host's status line
 */
class PageMouseMotionListener implements MouseMotionListener {

    private final AbstractPageView view;
    private final PopupHost host;

    PageMouseMotionListener(final AbstractPageView view, final PopupHost host) {
        this.view = view;
        this.host = host;
    }

    @Override
    public void mouseMoved(final MouseEvent e) {
        final float scaling = view.viewer.getDecoder().getScaling();
        host.setStatusMessage((int) (e.getX() / scaling) + ", " + (int) (e.getY() / scaling));
    }

    @Override
    public void mouseDragged(final MouseEvent e) {
        mouseMoved(e);
    }
}
