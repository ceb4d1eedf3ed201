package org.jpedal.examples.viewer.utils;

import static org.jpedal.examples.viewer.FxWindow.fx;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javafx.application.Platform;
import javafx.print.Printer;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.stage.Window;

import org.jpedal.examples.viewer.Commands;
import org.jpedal.examples.viewer.FxWindow;
import org.jpedal.examples.viewer.gui.JavaFxViewerGui;
import org.jpedal.examples.viewer.gui.popups.PrintSettingsPanel;
import org.junit.Assume;
import org.junit.Test;

public class PrintManagerTest {

    /** the pane of the dialog showing, waiting for one */
    private static DialogPane dialog() throws Exception {
        FxWindow.waitFor(() -> pane() != null);
        return fx(PrintManagerTest::pane);
    }

    private static DialogPane pane() {
        for (final Window w : Window.getWindows()) {
            if (w.isShowing() && w.getScene().getRoot() instanceof DialogPane) {
                return (DialogPane) w.getScene().getRoot();
            }
        }
        return null;
    }

    @Test
    public void printUpToThePrinterChoice() throws Exception {
        Assume.assumeTrue(fx(() -> Printer.getAllPrinters().isEmpty()));

        // no file: a message
        final JavaFxViewerGui empty = FxWindow.open(null);
        fx(() -> empty.getCommands().executeCommand(Commands.PRINT, null));
        assertFalse(dialog().getContent() instanceof PrintSettingsPanel);

        final JavaFxViewerGui gui = FxWindow.open(FxWindow.pdf(true));
        Platform.runLater(() -> gui.getCommands().executeCommand(Commands.PRINT, null));
        final DialogPane settings = dialog();
        final PrintSettingsPanel panel = (PrintSettingsPanel) settings.getContent();
        assertTrue(PrintStatus.isPrinting());
        // the hidden filter string drops every printer listed
        assertEquals("", panel.getPrinter());
        fx(() -> {
            ((Button) settings.lookupButton(ButtonType.OK)).fire();
            return null;
        });
        // selectPrinter finds no printer: PrintThread reports it and the print ends
        FxWindow.waitFor(() -> !PrintStatus.isPrinting());
        assertFalse(dialog().getContent() instanceof PrintSettingsPanel);
        assertEquals(0, PrintManager.listPrinters(null).length);
    }
}
