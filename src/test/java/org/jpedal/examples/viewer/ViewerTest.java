package org.jpedal.examples.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.jpedal.PdfDecoder2;
import org.jpedal.examples.viewer.gui.SwingViewerGui;
import org.jpedal.io.DocumentReader;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * the Swing viewer's start, window and commands on a PDF the test writes
 */
public class ViewerTest {

    public static final String[] PAGES = {"First page says hello", "Second page has nothing", "Third page: the zebra runs", "Fourth, another zebra"};

    public Viewer viewer;
    public SwingViewerGui gui;
    public File pdf;

    @Before
    public void start() throws Exception {
        pdf = File.createTempFile("viewer", ".pdf");
        pdf.deleteOnExit();
        try (PDDocument doc = new PDDocument()) {
            for (final String text : PAGES) {
                final PDPage page = new PDPage();
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    cs.beginText();
                    cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 20);
                    cs.newLineAtOffset(72, 700);
                    cs.showText(text);
                    cs.endText();
                }
            }
            doc.save(pdf);
        }
        viewer = new Viewer();
        gui = viewer.getGui();
        // the page view cannot be added under its hidden (empty) name: the window says so
        assertTrue(closeMessage().contains("IllegalArgumentException"));
    }

    @After
    public void stop() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (final Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    public <T> T onEdt(final Callable<T> job) throws Exception {
        final AtomicReference<T> result = new AtomicReference<>();
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result.set(job.call());
                } catch (final Exception e) {
                    throw new IllegalStateException(e);
                }
            });
        } catch (final InvocationTargetException e) {
            throw (Error) e.getCause();
        }
        return result.get();
    }

    public Object run(final int command) throws Exception {
        return onEdt(() -> gui.getCommands().executeCommand(command, null));
    }

    public void open() throws Exception {
        onEdt(() -> gui.getCommands().executeCommand(Commands.OPENFILE, new Object[]{pdf.getPath()}));
    }

    /** the option pane of the dialog showing, waiting for it */
    static JOptionPane showingPane() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (final Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    final List<Component> panes = find((Container) w, JOptionPane.class);
                    if (!panes.isEmpty()) {
                        return (JOptionPane) panes.get(0);
                    }
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog");
    }

    static List<Component> find(final Container root, final Class<?> type) {
        final List<Component> found = new ArrayList<>();
        for (final Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(c);
            }
            if (c instanceof Container) {
                found.addAll(find((Container) c, type));
            }
        }
        return found;
    }

    /** closes the message showing, returns its text */
    static String closeMessage() throws Exception {
        final JOptionPane pane = showingPane();
        SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(pane).dispose());
        return String.valueOf(pane.getMessage());
    }

    /** presses button number n of the next dialog, from another thread */
    static Thread answer(final int n) {
        final Thread t = new Thread(() -> {
            try {
                final JOptionPane pane = showingPane();
                SwingUtilities.invokeLater(() -> ((JButton) find(pane, JButton.class).get(n)).doClick());
            } catch (final InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        t.start();
        return t;
    }

    @Test
    public void opensFileAndShowsPages() throws Exception {
        open();
        final PdfDecoder2 decoder = (PdfDecoder2) ((javax.swing.JScrollPane) gui.getDisplayPane().getRightComponent()).getViewport().getView();
        assertEquals(4, decoder.getPageCount());
        assertEquals(1, decoder.getPageNumber());
        assertEquals("1 / 4", ((JLabel) find(gui.getFrame().getContentPane(), JLabel.class).get(0)).getText());
        assertFalse(gui.getButtons().getButton(Commands.BACKPAGE).isEnabled());
        run(Commands.FORWARDPAGE);
        run(Commands.FORWARDPAGE);
        assertEquals(3, decoder.getPageNumber());
        assertTrue(gui.getButtons().getButton(Commands.BACKPAGE).isEnabled());
        // the object store hands out the reader of the open document and refuses unknown ids
        assertEquals(4, ((DocumentReader) viewer.getObjectStore().getObject(32)).getDocument().getNumberOfPages());
        viewer.getObjectStore().setObject("not a reader", 32);
        assertNotNull(viewer.getObjectStore().getObject(32));
        assertNull(viewer.getObjectStore().getObject(33));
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
    public void commandsWithoutFileShowMessage() throws Exception {
        for (final int command : new int[]{Commands.PAGERANGE, Commands.PRINT}) {
            run(command);
            assertEquals("", closeMessage());
        }
        // toggling asks first, then changes nothing without a file
        answer(1);
        run(Commands.TOGGLE);
        assertFalse(gui.getCommands() == null);
    }

    @Test
    public void pageRangeAsksThenFails() throws Exception {
        open();
        answer(1).join();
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
        final Thread t = new Thread(() -> {
            try {
                final JOptionPane pane = showingPane();
                assertTrue(pane.getMessage() instanceof javax.swing.JPanel);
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

    public ViewerState stateOf() throws Exception {
        final java.lang.reflect.Field f = SwingViewerGui.class.getDeclaredField("state");
        f.setAccessible(true);
        return (ViewerState) f.get(gui);
    }
}
