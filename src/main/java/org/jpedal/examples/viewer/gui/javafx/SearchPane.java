/*
 * A JavaFX search pane that runs background searches and serves their results to the result
 * commands through SearchResults. startSearch clears old results, makes a PaneHolder current and
 * runs it on a daemon thread, which appends to resultPages, resultAreas and the results list on
 * the FX thread. getListForPage turns those parallel lists into a per-page SearchList, cached
 * until clearResults, and getAllAreas reads back the last list handed out.
 */
package org.jpedal.examples.viewer.gui.javafx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import javax.swing.DefaultListModel;

import org.jpedal.PdfDecoder2;
import org.jpedal.examples.viewer.ViewerState;
import org.jpedal.examples.viewer.gui.JavaFxViewerGui;
import org.jpedal.examples.viewer.gui.generic.SearchList;
import org.jpedal.examples.viewer.gui.generic.SearchResults;

/**
 * the search pane: a term, its options, the results list and a status line
 */
public class SearchPane extends VBox implements SearchResults {

    final JavaFxViewerGui gui;
    final PdfDecoder2 decoder;
    final ViewerState pageState;

    final TextField searchField = new TextField();
    final Button searchButton = new Button("Search");
    final Label statusLabel = new Label(), toggleLabel = new Label("Options");
    final ListView<String> resultsList = new ListView<>();

    private final CheckBox caseSensitive = new CheckBox("Case sensitive"), annotations = new CheckBox("Annotations"),
            multiLine = new CheckBox("Multi-line"), showAll = new CheckBox("Highlight all"),
            highlightedOnly = new CheckBox("In highlights only"), wholeWord = new CheckBox("Whole word"),
            scope = new CheckBox("This page only");
    private final ComboBox<String> searchMode = new ComboBox<>();
    private final VBox togglePanel = new VBox(4, caseSensitive, annotations, multiLine, showAll, highlightedOnly, wholeWord, scope, searchMode);

    /** page and areas (one {x,y,w,h} per line) of each result, in list order */
    final List<Integer> resultPages = Collections.synchronizedList(new ArrayList<>());
    /**
     * Entry i here, in resultPages and in the results list items is one result; getListForPage
     * relies on all three keeping the same order.
     */
    final List<int[][]> resultAreas = Collections.synchronizedList(new ArrayList<>());

    /**
     * Volatile because the search thread reads stopRequested between pages and clears searching
     * when it ends.
     */
    volatile boolean searching, stopRequested;

    /** the search running, which alone may add results */
    volatile PaneHolder current;
    /**
     * Flag bits read by the search: 1, 8 and 0x40 go to findText, and 0x20 limits it to
     * highlighted areas.
     */
    int searchTypes;
    /**
     * Each term is searched separately, so one page's hits are grouped by term.
     */
    String[] searchTerms;
    /** true searches the whole document, false the current page */
    boolean wholeDocument;

    /** the results of each page as the result commands see them, until the next search */
    private final Map<Integer, SearchList> pageLists = new HashMap<>();
    private SearchList lastList;

    public SearchPane(final JavaFxViewerGui gui, final PdfDecoder2 decoder, final ViewerState pageState) {
        super(6);
        this.gui = gui;
        this.decoder = decoder;
        this.pageState = pageState;

        searchMode.getItems().addAll("Whole phrase", "Each word");
        searchMode.getSelectionModel().select(0);
        togglePanel.setVisible(false);
        // With managed bound to visible, the hidden options take no room in the layout.
        togglePanel.managedProperty().bind(togglePanel.visibleProperty());

        final SearchActionHandler search = new SearchActionHandler(this);
        searchButton.setOnAction(search);
        searchField.setOnAction(search);
        toggleLabel.setOnMouseClicked(new PanelToggleHandler(this));
        toggleLabel.setMinWidth(40); // still there to click when the handler blanks its text
        resultsList.getSelectionModel().selectedIndexProperty().addListener(new FilterSelectionListener(this));

        getChildren().addAll(new HBox(4, searchField, searchButton), toggleLabel, togglePanel, resultsList, statusLabel);
    }

    @Override
    public SearchList getListForPage(final int page) {
        // Built once per page from the results present at that moment and then returned as is
        // until clearResults empties the cache.
        lastList = pageLists.computeIfAbsent(page, p -> {
            final SearchList list = new SearchList(new HashMap<>(), new HashMap<>());
            for (int i = 0; i < resultPages.size(); i++) {
                if (resultPages.get(i) == p) {
                    // Areas are put before pages so both use the same key: the first match is key
                    // 0 in both maps, and only then does the count become 1.
                    list.getAreas().put(list.getResultCount(), resultAreas.get(i));
                    list.getPages().put(list.getResultCount(), p);
                    ((DefaultListModel) list.getModel()).addElement(resultsList.getItems().get(i));
                }
            }
            return list;
        });
        return lastList;
    }

    @Override
    public int getSearchType() {
        return searchTypes;
    }

    /** the areas of the list last handed out by getListForPage */
    @Override
    public Map<Integer, Object> getAllAreas() {
        return lastList.getAreas();
    }

    @Override
    public int getFirstResultPage() {
        // The lowest page with a result, not the first found: pages 5, 2, 5 give 2, and no results
        // give -1.
        return resultPages.stream().min(Integer::compare).orElse(-1);
    }

    /** forgets the results, and the search running stops adding any */
    @Override
    public void clearResults() {
        // With current null the running search fails its check, stops after its page and drops
        // batches it has already queued.
        current = null;
        searching = false;
        resultsList.getItems().clear();
        resultPages.clear();
        resultAreas.clear();
        pageLists.clear();
    }

    /** clears the results and searches in the background */
    static void startSearch(final SearchPane pane) {
        // made before the list is cleared, which clears the highlights
        final PaneHolder search = new PaneHolder(pane);
        // The flags are set after clearResults, which would otherwise reset searching to false and
        // current to null.
        pane.clearResults();
        pane.stopRequested = false;
        pane.searching = true;
        // Set before the thread starts, so the search passes its first current check.
        pane.current = search;
        final Thread thread = new Thread(search);
        // Daemon, so a running search does not keep the JVM alive on exit.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Counts results already appended on the FX thread, not ones still queued.
     */
    static int getResultCount(final SearchPane pane) {
        return pane.resultPages.size();
    }

    static VBox getTogglePanel(final SearchPane pane) {
        return pane.togglePanel;
    }

    static CheckBox getCaseSensitiveBox(final SearchPane pane) {
        return pane.caseSensitive;
    }

    static CheckBox getAnnotationsBox(final SearchPane pane) {
        return pane.annotations;
    }

    static CheckBox getMultiLineBox(final SearchPane pane) {
        return pane.multiLine;
    }

    static CheckBox getShowAllBox(final SearchPane pane) {
        return pane.showAll;
    }

    static CheckBox getHighlightedOnlyBox(final SearchPane pane) {
        return pane.highlightedOnly;
    }

    static CheckBox getWholeWordBox(final SearchPane pane) {
        return pane.wholeWord;
    }

    static ComboBox<String> getSearchModeBox(final SearchPane pane) {
        return pane.searchMode;
    }

    static CheckBox getScopeBox(final SearchPane pane) {
        return pane.scope;
    }
}
