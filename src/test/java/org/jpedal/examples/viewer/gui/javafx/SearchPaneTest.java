/*
 * Tests the JavaFX search pane in the left slot of the viewer's BorderPane, together with the page
 * slider on its right. The search helper clears every option checkbox, ticks the ones it is given,
 * picks phrase or each-word mode and fires the search on the JavaFX thread. It then polls until
 * the search ends and the list is complete. The tests check result counts under each option, and
 * that selecting a result moves the page and sets its highlights. They also check that opening a
 * file clears the results and that the slider shows a preview while held.
 */
package org.jpedal.examples.viewer.gui.javafx;

import static org.jpedal.examples.viewer.FxWindow.fx;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javafx.event.Event;
import javafx.event.EventType;
import javafx.geometry.Point2D;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ScrollBar;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;

import com.sun.javafx.scene.SceneHelper;

import org.jpedal.PageView;
import org.jpedal.examples.viewer.Commands;
import org.jpedal.examples.viewer.FxWindow;
import org.jpedal.examples.viewer.gui.JavaFxViewerGui;
import org.junit.Test;

public class SearchPaneTest {

    /**
     * Set by open at the start of each test, so both refer to the window that test opened.
     */
    private JavaFxViewerGui gui;
    private SearchPane pane;

    private void open(final boolean threePages) throws Exception {
        gui = FxWindow.open(FxWindow.pdf(threePages));
        // The search pane is the node placed at the left of the window's root BorderPane.
        pane = fx(() -> (SearchPane) ((BorderPane) gui.getStage().getScene().getRoot()).getLeft());
    }

    /** searches term with the boxes ticked (all others cleared), returns the results listed */
    private int search(final String term, final boolean eachWord, final CheckBox... ticked) throws Exception {
        fx(() -> {
            // The toggle panel also holds nodes that are not checkboxes, so only CheckBoxes are
            // cleared; each search starts with no options except those passed in.
            for (final Object box : SearchPane.getTogglePanel(pane).getChildren()) {
                if (box instanceof CheckBox) {
                    ((CheckBox) box).setSelected(false);
                }
            }
            for (final CheckBox box : ticked) {
                box.setSelected(true);
            }
            // Index 1 of the mode box searches each word separately and index 0 searches the whole
            // phrase.
            SearchPane.getSearchModeBox(pane).getSelectionModel().select(eachWord ? 1 : 0);
            pane.searchField.setText(term);
            pane.searchButton.fire();
            return null;
        });
        // Waits until searching is false and the list has one item per resultPages entry, so the
        // count read next is final.
        FxWindow.waitFor(() -> !pane.searching && pane.resultsList.getItems().size() == pane.resultPages.size());
        return fx(() -> pane.resultsList.getItems().size());
    }

