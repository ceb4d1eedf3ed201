package org.jpedal.display.swing;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;

import javax.swing.JComponent;

import org.jpedal.PdfDecoder2;

/**
 * base of the Swing page view: a component laid over the decoder's page
 */
public class AbstractPageView extends JComponent {

    /**
     * Each view owns its own PageState, made with the decoder it is given.
     */
    protected final PageState viewer;

    protected AbstractPageView(final PdfDecoder2 decoder) {
        viewer = new PageState(decoder);
    }

    /**
     * the decoder of a view and its zoom (within the configured limits)
     */
    public static class PageState {

        private final PdfDecoder2 decoder;
        private final DoubleProperty zoom = new SimpleDoubleProperty(1);
        /**
         * Until configure is called, the limits are 0 and Float.MAX_VALUE, so setZoom only lifts
         * negatives to 0.
         */
        private float minZoom, maxZoom = Float.MAX_VALUE;

        PageState(final PdfDecoder2 decoder) {
            this.decoder = decoder;
        }

        public DoubleProperty zoomProperty() {
            return zoom;
        }

        /** sets the smallest and largest zoom */
        public void configure(final float min, final float max) {
            // min and max are not compared; if min is greater than max, setZoom always gives min.
            minZoom = min;
            maxZoom = max;
        }

        public void setZoom(final float value) {
            // With limits 0.25 and 4, a value of 5 gives 4 and 0.1 gives 0.25. Change listeners
            // fire only when the clamped value differs from the current one.
            zoom.set(Math.max(minZoom, Math.min(maxZoom, value)));
        }

        /** the page is drawn as the decoder renders it, rotation included */
        public void setRotation(final int rotation) {
        }

        public PdfDecoder2 getDecoder() {
            return decoder;
        }

        public void refresh() {
            decoder.getPages().refreshDisplay();
        }
    }
}
