/*
 * Checks a remote server for a newer release of the application, then downloads it and either
 * launches it or reveals it. A JSON document chosen by platform is fetched and flattened into a
 * VersionInfo held in the shared info field. The version comparison, maintenance check, target
 * file, and size and checksum checks all read that field, so parse must succeed before any of them
 * is meaningful. A single download thread, guarded by a lock, is shared by two callers: an
 * interactive path with dialogs and progress, and a background path that waits silently and then
 * posts a clickable message. On Windows variants the verified file is run through the command
 * shell and the JVM exits; on Mac the download folder is opened instead.
 */
package de.pelmetra.util;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.pelmetra.PelmeTra;
import de.pelmetra.PelmeTra.Environment;
import de.pelmetra.PelmeTraMessage;
import de.pelmetra.i18n.AutoUpdate;
import de.pelmetra.i18n.Licence;
import de.pelmetra.lizenz.Lizenz;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.util.concurrent.InterruptionMode;
import de.pelmetra.util.concurrent.ProgressViewManager;
import de.pelmetra.util.concurrent.ThreadUtilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ApplicationFrame;

import java.awt.Desktop;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Used as one instance per process, obtained through getInstance; the constructor is private.
 */
public class VersionManager {
    // The property de.pelmetra.update.server (ending in "/") overrides the default server address.
    private static String PELMETRA_URL = PelmeTra.getProperty("de.pelmetra.update.server", "https://www.updates.example/");

    /**
     * Built once from PELMETRA_URL when the class loads, so later changes to the property are not
     * seen; it serves as the release notes page when the server answer carries no description.
     */
    private static String PELMETRA_NEW = PELMETRA_URL + "neuerungen.html";

    /**
     * The three version documents, one per environment, are chosen by the switch in parse.
     */
    private static String WINDOWS_URL = PELMETRA_URL + "pelmetra.json";

    private static String WINDOWS_PORTABLE_URL = PELMETRA_URL + "pelmetra-portable.json";

    private static String MAC_URL = PELMETRA_URL + "pelmetra-mac.json";

    private static volatile VersionManager instance = null;

    /**
     * Synchronized so that racing first calls build only one instance; the environment is read
     * once, at that moment, and fixed for the instance's lifetime.
     */
    public static synchronized VersionManager getInstance() {
        if (instance == null) {
            instance = new VersionManager(PelmeTra.getEnvironment());
        }
        return instance;
    }

    private final Environment environment;

    /**
     * Latest parsed server answer, null until a parse succeeds and replaced by each later one;
     * volatile so download, observer and message threads see the value written by the thread that
     * ran parse.
     */
    private volatile VersionInfo info;

    /**
     * A non-null value stops startDownload from starting a second download; performDownload and
     * backgroundDownload reset it to null under downloadThreadLock once they are done waiting.
     */
    private Thread downloadThread;

    private Lock downloadThreadLock = new ReentrantLock();

    private VersionManager(Environment environment) {
        this.environment = environment;
    }

    /**
     * The name is the last path segment of the download link, so a link whose path is
     * /dl/setup.exe gives Download/setup.exe under the base directory. Returns null when there is
     * no info or no link, which callers treat as nothing to download.
     */
    private File getFile() {
        String filename = (info != null) ? info.getFilename() : null;
        if (filename != null) {
            File downloadDir = Utilities.mkDir(PelmeTra.getBaseDir(), "Download");
            return new File(downloadDir, filename);
        }
        return null;
    }

    private boolean isNewVersionAvailable() {
        Version newVersion = (info != null) ? info.version() : null;
        // Strictly newer only: the compareTo result must be negative, so an equal or older server
        // version, or a missing version field, means no update.
        if ((newVersion != null) && (PelmeTra.VERSION.compareTo(newVersion) < 0)) {
            return true;
        }
        return false;
    }

    /**
     * Converts the licence's updates-until date to a local date in the system time zone and
     * compares it with the release's maintenance date; an until date equal to the maintenance date
     * still counts as covered. No newer version, a null until date or any exception all yield
     * false.
     */
    private boolean isNewVersionCoveredByMaintenance() {
        if (isNewVersionAvailable()) {
            try {
                Date updBis = Lizenz.getUpdatesBis();
                if (updBis == null) {
                    return false;
                }
                LocalDate upd = LocalDate.ofInstant(updBis.toInstant(), ZoneId.systemDefault());
                return !upd.isBefore(info.maintenance());
            } catch (Exception e) {
                // ignore
            }
        }
        return false;
    }

