/*
 * Paints a decoded page image and then the search highlights of the current page over it.
 * showImage stores the image and sets the preferred size to its pixel size, so an enclosing scroll
 * pane sizes to the page, then asks for layout and repaint. paintComponent draws the image first
 * and each highlight after it. Highlight areas are in page units and are multiplied by scaling.
 * The area whose index equals highlightIndex also gets a blue outline.
 */
package org.jpedal;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import org.jpedal.objects.Highlights;

/**
 * Swing surface that paints the decoded page and its highlights
 */
public class PdfPanel extends JPanel {

    /**
     * Alpha 110 of 255 lets the page show through the yellow fill.
     */
    private static final Color highlightColor = new Color(255, 255, 0, 110);

    /** page shown, its image at the scaling and the highlighted areas */
    protected volatile BufferedImage pageImage;
    protected int pageNumber = 1;
    protected float scaling = 1;
    protected final Highlights highlights = new Highlights();
    protected int highlightIndex;

    /** shows the image of the page decoded */
    protected void showImage(final BufferedImage image) {
        pageImage = image;
        // A null image keeps the old preferred size, but paintComponent then draws nothing.
        if (image != null) {
            setPreferredSize(new Dimension(image.getWidth(), image.getHeight()));
        }
        revalidate();
        repaint();
    }

    @Override
    protected void paintComponent(final Graphics g) {
        super.paintComponent(g);
        // The volatile field is read once, so the null check and the draw see the same image even
        // if showImage swaps it meanwhile.
        final BufferedImage image = pageImage;
        if (image == null) {
            return;
        }
        g.drawImage(image, 0, 0, null);

        final int[][] areas = highlights.getHighlights(pageNumber);
        for (int i = 0; i < areas.length; i++) {
            final int[] a = areas[i];
            // Example: area {10, 20, 5, 3} at scaling 1.5 gives x 15, y 30; width and height round
            // up, ceil(7.5) = 8 and ceil(4.5) = 5, so a partly covered pixel is still filled.
            final int x = (int) (a[0] * scaling), y = (int) (a[1] * scaling);
            final int w = (int) Math.ceil(a[2] * scaling), h = (int) Math.ceil(a[3] * scaling);
            g.setColor(highlightColor);
            g.fillRect(x, y, w, h);
            if (i == highlightIndex) {
                g.setColor(Color.BLUE);
                g.drawRect(x, y, w, h);
            }
        }
    }
}
