/*
 * Starts the program and then serves as its static hub. A launcher thread reads the
 * program-directory properties, picks the environment, and sets up logging and preferences. It
 * then passes this object to a single-instance handler; the SingleInstance callback run
 * initializes on its first call. Initialization settles a writable data directory, creates
 * folders, and starts three chained background loaders for the registers. It also builds the
 * managers and shows the main window. The rest of run moves to the Swing event thread, waits for
 * the launcher thread to end, checks the licence, and opens files or an event named on the command
 * line. Directories, managers, properties and the window live in static fields returned by the
 * accessors, and several stay null until init has run; prepareExit closes tournaments, stores
 * window geometry, drops recovery data and marks old files for deletion before the JVM exits.
 */
package de.pelmetra;

import com.formdev.flatlaf.FlatLightLaf;

import de.pelmetra.ausfallsicherung.RecoveryManager;
import de.pelmetra.gui.PelmeTraFrame;
import de.pelmetra.gui.UIProperties;
import de.pelmetra.gui.laf.Styler;
import de.pelmetra.i18n.Licence;
import de.pelmetra.i18n.Messages;
import de.pelmetra.i18n.Players;
import de.pelmetra.i18n.Terms;
import de.pelmetra.lizenz.Lizenz;
import de.pelmetra.lizenz.LizenzException;
import de.pelmetra.locale.Laendereinstellung;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.masterpunkte.Masterpunktsystem;
import de.pelmetra.preferences.BridgePhonePreferences;
import de.pelmetra.preferences.BridgeScorerPreferences;
import de.pelmetra.preferences.BridgematePreferences;
import de.pelmetra.preferences.FrameSettings;
import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.preferences.TabScorePreferences;
import de.pelmetra.preferences.UIPreferences;
import de.pelmetra.rating.RatingManager;
import de.pelmetra.turnier.AutoSaveManager;
import de.pelmetra.turnier.DoubleDummySolveThread;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.TurnierManager;
import de.pelmetra.util.FixedKeyboardFocusManager;
import de.pelmetra.util.PelmeTraUtilities;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.Version;
import de.pelmetra.util.VersionManager;
import de.pelmetra.util.concurrent.SingleInstance;
import de.pelmetra.util.concurrent.SingleInstanceHandler;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.i18n.Util;
import de.pelmetra.util.preferences.XMLPreferencesFactory;
import de.pelmetra.util.sound.Sound;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.VerzeichnisAuswahlPanel;
import de.pelmetra.verwaltung.Mitgliederkartei;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.verwaltung.Spielerkartei;
import de.pelmetra.verwaltung.Verbandskartei;
import de.pelmetra.xml.verwaltung.MitgliederkarteiXMLFactory;
import de.pelmetra.xml.verwaltung.SpielerkarteiXMLFactory;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Properties;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.xml.sax.SAXException;

/**
 * Apart from the SingleInstance callback and the private init helpers, every member is static, so
 * callers reach the program's shared state without an instance.
 */
public class PelmeTra implements SingleInstance {

    /*****************************************************
     ***** Konstanten
     *****************************************************/

    // Umgebung, in der PelmeTra laeuft
    public static enum Environment {
        /**
         * Set once by initEnvironment from the platform and from the presence of an ini file next
         * to the program; getEnvironment returns null before that.
         */
        WINDOWS,
        WINDOWS_PORTABLE,
        MAC
    }

    // Version von PelmeTra
    public static final Version VERSION = new Version("3.6.0.1");
    /**
     * Only appears in the start entry that init writes to the log.
     */
    public static final String VERSIONSDATUM = "20250602";
    public static final String UPDATEREFERENZDATUM = "20250531";
    /**
     * init compares this constant against the value stored in the preferences with
     * String.compareTo, which orders equal-length digit strings numerically; when the constant is
     * greater, the licence conditions are shown and the stored value is updated.
     */
    public static final String LIZENZBEDINGUNGSDATUM = "20230220";

    // Programmname
    public static final String NAME = "PelmeTra " + VERSION;

    // Verschiedenes
    public static final String NEWLINE = "\n";
    public static final String EMPTY = "";
    /**
     * handleArgsBOSEvent uses BLANK to rejoin command-line arguments that a path containing spaces
     * was split into.
     */
    public static final String BLANK = " ";
    public static final String COLON = ":";
    public static final String COMMA = ",";


    /*****************************************************
     ***** Statische Variablen
     *****************************************************/

    // Hilfsvariablen fuer den Programmstart
    private static ThreadGroup pelmeTraThreadGroup;
    /**
     * The launcher thread started by main; waitForInit joins it, so its end marks that init has
     * finished and that frame and the managers are set.
     */
    private static Thread pelmeTraMainThread;
    /**
     * Each loader thread field is cleared by the matching getter once it has joined the thread;
     * while it is set, the getters compare it with the current thread so that a loader never joins
     * itself.
     */
    private static Thread pelmeTraInitSpielerkarteiThread;
    private static Thread pelmeTraInitMitgliederkarteiThread;
    private static Thread pelmeTraInitVerbandskarteiThread;

    // In diesem Verzeichnis befinden sich die Daten und die Log-Dateien des Programms
    private static File baseDir;

    // In diesem Verzeichnis befindet sich das Programm
    private static File progDir;

    // Dieses Verzeichnis enthaelt andere Programm, die von diesem hier aufgerufen werden
    private static File externalsDir;

    // Dieses Verzeichnis enthaelt die Hilfsdokumente
    private static File helpDir;

    // Hier liegen die automatischen Sicherungen
    private static File autoSaveDir;

    // Hier liegen Turnierdateien
    private static File turniereDir;

    // Hier liegen Archivdateien
    private static File archivDir;

    // Hier liegen die Spieler- und Mitgliederkartei sowie weitere Auswahllisten
    private static File verwaltungDir;

    // Hier liegen die Bridgemate-Dateien
    private static File bridgemateDir;

    // Hier liegen die BridgeScorer-Dateien
    private static File bridgeScorerDir;

    // Hier liegen die TabScore-Dateien
    private static File tabScoreDir;

    // Hier liegen die BridgePhone-Dateien
    private static File bridgePhoneDir;

    // Hier liegen die Lizenzen
    private static File lizenzenDir;

    // Hier liegen die vom Benutzer installierten Setprofile, MP-Skalen, etc.
    private static File movementDir;

    // Hier liegen die installierten Setprofile, MP-Skalen, etc.
    private static File instMovementDir;

    // Hier liegen die Rating-Dateien
    private static File ratingDir;

    // Hier liegen HTML-Dokumente, die der Benutzer von hier manuell oeffnen will
    private static File htmlDir;

    // Hier liegen Excel-Dokumente, die der Benutzer von hier manuell oeffnen will
    private static File excelDir;

    // Hier liegen PBN-Dateien
    private static File pbnDir;

    // Hier liegen BridgeWebs-Sitzungsdateien
    private static File bridgewebsDir;

    // Hier liegen Online-Exporte im JSON-Format
    private static File jsonDir;
    
    // Fenster, in dem das Programm angezeigt wird
    private static PelmeTraFrame frame;

    // Turnier-Manager
    private static TurnierManager turnierManager;

    // Turnier-Autosave-Manager
    private static AutoSaveManager autoSaveManager;

    // Ausfallsicherungsmanager
    private static RecoveryManager recoveryManager;

    // Ratingmanager
    private static RatingManager<?> ratingManager;

    // Standard-Spielerkartei
    private static Spielerkartei defaultSpielerkartei;

    // Standard-Mitgliederkartei
    private static Mitgliederkartei defaultMitgliederkartei;

    // Standard-Verbandskartei
    private static Verbandskartei defaultVerbandskartei;

    // Ländereinstellung
    private static Laendereinstellung laendereinstellung;

    // Letzte verbundene BOS-Veranstaltung
    private static File bosEvent;

    // Properties
    private static Properties properties;

    // Ausführungsumgebung
    private static Environment environment;

    // In der PelmeTra-Statuszeile angezeigte Meldungen
    private static final List<PelmeTraMessage> messages = new ArrayList<PelmeTraMessage>();


    /*****************************************************
     ***** Logger, Umgebung und Meldungen
     *****************************************************/

    // Zugriff auf den Logger zur Ausgabe von Exceptions
    private static Logger getLogger() {
        return PelmeTraLogging.getLogger();
    }

    // Abfrage der Ausfuehrungsumgebung
    public static Environment getEnvironment() {
        return environment;
    }
    
