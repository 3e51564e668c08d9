/*
 * Runs the program's real first start in a separate JVM that uses the same Java installation and
 * class path, a temporary home and fresh preference roots. A watcher thread in that JVM writes
 * prefixed report lines to standard output, and the parent reads them back from a file after the
 * process ends. The parent then checks, against those lines and the created directories, the order
 * of dialogs, the state of the main window when the licence dialog appears, and the exit status.
 */
package de.pelmetra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.lizenz.LizenzInfoDialog;
import de.pelmetra.lizenz.LizenzbedingungenDialog;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.swing.VerzeichnisAuswahlPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts PelmeTra as its main does, in a child JVM with a fresh home and fresh preferences, so the
 * first start asks for the data directory. The child closes every dialog the start shows, as a user
 * closing it, and reports what it saw; with no licence the program ends after the licence dialog.
 */
class StartTest {

    /**
     * Marks the child's own lines so other console or log output in the same file is ignored.
     */
    private static final String REPORT = "START-TEST ";

    @Test
    void firstStartShowsMainWindowThenLicenceDialogAndEnds(@TempDir Path tmp) throws Exception {
        Path home = Files.createDirectories(tmp.resolve("home"));
        Path out = tmp.resolve("out.txt");
        List<String> cmd = List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", classPath(), "-Duser.home=" + home, "-Duser.language=de", "-Duser.country=DE",
                "-Djava.util.prefs.userRoot=" + tmp.resolve("prefs"),
                "-Djava.util.prefs.systemRoot=" + tmp.resolve("sysprefs"), Child.class.getName());
        // Standard error is merged into the same file, so exception traces sit next to the report
        // lines in assertion messages.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out.toFile()).start();
        boolean ended = p.waitFor(120, TimeUnit.SECONDS);
        if (!ended)
            p.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
        List<String> report = Files.readAllLines(out).stream().filter(l -> l.startsWith(REPORT))
                                   .map(l -> l.substring(REPORT.length())).collect(Collectors.toList());
        String all = String.join("\n", report);
        // Checked before exitValue, which would throw if the process were still running after the
        // forced stop.
        assertTrue(ended, "the start did not end:\n" + all);
        // System.exit(-1) after the licence dialog
        assertEquals(255, p.exitValue(), all);

        List<String> dialogs = report.stream().filter(l -> l.startsWith("dialog ")).collect(Collectors.toList());
        // The data-directory dialog must come first and the licence dialog last; any dialogs in
        // between are not checked.
        assertEquals("dialog data-directory", dialogs.get(0), all);
        assertEquals("dialog " + LizenzInfoDialog.class.getSimpleName(), dialogs.get(dialogs.size() - 1), all);
        // the terms page ships next to the built program (src/main/dist), not next to test.sh's classes
        File progDir = Utilities.getResourceFile(PelmeTra.class).getParentFile();
        // The terms page is checked only when the HTML file sits next to the class location, so
        // runs from plain compiled classes skip it.
        if (new File(progDir, "PelmeTra-Lizenzbedingungen.html").exists())
            assertTrue(report.contains("terms Platzhalter"), all);

        assertTrue(report.contains("frame visible"), all);
        assertTrue(report.stream().anyMatch(l -> l.startsWith("menu Datei: ") && l.contains("PelmeTra beenden")), all);
        assertTrue(report.stream().anyMatch(l -> l.startsWith("menu Verwaltung: ") && l.contains("Lizenz")), all);
        assertTrue(report.contains("registers loaded"), all);

