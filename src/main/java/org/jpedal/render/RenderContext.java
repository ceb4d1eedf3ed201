package org.jpedal.render;

/**
 * state a page is rendered with
 */
public interface RenderContext {
}
