package org.jpedal.display;

/**
 * options of a page display
 */
public interface DisplayOptions {
}
