/*
 * Sets the search pane's status label to a message, the current result count, a second message,
 * and a page number that is fixed when the object is built. The count is read when run executes,
 * not when the updater is created.
 */
package org.jpedal.examples.viewer.gui.javafx;

import org.jpedal.utils.Messages;

/**
 * Runnable class for updating the status label of the search pane
 * with a page number.
 */
class PageLabelUpdater implements Runnable {

    final PaneHolder owner;
    /**
     * Appended directly after the second message, with no separating space.
     */
    final int pageNumber;

    PageLabelUpdater(final PaneHolder owner, final int pageNumber) {
        this.owner = owner;
        this.pageNumber = pageNumber;

    }

    /**
     * Example: with 3 results and page 7, the text is the message for strings[1], a space, 3, a
     * space, the message for strings[0], then 7.
     */
    public void run() {
        owner.searchPane.statusLabel.setText(Messages.getMessage(strings[1]) + ' ' + SearchPane.getResultCount(owner.searchPane) + ' ' + Messages.getMessage(strings[0]) + pageNumber);
    }

    /**
     * Two message keys; slot 1 precedes the count and slot 0 precedes the page number.
     */
    private static final String[] strings;


    static {
        // Fills slot 0 on the first pass and slot 1 on the second, then publishes the array to
        // strings.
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
                        charArray2[n] ^= (char) (count % 5 != 0 ? (count % 5 != 1 ? (count % 5 != 2 ? (count % 5 != 3 ? 104 : 59) : 109) : 85) : 51);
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
