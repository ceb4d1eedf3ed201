/*
 * Holds the placement every annotation kind shares: a location, a width and height stored as two
 * doubles, and an optional shadow brush with its offset. Size and bounds are computed from these
 * fields on each call.
 */
package com.ixleza.annotate;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

/**
 * Base of every annotation: its location, size and shadow.
 */
public abstract class AnnotationData implements Serializable {
    private static final long serialVersionUID = 1;
    private Point2D.Double location = new Point2D.Double();
    private double width;
    private double height;
    private AnnotationBrush shadow;
    private Point2D.Double shadowOffset;

    @AtalaXmpProp
    public Point2D.Double getLocation() {
        // Returns the stored point itself, so changes to it move the annotation.
        return this.location;
    }

    public void setLocation(Point2D.Double location) {
        this.location = location;
    }

    /**
     * Builds a new point on each call, with x as width and y as height, so editing the result
     * leaves the size unchanged.
     */
    @AtalaXmpProp
    public Point2D.Double getSize() {
        return new Point2D.Double(this.width, this.height);
    }

    public void setSize(Point2D.Double size) {
        this.width = size.x;
        this.height = size.y;
    }

    public double getWidth() {
        return this.width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return this.height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    /**
     * For example, location (10, 20) with size 30 by 40 gives a rectangle spanning (10, 20) to
     * (40, 60).
     */
    public Rectangle2D.Double getBounds() {
        return new Rectangle2D.Double(this.location.x, this.location.y, this.width, this.height);
    }

    @AtalaXmpProp
    public AnnotationBrush getShadow() {
        return this.shadow;
    }

    public void setShadow(AnnotationBrush shadow) {
        this.shadow = shadow;
    }

    @AtalaXmpProp
    public Point2D.Double getShadowOffset() {
        return this.shadowOffset;
    }

    public void setShadowOffset(Point2D.Double shadowOffset) {
        this.shadowOffset = shadowOffset;
    }
}
