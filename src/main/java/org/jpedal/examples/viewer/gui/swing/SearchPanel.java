/*
 * Holds the state of one text search and the Swing controls that set and show it. startSearch
 * resets the result maps, reads the stream and highlight bits of searchType and starts a
 * SearchRunner thread. search then fills itemToPage, itemToArea and a list model, keyed by a
 * running result count, and it stops between terms once searching is cleared. getListForPage
 * builds per-page lists on demand and caches them until clearResults, and selection listeners keep
 * each cached list and the results list on the same result.
 */
package org.jpedal.examples.viewer.gui.swing;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.jpedal.PdfDecoder2;
import org.jpedal.examples.viewer.Commands;
import org.jpedal.examples.viewer.ViewerState;
import org.jpedal.examples.viewer.gui.SwingViewerGui;
import org.jpedal.examples.viewer.gui.generic.SearchList;
import org.jpedal.examples.viewer.gui.generic.SearchResults;
import org.jpedal.exception.PdfException;

/**
 * the search panel of the Swing viewer: term, options, status and results
 */
public class SearchPanel extends JPanel implements SearchResults {

    final SwingViewerGui gui;
    final PdfDecoder2 decoder;
    final ViewerState values;

    /**
     * Maps a result index to its page number; keys run from 0 to resultCount - 1 in the order rows
     * were added to the results model.
     */
    final Map<Integer, Integer> itemToPage = new HashMap<>();
    /**
     * Maps a result index to its area: an int[] when the hit has one rectangle, else the int[][]
     * of all of them.
     */
    final Map<Integer, Object> itemToArea = new HashMap<>();
    final SearchList resultsList = new SearchList(itemToPage, itemToArea);
    DefaultListModel listModel = new DefaultListModel();

    /** option flags: 1 case, 2 multi-line, 8 multi-page, 0x10 collate, 0x20 stream, 0x40 highlight all */
    int searchType;
    String[] searchTerms;
    boolean currentPageOnly, backgroundSearch, reuseListModel;
    /**
     * Volatile because the search thread reads it between terms while ListUpdater clears it from
     * another thread; it is true from startSearch until then.
     */
    volatile boolean searching;

    final JTextField searchField = new JTextField();
    final JButton searchButton = new JButton("Search");
    final JLabel statusLabel = new JLabel(" ");
    final JPanel toggleContainer = new JPanel(new BorderLayout());
    final JLabel toggleLink = new JLabel(">");

    private final JCheckBox caseSensitiveBox = new JCheckBox("Case sensitive"), multiLineBox = new JCheckBox("Multi-line"),
            multiPageBox = new JCheckBox("Multi-page"), collateBox = new JCheckBox("Collate"),
            streamSearchBox = new JCheckBox("Stream"), highlightBox = new JCheckBox("Highlight all"),
            wholeDocumentBox = new JCheckBox("Whole document", true);
    private final JComboBox searchTermsBox = new JComboBox(new String[]{"Phrase", "Words"});
    private final JScrollPane resultsScroll = new JScrollPane(resultsList);
    private final JPanel resultsContainer = new JPanel(new BorderLayout());

    /**
     * Holds the lists made by getListForPage, one per page; clearResults empties it.
     */
    private final Map<Integer, SearchList> pageLists = new HashMap<>();
    /**
     * The list getAllAreas reads; it goes back to resultsList on clearResults.
     */
    private SearchList lastList = resultsList;
    private boolean firstSearch;
    /**
     * The next free result index, raised by the search thread and reset to 0 by clearResults.
     */
    private volatile int resultCount;

