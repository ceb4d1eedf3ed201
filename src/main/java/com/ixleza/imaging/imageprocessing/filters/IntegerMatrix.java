/*
 * Holds a matrix of integers in the array it was given, read by row and column.
 */
package com.ixleza.imaging.imageprocessing.filters;

/**
 * A rectangular matrix of integers, given row by row.
 */
public class IntegerMatrix {
    private final int[][] values;

    public IntegerMatrix(int[][] values) {
        this.values = values;
    }

    public int getRows() {
        return values.length;
    }

    public int getColumns() {
        // Takes the column count from the first row alone and gives 0 for an empty matrix.
        return values.length == 0 ? 0 : values[0].length;
    }

    public int getValue(int row, int column) {
        return values[row][column];
    }
}
