/*
 * Decodes BMP streams into AtalaImage objects in three ways: a signature check, a header-only
 * metadata read and a full decode. The full read builds a BmpReader and sizes the image from its
 * header. It then registers an ImageScanlineListener that writes each decoded row through one
 * pixel accessor, using a RowConverter picked by bit depth. The accessor is released before the
 * palette is copied in, and messages come from a static table filled once at class load.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.imaging.codec.bmp.BmpHeader;
import com.ixleza.imaging.codec.bmp.BmpReader;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Dimension;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

public class BmpDecoder extends ImageDecoder
{
    public BmpDecoder()
    {
        ImagingProduct.checkLicense();
    }

    @Override
    public boolean isValidFormat(ImageInputStream iis) throws IOException
    {
        if (iis == null)
            throw new IllegalArgumentException(strings[0]);

        // The stream position is saved and restored so that probing consumes nothing and another
        // decoder can examine the same bytes.
        long mark = iis.getStreamPosition();
        byte[] buf = new byte[2];
        // A short read leaves the unfilled bytes at zero, so a stream shorter than two bytes fails
        // the checks below.
        iis.read(buf);
        iis.seek(mark);

        if (buf[0] != (byte)'B')
            return false;

        if (buf[1] != (byte)'M')
            return false;

        return true;
    }

    @Override
    public ImageInfo getImageInfo(ImageInputStream iis) throws IOException
    {
        if (iis == null)
            throw new IllegalArgumentException(strings[1]);

        BmpReader br = new BmpReader(iis);
        if (!br.getHeader().isValid())
            throw new CodecException(strings[2]);

        // BMP stores a negative height for top-down row order, so the absolute value gives the row
        // count either way.
        Dimension sz = new Dimension(br.getHeader().getWidth(), Math.abs(br.getHeader().getHeight()));
        PixelFormat pf = br.getHeader().convertToPixelFormat();
        // Header resolution is in pixels per metre, and multiplying by 2.54/100 gives dots per
        // inch, so 3780 becomes about 96.01. A zero header value stays zero here, unlike in read.
        Dpi res = new Dpi(
            (br.getHeader().getXResolution() * 2.54) / 100.0,
            (br.getHeader().getYResolution() * 2.54) / 100.0,
            ResolutionUnit.DOTS_PER_INCH);
        return new ImageInfo(sz, br.getHeader().getBitDepth(), res, pf);
    }

    @Override
    public AtalaImage read(ImageInputStream iis, ProgressEventHandler peh) throws IOException
    {
        BmpReader br = new BmpReader(iis);
        if (!br.getHeader().isValid())
            throw new CodecException(strings[2]);

        int width = br.getHeader().getWidth();
        int height = Math.abs(br.getHeader().getHeight());

        // The pixel format comes from the same header the reader decodes with, so the buffer
        // layout matches the rows the listener writes.
        AtalaImage img = new AtalaImage(width, height, br.getHeader().convertToPixelFormat());
        img.setResolution(resolutionOf(br.getHeader()));

        RowConverter rc = createRowConverter(br);

        PixelAccessor pa = null;
        try
        {
            // The accessor is held for the whole decode because the listener writes every scanline
            // through it, and the finally block releases it even when decodeImage throws.
            pa = img.getPixelMemory().acquirePixelAccessor();
            br.addScanlineReadListener(new ImageScanlineListener(img, pa, rc, peh));
            br.decodeImage();
        }
        finally
        {
            if (pa != null)
                pa.dispose();
        }
        // The palette is filled only for colour-mapped formats, and only after all rows are
        // decoded.
        if (PixelFormatUtilities.isColorMapped(img.getPixelFormat()))
            applyPalette(img, br.getHeader().getPaletteData());

        return img;
    }

    private Dpi resolutionOf(BmpHeader bmpHeader)
    {
        // A zero on either axis is treated as no stored resolution, and 96 by 96 dpi is used
        // instead.
        if (bmpHeader.getXResolution() == 0 || bmpHeader.getYResolution() == 0)
            return new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH);

        return new Dpi(
            perMetreToPerInch(bmpHeader.getXResolution()),
            perMetreToPerInch(bmpHeader.getYResolution()),
            ResolutionUnit.DOTS_PER_INCH);
    }

    private double perMetreToPerInch(int res)
    {
        return (res * 2.54) / 100.0;
    }

    private void applyPalette(AtalaImage img, byte[] pal)
    {
        // Each BMP palette entry takes four bytes in blue, green, red, reserved order. The count
        // is clamped to the image's palette size, so 1024 bytes with a 16-entry palette set 16
        // entries, and a trailing partial entry is ignored.
        int n = Math.min(pal.length / 4, img.getPalette().getColors());
        for (int i=0; i < n; i++)
        {
            byte blue = pal[(i*4)+0];
            byte green = pal[(i*4)+1];
            byte red = pal[(i*4)+2];
            // The bytes are reordered from stored blue-green-red into the red, green, blue
            // argument order of Color.
            Color c = new Color(red, green, blue);
            img.getPalette().setEntry(i, c);
        }
    }

    private RowConverter createRowConverter(BmpReader br)
    {
        // Only 16-bit rows need reshaping, and every other depth is copied byte for byte.
        switch (br.getHeader().getBitDepth())
        {
            case 16:
                return new Bit16RowConverter();
            default:
                return new DefaultRowConverter();
        }
    }

    static private class DefaultRowConverter implements RowConverter
    {
        public void convertRow(byte[] dest, byte[] source)
        {
            // Copies dest.length bytes, so the source row must be at least as long as the
            // destination row.
            System.arraycopy(source, 0, dest, 0, dest.length);
        }
    }

    static private class Bit16RowConverter implements RowConverter
    {
        public void convertRow(byte[] dest, byte[] source)
        {
            // The 16-bit source row is handed to BmpCoreUtils, which fills the destination row.
            BmpCoreUtils.convertBgr555To24(source, dest);
        }
    }

    private static final String[] strings;

    static
    {
        // Message strings are stored XOR-masked with a five-value key.
        String[] masked = { "", "", "" };
        int[] key = { 117, 120, 93, 61, 75 };
        strings = new String[masked.length];
        for (int n = 0; n < masked.length; n++)
        {
            char[] chars = masked[n].toCharArray();
            for (int i = 0; i < chars.length; i++)
                chars[i] = (char)(chars[i] ^ key[i % 5]);
            // Interning lets equal messages share one String instance.
            strings[n] = new String(chars).intern();
        }
    }
}