    /**
     * The lock makes the check and the assignment one step, so the interactive and background
     * paths share a single download. Returns the running thread if there is one, and a new thread
     * when a download is needed. Returns null when there is no target name, or when a file that
     * already verifies exists; callers then have nothing to wait for.
     */
    private Thread startDownload() {
        downloadThreadLock.lock();
        try {
            if ((getFile() != null) && !checkFile(false) && (downloadThread == null)) {
                downloadThread = new Thread(() -> {
                    try {
                        try (ReadableByteChannel readableByteChannel = Channels.newChannel(info.download.openStream())) {
                            try (FileOutputStream fileOutputStream = new FileOutputStream(getFile())) {
                                // Long.MAX_VALUE is only an upper bound on the count, so the copy
                                // runs until the stream ends, writing from position 0.
                                fileOutputStream.getChannel().transferFrom(readableByteChannel, 0, Long.MAX_VALUE);
                                // Checks again with logging enabled; a file with the wrong size or
                                // checksum is deleted so later checks never treat it as a finished
                                // download.
                                if (!checkFile(true)) {
                                    getFile().delete();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any failure during the transfer removes the partly written file.
                        if (getFile().exists()) {
                            getFile().delete();
                        }
                    }
                });
                downloadThread.start();
            }
            return downloadThread;
        } finally {
            downloadThreadLock.unlock();
        }
    }

    /**
     * Interactive path: starts or joins the shared download and, while it runs, shows a progress
     * view driven by downloadObserver.
     */
    private void performDownload() {
        Thread thread = startDownload();
        if (thread != null) {
            Runnable downloadObserver = () -> {
                // Bounds are 0 to 100 because progress is reported as a percentage, and they are
                // set only when the server announced a size.
                if (info.size() > 0) {
                    ProgressViewManager.setBounds(0, 100);
                }
                do {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // ignore
                    }
                    // without a known size there is no progress to compute
                    if (info.size() > 0) {
                        // Multiplies before dividing in long arithmetic so the percentage is not
                        // rounded to 0; for example, 3,000,000 of 12,000,000 bytes gives
                        // 300,000,000 / 12,000,000 = 25.
                        ProgressViewManager.setValue((int) (100 * getFile().length() / info.size()));
                    }
                } while (thread.isAlive());
                // Reached after the thread ends, whether the download succeeded or not.
                ProgressViewManager.setValue(100);
            };
            // If the download has already ended, no progress view is shown.
            if (thread.isAlive()) {
                try {
                    ThreadUtilities.invokeAndWaitProgress(downloadObserver,
                            0, InterruptionMode.EXIT_IMMEDIATELY,
                            AutoUpdate.DOWNLOAD_UPDATE_IN_PROGRESS(),
                            AutoUpdate.DOWNLOAD_UPDATE());
                } catch (InterruptedException e) {
                    // An interrupted wait passes the interruption on to the download thread.
                    thread.interrupt();
                }
            }
            // Clearing the field under the same lock lets a later startDownload begin a new
            // download.
            downloadThreadLock.lock();
            try {
                downloadThread = null;
            } finally {
                downloadThreadLock.unlock();
            }
        }
    }

    /**
     * Background path: blocks the calling thread without any UI until the download ends, then
     * clears downloadThread as performDownload does.
     */
    private void backgroundDownload() {
        Thread thread = startDownload();
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                // ignore
            }
            downloadThreadLock.lock();
            try {
                downloadThread = null;
            } finally {
                downloadThreadLock.unlock();
            }
        }
    }

    /**
     * A file passes when its length equals the announced size, or no size was announced (size 0),
     * and its MD5 equals the announced checksum, or no checksum was given. With size 0 and no
     * checksum, any existing file passes. Size and checksum mismatches are logged only when
     * shouldLog is set; exceptions are logged in every case. Logging goes through invokeLater, so
     * it runs on the event thread.
     */
    private boolean checkFile(boolean shouldLog) {
        File file = getFile();
        if ((file == null) || !file.exists()) {
            return false;
        }
        long fileSize = getFile().length();
        if ((info.size() == 0) || (fileSize == info.size())) {
            try {
                if ((info.checksum() == null) || info.checksum().equals(Utilities.getMD5Checksum(file))) {
                    return true;
                } else {
                    if (shouldLog) {
                        SwingUtilities.invokeLater(() -> PelmeTraLogging.getLogger().log(Level.SEVERE, "Invalid file checksum"));
                    }
                    return false;
                }
            } catch (Exception e) {
                SwingUtilities.invokeLater(() -> PelmeTraLogging.getLogger().log(Level.SEVERE, "Exception in VersionManager", e));
                return false;
            }
        } else if (shouldLog) {
            SwingUtilities.invokeLater(() -> PelmeTraLogging.getLogger().log(Level.SEVERE, "Invalid file length: " + fileSize + ", expected: " + info.size()));
        }
        return false;
    }

