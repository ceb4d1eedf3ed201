/*
 * Keeps a TIFF document as an ordered collection of pages. Each page points back to the input
 * stream and frame index it came from rather than to decoded image data. The stream and file
 * constructors validate the format, rewind, and add one page per frame. save parses each distinct
 * source stream once into a TiffFile, copies the referenced frames in page order into a new
 * TiffFile and writes it, so source streams must stay open until saving finishes. The combine
 * methods build a document from the first source, append the pages of the rest and save the
 * result.
 */
package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.codec.ImageInfo;
import com.ixleza.imaging.codec.TiffDecoder;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * Provides I/O for Tiff files. Wraps tiff support in TiffFile.
 * Provides support for organizing pages, loading and saving.
 */
public class TiffDocument
{
   /**
    * Stream the pages were loaded from; it is null after the no-argument constructor. The filename
    * constructor opens it and leaves it open on success, since save reads frames from it later.
    */
   private ImageInputStream input;

   private TiffPageCollection pages;

   public TiffDocument()
   {
	  this.pages = new TiffPageCollection();
      ImagingProduct.checkLicense();
   }

   /**
    * Loads TIFF stream.
    * 
    * @param instream
    */
   public TiffDocument(ImageInputStream instream) throws IOException
   {
	  this.pages = new TiffPageCollection();
      ImagingProduct.checkLicense();
      // The caller owns instream: none of the failure paths here close it.
      if (instream == null)
         throw new IllegalArgumentException(strings[15]);
      if (!checkFormat(instream))
         throw new IllegalArgumentException(strings[16]);
      this.input = instream;
      loadPages();
   }

   /**
    * Loads TIFF from a file.
    * 
    * @param filename
    * @throws IOException
    */
   public TiffDocument(String filename) throws IOException
   {
      this.pages = new TiffPageCollection();
      ImagingProduct.checkLicense();
      if (filename == null)
         throw new IllegalArgumentException(strings[6]);
      this.input = new FileImageInputStream(new File(filename));
      if (!checkFormat(input))
      {
         input.close();
         throw new IllegalArgumentException(strings[5]);
      }
      // If the format check or page loading fails, the opened file is closed before the exception
      // leaves, because no caller holds a reference to it. The catch rethrows the same exception
      // unchanged.
      try
      {
         loadPages();
      }
      catch (IOException | RuntimeException e)
      {
         input.close();
         throw e;
      }
   }

   /**
    * Returns the collection of pages of the document.
    * 
    * @return the pages
    */
   
   public final TiffPageCollection getPages()
   {
      return pages;
   }

   /**
    * Returns true if stream can be used for output. must not be one of the streams associated with readonly pages.
    * 
    * @param stream
    * @return true if the stream can be used for output
    */
   public final boolean validOutputStream(ImageOutputStream stream)
   {
      if (stream == null)
         return false;
      Iterator<TiffPage> i = pages.iterator();
      while (i.hasNext())
      {
         TiffPage p = i.next();
         // Compares by identity. An ImageOutputStream is also an ImageInputStream, so one object
         // can be both a page source and the destination, and writing to it would overwrite data
         // that save still reads.
         if (p.getStream() == stream)
            return false;
      }
      return true;
   }

   /**
    * Saves the Tiff document to a TIFF stream.
    * 
    * @param outstream the output stream
    * @throws IOException
    */
   public final void save(ImageOutputStream outstream) throws IOException 
   {
      if (outstream == null)
         throw new IllegalArgumentException(strings[14]);
      if (!validOutputStream(outstream))
         throw new IllegalArgumentException(strings[13]);
      TiffFile output = new TiffFile();
      // Caches one parsed TiffFile per source stream, so three pages from stream A and two from B
      // read A once and B once. A page whose stream is null makes Hashtable.get throw
      // NullPointerException.
      Hashtable<ImageInputStream, TiffFile> sources = new Hashtable<ImageInputStream, TiffFile>();
      Iterator<TiffPage> i = pages.iterator();
      while (i.hasNext())
      {
         TiffPage page = i.next();
         TiffFile source = sources.get(page.getStream()); 
         if (source == null)
         {
            source = new TiffFile();
            source.read(page.getStream());
            sources.put(page.getStream(), source);
         }
         // getFrame indexes the frames of the parsed source, so output images follow the order of
         // the page collection, not of the sources.
         output.getImages().add(source.getImages().get(page.getFrame()));
      }
      output.save(outstream);
   }

   /**
    * Saves the Tiff document to a TIFF file.
    * 
    * @param filename name of the file
    * @throws IOException
    */
   public final void save(String filename) throws FileNotFoundException, IOException
   {
      ImageOutputStream outstream = new FileImageOutputStream(new File(filename));
      try
      {
         save(outstream);
      }
      finally
      {
         outstream.close();
      }
   }

