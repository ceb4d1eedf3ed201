/*
 * A polyline annotation: an ordered point list, empty at first, joined in order by the outline
 * pen; FreehandData extends it with a fill.
 */
package com.ixleza.annotate;

import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * Connected lines through its points.
 */
public class LinesData extends AnnotationData {
    private static final long serialVersionUID = 1;
    private ArrayList<Point2D.Double> points = new ArrayList<Point2D.Double>();
    private AnnotationPen outline;

    /**
     * Returns the stored list, so points added to it become part of the line.
     */
    @AtalaXmpProp
    public ArrayList<Point2D.Double> getPoints() {
        return this.points;
    }

    public void setPoints(ArrayList<Point2D.Double> points) {
        this.points = points;
    }

    @AtalaXmpProp
    public AnnotationPen getOutline() {
        return this.outline;
    }

    public void setOutline(AnnotationPen outline) {
        this.outline = outline;
    }
}
