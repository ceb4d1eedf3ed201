/*
 * Closes the tips dialog by hiding the window of the scene holding the control that fired the
 * event.
 */
package org.jpedal.examples.viewer.commands.javafx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;

/**
 * closes the tips dialog
 */
final class CancelTipsHandler implements EventHandler<ActionEvent> {

    @Override
    public void handle(final ActionEvent event) {
        ((Node) event.getSource()).getScene().getWindow().hide();
    }
}
