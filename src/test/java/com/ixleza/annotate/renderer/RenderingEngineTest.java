/*
 * Renders annotations into BufferedImage environments through the renderer engines. An embedded
 * image is drawn at its location. The environment's image type is raised when it cannot hold the
 * embedded colours, while an environment that already can keeps its type. Shape engines need a pen
 * or brush, which cannot be made without a licence, so they throw before touching any pixel. An
 * engine handed the wrong annotation type throws IllegalArgumentException.
 */
package com.ixleza.annotate.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ixleza.annotate.EllipseData;
import com.ixleza.annotate.EmbeddedImageData;
import com.ixleza.annotate.FreehandData;
import com.ixleza.annotate.LineData;
import com.ixleza.annotate.LinesData;
import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.imagesources.ImageSourceNode;

import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class RenderingEngineTest {

    /**
     * Builds a 2×2 image filled with one colour, wrapped in an ImageSourceNode and placed at (x,
     * y), so it covers pixels x to x + 1 and y to y + 1.
     */
    private static EmbeddedImageData embedded(PixelFormat format, Color color, double x, double y) {
        EmbeddedImageData data = new EmbeddedImageData();
        data.setImage(new ImageSourceNode(new AtalaImage(2, 2, format, color), null));
        data.setLocation(new Point2D.Double(x, y));
        return data;
    }

    @Test
    public void embeddedImageDrawsAndRaisesImageType() throws Exception {
        // A new BufferedImage starts zeroed, which reads back as opaque black, so pixels the
        // engine does not touch stay 0xff000000.
        BufferedImageRenderEnvironment env = new BufferedImageRenderEnvironment(
                new BufferedImage(4, 4, BufferedImage.TYPE_BYTE_GRAY));
        new EmbeddedImageRenderingEngine().renderAnnotation(
                embedded(PixelFormat.PIXEL_24BPP_BGR, new Color(255, 0, 0), 1, 1), env);
        // a grey image cannot hold red: the environment became 24-bit colour
        assertEquals(BufferedImage.TYPE_3BYTE_BGR, env.getRenderColorSpace());
        // The red block placed at (1, 1) covers (1, 1) to (2, 2); (0, 0) and (3, 1) lie outside
        // it.
        assertEquals(0xffff0000, env.getImage().getRGB(1, 1));
        assertEquals(0xffff0000, env.getImage().getRGB(2, 2));
        assertEquals(0xff000000, env.getImage().getRGB(0, 0));
        assertEquals(0xff000000, env.getImage().getRGB(3, 1));

        // an environment that already holds the colours keeps its type
        BufferedImageRenderEnvironment rgb = new BufferedImageRenderEnvironment(
                new BufferedImage(3, 3, BufferedImage.TYPE_INT_RGB));
        // Grey 128 placed at the origin covers (0, 0) to (1, 1); 0x80 is 128 in each channel, and
        // (2, 2) lies outside the block.
        new EmbeddedImageRenderingEngine().renderAnnotation(
                embedded(PixelFormat.PIXEL_8BPP_GRAYSCALE, new Color(128, 128, 128), 0, 0), rgb);
        assertEquals(BufferedImage.TYPE_INT_RGB, rgb.getRenderColorSpace());
        assertEquals(0xff808080, rgb.getImage().getRGB(1, 1));
        assertEquals(0xff000000, rgb.getImage().getRGB(2, 2));

        // grey on black and white: raised to grey, so the grey survives
        BufferedImageRenderEnvironment binary = new BufferedImageRenderEnvironment(
                new BufferedImage(2, 2, BufferedImage.TYPE_BYTE_BINARY));
        new EmbeddedImageRenderingEngine().renderAnnotation(
                embedded(PixelFormat.PIXEL_8BPP_GRAYSCALE, new Color(128, 128, 128), 0, 0), binary);
        assertEquals(BufferedImage.TYPE_BYTE_GRAY, binary.getRenderColorSpace());
        // Only the low byte is checked; a binary image could give only 0 or 255 there, so a value
        // strictly between shows the grey level was kept.
        int grey = binary.getImage().getRGB(1, 1) & 0xff;
        assertTrue(grey > 0 && grey < 255);
    }

    @Test
    public void shapesNeedLicensedPensAndBrushes() throws Exception {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        BufferedImageRenderEnvironment env = new BufferedImageRenderEnvironment(image);
        EllipseData ellipse = new EllipseData();
        ellipse.setSize(new Point2D.Double(6, 6));
        LineData line = new LineData();
        line.setEndPoint(new Point2D.Double(7, 7));
        // no pen or brush can be made without a licence, and the engines draw none without them
        assertThrows(NullPointerException.class, () -> new EllipseRenderingEngine().renderAnnotation(ellipse, env));
        assertThrows(NullPointerException.class, () -> new LineRenderingEngine().renderAnnotation(line, env));
        assertThrows(NullPointerException.class, () -> new LinesRenderingEngine().renderAnnotation(new LinesData(), env));
        assertThrows(NullPointerException.class,
                () -> new FreehandRenderingEngine().renderAnnotation(new FreehandData(), env));
        // Every pixel still black shows the engines threw before drawing anything.
        for (int y = 0; y < 8; y++)
            for (int x = 0; x < 8; x++)
                assertEquals(0xff000000, image.getRGB(x, y));

        // A line engine given ellipse data rejects the annotation type with
        // IllegalArgumentException, not the NullPointerException seen above.
        assertThrows(IllegalArgumentException.class, () -> new LineRenderingEngine().renderAnnotation(ellipse, env));
    }
}
