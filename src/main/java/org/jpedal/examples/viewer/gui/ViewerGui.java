package org.jpedal.examples.viewer.gui;

import org.jpedal.PageView;
import org.jpedal.examples.viewer.Commands;

/**
 * a viewer window as the page slider and the object store see it
 */
public interface ViewerGui {

    Commands getCommands();

    /** the page display (a DisplayEvent gives its page images) */
    Object getDisplay();

    PageView getDisplayPane();

    /**
     * Redraws the page and brings the page controls up to date.
     */
    void updateView();
}
