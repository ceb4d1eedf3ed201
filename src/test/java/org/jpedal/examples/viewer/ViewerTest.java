package org.jpedal.examples.viewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Node;
import javafx.scene.control.Spinner;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.jpedal.PdfDecoder2;
import org.jpedal.TestPdfs;
import org.jpedal.examples.viewer.utils.PrintManager;
import org.jpedal.examples.viewer.utils.PrintStatus;
import org.jpedal.io.DocumentReader;
import org.junit.Assume;
import org.junit.Test;

/**
 * the Swing viewer's start, window, commands and object store
 */
public class ViewerTest extends SwingWindow {

    @Test
    public void opensFileAndShowsPages() throws Exception {
        open();
        // the right side of the display pane scrolls the decoder
        final PdfDecoder2 decoder = (PdfDecoder2) ((JScrollPane) gui.getDisplayPane().getRightComponent()).getViewport().getView();
        assertEquals(4, decoder.getPageCount());
        assertEquals(1, decoder.getPageNumber());
        // the first label in the frame is the page counter
        assertEquals("1 / 4", ((JLabel) find(gui.getFrame().getContentPane(), JLabel.class).get(0)).getText());
        // on page 1 the back button is off; two steps forward turn it on
        assertFalse(gui.getButtons().getButton(Commands.BACKPAGE).isEnabled());
        run(Commands.FORWARDPAGE);
        run(Commands.FORWARDPAGE);
        assertEquals(3, decoder.getPageNumber());
        assertTrue(gui.getButtons().getButton(Commands.BACKPAGE).isEnabled());
        // the object store hands out the reader of the open document and refuses unknown ids
        assertEquals(4, ((DocumentReader) viewer.getObjectStore().getObject(32)).getDocument().getNumberOfPages());
        // slot 32 takes any object, and afterwards gives back that object, not a reader
        viewer.getObjectStore().setObject("not a reader", 32);
        assertNotNull(viewer.getObjectStore().getObject(32));
        // 33 is an accepted id with nothing set, so the result is null
        assertNull(viewer.getObjectStore().getObject(33));
        // 0, 31 and 99 are refused both ways, with the id alone as the message
        for (final int id : new int[]{0, 31, 99}) {
            try {
                viewer.getObjectStore().getObject(id);
                fail();
            } catch (final IllegalArgumentException e) {
                assertEquals("" + id, e.getMessage());
            }
            try {
                viewer.getObjectStore().setObject(gui, id);
                fail();
            } catch (final IllegalArgumentException e) {
                assertEquals("" + id, e.getMessage());
            }
        }
    }

