package org.jpedal.examples.viewer.gui.popups;

/**
 * the progress (0 to 100) of a long task, while it runs
 */
public class ProgressPopup {

    private volatile int progress;

    /**
     * Volatile, so a thread polling isRunning sees the writes another thread makes in finish.
     */
    private volatile boolean running = true;

    public int getProgress() {
        return progress;
    }

    public boolean isRunning() {
        return running;
    }

    /** ends the task at full progress */
    public void finish() {
        // progress is written before running is cleared. A reader that sees running false
        // therefore also reads 100.
        progress = 100;
        running = false;
    }
}
