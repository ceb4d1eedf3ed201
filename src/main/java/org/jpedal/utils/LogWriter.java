package org.jpedal.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * logging of the library, through the JDK logger of the package
 */
public class LogWriter {

    private static final Logger logger = Logger.getLogger("org.jpedal");

    /** true if messages are written */
    public static boolean isOutput() {
        // Follows the logger's level: output is on while INFO is loggable.
        return logger.isLoggable(Level.INFO);
    }

    public static void writeLog(final String message) {
        logger.info(message);
    }
}
