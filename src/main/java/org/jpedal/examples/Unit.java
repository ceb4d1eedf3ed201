package org.jpedal.examples;

/**
 * units a page box can be given in
 */
public enum Unit {
    /**
     * One inch is 72 points or 25.4 mm, so 1 point is about 0.353 mm.
     */
    POINTS, INCHES, MILLIMETRES
}
