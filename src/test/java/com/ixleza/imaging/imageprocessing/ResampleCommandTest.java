/*
 * Checks ResampleCommand's methods on small images whose expected pixels are worked out by hand.
 * The tests cover bilinear enlarging, area-average shrinking, the filter kernels, and nearest
 * neighbour on indexed images. They also cover 1-bit and 16-bit formats, source rectangles, a
 * maximum size, argument refusals and the method DEFAULT picks. TestImages.make takes a width, a
 * format and one array of bytes per row, and row reads a given number of a row's bytes back.
 */
package com.ixleza.imaging.imageprocessing;

import static com.ixleza.imaging.TestImages.make;
import static com.ixleza.imaging.TestImages.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.PixelFormat;

import java.awt.Dimension;
import java.awt.Rectangle;
import org.junit.Test;

public class ResampleCommandTest {

    /**
     * Each call builds a new command for the target size and method.
     */
    private static AtalaImage resample(AtalaImage image, int w, int h, ResampleMethod method) {
        return new ResampleCommand(new Dimension(w, h), method).apply(image).getImage();
    }

    @Test
    public void bilinearEnlargesGrayTwoByTwo() {
        AtalaImage out = resample(make(2, PixelFormat.PIXEL_8BPP_GRAYSCALE, new int[] { 0, 100 },
                new int[] { 100, 200 }), 4, 4, ResampleMethod.BILINEAR);
        assertEquals(PixelFormat.PIXEL_8BPP_GRAYSCALE, out.getPixelFormat());
        assertArrayEquals(new int[] { 0, 25, 75, 100 }, row(out, 0, 4));
        assertArrayEquals(new int[] { 25, 50, 100, 125 }, row(out, 1, 4));
        assertArrayEquals(new int[] { 100, 125, 175, 200 }, row(out, 3, 4));
    }

    @Test
    public void areaAverageShrinksBgrFourByFour() {
        int[] r = { 0, 0, 0, 40, 40, 40, 80, 80, 80, 120, 120, 120 };
        // Rows 0 to 2 hold r and row 3 is black, and each output pixel averages a 2 by 2 block.
        // Row 0 gives (0 + 40) / 2 = 20 and (80 + 120) / 2 = 100; row 1 gives (40 + 0 + 0 + 0) / 4
        // = 10 and (80 + 120) / 4 = 50.
        AtalaImage out = resample(make(4, PixelFormat.PIXEL_24BPP_BGR, r, r, r, new int[12]), 2, 2,
                ResampleMethod.AREA_AVERAGE);
        assertArrayEquals(new int[] { 20, 20, 20, 100, 100, 100 }, row(out, 0, 6));
        assertArrayEquals(new int[] { 10, 10, 10, 50, 50, 50 }, row(out, 1, 6));
    }

    @Test
    public void filtersResampleThroughTheRegistry() {
        int[] r = { 0, 80, 160, 240 };
        AtalaImage out = resample(make(4, PixelFormat.PIXEL_8BPP_GRAYSCALE, r), 2, 1, ResampleMethod.TRIANGLE_FILTER);
        // 50 matches weights 1/8, 3/8, 3/8, 1/8 over 0, 0, 80, 160 with the edge pixel repeated.
        // 190 matches the same weights over 80, 160, 240, 240.
        assertArrayEquals(new int[] { 50, 190 }, row(out, 0, 2));
        // every kernel keeps a flat image flat, enlarging and shrinking
        AtalaImage flat = new AtalaImage(6, 6, PixelFormat.PIXEL_24BPP_BGR, new Color(77, 77, 77));
        // Only methods whose isFilterFunction is true are checked. Row size − 1 is the last row,
        // where the edges come into play, and only its first two pixels are compared.
        for (ResampleMethod m : ResampleMethod.values())
            if (m.isFilterFunction())
                for (int size : new int[] { 3, 9 })
                    assertArrayEquals(m.toString(), new int[] { 77, 77, 77, 77, 77, 77 },
                            row(resample(flat, size, size, m), size - 1, 6));
    }

    @Test
    public void indexedNearestNeighbourKeepsIndicesAndPalette() {
        // Enlarging 2 by 2 to 4 by 4 copies each index into a 2 by 2 block, and the palette entry
        // carries over to the output.
        AtalaImage in = make(2, PixelFormat.PIXEL_8BPP_INDEXED, new int[] { 3, 7 }, new int[] { 9, 200 });
        in.getPalette().setEntry(7, new Color(255, 0, 0));
        AtalaImage out = resample(in, 4, 4, ResampleMethod.NEAREST_NEIGHBOR);
        assertEquals(PixelFormat.PIXEL_8BPP_INDEXED, out.getPixelFormat());
        assertArrayEquals(new int[] { 3, 3, 7, 7 }, row(out, 1, 4));
        assertArrayEquals(new int[] { 9, 9, 200, 200 }, row(out, 2, 4));
        assertEquals(new Color(255, 0, 0), out.getPalette().getEntry(7));
        // bilinear mixes palette colours and picks the nearest entry
        AtalaImage two = make(2, PixelFormat.PIXEL_8BPP_INDEXED, new int[] { 0, 255 });
        assertArrayEquals(new int[] { 0, 64, 191, 255 }, row(resample(two, 4, 1, ResampleMethod.BILINEAR), 0, 4));
    }

