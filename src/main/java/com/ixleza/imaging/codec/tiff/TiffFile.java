package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.codec.CodecErrorEvent;
import com.ixleza.imaging.codec.CodecErrorEventListener;
import com.ixleza.imaging.codec.ErrorLevel;
import com.ixleza.imaging.codec.ImageReadException;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.File;
import java.io.IOException;

import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.event.EventListenerList;

/**
* Represents a TIFF compatible file.
*
* @see TiffDirectory
*/
public class TiffFile
{
	private boolean loaded = false;

	private TiffHeader header;
	private TiffDirectoryCollection directories;
	private EventListenerList listeners = new EventListenerList();
	private CodecErrorEventListener errorListener = new ErrorListener(this, null);

	public TiffFile()
	{
	    ImagingProduct.checkLicense();

		this.directories = new TiffDirectoryCollection();
		this.header = new TiffHeader();
	}

	public final TiffDirectoryCollection getImages()
	{
		return this.directories;
	}

	/** Get the number of pages for a TIFF image
	 *  @param source The stream containing the TIFF.
	 *  @return The number of pages.
	**/
	static public int getPageCount(ImageInputStream source)
	    throws ImageReadException, IOException
	{

		if (!isTiffHeader(source))
		{
			throw new ImageReadException();
		}

		return TiffReader.countPages(source);
	}

	/** Simple check to see if a stream is a TIFF.
	 *  @param source The stream to check.
	 *  @return True if the stream is TIFF.
	**/
	private static boolean isTiffHeader(ImageInputStream source)
	    throws IOException
	{
		if (source == null)
		{
			throw new IllegalArgumentException(strings[1]);
		}

		byte[] headerBytes = new byte[4];
		source.read(headerBytes);
		source.seek(0L);

		// The byte order may be Motorola ("MM") or Intel ("II").
		if (headerBytes[0] == 0x4D)
		{
			if (headerBytes[1] == 0x4D && headerBytes[2] == 0 && headerBytes[3] == 42)
			{
				return true;
			}
		}
		else if (headerBytes[0] == 0x49)
		{
			if ((headerBytes[1] == 73 && headerBytes[2] == 42) && (headerBytes[3] == 0))
			{
				return true;
			}
		}
		return false;
	}

	/** Read a single frame of a TIFF image using the specified stream.
	 *  @param source The stream containing the TIFF.
	 *  @param frame the frame to read.
	 * @throws IOException 
	**/
	public final void read(ImageInputStream source, int frame) throws IOException
	{
		load(source, frame, false);
	}

	/** Read all frames of a multi-page TIFF image using the specified stream.
	 * @throws IOException 
	**/
	public final void read(ImageInputStream source) throws IOException
	{
		load(source, 0, true);
	}

	/** Read single or multi-page TIFF images using the specified stream.
	 *  If the 'all' flag is set to true, the frame number is ignored.
	 * @throws IOException 
	**/
	private final void load(ImageInputStream source, int frame, boolean all) throws IOException
	{
		this.directories = new TiffDirectoryCollection();
		TiffReader reader = new TiffReader();
		
		reader.addCodecErrorListener(this.errorListener);
		if (all)
		{
			reader.readTiff(source);
		}
		else
		{
			reader.readTiff(source, frame);
		}
		
		this.header = reader.getHeader();

		TiffInputStream tis = new TiffInputStream(source, this.header.getByteOrder());
		for (ImageFileDirectory ifd : reader.getIFDList())
		{
			TiffDirectory td = new TiffDirectory(tis, ifd);
			td.addCodecErrorListener(this.errorListener);
			this.directories.add(td);
		}

		this.loaded = true;
	}

	/** Save a TIFF image to the specified file path.
	 *  @param fileName The path of the file to save to.
	 * @throws IOException 
	**/
	public final void save(String fileName) throws IOException
	{
		ImageOutputStream fios = new FileImageOutputStream(new File(fileName));
		try
		{
			this.save(fios);
		}
		finally
		{
			fios.close();
		}
	}

	/** Save a TIFF image to the specified stream.
	 * @throws IOException 
	**/
	public final void save(ImageOutputStream output) throws IOException
	{
		this.write(new TiffOutputStream(output, this.header.getByteOrder()));
	}

	private final void write(TiffOutputStream output) throws IOException
	{
		if (this.directories.size() == 0)
		{
			this.fireCodecError(new CodecErrorEvent(this, strings[0], ErrorLevel.ERROR));
			return;
		}
		if (!this.loaded)
		{
			this.directories.get(0).getInputStream().seek(0L);
		}
		this.header.setFirstIfdOffset(8);
		this.header.write(output);

		for (TiffDirectory td : this.directories)
		{
			td.addCodecErrorListener(this.errorListener);
			td.write(output, this.directories.size());
		}

		this.directories.get(this.directories.size() - 1).write(output);
	}

	protected void fireCodecError(CodecErrorEvent event)
	{
	    Object[] listeners = this.listeners.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2)
		{
			if (listeners[i] == CodecErrorEventListener.class)
			{
				((CodecErrorEventListener)listeners[i+1]).codecErrorEventOccurred(event);
			}
		}
	}

	public final void addCodecErrorListener(CodecErrorEventListener listener)
	{
		listeners.add(CodecErrorEventListener.class, listener);
	}

	public final void removeCodecErrorListener(CodecErrorEventListener listener)
	{
		this.listeners.remove(CodecErrorEventListener.class, listener);
	}
	
	private final static String[] strings;
	
	/* Decodes the message strings; each character is XORed with a five-value key. */
	static
	{
	    String[] encoded = new String[] { "", "" };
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
	                    key = 56;
	                    break;
	                case 1:
	                    key = 118;
	                    break;
	                case 2:
	                    key = 35;
	                    break;
	                case 3:
	                    key = 31;
	                    break;
	                default:
	                    key = 31;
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
