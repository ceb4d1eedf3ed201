/*
 * Wraps one AnnotationData so it can drive a for-each loop. The constructor rejects null and
 * stores the given instance. Each call to iterator() builds a new AnnotationDataIterator over this
 * wrapper. The static getAnnotationData is how code in the package reads the stored instance back
 * out.
 */
package com.ixleza.annotate;

import com.ixleza.internals.reflection.ReflectionUtils;

import java.util.Iterator;

public class DFAnnotationDataIterator implements Iterable<AnnotationData> {
    /**
     * Set only by the constructor; outside this class it is read through the static
     * getAnnotationData, not through an instance getter.
     */
    private AnnotationData annotationData;
    private static final String message;

    // Decodes the XOR-obfuscated string constant once at class load.
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 57;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        message = new String(chars).intern();
    }

    public DFAnnotationDataIterator(AnnotationData annotationData) {
        if (annotationData == null) {
            // Null input fails immediately with IllegalArgumentException, before any type test
            // runs.
            throw new IllegalArgumentException(message);
        }
        // The LayerData test runs before the general AnnotationData test, and a match returns
        // early.
        LayerData layerData = ReflectionUtils.as(annotationData, LayerData.class);
        if (layerData != null) {
            this.annotationData = layerData;
            return;
        }
        AnnotationData annotData = ReflectionUtils.as(annotationData, AnnotationData.class);
        if (annotData != null) {
            this.annotationData = annotData;
        }
    }

    @Override // java.lang.Iterable
    public Iterator<AnnotationData> iterator() {
        return new AnnotationDataIterator(this);
    }

    /**
     * Package-private accessor that reads the field directly and does no null check on item.
     */
    static AnnotationData getAnnotationData(DFAnnotationDataIterator item) {
        return item.annotationData;
    }
}
