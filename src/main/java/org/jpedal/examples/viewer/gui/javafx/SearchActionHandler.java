/*
 * Starts or stops a search when the search action fires. When no search is running, it builds the
 * searchTypes bit flags from the option boxes and splits the entered text into searchTerms by
 * search mode. It then sets the scope and calls SearchPane.startSearch. When a search is running,
 * it requests a stop and resets the button text instead, and focus returns to the display pane in
 * both cases.
 */
package org.jpedal.examples.viewer.gui.javafx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

import org.jpedal.utils.Messages;

class SearchActionHandler implements EventHandler<ActionEvent> {

    final SearchPane panel;

    SearchActionHandler(final SearchPane panel) {
        this.panel = panel;
    }

    @Override
    public void handle(final ActionEvent event) {

        if (!panel.searching) {//make sure not searching

            try {
                // Collect the search option flags
                panel.searchTypes = 0;

                // Flags are OR-ed onto zero; case sensitive plus whole word alone gives 1 | 0x40 =
                // 65. Bit 4 is never set here, and bit 0x10 is what FilterSelectionListener tests
                // to highlight all pages.
                if (SearchPane.getCaseSensitiveBox(panel).isSelected()) {
                    panel.searchTypes = panel.searchTypes | 1;
                }

                if (SearchPane.getAnnotationsBox(panel).isSelected()) {
                    panel.searchTypes = panel.searchTypes | 2;
                }

                if (SearchPane.getMultiLineBox(panel).isSelected()) {
                    panel.searchTypes = panel.searchTypes | 8;
                }

                // highlight the results of all pages
                if (SearchPane.getShowAllBox(panel).isSelected()) {
                    panel.searchTypes = panel.searchTypes | 0x10;
                }

                if (SearchPane.getHighlightedOnlyBox(panel).isSelected()) {
                    panel.searchTypes = panel.searchTypes | 0x20;
                }

                if (SearchPane.getWholeWordBox(panel).isSelected()) {
                    panel.searchTypes = panel.searchTypes | 0x40;
                }

                // Grab the term from the entry field
                final String term = panel.searchField.getText().trim();

                // First mode searches the whole term, otherwise each word
                if (SearchPane.getSearchModeBox(panel).getValue() == SearchPane.getSearchModeBox(panel).getItems().get(0)) {
                    // The mode box value is compared by identity with its first item; in that mode
                    // the whole trimmed text becomes a single term.
                    panel.searchTerms = new String[]{term};
                } else {
                    // Splitting on a single space keeps empty entries for repeated spaces: "a  b"
                    // gives "a", "", "b", and trim leaves the empty entry in place.
                    panel.searchTerms = term.split(" ");
                    for (int i = 0; i < panel.searchTerms.length; i++) {
                        panel.searchTerms[i] = panel.searchTerms[i].trim();
                    }
                }

                // A selected scope box limits the search, so wholeDocument is its inverse.
                panel.wholeDocument = !SearchPane.getScopeBox(panel).isSelected();

                SearchPane.startSearch(panel);
            }catch(Exception ex){
                // Failures are printed and not rethrown, so focus is still moved below.
                ex.printStackTrace();
            }
        } else {

            // Stopping only sets stopRequested and clears searching, so the next action builds a
            // new search right away.
            panel.stopRequested = true;
            panel.searching = false;
            panel.searchButton.setText(Messages.getMessage(label));
        }

        panel.gui.getDisplayPane().requestFocus();
    }

    /**
     * Message key for the search button text that is restored after a stop.
     */
    private static final String label;


    static {
        final char[] cArray = "".toCharArray();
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
                    charArray2[n] ^= (char) (count % 5 != 0 ? (count % 5 != 1 ? (count % 5 != 2 ? (count % 5 != 3 ? 94 : 26) : 67) : 21) : 48);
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
        label = decoded;
    }
}
