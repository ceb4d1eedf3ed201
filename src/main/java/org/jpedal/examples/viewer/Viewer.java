/*
 * Starts the Swing viewer. The constructor builds the object reader, decoder, stored objects and
 * GUI on the Swing event thread. invokeAndWait blocks until that is done, so getGui returns the
 * built GUI once construction returns. main then queues the opening of the first argument, if any,
 * on the same thread.
 */
package org.jpedal.examples.viewer;

import javafx.application.Platform;

import javax.swing.SwingUtilities;

import org.jpedal.PdfDecoderImpl;
import org.jpedal.examples.viewer.gui.SwingViewerGui;
import org.jpedal.examples.viewer.gui.swing.SwingDialog;
import org.jpedal.examples.viewer.objects.ObjectStore;
import org.jpedal.io.PdfObjectReader;

/**
 * starts the Swing viewer: java org.jpedal.examples.viewer.Viewer [file.pdf]
 */
public class Viewer {

    private final ObjectStore store = new ObjectStore();
    private SwingViewerGui gui;

    public Viewer() throws Exception {
        // the print settings and print jobs are JavaFX's: its runtime stays when their windows close
        Platform.setImplicitExit(false);
        SwingUtilities.invokeAndWait(() -> {
            final PdfObjectReader reader = new PdfObjectReader();
            final PdfDecoderImpl decoder = new PdfDecoderImpl(true);
            decoder.setObjectReader(reader);
            // The reader and a Swing dialog are kept in the object store under keys 32 and 26.
            store.setObject(reader, 32);
            store.setObject(new SwingDialog(), 26);
            gui = new SwingViewerGui(new ViewerState(), decoder);
        });
    }

    public SwingViewerGui getGui() {
        return gui;
    }

    public ObjectStore getObjectStore() {
        return store;
    }

    public static void main(final String[] args) throws Exception {
        final Viewer viewer = new Viewer();
        if (args.length > 0) {
            // invokeLater runs after the constructor has finished, so viewer.gui is already set
            // when OPENFILE executes.
            SwingUtilities.invokeLater(() -> viewer.gui.getCommands().executeCommand(Commands.OPENFILE, new Object[]{args[0]}));
        }
    }
}
