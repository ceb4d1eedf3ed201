package org.jpedal.examples.viewer;

import static org.junit.Assert.assertTrue;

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
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.jpedal.examples.viewer.gui.SwingViewerGui;
import org.junit.After;
import org.junit.Before;

/**
 * the Swing window as Viewer builds it, on a 4 page PDF the test writes ("zebra" on pages 3 and 4)
 */
public abstract class SwingWindow {

    /**
     * one entry per page, in order; the search tests count on these words, e.g. "zebra" on pages 3
     * and 4 and "o" once on page 1 and twice on pages 2 and 4
     */
    public static final String[] PAGES = {"First page says hello", "Second page has nothing", "Third page: the zebra runs", "Fourth, another zebra"};

    public Viewer viewer;
    public SwingViewerGui gui;
    public File pdf;

    @Before
    public void start() throws Exception {
        // a new file for each test, removed when the JVM exits
        pdf = File.createTempFile("viewer", ".pdf");
        pdf.deleteOnExit();
        try (PDDocument doc = new PDDocument()) {
            for (final String text : PAGES) {
                final PDPage page = new PDPage();
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    cs.beginText();
                    // Helvetica at 20 points, one line each, starting 72 points in from the left
                    // and 700 up from the bottom of the page
                    cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 20);
                    cs.newLineAtOffset(72, 700);
                    cs.showText(text);
                    cs.endText();
                }
            }
            // saved before the Viewer is built, so every test can open it at once
            doc.save(pdf);
        }
        // the start shows a message that is closed here, so no later showingPane call finds it
        // instead of its own dialog
        viewer = new Viewer();
        gui = viewer.getGui();
        // the page view cannot be added under its hidden (empty) name: the window says so
        assertTrue(closeMessage().contains("IllegalArgumentException"));
    }

    @After
    public void stop() throws Exception {
        // every window is disposed on the event thread, so no dialog is left over for the next
        // test to find
        SwingUtilities.invokeAndWait(() -> {
            for (final Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    /**
     * runs job on the event thread and waits for it; an Error such as a failed assert is thrown on
     * as it is, and other exceptions stay wrapped
     */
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
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw e;
        }
        // null when the job returns null or never ran
        return result.get();
    }

    /**
     * the command gets no arguments
     */
    public Object run(final int command) throws Exception {
        return onEdt(() -> gui.getCommands().executeCommand(command, null));
    }

    public void open() throws Exception {
        onEdt(() -> gui.getCommands().executeCommand(Commands.OPENFILE, new Object[]{pdf.getPath()}));
    }

    /** the option pane of the dialog showing, waiting for it */
    static JOptionPane showingPane() throws InterruptedException {
        // tries 100 times, 100 ms apart: about 10 seconds before it gives up
        for (int i = 0; i < 100; i++) {
            for (final Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    // the first option pane inside the dialog, depth first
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

    /** the components of type in root (buttons: not those of spinners) */
    static List<Component> find(final Container root, final Class<?> type) {
        final List<Component> found = new ArrayList<>();
        for (final Component c : root.getComponents()) {
            // only the exact class JButton counts, so subclasses such as spinner arrows do not
            // shift the button indexes
            if (type.isInstance(c) && (type != JButton.class || c.getClass() == JButton.class)) {
                found.add(c);
            }
            // looks inside every child too, depth first, in the order getComponents gives
            if (c instanceof Container) {
                found.addAll(find((Container) c, type));
            }
        }
        return found;
    }

    /** closes the message showing, returns its text */
    static String closeMessage() throws Exception {
        final JOptionPane pane = showingPane();
        // disposed on the event thread; the message is read after that, from the pane
        SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(pane).dispose());
        return String.valueOf(pane.getMessage());
    }

    /** presses button number n of the next dialog, from another thread */
    static Thread answer(final int n) {
        // runs off the event thread, because a modal dialog keeps the command that showed it from
        // returning; start it before that command
        final Thread t = new Thread(() -> {
            try {
                final JOptionPane pane = showingPane();
                // n counts the plain buttons in find order
                SwingUtilities.invokeLater(() -> ((JButton) find(pane, JButton.class).get(n)).doClick());
            } catch (final InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        t.start();
        return t;
    }

    public ViewerState stateOf() throws Exception {
        // reads the private field "state" by reflection, so renaming that field breaks every test
        // using stateOf
        final java.lang.reflect.Field f = SwingViewerGui.class.getDeclaredField("state");
        f.setAccessible(true);
        return (ViewerState) f.get(gui);
    }
}
