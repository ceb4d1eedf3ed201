/*
 * Background thread that passes a ProgressPopup's progress to the PopupHost about every half
 * second while the popup is running, then sends one last update after it stops. Because
 * setPopupValue touches the UI, it is called directly only when the code is already on the FX
 * application thread; otherwise a PopupValueUpdater holding this thread is queued with
 * Platform.runLater. Both fields are set once in the constructor and are package-visible, next to
 * the shared string table.
 */
package org.jpedal.examples.viewer.commands.javafx;

import javafx.application.Platform;

/**
 * Polls the progress popup and passes its value on while the popup is running, and once when it ends
 */
final class PopupUpdateThread extends Thread {

    /**
     * Source of the progress value; its isRunning result decides when run stops.
     */
    final org.jpedal.examples.viewer.gui.popups.ProgressPopup popup;

    /**
     * Receives the progress value, either directly or through a queued PopupValueUpdater.
     */
    final org.jpedal.gui.PopupHost viewer;

    // strings are stored XOR-encoded and decoded once on class load
    static final String[] strings = decode("", "");

    PopupUpdateThread(final org.jpedal.examples.viewer.gui.popups.ProgressPopup popup, final org.jpedal.gui.PopupHost viewer) {

        this.popup = popup;
        this.viewer = viewer;
    }

    /**
     * Uses the same rotating five-key XOR as the other commands, with its own key cycle; each
     * result is interned.
     */
    private static String[] decode(final String... encoded) {
        final String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            final char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                final int key;
                switch (i % 5) {
                    case 0:
                        key = 30;
                        break;
                    case 1:
                        key = 52;
                        break;
                    case 2:
                        key = 60;
                        break;
                    case 3:
                        key = 12;
                        break;
                    default:
                        key = 20;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        return decoded;
    }

    @Override
    public void run() {

        // The condition is checked again after each sleep, so the loop notices a finished popup
        // within about 500 ms.
        while (popup.isRunning()) {

            //must be event Thread
            if (Platform.isFxApplicationThread()) {
                viewer.setPopupValue(PopupUpdateThread.strings[1],
                    popup.getProgress());
            } else {
                // Each pass off the FX thread queues one update, so a busy FX thread may run
                // several of them later.
                Platform.runLater(new PopupValueUpdater(this));
            }

            try {
                // An interrupt or other exception during the sleep is only logged, and polling
                // goes on.
                Thread.sleep(500);
            } catch (final Exception e) {
                if (org.jpedal.utils.LogWriter.isOutput()) {
                    org.jpedal.utils.LogWriter.writeLog(PopupUpdateThread.strings[0] + e);
                }
            }
        }

        // and the value it ended at
        Platform.runLater(new PopupValueUpdater(this));
    }
}
