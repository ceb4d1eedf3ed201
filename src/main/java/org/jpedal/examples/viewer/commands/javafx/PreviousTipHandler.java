/*
 * Steps the startup tips back by one tip. An index that falls below 0 wraps to the last tip. The
 * tip's resource path, resolved against StartupTipsDialog, is loaded into its web engine.
 */
package org.jpedal.examples.viewer.commands.javafx;

import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * shows the tip before the current one, wrapping to the last
 */
final class PreviousTipHandler implements EventHandler<ActionEvent> {

    @Override
    public void handle(final ActionEvent event) {
        final List paths = StartupTipsDialog.getResourcePaths();
        StartupTipsDialog.previousTipIndex();
        // With 4 tips, going back from index 0 gives -1, which wraps to 3.
        if (StartupTipsDialog.getTipIndex() < 0) {
            StartupTipsDialog.setTipIndex(paths.size() - 1);
        }
        StartupTipsDialog.getWebEngine().load(StartupTipsDialog.class.getResource((String) paths.get(StartupTipsDialog.getTipIndex())).toExternalForm());
    }
}
