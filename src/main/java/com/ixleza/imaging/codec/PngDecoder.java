/*
 * Decodes PNG by letting PngReader parse the chunks and emit one scanline event per row.
 * PngScanlineListener writes each row into pixel memory with the static converters here, and an
 * optional second listener reports progress. The image is created in the format pixelFormatOf
 * gives, and its palette is filled, before decoding begins. The pixel accessor is held for the
 * whole decode and released in a finally block.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.codec.png.ColorType;
import com.ixleza.imaging.codec.png.ImageHeader;
import com.ixleza.imaging.codec.png.PngReader;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Dimension;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * Decodes PNG through {@link PngReader}; {@link PngScanlineListener} turns its rows into the pixel format
 * {@link #pixelFormatOf} gives with the static converters below.
 */
public class PngDecoder extends ImageDecoder
{
    public PngDecoder()
    {
        ImagingProduct.checkLicense();
    }

    @Override
    public boolean isValidFormat(ImageInputStream iis) throws IOException
    {
        return startsWith(iis, PngReader.SIGNATURE);
    }

    @Override
    public ImageInfo getImageInfo(ImageInputStream iis) throws IOException
    {
        PngReader reader = new PngReader(iis);
        ImageHeader h = reader.getHeader();
        return new ImageInfo(new Dimension(h.getWidth(), h.getHeight()), h.getBitDepth() * h.getColorType().getChannels(),
            reader.getResolution(), pixelFormatOf(h.getColorType(), h.getBitDepth()));
    }

    @Override
    public AtalaImage read(ImageInputStream iis, final ProgressEventHandler peh) throws IOException
    {
        PngReader reader = new PngReader(iis);
        // h and peh are final because the anonymous listener reads them.
        final ImageHeader h = reader.getHeader();
        AtalaImage img = new AtalaImage(h.getWidth(), h.getHeight(), pixelFormatOf(h.getColorType(), h.getBitDepth()));
        img.setResolution(reader.getResolution());
        byte[] pal = reader.getPalette();
        // Sets no more entries than both the PLTE chunk (three bytes per colour) and the image
        // palette hold. Colours past the end of the transparency table get 255.
        if (h.getColorType() == ColorType.PALETTE && pal != null)
        {
            byte[] trns = reader.getTransparency();
            for (int i = 0; i < Math.min(pal.length / 3, img.getPalette().getColors()); i++)
                img.getPalette().setEntry(i, new Color(trns != null && i < trns.length ? trns[i] : 255, pal[3 * i], pal[3 * i + 1], pal[3 * i + 2]));
        }
        // Bits per pixel: 8-bit RGB gives 24, so the listener gets 3 bytes per pixel. For depths
        // under a byte, max keeps the value at 1.
        int bits = h.getBitDepth() * h.getColorType().getChannels();
        PixelAccessor pa = img.getPixelMemory().acquirePixelAccessor();
        try
        {
            reader.addScanlineListener(new PngScanlineListener(this, pa, h.getBitDepth(), Math.max(1, bits / 8), h.getColorType()));
            if (peh != null)
                reader.addScanlineListener(new ScanlineListener()
                {
                    private int rows;

                    public void scanlineEventOccurred(ScanlineEvent e)
                    {
                        peh.progressChanged(PngDecoder.this, ++rows, h.getHeight());
                    }
                });
            reader.decodeImage();
        }
        finally
        {
            // Released even when decoding throws, in which case no image is returned.
            pa.dispose();
        }
        return img;
    }

    /** 1-bit: 1bpp indexed; 2 and 4-bit: 8-bit grey or 4bpp indexed; 8 and 16-bit by colour type. */
    static PixelFormat pixelFormatOf(ColorType type, int bitDepth)
    {
        // Depth 1 of any colour type maps to 1bpp indexed, so 1-bit grey is stored as palette
        // indices.
        if (bitDepth == 1)
            return PixelFormat.PIXEL_1BPP_INDEXED;
        switch (type)
        {
            case PALETTE:
                // Palette depths 2 and 4 both map to 4bpp indexed; convertIndexed2Bit widens 2-bit
                // indices into nibbles.
                return bitDepth == 8 ? PixelFormat.PIXEL_8BPP_INDEXED : PixelFormat.PIXEL_4BPP_INDEXED;
            case GRAY:
                // Grey at depths 2, 4 and 8 maps to 8-bit grey.
                return bitDepth == 16 ? PixelFormat.PIXEL_16BPP_GRAYSCALE : PixelFormat.PIXEL_8BPP_GRAYSCALE;
            case GRAY_ALPHA:
                return PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA;
            case RGB:
                return bitDepth == 16 ? PixelFormat.PIXEL_48BPP_BGR : PixelFormat.PIXEL_24BPP_BGR;
            default:
                // Any other colour type goes to BGRA: 64-bit at depth 16, 32-bit otherwise.
                return bitDepth == 16 ? PixelFormat.PIXEL_64BPP_BGRA : PixelFormat.PIXEL_32BPP_BGRA;
        }
    }