   /**
    * Combines source tiffImageFiles into a single file. Streams must be Random access (supports seek()).
    * 
    * @param outstream
    * @param ins
    */
   public static void combine(ImageOutputStream outstream, ImageInputStream... ins) throws IOException 
   {
      if (ins == null)
         throw new IllegalArgumentException(strings[9]);
      if (outstream == null)
         throw new IllegalArgumentException(strings[12]);
      if (ins.length < 1)
         throw new IllegalArgumentException(strings[8]);
      for (int i = 0; i < ins.length; i++)
         if (ins[i] == null)
            throw new IllegalArgumentException(strings[10] + i + strings[11]);
      // Each TiffDocument runs the format check, so a non-TIFF input throws
      // IllegalArgumentException before anything is written. The caller keeps the input streams
      // and must keep them open through save.
      TiffDocument output  = new TiffDocument(ins[0]);
      for (int i=1; i < ins.length; i++)
      {
          // Appends every page of the later document, and each page keeps its link to its own
          // stream.
          output.pages.add(new TiffDocument(ins[i]).pages);
      }
      output.save(outstream);
   }

   
   /**
    * Combines source tiff files into a single output stream.
    * 
    * @param outstream
    * @param filenames
    */
   public static void combine(ImageOutputStream outstream, String... filenames) throws IOException 
   {
      if (filenames == null)
         throw new IllegalArgumentException(strings[0]);
      if (outstream == null)
         throw new IllegalArgumentException(strings[2]);
      if (filenames.length < 1)
         throw new IllegalArgumentException(strings[1]);
      for (int i = 0; i < filenames.length; i++)
         if (filenames[i] == null)
            throw new IllegalArgumentException(strings[4] + i + strings[3]);

      ImageInputStream[] ins = new ImageInputStream[filenames.length];
      try 
      {
         for (int i = 0; i < filenames.length; i++)
            ins[i] = new FileImageInputStream(new File(filenames[i]));
         combine(outstream, ins);
      }
      finally
      {
         // Runs only after combine has written the output, since saving reads the inputs. If
         // opening the third file fails, the first two are closed and the null slots are skipped.
         for (int i=0; i < ins.length; i++)
         {
            if (ins[i] != null)
            {
               ins[i].close();
            }
         }
      }
   }

   public static void combine(String outfilename, String... filenames) throws IOException
   {
      // Checked before the file is opened, so a null name creates nothing.
      if (outfilename == null)
         throw new IllegalArgumentException(strings[7]);
      FileImageOutputStream outs = new FileImageOutputStream(new File(outfilename));
      try
      {
         combine(outs, filenames);
      }
      finally
      {
         outs.close();
      }
   }

   private final void loadPages() throws IOException 
   {
      TiffDecoder decoder = new TiffDecoder();
      int frames = decoder.getFrameCount(input);
      for (int i = 0; i < frames; i++)
      {
         // Each page records its frame index with size, pixel format and resolution; its pixels
         // are read from input later.
         ImageInfo info = decoder.getImageInfo(input, i);
         TiffPage page = new TiffPage(
        		 input, 
        		 i, 
        		 info.getSize(), 
        		 info.getPixelFormat(), 
        		 info.getResolution());
      	 pages.add(page);
      }
   }

   private final boolean checkFormat(ImageInputStream ins) throws IOException 
   {
      TiffDecoder decoder = new TiffDecoder();
      boolean result = decoder.isValidFormat(ins);
      // Rewinds after the probe so loadPages starts at the beginning; if isValidFormat throws, no
      // rewind happens.
      ins.seek(0);
      return result;

   }

   /**
    * Message texts for the argument exceptions. The 17 entries are filled once by the static block
    * and indexed at each throw site, and two pairs of them wrap an array index in the combine
    * checks.
    */
   private final static String[] strings;
   static
   {
      String[] strs = new String[17];
      String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
      for (int k = 0; k < strs.length; k++)
      {
         char[] chars = encoded[k].toCharArray();
         int i = 0;
         while (i < chars.length)
         {
            char c1;
            switch (i % 5)
            {
               case 0:
                  c1 = '\033';
                  break;
               case 1:
                  c1 = 'c';
                  break;
               case 2:
                  c1 = 'h';
                  break;
               case 3:
                  c1 = '\016';
                  break;
               default:
                  c1 = '#';
                  break;
            }
            chars[i] = (char)(chars[i] ^ c1);
            i++;
         }
         strs[k] = new String(chars).intern();
      }
      strings = strs;
   }
}
