package de.pelmetra.turnier;

import de.pelmetra.PelmeTra;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.concurrent.WatchThread;
import de.pelmetra.util.generation.FileCodeWriter;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.xml.turnier.TurnierXMLFactory;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Verwalter für die automatische Zwischenspeicherung der Turniere.
 * Ein Timer-Thread gibt in periodischen Abständen die Sicherung frei;
 * geänderte Turniere werden dann über den AWT-Eventthread in einem
 * eigenen Thread gesichert.
 *
 */
public final class AutoSaveManager {

    private static Logger getLogger() {
        return PelmeTraLogging.getTurnierManagerLogger();
    }

    private final AutoSaveTimerThread timerThread;

    private int autoSaveInterval;
    private volatile boolean autoSaveEnabled;
    /**
     * autoSaveReady is set by the timer thread once the interval has elapsed. autoSaveQueued
     * blocks further saves until the running save has finished.
     */
    private volatile boolean autoSaveReady;
    private volatile boolean autoSaveQueued;

    /**
     * fasst alle Turniere zusammen, die seit letzter Sicherung verändert wurden
     */
    private final Set<Turnier> autoSaveDirty = Collections.synchronizedSet(new HashSet<>());

    public AutoSaveManager() {
        // The interval is set before the timer starts, so its first sleep already uses the stored
        // preference.
        setAutoSaveInterval(PelmeTraPreferences.getAutoSaveInterval());
        timerThread = new AutoSaveTimerThread();
        timerThread.start();
        setAutoSaveEnabled(PelmeTraPreferences.isAutoSaveEnabled());
    }

    public boolean isAutoSaveEnabled() {
        return autoSaveEnabled;
    }

    public void setAutoSaveEnabled(boolean value) {
        if (autoSaveEnabled != value) {
            autoSaveEnabled = value;
            if (autoSaveEnabled) {
                getLogger().log(Level.INFO, "AutoSave interval: " + autoSaveInterval + " seconds");
            } else {
                getLogger().log(Level.WARNING, "AutoSave switched off. No automatic backup!");
            }
        }
    }

    public void setAutoSaveInterval(int autoSaveInterval) {
        if (autoSaveInterval != this.autoSaveInterval) {
            this.autoSaveInterval = autoSaveInterval;
            if (autoSaveEnabled) {
                getLogger().log(Level.INFO, "AutoSave interval: " + autoSaveInterval + " seconds");
            }
        }
    }

    /**
     * Wird von den Turnieren/Gruppen aufgerufen, wenn sie geändert
     * worden sind.
     *
     * @param turnier das zu sichernde Turnier
     * @param forcedIfDirty true, wenn das Turnier sofort gespeichert werden soll,
     *                falls es in der Menge der zu sichernden Turniere ist
     */
    public void autoSave(Turnier turnier, boolean forcedIfDirty) {
        // While a save is queued, calls are ignored and the tournament is not marked dirty. A
        // forced save runs later on the event thread and only if the tournament is still dirty and
        // nothing is queued. Before the interval has elapsed, only tournaments known to the
        // tournament manager are remembered as dirty.
        if (!autoSaveQueued) {
            if (forcedIfDirty) {
                SwingUtilities.invokeLater(() -> {
                    if (!autoSaveQueued && autoSaveDirty.contains(turnier)) {
                        autoSave(turnier);
                    }
                });
            } else if (autoSaveReady) {
                autoSave(turnier);
            } else if (PelmeTra.getTurnierManager().getTurniere().contains(turnier)) {
                autoSaveDirty.add(turnier);
            }
        }
    }

