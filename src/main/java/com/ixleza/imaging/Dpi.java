/*
 * An immutable resolution pair with its unit; AtalaImage's default prints as 96.0x96.0 followed by
 * the unit, since doubles print with a decimal part.
 */
package com.ixleza.imaging;

/**
 * A horizontal and vertical resolution in a unit.
 */
public class Dpi {
    private final double x;
    private final double y;
    private final ResolutionUnit units;

    public Dpi(double x, double y, ResolutionUnit units) {
        this.x = x;
        this.y = y;
        this.units = units;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public ResolutionUnit getUnits() {
        return units;
    }

    @Override
    public String toString() {
        return x + "x" + y + " " + units;
    }
}
