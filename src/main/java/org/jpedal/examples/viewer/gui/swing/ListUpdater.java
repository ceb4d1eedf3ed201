package org.jpedal.examples.viewer.gui.swing;

/**
 * puts the results of a finished search into the results list (event thread)
 */
class ListUpdater implements Runnable {

    private final ThumbnailLoader loader;

    ListUpdater(final ThumbnailLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.panel.resultsList.setModel(loader.panel.listModel);
        loader.panel.searching = false;
    }
}