    // Verwaltung der Meldungen fuer die Statuszeile
    public static List<PelmeTraMessage> getMessages() {
        // The copy is taken under the list's own lock, so callers can iterate it while other
        // threads add or remove messages.
        synchronized (messages) {
            return new ArrayList<PelmeTraMessage>(messages);
        }
    }

    public static void addMessage(PelmeTraMessage message) {
        synchronized (messages) {
            // Duplicates by equals are ignored and cause no status-line refresh.
            if (messages.contains(message))
                return;

            messages.add(message);
            // Sorting after each insertion keeps the list in natural order, and removal preserves
            // that order, so getMessages hands out a sorted copy.
            Collections.sort(messages);
        }

        // The refresh runs outside the synchronized block, so the status-line update does not hold
        // the lock that other threads need to add or remove messages.
        updateMessage();
    }

    public static void removeMessage(PelmeTraMessage message) {
        synchronized (messages) {
            // Only an actual removal triggers a refresh; removing an absent message does nothing.
            if (!messages.remove(message))
                return;
        }

        updateMessage();
    }



    /*****************************************************
     ***** Dateiverzeichnisse abfragen
     *****************************************************/

    // Dieses Verzeichnis enthaelt die Daten des Programms
    public static File getBaseDir() {
        return baseDir;
    }

    // Dieses Verzeichnis enthaelt das Programm und dessen Ressourcen
    public static File getProgDir() {
        return progDir;
    }

    // Dieses Verzeichnis enthaelt evtl. die ausfuehrbare Programmdatei
    public static File getProgExeDir() {
        // Returns the parent directory only when PelmeTra.exe is missing from progDir but present
        // one level up, e.g. progDir .../app/lib with .../app/PelmeTra.exe gives .../app; if both
        // or neither exist, progDir is returned.
        String progFileName = "PelmeTra.exe";
        if (!new File(progDir, progFileName).exists()
         && new File(progDir.getParentFile(), progFileName).exists())
            return progDir.getParentFile();
        else
            return progDir;
    }

    // Dieses Verzeichnis enthaelt andere Programm, die von diesem hier aufgerufen werden
    public static File getExternalsDir() {
        return externalsDir;
    }

    // Dieses Verzeichnis enthaelt die Hilfsdokumente
    public static File getHelpDir() {
        return helpDir;
    }

    // Hier liegen die automatischen Sicherungen
    public static File getAutoSaveDir() {
        return autoSaveDir;
    }

    // Hier liegen Turnierdateien
    public static File getTurniereDir() {
        return turniereDir;
    }

    // Hier liegen Archivdateien
    public static File getArchivDir() {
        return archivDir;
    }

    // Hier liegen die Spieler- und Mitgliederkartei sowie weitere Auswahllisten
    public static File getVerwaltungDir() {
        return verwaltungDir;
    }

    // Hier liegen die Lizenzen
    public static File getLizenzenDir() {
        return lizenzenDir;
    }

    // Hier liegen die vom Benutzer installierten Setprofile, MP-Skalen, etc.
    public static File getMovementDir() {
        return movementDir;
    }

    // Hier liegen die installierten Setprofile, MP-Skalen, etc.
    public static File getInstMovementDir() {
        return instMovementDir;
    }

    // Hier liegen die Rating-Dateien
    public static File getRatingDir() {
        // Created on first request under baseDir and cached afterwards; the device directories
        // below follow the same pattern, and cleanUp only visits those whose field is non-null,
        // i.e. that were requested during this run.
        return ratingDir != null ? ratingDir
                : (ratingDir = Utilities.mkDir(baseDir, "Rating"));
    }

    // Hier liegen die Bridgemate-Dateien
    public static File getBridgemateDir() {
        return (bridgemateDir != null) ? bridgemateDir
                : (bridgemateDir = Utilities.mkDir(baseDir, "Bridgemate"));
    }

    // Hier liegen die BridgeScorer-Dateien
    public static File getBridgeScorerDir() {
        return (bridgeScorerDir != null) ? bridgeScorerDir
                : (bridgeScorerDir = Utilities.mkDir(baseDir, "BridgeScorer"));
    }

    // Hier liegen die TabScore-Dateien
    public static File getTabScoreDir() {
        return (tabScoreDir != null) ? tabScoreDir
                : (tabScoreDir = Utilities.mkDir(baseDir, "TabScore"));
    }

    // Hier liegen die BridgePhone-Dateien
    public static File getBridgePhoneDir() {
        return (bridgePhoneDir != null) ? bridgePhoneDir
                : (bridgePhoneDir = Utilities.mkDir(baseDir, "BridgePhone"));
    }

    // Hier liegen HTML-Dokumente, die der Benutzer manuell oeffnen will
    public static File getHTMLDir() {
        return htmlDir != null ? htmlDir
            : (htmlDir = Utilities.mkDir(baseDir, "HTML"));
    }

    // Hier liegen Excel-Dokumente, die der Benutzer manuell oeffnen will
    public static File getExcelDir() {
        return excelDir != null ? excelDir
            : (excelDir = Utilities.mkDir(baseDir, "XLS"));
    }

    // Hier liegen PBN-Dateien
    public static File getPBNDir() {
        return pbnDir != null ? pbnDir
            : (pbnDir = Utilities.mkDir(baseDir, "PBN"));
    }

    // Hier liegen BridgeWebs-Sitzungsdateien
    public static File getBridgewebsDir() {
        return bridgewebsDir != null ? bridgewebsDir
            : (bridgewebsDir = Utilities.mkDir(baseDir, "BridgeWebs"));
    }

    // Hier liegen Online-Exporte im JSON-Format
    public static File getJSONDir() {
        return jsonDir != null ? jsonDir
            : (jsonDir = Utilities.mkDir(baseDir, "JSON"));
    }

    // direkter Zugriff auf die PelmeTra-Properties
    public static String getProperty(String property) {
        // Looks only at the map filled by initProperties and initUserProperties; this lookup never
        // reads System.getProperty, even for keys that were also exported there.
        return getProperty(property, null);
    }

    public static String getProperty(String property, String defaultValue) {
        // properties is null until initProperties has run, so this lookup must not be reached
        // before the launcher thread in main has called it.
        String value = properties.getProperty(property);
        if (value != null)
            return value;
        else
            return defaultValue;

    }

    public static boolean getBoolProperty(String property, boolean defaultValue) {
        // Boolean.parseBoolean yields true only for "true" in any letter case; any other present
        // value such as "yes" or "1" gives false rather than defaultValue.
        String value = getProperty(property);
        if (value != null)
            return Boolean.parseBoolean(value);
        else
            return defaultValue;
    }

    public static int getIntProperty(String property, int defaultValue) {
        try {
            // A missing key makes getProperty return null, and Integer.parseInt(null) throws
            // NumberFormatException just like a malformed value such as " 12" or "12.5", so all
            // three fall back to defaultValue.
            return Integer.parseInt(getProperty(property));
        }
        catch(NumberFormatException e) { }

        return defaultValue;
    }



    /*****************************************************
     ***** Allgemeine Infrastruktur von PelmeTra abfragen
     *****************************************************/

    // Abfrage des PelmeTra-Fensters
    public static PelmeTraFrame getFrame() {
        return frame;
    }

    // Abfrage der PelmeTra-Turnierverwaltung
    public static TurnierManager getTurnierManager() {
        return turnierManager;
    }

    // Abfrage des PelmeTra-Autosave-Managers
    public static AutoSaveManager getAutoSaveManager() {
        return autoSaveManager;
    }

    // Abfrage des PelmeTra-Ausfallsicherungsmanagers
    public static RecoveryManager getRecoveryManager() {
        return recoveryManager;
    }

    // Abfrage des PelmeTra-Ratingmanagers
    public static RatingManager<?> getRatingManager() {
        return ratingManager;
    }

    // Abfrage der Standard-Spielerkartei
    public static Spielerkartei getDefaultSpielerkartei() {
        // Returns the register once its loader thread has stored it; the loader thread itself gets
        // a fresh empty register instead, because joining itself would block forever.
        if (defaultSpielerkartei != null)
            return defaultSpielerkartei;

        else if (Thread.currentThread() == pelmeTraInitSpielerkarteiThread)
            return new Spielerkartei();

        else {
            // Any other thread blocks until the loader has finished; showIdle is called afterwards
            // only if showBusy reported that it switched the busy indicator on.
            boolean busy = ApplicationFrame.showBusy();

            try {
                pelmeTraInitSpielerkarteiThread.join();
                // The loader assigns a register on both its success and its failure path, so after
                // this join later calls normally return at the first test.
                pelmeTraInitSpielerkarteiThread = null;
            }
            catch(Exception e) {
                // An interrupted join is reported as an error, and the current value, which may
                // still be null, is returned.
                showError(Players.ERROR_FEDERATION_REGISTER(), e);
            }
            finally {
                if (busy) ApplicationFrame.showIdle();
            }

            return defaultSpielerkartei;
        }
    }

