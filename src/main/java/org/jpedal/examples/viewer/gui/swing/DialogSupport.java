package org.jpedal.examples.viewer.gui.swing;

/**
 * holds the dialogs the Swing viewer uses
 */
public class DialogSupport {

    /**
     * Shared by every viewer in the process; null until setDialog is called.
     */
    private static SwingDialog dialog;

    public static void setDialog(final SwingDialog newDialog) {
        dialog = newDialog;
    }

    public static SwingDialog getDialog() {
        return dialog;
    }
}