    /**
     * Any environment other than MAC runs the verified file through cmd.exe /C and ends the JVM
     * with System.exit, so the return true is never reached. Returns false for an unverified file,
     * on Mac, or when the process cannot start.
     */
    private boolean performInstall() {
        if (!checkFile(false)) {
            return false; // not yet downloaded or damaged
        }
        if (environment == Environment.MAC) {
            return false; // nothing to do here...
        }
        try {
            new ProcessBuilder("cmd.exe", "/C", getFile().getAbsolutePath()).start();
            System.exit(0);
            return true;
        } catch (Exception e) {
            PelmeTraLogging.getLogger().log(Level.SEVERE, "Exception in VersionManager", e);
        }
        return false;
    }

    private void showNewVersionNotCoveredByMaintenance() {
        PelmeTra.showInfo(AutoUpdate.VERSION_NOT_COVERED_BY_MAINTENANCE());
    }

    /**
     * Interactive check: every outcome, from no connection, parse failure, up to date and not
     * covered to the offer, is shown to the user.
     */
    public void checkForUpdate() {
        if (!checkPelmeTraConnection()) {
            PelmeTra.showError(AutoUpdate.NO_INTERNET_CONNECTION());
            return;
        }
        try {
            parse();
        } catch (Exception e) {
            showParseError(e);
            return;
        }
        if (!isNewVersionAvailable()) {
            PelmeTra.showInfo(AutoUpdate.PELMETRA_IS_UPTODATE());
        } else {
            if (!isNewVersionCoveredByMaintenance()) {
                showNewVersionNotCoveredByMaintenance();
            } else {
                // checkFile is asked twice because the dialog may have downloaded the file; if so,
                // the second check offers installation within the same call.
                if (!checkFile(false)) {
                    showNewVersionAvailable();
                }
                if (checkFile(false)) {
                    showNewVersionDownloaded();
                }
            }
        }
    }

    private void showParseError(Exception e) {
        PelmeTra.showError(AutoUpdate.PARSE_ERROR(), e);
    }

    /**
     * Priority 1 adds a note about important changes. Priority 3 adds a hint to check the changes,
     * but only when details can be opened. Any other value, including the default 2, adds nothing.
     */
    private void showNewVersionAvailable() {
        String title = Licence.VERSION() + " " + info.version();
        String message = AutoUpdate.NEW_VERSION_AVAILABLE();

        // The details are offered only where the desktop can browse them.
        boolean withDetails = info.description() != null && Desktop.isDesktopSupported()
                && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE);

        if (info.priority() == 1) {
            message += "\n" + AutoUpdate.IMPORTANT_CHANGES();
        } else if ((info.priority() == 3) && withDetails) {
            message += "\n" + AutoUpdate.CHECK_CHANGES();
        }

        String[] options;
        if (withDetails) {
            // Options are matched by their label text below, not by index, because the index of
            // Download shifts when Details is absent.
            options = new String[] { AutoUpdate.DETAILS(), AutoUpdate.DOWNLOAD(), Basic.CANCEL() };
        } else {
            options = new String[] { AutoUpdate.DOWNLOAD(), Basic.CANCEL() };
        }