    public SearchPanel(final SwingViewerGui gui, final PdfDecoder2 decoder, final ViewerState values) {
        super(new BorderLayout());
        this.gui = gui;
        this.decoder = decoder;
        this.values = values;

        searchButton.addActionListener(new SearchActionListener(this));
        resultsList.addListSelectionListener(new PageSelectionListener(this));
        // Each change to the results list's selection is copied into every cached page list.
        resultsList.addListSelectionListener(e -> pageLists.forEach(this::followSelection));
        toggleContainer.addMouseListener(new ToggleMouseListener(this));
        toggleContainer.add(toggleLink);

        final JPanel options = new JPanel(new GridLayout(0, 1));
        options.add(searchField);
        options.add(searchButton);
        options.add(searchTermsBox);
        for (final JCheckBox box : new JCheckBox[]{caseSensitiveBox, multiLineBox, multiPageBox, collateBox, streamSearchBox, highlightBox, wholeDocumentBox}) {
            options.add(box);
        }
        options.add(statusLabel);
        options.add(toggleContainer);
        add(options, BorderLayout.NORTH);

        resultsContainer.add(resultsScroll);
        // Hidden at first; getResultsContainer hands the container out so it can be shown.
        resultsContainer.setVisible(false);
        add(resultsContainer, BorderLayout.CENTER);
    }

    /** shows list in the results display */
    public void setResults(final SearchList list) {
        resultsScroll.setViewportView(list);
    }

    /** the same list for page until the next search, its selection joined to the results list's */
    @Override
    public SearchList getListForPage(final int page) {
        // computeIfAbsent builds a page's list only on the first request, so its listener is added
        // once per page per search.
        lastList = pageLists.computeIfAbsent(page, p -> {
            final SearchList list = resultsList.getListForPage(p);
            // The new list starts with the same result selected as the results list.
            followSelection(p, list);
            list.addListSelectionListener(e -> {
                // the index-th result on page p is selected in the results list
                for (int i = 0, index = list.getSelectedIndex(); index != -1 && i < resultsList.getModel().getSize(); i++) {
                    // Counts down the page's results in global order, and when index reaches 0 the
                    // current i is the global row. Example: pages {0:3, 1:5, 2:5} with row 1
                    // picked in page 5's list: i=1 brings index to 0, then i=2 matches and selects
                    // row 2, which leaves index at -1 and ends the loop.
                    if (itemToPage.get(i) == p && index-- == 0) {
                        // This fires the results list's listeners, which run followSelection on
                        // every cached list, this one included.
                        resultsList.setSelectedIndex(i);
                    }
                }
            });
            return list;
        });
        return lastList;
    }

    /** selects in list, the results on page, the result selected in the results list, or none */
    private void followSelection(final int page, final SearchList list) {
        final int selected = resultsList.getSelectedIndex();
        int index = -1;
        // index ends as the position of the selected row among this page's rows, counting from 0;
        // with no selection the loop does not run and index stays -1.
        for (int i = 0; selected != -1 && i <= selected; i++) {
            if (itemToPage.get(i) == page) {
                index++;
            }
        }
        // Example: pages {0:3, 1:5, 2:5} with row 2 selected gives index 1 for page 5, which is
        // selected there; for page 3 index is 0, but row 2 is not on page 3, so that list is
        // cleared.
        if (index != -1 && itemToPage.get(selected) == page) {
            list.setSelectedIndex(index);
        } else {
            list.clearSelection();
        }
    }

    @Override
    public int getSearchType() {
        return searchType;
    }

    /** the areas of the list last handed out by getListForPage */
    @Override
    public Map<Integer, Object> getAllAreas() {
        return lastList.getAreas();
    }

    @Override
    public int getFirstResultPage() {
        // Returns the lowest page over every result, or -1 when there are none.
        int first = -1;
        for (final int page : itemToPage.values()) {
            if (first == -1 || page < first) {
                first = page;
            }
        }
        return first;
    }

    @Override
    public void clearResults() {
        itemToPage.clear();
        itemToArea.clear();
        pageLists.clear();
        // Resetting lastList stops getAllAreas from reading a dropped page list.
        lastList = resultsList;
        // Indices restart at 0, so itemToPage keys stay in step with the rows of the emptied
        // model.
        resultCount = 0;
        listModel.clear();
        resultsList.setModel(listModel);
    }

