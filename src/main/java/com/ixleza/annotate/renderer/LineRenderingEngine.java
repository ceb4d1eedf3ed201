/*
 * Draws a single-line annotation in the outline style between a start and an end point; no shadow
 * is drawn. renderAnnotation checks the data type, resolves both endpoints and stores them in
 * fields before delegating to the base engine, and the hooks here read those fields.
 */
package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.LineData;

import java.awt.geom.Point2D;
import java.io.IOException;

/**
 * Renders a line annotation
 * 
 * 
 */
public class LineRenderingEngine
    extends AnnotationRenderingEngine
{
    private LineData lineData;  
    private Point2D.Double startPoint;
    private Point2D.Double endPoint;
   
    public void renderAnnotation(AnnotationData data, RenderEnvironment environment) 
        throws IOException
    {
    	try {
    		lineData = (LineData)data;
    	}
    	catch(ClassCastException e) {
    		throw new IllegalArgumentException(strings);
    	}
    	
		// When bounds are present, the stored points are treated as offsets from the bounds
		// origin: bounds at (100, 50) and a start of (5, 5) give (105, 55). Without bounds, the
		// data's points are used directly.
		if(lineData.getBounds() != null)
			startPoint = new Point2D.Double(lineData.getBounds().getX() + lineData.getStartPoint().getX(), lineData.getBounds().getY() + lineData.getStartPoint().getY());
		else
			startPoint = lineData.getStartPoint();
		if(lineData.getBounds() != null)
			endPoint = new Point2D.Double(lineData.getBounds().getX() + lineData.getEndPoint().getX(), lineData.getBounds().getY() + lineData.getEndPoint().getY());
		else
			endPoint = lineData.getEndPoint();
        
        super.renderAnnotation(data, environment);
    }
    
    protected void renderAnnotation()
    {        
        drawLine(lineData.getOutline(), startPoint, endPoint);
    }
    
    protected void renderShadow()
    {                
        return;
    }
    
    protected int[] getAnnotationImageTypes()
    {        
        // Only the outline color is reported, as a line has no fill.
        return new int[] { getImageType(lineData.getOutline().getColor()) };
    }
    private static final String strings;

	// decodes the obfuscated string constant
	static{
		char[] buf = "".toCharArray();
		for(int x = 0; x < buf.length; x++){
			char c = buf[x];
			switch(x % 5){
			case 0:
				c ^= (char)5;
				break;
			case 1:
				c ^= (char)46;
				break;
			case 2:
				c ^= (char)57;
				break;
			case 3:
				c ^= (char)123;
				break;
			default:
				c ^= (char)124;
			}
			buf[x] = c;
		}
		strings = new String(buf).intern();
	}
}