    @Test
    public void oneBitAndSixteenBitImages() {
        // Row 0's 0x80 sets pixel 0 and row 1's 0x40 sets pixel 1. The output rows 0xC0 and 0x30
        // show each pixel spread to two bits across.
        AtalaImage bits = make(2, PixelFormat.PIXEL_1BPP_INDEXED, new int[] { 0x80 }, new int[] { 0x40 });
        AtalaImage out = resample(bits, 4, 4, ResampleMethod.BILINEAR);
        assertEquals(0xC0, row(out, 0, 1)[0]);
        assertEquals(0x30, row(out, 3, 1)[0]);
        // Two little-endian 16-bit samples, 0 and 0x9c40 = 40000. Enlarging gives the same quarter
        // steps as the 8-bit case.
        AtalaImage wide = make(2, PixelFormat.PIXEL_16BPP_GRAYSCALE, new int[] { 0, 0, 0x40, 0x9c });
        int[] b = row(resample(wide, 4, 1, ResampleMethod.BILINEAR), 0, 8);
        int[] values = { b[0] | b[1] << 8, b[2] | b[3] << 8, b[4] | b[5] << 8, b[6] | b[7] << 8 };
        assertArrayEquals(new int[] { 0, 10000, 30000, 40000 }, values);
        // Bicubic to the same size, 2 by 1, leaves the samples unchanged.
        assertArrayEquals(new int[] { 0, 0, 0x40, 0x9c }, row(resample(wide, 2, 1, ResampleMethod.BICUBIC), 0, 4));
    }

    @Test
    public void sourceRectAndMaxSize() {
        int[] r = { 10, 20, 30, 40 };
        AtalaImage in = make(4, PixelFormat.PIXEL_8BPP_GRAYSCALE, r, r);
        // The source rectangle covers columns 2 to 3 of row 0, which are copied as 30 and 40.
        AtalaImage part = new ResampleCommand(new Rectangle(2, 0, 2, 1), new Dimension(2, 1),
                ResampleMethod.NEAREST_NEIGHBOR).apply(in).getImage();
        assertArrayEquals(new int[] { 30, 40 }, row(part, 0, 2));
        // the default source rect is each image's whole area, also when the command is used again
        ResampleCommand reused = new ResampleCommand(new Dimension(2, 1), ResampleMethod.NEAREST_NEIGHBOR);
        // After this first use on a 2-pixel image, the next call must sample all 4 pixels of in:
        // nearest neighbour picks columns 1 and 3, giving 20 and 40.
        reused.apply(make(2, PixelFormat.PIXEL_8BPP_GRAYSCALE, new int[] { 1, 2 }));
        assertArrayEquals(new int[] { 20, 40 }, row(reused.apply(in).getImage(), 0, 2));
        // There is no target size, only a maximum. A 4 by 2 image is scaled so its longer side is
        // 2, giving 2 by 1.
        ResampleCommand max = new ResampleCommand(ResampleMethod.NEAREST_NEIGHBOR);
        max.setMaxSize(2);
        AtalaImage small = max.apply(in).getImage();
        assertEquals(2, small.getWidth());
        assertEquals(1, small.getHeight());
    }

    @Test
    public void verifyPropertiesRefusals() {
        AtalaImage gray = new AtalaImage(4, 4, PixelFormat.PIXEL_8BPP_GRAYSCALE);
        // Area average only shrinks, and a width of 8 enlarges the 4-wide image.
        assertThrows(IllegalArgumentException.class, () -> resample(gray, 8, 2, ResampleMethod.AREA_AVERAGE));
        // Neither a target size nor a maximum size is set.
        assertThrows(IllegalArgumentException.class, () -> new ResampleCommand().apply(gray));
        assertThrows(IllegalArgumentException.class,
                () -> resample(new AtalaImage(4, 4, PixelFormat.PIXEL_48BPP_BGR), 2, 2, ResampleMethod.LANCZOS_FILTER));
        // A zero width is refused when the command is constructed.
        assertThrows(IllegalArgumentException.class, () -> new ResampleCommand(new Dimension(0, 3), ResampleMethod.DEFAULT));
        assertThrows(IllegalArgumentException.class, () -> new ResampleCommand().setMaxSize(0));
        assertThrows(IllegalArgumentException.class, () -> new ResampleCommand().apply(null));
    }

    @Test
    public void defaultMethodChoice() {
        int[] r = { 0, 40, 80, 120 };
        AtalaImage gray = make(4, PixelFormat.PIXEL_8BPP_GRAYSCALE, r, r, r, r);
        // shrinking both sides: area average
        assertArrayEquals(row(resample(gray, 2, 2, ResampleMethod.AREA_AVERAGE), 0, 2),
                row(resample(gray, 2, 2, ResampleMethod.DEFAULT), 0, 2));
        // otherwise bilinear
        assertArrayEquals(row(resample(gray, 8, 2, ResampleMethod.BILINEAR), 0, 8),
                row(resample(gray, 8, 2, ResampleMethod.DEFAULT), 0, 8));
        // indexed: nearest neighbour, and a bicubic resample works on the continuous colours
        AtalaImage indexed = make(4, PixelFormat.PIXEL_8BPP_INDEXED, r, r, r, r);
        // Nearest neighbour on 4 to 2 picks columns 1 and 3, which are 40 and 120.
        assertArrayEquals(new int[] { 40, 120 }, row(resample(indexed, 2, 2, ResampleMethod.DEFAULT), 0, 2));
        AtalaImage cubic = resample(indexed, 2, 2, ResampleMethod.BICUBIC);
        // Bicubic on an indexed source returns 8-bit greyscale.
        assertSame(PixelFormat.PIXEL_8BPP_GRAYSCALE, cubic.getPixelFormat());
    }
}
