/*
 * Tests the Swing search panel held as the left component of the display pane, using SwingWindow
 * for open, onEdt, run and gui. The search helper sets the text and six option boxes by position,
 * clicks search on the event thread, and polls until the search ends and the previous-result
 * button is enabled. The tests check the pages and areas stored per result, and the statuses
 * PREVIOUSRESULT returns as it steps back. They also check that selection happens on the event
 * thread, and how the options become the search flags and terms.
 */
package org.jpedal.examples.viewer.gui.swing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import org.jpedal.PdfDecoder2;
import org.jpedal.examples.viewer.CommandStatus;
import org.jpedal.examples.viewer.Commands;
import org.jpedal.examples.viewer.SwingWindow;
import org.junit.Test;

/**
 * the search panel of the window the start builds: options, search, results and the previous-result command
 */
public class SearchPanelTest extends SwingWindow {

    private SearchPanel panel() {
        // The panel is the left component of the split display pane.
        return (SearchPanel) gui.getDisplayPane().getLeftComponent();
    }

    private PdfDecoder2 decoder() {
        return panel().decoder;
    }

    /** searches text with the boxes set as given and waits for the search to end */
    private void search(final String text, final boolean... boxes) throws Exception {
        final SearchPanel p = panel();
        onEdt(() -> {
            p.searchField.setText(text);
            // The order of this array sets what each position in boxes means: case sensitive,
            // multi-line, multi-page, collate, stream and highlight.
            final javax.swing.JCheckBox[] all = {SearchPanel.getCaseSensitiveBox(p), SearchPanel.getMultiLineBox(p), SearchPanel.getMultiPageBox(p),
                    SearchPanel.getCollateBox(p), SearchPanel.getStreamSearchBox(p), SearchPanel.getHighlightBox(p)};
            for (int i = 0; i < all.length; i++) {
                // Positions not given are false, so a shorter boxes list clears the remaining
                // options.
                all[i].setSelected(i < boxes.length && boxes[i]);
            }
            p.searchButton.doClick();
            return null;
        });
        // Polls at most 100 times, 100 ms apart, until searching is false and the previous-result
        // button is enabled.
        for (int i = 0; i < 100 && (p.searching || !gui.getButtons().getButton(Commands.PREVIOUSRESULT).isEnabled()); i++) {
            Thread.sleep(100);
        }
        // An empty event-thread call returns only after earlier queued work has run, so later
        // reads see the panel updated.
        onEdt(() -> null);
    }

    @Test
    public void findsWordOnTwoPagesAndSelectsEach() throws Exception {
        open();
        search("zebra");
        final SearchPanel p = panel();
        assertEquals(2, p.resultsList.getModel().getSize());
        // itemToPage maps each list index to its page: "zebra" is on pages 3 and 4.
        assertEquals(3, (int) p.itemToPage.get(0));
        assertEquals(4, (int) p.itemToPage.get(1));
        // the first result is selected when the search ends
        assertEquals(3, decoder().getPageNumber());
        assertEquals(1, decoder().getHighlights().getHighlights(3).length);

        onEdt(() -> {
            // Selecting the second result moves to page 4, clears page 3, and the highlight drawn
            // there equals the area stored in itemToArea.
            p.resultsList.setSelectedIndex(1);
            return null;
        });
        assertEquals(4, decoder().getPageNumber());
        assertEquals(0, decoder().getHighlights().getHighlights(3).length);
        assertArrayEquals((int[]) p.itemToArea.get(1), decoder().getHighlights().getHighlights(4)[0]);

        // the toggle link shows and hides the results
        assertTrue(!SearchPanel.getResultsContainer(p).isVisible());
        onEdt(() -> {
            // Calls the link's first mouse listener directly with a null event, which is enough to
            // show the results.
            p.toggleContainer.getMouseListeners()[0].mouseClicked(null);
            return null;
        });
        assertTrue(SearchPanel.getResultsContainer(p).isVisible());
    }

