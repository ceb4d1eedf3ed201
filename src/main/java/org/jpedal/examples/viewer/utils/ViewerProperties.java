package org.jpedal.examples.viewer.utils;

import java.util.Properties;

/**
 * the viewer's settings by name
 */
public class ViewerProperties {

    /**
     * Package-visible so PropertiesFile can load and store it.
     */
    final Properties values = new Properties();

    /** the value of key, or null if it is not set */
    public String getValue(final String key) {
        return values.getProperty(key);
    }
}
