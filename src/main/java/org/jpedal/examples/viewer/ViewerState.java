/*
 * Holds one viewer's open file path, page count, current page, print availability and search and
 * display flags. The busy flag is static and shared by every instance. A null selected file means
 * nothing is open; Commands.goTo relies on this to refuse navigation.
 */
package org.jpedal.examples.viewer;

import java.io.File;

import org.jpedal.examples.viewer.utils.ViewerErrors;

/**
 * the open file and page of a viewer, and the busy flag of all viewers
 */
public class ViewerState {

    /**
     * Static and volatile, so a decode in any viewer marks all of them busy and other threads see
     * the change at once.
     */
    private static volatile boolean processing;

    private String selectedFile;
    private int pageCount;
    /**
     * Starts at 1 even with no file, so an empty window shows page 1 of 0.
     */
    private int currentPage = 1;
    /**
     * Fixed at construction from ViewerErrors.SUPPORTS_PRINT; there is no setter.
     */
    private final boolean printAvailable = ViewerErrors.SUPPORTS_PRINT;
    private boolean highlightAllResults;
    private boolean displayOption;

    /** true while a page is being decoded */
    public static boolean isProcessing() {
        return processing;
    }

    public static void setProcessing(final boolean busy) {
        processing = busy;
    }

    public String getSelectedFile() {
        return selectedFile;
    }

    public void setSelectedFile(final String path) {
        selectedFile = path;
    }

    public String getFileName() {
        // Null when no file is open, otherwise the last path element: "/docs/a.pdf" gives "a.pdf".
        return selectedFile == null ? null : new File(selectedFile).getName();
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(final int count) {
        pageCount = count;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(final int page) {
        currentPage = page;
    }

    public boolean isPrintAvailable() {
        return printAvailable;
    }

    public boolean isHighlightAllResults() {
        return highlightAllResults;
    }

    public void setHighlightAllResults(final boolean all) {
        highlightAllResults = all;
    }

    public boolean getDisplayOption() {
        return displayOption;
    }

    public void setDisplayOption(final boolean option) {
        displayOption = option;
    }
}
