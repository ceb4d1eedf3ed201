/*
 * Asks the user a yes/no question, sets the decoder's display option and the viewer's matching
 * setting from the answer, then refreshes the view. Nothing happens when arguments are passed or
 * the viewer is processing. The setting is applied only when a file is open, but the question is
 * asked first either way.
 */
package org.jpedal.examples.viewer.commands;

import javax.swing.JOptionPane;

import org.jpedal.PdfDecoder2;
import org.jpedal.examples.viewer.ViewerState;
import org.jpedal.examples.viewer.gui.SwingViewerGui;
import org.jpedal.gui.PopupHost;
import org.jpedal.utils.Messages;

public class ToggleDisplayCommand {
    private static final String[] strings;

    public static void execute(final Object[] args,
                               final PopupHost commonValues,
                               final ViewerState viewer,
                               final PdfDecoder2 currentPdfDecoder) {

        if (args != null || ViewerState.isProcessing()) {
            return;
        }

        boolean setValue = true;
        // commonValues must be a SwingViewerGui, or the cast throws ClassCastException. Only YES
        // gives false; NO, cancel or closing the dialog leave the value true.
        if (((SwingViewerGui) commonValues).showConfirm(250) == JOptionPane.YES_OPTION) {
            setValue = false;
        }

        if (viewer.getSelectedFile() != null) {
            // The message is shown before the option changes, so it appears ahead of the refresh.
            commonValues.showMessage(Messages.getMessage(ToggleDisplayCommand.strings[1]));

            // The decoder and the viewer get the same value, so their records of the option agree.
            currentPdfDecoder.setDisplayOption(setValue);

            viewer.setDisplayOption(setValue);

            // A failed refresh is reported on standard error, with strings[0] and strings[2]
            // around the exception, followed by its stack trace. The option stays changed.
            try {
                commonValues.updateView();

            } catch (final Exception e) {
                System.err.println(ToggleDisplayCommand.strings[0] + e + ToggleDisplayCommand.strings[2]);
                e.printStackTrace();
            }
        }
    }

    static {
        // Index 1 is the message key shown before the change, and indexes 0 and 2 frame the error
        // text.
        final String[] s = new String[3];
        final String[] encoded = {"", "", ""};

        for (int n = 0; n < encoded.length; n++) {
            final char[] array = encoded[n].toCharArray();
            int i = 0;

            // each character is XORed with a key chosen by its position
            while (i < array.length) {
                final char c2;
                switch (i % 5) {
                    case 0: {
                        c2 = 'a';
                        break;
                    }
                    case 1: {
                        c2 = 'y';
                        break;
                    }
                    case 2: {
                        c2 = '\u001f';
                        break;
                    }
                    case 3: {
                        c2 = 'j';
                        break;
                    }
                    default: {
                        c2 = '\u0018';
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
