/*
 * Provides static entry points that each throw an AssertionError, plus fixed int constants and a
 * constructor that does nothing. Each fail method takes its message from a fixed slot of the
 * strings table. The static initializer builds that table when the class is first initialized, so
 * the table is complete before any method can read it. Every argument passed to these methods is
 * ignored.
 */
package org.jpedal.examples.viewer.utils;

import org.jpedal.PdfDecoder2;
import org.jpedal.gui.PopupHost;
import org.jpedal.objects.PdfObjects;
import org.jpedal.examples.viewer.objects.ViewerObject;
import org.jpedal.examples.viewer.gui.popups.PageRangePopup;
import org.jpedal.examples.viewer.gui.popups.PopupB;
import org.jpedal.examples.viewer.gui.popups.PopupD;
import org.jpedal.examples.viewer.gui.popups.PopupE;
import org.jpedal.examples.viewer.gui.popups.PopupS;
import org.jpedal.examples.viewer.gui.popups.PopupT;
import org.jpedal.examples.viewer.gui.popups.PopupU;
import org.jpedal.examples.viewer.gui.popups.PopupV;
import org.jpedal.examples.viewer.gui.popups.PopupW;
import org.jpedal.examples.viewer.gui.popups.PopupX;
import org.jpedal.examples.viewer.gui.popups.PopupY;

/**
 * a set of static entry points that each throw an AssertionError
 * with their own message
 */
public class ViewerErrors {
    /**
     * Defines if print support is available
     */
    public static final boolean SUPPORTS_PRINT = true;

    /**
     * Reference for Viewer Action
     */
    public static final int ACTION_0 = 0;

    /**
     * Reference for Viewer Action
     */
    public static final int ACTION_1 = 1;

    /**
     * Reference for Viewer Action
     */
    public static final int ACTION_2 = 2;

    /**
     * Reference for Viewer Action
     */
    public static final int ACTION_3 = 3;

    /**
     * Reference for Viewer Action
     */
    public static final int ACTION_4 = 4;

    /**
     * Reference for Viewer Action
     */
    public static final int ACTION_5 = 5;

    /**
     * Reference for Viewer Action
     */
    public static final int ACTION_6 = 6;

    /**
     * Reference for Viewer Action
     */
    public static final int ACTION_7 = 7;

    /**
     * Reference for Viewer Action
     */
    public static final int ACTION_8 = 8;

    /**
     * Unset Constants
     */

    public static final int UNSET_K = -1;
    /**
     * UNSET_L through UNSET_V all share -1 with UNSET_K, so their values alone cannot tell them
     * apart.
     */
    public static final int UNSET_L = -1;
    public static final int UNSET_M = -1;
    public static final int UNSET_N = -1;
    public static final int UNSET_O = -1;
    public static final int UNSET_P = -1;
    public static final int UNSET_Q = -1;
    public static final int UNSET_R = -1;
    public static final int UNSET_S = -1;
    public static final int UNSET_T = -1;
    public static final int UNSET_U = -1;
    public static final int UNSET_V = -1;


    /**
     * Ignores all three arguments and keeps no state.
     */
    public ViewerErrors(final PopupHost host, final String selectedFile, PdfDecoder2 decoder) {
    }

    /**
     * The int, objects and popup arguments are unused. The AssertionError is thrown explicitly, so
     * it happens whether or not assertions are enabled.
     */
    public static void failWithPopupW(int value, final PdfObjects objects, final PopupW popup) {
        throw new AssertionError(strings[9]);
    }

    /**
     * The message indexes do not follow the order of the methods. This one uses slot 7 while its
     * neighbours use 9 and 10, so any change to the table must be checked against each index.
     */
    public static void failWithPopupV(int value, final PdfObjects objects, final PopupV popup) {
        throw new AssertionError(strings[7]);
    }

    public static void failWithPopupX(int value, final PdfObjects objects, final PopupX popup) {
        throw new AssertionError(strings[10]);
    }

    public static void failWithPopupY(int value, final PdfObjects objects, final PopupY popup) {
        throw new AssertionError(strings[2]);
    }

    public static void failWithPopupU(int value, final PdfObjects objects, final PopupU popup) {
        throw new AssertionError(strings[8]);
    }

    public static void failWithPopupE(int value, final PdfObjects objects, final PopupE popup) {
        throw new AssertionError(strings[13]);
    }

    public static void failWithPopupS(int value, final PdfObjects objects, final PopupS popup) {
        throw new AssertionError(strings[11]);
    }

    public static void failWithPopupD(int value, final PdfObjects objects, final PopupD popup) {
        throw new AssertionError(strings[5]);
    }

    public static void failWithPopupT(int value, final PdfObjects objects, final PopupT popup) {
        throw new AssertionError(strings[0]);
    }

    /**
     * Across the failWith methods and failWithDefault, each of the slots 0 to 13 is used exactly
     * once.
     */
    public static void failWithPopupB(final PopupB popup) {
        throw new AssertionError(strings[6]);
    }

    public static void failWithViewerObject(final ViewerObject object) {
        throw new AssertionError(strings[1]);
    }

    public static void failWithLabel(final String label) {
        throw new AssertionError(strings[4]);
    }

    public static void failWithString(final String s) {
        throw new AssertionError(strings[3]);
    }

    /**
     * Never returns normally, because failWithDefault always throws.
     */
    public static void process(final PageRangePopup rangePopup) {
        failWithDefault();
    }

    /**
     * Always throws, so the declared String return value is never produced.
     */
    public static String failWithDefault() {
        throw new AssertionError(strings[12]);
    }

    /**
     * Holds fourteen entries, indexed 0 to 13, and each is assigned once during class
     * initialization.
     */
    private static final String[] strings;

    static {
        final String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        final String[] decoded = new String[encoded.length];
        for (int decodedPos = 0; decodedPos < encoded.length; decodedPos++) {
            // Works on a fresh char array, so the source literal itself is never changed.
            final char[] src = encoded[decodedPos].toCharArray();
            int srcPos = 0;
            // xor each character with a repeating five-value key
            while (srcPos < src.length) {
                int key;
                // Chooses the key by position modulo 5, so the five keys repeat along the string.
                // For example, position 7 gives 7 % 5 = 2 and so key 55.
                switch (srcPos % 5) {
                    case 0:
                        key = 51;
                        break;
                    case 1:
                        key = 101;
                        break;
                    case 2:
                        key = 55;
                        break;
                    case 3:
                        key = 25;
                        break;
                    default:
                        key = 54;
                }
                // XOR with the same key is its own inverse, so applying this step twice gives back
                // the starting character.
                src[srcPos] = (char) (src[srcPos] ^ key);
                srcPos++;
            }
            // Interning returns the canonical instance for this content, so equal results share
            // one object.
            decoded[decodedPos] = new String(src).intern();
        }
        // Published only after every entry is filled, so no method can see a partly built table.
        strings = decoded;
    }
}
