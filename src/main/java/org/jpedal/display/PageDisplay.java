/*
 * Declares what a page view offers the decoder that drives it. The groups are: applying scaling,
 * rotation and page; reporting view sizes, offsets, zoom, transforms and visible or clip areas;
 * painting whole pages, raw pixels, rectangles and form or selection overlays to either Swing
 * graphics or a JavaFX pane; and callbacks around loading, rendering, resets and size changes. A
 * view receives page images through the DisplayEvent passed to setEventSource, and per-mode
 * rendering switches are keyed by RenderMode.
 */
package org.jpedal.display;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import javafx.scene.layout.Pane;

import org.jpedal.objects.acroforms.FormField;
import org.jpedal.render.RenderContext;
import org.jpedal.text.TextSelection;

/**
 * a view that displays the pages of a decoder
 */
public interface PageDisplay {

    void applyRenderState(float scaling, int rotation, int pageIndex, RenderContext mods, boolean b);

    int[] getViewSize(int mode);

    void refresh();

    void clearSelection();

    void clearView();

    int getScaledValue(int value, float displayScaling);

    int getPageRotation(int pageNumber);

    void setCurrentPage(int newPage);

    void onDisplayReset();

    void flushRender();

    void setEventSource(DisplayEvent inputHandler);

    void setAntialias(boolean flag);

    void setSmoothing(boolean newState);

    /** brings the view's zoom in line with the decoder's scaling */
    void updateZoom(float scaling);

    int getPageWidth(int pageIndex);

    void paintRectangle(Rectangle rectangle, Color color, int offsetX, int offsetY, int width);

    float getMinZoom();

    boolean isRenderable(RenderMode renderMode);

    void setRenderable(RenderMode renderMode, boolean renderable);

    void setOptions(boolean pageRightToLeft, DisplayOptions currentDisplayView);

    void onLoadComplete();

    void onRenderStart();

    void setPageMode(int displayPageMode);

    void setProperty(int property, Object value);

    int[] getClipBounds();

    void setClipBounds(int[] clip);

    double getZoomFactor();

    Rectangle getVisibleArea();

    int[] getPageOffset();

    void setVisibleArea(Rectangle rect, boolean isCurrentPage);

    AffineTransform getTransform(Rectangle newViewSize);

    AffineTransform getTransformFor(int[] startAnnotDrag);

    void onSizeChanged(int width, int height);

    void setViewArea(Rectangle r);

    void paintPixels(int[] argbData, int i, int width, int b, int height);

    void paintPage(Graphics paintG, float scale);

    void paintToPane(Pane imageHolder, FormField overlayData, TextSelection selection);

    void paintOverlay(Graphics2D rasterizer, FormField overlayData, TextSelection selection);

    Rectangle getDisplayBounds();
}
