package org.jpedal.io;

import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

/**
 * random read access to a PDF file
 */
public class RandomAccessBuffer extends RandomAccessFile {

    public RandomAccessBuffer(final String fileName) throws FileNotFoundException {
        // Opened read only ("r"); a missing or unreadable file throws FileNotFoundException.
        super(fileName, "r");
    }
}
