package com.ixleza.imaging.imagesources;

import com.ixleza.imaging.ArgumentOutOfRangeException;
import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.InvalidOperationException;
import com.ixleza.shared.Disposable;

public class ImageSourceNode
    implements Disposable
{
  private boolean _disposed;
  
  public int getReferenceCount()
  {
    return this.referenceCount;
  }
  
  private int referenceCount;
  private AtalaImage image;
  private ImageReloader reloader;
  private int index;
  private int imageSize;
  private static final String[] strings;
  
  static
  {
    // string table, each entry XOR-decoded with a five-value key
    String[] encoded = { "", "", "", "", "", "", "" };
    String[] decoded = new String[encoded.length];
    for (int i = 0; i < encoded.length; i++)
    {
      char[] chars = encoded[i].toCharArray();
      for (int k = 0; k < chars.length; k++)
      {
        int key;
        switch (k % 5)
        {
        case 0:
          key = 22;
          break;
        case 1:
          key = 14;
          break;
        case 2:
          key = 57;
          break;
        case 3:
          key = 70;
          break;
        default:
          key = 6;
          break;
        }
        chars[k] = (char) (chars[k] ^ key);
      }
      decoded[i] = new String(chars).intern();
    }
    strings = decoded;
  }
  
  public ImageSourceNode(AtalaImage image, ImageReloader reloader)
  {
    if (image == null) {
      throw new IllegalArgumentException(strings[4]);
    }
    this.image = image;
    this.reloader = reloader;
    this.imageSize = (this.image.getRowStride() * this.image.getHeight());
  }
  
  public ImageReloader getReloader()
  {
    return this.reloader;
  }
  
  public void acquire()
  {
    try
    {
      if ((this.image == null) && 
        (this.reloader == null)) {
        throw new IllegalArgumentException(strings[6]);
      }
    }
    catch (IllegalArgumentException e)
    {
      throw e;
    }
    if (this.image == null) {
      this.image = this.reloader.reload();
    }
    this.referenceCount += 1;
  }
  
  public void release()
  {
    try
    {
      this.referenceCount -= 1;
      if (this.referenceCount < 0) {
        throw new InvalidOperationException(strings[1]);
      }
    }
    catch (IllegalArgumentException e)
    {
      throw e;
    }
  }
  
  public boolean isReleased()
  {
    try
    {
      return this.referenceCount == 0;
    }
    catch (IllegalArgumentException e)
    {
      throw e;
    }
  }
  
  public void letGo()
  {
    try
    {
      if (this.image == null) {
        throw new IllegalArgumentException(strings[3]);
      }
    }
    catch (IllegalArgumentException e)
    {
      throw e;
    }
    try
    {
      if (!isReleased()) {
        throw new InvalidOperationException(strings[2]);
      }
    }
    catch (IllegalArgumentException e)
    {
      throw e;
    }
    this.image.dispose();
    this.image = null;
  }
  
  public AtalaImage getImage()
  {
    return this.image;
  }
  
  public void setImage(AtalaImage image)
  {
    try
    {
      if (image == null) {
        throw new IllegalArgumentException(strings[0]);
      }
    }
    catch (IllegalArgumentException e)
    {
      throw e;
    }
    this.image = image;
  }
  
  public int getIndex()
  {
    return this.index;
  }
  
  public void setIndex(int index)
  {
    this.index = index;
  }
  
  public int getImageSize()
  {
    return this.imageSize;
  }
  
  public void setImageSize(int imageSize)
  {
    try
    {
      if (imageSize <= 0) {
        throw new ArgumentOutOfRangeException(strings[5]);
      }
    }
    catch (IllegalArgumentException e)
    {
      throw e;
    }
    this.imageSize = imageSize;
  }
  
  public void dispose()
  {
    try
    {
      if (!this._disposed) {
        dispose(true);
      }
    }
    catch (IllegalArgumentException e)
    {
      throw e;
    }
  }
  
  protected void dispose(boolean disposing)
  {
    try
    {
      if ((!this._disposed) && (disposing))
      {
        try
        {
          if (this.reloader != null) {
            this.reloader.dispose();
          }
          if (this.image != null) {
            this.image.dispose();
            this.image = null;
          }
        }
        catch (IllegalArgumentException e)
        {
          throw e;
        }
      }
      this._disposed = true;
    }
    catch (IllegalArgumentException e)
    {
      throw e;
    }
  }
}
