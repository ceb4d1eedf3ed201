package org.jpedal.gui;

import org.jpedal.display.DisplaySettings;
import org.jpedal.examples.viewer.gui.generic.SearchList;

/**
 * the window the viewer's commands and dialogs are handed: shows messages, popups and the page
 */
public interface PopupHost {

    /** sets the page navigation of a host to its current page */
    interface PageNavigator {
        void update(PopupHost host);
    }

    /** shows content in a popup; messageType as in JOptionPane (-1 plain) */
    void showPopup(Object content, String title, int messageType);

    void showMessage(String message);

    void showMessageDialog(String message);

    /** the Swing frame, or null */
    Object getFrame();

    /** the JavaFX stage, or null */
    Object getStage();

    /** the pane holding the page display (a JSplitPane in Swing) */
    Object getDisplayPane();

    /** display settings of the host (1 min zoom, 2 max zoom) */
    DisplaySettings getProperties();

    /** mode 1 single page; layout 2 lays the page view over the page with no constraint */
    void setViewMode(int mode, int layout);

    float getScaling();

    void setStatusMessage(String message);

    /** redraws the current page */
    void updateView();

    void showSearchList(SearchList list);

    PageNavigator getPageNavigator();

    /** asks for the print settings, returns the settings panel */
    Object showPrintDialog(String[] printers, String defaultPrinter);

    /** shows the progress of a running popup */
    void setPopupValue(String name, double value);
}
