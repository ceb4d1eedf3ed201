package org.jpedal.text;

/**
 * text selected on a page
 */
public interface TextSelection {
}
