package org.jpedal.examples.viewer.utils;

/**
 * tells whether a print is running
 */
public class PrintStatus {

    public static boolean isPrinting() {
        // PrintThread lowers PrintManager.activeJobs in its finally block when a job ends.
        return PrintManager.hasActiveJobs();
    }
}