    // Abfrage der Standard-Mitgliederkartei
    public static Mitgliederkartei getDefaultMitgliederkartei() {
        if (defaultMitgliederkartei != null)
            return defaultMitgliederkartei;

        else if (Thread.currentThread() == pelmeTraInitMitgliederkarteiThread) {
            // Unlike the player register, a self-call here is treated as a programming error; with
            // assertions disabled an empty register is returned instead of a deadlock.
            assert false;
            return new Mitgliederkartei();
        }
        else {
            boolean busy = ApplicationFrame.showBusy();

            try {
                // The member loader first waits for the player loader, so this join also covers
                // the time of that earlier load.
                pelmeTraInitMitgliederkarteiThread.join();
                pelmeTraInitMitgliederkarteiThread = null;
            }
            catch(Exception e) {
                showError(Players.ERROR_MEMBER_REGISTER(), e);
            }
            finally {
                if (busy) ApplicationFrame.showIdle();
            }

            return defaultMitgliederkartei;
        }
    }

    // Abfrage der Standard-Verbandskartei
    public static Verbandskartei getDefaultVerbandskartei() {
        if (defaultVerbandskartei != null)
            return defaultVerbandskartei;

        else if (Thread.currentThread() == pelmeTraInitVerbandskarteiThread) {
            // With assertions off, the federation loader calling this getter gets an empty
            // register rather than joining itself.
            assert false;
            return new Verbandskartei();
        }
        else {
            boolean busy = ApplicationFrame.showBusy();

            try {
                // The federation loader is first in the chain and waits on nothing, so this join
                // covers only its own load.
                pelmeTraInitVerbandskarteiThread.join();
                pelmeTraInitVerbandskarteiThread = null;
            }
            catch(Exception e) {
                showError(Players.ERROR_PLAYER_REGISTER(), e);
            }
            finally {
                if (busy) ApplicationFrame.showIdle();
            }

            return defaultVerbandskartei;
        }
    }

    // Ist die Verbandskartei in Benutzung?
    public static boolean getVerbandskarteiEnabled() {
        // Returns false only once the federation register is loaded and empty; while it is still
        // loading (null) the register counts as in use, and the loader calls updateMenu when it
        // finds it empty.
        if (defaultVerbandskartei != null && defaultVerbandskartei.getSpieler().isEmpty())
        	return false;
        else
        	return true;
    }

    // Abfrage der Landereinstellungen
    public static Laendereinstellung getLaendereinstellung() {
        return laendereinstellung;
    }

    // Abfrage des Masterpunktsystems
    public static Optional<Masterpunktsystem> getMasterpunktsystem() {
        // Empty when master points are switched off in the UI preferences or when the country
        // settings have no system; laendereinstellung is dereferenced whenever the option is on,
        // so it must already be set by init.
        return UIPreferences.getMasterpunktEnabled()
                ? Optional.ofNullable(laendereinstellung.getMasterpunktsystem())
                : Optional.empty();
    }

    public static File getBOSEvent() {
        return bosEvent;
    }

    /**
     * Setzen einer neuen BOS-Veranstaltung.
     * 
     * @param file  Verzeichnis der Veranstaltung
     */
    public static void setBOSEvent(File file) {
        bosEvent = file;
        // file must not be null, because its absolute path is logged.
        getLogger().info("Set BOS event: " + file.getAbsolutePath());
    }



    /*****************************************************
     ***** Allgemeine Infrastruktur der PelmeTra GUI steuern
     *****************************************************/

    // Titel des Fensters aktualisieren (Programmname, Lizenznehmer, ggf. Test-/Demoversion)
    public static void showTitle() {
        StringBuilder title = new StringBuilder(PelmeTra.NAME);
        title.append(" *** ");
        title.append(Lizenz.getLizenznehmer());
        // Test and demo licences get a marker appended after the licensee; when both flags are
        // set, the test text wins because the ternary checks isTestversion first.
        if (Lizenz.isTestversion() || Lizenz.isDemoversion()) {
            title.append(String.format(" *** %s *** www.scoring-software.example",
                                       Lizenz.isTestversion() ? Licence.TEST_VERSION()
                                                              : Licence.DEMO_VERSION()));
        }
        // frame is only assigned in init, so the title can only be shown after initialization.
        frame.setTitle(title.toString());
    }

    // Menue des Hauptfensters aktualisieren
    public static void updateMenu() {
        ApplicationFrame.updateMenu();
    }

    // in der Statuszeile angezeigte Meldung aktualisieren
    public static void updateMessage() {
        ApplicationFrame.updateMessage();
    }

    // Automatische Sicherung des Turniers anstossen
    public static void signalAutoSaveEvent(Turnier turnier) {
        // autoSaveManager is created in init; this call depends on that having happened.
        autoSaveManager.autoSave(turnier, false);
    }

    // Fehlermeldung ohne weiteren Text anzeigen
    public static void showError(Throwable t) {
        // All dialog helpers delegate to static ApplicationFrame methods rather than using frame
        // directly.
        ApplicationFrame.showError(t);
    }

    // Fehlermeldung mit uebergebenem Text anzeigen
    public static void showError(String message) {
        ApplicationFrame.showError(message);
    }

    // Fehlermeldung mit uebergebenem Text anzeigen. Technische Details als Throwable
    public static void showError(String message, Throwable throwable) {
        ApplicationFrame.showError(message, throwable);
    }

    // Fehlermeldung mit uebergebenem Text anzeigen. Technische Details als String
    public static void showError(String message, String detail) {
        ApplicationFrame.showError(message, detail);
    }

    // Meldungsteile in einer Zeile zusammenfassen, z.B. "Bitte geben Sie eine Nummer ein: Turnier"
    public static String oneLine(String... parts) {
        // Joins the parts with ": ", e.g. oneLine("Number missing", "Tournament") gives "Number
        // missing: Tournament", and a single part is returned unchanged.
        return String.join(": ", parts);
    }

    // Infomeldung anzeigen
    public static void showInfo(String message) {
        ApplicationFrame.showInfo(message);
    }

    // Infomeldung mit uebergebenem Titel anzeigen
    public static void showInfo(String message, String title) {
        ApplicationFrame.showInfo(message, title);
    }

    // Automatisch schliessende Meldung anzeigen
    public static void showAutoCloseInfo(String message) {
        ApplicationFrame.showAutoCloseInfo(message);
    }

    public static boolean isReadOnlyMode(boolean silent) {
        // Returns false at once when the licence is not in read-only mode; otherwise it returns
        // true, after an error dialog unless silent is set.
        if (!Lizenz.isReadOnlyMode()) return false;

        if (!silent) {
            // Demo licences get the demo table-limit text plus the homepage pointer; other
            // licences get the two-part table-limit text, both built from getMaxTische.
            if (Lizenz.isDemoversion())
                showError(Licence.DEMO_LICENCE_TABLES_EXCEEDED(Lizenz.getMaxTische())
                          + "\n\n" + Util.FURTHER_INFORMATION_AT_HOMEPAGE());
            else
                showError(Licence.LICENCE_TABLES_EXCEEDED() + "\n"
                        + Licence.LICENCE_TABLES_EXCEEDED_2(Lizenz.getMaxTische()));
        }

        return true;
    }

    public static void showReadOnlyInfo() {
        // Unlike isReadOnlyMode, this shows an info dialog with the _1 variant of the second line
        // and returns nothing, so it cannot be used to block an action.
        if (Lizenz.isReadOnlyMode())
            showInfo(Licence.LICENCE_TABLES_EXCEEDED() + "\n"
                   + Licence.LICENCE_TABLES_EXCEEDED_1(Lizenz.getMaxTische()));
    }

    // Anforderung an PelmeTra, das Programm zu beenden
    public static void exit() {
        // The JVM exits with status 0 only when the user confirms and prepareExit succeeds;
        // otherwise the program keeps running.
        if (confirmExit())
            System.exit(0);
    }

    public static boolean confirmExit() {
        int option = JOptionPane.showConfirmDialog(frame, Messages.EXIT_PROGRAM_QUESTION(),
                Messages.EXIT_PROGRAM_TITLE(), JOptionPane.YES_NO_OPTION);

        // Any answer other than Yes, including closing the dialog, cancels the exit without
        // running prepareExit.
        if (option == JOptionPane.YES_OPTION)
            return PelmeTra.prepareExit();
        else
            return false;
    }

