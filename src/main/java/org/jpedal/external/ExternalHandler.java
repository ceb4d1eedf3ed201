package org.jpedal.external;

/**
 * handler outside code plugs into the viewer
 */
public interface ExternalHandler {
}