    @Test
    public void searchAndSelectResult() throws Exception {
        open(false);
        // In each-word mode "hello rotated" gives three results, and the status label shows the
        // count with a leading space.
        assertEquals(3, search("hello rotated", true));
        assertEquals(" 3", fx(() -> pane.statusLabel.getText()));

        fx(() -> {
            // Selecting the third result must move the view to page 2, highlight only there and
            // clear page 1.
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
        // The same word gives 1 result when matching case and 2 without it.
        assertEquals(1, search("Hello", false, SearchPane.getCaseSensitiveBox(pane)));
        assertEquals(2, search("Hello", false));
        // With whole word ticked, "hell" no longer matches inside "hello".
        assertEquals(0, search("hell", false, SearchPane.getWholeWordBox(pane)));
        assertEquals(0, search("world hello", false));
        // The two words only match as a phrase when multi-line lets the match cross a line.
        assertEquals(1, search("world hello", false, SearchPane.getMultiLineBox(pane)));
        assertEquals(0, search("rotated", false, SearchPane.getScopeBox(pane)));

        // highlight all: the results of every page stay highlighted
        assertEquals(3, search("hello rotated", true, SearchPane.getShowAllBox(pane)));
        // With show-all ticked, selecting a result on page 2 leaves page 1's two highlights in
        // place as well.
        fx(() -> {
            pane.resultsList.getSelectionModel().select(2);
            return null;
        });
        FxWindow.waitFor(() -> gui.getDisplayPane().getHighlights().getHighlights(1).length == 2);
        assertEquals(1, gui.getDisplayPane().getHighlights().getHighlights(2).length);

        // in highlights only: finds what lies inside the highlighted areas
        assertEquals(2, search("hel", false, SearchPane.getHighlightedOnlyBox(pane)));
        // With highlighted-only ticked, "hel" finds the two matches inside the highlighted areas,
        // while "again" finds none.
        assertEquals(0, search("again", false, SearchPane.getHighlightedOnlyBox(pane)));

        // the options label shows and hides the options
        assertTrue(fx(() -> {
            // A synthetic single click with the primary button down, fired straight at the label;
            // afterwards the option panel must be visible.
            Event.fireEvent(pane.toggleLabel, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, null, 1, false, false, false, false, true, false, false, false, false, false, null));
            return SearchPane.getTogglePanel(pane).isVisible();
        }));
    }

    @Test
    public void openingAFileForgetsTheResults() throws Exception {
        // Opens the three-page file so that page 2 exists before the one-page file replaces it.
        open(true);
        assertEquals(3, search("hello rotated", true));
        fx(() -> {
            pane.resultsList.getSelectionModel().select(2);
            return null;
        });
        FxWindow.waitFor(() -> gui.getDisplayPane().getPageNumber() == 2);
        // OPENFILE takes the path in its argument array and runs on the JavaFX thread like a menu
        // action.
        fx(() -> gui.getCommands().executeCommand(Commands.OPENFILE, new Object[]{FxWindow.pdf(false).getPath()}));
        // After the new file opens, the list, the result count, the first result page (-1 meaning
        // none) and page 2's highlights must all be reset.
        assertEquals(0, (int) fx(() -> pane.resultsList.getItems().size()));
        assertEquals(0, SearchPane.getResultCount(pane));
        assertEquals(-1, pane.getFirstResultPage());
        assertEquals(0, gui.getDisplayPane().getHighlights().getHighlights(2).length);
    }

    @Test
    public void newSearchTakesTheOldHighlightOffThePage() throws Exception {
        open(false);
        assertEquals(2, search("hello", false));
        fx(() -> {
            pane.resultsList.getSelectionModel().select(0);
            return null;
        });
        // Child 1 of the display pane is the Group that gains one node when a result is selected.
        final Group shown = fx(() -> (Group) gui.getDisplayPane().getChildren().get(1));
        // Waits for the selected result's highlight node before searching again.
        FxWindow.waitFor(() -> shown.getChildren().size() == 1);
        assertEquals(0, search("zebra", false));
        // A search with no results must remove the earlier highlight node from the page.
        FxWindow.waitFor(() -> shown.getChildren().isEmpty());
    }

    /** the mouse pressed or released on the middle of the slider's part, as the window hands a user's mouse on */
    private static void mouse(final ScrollBar slider, final String part, final EventType<MouseEvent> type) throws Exception {
        fx(() -> {
            // Finds the slider part by its CSS style class, such as ".thumb" or
            // ".decrement-button".
            final Node node = slider.lookup(part);
            // Takes the part's centre in scene coordinates, so the event lands on that part when
            // the scene picks its target.
            final Point2D at = node.localToScene(node.getLayoutBounds().getCenterX(), node.getLayoutBounds().getCenterY());
            // processMouseEvent passes the event through the scene as real input would; the
            // primary button counts as held only for the press.
            SceneHelper.processMouseEvent(slider.getScene(), new MouseEvent(type, at.getX(), at.getY(), 0, 0, MouseButton.PRIMARY, 1,
                    false, false, false, false, type == MouseEvent.MOUSE_PRESSED, false, false, false, false, false, null));
            return null;
        });
    }

    @Test
    public void sliderPreviewAndGoTo() throws Exception {
        open(true);
        final ScrollBar slider = fx(() -> (ScrollBar) ((BorderPane) gui.getStage().getScene().getRoot()).getRight());
        final PageView view = gui.getDisplayPane();
        // Three pages give a maximum of 2, so the slider value is the zero-based page index.
        assertEquals(2.0, fx(slider::getMax), 0);

        // held on the thumb and moved to the last page: its preview shows over the page
        mouse(slider, ".thumb", MouseEvent.MOUSE_PRESSED);
        fx(() -> {
            // Moves the value while the thumb is held, as dragging would.
            slider.setValue(2);
            return null;
        });
        // Child 2 of the view is the page preview, which appears while the thumb is held.
        FxWindow.waitFor(() -> view.getChildren().get(2).isVisible());
        // The page does not change while the thumb is held.
        assertEquals(1, view.getPageNumber());
        mouse(slider, ".thumb", MouseEvent.MOUSE_RELEASED);
        // Releasing goes to the held value: value 2 plus 1 gives page 3, and the preview is
        // hidden.
        assertEquals(3, view.getPageNumber());
        assertFalse(fx(() -> view.getChildren().get(2).isVisible()));

        // an arrow click goes a page back, as the thumb does
        mouse(slider, ".decrement-button", MouseEvent.MOUSE_PRESSED);
        mouse(slider, ".decrement-button", MouseEvent.MOUSE_RELEASED);
        // Pressing and releasing the decrement arrow lowers the value by one, from page 3 to page
        // 2.
        assertEquals(2, view.getPageNumber());
        FxWindow.waitFor(() -> !view.getChildren().get(2).isVisible());
    }
}