    private void autoSave(final Turnier turnier) {
        // Im ReadOnlyMode wird nicht gespeichert
        if (!PelmeTra.isReadOnlyMode(true)) {
            if (autoSaveEnabled) {
                timerThread.interrupt();
                // Set before posting, so that calls arriving in the meantime are ignored. If the
                // save is suppressed, it is reset so that later changes can trigger a save again.
                autoSaveQueued = true;
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        if (WatchThread.isInstanceActive()) {
                            getLogger().finer("Automatic backup suppressed.");
                            autoSaveQueued = false;
                        } else {
                            Thread autoSaveThread = new AutoSaveThread(turnier);
                            autoSaveThread.start();
                        }
                    }
                });
            }
        }
    }

    /**
     * Führe die Sicherung unmittelbar durch.
     *
     * @param turnier zu sicherndes Turnier
     */
    private void performAutoSave(Turnier turnier) {
        // The file name comes from toString (name, place, date), so tournaments that agree in
        // these share one autosave file.
        String fileName = getAutoSaveFileName(turnier);
        File file = new File(PelmeTra.getAutoSaveDir(), fileName);
        FileCodeWriter fcw = new FileCodeWriter(file);
        fcw.setBackupCopy(true);
        XMLCodeGenerator cg = new XMLCodeGenerator(fcw);
        TurnierXMLFactory.writeXML(cg, turnier);
        cg.done();
        try {
            // On an IOException only a log entry is written, and the recovery manager is not told
            // about the file.
            fcw.writeFile();
            PelmeTra.getRecoveryManager().lastSavedFile(turnier, file);
            getLogger().info("Automatic backup: " + file.getAbsolutePath());
        } catch (IOException ex) {
            getLogger().log(Level.SEVERE, "Error at automatic backup: " + file.getAbsolutePath(), ex);
        }
    }

    /**
     * Erzeugt einen Dateinamen für ein Turnier.
     *
     * @param turnier zu speicherndes Turnier
     * @return Dateiname
     */
    private String getAutoSaveFileName(Turnier turnier) {
        return Utilities.convertToFileName(turnier.toString()) + " (Autosave).r7t";
    }

    /**
     * Entfernt ein Turnier aus der Memory-Liste der bearbeiteten Turniere.
     *
     * @param turnier betroffenes Turnier
     */
    void removeTurnier(Turnier turnier) {
        autoSaveDirty.remove(turnier);
    }

    /**
     * Timer-Thread, der nach Ablauf des Intervalls die Sicherung freigibt.
     *
     */
    private class AutoSaveTimerThread extends Thread {

        public AutoSaveTimerThread() {
            setPriority(MIN_PRIORITY);
            setName("AutoSaveTimerThread");
            setDaemon(true);
        }

        @Override
        public void run() {
            // The interval is reread every cycle, so a change takes effect after the current
            // sleep. Example: 300 seconds sleeps 300000 ms, then saving is allowed only if
            // autosave is enabled.
            autoSaveReady = false;
            for (;;) {
                try {
                    Thread.sleep(1000L * autoSaveInterval);
                    autoSaveReady = autoSaveEnabled;
                } catch (InterruptedException ex) {
                    // Timer zurückgesetzt, neues Intervall beginnen
                }
            }
        }
    }

    /**
     * Thread, der die Sicherung im AWT-Eventthread ausführt
     * und anschließend den Timer zurücksetzt.
     */
    private class AutoSaveThread extends Thread {

        private final Turnier turnier;

        public AutoSaveThread(Turnier turnier) {
            setName("AutoSaveThread " + turnier.toString());
            this.turnier = turnier;
        }

        @Override
        public void run() {
            // Warte bis das Programm wieder bereit ist
            synchronized (PelmeTra.class) {
                // Setze das Programm auf Warte-Modus
                boolean busyFlag = ApplicationFrame.showBusy();
                try {
                    SwingUtilities.invokeAndWait(new Runnable() {
                        @Override
                        public void run() {
                            performAutoSave(turnier);
                        }
                    });
                } catch (Exception e) {
                    getLogger().log(Level.INFO, "Exception at automatic backup: ", e);
                } finally {
                    // Runs in every outcome, so one failed save never leaves the manager blocked.
                    // The tournament counts as saved even after an error, and idle is restored
                    // only if busy was actually set.
                    autoSaveDirty.remove(turnier);
                    timerThread.interrupt();
                    autoSaveReady = false;
                    autoSaveQueued = false;
                    if (busyFlag) {
                        ApplicationFrame.showIdle();
                    }
                }
            }
        }
    }

}
