package org.jpedal.display;

import java.awt.image.BufferedImage;

import org.jpedal.exception.PdfException;

/**
 * source of page images for previews
 */
public interface DisplayEvent {

    /**
     * Throws PdfException when the page cannot be given as an image.
     */
    BufferedImage getPageImage(int page) throws PdfException;
}