    @Test
    public void fileThatDoesNotOpenLeavesNoFile() throws Exception {
        // an empty file, which does not open as a PDF
        final File notPdf = File.createTempFile("viewer", ".pdf");
        final File locked = File.createTempFile("viewer", ".pdf");
        notPdf.deleteOnExit();
        locked.deleteOnExit();
        // a PDF built by TestPdfs.make; the loop expects it to fail to open just like the empty
        // file
        Files.write(locked.toPath(), TestPdfs.make(false, "owner", "user", true));
        for (final File file : new File[]{notPdf, locked}) {
            // the good file is opened first, so the check shows that a failed open also drops a
            // file that was already open
            open();
            // the error message is modal and holds up the open on the event thread, so it is
            // closed from another thread started before
            final Thread message = new Thread(() -> {
                try {
                    closeMessage();
                } catch (final Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            message.start();
            onEdt(() -> gui.getCommands().executeCommand(Commands.OPENFILE, new Object[]{file.getPath()}));
            // joined so the message is gone before the state is read
            message.join();
            assertNull(stateOf().getSelectedFile());
            assertEquals(0, stateOf().getPageCount());
        }
    }

    @Test
    public void commandsWithoutFileShowMessage() throws Exception {
        // with no file open both commands show a message, closed here before the next one
        for (final int command : new int[]{Commands.PAGERANGE, Commands.PRINT}) {
            run(command);
            assertEquals("", closeMessage());
        }
        // toggling asks first, then changes nothing without a file
        answer(1);
        run(Commands.TOGGLE);
        assertFalse(stateOf().getDisplayOption());
    }

    @Test
    public void pageRangeAsksThenFails() throws Exception {
        open();
        // the first range dialog gets button 1; the second gets button 0, which makes the command
        // throw an AssertionError that onEdt hands on unwrapped
        answer(1);
        run(Commands.PAGERANGE);
        answer(0);
        try {
            run(Commands.PAGERANGE);
            fail();
        } catch (final AssertionError e) {
            assertEquals("", e.getMessage());
        }
    }

    @Test
    public void toggleDisplaySetsDecoderAndState() throws Exception {
        open();
        final ViewerState state = stateOf();
        // button 1 turns the display option on, button 0 off; each answer is followed by a message
        // that must be closed
        answer(1);
        run(Commands.TOGGLE);
        assertEquals("", closeMessage());
        assertTrue(state.getDisplayOption());
        answer(0);
        run(Commands.TOGGLE);
        assertEquals("", closeMessage());
        assertFalse(state.getDisplayOption());
    }

    @Test
    public void aboutShowsPanel() throws Exception {
        // the about dialog is modal, so its check runs on a thread started before the command
        final Thread t = new Thread(() -> {
            try {
                final JOptionPane pane = showingPane();
                assertTrue(pane.getMessage() instanceof JPanel);
                assertEquals(JOptionPane.PLAIN_MESSAGE, pane.getMessageType());
                SwingUtilities.invokeLater(() -> SwingUtilities.getWindowAncestor(pane).dispose());
            } catch (final InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        t.start();
        run(Commands.ABOUT);
        t.join();
    }

    @Test
    public void printsTheChosenPagesFromTheWindow() throws Exception {
        // .ci/run adds a CUPS printer that writes each job to ~/PDF; nothing here keeps JavaFX alive but the start
        Assume.assumeTrue(PrintManager.listPrinters(null).length > 0);
        final File banded = File.createTempFile("viewer", ".pdf");
        banded.deleteOnExit();
        // the document comes from TestPdfs.banded(5); pages 2 to 4 are printed out of it
        Files.write(banded.toPath(), TestPdfs.banded(5));
        onEdt(() -> gui.getCommands().executeCommand(Commands.OPENFILE, new Object[]{banded.getPath()}));
        // set 2000 ms back, which leaves slack in the time printedJob(start) compares against
        final long start = System.currentTimeMillis() - 2000;
        new Thread(() -> {
            try {
                final JOptionPane pane = showingPane();
                // the print settings are a JavaFX scene inside the dialog: the spinners are set on
                // the JavaFX thread, then the button is pressed on the event thread
                final JFXPanel settings = (JFXPanel) find(pane, JFXPanel.class).get(0);
                Platform.runLater(() -> {
                    // pages 2 to 4
                    final List<Node> spinners = settings.getScene().getRoot().getChildrenUnmodifiable().filtered(Spinner.class::isInstance);
                    ((Spinner<Integer>) spinners.get(0)).getValueFactory().setValue(2);
                    ((Spinner<Integer>) spinners.get(1)).getValueFactory().setValue(4);
                    SwingUtilities.invokeLater(() -> ((JButton) find(pane, JButton.class).get(0)).doClick());
                });
            } catch (final InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }).start();
        // returns once the print dialog is closed, then a message follows
        run(Commands.PRINT);
        assertEquals("", closeMessage());
        // waits at most about 10 seconds for the print job to end
        for (int i = 0; i < 100 && PrintStatus.isPrinting(); i++) {
            Thread.sleep(100);
        }
        // the range is inclusive at both ends
        assertArrayEquals(new int[]{2, 3, 4}, TestPdfs.printedPages(TestPdfs.printedJob(start)));
    }
}
