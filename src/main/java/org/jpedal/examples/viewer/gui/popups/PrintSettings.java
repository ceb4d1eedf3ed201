package org.jpedal.examples.viewer.gui.popups;

import javafx.print.Paper;

/**
 * the choices made for a print
 */
public interface PrintSettings {

    Paper getSelectedPaper();

    boolean isPaperSizeFromPdf();

    boolean isAutoRotateAndCenter();

    boolean isReversed();

    /**
     * At least 1 from PrintSettingsPanel, whose spinner runs from 1 to 999.
     */
    int getCopies();

    /** 0 no scaling, 1 fit to the printable area, 2 shrink to fit */
    int getPageScaling();
}
