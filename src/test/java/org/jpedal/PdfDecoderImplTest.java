package org.jpedal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.util.List;

import org.jpedal.exception.PdfException;
import org.junit.Test;

public class PdfDecoderImplTest {

    @Test
    public void rendersPagesAndFindsTextWhereItIsDrawn() throws Exception {
        final PdfDecoderImpl decoder = new PdfDecoderImpl(true);
        decoder.openPdfArray(TestPdfs.make(false, null, null, true));
        decoder.decodePage(1);
        final BufferedImage first = decoder.getPageAsImage(1);
        assertEquals(612, first.getWidth());
        assertEquals(792, first.getHeight());
        final List<int[][]> hello = decoder.findText(1, "Hello", false, false, false, null);
        assertEquals(2, hello.size());
        assertInk(first, hello.get(0)[0]);
        assertInk(first, hello.get(1)[0]);

        decoder.setPageParameters(1, 2);
        assertEquals(2, decoder.getPageNumber());
        final BufferedImage rotated = decoder.getPageAsImage(2);
        assertEquals(400, rotated.getWidth());
        assertEquals(300, rotated.getHeight());
        final List<int[][]> hit = decoder.findText(2, "Rotated", true, false, true, null);
        assertEquals(1, hit.size());
        assertInk(rotated, hit.get(0)[0]);

        decoder.setPageParameters(2, 2);
        assertEquals(800, decoder.getPageAsImage(2).getWidth());
        decoder.closePdfFile();
        assertFalse(decoder.isOpen());
    }

    private static void assertInk(final BufferedImage image, final int[] area) {
        int dark = 0;
        for (int x = area[0]; x < area[0] + area[2]; x++) {
            for (int y = area[1]; y < area[1] + area[3]; y++) {
                if ((image.getRGB(x, y) & 0xff) < 128) {
                    dark++;
                }
            }
        }
        assertTrue("no text drawn in the hit area", dark > area[2] * area[3] / 10);
    }

    @Test
    public void searchOptionsAndArea() throws Exception {
        final PdfDecoderImpl decoder = new PdfDecoderImpl(false);
        decoder.openPdfArray(TestPdfs.make(false, null, null, true));
        assertEquals(1, decoder.findText(1, "Hello", true, false, false, null).size());
        assertEquals(2, decoder.findText(1, "Hell", false, false, false, null).size());
        assertEquals(0, decoder.findText(1, "Hell", false, false, true, null).size());
        assertEquals(0, decoder.findText(1, "World hello", false, false, false, null).size());
        final List<int[][]> twoLines = decoder.findText(1, "World hello", false, true, false, null);
        assertEquals(1, twoLines.size());
        assertEquals(2, twoLines.get(0).length);
        assertEquals(0, decoder.findText(1, "", false, false, false, null).size());
        // only the first line (baseline 92 from the top) lies in the area
        final List<int[][]> inArea = decoder.findText(1, "hello", false, false, false, new int[]{0, 70, 612, 100});
        assertEquals(1, inArea.size());
        assertTrue(inArea.get(0)[0][1] < 92);
    }

    @Test
    public void highlightsAppendOrReplace() {
        final PdfDecoderImpl decoder = new PdfDecoderImpl(true);
        decoder.getHighlights().addHighlights(new int[][]{{1, 2, 3, 4}}, true, 1);
        decoder.getHighlights().addHighlights(new int[][]{{5, 6, 7, 8}}, true, 1);
        assertEquals(2, decoder.getHighlights().getHighlights(1).length);
        decoder.getHighlights().addHighlights(new int[][]{{9, 9, 9, 9}}, false, 1);
        assertArrayEquals(new int[][]{{9, 9, 9, 9}}, decoder.getHighlights().getHighlights(1));
        decoder.flush(true);
        assertEquals(0, decoder.getHighlights().getHighlights(1).length);
    }

    @Test(expected = PdfException.class)
    public void refusesPageOutsideDocument() throws Exception {
        final PdfDecoderImpl decoder = new PdfDecoderImpl(false);
        decoder.openPdfArray(TestPdfs.make(false, null, null, true));
        decoder.decodePage(3);
    }
}
