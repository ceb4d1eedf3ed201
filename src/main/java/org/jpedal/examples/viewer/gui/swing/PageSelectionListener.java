/*
 * Responds to a settled selection in the search results list by moving the viewer to that result's
 * page and drawing highlight rectangles over the matches. The panel's itemToPage and itemToArea
 * maps are indexed by list position and give the page number and rectangles for each result. When
 * the collate bit is set in searchType, every result is highlighted, grouped by page. Otherwise
 * only the selected result is highlighted and scrolled into view. Back and forward navigation
 * buttons are then enabled to suit the current page.
 */
package org.jpedal.examples.viewer.gui.swing;

import java.util.Arrays;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jpedal.PdfPanel;
import org.jpedal.examples.viewer.ViewerState;
import org.jpedal.examples.viewer.commands.ScrollToResult;
import org.jpedal.utils.Messages;
import org.jpedal.utils.repositories.generic.IntArrayStore;

class PageSelectionListener implements ListSelectionListener {

    public void valueChanged(final ListSelectionEvent evt) {

        // While the selection is still being adjusted, only the list is repainted; the page change
        // and highlighting wait for the final event.
        if (evt.getValueIsAdjusting()) {
            panel.resultsList.repaint();
            return;
        }

        // All page and highlight work is skipped while the viewer is busy, but the navigation
        // button update at the end still runs.
        if (!ViewerState.isProcessing()) {

            // Scaling is read before anything changes so the new page is set up at the same zoom.
            final float currentScaling = panel.gui.getScaling();
            final int resultIndex = panel.resultsList.getSelectedIndex();
            // Old highlights are cleared on every settled event, including a cleared selection
            // (index -1), so no stale marks remain.
            panel.decoder.getHighlights().clearHighlights();

            if (resultIndex != -1) {

                //Get page number from array
                final Object newItem = panel.itemToPage.get(resultIndex);

                if (newItem != null) {
                    final int page = (Integer) newItem;

                    // Page parameters and the view are only reset when the result is on another
                    // page; a result on the current page just gets new highlights.
                    if (panel.values.getCurrentPage() != page) {

                        panel.values.setCurrentPage(page);

                        panel.gui.setStatusMessage(Messages.getMessage(strings) + ' ' + panel.values.getCurrentPage());
                        panel.decoder.setPageParameters(currentScaling, panel.values.getCurrentPage());

                    	panel.gui.updateView();

                        ((PdfPanel) panel.decoder).invalidate();
                    }

                    // Polling every half second lets the page change requested above finish before
                    // highlights are added to it.
                    while (ViewerState.isProcessing()) {    //wait until the viewer is no longer busy
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    //highlight all results, grouped by page
                    if ((panel.searchType & 16) == 16) {

                        // Bit 16 is the collate flag set from the collate box in
                        // SearchActionListener. groupPage is the page whose rectangles are
                        // gathering in areas, and -1 makes the first result start a new group.
                        int groupPage = -1;

                        IntArrayStore areas = new IntArrayStore();

                        // Walks every list entry in order and flushes the gathered rectangles each
                        // time the page changes. For pages 2, 2, 5, the rectangles of both page 2
                        // entries are added together when the page 5 entry is reached.
                        for (int ii = 0; ii != panel.resultsList.getModel().getSize(); ii++) {
                            final Object tempItem = panel.itemToPage.get(ii);

                            if (tempItem != null) {

                                int tempValue = (Integer) tempItem;
                                if (tempValue != groupPage) {

                                    areas.trim();
                                    int[][] boundaries = areas.get();

                                    for (final int[] boundary : boundaries) {
                                        System.out.println(Arrays.toString(boundary));
                                    }

                                    panel.decoder.getHighlights().addHighlights(boundaries, true, groupPage);

                                    groupPage = tempValue;
                                    areas = new IntArrayStore();
                                }

                                final Object areaObj = panel.itemToArea.get(ii);
                                // An entry's area is either one rectangle or an array of them, and
                                // both forms join the current group.
                                if (areaObj instanceof int[]) {
                                    areas.add((int[]) areaObj);
                                }

                                if (areaObj instanceof int[][]) {
                                    for (final int[] rectToAdd : (int[][]) areaObj) {
                                        areas.add(rectToAdd);
                                    }
                                }
                            }
                        }

                        // The last group sees no page change inside the loop, so it is flushed
                        // here.
                        areas.trim();
                        int[][] boundaries = areas.get();

                        //add to page
                        panel.decoder.getHighlights().addHighlights(boundaries, true, groupPage);

                    } else {
                        // The unboxing has a value because the entry at this index was found
                        // non-null above.
                        final int key = panel.itemToPage.get(resultIndex);

                        final IntArrayStore areas = new IntArrayStore();

                        // firstCoord keeps the result's first rectangle so the view can scroll to
                        // it; if the area is neither form it stays null and no scroll happens.
                        int firstCoord[]=null;

                        final Object areaObj = panel.itemToArea.get(resultIndex);
                        if (areaObj instanceof int[]) {
                            areas.add((int[]) areaObj);
                            firstCoord=(int[]) areaObj;
                        }

                        if (areaObj instanceof int[][]) {
                            final int[][] rects = (int[][]) areaObj;
                            firstCoord=rects[0];
                            for (final int[] rectToAdd : rects) {
                                areas.add(rectToAdd);
                            }
                        }

                        if(firstCoord!=null) {
                            ScrollToResult.scroll(firstCoord, key, panel.decoder);
                        }
                        areas.trim();

                        panel.decoder.getHighlights().addHighlights(areas.get(), true, key);
                    }

                    // Resets the highlight index to the first highlight and redraws the pages so
                    // the new highlights appear.
                    panel.decoder.setHighlightIndex(0);
                    panel.decoder.getPages().refreshDisplay();
                }
            }
        }

        // Back is disabled on page 1 and forward on the last page, whether or not the page changed
        // above.
        if (panel.values.getCurrentPage() == 1) {
            panel.gui.getButtons().setBackNavigationEnabled(false);
        } else {
            panel.gui.getButtons().setBackNavigationEnabled(true);
        }

        if (panel.values.getCurrentPage() ==panel.decoder.getPageCount()) {
            panel.gui.getButtons().setForwardNavigationEnabled(false);
        } else {
            panel.gui.getButtons().setForwardNavigationEnabled(true);
        }
    }

    /**
     * Search panel whose list, maps, decoder and gui this listener reads and updates; set once in
     * the constructor.
     */
    final SearchPanel panel;

    PageSelectionListener(final SearchPanel panel) {
        this.panel = panel;
    }

    //strings are stored XOR-masked
    private static String decode(final String masked) {
        // Each char is XORed with one of five fixed values chosen by its index mod 5, so indexes 0
        // and 5 share a value and a second pass restores the input. The result is interned.
        final char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int mask;
            switch (i % 5) {
                case 0:
                    mask = 25;
                    break;
                case 1:
                    mask = 6;
                    break;
                case 2:
                    mask = 64;
                    break;
                case 3:
                    mask = 75;
                    break;
                default:
                    mask = 108;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Message key looked up for the status text shown after a page change.
     */
    private static final String strings=decode("");


}
