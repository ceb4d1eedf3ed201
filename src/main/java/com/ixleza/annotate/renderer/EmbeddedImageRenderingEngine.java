/*
 * Draws an embedded image annotation at its location, with an optional solid shadow rectangle of
 * the data's width and height, shifted by the shadow offset. renderAnnotation checks the data type
 * and stores it in _data before delegating to the base engine, and the hooks read that field.
 * getAnnotationImageTypes derives a BufferedImage type from the embedded image's pixel format.
 */
package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.EmbeddedImageData;
import com.ixleza.imaging.AtalaImage;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * Renders an EmbeddedImage Annotation
 * 
 *
 */
public class EmbeddedImageRenderingEngine
    extends AnnotationRenderingEngine
{
    protected EmbeddedImageData _data;

    public void renderAnnotation(AnnotationData data, RenderEnvironment environment) 
        throws IOException
    {
    	try {
    		_data = (EmbeddedImageData)data;
    	}
    	catch(ClassCastException e) {
    		throw new IllegalArgumentException(strings);
    	}
    	
        super.renderAnnotation(data, environment);
    }
    
    protected void renderShadow()
    {
        // Both a shadow color and an offset are required; otherwise nothing is drawn. The
        // rectangle starts at the location, not at any bounds.
        if(_data.getShadow() != null && _data.getShadowOffset() != null)
        {
            drawFill(new Rectangle2D.Double(_data.getLocation().x + _data.getShadowOffset().x,
                    _data.getLocation().y + _data.getShadowOffset().y, 
                    _data.getWidth(), 
                    _data.getHeight()), 
                    _data.getShadow());
        }
    }

    protected void renderAnnotation()
        throws IOException
    {
        // The location is truncated to whole pixels, so (12.7, 5.2) draws at (12, 5).
        drawImage(_data.getImage().getImage().toBufferedImage(), (int)_data.getLocation().getX(), (int)_data.getLocation().getY());        
    }
    
    protected int[] getAnnotationImageTypes()
    {
        AtalaImage img = _data.getImage().getImage();
        
        // 32bpp BGRA and 24bpp BGR both map to the three-byte BGR type, and any format not listed
        // falls through to four-byte ABGR.
        switch(img.getPixelFormat())
        {
        case PIXEL_8BPP_GRAYSCALE:
            return new int[] {BufferedImage.TYPE_BYTE_GRAY};
        case PIXEL_1BPP_INDEXED:
            return new int[] {BufferedImage.TYPE_BYTE_BINARY};
        case PIXEL_32BPP_BGRA:
        case PIXEL_24BPP_BGR:
            return new int[] {BufferedImage.TYPE_3BYTE_BGR};
        }
        return new int[] {BufferedImage.TYPE_4BYTE_ABGR};
    }
    private static final String strings;

	// decodes the obfuscated string constant
	static{
		char[] buf = "".toCharArray();
		for(int x = 0; x < buf.length; x++){
			char c = buf[x];
			switch(x % 5){
			case 0:
				c ^= (char)26;
				break;
			case 1:
				c ^= (char)78;
				break;
			case 2:
				c ^= (char)28;
				break;
			case 3:
				c ^= (char)45;
				break;
			default:
				c ^= (char)114;
			}
			buf[x] = c;
		}
		strings = new String(buf).intern();
	}
}