    /**
     * Returns false only when closing the open tournaments does not succeed; by then only the
     * NumLock setting and the preference export have been done, and nothing is torn down.
     */
    public static boolean prepareExit() {
        // Wurde NumLock automatisch aktiviert, den NumLock-Modus fuer kuenftige Starts setzen
        if ("performed".equals(System.getProperty("autoEnableNumLock"))) {
            // Only the value "performed" counts here, while initKeyboard writes "true"; only a
            // NumLock mode of 0 is raised to 1, so an explicit user choice is left untouched.
            if (UIPreferences.getNumLockMode() == 0) {
                UIPreferences.setNumLockMode(1);
            }
        }

        // Vorsichtshalber die Properties wegschreiben
        if (!PelmeTraPreferences.isXMLBased())
            PelmeTraPreferences.exportPreferences();

        // Jetzt alle Turniere ordentlich schliessen - das kann etwas dauern
        if (!turnierManager.alleTurniereSchliessen())
            return false;

        // Wenn wir bis hierher gekommen sind, kann das Programm beendet werden
        try {
            // Reached only after every tournament was closed; the window geometry is read before
            // dispose, so the stored position and size match the frame as last shown.
            setFrameSettings();
            frame.dispose();
            // a deal still being solved by the double-dummy library would crash the JVM at exit
            DoubleDummySolveThread.waitForInterrupt();
            // Recovery information is deleted only on this orderly path, so after a crash it
            // remains for checkRecoveryInformation at the next start.
            getRecoveryManager().deleteRecoveryInformation();
            // cleanUp only marks files with deleteOnExit, so they disappear when the following
            // System.exit ends the JVM.
            cleanUp();
            getLogger().info("Exit PelmeTra");
        }
        catch(Throwable t) {
            // Any failure during teardown is logged and still counts as success, so it does not
            // block the exit.
            getLogger().log(Level.SEVERE, "Program termination error", t);
        }

        return true;
    }

