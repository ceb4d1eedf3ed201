package org.jpedal.examples.viewer.gui.popups;

import java.awt.Container;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * asks for a range of pages of the open file
 */
public class PageRangePopup {

    private final String fileName;

    final JSpinner start, end;

    public PageRangePopup(final String fileName, final int pageCount, final int currentPage) {
        this.fileName = fileName;
        // SpinnerNumberModel throws IllegalArgumentException unless 1 <= currentPage <= pageCount,
        // so callers must pass a page inside the document.
        start = new JSpinner(new SpinnerNumberModel(currentPage, 1, pageCount, 1));
        end = new JSpinner(new SpinnerNumberModel(currentPage, 1, pageCount, 1));
    }

    /** shows the popup over parent, returns the JOptionPane option chosen (0 OK) */
    public int display(final Container parent, final String title) {
        final JPanel panel = new JPanel();
        panel.add(new JLabel(fileName));
        panel.add(start);
        panel.add(end);
        // Returns JOptionPane.OK_OPTION, CANCEL_OPTION, or CLOSED_OPTION (-1) when the window is
        // closed without a choice.
        return JOptionPane.showConfirmDialog(parent, panel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
    }
}
