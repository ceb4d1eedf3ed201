/*
 * Writes the state of the tips dialog's show-on-startup checkbox into the properties file each
 * time the checkbox fires an action. The property key is decoded once when the class loads, using
 * the same rotating five-key XOR as the other commands.
 */
package org.jpedal.examples.viewer.commands.javafx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

final class StartupCheckHandler implements EventHandler<ActionEvent>{

    // stored XOR-encoded and decoded once on class load
    private static final String settingKey = decode("");

    final org.jpedal.examples.viewer.utils.PropertiesFile settings;

    /**
     * Keeps the preferences object so that every later event writes into the same settings.
     */
    StartupCheckHandler(final org.jpedal.examples.viewer.utils.PropertiesFile p) {
        settings = p;
    }

    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 102;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public void handle(final ActionEvent event) {
        // Reads the shared checkbox from StartupTipsDialog instead of the event source and stores
        // "true" or "false" through String.valueOf.
        settings.setValue(settingKey, String.valueOf(StartupTipsDialog.getShowOnStartup().isSelected()));
    }
}
