/*
 * Draws a freehand annotation as a filled polygon through the data's points, followed by an
 * outline along the same points; no shadow is drawn. renderAnnotation stores the type-checked data
 * in _data before delegating to the base engine, and the hooks read it.
 */
package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.FreehandData;

import java.awt.geom.Point2D;
import java.io.IOException;

/**
 * Renders a Freehand Annotation
 * 
 * 
 */
public class FreehandRenderingEngine
    extends AnnotationRenderingEngine
{
    protected FreehandData _data;
  
    public void renderAnnotation(AnnotationData data, RenderEnvironment environment) 
        throws IOException
    {
    	try {
    		_data = (FreehandData)data;
    	}
    	catch(ClassCastException e) {
    		throw new IllegalArgumentException(strings);
    	}
    	
        super.renderAnnotation(data, environment);
    }
    
    protected void renderShadow()
    {   
        return;
    }
    
    /**
     * Copies the points into int arrays for fillPolygon, truncating each coordinate toward zero,
     * so (3.9, -1.2) becomes (3, -1). The points are used as stored, with no bounds offset, and an
     * empty list gives a polygon with zero points.
     */
    private void fillPoints()
    {
        java.util.List<Point2D.Double> points = _data.getPoints();
        int pointCount = 0;
        
        int[] xPoints = new int[points.size()];
        int[] yPoints = new int[points.size()];
        
        for (Point2D.Double pt : points)
        {
            xPoints[pointCount] = (int)pt.x;
            yPoints[pointCount] = (int)pt.y;
            pointCount++;
        }
        _gfx.setColor(getColor(_data.getFill().getColor()));
        _gfx.fillPolygon(xPoints, yPoints, points.size());
    }

    protected void renderAnnotation()
        throws IOException
    {
        // The fill is drawn first so that the outline lines sit on top of it.
        fillPoints();
        drawLines(_data.getOutline(), _data.getPoints());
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
				c ^= (char)122;
				break;
			case 1:
				c ^= (char)59;
				break;
			case 2:
				c ^= (char)123;
				break;
			case 3:
				c ^= (char)70;
				break;
			default:
				c ^= (char)97;
			}
			buf[x] = c;
		}
		strings = new String(buf).intern();
	}
}
