/*
 * Groups annotations in a list that starts empty; getItems returns the stored list, so items added
 * to it belong to the layer and are walked by AnnotationDataIterator.
 */
package com.ixleza.annotate;

import java.util.ArrayList;

/**
 * A layer: annotation data holding other annotations.
 */
public class LayerData extends AnnotationData {
    private static final long serialVersionUID = 1;
    private ArrayList<AnnotationData> items = new ArrayList<AnnotationData>();

    @AtalaXmpProp
    public ArrayList<AnnotationData> getItems() {
        return this.items;
    }

    public void setItems(ArrayList<AnnotationData> items) {
        this.items = items;
    }
}
