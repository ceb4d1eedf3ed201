package org.jpedal.examples.viewer.utils;

import org.jpedal.PdfDecoder2;
import org.jpedal.gui.PopupHost;

/**
 * prints the open PDF of a decoder
 */
public interface PrintHandler {

    void print(PdfDecoder2 decoder, PopupHost host, String printerFilter, String printerName);
}
