package com.ixleza.annotate;

/**
 * A freehand shape: lines through its points, filled inside.
 */
public class FreehandData extends LinesData {
    private static final long serialVersionUID = 1;
    /**
     * Null until set; the points and outline come from LinesData.
     */
    private AnnotationBrush fill;

    @AtalaXmpProp
    public AnnotationBrush getFill() {
        return this.fill;
    }

    public void setFill(AnnotationBrush fill) {
        this.fill = fill;
    }
}
