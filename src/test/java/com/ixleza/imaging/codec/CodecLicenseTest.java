/*
 * Checks that each listed codec, TIFF and image-source constructor throws IxlezaLicenseException
 * when no licence is installed, and that loading RegisteredDecoders is refused in its class
 * initialisation.
 */
package com.ixleza.imaging.codec;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.codec.pdf.PdfDecoder;
import com.ixleza.imaging.codec.tiff.TiffDocument;
import com.ixleza.imaging.codec.tiff.TiffFile;
import com.ixleza.imaging.codec.tiff.TiffPage;
import com.ixleza.imaging.imagesources.FileReloader;
import com.ixleza.licensing.IxlezaLicenseException;

import java.io.File;

import org.junit.Test;

public class CodecLicenseTest
{
    /**
     * Works like Runnable but may throw checked exceptions, so a gate such as the one calling
     * createTempFile fits in the array.
     */
    interface Gate
    {
        void run() throws Exception;
    }

    @Test
    public void everyCodecEntryRefusesWithoutLicence() throws Exception
    {
        // Building an AtalaImage needs no licence, so TiffPage and FileReloader are refused by
        // their own checks.
        final AtalaImage img = new AtalaImage(2, 2, PixelFormat.PIXEL_24BPP_BGR);
        Gate[] gates = {
            () -> new BmpDecoder(), () -> new BmpEncoder(), () -> new PngDecoder(), () -> new JpegDecoder(),
            () -> new TiffDecoder(), () -> new TiffEncoder(), () -> new PdfDecoder(), () -> new TiffFile(),
            () -> new TiffDocument(), () -> new TiffPage(img), () -> new ImageInfo(null, 8, null, null),
            () -> new FileReloader(img, File.createTempFile("codec", ".tif")),
        };
        for (Gate g : gates)
        {
            try
            {
                // fail throws AssertionError, which the catch below does not take, so a gate that
                // returns normally fails the test; any other exception also escapes.
                g.run();
                fail("no refusal");
            }
            catch (IxlezaLicenseException expected)
            {
            }
        }
        // The refusal happens while the class initialises, so the first use in a JVM gives
        // ExceptionInInitializerError wrapping the licence exception, and later uses give
        // NoClassDefFoundError.
        try
        {
            RegisteredDecoders.getDecoders();
            fail("no refusal");
        }
        catch (ExceptionInInitializerError e)
        {
            assertTrue(e.getCause() instanceof IxlezaLicenseException);
        }
        catch (NoClassDefFoundError e)
        {
            // its initialisation was refused earlier in this JVM
        }
    }
}
