/*
 * Shows or hides the search pane's toggle panel on each mouse event and switches the toggle
 * label's text to match. The toggled field starts false. The first event shows the panel and sets
 * the label from strings[1], and the next one hides it and sets the label from strings[0].
 */
package org.jpedal.examples.viewer.gui.javafx;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

import org.jpedal.utils.Messages;

class PanelToggleHandler implements EventHandler<MouseEvent> {

    final SearchPane panel;
    /**
     * True after an odd number of events; it is flipped only by this handler, and only after the
     * panel has been updated.
     */
    boolean toggled = false;

    PanelToggleHandler(final SearchPane panel) {
        this.panel = panel;
    }

    @Override
    public void handle(final MouseEvent event) {
        // Label text and visibility change together in each branch, so the label names the state
        // being switched to.
        if (toggled) {
            panel.toggleLabel.setText(Messages.getMessage(strings[0]));
            SearchPane.getTogglePanel(panel).setVisible(false);

        } else {
            panel.toggleLabel.setText(Messages.getMessage(strings[1]));
            SearchPane.getTogglePanel(panel).setVisible(true);
        }
        toggled = !toggled;

    }
    
    /**
     * Two message keys: slot 0 labels the hidden state and slot 1 the shown state.
     */
    private static final String[] strings;


    static {
        // Fills slot 0 first, then slot 1, then publishes the array.
        final String[] strArray = new String[2];
        final String[] disStrings = strArray;
        int slot = 0;
        String encoded = "";
        int step = -1;
        do {
            final int previousStep = step;
            final char[] cArray = encoded.toCharArray();
            final int length;
            final int initialLength = length = cArray.length;
            int count = 0;
            char[] charArray;
            char[] array = charArray = cArray;
            int mode;
            if (initialLength == 1) {
                mode = 0;
            } else {
                mode = 1;
            }
            while (true) {
                if (mode == 0) {
                    char[] charArray2 = charArray;
                    final int innerLength = charArray2.length;
                    int n = count;
                    while (true) {
                        charArray2[n] ^= (char) (count % 5 != 0 ? (count % 5 != 1 ? (count % 5 != 2 ? (count % 5 != 3 ? 62 : 101) : 76) : 30) : 94);
                        ++count;
                        if (innerLength != 0) {
                            break;
                        }
                        charArray2 = array;
                        n = innerLength;
                    }
                    mode = 1;
                } else {
                    if (length <= count) {
                        break;
                    }
                    mode = 0;
                }
            }

            final int decodedLength = length;
            final char[] charArray3 = array;
            final String decoded = new String(charArray3).intern();
            switch (previousStep) {
                default: {
                    disStrings[slot] = decoded; encoded = ""; slot = 1; step = 0; continue;
                }
                case 0: {
                    disStrings[slot] = decoded; strings = strArray; break;
                }
            }
            break;
        } while (true);
    }
}
