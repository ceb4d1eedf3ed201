/*
 * An ellipse annotation that adds a fill brush and an outline pen to the shared placement; both
 * start null and are written as XMP properties.
 */
package com.ixleza.annotate;

public class EllipseData extends AnnotationData {
    private static final long serialVersionUID = 1;
    private AnnotationBrush fill;
    private AnnotationPen outline;

    @AtalaXmpProp
    public AnnotationBrush getFill() {
        return this.fill;
    }

    public void setFill(AnnotationBrush fill) {
        this.fill = fill;
    }

    @AtalaXmpProp
    public AnnotationPen getOutline() {
        return this.outline;
    }

    public void setOutline(AnnotationPen outline) {
        this.outline = outline;
    }
}
