/*
 * Tests the JavaFX viewer's image preview dialog and the show-on-startup handler through the
 * FxWindow helpers. The preview helper opens the dialog on the JavaFX thread, finds it among the
 * windows and fires one of its two buttons. The first test checks that rejecting copies nothing,
 * accepting puts a page image on the clipboard, and no dialog appears without a file. The second
 * test saves the checkbox choice into a temporary properties file and reads it back each time with
 * a new PropertiesFile.
 */
package org.jpedal.examples.viewer.commands.javafx;

import static org.jpedal.examples.viewer.FxWindow.fx;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javafx.scene.control.Button;
import javafx.scene.control.ProgressBar;
import javafx.scene.input.Clipboard;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import org.jpedal.examples.viewer.FxWindow;
import org.jpedal.examples.viewer.GUIElements;
import org.jpedal.examples.viewer.gui.JavaFxViewerGui;
import org.jpedal.examples.viewer.gui.javafx.dialog.FXDialog;
import org.jpedal.examples.viewer.utils.PropertiesFile;
import org.junit.Test;

public class ImagePreviewCommandTest {

    /** shows the preview of the window's page and presses its accept (0) or reject (1) button */
    private static FXDialog preview(final JavaFxViewerGui gui, final int button) throws Exception {
        fx(() -> {
            // The dialog is built inside fx, so it is created on the JavaFX thread before the
            // lookup below runs.
            ImagePreviewCommand.showImagePreview(new GUIElements(), gui, gui.getDisplayPane());
            return null;
        });
        // A null result, as in the no-file case, means no dialog was found, so no button is fired
        // and null goes back to the caller.
        final FXDialog dialog = FxWindow.window(FXDialog.class);
        if (dialog != null) {
            fx(() -> {
                ((Button) ((HBox) ((VBox) dialog.getScene().getRoot()).getChildren().get(1)).getChildren().get(button)).fire();
                return null;
            });
        }
        return dialog;
    }

    @Test
    public void previewAcceptAndReject() throws Exception {
        final JavaFxViewerGui gui = FxWindow.open(FxWindow.pdf(false));
        fx(() -> {
            // Clearing the clipboard first means the hasImage check after rejecting can only see
            // what the dialog put there.
            Clipboard.getSystemClipboard().clear();
            return null;
        });
        assertFalse(preview(gui, 1).isShowing());
        assertFalse(fx(() -> Clipboard.getSystemClipboard().hasImage()));

        assertFalse(preview(gui, 0).isShowing());
        // Accepting copies the page as an image, expected 612 pixels wide within one pixel.
        assertEquals(612, fx(() -> Clipboard.getSystemClipboard().getImage().getWidth()), 1);
        // the window's progress bar ends at the value the load ended at
        final ProgressBar progress = fx(() -> (ProgressBar) ((HBox) ((BorderPane) gui.getStage().getScene().getRoot()).getBottom()).getChildren().get(0));
        // Polls until the bar reads exactly 1, so the test does not depend on when the load
        // reports its last step.
        FxWindow.waitFor(() -> progress.getProgress() == 1);

        // no file: nothing to preview
        assertNull(preview(FxWindow.open(null), 0));
    }

    @Test
    public void startupCheckSaved() throws Exception {
        // deleteOnExit removes the temporary preferences file when the JVM exits.
        final File file = File.createTempFile("fxv", ".properties");
        file.deleteOnExit();
        // The same prefs object backs both handler calls; every check reads the file through a
        // fresh PropertiesFile, so the value must have been written to disk.
        final PropertiesFile prefs = new PropertiesFile(file);
        fx(() -> {
            StartupTipsDialog.getShowOnStartup().setSelected(false);
            // The handler is called with a null event, so it must take the choice from the
            // checkbox, not from the event.
            new StartupCheckHandler(prefs).handle(null);
            return null;
        });
        // the key is one of the hidden strings, so it is ""
        assertEquals("false", new PropertiesFile(file).getValue(""));
        fx(() -> {
            StartupTipsDialog.getShowOnStartup().setSelected(true);
            new StartupCheckHandler(prefs).handle(null);
            return null;
        });
        // Selecting the box again must overwrite the stored value, which now parses as true.
        assertTrue(Boolean.parseBoolean(new PropertiesFile(file).getValue("")));
    }
}
