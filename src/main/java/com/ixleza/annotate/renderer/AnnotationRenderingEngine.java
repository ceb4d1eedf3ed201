/*
 * Turns annotation data into Graphics2D drawing. The entry point picks the richest image type the
 * subclass reports, raises the environment to it if needed and keeps the environment's graphics in
 * _gfx for the subclass. The helpers draw through that shared _gfx and leave their colour and
 * stroke set on it.
 */
package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationBrush;
import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.AnnotationPen;
import com.ixleza.imaging.Color;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.List;

/**
 * Base of the annotation renderers. Subclasses keep the data, then call
 * renderAnnotation(data, environment), which raises the environment's image
 * type to one that holds the annotation's colours (getAnnotationImageTypes) and
 * draws the shadow, then the annotation.
 */
public abstract class AnnotationRenderingEngine
{
    protected Graphics2D _gfx;

    public void renderAnnotation(AnnotationData data, RenderEnvironment environment)
        throws IOException
    {
        // Starts at binary, the lowest rank, and keeps the highest-ranked type reported: gray and
        // 3-byte colour give ranks 1 and 2, so 3-byte colour wins.
        int needed = BufferedImage.TYPE_BYTE_BINARY;
        for (int imageType : getAnnotationImageTypes())
        {
            if (rank(imageType) > rank(needed))
                needed = imageType;
        }
        // Only ever raises the environment: if it already holds 4-byte colour with alpha (rank 3),
        // a need of rank 2 leaves it alone.
        if (rank(needed) > rank(environment.getRenderColorSpace()))
            environment.setRenderColorSpace(needed);
        // Taken after the raise so it comes from the environment with its final type; the shadow
        // is drawn first so the annotation paints over it.
        _gfx = environment.getGraphics();
        renderShadow();
        renderAnnotation();
    }

    protected abstract void renderShadow();

    protected abstract void renderAnnotation() throws IOException;

    /**
     * @return the image types (BufferedImage.TYPE_*) the annotation's colours need
     */
    protected abstract int[] getAnnotationImageTypes();

    /**
     * @return the image type that holds the colour: binary for black or white,
     * gray, 3-byte colour, or 4-byte colour with alpha
     */
    protected int getImageType(Color color)
    {
        if (color.getA() < 255)
            return BufferedImage.TYPE_4BYTE_ABGR;
        if (color.getR() != color.getG() || color.getG() != color.getB())
            return BufferedImage.TYPE_3BYTE_BGR;
        // For example, opaque (128, 128, 128) is gray, opaque (0, 0, 0) is binary, and any colour
        // with alpha 200 needs alpha.
        return color.getR() == 0 || color.getR() == 255 ? BufferedImage.TYPE_BYTE_BINARY : BufferedImage.TYPE_BYTE_GRAY;
    }

    private static int rank(int imageType)
    {
        // Types not listed, such as 3-byte BGR or int RGB, rank 2, above gray and below the alpha
        // types.
        switch (imageType)
        {
        case BufferedImage.TYPE_BYTE_BINARY:
            return 0;
        case BufferedImage.TYPE_BYTE_GRAY:
        case BufferedImage.TYPE_USHORT_GRAY:
            return 1;
        case BufferedImage.TYPE_CUSTOM:
        case BufferedImage.TYPE_INT_ARGB:
        case BufferedImage.TYPE_INT_ARGB_PRE:
        case BufferedImage.TYPE_4BYTE_ABGR:
        case BufferedImage.TYPE_4BYTE_ABGR_PRE:
            return 3;
        default:
            return 2;
        }
    }

    protected java.awt.Color getColor(Color color)
    {
        return new java.awt.Color(color.toArgb(), true);
    }

    protected void drawFill(Shape shape, AnnotationBrush brush)
    {
        _gfx.setColor(getColor(brush.getColor()));
        _gfx.fill(shape);
    }

    protected void drawOutline(Shape shape, AnnotationPen pen)
    {
        _gfx.setColor(getColor(pen.getColor()));
        _gfx.setStroke(new BasicStroke(pen.getWidth()));
        _gfx.draw(shape);
    }

    protected void drawLine(AnnotationPen pen, Point2D start, Point2D end)
    {
        drawOutline(new Line2D.Double(start, end), pen);
    }

    protected void drawLines(AnnotationPen pen, List<Point2D.Double> points)
    {
        Path2D.Double path = new Path2D.Double();
        for (Point2D.Double pt : points)
        {
            // The first point starts the path and each later point extends it; an empty list
            // leaves the path empty.
            if (path.getCurrentPoint() == null)
                path.moveTo(pt.x, pt.y);
            else
                path.lineTo(pt.x, pt.y);
        }
        drawOutline(path, pen);
    }

    protected void drawImage(BufferedImage image, int x, int y)
    {
        _gfx.drawImage(image, x, y, null);
    }
}
