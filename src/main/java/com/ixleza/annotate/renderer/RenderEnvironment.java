package com.ixleza.annotate.renderer;

import java.awt.Graphics2D;

/**
 * Where annotations are drawn: a graphics context over an image whose type
 * (a java.awt.image.BufferedImage type) may be raised to hold more colours.
 */
public interface RenderEnvironment
{
    Graphics2D getGraphics();

    /**
     * A BufferedImage type; renderAnnotation only ever raises it.
     */
    int getRenderColorSpace();

    void setRenderColorSpace(int value);
}
