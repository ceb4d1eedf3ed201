package org.jpedal.examples.viewer.commands.generic;

import java.awt.image.BufferedImage;

import org.jpedal.PdfDecoder2;
import org.jpedal.examples.viewer.GUIElements;
import org.jpedal.exception.PdfException;
import org.jpedal.gui.PopupHost;

/**
 * loads the image of the current page for the image commands
 */
public class ImageCommand {

    /**
     * Static: one image for all image commands, replaced on each load.
     */
    protected static BufferedImage image;

    /** sets image to the decoder's current page, or null with a message if it cannot be had */
    public static void loadImage(final GUIElements mainGUIElements, final PopupHost commonValues, final PdfDecoder2 decoder) {
        // Cleared first, so a closed file or a failed decode leaves null rather than the previous
        // page.
        image = null;
        if (decoder.isOpen()) {
            try {
                image = decoder.getPageAsImage(decoder.getPageNumber());
            } catch (final PdfException e) {
                commonValues.showMessage(e.getMessage());
            }
        }
    }
}