    /** runs a search with the options and terms set, in the background */
    static void startSearch(final SearchPanel panel) {
        panel.clearResults();
        panel.resultsList.setSearchStatus(0);
        // Bit 0x20 (stream) selects a background search, which also reuses the list model.
        panel.backgroundSearch = (panel.searchType & 0x20) == 0x20;
        panel.reuseListModel = panel.backgroundSearch;
        panel.values.setHighlightAllResults((panel.searchType & 0x40) == 0x40);
        panel.decoder.getHighlights().clearHighlights();
        // Set before the thread starts so that search does not stop at its first term.
        panel.searching = true;

        // After the first search, the previous-result and open-file buttons are disabled here.
        if (!panel.firstSearch) {
            panel.gui.getButtons().getButton(Commands.PREVIOUSRESULT).setEnabled(false);
            panel.gui.getButtons().getButton(Commands.OPENFILE).setEnabled(false);
        }
        new Thread(new SearchRunner(panel)).start();
    }

    static boolean searchPage(final SearchPanel panel, final int page, final int flags, final DefaultListModel results) throws PdfException {
        return search(panel, page, null, flags, results);
    }

    static boolean searchArea(final SearchPanel panel, final int page, final int x1, final int y1, final int x2, final int y2,
                              final int flags, final DefaultListModel results) throws PdfException {
        // The two corners go in as {x1, y1, x2, y2}; searchPage passes null instead, which
        // searches the whole page.
        return search(panel, page, new int[]{x1, y1, x2, y2}, flags, results);
    }

    /** adds the hits of each term on page to results, false once the search is stopped */
    private static boolean search(final SearchPanel panel, final int page, final int[] area, final int flags, final DefaultListModel results) throws PdfException {
        // An empty searchTerms array adds nothing and returns true.
        for (final String term : panel.searchTerms) {
            // The stop flag is read only between terms, so a term already passed to findText runs
            // to its end.
            if (!panel.searching) {
                panel.resultsList.setSearchStatus(1);
                return false;
            }
            // Bit 1 of flags turns on case sensitivity and bit 2 turns on multi-line matching, as
            // in the searchType bits.
            final List<int[][]> hits = panel.decoder.findText(page, term, (flags & 1) == 1, (flags & 2) == 2, false, area);
            for (final int[][] hit : hits) {
                // Example: with 3 results already stored, two hits for "pdf" on page 4 take
                // indices 3 and 4 and add two "4: pdf" rows; the count is raised after each store,
                // so every hit gets its own index.
                panel.itemToPage.put(panel.resultCount, page);
                panel.itemToArea.put(panel.resultCount, hit.length == 1 ? hit[0] : hit);
                results.addElement(page + ": " + term);
                panel.resultCount++;
            }
        }
        return true;
    }

    static int getResultCount(final SearchPanel panel) {
        return panel.resultCount;
    }

    static int getFlags(final SearchPanel panel) {
        return panel.searchType;
    }

    /** no areas are set to search in: whole pages are searched */
    static Map<Integer, int[][]> getSearchAreas(final SearchPanel panel) {
        return null;
    }

    static boolean isFirstSearch(final SearchPanel panel) {
        return panel.firstSearch;
    }

    static void setFirstSearch(final SearchPanel panel, final boolean first) {
        panel.firstSearch = first;
    }

    static JPanel getResultsContainer(final SearchPanel panel) {
        return panel.resultsContainer;
    }

    static JCheckBox getCaseSensitiveBox(final SearchPanel panel) {
        return panel.caseSensitiveBox;
    }

    static JCheckBox getMultiLineBox(final SearchPanel panel) {
        return panel.multiLineBox;
    }

    static JCheckBox getMultiPageBox(final SearchPanel panel) {
        return panel.multiPageBox;
    }

    static JCheckBox getCollateBox(final SearchPanel panel) {
        return panel.collateBox;
    }

    static JCheckBox getStreamSearchBox(final SearchPanel panel) {
        return panel.streamSearchBox;
    }

    static JCheckBox getHighlightBox(final SearchPanel panel) {
        return panel.highlightBox;
    }

    static JComboBox getSearchTermsBox(final SearchPanel panel) {
        return panel.searchTermsBox;
    }

    static JCheckBox getWholeDocumentBox(final SearchPanel panel) {
        return panel.wholeDocumentBox;
    }
}
