/*
 * Closes the preview dialog only; unlike the accept handler it leaves the clipboard untouched.
 */
package org.jpedal.examples.viewer.commands.javafx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

import org.jpedal.examples.viewer.gui.javafx.dialog.FXDialog;

/**
 * closes the image preview without keeping the image
 */
final class PreviewRejectHandler implements EventHandler<ActionEvent> {

    private final FXDialog dialog;

    PreviewRejectHandler(final FXDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handle(final ActionEvent event) {
        dialog.close();
    }
}