    static void copyScanline(byte[] src, byte[] dest, int bytesPerPixel)
    {
        System.arraycopy(src, 0, dest, 0, Math.min(src.length, dest.length));
    }

    /** 2-bit grey samples to 8-bit grey. */
    static void convertGray2Bit(byte[] src, byte[] dest, int bytesPerPixel)
    {
        // Four pixels per byte, most significant first. Shifts of 6, 4, 2 and 0 pick each pixel,
        // and multiplying by 85 spreads 0..3 over 0..255.
        for (int i = 0; i < src.length * 4 && i < dest.length; i++)
            dest[i] = (byte)(((src[i >> 2] >> (6 - 2 * (i & 3))) & 3) * 85);
    }

    /** 2-bit palette indices to 4-bit ones. */
    static void convertIndexed2Bit(byte[] src, byte[] dest, int bytesPerPixel)
    {
        for (int i = 0; i < src.length * 2 && i < dest.length; i++)
        {
            // Each output byte packs two 4-bit indices taken from one nibble of the source. For
            // example, source bits 11 01 10 00 give 0x31 for even i and 0x20 for odd i.
            int b = src[i >> 1] >> ((i & 1) == 0 ? 4 : 0);
            dest[i] = (byte)(((b >> 2) & 3) << 4 | (b & 3));
        }
    }

    /** 4-bit grey samples to 8-bit grey. */
    static void convertGray4Bit(byte[] src, byte[] dest, int bytesPerPixel)
    {
        // Two pixels per byte, high nibble first; multiplying by 17 maps 0..15 onto 0..255.
        for (int i = 0; i < src.length * 2 && i < dest.length; i++)
            dest[i] = (byte)(((src[i >> 1] >> ((i & 1) == 0 ? 4 : 0)) & 15) * 17);
    }

    static void convertRgb8Bit(byte[] src, byte[] dest, int bytesPerPixel)
    {
        reverseSamples(src, dest, bytesPerPixel, 3);
    }

    static void convertRgba8Bit(byte[] src, byte[] dest, int bytesPerPixel)
    {
        reverseSamples(src, dest, bytesPerPixel, 3);
    }

    static void convertRgb16Bit(byte[] src, byte[] dest, int bytesPerPixel)
    {
        reverseSamples(src, dest, bytesPerPixel, 6);
    }

    static void convertRgba16Bit(byte[] src, byte[] dest, int bytesPerPixel)
    {
        reverseSamples(src, dest, bytesPerPixel, 6);
    }

    static void convertGray16Bit(byte[] src, byte[] dest, int bytesPerPixel)
    {
        reverseSamples(src, dest, bytesPerPixel, 2);
    }

    /** 16-bit grey and alpha to 8-bit grey and alpha: the high byte of each sample. */
    static void convertGrayAlpha16Bit(byte[] src, byte[] dest, int bytesPerPixel)
    {
        // Source pixels are four bytes (grey high, grey low, alpha high, alpha low) and dest
        // pixels two, so src[4i] and src[4i+2] are the high bytes.
        for (int i = 0; 2 * i + 1 < dest.length && 4 * i + 2 < src.length; i++)
        {
            dest[2 * i] = src[2 * (2 * i)];
            dest[2 * i + 1] = src[2 * (2 * i + 1)];
        }
    }

    /**
     * PNG holds samples in RGB(A) order, 16-bit ones big endian; the pixel formats hold them in BGR(A) order,
     * 16-bit ones little endian. Reversing the colour bytes of a pixel and its alpha bytes does both.
     */
    private static void reverseSamples(byte[] src, byte[] dest, int pixelBytes, int colorBytes)
    {
        // Take 8-bit RGBA with pixelBytes 4 and colorBytes 3. R G B A becomes B G R A, because k =
        // 0..2 read source bytes 2, 1, 0 and k = 3 reads 4 - 1 - 3 + 3 = 3.
        for (int p = 0; p + pixelBytes <= src.length && p + pixelBytes <= dest.length; p += pixelBytes)
            for (int k = 0; k < pixelBytes; k++)
                dest[p + k] = src[p + (k < colorBytes ? colorBytes - 1 - k : pixelBytes - 1 - k + colorBytes)];
    }
}
