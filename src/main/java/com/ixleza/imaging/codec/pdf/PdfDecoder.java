/*
 * Decodes PDF pages as frames by copying the rest of the stream into memory and opening it with
 * PDFBox. This happens once for every count, page size or raster asked for. Each of getFrameCount,
 * getImageInfo and render opens and closes its own document, and load reads the stream through to
 * its end. The stream must therefore stand at the PDF's start before each call. Page sizes and
 * rasters both use the fixed 96 dpi.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.imaging.codec.ImageInfo;
import com.ixleza.imaging.codec.MultiFramedImageDecoder;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

/** Rasterises the pages (frames) of a PDF through PDFBox, as 24-bit images at 96 dpi. */
public class PdfDecoder extends MultiFramedImageDecoder
{
    private static final float DPI = 96;

    public PdfDecoder()
    {
        ImagingProduct.checkLicense();
    }

    @Override
    public boolean isValidFormat(ImageInputStream iis) throws IOException
    {
        // A PDF begins with the bytes "%PDF-" followed by its version; the inherited startsWith
        // checks the stream against them.
        return startsWith(iis, new byte[] { '%', 'P', 'D', 'F', '-' });
    }

    @Override
    public int getFrameCount(ImageInputStream iis) throws IOException
    {
        try (PDDocument doc = load(iis))
        {
            return doc.getNumberOfPages();
        }
    }

    @Override
    public ImageInfo getImageInfo(ImageInputStream iis, int frame) throws IOException
    {
        try (PDDocument doc = load(iis))
        {
            PDPage page = doc.getPage(frame);
            // A page rotated by 90 or 270 degrees lies on its side, so its width and height swap
            // in the reported size.
            boolean turned = page.getRotation() % 180 != 0;
            // Crop box sizes are in points of 1/72 inch, and scaling by 96/72 gives pixels. For
            // example, a page 612 points wide becomes round(612*96/72) = 816 pixels.
            int w = Math.round(page.getCropBox().getWidth() * DPI / 72);
            int h = Math.round(page.getCropBox().getHeight() * DPI / 72);
            return new ImageInfo(turned ? new Dimension(h, w) : new Dimension(w, h), 24,
                new Dpi(DPI, DPI, ResolutionUnit.DOTS_PER_INCH), PixelFormat.PIXEL_24BPP_BGR, doc.getNumberOfPages());
        }
    }

    @Override
    public AtalaImage read(ImageInputStream iis, int frame, ProgressEventHandler peh) throws IOException
    {
        AtalaImage img = render(iis, frame);
        // The page is rendered in one step, so progress is reported once, already complete, as the
        // image's height out of its height.
        if (peh != null)
            peh.progressChanged(this, img.getHeight(), img.getHeight());
        return img;
    }

    static AtalaImage render(ImageInputStream iis, int frame) throws IOException
    {
        try (PDDocument doc = load(iis))
        {
            // ImageType.RGB asks PDFBox for an RGB raster without alpha at 96 dpi, and
            // fromBufferedImage turns it into this library's image. The resolution is then set so
            // the image carries the dpi it was rendered at.
            AtalaImage img = AtalaImage.fromBufferedImage(new PDFRenderer(doc).renderImageWithDPI(frame, DPI, ImageType.RGB));
            img.setResolution(new Dpi(DPI, DPI, ResolutionUnit.DOTS_PER_INCH));
            return img;
        }
    }

    /** Opens the PDF from the stream's position to its end; one that needs a password throws WrongPasswordException. */
    static PDDocument load(ImageInputStream iis) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Copies until read returns -1 at the end of the stream.
        for (int n = iis.read(buf); n > 0; n = iis.read(buf))
            bytes.write(buf, 0, n);
        try
        {
            // PDFBox throws InvalidPasswordException for an encrypted file that the empty password
            // cannot open. It is rethrown as WrongPasswordException so callers see one error type.
            return Loader.loadPDF(bytes.toByteArray(), "");
        }
        catch (InvalidPasswordException e)
        {
            throw new WrongPasswordException();
        }
    }
}
