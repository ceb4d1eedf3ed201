/*
 * Mouse listener for a label showing a link. A click opens the label's text as a URI in the
 * default browser. Entering and leaving the label switch the panel's cursor to a hand and back,
 * but only while DisplaySettings.allowCursorChanges is set.
 */
package org.jpedal.examples.viewer.commands;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.jpedal.display.DisplaySettings;

/**
 * opens the link a label shows in the browser
 */
class LinkLabelListener extends MouseAdapter {

    private final JPanel panel;
    private final JLabel link;

    LinkLabelListener(final JPanel panel, final JLabel link) {
        this.panel = panel;
        this.link = link;
    }

    @Override
    public void mouseClicked(final MouseEvent e) {
        // Any failure, such as text that is not a valid URI or a desktop without browse support,
        // is shown in a dialog over the panel instead of propagating.
        try {
            Desktop.getDesktop().browse(new URI(link.getText()));
        } catch (final Exception ex) {
            JOptionPane.showMessageDialog(panel, ex.toString());
        }
    }

    @Override
    public void mouseEntered(final MouseEvent e) {
        // The flag is a static global read at each event, so changing it takes effect on the next
        // hover.
        if (DisplaySettings.allowCursorChanges) {
            panel.setCursor(new Cursor(Cursor.HAND_CURSOR));
        }
    }

    @Override
    public void mouseExited(final MouseEvent e) {
        if (DisplaySettings.allowCursorChanges) {
            panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }
}
