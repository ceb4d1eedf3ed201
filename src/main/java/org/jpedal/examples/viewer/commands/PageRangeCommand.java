/*
 * Opens a page-range dialog for the open document and, if the user confirms, passes the chosen
 * range on for processing. With no file selected it only shows a message. Otherwise it builds a
 * PageRangePopup from the file name, page count and current page and shows it over the host frame.
 * On OK it creates a ViewerErrors for the host, file and decoder, then calls the static
 * ViewerErrors.process with the popup.
 */
package org.jpedal.examples.viewer.commands;

import java.awt.Container;

import javax.swing.JOptionPane;

import org.jpedal.PdfDecoder2;
import org.jpedal.examples.viewer.ViewerState;
import org.jpedal.examples.viewer.gui.popups.PageRangePopup;
import org.jpedal.examples.viewer.utils.ViewerErrors;
import org.jpedal.gui.PopupHost;
import org.jpedal.utils.Messages;

public class PageRangeCommand {
    private static final String[] strings;

    public static void execute(final Object[] args,
                               final ViewerState viewer,
                               final PopupHost commonValues,
                               final PdfDecoder2 currentPdfDecoder) {

        PageRangePopup rangePopup;

        // Non-null args skip the command entirely.
        if (args == null) {

            if (viewer.getSelectedFile() == null) {
                commonValues.showMessage(Messages.getMessage(strings[1]));
            } else {
                rangePopup = new PageRangePopup(viewer.getFileName(), viewer.getPageCount(), viewer.getCurrentPage());

                // The cast applies to the frame returned by getFrame, which must be a Container.
                // display returns the JOptionPane option the user chose.
                final int option = rangePopup.display((Container)
                                (commonValues)
                                        .getFrame(),
                        Messages.getMessage(strings[0]));

                // Cancel, closing the dialog or any other option leaves the range unused.
                if (option == JOptionPane.OK_OPTION) {
                    // The new instance is not stored. It is created just before the static process
                    // call, which receives only the popup.
                    new ViewerErrors(commonValues, viewer.getSelectedFile(), currentPdfDecoder);
                    ViewerErrors.process(rangePopup);
                }
            }
        }
    }

    static {
        // strings[0] is the message key for the dialog title and strings[1] the key for the
        // no-file message, both resolved through Messages.
        final String[] s = new String[2];
        final String[] encoded = {"", ""};

        for (int n = 0; n < encoded.length; n++) {
            final char[] array = encoded[n].toCharArray();
            int i = 0;

            // each character is XORed with a key chosen by its position
            while (i < array.length) {
                final char c2;
                switch (i % 5) {
                    case 0: {
                        c2 = ')';
                        break;
                    }
                    case 1: {
                        c2 = '\'';
                        break;
                    }
                    case 2: {
                        c2 = '^';
                        break;
                    }
                    case 3: {
                        c2 = 'b';
                        break;
                    }
                    default: {
                        c2 = '.';
                        break;
                    }
                }
                array[i] = (char) (array[i] ^ c2);
                i++;
            }

            s[n] = new String(array).intern();
        }
        strings = s;
    }
}
