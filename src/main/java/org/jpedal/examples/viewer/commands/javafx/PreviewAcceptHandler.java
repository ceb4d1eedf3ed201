/*
 * Places the previewed page image on the system clipboard as a JavaFX image, replacing what was
 * there, and then closes the preview dialog.
 */
package org.jpedal.examples.viewer.commands.javafx;

import javafx.embed.swing.SwingFXUtils;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;

import org.jpedal.examples.viewer.gui.javafx.dialog.FXDialog;

/**
 * keeps the previewed image (on the clipboard) and closes the preview
 */
final class PreviewAcceptHandler implements EventHandler<ActionEvent> {

    private final FXDialog dialog;

    PreviewAcceptHandler(final FXDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handle(final ActionEvent event) {
        final ClipboardContent content = new ClipboardContent();
        // Passing null to toFXImage makes it create a new JavaFX image sized to the source.
        content.putImage(SwingFXUtils.toFXImage(ImagePreviewCommand.getPreviewImage(), null));
        Clipboard.getSystemClipboard().setContent(content);
        dialog.close();
    }
}
