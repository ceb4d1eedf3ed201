package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.imageprocessing.document.ResampleDocumentCommand;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

/// <summary>
/// Utility for creating a thumbnail portrayal of an image.
/// </summary>
public class Thumbnail {
    private Dimension _size;
    private boolean _throwOnZeroDimensions;
    private boolean _allowEnlarge;
    
    public Thumbnail() {
	ImagingProduct.checkLicense();
	_size = new Dimension(100, 100);
	setAllowEnlarge(false);
    }
    
    /// <summary>
    /// Create a thumbnail object with a target size.
    /// </summary>
    /// <remarks>
    /// Since the thumbnail fits the image to the target area, one of the
    /// dimensions in the target size may not be fully used in the final image.
    /// </remarks>
    public Thumbnail(Dimension thumbnailSize) {
	this();
	setSize(thumbnailSize);
    }

    /// <summary>
    /// Get the target size for a thumbnail.
    /// </summary>
    /// <remarks>
    /// The actual size of the thumbnail will be based on the aspect ratio
    /// of the original image and the target size.  The image will be scaled
    /// by the same factor vertically and horizontally so that it fits within
    /// the target area.
    /// </remarks>
    public final Dimension getSize() {
	return _size;
    }
    
    /// <summary>
    /// Set the target size for a thumbnail.
    /// </summary>
    /// <remarks>
    /// The actual size of the thumbnail will be based on the aspect ratio
    /// of the original image and the target size.  The image will be scaled
    /// by the same factor vertically and horizontally so that it fits within
    /// the target area.
    /// </remarks>
    public final void setSize(Dimension value) {
	if (value == null) {
	    throw new IllegalArgumentException(messages[3]);
	}
	_size = (Dimension)value.clone();
    }
    
    /// <summary>
    /// Specify if a zero in the resampled dimension is an error.
    /// </summary>
    /// <remarks>
    /// If set to true, the actual resample call will throw an exception when
    /// a resampled image dimension would be 0.
    /// If set to false, the value of 0 will be changed to 1.</remarks>
    public final boolean getThrowOnZeroDimensions() {
	return _throwOnZeroDimensions;
    }
    
    /// <summary>
    /// Specify if a zero in the resampled dimension is an error.
    /// </summary>
    /// <remarks>
    /// If set to true, the actual resample call will throw an exception when
    /// a resampled image dimension would be 0.
    /// If set to false, the value of 0 will be changed to 1.</remarks>
    public final void setThrowOnZeroDimensions(boolean value) {
	_throwOnZeroDimensions = value;
    }

    /// <summary>
    /// Get a value indicating whether this should allow enlarging the thumbnail.
    /// </summary>
    /// <remarks>
    /// If <b>true</b> the thumbnail will be enlarged so that 
    /// it fits within the size. If <b>false</b> and the thumbnail
    /// is smaller, then the source image will be used instead.</remarks>
    public final boolean getAllowEnlarge()
    {
	return _allowEnlarge;
    }
    
    /// <summary>
    /// Set a value indicating whether this should allow enlarging the thumbnail.
    /// </summary>
    /// <remarks>
    /// If <b>true</b> the thumbnail will be enlarged so that 
    /// it fits within the size. If <b>false</b> and the thumbnail
    /// is smaller, then the source image will be used instead.</remarks>
    public final void setAllowEnlarge(boolean value)
    {
	_allowEnlarge = value;
    }
    
