/*
 * A JavaFX Stage that takes an optional owner and a modality, then a scene around root sized by
 * root or by the given width and height.
 */
package org.jpedal.examples.viewer.gui.javafx.dialog;

import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Modality;
import javafx.stage.Stage;

/**
 * a dialog window showing root
 */
public class FXDialog extends Stage {

    public FXDialog(final Stage owner, final Modality modality, final Parent root) {
        init(owner, modality);
        setScene(new Scene(root));
    }

    public FXDialog(final Stage owner, final Modality modality, final Parent root, final double width, final double height) {
        init(owner, modality);
        setScene(new Scene(root, width, height));
    }

    /**
     * Both settings must precede the stage's first showing, which holds because each constructor
     * calls this first.
     */
    private void init(final Stage owner, final Modality modality) {
        if (owner != null) {
            initOwner(owner);
        }
        initModality(modality);
    }
}
