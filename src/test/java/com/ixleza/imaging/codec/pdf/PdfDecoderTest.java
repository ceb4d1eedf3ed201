/*
 * Tests PdfDecoder on PDFs built in memory with PDFBox. A two-page document loads with its page
 * count, and a page renders to a 24-bit BGR image of 816 by 1056 pixels. A document protected by a
 * user password makes load throw WrongPasswordException. Each call to pdf builds a new document,
 * so the load, render and failure checks each read their own stream.
 */
package com.ixleza.imaging.codec.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.stream.MemoryCacheImageInputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.junit.Test;

public class PdfDecoderTest
{
    /**
     * Builds two blank pages and encrypts them with owner password "owner" unless userPassword is
     * null. The saved bytes are wrapped in an image input stream, which is returned after the
     * document is closed.
     */
    static MemoryCacheImageInputStream pdf(String userPassword) throws IOException
    {
        try (PDDocument doc = new PDDocument())
        {
            doc.addPage(new PDPage());
            doc.addPage(new PDPage());
            if (userPassword != null)
                doc.protect(new StandardProtectionPolicy("owner", userPassword, new AccessPermission()));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            doc.save(bytes);
            return new MemoryCacheImageInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        }
    }

    @Test
    public void documentsOpenUnlessAPasswordIsNeeded() throws IOException
    {
        try (PDDocument doc = PdfDecoder.load(pdf(null)))
        {
            assertEquals(2, doc.getNumberOfPages());
        }
        AtalaImage page = PdfDecoder.render(pdf(null), 1);
        // A default PDPage is 612 by 792 points, and 612 × 96 / 72 = 816 and 792 × 96 / 72 = 1056,
        // so these sizes match rendering at 96 dots per inch.
        assertEquals(816, page.getWidth());
        assertEquals(1056, page.getHeight());
        assertEquals(PixelFormat.PIXEL_24BPP_BGR, page.getPixelFormat());
        try
        {
            // close runs only if load succeeds, and then fail reports that the password was not
            // demanded.
            PdfDecoder.load(pdf("secret")).close();
            fail("a user password");
        }
        catch (WrongPasswordException expected)
        {
        }
    }
}
