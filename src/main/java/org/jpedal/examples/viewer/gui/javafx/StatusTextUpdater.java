/*
 * Sets the search pane's status label to a summary built from fixed texts and the result count,
 * which is read from the pane when run executes.
 */
package org.jpedal.examples.viewer.gui.javafx;

import org.jpedal.utils.Messages;

class StatusTextUpdater implements Runnable {

    final PaneHolder owner;

    StatusTextUpdater(final PaneHolder owner) {
        this.owner = owner;
    }

    public void run() {
        // The text is the message for strings[2], a space, the count, strings[1] as is, then the
        // message for strings[0]. For example, with 4 results the 4 sits between the first message
        // and strings[1].
        owner.searchPane.statusLabel.setText(Messages.getMessage(strings[2]) + ' ' + SearchPane.getResultCount(owner.searchPane) + strings[1] + Messages.getMessage(strings[0]));
    }
    
    /**
     * Three fixed texts: slots 0 and 2 are message keys looked up through Messages, and slot 1 is
     * inserted directly.
     */
    private static final String[] strings;


    static {
        // Fills slots 0, 1 and 2 in that order, then publishes the array to strings.
        final String[] strArray = new String[3];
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
                        charArray2[n] ^= (char) (count % 5 != 0 ? (count % 5 != 1 ? (count % 5 != 2 ? (count % 5 != 3 ? 22 : 25) : 123) : 111) : 112);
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
                    disStrings[slot] = decoded; encoded = ""; slot = 2; step = 1; continue;
                }
                case 1: {
                    disStrings[slot] = decoded; strings = strArray; break;
                }
            }
            break;
        } while (true);
    }
}
