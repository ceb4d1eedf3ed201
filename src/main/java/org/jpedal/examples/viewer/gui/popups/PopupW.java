package org.jpedal.examples.viewer.gui.popups;

/**
 * popup type a ViewerErrors entry point is given
 */
public class PopupW {
}
