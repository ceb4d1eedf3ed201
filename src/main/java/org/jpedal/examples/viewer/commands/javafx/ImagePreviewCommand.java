/*
 * Loads the current page image while a progress popup runs, then shows it in a modal JavaFX
 * preview dialog with accept and reject buttons. showImagePreview starts a PopupUpdateThread that
 * polls a ProgressPopup while loadImage runs on the calling thread, and the popup is finished in a
 * finally block even if loading throws. It then sizes a non-resizable dialog to the image plus
 * room for the button row, and gives each button a handler that holds the dialog. getPreviewImage
 * and getThumbnail both return the same inherited static image field.
 */
package org.jpedal.examples.viewer.commands.javafx;

import java.awt.image.BufferedImage;

import javafx.embed.swing.SwingFXUtils;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;

/**
 * Opens up a Preview pop up window to allow the user to see the image to be saved
 */
public class ImagePreviewCommand extends org.jpedal.examples.viewer.commands.generic.ImageCommand {

    /**
     * Preferred width in pixels given to both the accept and the reject button.
     */
    protected static final int BUTTON_WIDTH = 55;

    // strings are stored XOR-encoded and decoded once on class load
    private static final String[] strings = decode("", "");

    /**
     * Each character is XORed with a key picked by its position modulo 5, so the five keys repeat
     * in a cycle; for example, index 7 gives 7 % 5 = 2 and uses key 72. Applying the same XOR
     * again gives back the input, and each result is interned.
     */
    private static String[] decode(final String... encoded) {
        final String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            final char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                final int key;
                switch (i % 5) {
                    case 0:
                        key = 8;
                        break;
                    case 1:
                        key = 87;
                        break;
                    case 2:
                        key = 72;
                        break;
                    case 3:
                        key = 67;
                        break;
                    default:
                        key = 2;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        return decoded;
    }

    /**
     * Gets the Image from the ImageCommand class to be previewed
     */
    static BufferedImage getPreviewImage() {
        // Returns the inherited static field itself, so the caller sees whatever image the command
        // last held.
        return ImagePreviewCommand.image;
    }

    public static void showImagePreview(final org.jpedal.examples.viewer.GUIElements mainGUIElements,
                                         final org.jpedal.gui.PopupHost commonValues, final org.jpedal.PdfDecoder2 pdf_decode) {

        final org.jpedal.examples.viewer.gui.popups.ProgressPopup progress = new org.jpedal.examples.viewer.gui.popups.ProgressPopup();
        // The thread is started before loading so that progress can still reach the popup host
        // while loadImage blocks this thread.
        new PopupUpdateThread(progress, commonValues).start();
        try {
            ImagePreviewCommand.loadImage(mainGUIElements, commonValues, pdf_decode);
        } finally {
            progress.finish();
        }

        //setup dialog and buttons
        final VBox root = new VBox();
        // The stage from the popup host is cast to a JavaFX Stage and used as owner;
        // APPLICATION_MODAL blocks input to every other window of the application while the
        // preview is open.
        final org.jpedal.examples.viewer.gui.javafx.dialog.FXDialog dialog = new org.jpedal.examples.viewer.gui.javafx.dialog.FXDialog((Stage) commonValues.getStage(), Modality.APPLICATION_MODAL, root);

        dialog.setResizable(false);

        // If loading left no image, the method returns without showing the dialog.
        if (ImagePreviewCommand.image == null) return;//nothing to preview

        //images
        final ImageView previewImage = new ImageView();
            previewImage.setImage(SwingFXUtils.toFXImage(ImagePreviewCommand.image, null));
            // The extra 50 pixels of height leave room for the button row; for example, a 400 x
            // 300 image gives a 400 x 350 dialog.
            dialog.setWidth(previewImage.getImage().getWidth());
            dialog.setHeight(previewImage.getImage().getHeight() + 50);
            root.getChildren().add(previewImage);

        //create accept and reject Choice buttons
        final HBox bottomPane = new HBox();
        // Button labels come from the decoded string table, entries 0 and 1.
        final Button previewAccept   = new Button(ImagePreviewCommand.strings[0]);
        final Button previewReject   = new Button(ImagePreviewCommand.strings[1]);
        bottomPane.getChildren().addAll(previewAccept, previewReject);
        bottomPane.setAlignment(Pos.BOTTOM_RIGHT);
        root.getChildren().add(bottomPane);

        previewAccept.setPrefWidth(BUTTON_WIDTH);
        // Each handler is given the dialog so it can act on it when its button is pressed.
        previewAccept.setOnAction(new PreviewAcceptHandler(dialog));

        previewReject.setPrefWidth(BUTTON_WIDTH);
        previewReject.setOnAction(new PreviewRejectHandler(dialog));

        dialog.show();
    }

    /**
     * Gets the same image as getPreviewImage
     */
    static BufferedImage getThumbnail() {
        // Same field as getPreviewImage, so the thumbnail and the preview are the same object.
        return ImagePreviewCommand.image;
    }
}
