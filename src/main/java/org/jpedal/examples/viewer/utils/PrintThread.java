/*
 * Prints one file on its own thread. It reads the choices from the print settings panel held by a
 * PrintManager, opens the file in a new PageView, writes the page range and duplex mode into the
 * manager, and has it print from the range's first page.
 */
package org.jpedal.examples.viewer.utils;

import org.jpedal.PageView;
import org.jpedal.examples.viewer.gui.popups.PrintSettingsPanel;
import org.jpedal.gui.PopupHost;

/**
 * prints the file in the background with the settings its manager was given
 */
public class PrintThread extends Thread {

    private final PrintManager manager;
    private final String fileName;
    private final PopupHost host;

    public PrintThread(final PrintManager manager, final String fileName, final PopupHost host) {
        this.manager = manager;
        this.fileName = fileName;
        this.host = host;
    }

    @Override
    public void run() {
        final PageView view = new PageView();
        try {
            final PrintSettingsPanel settings = (PrintSettingsPanel) manager.printOptions;
            if (settings != null) { // null when the print dialog was cancelled
                manager.selectPrinter(settings.getPrinter());
                view.openPdfFile(fileName);
                final int[] range = settings.getPageRange();
                manager.pageStart = range[0];
                manager.pageEnd = range[1];
                manager.duplexMode = settings.getDuplexMode();
                manager.printPages(view, host, range[0]);
            }
        } catch (final Exception e) {
            // Any failure is shown through host instead of ending the thread with an exception.
            host.showMessageDialog(e.getMessage());
        } finally {
            // Runs after a cancel, a failure or a finished print, so the view is closed and the
            // active job count drops once for each run.
            view.closePdfFile();
            PrintManager.activeJobs--;
        }
    }
}
