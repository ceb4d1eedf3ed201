/*
 * Reacts to a new selection in the search results list by moving the viewer to the page of the
 * chosen result and redrawing the search highlights. The selected index is looked up in the search
 * pane's resultPages and resultAreas, which are read with the same index. When bit 0x10 is set in
 * searchTypes, the areas of every result are grouped by page and highlighted. Otherwise only the
 * chosen result is highlighted. Afterwards a DeferredRefresh is queued on the JavaFX thread, and
 * the back and forward buttons are set from the current page.
 */
package org.jpedal.examples.viewer.gui.javafx;

import java.util.Arrays;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import org.jpedal.examples.viewer.ViewerState;
import org.jpedal.utils.Messages;
import org.jpedal.utils.repositories.generic.IntArrayStore;

class FilterSelectionListener implements ChangeListener<Number> {

    final SearchPane panel;

    FilterSelectionListener(final SearchPane panel) {
        this.panel = panel;
    }

    @Override
    public void changed(final ObservableValue<? extends Number> observableValue, final Number oldValue, final Number newIndex) {
        if (!ViewerState.isProcessing()) {
            final float scaling = panel.gui.getScaling();

            // The cast assumes the observed number is boxed as an Integer. An index of -1 skips
            // the page jump and the highlighting, so only the clearing below and the refresh
            // happen.
            final int newVal = (Integer) newIndex;
            // Old highlights are cleared before any new ones are added, so each selection starts
            // from an empty set.
            panel.decoder.getHighlights().clearHighlights();

            if (newVal != -1) {
                // A null page entry for this index skips all highlighting for the selection.
                final Object currentPage = panel.resultPages.get(newVal);
                if(currentPage!=null) {
                    final int cPage = (Integer) currentPage;

                    // The page is changed and re-laid out only when the result lies on another
                    // page; picking another hit on the same page keeps the view as it is.
                    if (panel.pageState.getCurrentPage() != cPage) {
                        panel.pageState.setCurrentPage(cPage);
                        panel.gui.setStatusMessage(Messages.getMessage(label) + ' ' + panel.pageState.getCurrentPage());

                        /** reset display to new start point */
                        panel.decoder.setPageParameters(scaling, panel.pageState.getCurrentPage());

                        /** repaint page and search boxes */
                        panel.gui.updateView();
                    }

                    // Blocks the calling thread in half-second steps until the viewer no longer
                    // reports processing, so highlights are added only after that.
                    while(ViewerState.isProcessing()) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    /** get storage object for page and draw */
                    if ((panel.searchTypes & 0x10) == 16) {
                        // Results are grouped by runs of equal page numbers. A page that appears
                        // in two separate runs therefore gets two addHighlights calls.
                        IntArrayStore rectangles = new IntArrayStore();

                        int groupPage = -1;
                        for (int index = 0; index != panel.resultsList.getItems().size(); index++) {
                            final Object newPageObj = panel.resultPages.get(index);

                            if(newPageObj!=null) {
                                final int newPage = (Integer) newPageObj;

                                // Highlight the collected areas of the previous page
                                if (newPage != groupPage) {
                                    // Worked example: pages 2, 2, 5 first flush an empty group to
                                    // page -1. When page 5 is reached, the two page-2 areas go to
                                    // page 2, and the page-5 area is added after the loop.
                                    rectangles.trim();

                                    final int[][] highlightAreas = rectangles.get();
                                    for (int ii = 0; ii != highlightAreas.length; ii++) {
                                        System.out.println(Arrays.toString(highlightAreas[ii]));
                                    }
                                    panel.decoder.getHighlights().addHighlights(highlightAreas, true, groupPage);
                                    groupPage = newPage;
                                    rectangles = new IntArrayStore();
                                }

                                final Object currentResult = panel.resultAreas.get(index);

                                // An entry may hold one rectangle as int[] or several as int[][];
                                // any other type adds nothing.
                                if (currentResult instanceof int[]) {
                                    rectangles.add((int[]) currentResult);
                                }
                                if (currentResult instanceof int[][]) {
                                    final int[][] finalPageResults = (int[][]) currentResult;
                                    for (int ii = 0; ii != finalPageResults.length; ii++) {
                                        rectangles.add(finalPageResults[ii]);
                                    }
                                }
                            }
                        }
                        // The last group is never flushed inside the loop, so it is added here.
                        rectangles.trim();
                        final int[][] highlightAreas = rectangles.get();
                        panel.decoder.getHighlights().addHighlights(highlightAreas, true, groupPage);
                    } else {

                        // Don't show unhighlight results, show only current highlight
                        final Object newPageObj = panel.resultPages.get(newVal);
                        // This repeats the lookup made at the top for the same index, so the value
                        // is non-null here.
                        int page=(Integer)newPageObj;

                        final IntArrayStore rectangles = new IntArrayStore();
                        final Object currentResult = panel.resultAreas.get(newVal);
                        if (currentResult instanceof int[]) {
                            rectangles.add((int[]) currentResult);
                        }
                        if (currentResult instanceof int[][]) {
                            final int[][] finalPageResults = (int[][]) currentResult;
                            for (int ii = 0; ii != finalPageResults.length; ii++) {
                                rectangles.add(finalPageResults[ii]);
                            }
                        }
                        rectangles.trim();
                        final int[][] highlightAreas = rectangles.get();
                        panel.decoder.getHighlights().addHighlights(highlightAreas, true, page);
                    }
                }
            }

            // Queued on the JavaFX application thread, and only when the viewer was not processing
            // at entry.
            Platform.runLater(new DeferredRefresh(this));
        }

        /** update previous/next buttons */
        if (panel.pageState.getCurrentPage() == 1) {
            // The buttons are updated even when the selection was ignored because of processing,
            // using whatever page is current; back is disabled only on page 1.
            panel.gui.getNavigationButtons().setBackEnabled(false);
        } else {
            panel.gui.getNavigationButtons().setBackEnabled(true);
        }

        /** set forward as disabled of on last page */
        if (panel.pageState.getCurrentPage() == panel.decoder.getPageCount()) {
            // For a one-page document both buttons end up disabled, since page 1 is also the page
            // count.
            panel.gui.getNavigationButtons().setForwardEnabled(false);
        } else {
            panel.gui.getNavigationButtons().setForwardEnabled(true);
        }
    }

    /**
     * Message key, set once by the static initializer, whose message is shown before the page
     * number in the status bar.
     */
    private final static String label;
    
    static {
        final char[] cArray = "".toCharArray();
        final int length;
        final int initialLength = length = cArray.length;
        int count = 0;
        char[] charArray;
        char[] array = charArray = cArray;
        int mode;
        if (initialLength == 1) {
            mode = 0;
        } else {
            mode = 1;
        }
        while (true) {
            if (mode == 0) {
                char[] charArray2 = charArray;
                final int innerLength = charArray2.length;
                int n = count;
                while (true) {
                    charArray2[n] ^= (char) (count % 5 != 0 ? (count % 5 != 1 ? (count % 5 != 2 ? (count % 5 != 3 ? 24 : 1) : 75) : 23) : 72);
                    ++count;
                    if (innerLength != 0) {
                        break;
                    }
                    charArray2 = array;
                    n = innerLength;
                }
                mode = 1;
            } else {
                if (length <= count) {
                    break;
                }
                mode = 0;
            }
        }

        final int decodedLength = length;
        final char[] charArray3 = array;
        final String decoded = new String(charArray3).intern();
        label = decoded;
    }
}
