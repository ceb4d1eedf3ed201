/*
 * Walks an annotation tree in pre-order using an explicit stack. The root comes from the source,
 * and each layer that is popped pushes its items so they come out before anything pushed earlier.
 */
package com.ixleza.annotate;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Walks annotation data depth first: an annotation, then (for a layer) each of
 * its items with their own items, in order.
 */
class AnnotationDataIterator implements Iterator<AnnotationData> {
    private final ArrayDeque<AnnotationData> pending = new ArrayDeque<AnnotationData>();

    AnnotationDataIterator(DFAnnotationDataIterator source) {
        AnnotationData root = DFAnnotationDataIterator.getAnnotationData(source);
        if (root != null) {
            pending.push(root);
        }
    }

    @Override
    public boolean hasNext() {
        return !pending.isEmpty();
    }

    @Override
    public AnnotationData next() {
        if (pending.isEmpty()) {
            throw new NoSuchElementException();
        }
        AnnotationData data = pending.pop();
        if (data instanceof LayerData) {
            List<AnnotationData> items = ((LayerData) data).getItems();
            // Items are pushed last to first so the first item is popped next: a layer [A, B]
            // whose A holds C yields layer, A, C, B. Null items are skipped.
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i) != null) {
                    pending.push(items.get(i));
                }
            }
        }
        return data;
    }
}
