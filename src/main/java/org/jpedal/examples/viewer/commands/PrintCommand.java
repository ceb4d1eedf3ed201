package org.jpedal.examples.viewer.commands;

import javax.print.PrintServiceLookup;

import org.jpedal.PdfDecoder2;
import org.jpedal.examples.viewer.ViewerState;
import org.jpedal.examples.viewer.utils.PrintHandler;
import org.jpedal.examples.viewer.utils.PrintStatus;
import org.jpedal.examples.viewer.utils.ViewerProperties;
import org.jpedal.gui.PopupHost;
import org.jpedal.utils.Messages;

public class PrintCommand {
    private static final String[] strings;

    public static void execute(final Object[] args,
                               final PopupHost commonValues,
                               final ViewerState viewer,
                               final ViewerProperties printOptions,
                               final PrintHandler printer,
                               final PdfDecoder2 currentPdfDecoder) {

        if (args == null) {

            if (viewer.getSelectedFile() == null) {
                commonValues.showMessage(Messages.getMessage(strings[0]));
            } else if (!PrintStatus.isPrinting()) {

                if (!viewer.isPrintAvailable()) {
                    commonValues.showMessage(Messages.getMessage(strings[2]));
                } else {
                    String printerName = printOptions.getValue(strings[3]);

                    // fall back to the default print service when no printer is set
                    if ((printerName == null || printerName.isEmpty()) && PrintServiceLookup.lookupDefaultPrintService() != null) {
                        printerName = PrintServiceLookup.lookupDefaultPrintService().getName();
                    }
                    printer.print(currentPdfDecoder, commonValues, printOptions.getValue(strings[1]), printerName);
                }
            } else {
                commonValues.showMessage(Messages.getMessage(strings[4]));
            }
        }
    }

    static {
        final String[] s = new String[5];
        final String[] encoded = {"", "", "", "", ""};

        for (int n = 0; n < encoded.length; n++) {
            final char[] array = encoded[n].toCharArray();
            int i = 0;

            // each character is XORed with a key chosen by its position
            while (i < array.length) {
                final char c2;
                switch (i % 5) {
                    case 0: {
                        c2 = '\f';
                        break;
                    }
                    case 1: {
                        c2 = '\u0005';
                        break;
                    }
                    case 2: {
                        c2 = '\u0003';
                        break;
                    }
                    case 3: {
                        c2 = 'R';
                        break;
                    }
                    default: {
                        c2 = '\b';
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
