/*
 * Decodes TIFF pages in two passes. TiffReader parses the requested page's directory for size,
 * bits, photometric interpretation and resolution, and the JDK's TIFF ImageIO reader decodes the
 * pixels. ImageIO's output format can differ from the one the directory describes, so decode
 * converts the result to the directory's pixel format and then applies the directory's resolution.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.imaging.codec.tiff.ImageFileDirectory;
import com.ixleza.imaging.codec.tiff.TiffHeader;
import com.ixleza.imaging.codec.tiff.TiffReader;
import com.ixleza.imaging.metadata.TiffTagID;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Dimension;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Decodes TIFF frames: size, format and resolution from the frame's directory ({@link TiffReader}); the
 * pixels through the JDK's TIFF ImageIO reader.
 */
public class TiffDecoder extends MultiFramedImageDecoder
{
    public TiffDecoder()
    {
        ImagingProduct.checkLicense();
    }

    @Override
    public boolean isValidFormat(ImageInputStream iis) throws IOException
    {
        long mark = iis.getStreamPosition();
        // Only the header is read, and the stream position is restored afterwards; a null result
        // means the bytes are not a TIFF header.
        boolean valid = TiffHeader.read(iis) != null;
        iis.seek(mark);
        return valid;
    }

    @Override
    public int getFrameCount(ImageInputStream iis) throws IOException
    {
        return TiffReader.countPages(iis);
    }

    @Override
    public ImageInfo getImageInfo(ImageInputStream iis, int frame) throws IOException
    {
        TiffReader reader = new TiffReader();
        reader.readTiff(iis);
        List<ImageFileDirectory> ifds = reader.getIFDList();
        // Frames outside 0 to the directory count less one throw ImageReadException, which carries
        // no message.
        if (frame < 0 || frame >= ifds.size())
            throw new ImageReadException();
        ImageFileDirectory ifd = ifds.get(frame);
        int bits = 0;
        // Sums the per-sample bit counts, so 8,8,8 gives 24; a missing tag counts as 1.
        for (long b : values(ifd, TiffTagID.BITS_PER_SAMPLE, 1))
            bits += b;
        return new ImageInfo(new Dimension((int)values(ifd, TiffTagID.IMAGE_WIDTH, 0)[0], (int)values(ifd, TiffTagID.IMAGE_LENGTH, 0)[0]),
            bits, resolutionOf(ifd), pixelFormatOf(ifd), ifds.size());
    }

    @Override
    public AtalaImage read(ImageInputStream iis, int frame, ProgressEventHandler peh) throws IOException
    {
        AtalaImage img = decode(iis, frame);
        if (peh != null)
            peh.progressChanged(this, img.getHeight(), img.getHeight());
        return img;
    }

    /** Reads a frame's pixels through ImageIO into the pixel format and resolution its directory gives. */
    static AtalaImage decode(ImageInputStream iis, int frame) throws IOException
    {
        TiffReader reader = new TiffReader();
        reader.readTiff(iis, frame);
        ImageFileDirectory ifd = reader.getIFDList().get(0);
        // Rewinds to byte 0 because TiffReader has moved the stream, and the ImageIO reader starts
        // from the header.
        iis.seek(0);
        ImageReader r = ImageIOHelper.reader("tiff", iis);
        AtalaImage img;
        try
        {
            img = AtalaImage.fromBufferedImage(r.read(frame));
        }
        finally
        {
            r.dispose();
        }
        PixelFormat pf = pixelFormatOf(ifd);
        // The converted copy replaces the decoded image, and the decoded one is disposed first.
        if (img.getPixelFormat() != pf)
        {
            AtalaImage changed = img.getChangedPixelFormat(pf);
            img.dispose();
            img = changed;
        }
        // Resolution is set last so that it lands on the image actually returned.
        img.setResolution(resolutionOf(ifd));
        return img;
    }

    /** The pixel format for the directory's samples and photometric interpretation. */
    private static PixelFormat pixelFormatOf(ImageFileDirectory ifd)
    {
        int bits = (int)values(ifd, TiffTagID.BITS_PER_SAMPLE, 1)[0];
        int samples = (int)values(ifd, TiffTagID.SAMPLES_PER_PIXEL, 1)[0];
        int photometric = (int)values(ifd, TiffTagID.PHOTOMETRIC_INTERPRETATION, 1)[0];
        // Photometric 5 (separated) gives CMYK whatever the sample count.
        if (photometric == 5)
            return PixelFormat.PIXEL_32BPP_CMYK;
        // Palette colour (3), or a single sample under 8 bits, counts as indexed: 1 bit gives
        // 1bpp, 2 to 4 bits give 4bpp, more give 8bpp.
        if (photometric == 3 || (samples == 1 && bits < 8))
            return bits == 1 ? PixelFormat.PIXEL_1BPP_INDEXED : bits <= 4 ? PixelFormat.PIXEL_4BPP_INDEXED : PixelFormat.PIXEL_8BPP_INDEXED;
        // Only the first sample's bit count decides depth here and below, and four or more samples
        // end as BGRA.
        if (samples == 1)
            return bits == 16 ? PixelFormat.PIXEL_16BPP_GRAYSCALE : PixelFormat.PIXEL_8BPP_GRAYSCALE;
        if (samples == 2)
            return PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA;
        if (samples == 3)
            return bits == 16 ? PixelFormat.PIXEL_48BPP_BGR : PixelFormat.PIXEL_24BPP_BGR;
        return bits == 16 ? PixelFormat.PIXEL_64BPP_BGRA : PixelFormat.PIXEL_32BPP_BGRA;
    }

    /** XResolution and YResolution in the ResolutionUnit (inch unless centimetre); 96 dpi if absent. */
    private static Dpi resolutionOf(ImageFileDirectory ifd)
    {
        long[] x = ifd.getValues(TiffTagID.X_RESOLUTION);
        long[] y = ifd.getValues(TiffTagID.Y_RESOLUTION);
        // Each rational needs a numerator and a denominator. A missing tag or a zero denominator
        // falls back to 96 dpi.
        if (x == null || y == null || x.length < 2 || y.length < 2 || x[1] == 0 || y[1] == 0)
            return new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH);
        // ResolutionUnit 3 means centimetres, and a missing tag counts as 2, inches. For example,
        // XResolution 300/1 with unit 2 gives 300 dpi.
        boolean cm = values(ifd, TiffTagID.RESOLUTION_UNIT, 2)[0] == 3;
        return new Dpi((double)x[0] / x[1], (double)y[0] / y[1], cm ? ResolutionUnit.DOTS_PER_CENTIMETER : ResolutionUnit.DOTS_PER_INCH);
    }

    private static long[] values(ImageFileDirectory ifd, TiffTagID id, long absent)
    {
        long[] v = ifd.getValues(id);
        // A missing or empty tag yields a one-element array holding the absent value, so callers
        // can always read index 0.
        return v == null || v.length == 0 ? new long[] { absent } : v;
    }
}
