/*
 * Writes an AtalaImage as BMP. save first converts the two formats it cannot write directly into a
 * nearby supported one, then checks the result against the supported list. It builds a BmpHeader
 * from that image and picks a BmpWriter constructor by the header's compression code. An
 * EncodeScanlineListener supplies rows through a pixel accessor while the writer encodes, and
 * finally blocks release the accessor and any converted copy before the written byte count is
 * returned.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.IncompatiblePixelFormatException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.codec.bmp.BmpHeader;
import com.ixleza.imaging.codec.bmp.BmpWriter;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

public class BmpEncoder extends ImageEncoder
{
    /**
     * Formats accepted by save after its conversion step; getSupportedPixelFormats returns this
     * same array.
     */
    static PixelFormat[] supportedFormats = new PixelFormat[]
    {
        PixelFormat.PIXEL_1BPP_INDEXED,
        PixelFormat.PIXEL_4BPP_INDEXED,
        PixelFormat.PIXEL_8BPP_INDEXED,
        PixelFormat.PIXEL_8BPP_GRAYSCALE,
        PixelFormat.PIXEL_24BPP_BGR,
        PixelFormat.PIXEL_32BPP_BGR,
    };

    /**
     * Stays NONE unless a constructor argument or setCompression replaces it.
     */
    private BmpCompression compression = BmpCompression.NONE;

    public BmpEncoder()
    {
        ImagingProduct.checkLicense();
    }

    public BmpEncoder(BmpCompression comp)
    {
        ImagingProduct.checkLicense();
        compression = comp;
    }

    public final BmpCompression getCompression()
    {
        return compression;
    }

    public final void setCompression(BmpCompression comp)
    {
        compression = comp;
    }

    @Override
    public PixelFormat[] getSupportedPixelFormats()
    {
        return supportedFormats;
    }

    @Override
    public int save(ImageOutputStream ios, AtalaImage img, ProgressEventHandler peh) throws IOException
    {
        // A null stream is rejected before any conversion work is done.
        if (ios == null)
            throw new IllegalArgumentException(strings[1]);

        AtalaImage workingImage = img;
        // Gray with alpha drops to 8-bit gray and CMYK to 24-bit BGR, since neither is in
        // supportedFormats. All other formats pass through unchanged and face the check below.
        if (img.getPixelFormat() == PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA)
            workingImage = img.getChangedPixelFormat(PixelFormat.PIXEL_8BPP_GRAYSCALE);
        else if (img.getPixelFormat() == PixelFormat.PIXEL_32BPP_CMYK)
            workingImage = img.getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR);

        if (!isPixelFormatSupported(workingImage.getPixelFormat()))
            throw new IncompatiblePixelFormatException(strings[0]);

        try
        {
            // The start offset is recorded so that the return value counts only bytes written by
            // this call, even when the stream already holds data.
            long start = ios.getStreamPosition();

            BmpHeader header = new BmpHeader(workingImage);
            BmpWriter writer;

            // Code 0 means uncompressed, and any other code is passed through to the constructor
            // that takes a compression code.
            if (header.getCompressionCode() == 0)
            {
                writer = new BmpWriter(header, workingImage.getColorProfile(), workingImage.getPixelFormat(), workingImage.getResolution(),
                    workingImage.getHeight(), workingImage.getWidth(), header.getGamma());
            }
            else
            {
                writer = new BmpWriter(header, workingImage.getColorProfile(), workingImage.getPixelFormat(), workingImage.getResolution(),
                    workingImage.getHeight(), workingImage.getWidth(), header.getGamma(), header.getCompressionCode());
            }

            PixelAccessor pa = null;
            try
            {
                // The inner finally releases this accessor even when encodeImage throws, before
                // the outer finally disposes any copy.
                pa = workingImage.getPixelMemory().acquirePixelAccessor();
                writer.addReadScanlineListener(new EncodeScanlineListener(workingImage, pa, peh));
                writer.encodeImage(ios);
            }
            finally
            {
                if (pa != null)
                    pa.dispose();
            }
            // The bytes written are the final position minus the start, cast to int.
            return (int)(ios.getStreamPosition() - start);
        }
        finally
        {
            // Only a converted copy made above is disposed here, and the caller's own image is
            // left for the caller to manage.
            if (img != workingImage)
                workingImage.dispose();
        }
    }

    private static void copyBytes(byte[] src, byte[] dest)
    {
        int len = Math.min(src.length, dest.length);
        System.arraycopy(src, 0, dest, 0, len);
    }

    private static final String[] strings;

    static
    {
        // Message strings are stored XOR-masked with a five-value key.
        String[] masked = { "", "" };
        int[] key = { 73, 127, 61, 47, 65 };
        strings = new String[masked.length];
        for (int n = 0; n < masked.length; n++)
        {
            char[] chars = masked[n].toCharArray();
            for (int i = 0; i < chars.length; i++)
                chars[i] = (char)(chars[i] ^ key[i % 5]);
            strings[n] = new String(chars).intern();
        }
    }
}
