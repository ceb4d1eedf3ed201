package org.jpedal.io;

/**
 * told of the objects found while a PDF stream is loaded
 */
public interface LinearListener {

    void objectFound(int objectId, int startOffset, int endOffset);

    void loadingFinished();
}
