package com.ixleza.imaging;

/**
 * Receives the progress of a long operation (decoding, encoding, an image command).
 */
public interface ProgressEventHandler {
    /**
     * @param sender the object doing the work
     * @param current the units done so far
     * @param total the units in all
     */
    void progressChanged(Object sender, int current, int total);
}
