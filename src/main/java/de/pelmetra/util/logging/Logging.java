package de.pelmetra.util.logging;

import java.io.File;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Utility class for logging.
 */
public class Logging {
    private Logging() {
    }

    /**
     * Name of the base logger for all {@code de.pelmetra} classes.
     */
    public static final String LOG = "de.pelmetra";

    /**
     * Name of the sub-Logger for
     *  {@link de.pelmetra.util.preferences.XMLPreferencesFactory}.
     */
    public static final String PREFERENCES = LOG + ".Preferences";

    /**
     * Name of the sub-Logger for
     *  {@link de.pelmetra.util.print.HTMLPrintable}.
     */
    public static final String PRINTING = LOG + ".Printing";

    /**
     * Name of the sub-Logger for XML-related classes.
     */
    public static final String XML = LOG + ".XML";

    /**
     * Name of the sub-Logger for other utility classes.
     */
    public static final String UTILITIES = LOG + ".Utilities";

    /**
     * Returns the sub-Logger with the specified base path and name.
     * @param basePath base name of logger
     * @param name name of sub-logger
     * @return the sub-logger
     */
    public static Logger getSubLogger(String basePath, String name) {
        // Assertions run only with -ea; without them an empty name yields a logger named with a
        // trailing dot after basePath.
        assert !name.isEmpty();
        return Logger.getLogger(basePath + "." + name);
    }

    /**
     * Returns the directory in which the log files are stored.
     * @return directory in which the log files are stored
     */
    public static File getLogDir() {
        return logDir;
    }

    /**
     * The directory in which ALL log files are stored.
     */
    private static File logDir;

    /**
     * Adds handlers to the root logger which log to the console and to a
     * rotating set of files.
     * @param applName application name (used for directories, filenames, etc.)
     */
    public static void initLogging(final String applName) {
        try {
            // Same directory as the "%h/" prefix in the FileHandler pattern below, since %h
            // expands to user.home.
            logDir = new File(System.getProperty("user.home") + "/" + applName + "Log");
            // FileHandler does not create missing directories, so the directory has to exist
            // before the handler is built.
            if (!logDir.exists()) {
                logDir.mkdir();
            }
            // %u is a unique number used when the file is locked by another process and %g is the
            // rotation generation: up to 10 files of about 500000 bytes each, appended to rather
            // than truncated.
            FileHandler fileHandler = new FileHandler("%h/" + applName + "Log/" + applName + "%u.%g.log",
                    500000, 10, true);
            final PelmeTraFormatter formatter = new PelmeTraFormatter();
            fileHandler.setFormatter(formatter);
            fileHandler.setLevel(Level.ALL);
            ConsoleHandler consoleHandler = new ConsoleHandler();
            consoleHandler.setLevel(Level.ALL);
            // The root logger is named "", so every logger, including those under LOG, passes its
            // records to these two handlers.
            Logger rootLogger = Logger.getLogger("");
            rootLogger.addHandler(fileHandler);
            rootLogger.addHandler(consoleHandler);
        } catch (Exception e) {
            // The failure is reported on standard error, as no handler may be there to log it. With
            // assertions enabled it raises AssertionError; otherwise handlers added before the
            // failure remain and the rest are skipped.
            System.err.println("Logging setup failed: " + e);
            assert false : e.toString();
        }

    }
}
