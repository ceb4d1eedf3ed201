package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.IncompatiblePixelFormatException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;

import java.awt.Rectangle;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * An operation on an image. {@link #apply(AtalaImage)} checks the properties, brings the
 * image into the pixel format the command prefers (a supported one), lets the command
 * prepare its result image and then do its work. A command whose
 * {@link #performActualCommand} returns null gives the prepared image, or, when none was
 * prepared, the (possibly converted) source it changed in place.
 */
public abstract class ImageCommand {
    private ProgressEventHandler progress;

    public ProgressEventHandler getProgress() {
        return progress;
    }

    public void setProgress(ProgressEventHandler progress) {
        this.progress = progress;
    }

    public abstract PixelFormat[] getSupportedPixelFormats();

    /**
     * Throws IllegalArgumentException when the command's settings do not fit the image.
     */
    protected abstract void verifyProperties(AtalaImage image);

    /**
     * Picks the format the image is processed in; the recommended format is the image's own
     * when it is supported, else null.
     */
    protected PixelFormat selectPreferredPixelFormat(AtalaImage image, PixelFormat recommendedFormat,
            PixelFormat[] supportedFormat) {
        return recommendedFormat;
    }

    protected abstract AtalaImage constructFinalImage(AtalaImage image);

    protected abstract AtalaImage performActualCommand(AtalaImage image, AtalaImage result, Rectangle rect,
            AtomicReference<ImageResults> results);

    /**
     * The area of the image the command works on: the whole image.
     */
    protected Rectangle getRegion(AtalaImage image) {
        return new Rectangle(0, 0, image.getWidth(), image.getHeight());
    }

    public ImageResults apply(AtalaImage image) {
        if (image == null)
            throw new IllegalArgumentException();
        verifyProperties(image);
        List<PixelFormat> supported = Arrays.asList(getSupportedPixelFormats());
        // The recommended format is the image's own when supported, else null.
        PixelFormat format = selectPreferredPixelFormat(image,
                supported.contains(image.getPixelFormat()) ? image.getPixelFormat() : null,
                getSupportedPixelFormats());
        // An override may return a format outside the supported list, and that is rejected too.
        if (format == null || !supported.contains(format))
            throw new IncompatiblePixelFormatException(image.getPixelFormat().toString());
        // The image is converted only when needed. The converted copy belongs to this method,
        // never to the caller.
        AtalaImage source = format == image.getPixelFormat() ? image : image.getChangedPixelFormat(format);
        // This may be null for commands that change the source in place.
        AtalaImage result = constructFinalImage(source);
        // The reference lets a command swap in its own ImageResults, which is read back below.
        AtomicReference<ImageResults> results = new AtomicReference<ImageResults>(new ImageResults());
        AtalaImage returned = performActualCommand(source, result, getRegion(source), results);
        // A command may return its own image; the prepared one is then disposed, unless it is that
        // same image.
        if (returned != null) {
            if (result != null && result != returned)
                result.dispose();
            result = returned;
        }
        // For in-place commands the source is returned, and it may be a converted copy, not the
        // caller's image.
        if (result == null)
            result = source;
        else if (source != image && source != result)
            source.dispose();
        results.get().setImage(result);
        return results.get();
    }
}
