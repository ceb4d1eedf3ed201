package com.ixleza.imaging.imagesources;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.shared.Disposable;

/**
 * Brings back an image that was let go, e.g. from a file; disposing it frees what it holds.
 */
public interface ImageReloader extends Disposable {
    /**
     * Brings back the image that was let go.
     */
    AtalaImage reload();
}