    // Abmessungen des Frames einstellen
    private static void applyFrameSettings() {
        // Restores the stored geometry onto the frame; init calls it after creating the frame and
        // before setVisible.
        FrameSettings settings = FrameSettings.getPelmeTra();

        // gespeicherte Position und Groesse holen
        Point p = settings.getLocation();
        // A null configuration, whether no point was stored or none was found for it, leads below
        // to centring on the default screen's usable area.
        GraphicsConfiguration conf = (p != null) ? Utilities.getGraphicsConfiguration(p) : null;

        // Fensterposition und -groesse dem Bildschirmbereich anpassen
        Rectangle bounds = (conf != null) ? (Utilities.getMaximumWindowBounds(conf))
                                          : (GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
        // The fallback size is the usable area minus 100 pixels each way but at least 600 by 400,
        // e.g. bounds of 1920 by 1040 give 1820 by 940.
        Dimension size = settings.getSize(Math.max(600, bounds.width-100), Math.max(400, bounds.height-100));

        // Without a usable stored point the window is centred; in the example x = bounds.x +
        // (1920-1820)/2 = bounds.x + 50 and y = bounds.y + 50, and max(0, ...) keeps the offset
        // from going negative when the size exceeds the area.
        if (conf == null)
            p = new Point(bounds.x + Math.max(0, (bounds.width-size.width)/2),
                          bounds.y + Math.max(0, (bounds.height-size.height)/2));

        // Fensterparameter setzen
        frame.setBounds(p.x, p.y, size.width, size.height);
        // The maximized state is applied after setBounds, so those bounds remain the geometry to
        // restore to.
        if (settings.isMaximized())
            frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
    }

    private static void setFrameSettings() {
        // While the settings are protected, nothing is stored.
        if (!FrameSettings.isProtected()) {
            FrameSettings settings = FrameSettings.getPelmeTra();
            // Location and size are stored only in the NORMAL state, so maximized or iconified
            // bounds never replace the restore geometry, while the maximized flag is stored in
            // every case.
            if (frame.getExtendedState() == JFrame.NORMAL) {
                settings.setLocation(frame.getLocation());
                settings.setSize(frame.getSize());
            }
            // The bit test needs both MAXIMIZED_HORIZ and MAXIMIZED_VERT; a window maximized in
            // one direction only is saved as not maximized.
            settings.setMaximized((frame.getExtendedState() & JFrame.MAXIMIZED_BOTH)==JFrame.MAXIMIZED_BOTH);
        }
    }

    // Status des NumLock und anderen Locks-Keys abfragen und evtl. setzen
    private static void initKeyboard() {
        try {
            // setLockingKeyState may throw UnsupportedOperationException on platforms without such
            // control; the catch below swallows it, leaving the remaining steps undone.
            Toolkit toolkit = Toolkit.getDefaultToolkit();

            // Caps Lock und Scroll Lock werden auf off gesetzt
            toolkit.setLockingKeyState(KeyEvent.VK_CAPS_LOCK, false);
            toolkit.setLockingKeyState(KeyEvent.VK_SCROLL_LOCK, false);

            // NumLock
            if (!toolkit.getLockingKeyState(KeyEvent.VK_NUM_LOCK)) {
                // Consulted only when NumLock is off: a positive mode switches it on, mode 0
                // leaves it off but sets autoEnableNumLock to "true", and a negative mode does
                // nothing.
                int numLockMode = UIPreferences.getNumLockMode();
                if (numLockMode > 0)
                    toolkit.setLockingKeyState(KeyEvent.VK_NUM_LOCK, true);
                else if (numLockMode == 0)
                    System.setProperty("autoEnableNumLock", "true");
            }
        }

        catch(Exception e) {
            // Lock-Keys werden nicht von jeder Plattform unterstuetzt
        }
    }

    /**
     * Einstellungen der UIDefaults und Installation des LookAndFeels.
     */
    private static void initUIDefaults() {
        // On macOS the menu bar moves to the screen menu bar, and the option-pane buttons get
        // localized labels from Basic.
        if (Utilities.isMac()) {
            // Menueleiste des Mac nutzen
            System.setProperty("apple.laf.useScreenMenuBar", "true");

            // Beschriftung der Knöpfe in Message-Dialogen
            UIManager.put("OptionPane.yesButtonText", Basic.YES());
            UIManager.put("OptionPane.noButtonText", Basic.NO());
            UIManager.put("OptionPane.cancelButtonText", Basic.CANCEL());
        }

        // Standardeinstellung installierte LookAndFeels
        FlatLightLaf.installLafInfo();

        // aktuelle UI berücksichtigen
        UIManager.LookAndFeelInfo lafInfo = UIProperties.getLookAndFeelInfo();

        // Individuelle Anpassungen
        Styler.install(lafInfo);
    }


    /**
     * Warns only when 0 to 14 days remain, e.g. 14 warns and 15 does not; negative values for
     * expired licences are ignored here.
     */
    public static void checkNahenderLizenzAblauf() {
        // Rueckgabe < 0 bezeichnet abgelaufene Lizenzen
        int resttage = Lizenz.getRestlaufzeit();
        if (resttage < 15 && resttage >= 0) {
            showInfo(Licence.LICENCE_EXPIRATION_WARNING(Lizenz.getGueltigBis(), resttage),
                     Licence.LICENCE_EXPIRATION_WARNING_TITLE());
        }
    }

    public static void showDemoMessage() {
        // The line with the end date is appended only when the licence has one.
        JOptionPane.showMessageDialog(frame, Licence.DEMO_MESSAGE(NAME) + "\n\n"
                                            + Util.FURTHER_INFORMATION_AT_HOMEPAGE() + "\n"
                                            + ((Lizenz.getGueltigBis() != null)
                                               ? Licence.DEMO_MESSAGE_1(Lizenz.getGueltigBis()) : ""),
                                      "PelmeTra - www.scoring-software.example", JOptionPane.INFORMATION_MESSAGE);
    }


    /*****************************************************
     ***** PelmeTra starten
     *****************************************************/

    public static void main(final String[] args) {

        // Initialisierung in einem eigenen Thread der PelmeTra-ThreadGroup
        pelmeTraThreadGroup = new PelmeTraThreadGroup("PelmeTraThreadGroup");
        // Initialization runs on a dedicated thread in the program's own thread group; main only
        // starts it and joins it.
        pelmeTraMainThread = new Thread(pelmeTraThreadGroup, "PelmeTraMainThread") {
            public void run() {
              // progDir must be set first, because the properties, the environment and the ini
              // lookup all resolve files against it.
              initProgDir();

              PelmeTra pelmeTra = new PelmeTra();
              // initProperties must come before anything that reads getProperty; it also exports
              // non-program keys to the system properties before logging and preferences are set
              // up.
              pelmeTra.initProperties();
              pelmeTra.initEnvironment();
              // This may redirect user.home and the preferences factory to a data directory named
              // in the ini file, so it has to run before the first preference access on the next
              // line.
              pelmeTra.initLogAndPreferences();
              Locale.setDefault(PelmeTraPreferences.getLocale());

              // The port from the preferences goes to the single-instance handler; if that fails,
              // the failure is logged with process and network diagnostics, and the program ends
              // after an error dialog.
              int port = PelmeTraPreferences.getPort();
              try {
                  // Sicherstellen, dass nur eine Instanz von PelmeTra laeuft
                  new SingleInstanceHandler(pelmeTra, port, true, args);
              }
              catch(Exception e) {
                  try {
                      getLogger().log(Level.SEVERE, "PelmeTra couldn't be started. Port " +  port, e);

                      // Diagnoseinformationen protokollieren
                      externalsDir = new File(progDir, "Extern");
                      // externalsDir is assigned just before this, because init, which normally
                      // sets it, has not run on this failure path.
                      String tasklist = PelmeTraUtilities.tasklist();
                      getLogger().log(Level.INFO, "Tasklist:\n" + tasklist);

                      // netstat -anop TCP lists TCP connections numerically with their owning
                      // process ids, which shows what holds the port.
                      String netstat = Utilities.execTask("netstat", "-anop", "TCP");
                      getLogger().log(Level.INFO, "Netstat:\n" + netstat);
                  }
                  catch(Exception ex) {
                      getLogger().log(Level.SEVERE, "Exception at Tasklist", ex);
                  }
                  finally {
                      // The dialog and System.exit(-1) are posted to the event thread from the
                      // finally block, so they run even when collecting diagnostics fails.
                      SwingUtilities.invokeLater(() -> {
                              JOptionPane.showMessageDialog(null, Messages.PORT_ERROR(port)
                                          + "\n\n" + Messages.TECHNICAL_DETAILS() + e.getMessage(),
                                          Messages.TECHNICAL_ERROR(),
                                          JOptionPane.ERROR_MESSAGE);
                              System.exit(-1);
                          });
                  }
              }
            }
        };
        pelmeTraMainThread.start();

        try {
            // main waits for the launcher thread; an interrupt only lets main return, and the
            // launcher keeps running.
            pelmeTraMainThread.join();
        } catch (InterruptedException e1) {
        }
    }


    @Override
    public synchronized void run(final boolean first, final String... args) {
        // The first call both initializes and shows the start notices; later calls pass first =
        // false and only handle their file arguments.
        run(first, first, args);
    }

    // init: PelmeTra initialisieren; first: erster Programmstart (Hinweise anzeigen)
    private synchronized void run(final boolean init, final boolean first, final String... args) {
        // argsHandled records whether a licence or tournament file was opened; only if none was
        // are the arguments read as an event directory. Calls with first = false return after
        // that, before the demo or expiry notice.
        boolean argsHandled = false;

        // PelmeTra initialisieren
        if (init)
            init();

        // fuer alle nachfolgenden Schritte muss sich PelmeTra im EDT befinden
        if (!SwingUtilities.isEventDispatchThread()) {
            // Everything after init must run on the event thread, so the call re-posts itself with
            // init = false; the outer call returns at once and releases this object's monitor for
            // the posted call.
            SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                        // rekursiver Aufruf
                        PelmeTra.this.run(false, first, args);
                    }
                }
            );
            return;
        }

        // Auf das Ende der Initialisierung warten (frame ist erst nach der
        // Initialisierung gesetzt).
        waitForInit();

        // frame is assigned near the end of init, so waitForInit above must have returned before
        // it is used here.
        frame.toFront();

        if (args.length > 0)
            getLogger().info("Program args: " + Arrays.toString(args));

        try {
            // PelmeTra ist mit einer ".r7l"-Datei gestartet worden
            if (args.length > 0 && args[0].toLowerCase().endsWith(".r7l")) {
                // Only the first argument is checked for a licence file, by case-insensitive
                // suffix, and only an existing file counts as handled.
                File f = new File(args[0]);
                if (f.exists()) {
                    argsHandled = true;
                    Lizenz.readNeueLizenz(f);
                }
            }

            // Lizenz einlesen
            if (!Lizenz.isValid()) {
                // If the licence is still invalid, the stored one is read; when that throws, the
                // licence info dialog gets a chance to supply one, and the program exits if the
                // licence remains invalid.
                try {
                    Lizenz.readLizenz();
                }
                catch(LizenzException e) {
                    Lizenz.showLizenzInfo();
                    if (!Lizenz.isValid())
                        System.exit(-1);
                }
            }
        }
        catch(Throwable t) {
            // Any other failure during licence handling is fatal: an error dialog is shown and the
            // JVM exits with -1.
            JOptionPane.showMessageDialog(null, Messages.START_ERROR() + "\n" + Messages.TECHNICAL_DETAILS()
                                          + "\n\n" + t.getMessage(), Messages.TECHNICAL_ERROR(), JOptionPane.ERROR_MESSAGE);

            System.exit(-1);
        }

        // Programmaufrufparameter behandeln
        for(String arg : args) {

            // PelmeTra ist mit einer ".r7t"-Datei gestartet worden
            if (handleArgTurnier(arg))
                argsHandled = true;
        }

        // Programmaufrufparameter nur behandeln, wenn keine andere Datei geoeffnet wurde
        if (!argsHandled)
            handleArgsBOSEvent(args);

        // Bei Aufruf durch eine weitere PelmeTra-Instanz wird die Methode nur zum nach-
        // traeglichen Behandeln der Dateiparameter gerufen
        if (!first)
            return;

        // Zeigen, dass PelmeTra-Version nur zum Testen benutzt werden kann
        if (Lizenz.isDemoversion())
            showDemoMessage();

        // auf nahenden Lizenzablauf hinweisen
        else
            checkNahenderLizenzAblauf();
    }


    private boolean handleArgTurnier(String arg) {
        // Case-insensitive suffix test; a missing file is ignored and reported as not handled.
        if (arg.toLowerCase().endsWith(".r7t")) {
            File f = new File(arg);
            if (f.exists()) {
                getTurnierManager().turnierOeffnen(f);
                return true;
            }
        }

        return false;
    }


    private boolean handleArgsBOSEvent(String[] args) {
        // Two argument forms are accepted: free text joined into one directory path, or Event=,
        // Session= and BOS= markers, where each value runs until the next marker.
        if (args.length > 0) {
            File eventDir = null;

            List<String> argList = new ArrayList<>();
            for(String arg: args) {
                String s = arg.trim();
                // Surrounding double quotes are removed from each trimmed argument before parsing.
                if (s.startsWith("\"") && s.endsWith("\""))
                    s = s.substring(1, s.length()-1);
                argList.add(s);
            }

            String eventDef = "Event=";
            // Without the Event= prefix all arguments are joined with single blanks, e.g.
            // [C:\Events\Club, Night] gives the directory C:\Events\Club Night.
            if (!argList.get(0).startsWith(eventDef)) {
                String event = argList.get(0);
                for(int i=1; i<argList.size(); i++)
                    event += BLANK + argList.get(i);
                eventDir = new File(event);
            }
            else {
                String event = argList.get(0).substring(eventDef.length());
                int i=1;
                String sessionDef = "Session=";
                // Words up to the Session= marker extend the event name; without that marker
                // eventDir stays null and nothing is set.
                while(i < argList.size() && !argList.get(i).startsWith(sessionDef))
                    event += BLANK + argList.get(i++);
                if (i < argList.size()) {
                    String session = argList.get(i++).substring(sessionDef.length());

                    String bosDef = "BOS=";
                    // The session text is extended the same way up to BOS=; without BOS= no
                    // directory is built.
                    while(i < argList.size() && !argList.get(i).startsWith(bosDef))
                        session += BLANK + argList.get(i++);
                    if (i < argList.size()) {
                        String bos = argList.get(i++).substring(bosDef.length());

                        // Every argument after BOS= belongs to the base path.
                        while(i < argList.size())
                            bos += BLANK + argList.get(i++);

                        // The event name is resolved under the BOS path, e.g. Event=Club Night
                        // Session=1 BOS=C:\BOS yields C:\BOS\Club Night.
                        eventDir = new File(bos, event);
                    }
                }
            }

            try {
                // Only an existing directory is accepted; any exception while checking is
                // swallowed and treated as no match.
                if (eventDir != null && eventDir.exists() && eventDir.isDirectory()) {
                    setBOSEvent(eventDir);
                    return true;
                }
            }
            catch (Throwable e) { }
        }

        return false;
    }

    /*****************************************************
     ***** PelmeTra initialisieren
     *****************************************************/

    // Programmverzeichnis initialisieren
    private static void initProgDir() {
        // progDir is the parent of the file returned for this class; if that has no parent, the
        // working directory is used.
        progDir = Utilities.getResourceFile(PelmeTra.class).getParentFile();
        if (progDir == null)
            progDir = new File(System.getProperty("user.dir"));
    }

    private void initEnvironment() {
        // The Mac check comes first. A PelmeTra.ini next to the program marks a portable Windows
        // installation.
        if (Utilities.isMac())
            environment = Environment.MAC;

        else if (new File(progDir, "PelmeTra.ini").exists())
            environment = Environment.WINDOWS_PORTABLE;

        else
            environment = Environment.WINDOWS;
    }

    private void initProperties() {
        properties = new Properties();

        // The program-directory properties file is optional; without it properties stays empty but
        // non-null.
        File propertiesFile = new File(progDir, "PelmeTra.properties");
        if (propertiesFile.exists()) {
            try (FileInputStream fis = new FileInputStream(propertiesFile)) {
                properties.load(fis);

                // System-Properties setzen, sofern sie nicht im Zusammenhang mit PelmeTra stehen
                for (String key : properties.stringPropertyNames())
                    if (!key.startsWith("de.pelmetra.")) {
                        // Keys outside the de.pelmetra. namespace are exported as JVM system
                        // properties, e.g. a DDS_MaxMemoryMB entry; the program's own keys are not
                        // exported.
                        String value = properties.getProperty(key);
                        System.setProperty(key, value);
                    }
            }
            catch(IOException e) {
                // A read error is logged, and startup continues with whatever was loaded before
                // it.
                getLogger().log(Level.SEVERE, "Initialisation error", e);
            }
        }
    }

    private void initUserProperties() {
        // Runs in init once baseDir is settled. Only de.pelmetra. keys from the data-directory
        // file are taken, overriding values from the program directory, so a user file cannot
        // change JVM system properties. Afterwards DDS_MaxMemoryMB defaults to 100 unless it is
        // already set, e.g. through the program-directory file.
        File propertiesFile = new File(baseDir, "PelmeTra.properties");
        if (propertiesFile.exists()) {
            try (FileInputStream fis = new FileInputStream(propertiesFile)) {
                Properties userProperties = new Properties();
                userProperties.load(fis);

                // Properties setzen
                for (String key : userProperties.stringPropertyNames())
                    if (key.startsWith("de.pelmetra.")) {
                        String value = userProperties.getProperty(key);
                        properties.setProperty(key, value);
                    }
            }
            catch(IOException e) {
                getLogger().log(Level.SEVERE, "Error reading the user properties", e);
            }
        }

        // Standard setzen fuer DDS_MaxMemoryMB
        if (System.getProperty("DDS_MaxMemoryMB") == null)
            System.setProperty("DDS_MaxMemoryMB", "100");
    }


    // Directorysetup fuer Log und Preferences
    private void initLogAndPreferences() {
        // Lesen der Ini-Datei und Setzen des Datenverzeichnisses
        File propertiesFile = new File(progDir, "PelmeTra.ini");
        // The ini file is optional, and only its dataDirectory entry is read.
        if (propertiesFile.exists()) {
            Properties properties = new Properties();

            try (FileInputStream fis = new FileInputStream(propertiesFile)) {
                properties.load(fis);

                String dataDirectoryName = properties.getProperty("dataDirectory");
                if (dataDirectoryName != null) {
                    File dataDir = new File(dataDirectoryName);
                    // A relative entry is resolved against progDir and canonicalized, e.g.
                    // ../Daten with progDir C:\App\bin becomes C:\App\Daten.
                    if (!dataDir.isAbsolute())
                        dataDir = new File(progDir, dataDirectoryName).getCanonicalFile();

                    // das Elternverzeichnis muss existieren
                    if (dataDir.getParentFile().exists()) {
                        // Only the last level is created with mkdir, which is why the parent must
                        // already exist; if it does not, the ini setting is ignored.
                        if (!dataDir.exists())
                            dataDir.mkdir();

                        // The preferences are kept in an XML file inside the data directory.
                        File preferencesFile = new File(dataDir, "PelmeTra.preferences");

                        // System-Property ueberschreiben
                        System.setProperty("user.home", dataDir.getAbsolutePath());

                        // Logging initialisieren
                        PelmeTraLogging.initLogging(false);

                        // Preferences setzen
                        System.setProperty("java.util.prefs.PreferencesFactory",
                                           "de.pelmetra.util.preferences.XMLPreferencesFactory");
                        // Setting user.home first makes the log and the default data path resolve
                        // inside the data directory; the preferences-factory property only takes
                        // effect if it is set before java.util.prefs is first used.
                        XMLPreferencesFactory.createRoot(preferencesFile);

                        PelmeTraPreferences.setDataDirectory(dataDir);
                    }
                }
            }
            catch(IOException e) {
                // An unreadable ini file is logged, and the default locations stay in force.
                getLogger().log(Level.SEVERE, "Initialisation error", e);
            }
        }

        // Logging is initialized in every case with true here; the call with false above happens
        // only when a data directory was configured.
        PelmeTraLogging.initLogging(true);
    }


    // PelmeTra initialisieren
    private void init() {
        // Installed first, before any Swing component is built, so every later window uses it.
        KeyboardFocusManager.setCurrentKeyboardFocusManager(new FixedKeyboardFocusManager());

        // UI-Properties einlesen
        UIProperties.readProperties();

        // Locks-Keys initialisieren
        initKeyboard();

        // UI-Defaults initialisieren und LAF installieren
        initUIDefaults();

        // Desktop-Integration installieren
        PelmeTraDesktopIntegration.install();

        // F1-Hilfe installieren
        PelmeTraHelp.getInstance();

        // baseDir comes from the preferences and may be null or point to a missing or unwritable
        // directory; those cases go to the selection loop below.
        baseDir = PelmeTraPreferences.getDataDirectory();

        // baseDir muss existieren und beschreibbar sein
        if (baseDir != null && baseDir.exists() && checkPermissions(baseDir)) {
            // Bei einer nicht stabilen Version fragen, ob ein Backup erwuenscht ist.
            if (!VERSION.isStable()) {
                // Unstable versions offer one backup per version: the backup folder sits next to
                // baseDir and is named after the version, and once it exists the prompt no longer
                // appears.
                File backupDir = new File(baseDir.getParentFile(), "PelmeTra - Backup - " + VERSION.toString());
                if (!backupDir.exists()) {
                    int option = JOptionPane.showConfirmDialog(null, Messages.DATA_DIRECTORY_BACKUP(),
                                                               Terms.BACKUP(), JOptionPane.OK_CANCEL_OPTION);

                    if (option == JOptionPane.OK_OPTION) {
                        try {
                            // The data directory is copied into a subfolder of the backup folder
                            // that has baseDir's own name; a failure is only reported, and startup
                            // continues.
                            Utilities.copyDir(baseDir, new File(backupDir, baseDir.getName()));
                            JOptionPane.showMessageDialog(null, Messages.DATA_DIRECTORY_COPIED() +
                                              "\n\n" + backupDir.getAbsolutePath(), Terms.BACKUP(),
                                              JOptionPane.INFORMATION_MESSAGE);
                        }
                        catch(Exception e) {
                            JOptionPane.showMessageDialog(null, Messages.BACKUP_ERROR() + "\n\n" + backupDir.getAbsolutePath(),
                                                          Terms.BACKUP(), JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
            }
        }
        // falls nein, ein anderes finden oder nach Schreibrecht fragen
        else {
            // existiert das Standardverzeichnis?
            if (baseDir == null || !baseDir.exists()) {
                // The default candidate is PelmeTra under user.home, which initLogAndPreferences
                // may already have redirected to the ini data directory.
                baseDir = new File(System.getProperty("user.home"));
                baseDir = new File(baseDir, "PelmeTra");

                // alternativ ein vorhandenes Datenverzeichnis "C:\RuderSyv" nutzen
                if (!baseDir.exists()) {
                    // C:\PelmeTra is used instead only if isDataDirectory recognises it as an
                    // existing data directory.
                    File altBaseDir = new File("C:\\PelmeTra");
                    if (isDataDirectory(altBaseDir))
                        baseDir = altBaseDir;
                }
            }

            // The loop repeats until the chosen directory passes checkPermissions; closing the
            // dialog simply retries with the panel's current directory.
            while (true) {
                // den Benutzer ein Verzeichnis auswaehlen lassen
                VerzeichnisAuswahlPanel auswahlPanel = new VerzeichnisAuswahlPanel(baseDir, Messages.DATA_DIRECTORY_TITLE()) {
                    protected void anwenderHatVerzeichnisGewaehlt() {
                        // Unterverzeichnis "PelmeTra" anhaengen, falls nicht bereits ausgewaehlt
                        File dir = getVerzeichnis();
                        // The comparison ignores case, so a chosen "pelmetra" is used as it is.
                        if (!"PelmeTra".equalsIgnoreCase(dir.getName())) {
                            // Appends a PelmeTra subfolder unless the chosen folder already has
                            // that name, e.g. D:\Data becomes D:\Data\PelmeTra.
                            setVerzeichnis(new File(dir, "PelmeTra"));
                        }
                    }
                };

                // The selection panel is embedded in a plain message dialog together with the
                // prompt text.
                JOptionPane.showMessageDialog(null, new Object[] { Messages.CHOOSE_DATA_DIRECTORY(), auswahlPanel },
                                              Messages.DATA_DIRECTORY_TITLE(), JOptionPane.QUESTION_MESSAGE);

                baseDir = auswahlPanel.getVerzeichnis();
                // mkdirs runs before the check, because checkPermissions needs an existing
                // directory to create its test entry in.
                baseDir.mkdirs();

                // ist das auch beschreibbar?
                if (checkPermissions(baseDir))
                    break;

                JOptionPane.showMessageDialog(null, Messages.WRITE_PERMISSION_ERROR(), Messages.PERMISSION_TITLE(), JOptionPane.ERROR_MESSAGE);
            }

            // baseDir wurde geaendert - neu setzen in den Preferences
            PelmeTraPreferences.setDataDirectory(baseDir);

            // Only on this path is the new directory stored in the preferences and
            // importPreferences called; a valid directory taken from the preferences skips both.
            PelmeTraPreferences.importPreferences();
        }

        // Properties, die nur fuer den Benutzer gelten, einlesen
        initUserProperties();

        // Verzeichnisse erzeugen
        externalsDir = new File(progDir, "Extern");
        // Program-side folders (externals, help, preinstalled movements) are only referenced,
        // while the data-side folders below are created with mkdirs.
        helpDir = new File(progDir, "Hilfe");
        turniereDir = new File(baseDir, "Turniere");
        autoSaveDir = new File(baseDir, "AutoSave");
        archivDir = new File(baseDir, "Archiv");
        verwaltungDir = new File(baseDir, "Verwaltung");
        movementDir = new File(baseDir, "Movements");
        instMovementDir = new File(progDir, "Vorinstallierte-Movements");
        lizenzenDir = new File(baseDir, "PelmeTra-Lizenzen");

        turniereDir.mkdirs();
        autoSaveDir.mkdirs();
        archivDir.mkdirs();
        verwaltungDir.mkdirs();
        movementDir.mkdirs();
        lizenzenDir.mkdirs();

        // Verzeichnisse fuer Turnierarten
        for (String dirName: new String[] { "Paar", "Individual", "Team", "Club-Team" }) {
            // Each tournament type gets its own movement subfolder.
            new File(movementDir, dirName).mkdirs();
        }

        // The log folder is created under user.home, i.e. inside the ini data directory when one
        // was configured.
        new File(System.getProperty("user.home"), "PelmeTraLog").mkdir();

        // Ländereinstellungen abfragen
        laendereinstellung = PelmeTraPreferences.getLand();

        // Zusätzliche Sprachressourcen aus dem "language"-Verzeichnis laden
        File langDir = new File(baseDir, "language");
        // The class-loader property is set only when baseDir contains a language directory.
        if (langDir.isDirectory())
            System.setProperty("ResourceBundleClassLoader","de.pelmetra.ResourceBundleClassLoader");

        // Start in Log schreiben
        getLogger().info("Start " + NAME + " (" + VERSIONSDATUM +") on Java "
                                 + System.getProperty("java.runtime.version")
                                 + " VM: " + System.getProperty("java.vm.version")
                                 + " OS: " + System.getProperty("os.name")
                                 + " Version: " + System.getProperty("os.version"));

        // Properties nachtragen
        for (String property: new TreeSet<String>(properties.stringPropertyNames())) {
            // Iterating a TreeSet logs the properties in sorted key order.
            logProperty(property);
        }

        // Verbands-, Spieler- und Mitgliederkartei in eigenem Thread initialisieren,
        // damit die Programmoberflaeche wenig verzoegert zur Verfuegung stehen kann
        pelmeTraInitVerbandskarteiThread = new Thread(pelmeTraThreadGroup, "PelmeTra-Init-Federation-Register-Thread") {
            // The three register loaders form a chain: federation first, the player loader joins
            // it, and the member loader joins the player loader, so each reads its file only after
            // its predecessor has stored its result.
            public void run() {
                Verbandskartei verbandskartei;
                try {
                    // A null from the country settings, or any exception, gives an empty register,
                    // so defaultVerbandskartei is set either way.
                    verbandskartei = getLaendereinstellung().getVerbandskartei();
                    if (verbandskartei == null)
                        verbandskartei = new Verbandskartei();
                }
                catch(Exception e) {
                    // handleInitException waits for the launcher thread to end before showing the
                    // error; this loader is a different thread, so the wait ends once init
                    // returns.
                    handleInitException(Players.ERROR_FEDERATION_REGISTER(), e);
                    verbandskartei = new Verbandskartei();
                }

                // An empty register means none is in use, so the menu is rebuilt to match
                // getVerbandskarteiEnabled, which now returns false.
                defaultVerbandskartei = verbandskartei;

                // Falls keine Verbandskartei benutzt wird, muss das Menue neu aufgebaut werden
                if (defaultVerbandskartei.getSpieler().isEmpty())
                    updateMenu();
            }
        };


        // Thread fuer das Laden der Spielerkartei
        pelmeTraInitSpielerkarteiThread = new Thread(pelmeTraThreadGroup, "PelmeTra-Init-Player-Register-Thread") {
            public void run() {
                try {
                    // Waiting for the federation register keeps the loads sequential.
                    pelmeTraInitVerbandskarteiThread.join();
                }
                catch(InterruptedException e) {
                    // An interrupt is unexpected; with assertions off, getDefaultVerbandskartei
                    // waits for the federation loader again from this thread.
                    assert false;
                    getDefaultVerbandskartei();
                }

                Spielerkartei spielerkartei;
                try {
                    String karteiFileName = "Spielerkartei.r7k";
                    // getVerwaltungDir is already set, because init assigns the directories before
                    // starting this thread.
                    File f = new File(getVerwaltungDir(), karteiFileName);
                    if (f.exists()) {
                        SpielerkarteiXMLFactory karteiBuilder = new SpielerkarteiXMLFactory();
                        spielerkartei = karteiBuilder.buildFromFile(f);
                    }
                    else
                        spielerkartei = new Spielerkartei();

                    // The file name is set both on a loaded register and on a newly created one.
                    spielerkartei.setFileName(karteiFileName);
                }
                catch(Exception e) {
                    // On a failed load the error is shown, and an empty register with a
                    // replacement file name is stored, so the field is set on this path too.
                    handleInitException(Players.ERROR_PLAYER_REGISTER(), e);
                    spielerkartei = new Spielerkartei();
                    spielerkartei.setFileName("Replacement Spielerkartei.r7k");
                }
                defaultSpielerkartei = spielerkartei;
            }
        };


        // Thread fuer das Laden der Mitgliederkartei
        pelmeTraInitMitgliederkarteiThread = new Thread(pelmeTraThreadGroup, "PelmeTra-Init-Member-Register-Thread") {
            public void run() {
                try {
                    // Waits for the player loader, which itself waited for the federation loader.
                    pelmeTraInitSpielerkarteiThread.join();
                }
                catch(InterruptedException e) {
                    assert false;
                    getDefaultSpielerkartei();
                }

                Mitgliederkartei mitgliederkartei;
                try {
                    String karteiFileName = "Mitgliederkartei.r7mg";
                    File f = new File(getVerwaltungDir(), karteiFileName);
                    if (f.exists()) {
                        MitgliederkarteiXMLFactory karteiBuilder = new MitgliederkarteiXMLFactory();
                        mitgliederkartei = karteiBuilder.buildFromFile(f);
                    }
                    else
                        mitgliederkartei = new Mitgliederkartei();

                    mitgliederkartei.setFileName(karteiFileName);
                }
                catch(Exception e) {
                    handleInitException(Players.ERROR_MEMBER_REGISTER(), e);
                    mitgliederkartei = new Mitgliederkartei();
                    mitgliederkartei.setFileName("Replacement Mitgliederkartei.r7mg");
                }
                defaultMitgliederkartei = mitgliederkartei;

                // Display der Namen in der Spielerverwaltung aktualisieren
                Spieler.updateDarstellung();
            }
        };

        // Threads als Daemons laufen lassen
        pelmeTraInitVerbandskarteiThread.setDaemon(true);
        pelmeTraInitSpielerkarteiThread.setDaemon(true);
        pelmeTraInitMitgliederkarteiThread.setDaemon(true);

        // und jetzt los
        pelmeTraInitVerbandskarteiThread.start();
        pelmeTraInitSpielerkarteiThread.start();
        pelmeTraInitMitgliederkarteiThread.start();

        // JFrames und JDialoge verwenden die Dekorierung des LookAndFeels
        JFrame.setDefaultLookAndFeelDecorated(true);
        JDialog.setDefaultLookAndFeelDecorated(true);

        // Sound initialisieren
        Sound.setInstrument(UIProperties.getInstrument());
        Sound.setSoundEnabled(UIPreferences.getSoundEnabled());

        // PelmeTra-Ausfallsicherungsmanager
        recoveryManager = new RecoveryManager();

        // PelmeTra-Turniermanager
        turnierManager = new TurnierManager();

        // Monatsverzeichnisse umbenennen
        try {
            // A failed rename of the month folders is only logged and does not stop startup.
            turnierManager.umbenennenMonatsverzeichnisse();
        }
        catch(Exception e) {
            getLogger().log(Level.WARNING, "Rename of month directories failed", e);
        }

        // PelmeTra Autosave Manager
        autoSaveManager = new AutoSaveManager();

        // PelmeTra Rating Manager
        ratingManager = RatingManager.create();

        // Hauptfenster erzeugen
        frame = new PelmeTraFrame();

        // The frame exists only from here on, which is why run and handleInitException wait for
        // the launcher thread before touching it.
        applyFrameSettings();

        // das Hauptfenster anzeigen
        frame.setVisible(true);

        // Bei neuem Lizenzbedingungsdatum die Lizenzbedingungen anzeigen
        String lizenzbedingungsdatum = PelmeTraPreferences.getLizenzbedingungsdatum();
        // Shown only when the constant is newer than the stored value and the default language is
        // German or the default country is Germany; the stored value is updated on the event
        // thread after the dialog.
        if ((LIZENZBEDINGUNGSDATUM.compareTo(lizenzbedingungsdatum) > 0)
         && (Locale.GERMAN.getLanguage().equals(Locale.getDefault().getLanguage())
          || Locale.GERMANY.getCountry().equals(Locale.getDefault().getCountry()))) {
            SwingUtilities.invokeLater(() -> {
                Lizenz.showLizenzbedingungen();
                PelmeTraPreferences.setLizenzbedingungsdatum(LIZENZBEDINGUNGSDATUM);
            });
        }

        // Programmabsturz-bezogenen Informationen, sofern vorhanden, anzeigen und ggf. auswerten
        recoveryManager.checkRecoveryInformation();

        // VersionManager
        if (PelmeTraPreferences.isAutoUpdateSearch())
            VersionManager.getInstance().backgroundCheckForUpdate();
    }

    private boolean checkPermissions(File dir) {
        // Besides canWrite, a test directory named test_ plus the current milliseconds must be
        // creatable; it is deleted again, and the result is true only when both checks succeed.
        boolean writeAllowed = dir.canWrite();
        if (writeAllowed) {
            File testFile = new File(dir, "test_" + System.currentTimeMillis());
            writeAllowed = testFile.mkdir();
            if (writeAllowed)
                testFile.delete();
        }
        return writeAllowed;
    }

    /**
     * Called from the loader threads: waits until the launcher thread has ended so that the frame
     * exists, then shows the error on the event thread.
     */
    private void handleInitException(final String message, final Exception e) {
        // auf das Ende der Initialisierung warten, damit eine Meldung angezeigt werden kann
        waitForInit();

        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    showError(message, e);
                }
            }
        );

        // For a SAXException, the wrapped exception, if any, is logged separately.
        if (e instanceof SAXException) {
            Exception ie = ((SAXException) e).getException();
            if (ie != null)
                getLogger().log(Level.SEVERE, "Embedded Exception: ", ie);
        }
    }

    private void logProperty(String property) {
        // A line is logged when the program map has a value or the system has none; a second line
        // marks keys whose system value differs from the program value.
        String pelmeTraValue = properties.getProperty(property);
        String systemValue = System.getProperty(property);
        if (pelmeTraValue != null || systemValue == null)
            getLogger().config(property + "=" + pelmeTraValue);
        if (systemValue != null && !systemValue.equals(pelmeTraValue))
            getLogger().config(property + " (System) =" + pelmeTraValue);
    }

    // das Fertigwerden der PelmeTra-Initalisierung abwarten
    public static void waitForInit() {
        // Must not run on the launcher thread, which would wait for itself; run uses it on the
        // event thread and handleInitException on the loader threads.
        assert Thread.currentThread() != pelmeTraMainThread;

        // The join is repeated after an interrupt, so the method returns only once the launcher
        // thread has ended.
        while (pelmeTraMainThread.isAlive()) {
            try {
                pelmeTraMainThread.join();
            }
            catch(InterruptedException e) {
                getLogger().log(Level.WARNING, "Init-Thread interrupted", e);
            }
        }
    }

    private boolean isDataDirectory(File file) {
        // The name has to be exactly "PelmeTra" (case matters), the directory must not be hidden,
        // and it must contain a "Verwaltung" subdirectory. An unreadable listing counts as no
        // match.
        if (file.isDirectory() && !file.isHidden() && "PelmeTra".equals(file.getName())
         && Optional.ofNullable(file.listFiles())
                    .stream()
                    .flatMap(Arrays::stream)
                    .anyMatch(f -> f.isDirectory() && "Verwaltung".equals(f.getName())))
            return true;

        return false;
    }


    /*****************************************************
     ***** Diverse Aufraeumaktionen
     *****************************************************/

    private static void cleanUp() {
        // Called from prepareExit; matching files are only marked with deleteOnExit and vanish
        // when the JVM exits.
        FileFilter filter;

        // Autosave-Dateien aelter 90 Tage
        filter = file -> {
            // Autosave copies are recognised by a case-sensitive name fragment and kept for 90
            // days.
            return !file.isDirectory()
                && file.getName().contains("(Autosave).r7t");
        };
        cleanUpDir(getAutoSaveDir(), filter, 90);

        // Loeschen der Bridgemate-, BridgeScorer-, BridgePhone- und TabScore-Dateien aelter loeschfristTage

        Predicate<String> nameFilter = name -> {
            // Device result files are matched on the lowercased name, so .BWS or .LDB also count.
            return name.endsWith(".bws") || name.endsWith(".ldb");
        };

        filter = file -> {
            return !file.isDirectory() && nameFilter.test(file.getName().toLowerCase());
        };

        // Each device directory is cleaned only if its getter was called during this run (field
        // non-null) and its retention in days is positive; 0 or a negative value keeps the files.
        if (bridgemateDir != null) {
            int tage = BridgematePreferences.getLoeschfristTage();
            if (tage > 0)
                cleanUpDir(bridgemateDir, filter, tage);
        }
        if (bridgeScorerDir != null) {
            int tage = BridgeScorerPreferences.getLoeschfristTage();
            if (tage > 0)
                cleanUpDir(bridgeScorerDir, filter, tage);
        }
        if (bridgePhoneDir != null) {
            int tage = BridgePhonePreferences.getLoeschfristTage();
            if (tage > 0)
                cleanUpDir(bridgePhoneDir, filter, tage);
        }
        if (tabScoreDir != null) {
            int tage = TabScorePreferences.getLoeschfristTage();
            if (tage > 0)
                cleanUpDir(tabScoreDir, filter, tage);
        }
    }

    private static void cleanUpDir(File dir, FileFilter fileFilter, int tage) {
        long now = System.currentTimeMillis();
        // Retention in milliseconds, e.g. 90 days give 90 * 86,400,000 = 7,776,000,000 ms.
        long limit = tage * 24 * 60 * 60 * 1000L;
        for (File file : dir.listFiles()) {
            if (fileFilter.accept(file)) {
                // A file whose last change lies more than the limit in the past is marked; a file
                // exactly at the limit is kept.
                if (now-file.lastModified() > limit)
                    file.deleteOnExit();
            }
        }
    }
}
