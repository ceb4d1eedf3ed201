package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;

/**
 * What an {@link ImageCommand} gives back: the resulting image (and, in subclasses, more).
 */
public class ImageResults {
    private AtalaImage image;

    public AtalaImage getImage() {
        return image;
    }

    /**
     * Package-private, so only code in this package, such as apply, sets the image.
     */
    void setImage(AtalaImage image) {
        this.image = image;
    }
}
