package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.internals.ImagingUtilities;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * A command that works on a region of the image (the whole image when the region is
 * empty) and gives an image of the region's size.
 */
public abstract class ImageRegionCommand extends ImageCommand {
    private Rectangle regionOfInterest = new Rectangle();

    public void setRegionOfInterest(Rectangle region) {
        if (region == null)
            throw new IllegalArgumentException();
        // The region is copied, so later changes to the caller's rectangle do not reach the
        // command.
        regionOfInterest = new Rectangle(region);
    }

    @Override
    protected Rectangle getRegion(AtalaImage image) {
        // This works on a copy, so correctRect never alters the stored region.
        Rectangle region = new Rectangle(regionOfInterest);
        ImagingUtilities.correctRect(image, region);
        return region;
    }

    @Override
    protected AtalaImage constructFinalImage(AtalaImage image) {
        // The result gets the size of the corrected region.
        Rectangle region = getRegion(image);
        return image.getAllocatedCopy(new Dimension(region.width, region.height));
    }
}
