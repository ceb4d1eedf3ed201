package org.jpedal.display.swing;

import org.jpedal.gui.PopupHost;

/**
 * lays the page view out on the event thread when it could not be added by name
 */
class PageLayoutRunnable implements Runnable {

    private final PopupHost host;

    PageLayoutRunnable(final AbstractPageView view, final PopupHost host) {
        this.host = host;
    }

    @Override
    public void run() {
        // The host does the layout; this only passes it the values 1 and 2.
        host.setViewMode(1, 2);
    }
}
