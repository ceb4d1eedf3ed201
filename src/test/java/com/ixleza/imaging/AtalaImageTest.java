/*
 * Checks AtalaImage pixel storage by reading raw row bytes through TestImages. It covers filling
 * an image with a colour in each pixel format, conversion between formats, the CMYK round trip and
 * exchange with BufferedImage. The expected bytes show BGR and BGRA channel order, grey taken as
 * the mean of red, green and blue, and 1-bit pixels packed from the top bit of each byte.
 */
package com.ixleza.imaging;

import static com.ixleza.imaging.TestImages.make;
import static com.ixleza.imaging.TestImages.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.awt.image.BufferedImage;
import org.junit.Test;

public class AtalaImageTest {

    @Test
    public void fillsWithAColourInEachFormat() {
        Color c = new Color(30, 60, 90);
        assertArrayEquals(new int[] { 90, 60, 30, 90, 60, 30 }, row(new AtalaImage(2, 1, PixelFormat.PIXEL_24BPP_BGR, c), 0, 6));
        // Grey is the mean of the channels, (30 + 60 + 90) / 3 = 60, followed by a full alpha
        // byte.
        assertArrayEquals(new int[] { 60, 255 }, row(new AtalaImage(1, 1, PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA, c), 0, 2));
        assertArrayEquals(new int[] { 0xff, 0xff }, row(new AtalaImage(1, 1, PixelFormat.PIXEL_16BPP_GRAYSCALE, new Color(255, 255, 255)), 0, 2));
        // Each 8-bit channel is widened to 16 bits by repeating the byte, so 90 = 0x5a becomes
        // 0x5a5a, in B, G, R, A order with full alpha 0xffff.
        assertArrayEquals(new int[] { 0x5a, 0x5a, 0x3c, 0x3c, 0x1e, 0x1e, 0xff, 0xff },
                row(new AtalaImage(1, 1, PixelFormat.PIXEL_64BPP_BGRA, c), 0, 8));
        // Two 1-bit pixels fill the top two bits of the first byte, giving 0xC0; light grey 200
        // maps to set bits.
        assertArrayEquals(new int[] { 0xC0 }, row(new AtalaImage(2, 1, PixelFormat.PIXEL_1BPP_INDEXED, new Color(200, 200, 200)), 0, 1));
        // The byte constructor fills every pixel with the given value; row 1 is read to show the
        // fill reaches past row 0.
        assertArrayEquals(new int[] { 7, 7, 7 }, row(new AtalaImage(3, 2, PixelFormat.PIXEL_8BPP_GRAYSCALE, (byte) 7), 1, 3));
    }

    @Test
    public void changesPixelFormats() {
        AtalaImage grayAlpha = make(2, PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA, new int[] { 10, 0, 250, 255 });
        grayAlpha.setResolution(new Dpi(300, 150, ResolutionUnit.DOTS_PER_INCH));
        AtalaImage gray = grayAlpha.getChangedPixelFormat(PixelFormat.PIXEL_8BPP_GRAYSCALE);
        // Dropping alpha keeps the grey values 10 and 250 and discards the alpha bytes 0 and 255.
        assertArrayEquals(new int[] { 10, 250 }, row(gray, 0, 2));
        // The resolution carries over to the converted image.
        assertEquals(150, gray.getResolution().getY(), 0);

        // C0 M255 Y255 K0 is pure red and K255 is black, giving BGR 0, 0, 255 and 0, 0, 0.
        AtalaImage cmyk = make(2, PixelFormat.PIXEL_32BPP_CMYK, new int[] { 0, 255, 255, 0, 0, 0, 0, 255 });
        assertArrayEquals(new int[] { 0, 0, 255, 0, 0, 0 },
                row(cmyk.getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR), 0, 6));

        AtalaImage indexed = make(2, PixelFormat.PIXEL_8BPP_INDEXED, new int[] { 1, 2 });
        indexed.getPalette().setEntry(1, new Color(90, 90, 90));
        indexed.getPalette().setEntry(2, new Color(0, 0, 255));
        // Palette colours turn grey by the same mean: (90, 90, 90) gives 90 and (0, 0, 255) gives
        // 255 / 3 = 85.
        assertArrayEquals(new int[] { 90, 85 }, row(indexed.getChangedPixelFormat(PixelFormat.PIXEL_8BPP_GRAYSCALE), 0, 2));

        // Asking for the format the image already has throws instead of returning a copy.
        assertThrows(IncompatiblePixelFormatException.class, () -> gray.getChangedPixelFormat(PixelFormat.PIXEL_8BPP_GRAYSCALE));
    }

    @Test
    public void cmykRoundTrip() {
        for (Color c : new Color[] { new Color(255, 0, 0), new Color(12, 200, 77), new Color(0, 0, 0), new Color(255, 255, 255) }) {
            // CmykColor truncates, so a channel may come back one or two lower
            Color once = new CmykColor(c).getRgb();
            assertEquals(c.getR(), once.getR(), 2);
            assertEquals(c.getG(), once.getG(), 2);
            assertEquals(c.getB(), once.getB(), 2);
            AtalaImage rgb = new AtalaImage(1, 1, PixelFormat.PIXEL_24BPP_BGR, c);
            AtalaImage back = rgb.getChangedPixelFormat(PixelFormat.PIXEL_32BPP_CMYK).getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR);
            // The image conversion goes through the same CMYK step, so its bytes match the
            // CmykColor result exactly, in B, G, R order.
            assertArrayEquals(new int[] { once.getB(), once.getG(), once.getR() }, row(back, 0, 3));
        }
        // A component of 256 is outside 0 to 255 and is refused.
        assertThrows(IllegalArgumentException.class, () -> new CmykColor(0, 256, 0, 0));
    }

    @Test
    public void convertsToAndFromJavaImages() {
        AtalaImage bgra = make(1, PixelFormat.PIXEL_32BPP_BGRA, new int[] { 3, 2, 1, 128 });
        BufferedImage bi = bgra.toBufferedImage();
        // The bytes B 3, G 2, R 1, A 128 become ARGB 0x80010203.
        assertEquals(0x80010203, bi.getRGB(0, 0));
        AtalaImage back = AtalaImage.fromBufferedImage(bi);
        assertEquals(PixelFormat.PIXEL_32BPP_BGRA, back.getPixelFormat());
        assertArrayEquals(new int[] { 3, 2, 1, 128 }, row(back, 0, 4));
        BufferedImage binary = new BufferedImage(9, 1, BufferedImage.TYPE_BYTE_BINARY);
        binary.setRGB(8, 0, 0xffffffff);
        AtalaImage bits = AtalaImage.fromBufferedImage(binary);
        assertEquals(PixelFormat.PIXEL_1BPP_INDEXED, bits.getPixelFormat());
        // Nine 1-bit pixels take two bytes; pixel 8 is the top bit of the second byte, so white
        // there gives 0x80, while the first eight black pixels give 0.
        assertArrayEquals(new int[] { 0, 0x80 }, row(bits, 0, 2));
    }
}
