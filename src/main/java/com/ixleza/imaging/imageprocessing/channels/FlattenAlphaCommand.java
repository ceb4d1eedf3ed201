package com.ixleza.imaging.imageprocessing.channels;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.imageprocessing.CropCommand;
import com.ixleza.imaging.imageprocessing.ImageCommand;
import com.ixleza.imaging.imageprocessing.ImageResults;
import com.ixleza.imaging.imageprocessing.OverlayCommand;
import com.ixleza.imaging.ColorConverter;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

/// <summary>
/// Flatten alpha transparency.
/// </summary>
/// <remarks>
/// The FlattenAlphaCommand attempts to simulate the transparency on a printed
/// page.
/// For palettized indexed images, the palette entries are changed.
/// For 16bpp grayscale, the image is converted to 8bpp.
/// For 32bpp formats, the image is "flattened" against a given color.
/// </remarks>
public class FlattenAlphaCommand extends ImageCommand {
    private Color _color;
    
    public FlattenAlphaCommand(Color fillColor) {
	setColor(fillColor);
    }

    public FlattenAlphaCommand() {
	this(new Color(255, 255, 255));
    }

    /// <summary>
    /// The color to render the alpha channel over.
    /// </summary>
    public final Color getColor() {
	return _color;
    }
    
    /// <summary>
    /// The color to render the alpha channel over.
    /// </summary>
    public final void setColor(Color value) {
	if (value == null) {
	    throw new IllegalArgumentException(messages);
	}
	_color = new Color(value);
    }
    
    /// <summary>
    /// Get the array of supported pixel formats.
    /// </summary>
    @Override
    public PixelFormat[] getSupportedPixelFormats() {
	return supportedFormats;
    }

    /// <summary>
    /// Verify the properties for the command.
    /// </summary>
    /// <param name="image">Image to process.</param>
    @Override
    protected void verifyProperties(AtalaImage image) {}
	
    /// <summary>
    /// No final image is prepared; the command builds its own output.
    /// </summary>
    /// <param name="image">Image to process.</param>
    /// <returns>Always null.</returns>
    @Override
    protected AtalaImage constructFinalImage(AtalaImage image) {
	return null;
    }
	
   /// <summary>
    /// Perform the mechanics of the command.  Only selected pixel formats with
    /// alpha can be represented.
    /// </summary>
    /// <param name="input">The input image guaranteed to be in the supported
    /// formats.</param>
    /// <param name="output">The output image prepared for you in the correct
    /// format if required.</param>
    /// <param name="area">The area to process.</param>
    /// <param name="results">The object to hold results information.</param>
    /// <returns>The flattened image.</returns>
    @Override
    protected AtalaImage performActualCommand(AtalaImage input, AtalaImage output, Rectangle area, AtomicReference<ImageResults>results) {
	AtalaImage retVal = null;
	switch (input.getPixelFormat()) {
	    case PIXEL_16BPP_GRAYSCALE_ALPHA: {
		int grayColor = ColorConverter.colorToGrayscale(_color);
		retVal = new AtalaImage(input.getWidth(),
					input.getHeight(),
					PixelFormat.PIXEL_8BPP_GRAYSCALE,
					(byte)grayColor);
		OverlayCommand cmd = new OverlayCommand(input, new Point(0,0));
		// use the same progress as us
		cmd.setProgress(super.getProgress());
		cmd.apply(retVal);
	    } break;
	    case PIXEL_32BPP_BGRA: {
		// convert to 24bpp
		retVal = new AtalaImage(input.getWidth(),
					input.getHeight(),
					PixelFormat.PIXEL_24BPP_BGR,
					_color);
		OverlayCommand cmd = new OverlayCommand(input, new Point(0,0));
		// use the same progress as us
		cmd.setProgress(super.getProgress());
		cmd.apply(retVal);
	    } break;
	    case PIXEL_8BPP_INDEXED: {
		retVal = (AtalaImage)input.clone();
		// For an indexed image only the palette entries need changing
		Palette palette = retVal.getPalette();
		int index = palette.getClosestPaletteIndex(_color);
		Color targetColor = palette.getEntry(index);
		int entries = palette.getColors();
		for(int i = 0; i < entries; ++i) {
		    Color pc = palette.getEntry(i);
		    // alpha goes 0->255
		    double p = pc.getA() / 255.0;
		    // interpolate channels
		    int r = (int)((pc.getR()-targetColor.getR())*p + targetColor.getR());
		    int g = (int)((pc.getG()-targetColor.getG())*p + targetColor.getG());
		    int b = (int)((pc.getB()-targetColor.getB())*p + targetColor.getB());
		    palette.setEntry(i, new Color(r, g, b));
		}
	    } break;
	    default:
		break;
	}

	// make sure the resolution and bounds are correct
	retVal.setResolution(new Dpi(input.getResolution().getX(), input.getResolution().getY(), input.getResolution().getUnits()));
	if(!area.isEmpty() && 
	    (area.getMinX() != 0 || area.getMinY() != 0 ||
	     area.getWidth() != input.getWidth()||
	     area.getHeight() != input.getHeight())) {
	    // crop the image
	    ImageCommand cmd = new CropCommand(area);
	    AtalaImage cropped = cmd.apply(retVal).getImage();
	    retVal.dispose();
	    retVal = cropped;
	}
	
	return retVal;
    }
    
     static PixelFormat[] supportedFormats;
     private static final String messages;

    // static constructor
    static {
	supportedFormats = new PixelFormat[]{PixelFormat.PIXEL_8BPP_INDEXED,
		PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA,
		PixelFormat.PIXEL_32BPP_BGRA};	    
    }
    
    static {
	messages = unscramble("");
    }

    // strings are stored XOR-scrambled with a repeating five-character key
    private static String unscramble(String s) {
	char[] c = s.toCharArray();
	char xor;
	for (int i = 0; i < c.length; i++) {
	    switch (i % 5) {
	    case 0:
		xor = 0x24;
		break;
	    case 1:
		xor = 0x5f;
		break;
	    case 2:
		xor = 0xc;
		break;
	    case 3:
		xor = 0x50;
		break;
	    default:
		xor = 0x1;
	    }
	    c[i] = (char)(c[i] ^ xor);
	}
	return new String(c).intern();
    }
}
