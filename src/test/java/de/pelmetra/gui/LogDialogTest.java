/*
 * Checks that the log dialog lists exactly the log files that carry the program's own prefix in
 * its log directory under user.home. Files from other rotation numbers and other instances count;
 * files with another prefix do not. The test points user.home at a temporary directory and
 * initialises logging, which creates that directory and the current file. It then adds more files,
 * opens the dialog on the event thread and polls its component tree for buttons that carry a
 * "file" client property. The finally block undoes the JVM-wide changes, so later tests start from
 * the same state.
 */
package de.pelmetra.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Handler;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.pelmetra.util.logging.Logging;

class LogDialogTest {

    @Test
    void logViewListsTheProgramsOwnLogFiles(@TempDir Path home) throws Exception {
        // user.home is a JVM-wide property, so it is restored in finally; without that, later
        // tests would use the temporary directory.
        String oldHome = System.getProperty("user.home");
        Logger root = Logger.getLogger("");
        // Later only handlers missing from this snapshot are removed, so handlers set up by the
        // test runner or by earlier tests stay in place.
        Set<Handler> before = Set.of(root.getHandlers());
        try {
            // the program's logging writes PelmeTra0.0.log into <user.home>/PelmeTraLog
            System.setProperty("user.home", home.toString());
            Logging.initLogging("PelmeTra");
            Path logDir = home.resolve("PelmeTraLog");
            // Same prefix with another rotation index (0.1) and another instance (1.0), so both
            // must be listed; Other0.0.log has a foreign prefix and must not be.
            Files.writeString(logDir.resolve("PelmeTra0.1.log"), "older\n");
            Files.writeString(logDir.resolve("PelmeTra1.0.log"), "second instance\n");
            Files.writeString(logDir.resolve("Other0.0.log"), "not ours\n");

            // The poll below only looks at showing windows, so the test relies on the constructor
            // making the dialog visible.
            SwingUtilities.invokeLater(LogDialog::new);
            Set<String> listed = new TreeSet<>();
            // Up to 100 rounds of 100 ms, about 10 s in all, stopping at the first non-empty
            // result; a list that filled in gradually could therefore be caught incomplete and
            // fail the assertion.
            for (int i = 0; i < 100 && listed.isEmpty(); i++) {
                Thread.sleep(100);
                SwingUtilities.invokeAndWait(() -> {
                    for (Window w : Window.getWindows())
                        if (w instanceof LogDialog && w.isShowing())
                            collectFiles(w, listed);
                });
            }
            assertEquals(Set.of("PelmeTra0.0.log", "PelmeTra0.1.log", "PelmeTra1.0.log"), listed);
        } finally {
            // Done in finally so that a failed assertion leaves no open dialog behind for later
            // tests.
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows())
                    if (w instanceof LogDialog)
                        w.dispose();
            });
            // Closing each handler the logging setup added releases its open log file in the
            // temporary directory.
            for (Handler h : root.getHandlers())
                if (!before.contains(h)) {
                    root.removeHandler(h);
                    h.close();
                }
            System.setProperty("user.home", oldHome);
        }
    }

    /**
     * Depth-first walk that adds the file name of every JButton whose "file" client property is
     * set. Because a JButton is itself a Container, the walk also descends into buttons. The Set
     * drops duplicate names.
     */
    private static void collectFiles(Container c, Set<String> names) {
        for (Component comp : c.getComponents()) {
            if (comp instanceof JButton && ((JButton) comp).getClientProperty("file") != null)
                names.add(((File) ((JButton) comp).getClientProperty("file")).getName());
            if (comp instanceof Container)
                collectFiles((Container) comp, names);
        }
    }
}
