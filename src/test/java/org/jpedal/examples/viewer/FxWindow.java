package org.jpedal.examples.viewer;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.jpedal.TestPdfs;
import org.jpedal.examples.viewer.gui.JavaFxViewerGui;
import org.jpedal.examples.viewer.utils.PropertiesFile;

/**
 * the JavaFX window as ViewerFX builds it, on a PDF the test makes (2 pages, 3 with a form)
 */
public class FxWindow {

    static {
        try {
            Platform.startup(() -> { });
        } catch (final IllegalStateException alreadyStarted) {
            // started by an earlier test
        }
        Platform.setImplicitExit(false);
    }

    public static <T> T fx(final Callable<T> task) throws Exception {
        if (Platform.isFxApplicationThread()) {
            return task.call();
        }
        final CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(task.call());
            } catch (final Throwable e) {
                result.completeExceptionally(e);
            }
        });
        return result.get();
    }

    public static void waitFor(final BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !fx(condition::getAsBoolean); i++) {
            Thread.sleep(100);
        }
        if (!fx(condition::getAsBoolean)) {
            throw new AssertionError("timed out");
        }
    }

    /** the first showing window of type */
    public static <T extends Window> T window(final Class<T> type) throws Exception {
        return fx(() -> {
            for (final Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return type.cast(w);
                }
            }
            return null;
        });
    }

    public static File pdf(final boolean threePages) throws Exception {
        final File file = File.createTempFile("fxv", ".pdf");
        file.deleteOnExit();
        Files.write(file.toPath(), TestPdfs.make(threePages, null, null, true));
        return file;
    }

    /** a shown window with pdf open (none if null) */
    public static JavaFxViewerGui open(final File pdf) throws Exception {
        final File prefs = File.createTempFile("fxv", ".properties");
        prefs.deleteOnExit();
        return fx(() -> {
            for (final Window w : Window.getWindows().toArray(new Window[0])) {
                w.hide();
            }
            final Stage stage = new Stage();
            final JavaFxViewerGui gui = new JavaFxViewerGui(stage, new PropertiesFile(prefs));
            stage.show();
            if (pdf != null) {
                gui.getCommands().executeCommand(Commands.OPENFILE, new Object[]{pdf.getPath()});
            }
            return gui;
        });
    }
}
