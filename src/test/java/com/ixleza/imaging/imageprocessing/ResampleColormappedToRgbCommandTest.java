/*
 * The colour-mapped resample turns grey-with-alpha into 32-bit BGRA and 4-bit indexed pixels into
 * 24-bit BGR. For indexed input, palette colours appear in the output.
 */
package com.ixleza.imaging.imageprocessing;

import static com.ixleza.imaging.TestImages.make;
import static com.ixleza.imaging.TestImages.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.PixelFormat;

import java.awt.Dimension;
import org.junit.Test;

public class ResampleColormappedToRgbCommandTest {

    @Test
    public void resamplesIntoRgb() {
        // Pixels (40, 255) and (80, 0) shrink to one pixel. Grey 60 is the plain mean of 40 and
        // 80, and alpha 128 is (255 + 0) / 2 = 127.5 rounded up.
        AtalaImage grayAlpha = make(2, PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA, new int[] { 40, 255, 80, 0 });
        AtalaImage out = new ResampleColormappedToRgbCommand(new Dimension(1, 1), ResampleMethod.DEFAULT)
                .apply(grayAlpha).getImage();
        assertEquals(PixelFormat.PIXEL_32BPP_BGRA, out.getPixelFormat());
        assertArrayEquals(new int[] { 60, 60, 60, 128 }, row(out, 0, 4));
        // The high nibble 0x3 is index 3 for the single pixel. Its colour (1, 2, 3) comes out as
        // bytes 3, 2, 1 in BGR order on both enlarged pixels.
        AtalaImage indexed = make(1, PixelFormat.PIXEL_4BPP_INDEXED, new int[] { 0x30 });
        indexed.getPalette().setEntry(3, new Color(1, 2, 3));
        out = new ResampleColormappedToRgbCommand(new Dimension(2, 1), ResampleMethod.DEFAULT).apply(indexed).getImage();
        assertEquals(PixelFormat.PIXEL_24BPP_BGR, out.getPixelFormat());
        assertArrayEquals(new int[] { 3, 2, 1, 3, 2, 1 }, row(out, 0, 6));
    }
}
