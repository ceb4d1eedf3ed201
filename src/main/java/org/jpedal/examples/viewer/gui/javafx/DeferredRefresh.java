package org.jpedal.examples.viewer.gui.javafx;

/**
 * redraws the page and its highlights once the selected search result changes
 */
class DeferredRefresh implements Runnable {

    private final FilterSelectionListener listener;

    DeferredRefresh(final FilterSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Goes through the window so the slider, label and buttons follow too.
        listener.panel.gui.updateView();
    }
}
