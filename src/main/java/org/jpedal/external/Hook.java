package org.jpedal.external;

/**
 * hook outside code plugs into the viewer
 */
public interface Hook {
}
