package org.jpedal.utils;

import java.util.ResourceBundle;

/**
 * looks up the texts of the user interface in a resource bundle
 */
public class Messages {

    private static ResourceBundle bundle;

    public static void setBundle(final ResourceBundle newBundle) {
        bundle = newBundle;
    }

    /** the text for key, or key itself if there is none */
    public static String getMessage(final String key) {
        // Read into a local once, so a concurrent setBundle cannot swap the bundle between the
        // check and the lookup.
        final ResourceBundle current = bundle;
        if (current != null && current.containsKey(key)) {
            return current.getString(key);
        }
        return key;
    }
}
