package org.jpedal.examples.viewer;

/**
 * the main window's parts that are handed to the image commands (they read none yet)
 */
public class GUIElements {
}
