/*
 * Holds one image under a reference count so it can be dropped from memory and brought back on
 * demand. acquire() reloads the image through the reloader when it has been let go, then counts
 * the holder. release() uncounts it, and letGo() disposes the loaded image only once the count is
 * zero. dispose() frees both the reloader and any loaded image.
 */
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
  /**
   * Messages for the argument and state checks below, decoded once at class load.
   */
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
    // A size estimate taken from the first image, for example a 400-byte row stride over 300 rows
    // gives 120000. It is not recomputed when setImage or a reload swaps the image.
    this.imageSize = (this.image.getRowStride() * this.image.getHeight());
  }
  
  public ImageReloader getReloader()
  {
    return this.reloader;
  }
  
  public void acquire()
  {
    if ((this.image == null) && 
      (this.reloader == null)) {
      throw new IllegalArgumentException(strings[6]);
    }
    if (this.image == null) {
      this.image = this.reloader.reload();
    }
    // The count only rises after a reload succeeds, so a failing reload leaves it unchanged.
    this.referenceCount += 1;
  }
  
  public void release()
  {
    this.referenceCount -= 1;
    if (this.referenceCount < 0) {
      throw new InvalidOperationException(strings[1]);
    }
  }
  
  public boolean isReleased()
  {
    return this.referenceCount == 0;
  }
  
  public void letGo()
  {
    if (this.image == null) {
      throw new IllegalArgumentException(strings[3]);
    }
    // After this, getImage returns null until the next acquire reloads the image.
    if (!isReleased()) {
      throw new InvalidOperationException(strings[2]);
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
    if (image == null) {
      throw new IllegalArgumentException(strings[0]);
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
    if (imageSize <= 0) {
      throw new ArgumentOutOfRangeException(strings[5]);
    }
    this.imageSize = imageSize;
  }
  
  public void dispose()
  {
    if (!this._disposed) {
      dispose(true);
    }
  }
  
  protected void dispose(boolean disposing)
  {
    // When the reloader is a FileReloader with a temporary file, that file is deleted here.
    if ((!this._disposed) && (disposing))
    {
      if (this.reloader != null) {
        this.reloader.dispose();
      }
      if (this.image != null) {
        this.image.dispose();
        this.image = null;
      }
    }
    // Marked even when disposing is false, so a later dispose() does no cleanup.
    this._disposed = true;
  }
}
