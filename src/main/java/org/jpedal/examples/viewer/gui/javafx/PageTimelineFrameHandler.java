/*
 * Handles each timeline frame by asking the page slider controller to render its page, holding no
 * state of its own beyond that controller.
 */
package org.jpedal.examples.viewer.gui.javafx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * renders the slider's pending page when the timeline fires
 */
class PageTimelineFrameHandler implements EventHandler<ActionEvent> {

    private final PageSliderController controller;

    PageTimelineFrameHandler(final PageSliderController controller) {
        this.controller = controller;
    }

    @Override
    public void handle(final ActionEvent event) {
        controller.renderPage();
    }
}
