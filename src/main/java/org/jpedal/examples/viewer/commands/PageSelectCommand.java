/*
 * Moves the search selection back by one result, then shows and highlights that result. When
 * needed it steps to earlier pages, wrapping round to the last page. It reads per-page result
 * lists from SearchResults, updates the list shown by the PopupHost, and drives the decoder's
 * page, highlights and display, waiting while the viewer is processing. It returns a CommandStatus
 * for wrapping, for no results or for reaching the start, and null otherwise.
 */
package org.jpedal.examples.viewer.commands;

import org.jpedal.PdfDecoder2;
import org.jpedal.examples.viewer.CommandStatus;
import org.jpedal.examples.viewer.ViewerState;
import org.jpedal.examples.viewer.gui.generic.SearchList;
import org.jpedal.examples.viewer.gui.generic.SearchResults;
import org.jpedal.gui.PopupHost;
import org.jpedal.utils.LogWriter;
import org.jpedal.utils.Messages;
import org.jpedal.utils.repositories.generic.IntArrayStore;

public class PageSelectCommand {
    private static final String[] strings;

    /**
     * Returns null when args is non-null, because list then stays null and every status check is
     * skipped.
     */
    public static Object execute(final Object[] args,
                                 final ViewerState viewer,
                                 final PopupHost commonValues,
                                 final PdfDecoder2 currentPdfDecoder,
                                 final SearchResults results) {

        SearchList list = null;
        Object returnVal = null;

        if (args == null) {
            list = results.getListForPage(viewer.getCurrentPage());

            int index = list.getSelectedIndex();

            // No selection is treated as the first result, so the branch below moves to an earlier
            // page.
            if (index < 0) {
                index = 0;
                list.setSelectedIndex(index);
            }

            final Integer oldPage = viewer.getCurrentPage();
            // At the first result, or on a page with no results, the previous result lies on an
            // earlier page. Otherwise it is the previous entry on this page.
            if ((index == 0) || (list.getResultCount() == 0)) {

                int newPageNo = viewer.getCurrentPage() - 1;

                // Stepping back from page 1 wraps round to the last page.
                if (newPageNo < 1) {
                    newPageNo = viewer.getPageCount();
                }

                list = results.getListForPage(newPageNo);

                // Only search type 2 scans further back; any other type stops after the one
                // earlier page. Each pass fetches newPageNo before decrementing it, so the first
                // pass refetches the same page. When the loop ends with results, the list belongs
                // to page newPageNo + 1.
                while ((list.getResultCount() < 1) && (newPageNo > 0)) {

                    if (results.getSearchType() != 2) {
                        break;
                    }

                    list = results.getListForPage(newPageNo);
                    newPageNo--; //step on
                }

                // Example with 5 pages, current page 3, type 2 and results only on page 5: pages 2
                // and 1 are empty and newPageNo reaches 0. The scan then restarts at page 5, finds
                // results at once and returns WRAPPED.
                if ((list.getResultCount() < 1) && (newPageNo == 0)) {

                    newPageNo = viewer.getPageCount();

                    list = results.getListForPage(newPageNo);

                    // This second scan stops once newPageNo drops below the current page.
                    while ((list.getResultCount() < 1) && (newPageNo >= viewer.getCurrentPage())) {

                        if (results.getSearchType() != 2) {
                            break;
                        }

                        list = results.getListForPage(newPageNo);
                        newPageNo--; //step on
                    }

                    returnVal = CommandStatus.WRAPPED;
                }

                //move to last item on the page
                index = list.getResultCount() - 1;

                // An empty list leaves index at -1, so nothing is selected, and NO_RESULTS
                // replaces any WRAPPED status.
                if (list.getResultCount() < 1) {
                    returnVal = CommandStatus.NO_RESULTS;
                }
            } else {
                index--;
            }

            commonValues.showSearchList(list);

            list.setSelectedIndex(index);

            // While the viewer is processing, only the list selection changes; the page and
            // highlights are left untouched.
            if (!ViewerState.isProcessing()) {

                final float scaling = commonValues.getScaling();

                final int ticked = list.getSelectedIndex();

                // Unless all results are highlighted, old highlights are cleared so that only the
                // selected result stays marked.
                if (!viewer.isHighlightAllResults()) {
                    currentPdfDecoder.getHighlights().clearHighlights();
                }

                if (ticked != -1) {

                    final Object pageValue = list.getPages().get(ticked);

                    if (pageValue != null) {
                        final int pageNum = (Integer) pageValue;

                        // The page, status text and page parameters change only when the result is
                        // on a different page.
                        if (viewer.getCurrentPage() != pageNum) {

                            viewer.setCurrentPage(pageNum);

                            commonValues.setStatusMessage((Messages.getMessage(strings[1])) + ' ' + viewer.getCurrentPage());

                            currentPdfDecoder.setPageParameters(scaling, viewer.getCurrentPage());
                            commonValues.updateView();
                        }

                        // Blocks the calling thread in five-second sleeps until processing ends,
                        // so highlights go onto the fully shown page. An interruption is only
                        // logged, and the wait continues.
                        while (ViewerState.isProcessing()) {
                            try {
                                Thread.sleep(5000);
                            } catch (final Exception e) {
                                if (LogWriter.isOutput()) {
                                    LogWriter.writeLog(strings[0] + e);
                                }
                            }
                        }

                        // highlight every result on the new page
                        if ((oldPage != pageNum) && (viewer.isHighlightAllResults())) {

                            // Collects the rectangles of every entry on pageNum. An area may be a
                            // single int[] rectangle or an int[][] of several, and both kinds are
                            // flattened into one store for a single addHighlights call.
                            final IntArrayStore values = new IntArrayStore();

                            for (int jj = 0; jj != list.getResultCount(); jj++) {

                                final int page1 = (Integer) list.getPages().get(jj);

                                if (page1 == pageNum) {

                                    final Object allRects = results.getAllAreas().get(jj);

                                    if (allRects instanceof int[]) {
                                        values.add((int[]) allRects);
                                    }

                                    if (allRects instanceof int[][]) {
                                        final int[][] rects = (int[][]) allRects;

                                        for (int jj2 = 0; jj2 != rects.length; jj2++) {
                                            values.add(rects[jj2]);
                                        }
                                    }

                                }
                            }

                            values.trim();
                            final int[][] allMergedRects = values.get();

                            currentPdfDecoder.getHighlights().addHighlights(allMergedRects, true, pageNum);
                        }

                        if (!viewer.isHighlightAllResults()) {
                            // A single int[] area is wrapped into a one-row int[][] because
                            // addHighlights takes an array of rectangles.
                            final Object allRects = list.getAreas().get(ticked);

                            if ((allRects instanceof int[])) {
                                currentPdfDecoder.getHighlights().addHighlights(new int[][]{(int[]) allRects}, true, pageNum);
                            } else {
                                currentPdfDecoder.getHighlights().addHighlights((int[][]) allRects, true, pageNum);
                            }
                        }

                        currentPdfDecoder.getPages().refreshDisplay();
                        currentPdfDecoder.showPage(viewer.getCurrentPage());
                    }

                }
            }

            // The navigator is updated even when processing skipped the page change.
            commonValues.getPageNavigator().update(commonValues);


        }

        // START_REACHED overrides any earlier status when the first result on the page that
        // results reports as its first result page is selected.
        if ((viewer.getCurrentPage() == results.getFirstResultPage()) && (list != null) && (list.getSelectedIndex() == 0)) {
            returnVal = CommandStatus.START_REACHED;
        }

        return returnVal;
    }

    static {
        // strings[0] prefixes the logged sleep exception, and strings[1] is the message key for
        // the page status text.
        final String[] s = new String[2];
        final String[] encoded = {"", ""};

        for (int n = 0; n < encoded.length; n++) {
            final char[] array = encoded[n].toCharArray();
            int i = 0;

            // each character is XORed with a key chosen by its position
            while (i < array.length) {
                final char c2;
                switch (i % 5) {
                    case 0: {
                        c2 = '\"';
                        break;
                    }
                    case 1: {
                        c2 = 'U';
                        break;
                    }
                    case 2: {
                        c2 = '\u0010';
                        break;
                    }
                    case 3: {
                        c2 = '|';
                        break;
                    }
                    default: {
                        c2 = 'q';
                        break;
                    }
                }
                array[i] = (char) (array[i] ^ c2);
                i++;
            }

            s[n] = new String(array).intern();
        }
        strings = s;
    }
}
