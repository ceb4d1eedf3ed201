/*
 * Draws an ellipse annotation. renderAnnotation checks the data type, builds an ellipse from the
 * data's bounds origin and its width and height, then hands off to the base engine with _data and
 * _shape already set. The protected hooks draw an optional offset shadow, the fill and the
 * outline, and report an image type for each color, all reading those fields.
 */
package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.EllipseData;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.io.IOException;

/**
 * Renders an Ellipse Annotation
 * 
 */
public class EllipseRenderingEngine
    extends AnnotationRenderingEngine
{
    /**
     * Hold the data and shape from the latest renderAnnotation call; the hooks read them, so they
     * only hold meaningful values after that call.
     */
    protected EllipseData _data;
    protected Shape _shape;
    
    
    public void renderAnnotation(AnnotationData data, RenderEnvironment environment)
        throws IOException
    {
    	try {
    		_data = (EllipseData)data;
    	}
    	catch(ClassCastException e) {
    		// Data of any other annotation type is reported as an illegal argument rather than a
    		// cast error; a null data passes the cast and fails at the first getter instead.
    		throw new IllegalArgumentException(strings);
    	}
    	
        _shape = new Ellipse2D.Double(_data.getBounds().x, _data.getBounds().y, 
                                      _data.getWidth(), _data.getHeight());
        super.renderAnnotation(data, environment);
    }
    
    protected void renderShadow()
    {
        Ellipse2D.Double shadowShape = new Ellipse2D.Double(_data.getBounds().x, _data.getBounds().y, 
                                                      _data.getWidth(), _data.getHeight());
        // No shadow color means no shadow, and a shadow without an offset is skipped below as
        // well.
        if(_data.getShadow() == null)
            return;

        if(_data.getShadowOffset() != null)
        {
            // Example: bounds origin (10, 20) and offset (3, 4) place the shadow frame at (13,
            // 24), with the ellipse's own size.
            shadowShape.setFrame(_data.getBounds().x + _data.getShadowOffset().x, 
                    _data.getBounds().y + _data.getShadowOffset().y,
                    _data.getWidth(), _data.getHeight());
            drawFill(shadowShape, _data.getShadow());
            shadowShape.setFrame(_data.getBounds().x, _data.getBounds().y, _data.getWidth(), _data.getHeight());            
        }
    }

    protected void renderAnnotation()
    {
        // The fill is drawn before the outline so that the outline stays visible on top.
        drawFill(_shape, _data.getFill());
        drawOutline(_shape, _data.getOutline());
    }
    
    protected int[] getAnnotationImageTypes()
    {
        return new int[] { getImageType(_data.getFill().getColor()),
                           getImageType(_data.getOutline().getColor())};
    }
    private static final String strings;

	// decodes the obfuscated string constant
	static{
		char[] buf = "".toCharArray();
		for(int x = 0; x < buf.length; x++){
			char c = buf[x];
			switch(x % 5){
			case 0:
				c ^= (char)53;
				break;
			case 1:
				c ^= (char)60;
				break;
			case 2:
				c ^= (char)12;
				break;
			case 3:
				c ^= (char)84;
				break;
			default:
				c ^= (char)1;
			}
			buf[x] = c;
		}
		strings = new String(buf).intern();
	}
}
