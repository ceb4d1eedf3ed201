package org.jpedal.display;

/**
 * kind of content a display may render
 */
public interface RenderMode {
}
