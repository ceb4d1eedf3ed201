package org.jpedal.examples.viewer.gui.swing;

/**
 * puts the results of a finished search into the results list (event thread)
 */
class ListUpdater implements Runnable {

    private final SearchRunner search;

    ListUpdater(final SearchRunner search) {
        this.search = search;
    }

    @Override
    public void run() {
        // SearchRunner sets listModel and then hands this to invokeAndWait, so the model swap and
        // the cleared flag happen on the event thread.
        search.panel.resultsList.setModel(search.panel.listModel);
        search.panel.searching = false;
    }
}
