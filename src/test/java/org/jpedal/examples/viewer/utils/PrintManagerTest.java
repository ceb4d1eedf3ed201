package org.jpedal.examples.viewer.utils;

import static org.jpedal.examples.viewer.FxWindow.fx;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javafx.application.Platform;
import javafx.print.Printer;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Spinner;
import javafx.stage.Window;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

import org.jpedal.TestPdfs;
import org.jpedal.examples.viewer.Commands;
import org.jpedal.examples.viewer.FxWindow;
import org.jpedal.examples.viewer.gui.JavaFxViewerGui;
import org.jpedal.examples.viewer.gui.popups.PrintSettingsPanel;
import org.jpedal.exception.PdfException;
import org.junit.Assume;
import org.junit.Test;

/**
 * Drives the print command through its dialogs. One test needs a machine with no system printer,
 * the other at least one.
 */
public class PrintManagerTest {

    /** the pane of the dialog showing, waiting for one */
    private static DialogPane dialog() throws Exception {
        // Polls until a dialog shows, then reads it on the JavaFX thread, which owns the window
        // list.
        FxWindow.waitFor(() -> pane() != null);
        return fx(PrintManagerTest::pane);
    }

    private static DialogPane pane() {
        for (final Window w : Window.getWindows()) {
            // Only a showing window whose scene root is a DialogPane counts, and the first match
            // is returned.
            if (w.isShowing() && w.getScene().getRoot() instanceof DialogPane) {
                return (DialogPane) w.getScene().getRoot();
            }
        }
        return null;
    }

    @Test
    public void printUpToThePrinterChoice() throws Exception {
        // a printer that is not there is refused, which PrintThread reports
        try {
            fx(() -> {
                new PrintManager().selectPrinter("#");
                return null;
            });
            fail();
        } catch (final ExecutionException e) {
            // The failure on the JavaFX thread arrives wrapped, so the cause is what selectPrinter
            // threw.
            assertTrue(e.getCause() instanceof PdfException);
        }
        // The rest only holds with no printer installed. Elsewhere it is skipped rather than
        // failed.
        Assume.assumeTrue(fx(() -> Printer.getAllPrinters().isEmpty()));

        final JavaFxViewerGui gui = FxWindow.open(FxWindow.pdf(true));
        // Posted rather than run through fx, so this thread is free to wait for the dialog the
        // command opens.
        Platform.runLater(() -> gui.getCommands().executeCommand(Commands.PRINT, null));
        final DialogPane settings = dialog();
        final PrintSettingsPanel panel = (PrintSettingsPanel) settings.getContent();
        assertTrue(PrintStatus.isPrinting());
        // no printer to offer
        assertEquals("", panel.getPrinter());
        fx(() -> {
            ((Button) settings.lookupButton(ButtonType.OK)).fire();
            return null;
        });
        // selectPrinter finds no printer: PrintThread reports it and the print ends
        FxWindow.waitFor(() -> !PrintStatus.isPrinting());
        // The window showing now is another dialog, not the settings panel.
        assertFalse(dialog().getContent() instanceof PrintSettingsPanel);
        assertEquals(0, PrintManager.listPrinters(null).length);
    }

    /** the index-th control of type in the settings panel, in the order the panel lays them out */
    private static <T extends Node> T control(final PrintSettingsPanel panel, final Class<T> type, final int index) {
        // Filtering keeps layout order, so index counts only controls of that type.
        return type.cast(panel.getChildren().filtered(type::isInstance).get(index));
    }

    @Test
    public void printsTheRangeReversedOddPagesAndCopiesOnASystemPrinter() throws Exception {
        // .ci/run sets up a CUPS PDF printer, which writes each job to ~/PDF
        Assume.assumeFalse(fx(() -> Printer.getAllPrinters().isEmpty()));
        final String name = fx(() -> Printer.getAllPrinters().iterator().next().getName());
        final List<String> all = Arrays.asList(PrintManager.listPrinters(null));
        assertTrue(all.contains(name));
        // with the hidden separator each character of the filter leaves out the printers holding it (CUPS names hold no #)
        assertFalse(Arrays.asList(PrintManager.listPrinters(name)).contains(name));
        assertTrue(Arrays.asList(PrintManager.listPrinters("#")).contains(name));

        // Set 2 s back to give slack to the time the printed job file is found by.
        final long start = System.currentTimeMillis() - 2000;
        final File banded = File.createTempFile("print", ".pdf");
        banded.deleteOnExit();
        Files.write(banded.toPath(), TestPdfs.banded(5));
        final JavaFxViewerGui gui = FxWindow.open(banded);
        Platform.runLater(() -> gui.getCommands().executeCommand(Commands.PRINT, null));
        final DialogPane settings = dialog();
        final PrintSettingsPanel panel = (PrintSettingsPanel) settings.getContent();
        // no printer filter is set, so the system's printers are offered
        assertEquals(name, fx(panel::getPrinter));
        fx(() -> {
            control(panel, Spinner.class, 2).getValueFactory().setValue(2);  // copies
            control(panel, ChoiceBox.class, 1).getSelectionModel().select(1); // odd pages only
            control(panel, CheckBox.class, 2).setSelected(true);              // reversed
            ((Button) settings.lookupButton(ButtonType.OK)).fire();
            // a busy JavaFX thread while the print starts: the print job draws the first page late
            Platform.runLater(() -> {
                try {
                    Thread.sleep(1000);
                } catch (final InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            });
            return null;
        });
        FxWindow.waitFor(() -> !PrintStatus.isPrinting());

        // pages 5, 3 and 1 twice, each showing its own page whenever the print job draws it
        final File job = TestPdfs.printedJob(start);
        // Pages 1 to 5 with odd only give 1, 3, 5. Reversed, that is 5, 3, 1, and two copies
        // repeat the whole run.
        assertArrayEquals(new int[]{5, 3, 1, 5, 3, 1}, TestPdfs.printedPages(job));
        try (PDDocument printed = Loader.loadPDF(job)) {
            // the Letter page shrunk to A4 inside 18pt margins and centred: the band's top at 18 + (806 - 792 s) / 2 + 292 s, s = 559 / 612
            final BufferedImage image = new PDFRenderer(printed).renderImage(0, 0.5f);
            int top = 0;
            // Walks down the middle column to the first non-white pixel.
            while ((image.getRGB(image.getWidth() / 2, top) & 0xffffff) == 0xffffff) {
                top++;
            }
            final double s = 559 / 612.0;
            // Worked: s ≈ 0.913, so 18 + (806 − 723.4) / 2 + 266.7 ≈ 326 pt, about 163 px, with 2
            // px allowed either way.
            assertEquals((18 + (806 - 792 * s) / 2 + 292 * s) / 2, top, 2);
        }
    }
}
