/*
 * Runs one search off the FX thread: for each page in range it asks the decoder for every term in
 * every area, then queues the hits onto the FX thread to append to the pane's parallel result
 * lists. The pane's current field names the search that owns the results, so a newer search or
 * clearResults stops this one between pages and drops its queued batches.
 */
package org.jpedal.examples.viewer.gui.javafx;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;

import org.jpedal.exception.PdfException;
import org.jpedal.utils.LogWriter;

/**
 * runs a search of the pane's terms page by page, filling its results
 */
class PaneHolder implements Runnable {

    final SearchPane searchPane;

    /** per page, the highlighted areas to search in if 0x20 is set */
    private final int[][][] highlighted;

    PaneHolder(final SearchPane searchPane) {
        this.searchPane = searchPane;
        // Indexed by page number, so slot 0 is unused; without flag 0x20 each page gets one null
        // area, which searches the whole page once.
        highlighted = new int[searchPane.decoder.getPageCount() + 1][][];
        for (int page = 1; page < highlighted.length; page++) {
            highlighted[page] = (searchPane.searchTypes & 0x20) != 0 ? searchPane.decoder.getHighlights().getHighlights(page) : new int[][]{null};
        }
    }

    @Override
    public void run() {
        final SearchPane pane = searchPane;
        final int flags = pane.searchTypes;
        // Only the current page is searched without wholeDocument; if that page is past the page
        // count, last falls below it and nothing runs.
        int page = pane.wholeDocument ? 1 : pane.pageState.getCurrentPage();
        final int last = pane.wholeDocument ? pane.decoder.getPageCount() : Math.min(page, pane.decoder.getPageCount());
        try {
            for (; page <= last && !pane.stopRequested && pane.current == this; page++) {
                final List<String> found = new ArrayList<>();
                final List<Integer> pages = new ArrayList<>();
                final List<int[][]> areas = new ArrayList<>();
                for (final String term : pane.searchTerms) {
                    for (final int[] a : highlighted[page]) {
                        // Turns {x,y,w,h} into corners, e.g. {10,20,30,40} becomes {10,20,40,60}.
                        final int[] area = a == null ? null : new int[]{a[0], a[1], a[0] + a[2], a[1] + a[3]};
                        for (final int[][] hit : pane.decoder.findText(page, term, (flags & 1) != 0, (flags & 8) != 0, (flags & 0x40) != 0, area)) {
                            pages.add(page);
                            areas.add(hit);
                            found.add(page + ": " + term);
                        }
                    }
                }
                // on the FX thread, and only while this is the pane's search: a new one clears the lists
                Platform.runLater(() -> {
                    if (pane.current == this) {
                        pane.resultPages.addAll(pages);
                        pane.resultAreas.addAll(areas);
                        pane.resultsList.getItems().addAll(found);
                    }
                });
                // Queued after this page's results, so the FX thread handles them in that order.
                Platform.runLater(new PageLabelUpdater(this, page));
            }
        } catch (final PdfException e) {
            if (LogWriter.isOutput()) {
                LogWriter.writeLog(e.getMessage());
            }
        }
        // Queued whether the loop finished, was stopped or hit a PdfException, which is only
        // logged.
        Platform.runLater(new StatusTextUpdater(this));
        // A superseded search leaves the flag to the search that replaced it.
        if (pane.current == this) {
            pane.searching = false;
        }
    }
}