    @Test
    public void previousResultStepsBackAndWraps() throws Exception {
        open();
        search("zebra");
        // Moves from page 3 to 4, so the previous result is the first one on page 3 and the status
        // is START_REACHED.
        run(Commands.FORWARDPAGE);
        assertEquals(CommandStatus.START_REACHED, run(Commands.PREVIOUSRESULT));
        assertEquals(3, decoder().getPageNumber());
        assertEquals(1, decoder().getHighlights().getHighlights(3).length);
        // page 2 has no result and only a multi-line search steps further back
        assertEquals(CommandStatus.NO_RESULTS, run(Commands.PREVIOUSRESULT));
        assertEquals(3, decoder().getPageNumber());

        // The second box is multi-line, which lets PREVIOUSRESULT step back past page 2.
        search("zebra", false, true);
        run(Commands.BACKPAGE);
        // From page 2, stepping back past the first result wraps to the last one, on page 4.
        assertEquals(CommandStatus.WRAPPED, run(Commands.PREVIOUSRESULT));
        assertEquals(4, decoder().getPageNumber());
        assertEquals(1, decoder().getHighlights().getHighlights(4).length);
        // the panel still lists every result, and opening a file again forgets them
        final SearchPanel p = panel();
        // The list sits in a JViewport, so it is shown inside a scroll pane.
        assertTrue(p.resultsList.getParent() instanceof javax.swing.JViewport);
        assertEquals(2, p.resultsList.getModel().getSize());
        // Opening again clears the same panel's list and sets the first result page to -1.
        open();
        assertEquals(0, p.resultsList.getModel().getSize());
        assertEquals(-1, p.getFirstResultPage());
    }

    @Test
    public void previousResultStepsBackFromTheSelectedResult() throws Exception {
        open();
        // "o" once on page 1, twice on pages 2 and 4
        search("o");
        final SearchPanel p = panel();
        assertEquals(5, p.resultsList.getModel().getSize());
        onEdt(() -> {
            // Indices run: page 1 is 0, page 2 is 1 and 2, page 4 is 3 and 4; index 2 is the
            // second result on page 2.
            p.resultsList.setSelectedIndex(2);
            return null;
        });
        run(Commands.PREVIOUSRESULT);
        // From index 2 the step goes to index 1, still on page 2, and the next step reaches index
        // 0 on page 1 with START_REACHED.
        assertEquals(1, p.resultsList.getSelectedIndex());
        assertEquals(2, decoder().getPageNumber());
        assertEquals(CommandStatus.START_REACHED, run(Commands.PREVIOUSRESULT));
        assertEquals(0, p.resultsList.getSelectedIndex());
        assertEquals(1, decoder().getPageNumber());
    }

    @Test
    public void searchSelectsItsFirstResultOnTheEventThread() throws Exception {
        open();
        final List<Boolean> onEventThread = new ArrayList<>();
        // Records for each selection event whether it fires on the event dispatch thread; exactly
        // one event, on that thread, is expected.
        panel().resultsList.addListSelectionListener(e -> onEventThread.add(SwingUtilities.isEventDispatchThread()));
        search("zebra");
        assertEquals(3, decoder().getPageNumber());
        assertEquals(Collections.singletonList(true), onEventThread);
    }

    @Test
    public void optionsMakeFlagsAndTerms() throws Exception {
        open();
        final SearchPanel p = panel();
        // Ticks every box except stream; the expected flags 1, 2, 8, 0x10 and 0x40 add up to 91.
        search("zebra runs", true, true, true, true, false, true);
        assertEquals(1 | 2 | 8 | 0x10 | 0x40, p.searchType);
        assertArrayEquals(new String[]{"zebra runs"}, p.searchTerms);
        assertEquals(1, p.resultsList.getModel().getSize());

        onEdt(() -> {
            // Index 1 of the terms box splits the text into words, and clearing whole-document
            // limits the search to the current page.
            SearchPanel.getSearchTermsBox(p).setSelectedIndex(1);
            SearchPanel.getWholeDocumentBox(p).setSelected(false);
            return null;
        });
        search(" zebra  Runs ");
        assertEquals(0, p.searchType);
        // The text is trimmed and split on single spaces, so the double space leaves an empty term
        // between "zebra" and "Runs"; no boxes gives flags 0.
        assertArrayEquals(new String[]{"zebra", "", "Runs"}, p.searchTerms);
        // this page only (3, where the first search moved), each word, not case sensitive
        assertEquals(2, p.resultsList.getModel().getSize());
        assertEquals(3, (int) p.itemToPage.get(1));

        // case sensitive: "Runs" is not on the page
        search(" zebra  Runs ", true);
        // Matching case drops "Runs", leaving one result.
        assertEquals(1, p.resultsList.getModel().getSize());

        // stream: the whole document from the current page on, into the list shown
        onEdt(() -> {
            SearchPanel.getWholeDocumentBox(p).setSelected(true);
            return null;
        });
        // The fifth box is stream search, flag 0x20; its results go into listModel, which is the
        // list's own model.
        search("zebra", false, false, false, false, true);
        assertEquals(0x20, p.searchType);
        assertSame(p.listModel, p.resultsList.getModel());
        assertEquals(2, p.listModel.getSize());
    }
}
