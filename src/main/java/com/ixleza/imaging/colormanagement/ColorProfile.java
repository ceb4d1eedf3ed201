package com.ixleza.imaging.colormanagement;

import java.awt.color.ICC_Profile;

/**
 * An ICC colour profile attached to an image.
 */
public class ColorProfile {
    private final ICC_Profile profile;

    public ColorProfile(ICC_Profile profile) {
        // Rejecting null here means profile is never null afterwards.
        if (profile == null)
            throw new IllegalArgumentException();
        this.profile = profile;
    }
}
