/*
 * Makes the toggle link in the search panel act like a hyperlink that shows or hides the results
 * container. Hovering sets a hand cursor when cursor changes are allowed and wraps linkText in
 * extra label text, and leaving restores the plain label. Each click flips expanded, swaps
 * linkText between two message texts and sets the container's visibility to match.
 */
package org.jpedal.examples.viewer.gui.swing;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import org.jpedal.display.DisplaySettings;
import org.jpedal.utils.Messages;

class ToggleMouseListener implements MouseListener {

    /**
     * Starts false, so the first click takes the else branch and shows the results.
     */
    boolean expanded;
    /**
     * Label text shared by hover, exit and click; each click replaces it with a looked-up message.
     */
    String linkText;

    ToggleMouseListener(final SearchPanel panel) {
        this.panel = panel;

        linkText=strings[0];
    }

    @Override
    public void mouseEntered(final MouseEvent e) {
        if(DisplaySettings.allowCursorChanges){
            panel.toggleContainer.setCursor(new Cursor(Cursor.HAND_CURSOR));
        }
        // Built from the current linkText, so the hover label follows the last click.
        panel.toggleLink.setText(strings[3]+linkText+'>'+linkText+strings[2]);
    }

    @Override
    public void mouseExited(final MouseEvent e) {
        if(DisplaySettings.allowCursorChanges){
            panel.toggleContainer.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
        panel.toggleLink.setText(strings[1]+linkText);
    }

    @Override
    public void mouseClicked(final MouseEvent e) {
        // When expanded, the results are hidden and linkText comes from strings[5]; otherwise they
        // are shown and linkText comes from strings[4].
        if (expanded) {
            linkText=Messages.getMessage(strings[5]);
            panel.toggleLink.setText(strings[6] + linkText + '>' + linkText + strings[9]);

            SearchPanel.getResultsContainer(panel).setVisible(false);
        } else {
            linkText=Messages.getMessage(strings[4]);
            panel.toggleLink.setText(strings[7] + linkText + '>' + linkText + strings[8]);

            SearchPanel.getResultsContainer(panel).setVisible(true);
        }

        expanded = !expanded;
    }

    /**
     * Press and release need no handling; only a full click toggles.
     */
    @Override
    public void mousePressed(final MouseEvent e) {
    }
    @Override
    public void mouseReleased(final MouseEvent e) {
    }

    //strings are stored XOR-masked
    private static String decode(final String masked) {
        // Each char is XORed with one of five fixed values chosen by its index mod 5, and the
        // result is interned.
        final char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int mask;
            switch (i % 5) {
                case 0:
                    mask = 78;
                    break;
                case 1:
                    mask = 71;
                    break;
                case 2:
                    mask = 29;
                    break;
                case 3:
                    mask = 66;
                    break;
                default:
                    mask = 7;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    private static final String[] strings={decode(""),decode(""),decode(""),decode(""),decode(""),decode(""),decode(""),decode(""),decode(""),decode("")};
    final SearchPanel panel;
}
