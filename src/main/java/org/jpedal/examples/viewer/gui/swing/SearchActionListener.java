/*
 * Handles the search button. With no search running, it builds the searchType bit mask from the
 * option checkboxes, turns the entered text into terms, picks the current page or the whole
 * document, and starts the search through SearchPanel. During a search, it clears the searching
 * flag and resets the button label. In both cases keyboard focus returns to the document view.
 */
package org.jpedal.examples.viewer.gui.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.jpedal.utils.Messages;

class SearchActionListener implements ActionListener {
    public void actionPerformed(final ActionEvent event) {

        if (!panel.searching) {
            try {
                //lose old search first
                panel.searchType = 0;

                // Each checkbox sets its own bit: 1 case sensitive, 2 multi-line, 8 multi-page,
                // 0x10 collate, 0x20 stream, 0x40 highlight. With case sensitive and collate
                // ticked, searchType ends as 0x11.
                if (SearchPanel.getCaseSensitiveBox(panel).isSelected()) {
                    panel.searchType |= 1;
                }

                if (SearchPanel.getMultiLineBox(panel).isSelected()) {
                    panel.searchType |= 2;
                }

                if (SearchPanel.getMultiPageBox(panel).isSelected()) {
                    panel.searchType |= 8;
                }

                if (SearchPanel.getCollateBox(panel).isSelected()) {
                    panel.searchType |= 0x10;
                }

                if (SearchPanel.getStreamSearchBox(panel).isSelected()) {
                    panel.searchType |= 0x20;
                }

                if (SearchPanel.getHighlightBox(panel).isSelected()) {
                    panel.searchType |= 0x40;
                }

                String text = panel.searchField.getText().trim();

                // Index 0 keeps the whole trimmed text as one term. Any other choice splits on
                // single spaces, so two adjacent spaces give an empty term.
                if (SearchPanel.getSearchTermsBox(panel).getSelectedIndex() == 0) {
                    panel.searchTerms = new String[]{text};
                } else {
                    panel.searchTerms = text.split(" ");
                    for (int ii = 0; ii < panel.searchTerms.length; ii++) {
                        panel.searchTerms[ii] = panel.searchTerms[ii].trim();
                    }
                }

                // currentPageOnly is the inverse of the whole-document box; SearchRunner uses it
                // to limit the page range.
                panel.currentPageOnly = !SearchPanel.getWholeDocumentBox(panel).isSelected();

                SearchPanel.startSearch(panel);
            } catch (final Exception e) {

                e.printStackTrace();

            }
        } else {
            // A press during a search clears the flag and sets the button label from the message
            // key in strings.
            panel.searching = false;
            panel.searchButton.setText(Messages.getMessage(strings));
        }

        // Focus goes back to the decoder in both branches, even after an exception.
        panel.decoder.requestFocus();
    }

    final SearchPanel panel;

    SearchActionListener(final SearchPanel panel) {
        this.panel = panel;
    }

    //strings are stored XOR-masked
    private static String decode(final String masked) {
        final char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int mask;
            switch (i % 5) {
                case 0:
                    mask = 61;
                    break;
                case 1:
                    mask = 17;
                    break;
                case 2:
                    mask = 59;
                    break;
                case 3:
                    mask = 117;
                    break;
                default:
                    mask = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    private static final String strings = decode("");

}
