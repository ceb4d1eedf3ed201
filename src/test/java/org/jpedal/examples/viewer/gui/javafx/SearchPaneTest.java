package org.jpedal.examples.viewer.gui.javafx;

import static org.jpedal.examples.viewer.FxWindow.fx;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javafx.event.Event;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ScrollBar;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;

import org.jpedal.PageView;
import org.jpedal.examples.viewer.FxWindow;
import org.jpedal.examples.viewer.gui.JavaFxViewerGui;
import org.junit.Test;

public class SearchPaneTest {

    private JavaFxViewerGui gui;
    private SearchPane pane;

    private void open(final boolean threePages) throws Exception {
        gui = FxWindow.open(FxWindow.pdf(threePages));
        pane = fx(() -> (SearchPane) ((BorderPane) gui.getStage().getScene().getRoot()).getLeft());
    }

    /** searches term with the boxes ticked (all others cleared), returns the results listed */
    private int search(final String term, final boolean eachWord, final CheckBox... ticked) throws Exception {
        fx(() -> {
            for (final Object box : SearchPane.getTogglePanel(pane).getChildren()) {
                if (box instanceof CheckBox) {
                    ((CheckBox) box).setSelected(false);
                }
            }
            for (final CheckBox box : ticked) {
                box.setSelected(true);
            }
            SearchPane.getSearchModeBox(pane).getSelectionModel().select(eachWord ? 1 : 0);
            pane.searchField.setText(term);
            pane.searchButton.fire();
            return null;
        });
        FxWindow.waitFor(() -> !pane.searching && pane.resultsList.getItems().size() == pane.resultPages.size());
        return fx(() -> pane.resultsList.getItems().size());
    }

    @Test
    public void searchAndSelectResult() throws Exception {
        open(false);
        assertEquals(3, search("hello rotated", true));
        assertEquals(" 3", fx(() -> pane.statusLabel.getText()));

        fx(() -> {
            pane.resultsList.getSelectionModel().select(2);
            return null;
        });
        FxWindow.waitFor(() -> gui.getDisplayPane().getPageNumber() == 2);
        assertEquals(1, gui.getDisplayPane().getHighlights().getHighlights(2).length);
        assertEquals(0, gui.getDisplayPane().getHighlights().getHighlights(1).length);
    }

    @Test
    public void searchOptions() throws Exception {
        open(false);
        assertEquals(1, search("Hello", false, SearchPane.getCaseSensitiveBox(pane)));
        assertEquals(2, search("Hello", false));
        assertEquals(0, search("hell", false, SearchPane.getWholeWordBox(pane)));
        assertEquals(0, search("world hello", false));
        assertEquals(1, search("world hello", false, SearchPane.getMultiLineBox(pane)));
        assertEquals(0, search("rotated", false, SearchPane.getScopeBox(pane)));

        // highlight all: the results of every page stay highlighted
        assertEquals(3, search("hello rotated", true, SearchPane.getShowAllBox(pane)));
        fx(() -> {
            pane.resultsList.getSelectionModel().select(2);
            return null;
        });
        FxWindow.waitFor(() -> gui.getDisplayPane().getHighlights().getHighlights(1).length == 2);
        assertEquals(1, gui.getDisplayPane().getHighlights().getHighlights(2).length);

        // in highlights only: finds what lies inside the highlighted areas
        assertEquals(2, search("hel", false, SearchPane.getHighlightedOnlyBox(pane)));
        assertEquals(0, search("again", false, SearchPane.getHighlightedOnlyBox(pane)));

        // the options label shows and hides the options
        assertTrue(fx(() -> {
            Event.fireEvent(pane.toggleLabel, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, null, 1, false, false, false, false, true, false, false, false, false, false, null));
            return SearchPane.getTogglePanel(pane).isVisible();
        }));
    }

    @Test
    public void sliderPreviewAndGoTo() throws Exception {
        open(true);
        final ScrollBar slider = fx(() -> (ScrollBar) ((BorderPane) gui.getStage().getScene().getRoot()).getRight());
        final PageSliderController controller = fx(() -> (PageSliderController) slider.getOnMouseReleased());
        final PageView view = gui.getDisplayPane();
        assertEquals(2.0, fx(slider::getMax), 0);

        fx(() -> {
            slider.setValue(2);
            controller.renderPage(); // what the timeline runs while the slider is held
            return null;
        });
        assertNotNull(controller.image);
        assertTrue(fx(() -> view.getChildren().get(2).isVisible()));
        assertEquals(1, view.getPageNumber());

        fx(() -> {
            slider.getOnMouseReleased().handle(null);
            return null;
        });
        assertEquals(3, view.getPageNumber());
        assertFalse(fx(() -> view.getChildren().get(2).isVisible()));
    }
}
