package org.jpedal.examples.viewer.commands;

import java.awt.Rectangle;

import javax.swing.JComponent;

import org.jpedal.PdfDecoder2;

/**
 * scrolls the page display to a search result
 */
public class ScrollToResult {

    /** scrolls to area {x,y,w,h} (page units) if page is the page shown */
    public static void scroll(final int[] area, final int page, final PdfDecoder2 decoder) {
        if (decoder.getPageNumber() == page) {
            // Scaled as in PdfPanel: area {10,20,5,5} at 1.5 becomes (15,30,8,8). The decoder must
            // be a JComponent; a page other than the one shown is ignored.
            final float s = decoder.getScaling();
            ((JComponent) decoder).scrollRectToVisible(new Rectangle((int) (area[0] * s), (int) (area[1] * s),
                    (int) Math.ceil(area[2] * s), (int) Math.ceil(area[3] * s)));
        }
    }
}
