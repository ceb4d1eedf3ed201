/*
 * Flattening composites each pixel over a solid colour by its alpha and drops the alpha channel.
 * Grey with alpha becomes 8-bit grey, and BGRA becomes BGR. For an indexed image, the output
 * palette is flattened while the input's palette stays as it was. Overriding getRegion crops the
 * output, and formats without alpha are refused.
 */
package com.ixleza.imaging.imageprocessing.channels;

import static com.ixleza.imaging.TestImages.make;
import static com.ixleza.imaging.TestImages.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.IncompatiblePixelFormatException;
import com.ixleza.imaging.PixelFormat;

import java.awt.Rectangle;
import org.junit.Test;

public class FlattenAlphaCommandTest {
    private static final Color WHITE = new Color(255, 255, 255);

    @Test
    public void flattensEachFormatOverTheColour() {
        // grey 200 at alpha 0, 255 and 51 over white
        AtalaImage gray = make(3, PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA, new int[] { 200, 0, 200, 255, 0, 51 });
        // Over white, 200 at alpha 0 gives 255, and 200 at alpha 255 stays 200. 0 at alpha 51
        // gives 255 × (1 − 51/255) = 204.
        AtalaImage flatGray = new FlattenAlphaCommand(WHITE).apply(gray).getImage();
        assertEquals(PixelFormat.PIXEL_8BPP_GRAYSCALE, flatGray.getPixelFormat());
        assertArrayEquals(new int[] { 255, 200, 204 }, row(flatGray, 0, 3));

        AtalaImage bgra = make(2, PixelFormat.PIXEL_32BPP_BGRA, new int[] { 10, 20, 30, 255, 0, 0, 255, 128 });
        // For the half-transparent pixel, B = 0 × 128/255 + 255 × 127/255 = 127 and R = 255 ×
        // 128/255 = 128. The opaque pixel is kept as it is.
        AtalaImage flatBgr = new FlattenAlphaCommand(new Color(0, 0, 255)).apply(bgra).getImage();
        assertEquals(PixelFormat.PIXEL_24BPP_BGR, flatBgr.getPixelFormat());
        assertArrayEquals(new int[] { 10, 20, 30, 127, 0, 128 }, row(flatBgr, 0, 6));

        AtalaImage indexed = make(1, PixelFormat.PIXEL_8BPP_INDEXED, new int[] { 5 });
        indexed.getPalette().setEntry(5, new Color(0, 100, 0, 0));
        // With the first of four Color arguments as alpha, entry 5 has alpha 0 and turns white.
        // Entry 6 at alpha 128 gives G = 100 × 128/255 + 255 × 127/255 ≈ 177.
        indexed.getPalette().setEntry(6, new Color(128, 255, 100, 255));
        AtalaImage flatIndexed = new FlattenAlphaCommand(WHITE).apply(indexed).getImage();
        assertEquals(WHITE, flatIndexed.getPalette().getEntry(5));
        assertEquals(new Color(255, 177, 255), flatIndexed.getPalette().getEntry(6));
        // The source image's palette is left unchanged.
        assertEquals(new Color(0, 100, 0, 0), indexed.getPalette().getEntry(5));
        // with no colour given, the page is white
        assertArrayEquals(new int[] { 255, 200, 204 }, row(new FlattenAlphaCommand().apply(gray).getImage(), 0, 3));
    }

    @Test
    public void cropsToTheAreaAndRefusesOtherFormats() {
        AtalaImage bgra = make(2, PixelFormat.PIXEL_32BPP_BGRA, new int[] { 1, 2, 3, 255, 4, 5, 6, 255 });
        // The region override limits the work to column 1. The output is that 1 by 1 area, with
        // the opaque pixel 4, 5, 6 unchanged.
        AtalaImage cropped = new FlattenAlphaCommand(WHITE) {
            @Override
            protected Rectangle getRegion(AtalaImage image) {
                return new Rectangle(1, 0, 1, 1);
            }
        }.apply(bgra).getImage();
        assertEquals(1, cropped.getWidth());
        assertArrayEquals(new int[] { 4, 5, 6 }, row(cropped, 0, 3));
        // 24-bit BGR has no alpha, and a null colour is refused at construction.
        assertThrows(IncompatiblePixelFormatException.class,
                () -> new FlattenAlphaCommand(WHITE).apply(new AtalaImage(1, 1, PixelFormat.PIXEL_24BPP_BGR)));
        assertThrows(IllegalArgumentException.class, () -> new FlattenAlphaCommand(null));
    }
}
