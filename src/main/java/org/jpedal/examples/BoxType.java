package org.jpedal.examples;

/**
 * the page boxes PdfDocumentReader reads
 */
public enum BoxType {
    /**
     * The PDF MediaBox and CropBox.
     */
    MEDIA, CROP
}