        // Because user.home points at the temporary home, the data directory and the log directory
        // are expected directly under it.
        Path data = home.resolve("PelmeTra");
        assertTrue(report.contains("data " + data), all);
        for (String dir : new String[] { "Turniere", "AutoSave", "Archiv", "Verwaltung", "PelmeTra-Lizenzen",
                                         "Movements/Paar", "Movements/Individual", "Movements/Team",
                                         "Movements/Club-Team" })
            assertTrue(Files.isDirectory(data.resolve(dir)), dir);
        assertTrue(Files.isDirectory(home.resolve("PelmeTraLog")));
    }

    // the test's classpath, also when the launcher keeps it in its own class loader
    private static String classPath() throws Exception {
        // A LinkedHashSet keeps the first-seen order and drops entries that appear both in a
        // loader's URLs and in java.class.path. Paths.get(u.toURI()) expects file URLs.
        Set<String> cp = new LinkedHashSet<>();
        for (ClassLoader l = StartTest.class.getClassLoader(); l != null; l = l.getParent())
            if (l instanceof URLClassLoader)
                for (URL u : ((URLClassLoader) l).getURLs())
                    cp.add(Paths.get(u.toURI()).toString());
        for (String e : System.getProperty("java.class.path").split(File.pathSeparator))
            cp.add(e);
        return String.join(File.pathSeparator, cp);
    }

    /** The child: PelmeTra.main with a watcher that reports and closes each dialog. */
    public static class Child {

        public static void main(String[] args) throws Exception {
            // The watcher is a daemon, so it does not keep the JVM alive once the program ends or
            // calls System.exit.
            Thread watcher = new Thread(Child::watch, "StartTest-Watcher");
            watcher.setDaemon(true);
            watcher.start();
            PelmeTra.main(args);
        }

        private static void watch() {
            // handled.add returns false for a dialog that was seen before, so each dialog is
            // reported and closed once, even if it stays showing past the next poll.
            Set<Window> handled = new HashSet<>();
            try {
                while (true) {
                    Thread.sleep(300);
                    // The window scan and the dialog handling run on the event dispatch thread,
                    // because they read and change Swing components. The watcher waits for each
                    // pass before sleeping again.
                    SwingUtilities.invokeAndWait(() -> {
                        for (Window w : Window.getWindows())
                            if (w instanceof Dialog && w.isShowing() && handled.add(w))
                                handle((Dialog) w);
                    });
                }
            }
            catch (Exception e) {
                // An exception, for example an interrupt, ends the polling loop. It is reported so
                // the parent's assertion messages show it.
                report("watcher " + e);
            }
        }

        private static void handle(Dialog d) {
            // The data-directory dialog is recognised by the directory panel it contains rather
            // than by its class.
            if (find(d, VerzeichnisAuswahlPanel.class) != null)
                report("dialog data-directory");
            else
                report("dialog " + d.getClass().getSimpleName());
            if (d instanceof LizenzbedingungenDialog) {
                JEditorPane pane = find(d, JEditorPane.class);
                if (pane != null && pane.getText().contains("Platzhalter"))
                    report("terms Platzhalter");
            }
            // The licence dialog is the point at which the main window, its menus, the loaded
            // registers and the base directory are sampled.
            if (d instanceof LizenzInfoDialog) {
                if (PelmeTra.getFrame() != null && PelmeTra.getFrame().isShowing())
                    report("frame visible");
                for (Component c : PelmeTra.getFrame().getJMenuBar().getComponents())
                    if (c instanceof JMenu) {
                        List<String> items = new ArrayList<>();
                        for (Component i : ((JMenu) c).getMenuComponents())
                            if (i instanceof JMenuItem)
                                items.add(((JMenuItem) i).getText());
                        report("menu " + ((JMenu) c).getText() + ": " + String.join("|", items));
                    }
                if (PelmeTra.getDefaultVerbandskartei() != null && PelmeTra.getDefaultSpielerkartei() != null
                 && PelmeTra.getDefaultMitgliederkartei() != null)
                    report("registers loaded");
                report("data " + PelmeTra.getBaseDir());
            }
            // as the user closing the window
            d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
        }

        /**
         * Depth-first search that returns the component itself if it matches, otherwise the first
         * match among its descendants in component order, or null.
         */
        private static <T> T find(Component c, Class<T> type) {
            if (type.isInstance(c))
                return type.cast(c);
            if (c instanceof Container)
                for (Component child : ((Container) c).getComponents()) {
                    T t = find(child, type);
                    if (t != null)
                        return t;
                }
            return null;
        }

        private static void report(String line) {
            // Each line is flushed at once so it reaches the output file even if the program exits
            // right after.
            System.out.println(REPORT + line);
            System.out.flush();
        }
    }
}