    /// <summary>
    /// Create a thumbnail from an image.
    /// </summary>
    /// <param name="sourceImage">The image from which to create the thumbnail.</param>
    /// <returns>A thumbnail image.</returns>
    public AtalaImage create(AtalaImage sourceImage) {
	if (sourceImage == null) {
	    throw new IllegalArgumentException(messages[5]);
	}
		
	AtalaImage sourceAI = sourceImage;
	float hRes = 0, vRes = 0;
	float aspect = 1;
	if (sourceImage.getResolution().getX() != 0 && sourceImage.getResolution().getY() != 0 &&
		sourceImage.getResolution().getX() != sourceImage.getResolution().getY()) {

	    hRes = (float)sourceImage.getResolution().getX();
	    vRes = (float)sourceImage.getResolution().getY();
	    aspect = hRes/vRes;
	}

	// compute the size with the resolution aspect ratio applied
	Dimension newSize = new Dimension(sourceImage.getWidth(), (int)(sourceImage.getHeight() * aspect));
	double scale = computeScale(_size, newSize);

        // If we're not shrinking or enlarging, just give back the source image
        if (scale < 1.0 || getAllowEnlarge()) {
	    Dimension resampledSize = new Dimension((int)(sourceImage.getWidth()*scale), (int)(newSize.getHeight()*scale));

	    // make sure we're going to make the height/width at least 1 pixel
	    if (resampledSize.getWidth() <= 0) {
	        if(_throwOnZeroDimensions)
	            throw new IllegalArgumentException(messages[4]);
	        else
		    resampledSize.setSize(1, resampledSize.getHeight());
	    }
	    if (resampledSize.getHeight() <= 0) {
	        if(_throwOnZeroDimensions)
	            throw new IllegalArgumentException(messages[6]);
	        else
		    resampledSize.setSize(resampledSize.getWidth(), 1);
	    }

	    ImageCommand rc = new ResampleCommand(resampledSize, ResampleMethod.DEFAULT);
	
	    // When shrinking an indexed image, resample it as a document;
	    // grayscale with alpha is resampled to RGB.
	    switch (sourceImage.getPixelFormat())
	    {
		case PIXEL_8BPP_INDEXED: {
		    if(scale < 1.0)
		    {
		        if(isDocumentResample())
		            rc = new ResampleDocumentCommand(new Rectangle(0, 0, sourceImage.getWidth(), sourceImage.getHeight()),
			            resampledSize, ResampleMethod.DEFAULT);
			else {
		            sourceAI = sourceImage.getChangedPixelFormat(PixelFormat.PIXEL_8BPP_GRAYSCALE);
		            rc = new ResampleCommand(resampledSize, ResampleMethod.DEFAULT);
		        }
		    }
		} break;
			
		case PIXEL_16BPP_GRAYSCALE_ALPHA: {
		    rc = new ResampleColormappedToRgbCommand(resampledSize, ResampleMethod.DEFAULT);
		} break;
			
		case PIXEL_1BPP_INDEXED:
		case PIXEL_8BPP_GRAYSCALE:
		case PIXEL_16BPP_GRAYSCALE:
		default:
		    break;
	    }

	    AtalaImage thumb = rc.apply(sourceAI).getImage();
	    // make sure we dispose any temp image if we made it
	    if (sourceAI != sourceImage) {
		sourceAI.dispose();
	    }
	    return thumb;
        }
        else {
            // nothing to do
            return sourceImage;
        }
    }

    private boolean isDocumentResample() {
	return true;
    }

    // compute scale factor for resizing
    private double computeScale(Dimension target, Dimension size) {
	// determine scaling factor
	if (size.getWidth() / target.getWidth() > size.getHeight() / target.getHeight()) {
	    return target.getWidth() / size.getWidth();
	}
	else {
	    return target.getHeight() / size.getHeight();
	}
    }

    /// <summary>
    /// Create a thumbnail from an image.
    /// </summary>
    /// <param name="filename">The path the image from which to create the thumbnail.</param>
    /// <param name="frameIndex">The frame to use for multi-frame images.</param>
    /// <returns>A thumbnail image.</returns>
    public AtalaImage create(String filename, int frameIndex) throws IOException {
	if(filename == null || filename.length() == 0) {
	    throw new IllegalArgumentException(messages[2]);
	}
	File f = new File(filename);
	if (!f.exists()) {
	    throw new IOException(messages[0]+filename+messages[1]);
	}
	FileImageInputStream fs = new FileImageInputStream(f);
	try {
	    return create(fs, frameIndex);
	}
	finally {
	    fs.close();
	}
    }
    
   /// <summary>
    /// Create a thumbnail from an image.
    /// </summary>
    /// <param name="fileIn">An open stream from which to read an image.</param>
    /// <param name="frameIndex">The frame to read from a multi-frame image.</param>
    /// <returns>A thumbnail image.</returns>
    public AtalaImage create(ImageInputStream fileIn, int frameIndex) throws IOException {
	AtalaImage thumb = null;
	AtalaImage image = null;
	try {
	    // Open the full image.
	    image = new AtalaImage(fileIn, frameIndex, null);
	    thumb = create(image);
	    return thumb;
	}
	finally {
	    if (thumb != image) {
		image.dispose();
	    }
	}
    }
    
    private static final String[] messages;
    
    static {
	String[] encoded = {"", "", "", "", "", "", ""};
	messages = new String[encoded.length];
	for (int j = 0; j < encoded.length; j++) {
	    messages[j] = unscramble(encoded[j]);
	}
    }

    // strings are stored XOR-scrambled with a repeating five-character key
    private static String unscramble(String s) {
	char[] c = s.toCharArray();
	char xor;
	for (int i = 0; i < c.length; i++) {
	    switch (i % 5) {
	    case 0:
		xor = 0x67;
		break;
	    case 1:
		xor = 0x10;
		break;
	    case 2:
		xor = 0x64;
		break;
	    case 3:
		xor = 0x1c;
		break;
	    default:
		xor = 0x12;
	    }
	    c[i] = (char)(c[i] ^ xor);
	}
	return new String(c).intern();
    }

}
