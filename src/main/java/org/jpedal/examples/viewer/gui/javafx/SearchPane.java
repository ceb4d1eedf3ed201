package org.jpedal.examples.viewer.gui.javafx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import org.jpedal.PdfDecoder2;
import org.jpedal.examples.viewer.ViewerState;
import org.jpedal.examples.viewer.gui.JavaFxViewerGui;

/**
 * the search pane: a term, its options, the results list and a status line
 */
public class SearchPane extends VBox {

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
    final List<int[][]> resultAreas = Collections.synchronizedList(new ArrayList<>());

    volatile boolean searching, stopRequested;

    /** the search running, which alone may add results */
    volatile PaneHolder current;
    int searchTypes;
    String[] searchTerms;
    /** true searches the whole document, false the current page */
    boolean scopeFlag;

    public SearchPane(final JavaFxViewerGui gui, final PdfDecoder2 decoder, final ViewerState pageState) {
        super(6);
        this.gui = gui;
        this.decoder = decoder;
        this.pageState = pageState;

        searchMode.getItems().addAll("Whole phrase", "Each word");
        searchMode.getSelectionModel().select(0);
        togglePanel.setVisible(false);
        togglePanel.managedProperty().bind(togglePanel.visibleProperty());

        final SearchActionHandler search = new SearchActionHandler(this);
        searchButton.setOnAction(search);
        searchField.setOnAction(search);
        toggleLabel.setOnMouseClicked(new PanelToggleHandler(this));
        toggleLabel.setMinWidth(40); // still there to click when the handler blanks its text
        resultsList.getSelectionModel().selectedIndexProperty().addListener(new FilterSelectionListener(this));

        getChildren().addAll(new HBox(4, searchField, searchButton), toggleLabel, togglePanel, resultsList, statusLabel);
    }

    /** clears the results and searches in the background */
    static void startSearch(final SearchPane pane) {
        pane.stopRequested = false;
        pane.searching = true;
        // made before the list is cleared, which clears the highlights
        pane.current = new PaneHolder(pane);
        final Thread search = new Thread(pane.current);
        pane.resultsList.getItems().clear();
        pane.resultPages.clear();
        pane.resultAreas.clear();
        search.setDaemon(true);
        search.start();
    }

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
