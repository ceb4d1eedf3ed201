package com.ixleza.annotate;

import com.ixleza.imaging.imagesources.ImageSourceNode;

/**
 * An image drawn at the location; the node holds the image.
 */
public class EmbeddedImageData extends AnnotationData {
    private static final long serialVersionUID = 1;
    /**
     * Transient: Java serialization does not write the image, so a deserialized copy has a null
     * image.
     */
    private transient ImageSourceNode image;

    public ImageSourceNode getImage() {
        return this.image;
    }

    public void setImage(ImageSourceNode image) {
        this.image = image;
    }
}
