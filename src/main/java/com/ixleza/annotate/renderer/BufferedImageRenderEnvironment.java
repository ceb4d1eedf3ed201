package com.ixleza.annotate.renderer;

import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.ResolutionUnit;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Provides the appropriate rendering tools for rendering to an Image (via a 
 * Graphics object).
 * 
 */
public class BufferedImageRenderEnvironment
    implements RenderEnvironment
{

    private BufferedImage image;
    private Graphics2D graphics;
    private int width;
    private int height;
    private Dpi resolution;
    
    /**
     * Class constructor for BufferedImageRenderEnvironment
     * 
     * @param image
     * Image to bind RenderEnvironment to.
     */
    public BufferedImageRenderEnvironment(BufferedImage image)
    {
        if (image == null)
        {
            throw new IllegalArgumentException(strings[0]);
        }

        this.image = image;
        this.graphics = (Graphics2D)image.getGraphics();
        this.width = image.getWidth();
        this.height = image.getHeight();
        this.resolution = new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH);
    }

    /**
     * Provides the graphics context that can be used to draw the corresponding image
     * 
     * @return 
     * Graphics context from image
     */
    public Graphics2D getGraphics()
    {
        return this.graphics;
    }

    /**
     * @return Width of the underlying image
     */
    public int getWidth()
    {
        return this.width;
    }

    /**
     * @return Height of the underlying image
     */
    public int getHeight()
    {
        return this.height;
    }

    /**
     * @return Resolution as the class default of 96 dpi (of the underlying image)
     */
    public Dpi getResolution()
    {
        return this.resolution;
    }

    /**
     * Get the underlying image for the class
     * 
     * @return
     * The image of the class
     */
    public BufferedImage getImage()
    {
        return this.image;
    }

    /**
     * Returns the RenderColorSpace for the underlying image
     * (As given by java.awt.BufferedImage.getType())
     */
    public int getRenderColorSpace()
    {
        if (image != null)
        {
            return image.getType();
        }
        else
        {
            
            throw new NullPointerException(strings[1]);
        }
    }

    /**
     * Sets the RenderColorSpace for the underlying image
     * (As given by java.awt.BufferedImage.getType())
     * @param value colorspace to set to
     */
    public void setRenderColorSpace(int value)
    {
        BufferedImage outputImage = new BufferedImage(getWidth(), getHeight(), value);
        Graphics2D outputGraphics = outputImage.createGraphics();
        outputGraphics.drawImage(image, 0, 0, null);
        outputGraphics.dispose();
        graphics.dispose();
        image = outputImage;
        graphics = (Graphics2D) image.getGraphics();
        width = image.getWidth();
        height = image.getHeight();
        resolution = new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH);
    }
    private static final String[] strings;

	// decodes the obfuscated string constants
	static{
		String[] encoded = {"", ""};
		String[] temp = new String[encoded.length];
		for(int r = 0; r < encoded.length; r++){
			char[] buf = encoded[r].toCharArray();
			for(int x = 0; x < buf.length; x++){
				char c = buf[x];
				switch(x % 5){
				case 0:
					c ^= (char)36;
					break;
				case 1:
					c ^= (char)34;
					break;
				case 2:
					c ^= (char)58;
					break;
				case 3:
					c ^= (char)99;
					break;
				default:
					c ^= (char)22;
				}
				buf[x] = c;
			}
			temp[r] = new String(buf).intern();
		}
		strings = temp;
	}
}
