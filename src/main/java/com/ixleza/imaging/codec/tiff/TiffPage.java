package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.codec.TiffCompression;
import com.ixleza.imaging.codec.TiffEncoder;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/** Represents a single page of a TIFF image.
*/
public class TiffPage
{
	private ImageInputStream stream;
	private int frame;
	private Dimension size;
	private PixelFormat pixelFormat;
	private Dpi resolution;
	/** Create a page that refers to a frame of a TIFF image held in the given stream.
	* The size and resolution are copied.
	*/
	TiffPage(ImageInputStream stream, int frame, Dimension size, PixelFormat pixelFormat, Dpi dpi)
	{
	    ImagingProduct.checkLicense();
		if (stream == null)
		{
			throw new IllegalArgumentException(strings[4]);
		}
		if (frame < 0)
		{
			throw new IllegalArgumentException(strings[5]);
		}

		this.stream = stream;
		this.frame = frame;
		this.size = new Dimension(size);
		this.pixelFormat = pixelFormat;
		resolution = new Dpi(dpi.getX(), dpi.getY(), dpi.getUnits());
	}

	public TiffPage(AtalaImage image)
		throws IOException
	{
		this(image, TiffCompression.DEFAULT);
	}

	/// <summary>
	/// Writes a single frame of TIFF to memory with the specified compression
	/// and creates a stream for it.
	/// </summary>
	public TiffPage(AtalaImage image, TiffCompression compression)
	    throws IOException
	{
		if (image == null) 
		{
			throw new IllegalArgumentException(strings[2]);
		}

		TiffEncoder encoder = new TiffEncoder(compression);
		if (encoder.isPixelFormatSupported(image.getPixelFormat()) == false)
		{
			throw new IllegalArgumentException(strings[0] + image.getPixelFormat() + strings[1]);
		}

		ByteArrayOutputStream mos = new ByteArrayOutputStream();
		MemoryCacheImageOutputStream mcios = new MemoryCacheImageOutputStream(mos);
		
		// Turn on FlushStreamOnSave for the duration of the save call
		// in order to make sure the encoder actually flushes all the way
		// through to the memory stream.
		boolean oldFlush = encoder.getFlushStreamOnSave();
		try
		{
		    if (oldFlush == false)
		    {
    			encoder.setFlushStreamOnSave(true);
		    }
    		encoder.save(mcios, image, null);
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException(strings[3]);
		}
		finally
		{
			if (encoder.getFlushStreamOnSave() != oldFlush)
			{
				encoder.setFlushStreamOnSave(oldFlush);
			}
		}

		ByteArrayInputStream mis = new ByteArrayInputStream(mos.toByteArray());
		this.stream = new MemoryCacheImageInputStream(mis);
		this.frame = 0;
		this.size = new Dimension(image.getWidth(), image.getHeight());
		this.resolution = image.getResolution();
		this.pixelFormat = image.getPixelFormat();
	}

	/** The stream on which the TIFF image is stored.
	*/
	public final ImageInputStream getStream()
	{
		return this.stream;
	}

	/** Frame number of the TIFF; Counted from zero.
	*/
	public final int getFrame()
	{
		return this.frame;
	}

	/** The (pixel) size of the frame.
	*/
	public final Dimension getSize()
	{
		return new Dimension(size);
	}

	/** The <see cref="PixelFormat"/> of the frame.
	*/
	public final PixelFormat getPixelFormat()
	{
		return this.pixelFormat;
	}

	/** The resolution of this frame.
	*/
	public final Dpi getResolution()
	{
		return new Dpi(resolution.getX(), resolution.getY(), resolution.getUnits());
	}
	
	private final static String[] strings;
	
	/* Decodes the message strings; each character is XORed with a five-value key. */
	static
	{
	    String[] encoded = new String[] { "", "", "", "", "", "" };
	    String[] decoded = new String[encoded.length];
	    for (int index = 0; index < encoded.length; index++)
	    {
	        char[] chars = encoded[index].toCharArray();
	        int position = 0;
	        while (position < chars.length)
	        {
	            int key;
	            switch (position % 5)
	            {
	                case 0:
	                    key = 97;
	                    break;
	                case 1:
	                    key = 73;
	                    break;
	                case 2:
	                    key = 111;
	                    break;
	                case 3:
	                    key = 67;
	                    break;
	                default:
	                    key = 51;
	                    break;
	            }
	            chars[position] = (char) (chars[position] ^ key);
	            position++;
	        }
	        decoded[index] = new String(chars).intern();
	    }
	    strings = decoded;
	}
}
