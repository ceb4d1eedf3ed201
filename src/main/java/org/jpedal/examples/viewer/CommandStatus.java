package org.jpedal.examples.viewer;

/**
 * result a command reports
 */
public enum CommandStatus {
    /**
     * Returned by executeCommand only for PREVIOUSRESULT.
     */
    WRAPPED, NO_RESULTS, START_REACHED
}
