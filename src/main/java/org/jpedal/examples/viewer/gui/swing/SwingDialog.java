package org.jpedal.examples.viewer.gui.swing;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * the dialogs the Swing viewer shows its messages and questions in
 */
public class SwingDialog {

    /** shows message over parent; a modal one returns once it is closed */
    public void showMessage(final Component parent, final Object message, final String title, final int messageType, final boolean modal) {
        // createDialog builds the dialog without showing it, so modality can be set first. A
        // modeless dialog returns at once.
        final JDialog dialog = new JOptionPane(message, messageType).createDialog(parent, title);
        dialog.setModal(modal);
        dialog.setVisible(true);
    }

    /** asks a question with the buttons of optionType, returns the option chosen */
    public int showConfirm(final Component parent, final Object message, final String title, final int optionType) {
        // Returns a JOptionPane option constant, or -1 when the dialog is closed.
        return JOptionPane.showConfirmDialog(parent, message, title, optionType);
    }
}
