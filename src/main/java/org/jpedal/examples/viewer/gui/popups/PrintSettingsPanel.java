/*
 * A JavaFX grid of print options whose controls start with defaults and whose getters turn the
 * current selections into values for printing. Positions carry the meaning: the paper index picks
 * from PAPERS, the scaling index is the PrintSettings code, and the page-set index becomes a
 * shifted flag.
 */
package org.jpedal.examples.viewer.gui.popups;

import javafx.print.Paper;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;

/**
 * the print options a host shows before printing
 */
public class PrintSettingsPanel extends GridPane implements PrintSettings {

    /**
     * The paper choice box is filled from this array in order, and getSelectedPaper indexes it by
     * the selected position, so the two must stay aligned.
     */
    private static final Paper[] PAPERS = {Paper.A4, Paper.NA_LETTER, Paper.LEGAL, Paper.A3, Paper.A5};

    final ChoiceBox<String> printer = new ChoiceBox<>(), paper = new ChoiceBox<>(),
            scaling = new ChoiceBox<>(), pages = new ChoiceBox<>();
    final CheckBox paperFromPdf = new CheckBox(), rotateAndCenter = new CheckBox(), reversed = new CheckBox();
    /**
     * Copies range 1 to 999; margin ranges 0 to 144 points, starting at 18; from and to depend on
     * the page count and are set in the constructor.
     */
    final Spinner<Integer> copies = new Spinner<>(1, 999, 1), from, to, margin = new Spinner<>(0, 144, 18);

    public PrintSettingsPanel(final String[] printers, final String selectedPrinter, final int pageCount) {
        from = new Spinner<>(1, pageCount, 1);
        // The default range covers the whole file, 1 to pageCount.
        to = new Spinner<>(1, pageCount, pageCount);
        printer.getItems().addAll(printers);
        // Picks selectedPrinter only if it is listed, else the first printer, else null when there
        // are none.
        printer.setValue(printers.length > 0 && printer.getItems().contains(selectedPrinter) ? selectedPrinter : printers.length > 0 ? printers[0] : null);
        for (final Paper p : PAPERS) {
            paper.getItems().add(p.getName());
        }
        paper.getSelectionModel().select(0);
        scaling.getItems().addAll("None", "Fit", "Shrink to fit");
        // Shrink to fit, code 2, is the default scaling.
        scaling.getSelectionModel().select(2);
        pages.getItems().addAll("All", "Odd", "Even");
        pages.getSelectionModel().select(0);
        rotateAndCenter.setSelected(true);
        setHgap(8);
        setVgap(6);
        addRow(0, new Label("Printer"), printer);
        addRow(1, new Label("Pages from"), from, new Label("to"), to);
        addRow(2, new Label("Print"), pages, new Label("Copies"), copies);
        addRow(3, new Label("Paper"), paper, new Label("From PDF"), paperFromPdf);
        addRow(4, new Label("Scaling"), scaling, new Label("Margin (pt)"), margin);
        addRow(5, new Label("Rotate and center"), rotateAndCenter, new Label("Reverse"), reversed);
    }

    /** the printer chosen, "" if none is listed */
    public String getPrinter() {
        return printer.getValue() == null ? "" : printer.getValue();
    }

    /** first and last page, the first never after the last */
    public int[] getPageRange() {
        // Order is fixed here, so from 5 and to 2 give {2, 5}.
        return new int[]{Math.min(from.getValue(), to.getValue()), Math.max(from.getValue(), to.getValue())};
    }

    /** 8 every page, 16 odd pages only, 32 even pages only */
    public int getDuplexMode() {
        // Shifts 8 by the selected index: All 0 gives 8, Odd 1 gives 16, Even 2 gives 32.
        return 8 << pages.getSelectionModel().getSelectedIndex();
    }

    /** left, right, top and bottom margins in points */
    public float[] getMargins() {
        // One margin value is used for all four sides.
        final float m = margin.getValue();
        return new float[]{m, m, m, m};
    }

    @Override
    public Paper getSelectedPaper() {
        return PAPERS[paper.getSelectionModel().getSelectedIndex()];
    }

    @Override
    public boolean isPaperSizeFromPdf() {
        return paperFromPdf.isSelected();
    }

    @Override
    public boolean isAutoRotateAndCenter() {
        return rotateAndCenter.isSelected();
    }

    @Override
    public boolean isReversed() {
        return reversed.isSelected();
    }

    @Override
    public int getCopies() {
        return copies.getValue();
    }

    @Override
    public int getPageScaling() {
        return scaling.getSelectionModel().getSelectedIndex();
    }
}
