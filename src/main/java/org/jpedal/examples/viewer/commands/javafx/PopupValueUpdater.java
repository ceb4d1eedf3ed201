package org.jpedal.examples.viewer.commands.javafx;

/**
 * passes the popup's progress to the host on the FX thread
 */
final class PopupValueUpdater implements Runnable {

    private final PopupUpdateThread thread;

    PopupValueUpdater(final PopupUpdateThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        // Progress is read when this runs on the FX thread, not when it was posted.
        thread.viewer.setPopupValue(PopupUpdateThread.strings[1], thread.popup.getProgress());
    }
}
