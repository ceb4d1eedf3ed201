/*
 * Keeps an image retrievable from a file. The saving constructors write the image through an
 * encoder to a given file or a new temporary file. The file-and-frame constructor points at an
 * existing file instead. reload() opens the file on every call and decodes a fresh image from the
 * stored frame. Files written by the saving constructors are deleted on the first dispose call.
 */
package com.ixleza.imaging.imagesources;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.codec.ImageEncoder;
import com.ixleza.imaging.codec.TiffCompression;
import com.ixleza.imaging.codec.TiffEncoder;

import java.io.File;
import java.io.IOException;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageInputStream;

public class FileReloader
    implements ImageReloader {
  private File _file;
  private int _frame;
  private boolean _disposed;
  private boolean _temporary = false;
  /**
   * Decoded once in the static block: entries 0 and 1 are the temporary file prefix and suffix,
   * and entry 2 starts the reload error message.
   */
  private static final String[] strings;
  
  static {
    // string table, each entry XOR-decoded with a five-value key
    String[] encoded = { "", "", "" };
    String[] decoded = new String[encoded.length];
    for (int i = 0; i < encoded.length; i++)
    {
      char[] chars = encoded[i].toCharArray();
      for (int k = 0; k < chars.length; k++)
      {
        int key;
        // The key depends on the character position modulo 5, so positions 1 and 6 are XORed with
        // the same value.
        switch (k % 5)
        {
        case 0:
          key = 105;
          break;
        case 1:
          key = 65;
          break;
        case 2:
          key = 106;
          break;
        case 3:
          key = 9;
          break;
        default:
          key = 103;
          break;
        }
        chars[k] = (char) (chars[k] ^ key);
      }
      decoded[i] = new String(chars).intern();
    }
    strings = decoded;
  }
  
  /**
   * One-bit indexed images get Group 4 fax compression and every other pixel format gets Deflate,
   * both inside a TIFF container.
   */
  private static ImageEncoder encoderFor(PixelFormat format)
  {
    TiffEncoder encoder = new TiffEncoder();
    if (format == PixelFormat.PIXEL_1BPP_INDEXED) {
      encoder.setCompression(TiffCompression.GROUP_4_FAX_ENCODING);
    } else {
      encoder.setCompression(TiffCompression.DEFLATE);
    }
    return encoder;
  }
  
  private static File createTempFile()
    throws IOException
  {
    return File.createTempFile(strings[0], strings[1]);
  }
  
  public FileReloader(AtalaImage image, File file, ImageEncoder encoder)
    throws IOException
  {
    // _frame stays 0 here, so reload reads back frame 0 of the saved file.
    _file = file;
    FileImageOutputStream stream = null;
    try
    {
      stream = new FileImageOutputStream(file);
      // The finally block closes the stream even if save throws, and in that case the constructor
      // exits before the file is flagged temporary.
      encoder.save(stream, image, null);
    }
    finally
    {
      if (stream != null) {
        stream.close();
      }
    }
    // Set after any successful save, even for a caller-supplied file, so dispose will delete that
    // file too.
    _temporary = true;
  }
  
  public FileReloader(AtalaImage image, File file)
    throws IOException
  {
    this(image, file, encoderFor(image.getPixelFormat()));
  }
  
  public FileReloader(AtalaImage image, ImageEncoder encoder)
    throws IOException
  {
    this(image, createTempFile(), encoder);
  }
  
  public FileReloader(AtalaImage image)
    throws IOException
  {
    this(image, createTempFile(), encoderFor(image.getPixelFormat()));
  }
  
  /**
   * Nothing is written and _temporary stays false, so dispose leaves this file in place.
   */
  public FileReloader(File file, int frame)
  {
    _file = file;
    _frame = frame;
  }
  
  public final String getPath()
  {
    return _file.getAbsolutePath();
  }
  
  public final File getFile()
  {
    return _file;
  }
  
  @Override
  public AtalaImage reload()
  {
    AtalaImage image = null;
    ImageInputStream stream = null;
    try
    {
      stream = new FileImageInputStream(_file);
      image = new AtalaImage(stream, _frame, null);
    }
    catch (IOException e)
    {
      // Any read failure, such as a missing file, is rethrown unchecked with the absolute path,
      // without the original cause.
      throw new IllegalArgumentException(strings[2] + _file.getAbsolutePath());
    }
    finally
    {
      try
      {
        if (stream != null) {
          stream.close();
        }
      }
      catch (IOException e) {}
    }
    return image;
  }
  
  public void dispose()
  {
    if (!_disposed) {
      dispose(true);
    }
  }
  
  protected void dispose(boolean disposing)
  {
    if (!_disposed)
    {
      _disposed = true;
      // The result of delete is ignored, so a file that cannot be removed stays on disk without
      // notice.
      if (_temporary)
      {
        _temporary = false;
        _file.delete();
      }
    }
  }
}
