/*
 * Draws a polyline annotation through the data's points in the outline style, with no shadow.
 * renderAnnotation checks the data type and resolves the points into a field before delegating to
 * the base engine; the hooks read these package-visible fields.
 */
package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.LinesData;

import java.awt.geom.Point2D;
import java.io.IOException;

/**
 * Renders a Lines Annotation
 * 
 * 
 */
public class LinesRenderingEngine
    extends AnnotationRenderingEngine
{
    LinesData linesData;
    java.util.List<Point2D.Double> points;
   
    public void renderAnnotation(AnnotationData data, RenderEnvironment environment) 
        throws IOException
    {  
    	try {
    		linesData = (LinesData)data;
    	}
    	catch(ClassCastException e) {
    		throw new IllegalArgumentException(strings);
    	}
    	
		// Without bounds, the data's own list is used. With bounds, each point is shifted by the
		// bounds origin into a new list, so (2, 3) under bounds at (40, 10) becomes (42, 13). An
		// empty point list gives an empty list either way.
		if(linesData.getBounds() == null)
			points = linesData.getPoints();
		else
		{
			points = new java.util.ArrayList<Point2D.Double>();

			for(Point2D.Double pt : linesData.getPoints())
			{
				points.add(new Point2D.Double(linesData.getBounds().getX() + pt.getX(), linesData.getBounds().getY() + pt.getY()));
			}   
		}
    	    	
        super.renderAnnotation(data, environment);
    }
    
    protected void renderAnnotation()
    {   
        drawLines(linesData.getOutline(), points);       
    }
    
    protected void renderShadow()
    {                
        return;
    }
    
    protected int[] getAnnotationImageTypes()
    {        
        return new int[] { getImageType(linesData.getOutline().getColor()) };
    }
    private static final String strings;

	// decodes the obfuscated string constant
	static{
		char[] buf = "".toCharArray();
		for(int x = 0; x < buf.length; x++){
			char c = buf[x];
			switch(x % 5){
			case 0:
				c ^= (char)37;
				break;
			case 1:
				c ^= (char)103;
				break;
			case 2:
				c ^= (char)27;
				break;
			case 3:
				c ^= (char)40;
				break;
			default:
				c ^= (char)28;
			}
			buf[x] = c;
		}
		strings = new String(buf).intern();
	}
}
