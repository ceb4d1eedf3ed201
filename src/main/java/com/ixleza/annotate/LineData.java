/*
 * A single-segment annotation: a start point and an end point, both at the origin until set, drawn
 * with an outline pen that stays null until set.
 */
package com.ixleza.annotate;

import java.awt.geom.Point2D;

/**
 * A straight line; its points are relative to the location.
 */
public class LineData extends AnnotationData {
    private static final long serialVersionUID = 1;
    /**
     * Points are kept and returned as the same objects, so editing a returned point moves that end
     * of the line.
     */
    private Point2D.Double startPoint = new Point2D.Double();
    private Point2D.Double endPoint = new Point2D.Double();
    private AnnotationPen outline;

    @AtalaXmpProp
    public Point2D.Double getStartPoint() {
        return this.startPoint;
    }

    public void setStartPoint(Point2D.Double startPoint) {
        this.startPoint = startPoint;
    }

    @AtalaXmpProp
    public Point2D.Double getEndPoint() {
        return this.endPoint;
    }

    public void setEndPoint(Point2D.Double endPoint) {
        this.endPoint = endPoint;
    }

    @AtalaXmpProp
    public AnnotationPen getOutline() {
        return this.outline;
    }

    public void setOutline(AnnotationPen outline) {
        this.outline = outline;
    }
}
