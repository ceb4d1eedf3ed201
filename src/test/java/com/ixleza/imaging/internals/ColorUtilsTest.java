package com.ixleza.imaging.internals;

import static com.ixleza.imaging.TestImages.make;
import static com.ixleza.imaging.TestImages.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.PixelFormat;

import org.junit.Test;

public class ColorUtilsTest {

    @Test
    public void matchesOneBitPalettesByInverting() {
        AtalaImage top = make(4, PixelFormat.PIXEL_1BPP_INDEXED, new int[] { 0xA0 });
        AtalaImage bottom = new AtalaImage(4, 1, PixelFormat.PIXEL_1BPP_INDEXED);
        assertFalse(ColorUtils.matchTopPaletteToBottom(top, bottom));
        top.getPalette().setEntry(0, new Color(255, 255, 255));
        top.getPalette().setEntry(1, new Color(0, 0, 0));
        assertTrue(ColorUtils.matchTopPaletteToBottom(top, bottom));
        assertArrayEquals(new int[] { 0x5F }, row(top, 0, 1));
        assertThrows(IllegalArgumentException.class,
                () -> ColorUtils.hasSame1BitMin(top.getPalette(), new AtalaImage(1, 1, PixelFormat.PIXEL_4BPP_INDEXED).getPalette()));
    }
}