        while (true) {
            int option = ApplicationFrame.showOptionDialog(message, title, JOptionPane.DEFAULT_OPTION,
                    JOptionPane.INFORMATION_MESSAGE, null, options, null);
            // A negative index means the dialog was closed without a choice.
            if (option < 0) {
                return;
            }

            if (AutoUpdate.DETAILS().equals(options[option])) {
                // After browsing the details, the loop shows the dialog again so the user can
                // still download or cancel.
                showInfo();
                continue;
            }

            if (AutoUpdate.DOWNLOAD().equals(options[option])) {
                performDownload();
            }

            return;
        }
    }

    /**
     * Windows variants offer installation, which goes ahead only if PelmeTra.prepareExit returns
     * true; all other environments offer to open the download folder.
     */
    private void showNewVersionDownloaded() {
        if ((environment == Environment.WINDOWS) || (environment == Environment.WINDOWS_PORTABLE)) {
            String title = Licence.VERSION() + " " + info.version();
            String message = AutoUpdate.NEW_VERSION_DOWNLOADED() + "\n" + AutoUpdate.ASK_INSTALL();
            if (ApplicationFrame.showConfirmDialog(message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                if (PelmeTra.prepareExit()) {
                    performInstall();
                }
            }
        } else {
            String title = Licence.VERSION() + " " + info.version();
            String message = AutoUpdate.NEW_VERSION_DOWNLOADED() + "\n" + AutoUpdate.ASK_SHOW_DOWNLOAD_FOLDER();
            if (ApplicationFrame.showConfirmDialog(message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                try {
                    Desktop.getDesktop().open(getFile().getParentFile());
                } catch (Exception e) {
                    PelmeTra.showError(e);
                }
            }
        }
    }

    
    /**
     * Reachability probe: only the connect step must succeed, and no response status is read, so
     * any server answer counts as online. An IOException, which includes a malformed address,
     * yields false.
     */
    private boolean checkPelmeTraConnection() {
        try {
            URL url = new URL(PELMETRA_URL);
            URLConnection connection = url.openConnection();
            connection.connect();
            if (connection instanceof HttpURLConnection httpConnection) {
                httpConnection.disconnect();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Runs the same decision chain as checkForUpdate on a low-priority daemon thread, without
     * dialogs. Results become messages added with PelmeTra.addMessage, and each message's action
     * opens the matching dialog and then removes the message. When the release is covered and the
     * preference allows, the download finishes before the message is posted, so clicking it can
     * lead straight to the install prompt.
     */
    public void backgroundCheckForUpdate() {
        Thread updateCheckThread = new Thread("UpdateCheck-Thread") {
            // Kept in a field so each action lambda can remove the message it belongs to, because
            // the lambda is created before the message exists.
            private PelmeTraMessage message;
            @Override
            public void run() {
                if (!checkPelmeTraConnection()) {
                    PelmeTraLogging.getLogger().info("No internet connection available");
                    return;
                }
                try {
                    parse();
                } catch (Exception e) {
                    PelmeTraLogging.getLogger().log(Level.SEVERE, "Exception in VersionManager", e);
                    message = new PelmeTraMessage(PelmeTraMessage.Level.ERROR, AutoUpdate.PARSE_ERROR_SHORT(), () -> {
                        showParseError(e);
                        PelmeTra.removeMessage(message);
                    });
                    PelmeTra.addMessage(message);
                    try {
                        // A parse error stays visible for 60 seconds and is then withdrawn,
                        // whether or not the user clicked it.
                        Thread.sleep(60_000);
                    } catch (InterruptedException e1) {
                        // ignore
                    }
                    PelmeTra.removeMessage(message);
                    return;
                }
                if (isNewVersionAvailable()) {
                    if (isNewVersionCoveredByMaintenance()) {
                        if (PelmeTraPreferences.isAutoUpdateDownload()) {
                            backgroundDownload();
                        }
                        message = new PelmeTraMessage(PelmeTraMessage.Level.INFO, AutoUpdate.NEW_VERSION_AVAILABLE_SHORT(), () -> {
                            if (!checkFile(false)) {
                                showNewVersionAvailable();
                            }
                            if (checkFile(false)) {
                                showNewVersionDownloaded();
                            }
                            PelmeTra.removeMessage(message);
                        });
                    } else {
                        message = new PelmeTraMessage(PelmeTraMessage.Level.WARNING, AutoUpdate.NEW_VERSION_AVAILABLE_SHORT(), () -> {
                            showNewVersionNotCoveredByMaintenance();
                            PelmeTra.removeMessage(message);
                        });
                    }
                    PelmeTra.addMessage(message);
                }
            }

        };
        // A daemon thread, so a pending check never keeps the JVM running at exit.
        updateCheckThread.setDaemon(true);
        updateCheckThread.setPriority(Thread.MIN_PRIORITY);
        updateCheckThread.start();
    }

    private void showInfo() {
        try {
            Desktop.getDesktop().browse(info.description().toURI());
        } catch (Exception e) {
            PelmeTra.showError(e);
        }
    }

    
    /**
     * Synchronized so overlapping checks fetch one after another. On the event thread the worker
     * runs under a progress view with a 5000 timeout and interruption of the target; on any other
     * thread it runs directly. Exceptions are rethrown as RuntimeException, and info is assigned
     * only on success.
     */
    private synchronized void parse() {
        Callable<VersionInfo> worker = () -> {
            try {
                URL url;
                switch (environment) {
                    case WINDOWS:
                        url = new URL(WINDOWS_URL);
                        break;
                    case WINDOWS_PORTABLE:
                        url = new URL(WINDOWS_PORTABLE_URL);
                        break;
                    case MAC:
                        url = new URL(MAC_URL);
                        break;
                    default:
                        // Any environment outside the three known ones stops with an Error.
                        throw new IncompatibleClassChangeError();
                }

                Map<String, String> values = new HashMap<>();
                try (JsonParser parser = new JsonFactory().createParser(url)) {
                    JsonToken token;
                    token = parser.nextToken();
                    // Only string and integer values are stored, as text. The loop walks every
                    // remaining token, so field names inside nested objects are collected too, and
                    // a later field with the same name overwrites an earlier one.
                    if (token == JsonToken.START_OBJECT) {
                        // Checking for interruption lets the progress view's timeout or cancel
                        // stop a slow read; that case is reported below as InterruptedException.
                        while (!Thread.currentThread().isInterrupted()
                                && ((token = parser.nextToken()) != null)) {
                            if (token == JsonToken.FIELD_NAME) {
                                String fieldName = parser.getText();
                                token = parser.nextToken();
                                if ((token == JsonToken.VALUE_STRING) || (token == JsonToken.VALUE_NUMBER_INT)) {
                                    String value = parser.getText();
                                    values.put(fieldName, value);
                                }
                            }
                        }
                    }
                }
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedException();
                }

                // A missing version leaves version null, which isNewVersionAvailable treats as no
                // update.
                String versionString = values.get("version");
                Version version;
                if (versionString != null) {
                    version = new Version(versionString);
                } else {
                    version = null;
                }

                String dateString = values.get("date");
                LocalDate date;
                if (dateString != null) {
                    date = LocalDate.parse(dateString);
                } else {
                    date = null;
                }

                String maintenanceString = values.get("maintenance");
                LocalDate maintenance;
                if (maintenanceString != null) {
                    maintenance = LocalDate.parse(maintenanceString);
                } else {
                    // Without its own field, the maintenance date falls back to the release date,
                    // which may also be null.
                    maintenance = date;
                }

                String descriptionString = values.get("description");
                URL description;
                if (descriptionString != null) {
                    description = new URL(descriptionString);
                } else {
                    description = new URL(PELMETRA_NEW);
                }

                String priorityString = values.get("priority");
                int priority;
                if (priorityString != null) {
                    priority = Integer.parseInt(priorityString);
                } else {
                    // Defaults to 2, which adds no extra text in showNewVersionAvailable.
                    priority = 2;
                }

                String sizeString = values.get("size");
                long size;
                if (sizeString != null) {
                    size = Long.parseLong(sizeString);
                } else {
                    // Size 0 means unknown: checkFile then skips the length check and no progress
                    // percentage is shown.
                    size = 0;
                }

                String downloadString = values.get("link");
                URL download;
                if (downloadString != null) {
                    download = new URL(downloadString);
                } else {
                    // Without a link, getFilename returns null, so no download can start.
                    download = null;
                }

                String checksum = values.get("checksum");

                return new VersionInfo(version, date, maintenance, description, checksum, priority, size, download);
            } catch (JsonParseException parseError) {
                // Jackson parse errors are wrapped here; any other exception leaves the worker as
                // it is and is wrapped by the caller below.
                throw new RuntimeException(parseError);
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            try {
                info = ThreadUtilities.invokeAndWaitProgress(worker, 5000, InterruptionMode.INTERRUPT_TARGET_AND_EXIT);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } else {
            try {
                info = worker.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Immutable snapshot of one server answer, replaced as a whole on each successful parse.
     */
    private static record VersionInfo(Version version, LocalDate date, LocalDate maintenance, URL description, String checksum, int priority, long size, URL download) {
        /**
         * Takes everything after the last slash of the link's path, so /dl/setup.exe gives
         * setup.exe; returns null without a link.
         */
        public String getFilename() {
            if (download != null) {
                String path = download.getFile();
                return path.substring(path.lastIndexOf('/') + 1);
            } else {
                return null;
            }
        }
    }

}
