/*
 * Uploads a Turnier to the DBV results database and can keep it current through a live ticker
 * thread. Each Turnier gets one cached instance from get; upload stores the chosen settings,
 * builds a DBVTurnierAbgleich, then does either a full upload or a per-class upload, and may start
 * a LivetickerThread. Every server call runs inside performConnected, which sets the static
 * DBVClient credentials under the DBVClient.class lock and clears them afterwards. The ticker
 * thread and its observer thread share abgleich, the last-update times and the current status
 * message with the instance; the observer removes that message once the ticker ends.
 */
package de.pelmetra.locale.de.dbvclient;

import de.bridge_verband.ConnectionManager;
import de.bridge_verband.DBVClient;
import de.bridge_verband.DBVError;
import de.bridge_verband.DBVException;
import de.bridge_verband.MinTur;
import de.bridge_verband.turnier.DBVTurnierClient;
import de.bridge_verband.turnier.IExtraKategorie;
import de.bridge_verband.turnier.TurnierKlasse;
import de.bridge_verband.turnier.upload.DBVUploadClient;
import de.bridge_verband.turnier.upload.IKlasse;
import de.bridge_verband.turnier.upload.UplTurnier;
import de.pelmetra.PelmeTra;
import de.pelmetra.PelmeTraMessage;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.preferences.locale.DE_Preferences;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.util.ThrowingRunnable;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.concurrent.ThreadUtilities;
import de.pelmetra.util.swing.ApplicationFrame;

import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class DBVTurnierUpload {
    public static final String ID_PROPERTY = "dbvclient.id";

    private static final Logger logger = PelmeTraLogging.getInterfacesLogger();
    /**
     * Cache of one upload object per Turnier, filled by get and pruned by delete; access goes
     * through the class lock.
     */
    public static Map<Turnier,DBVTurnierUpload> turnierMap = new HashMap<>();
    /**
     * Set before the first initialisation attempt, so a failed
     * DBVTurnierClient.initExtraKategorien call is never retried.
     */
    private static boolean initExtraKategorien;

    private final Turnier turnier;
    /**
     * Replaced on each upload call; null until the first upload, which several methods check
     * before using it.
     */
    private DBVTurnierAbgleich abgleich;
    private Kategorie kategorie;
    private IExtraKategorie extraKategorie;
    private Sichtbarkeit secLevel;
    private String websitePasswort;
    private Integer clubNr;
    private Sicherheit sicherheit;
    private List<Gruppe> gruppen;
    private boolean alleGruppen;
    private LivetickerThread liveTickerThread;
    private int liveTickerIntervall;
    private boolean liveTickerAutoStopNachDurchgang;
    private boolean liveTickerAutoUploadNachDurchgang;
    private LocalTime lastUpdate;
    private Instant lastUpdateInstant;
    private String username;
    private PelmeTraMessage aktLiveTickerMessage;

    /**
     * The setter calls below run in a fixed order so that at least one of auto-stop and
     * auto-upload ends up true. For example, with both preferences false, stop is first false and
     * upload becomes true; then upload is set false, which forces stop back to true.
     */
    private DBVTurnierUpload(Turnier turnier) {
        this.turnier = turnier;

        liveTickerIntervall = DE_Preferences.getLiveTickerIntervall();
        setLiveTickerAutoStopNachDurchgang(DE_Preferences.isLiveTickerAutoStopNachDurchgang());
        setLiveTickerAutoUploadNachDurchgang(DE_Preferences.isLiveTickerAutoUploadNachDurchgang());
    }

    /**
     * Lazily initialises the extra categories once, ignoring any DBVException. It then returns the
     * cached instance for the Turnier, creating it on first request.
     */
    public static synchronized DBVTurnierUpload get(Turnier turnier) {
        if (!initExtraKategorien) {
            initExtraKategorien = true;
            try {
                DBVTurnierClient.initExtraKategorien();
            } catch (DBVException e1) {}
        }
        return turnierMap.computeIfAbsent(turnier, DBVTurnierUpload::new);
    }

    public static synchronized Set<DBVTurnierUpload> getAllActiveLiveTickers() {
        return activeLiveTickersStream().collect(Collectors.toSet());
    }

    public static synchronized boolean isAnyLiveTickerActive() {
        return activeLiveTickersStream().findAny().isPresent();
    }

    public static synchronized int getCountActiveLiveTickers() {
        return (int)activeLiveTickersStream().count();
    }

    /**
     * Not synchronized itself; callers hold the class lock while it runs over turnierMap.
     */
    private static Stream<DBVTurnierUpload> activeLiveTickersStream() {
        return turnierMap.values().stream().filter(DBVTurnierUpload::isLiveTickerActive);
    }

    /**
     * Routes DBV protocol lines to the finest log level and applies optional server, port, SSL and
     * timeout overrides from the PelmeTra properties.
     */
    public static void initConnectionProperties() {
        DBVClient.setReadLineNotifier(s -> logger.finest(() -> "DBV read: "+s));
        DBVClient.setPrintLineNotifier(s -> logger.finest(() -> "DBV print: "+s));

        String server = PelmeTra.getProperty("de.pelmetra.dbv-upload.server");
        if (!Utilities.isEmptyTrimString(server)) {
            // Fallbacks used when the defaults cannot be read by reflection below.
            int defaultPort = 8121;
            boolean defaultSSL = true;
            try {
                // Reads DBVClient's private defaults, so that overriding only the server keeps the
                // library's own port and SSL settings unless they are also given.
                Field portField = DBVClient.class.getDeclaredField("PORT");
                portField.setAccessible(true);
                defaultPort = portField.getInt(null);
            } catch (Throwable t) {logger.log(Level.SEVERE, "Cannot read DBVClient.PORT", t);}
            try {
                Field sslField = DBVClient.class.getDeclaredField("USESSL");
                sslField.setAccessible(true);
                defaultSSL = sslField.getBoolean(null);
            } catch (Throwable t) {logger.log(Level.SEVERE, "Cannot read DBVClient.USESSL", t);}

            int port = PelmeTra.getIntProperty("de.pelmetra.dbv-upload.port", defaultPort);
            boolean ssl = PelmeTra.getBoolProperty("de.pelmetra.dbv-upload.ssl", defaultSSL);
            DBVClient.setConnectionProperties(server, port, ssl);
        }

        // Only a positive timeout is applied; the -1 default leaves the client's own timeout
        // unchanged.
        int timeout = PelmeTra.getIntProperty("de.pelmetra.dbv-upload.timeout", -1);
        if (timeout > 0) DBVClient.setConnectionTimeout(timeout);
    }

    public Turnier getTurnier() {
        return turnier;
    }

    public OptionalInt getClubNr() {
        return clubNr!=null?OptionalInt.of(clubNr):OptionalInt.empty();
    }

    public Optional<Kategorie> getKategorie() {
        return Optional.ofNullable(kategorie);
    }

    public Optional<IExtraKategorie> getExtraKategorie() {
        return Optional.ofNullable(extraKategorie);
    }

    public Optional<Sichtbarkeit> getSichtbarkeit() {
        return Optional.ofNullable(secLevel);
    }

    public String getWebsitePasswort() {
        return websitePasswort;
    }

    public Optional<String> getUsername() {
        return Optional.ofNullable(username);
    }

    public Optional<Sicherheit> getSicherheit() {
        return Optional.ofNullable(sicherheit);
    }

    public List<? extends Gruppe> getGruppen() {
        // Before the first upload, gruppen is null, so this falls back to all groups of the
        // Turnier.
        return Collections.unmodifiableList(gruppen!=null? gruppen: turnier.getGruppen());
    }

    private void setGruppen(List<? extends Gruppe> gruppen) {
        if (gruppen != null) {
            // Rejects any group belonging to a different Turnier.
            if (gruppen.stream().map(Gruppe::getTurnier).anyMatch(Predicate.not(turnier::equals)))
                throw new IllegalArgumentException();
            this.gruppen = new ArrayList<>(gruppen);
            // Order-sensitive List.equals: the same groups in a different order count as a partial
            // selection and lead to a per-class upload.
            alleGruppen = gruppen.equals(turnier.getGruppen());
        } else {
            this.gruppen = new ArrayList<>(turnier.getGruppen());
            alleGruppen = true;
        }
    }

    public boolean isLiveTickerActive() {
        if (liveTickerThread != null && liveTickerThread.isAlive()) {
            return true;
        } else {
            return false;
        }
    }

    public DBVLiveTickerHealth getLiveTickerHealth() {
        if (isLiveTickerActive())
            return liveTickerThread.getHealth();
        else
            return DBVLiveTickerHealth.NOT_ACTIVE;
    }

    /**
     * @return Upload-Intervall für Live-Ticker in Sekunden.
     */
    public int getLiveTickerIntervall() {
        return liveTickerIntervall;
    }

    /**
     *
     * @param value Upload-Intervall für Live-Ticker in Sekunden. Wenn ein ungültiger Wert übergeben wird, wird er auf 30 Sekunden gesetzt.
     */
    public void setLiveTickerIntervall(int value) {
        // Zero or negative values become 30 seconds.
        liveTickerIntervall = value > 0 ? value : 30;
    }

    /**
     *
     * @return {@code true}, wenn der Liveticker für eine Klasse nach dem Abschluss eines Durchgangs beendet wird.
     */
    public boolean isLiveTickerAutoStopNachDurchgang() {
        return liveTickerAutoStopNachDurchgang;
    }

    /**
     *
     * @param value {@code true}, wenn der Liveticker für eine Klasse nach dem Abschluss eines Durchgangs beendet wird. Wenn als {@code false} gesetzt wird, wird AutoUploadNachDurchgang auf {@code true}.
     */
    public void setLiveTickerAutoStopNachDurchgang(boolean value) {
        liveTickerAutoStopNachDurchgang = value;
        // Turning auto-stop off forces auto-upload on. The reverse setter does the same in the
        // other direction, so after construction both can never be false. No endless recursion
        // occurs, because the inner call passes true.
        if (!value) setLiveTickerAutoUploadNachDurchgang(true);
    }

    /**
     *
     * @return {@code true}, wenn die Klasse nach jedem abgeschlossenen Durchgang in der Ergebnisdatenbank abgelegt wird.
     */
    public boolean isLiveTickerAutoUploadNachDurchgang() {
        return liveTickerAutoUploadNachDurchgang;
    }

    /**
     *
     * @param value {@code true}, wenn die Klasse nach jedem abgeschlossenen Durchgang in der Ergebnisdatenbank abgelegt wird. Wenn als {@code false} gesetzt wird, wird AutoStopNachDurchgang auf {@code true}.
     */
    public void setLiveTickerAutoUploadNachDurchgang(boolean value) {
        liveTickerAutoUploadNachDurchgang = value;
        if (!value) setLiveTickerAutoStopNachDurchgang(true);
    }

    /**
     *
     * @return {@code true}, wenn der Liveticker auch für Klassen aktiv ist, die nicht bei diesem Upload hochgeladen worden sind (basierend auf der DBV-Turnierdatenbank).
     */
    public boolean isLiveTickerFuerAndereKlassenActive() {
        // Without a prior upload there is no server tournament to check.
        if (abgleich == null) return false;
        // Collects the server class IDs of this upload's own groups; groups without an ID are
        // skipped.
        Set<Long> eigeneKlassenIds = getGruppen().stream().map(abgleich::getKlassenID).filter(Objects::nonNull).collect(Collectors.toSet());
        UplTurnier tempTur = new UplTurnier();
        // Fills a fresh UplTurnier with the classes known for the current tournament ID. Any such
        // class outside our own groups that has a negative flag counts as still live.
        DBVTurnierClient.InitTurIDs(tempTur, abgleich.getID());
        return tempTur.getKlassen().stream().filter(k -> !eigeneKlassenIds.contains(k.getID())).mapToInt(TurnierKlasse::getFlag).anyMatch(flag-> flag < 0);
    }

    /**
     *
     * @return Die Uhrzeit des letzten Updates
     */
    public LocalTime getLastUpdate() {
        return lastUpdate;
    }

    public static Long getID(Turnier turnier) {
        String turnierNr = turnier.getProperties().get(ID_PROPERTY);
        if (turnierNr!= null) {
            try {
                // Takes the text between the first ':' and the first ';'. For example, "a:123;b"
                // gives 123. A missing colon or a non-numeric part ends in the catch and returns
                // null.
                return Long.valueOf(turnierNr.split(";")[0].split(":")[1]);
            } catch (Exception ex) {
                return null;
            }
        }
        return null;
    }

    public Long getID() {
        return getID(turnier);
    }

    public static URI getLink(Turnier turnier) {
        Long id = getID(turnier);
        if (id != null)
            return URI.create("https://ergebnisse.bridge-verband.de/index.php?turid="+id);
        return null;
    }

    public URI getLink() {
        return getLink(turnier);
    }

    /**
     * Static because it works by ID alone. A cached instance with that ID first has its ticker
     * stopped and is dropped from turnierMap, so no ticker keeps writing to the deleted
     * tournament.
     */
    public static boolean delete(long id, int clubNr, String username) {
        synchronized (DBVTurnierUpload.class) {
            Long idObj = id;
            turnierMap.values().stream().filter(dbvtu -> idObj.equals(dbvtu.getID())).findAny().ifPresent(dbvtu -> {
                dbvtu.stopLiveTicker();
                turnierMap.values().remove(dbvtu);
            });
        }
        Callable<Void> delete = () -> {
            initConnectionProperties();
            // Sets the credentials itself instead of using performConnected, because no instance
            // exists here; it clears them in finally.
            synchronized (DBVClient.class) {
                DBVClient.Username = username;
                DBVClient.Password = DBVUploadSession.getSession().getPassword(username);
                ConnectionManager cm = DBVClient.connect();
                try {
                    DBVUploadClient.DeleteTur(cm, id);
                } finally {
                    DBVClient.Username = "";
                    DBVClient.Password = "";
                    cm.closeConnSafely();
                }
            }

            return null;
        };
        try {
            // Runs the deletion through ThreadUtilities.invokeAndWaitProgress with a progress
            // message, and waits for the result.
            ThreadUtilities.invokeAndWaitProgress(delete, 0, "Das Turnier wird gelöscht ...", "DBV-Löschen");
            PelmeTra.showInfo("Das Turnier "+id+" wurde gelöscht.");
            return true;
        } catch (DBVException e) {
            String message = "Beim Löschen des Turniers ist ein Fehler aufgetreten.";
            String detail = "";
            // Login, missing-tournament and permission errors get a specific message with no
            // detail. Only other DBV errors are logged with the server message.
            if (e.getErrorType() == DBVError.ErrorType.NOTLOGGEDIN || e.getErrorType() == DBVError.ErrorType.WRONGLOGIN)
                message = "DBV-Login ist fehlgeschlagen.";
            else if (e.getErrorType() == DBVError.ErrorType.NOTEXISTING)
                message = "Das Turnier "+id+" ist nicht vorhanden.";
            else if (e.getErrorType() == DBVError.ErrorType.PERMISSION)
                message = "Sie haben keine ausreichende Berechtigung.";
            else {
                detail = e.getMessage();
                logger.log(Level.SEVERE, "DBV Delete error"+logstring(clubNr, username)+": "+detail);
            }
            PelmeTra.showError(message, detail);
            return false;
        } catch (Exception e) {
            logger.log(Level.SEVERE, "DBV Delete error"+logstring(clubNr, username), e);
            PelmeTra.showError("Beim Löschen des Turniers ist ein Fehler aufgetreten.", e);
            return false;
        }
    }

    public void stopLiveTicker() {
        if (liveTickerThread != null) {
            // Interrupts the ticker and waits at most five seconds for it to end.
            liveTickerThread.interrupt();
            try {
                liveTickerThread.join(5000);
            } catch (InterruptedException e) {/*ignore*/}
            liveTickerThread = null;
            // The server tournament is set to paused only if no other class is still live there.
            // Errors from that are ignored, so stopping always completes.
            if (!isLiveTickerFuerAndereKlassenActive())
                try {
                    setPausiert();
                } catch (Exception e) {/*ignore*/}
        }
    }

    /**
     * Upload des Turniers
     * @param gruppen Turniergruppen (Klassen), die hochgeladen werden sollen. Kann {@code null} sein, dann werden alle hochgeladen.
     * @param kategorie DBV-Turnierkategorie
     * @param secLevel DBV-Sichtbarkeit
     * @param websitePasswort Passwort für den Zugriff auf die Ergebnisse auf der DBV-Website
     * @param sicherheit Sicherheitsniveau für den Zugriff auf Meldungen in der DBV-Ergebnisdatenbank mit der Vereins-Nr
     * @param clubNr Vereins-Nr für den Zugriff auf die Ergebnisdatenbank
     * @param username Benutzername für den Zugriff auf die Ergebnisdatenbank
     * @param live {@code true}, wenn Liveticker gestartet werden soll
     * @return {@code true}, wenn der Upload erfolgreich war
     */
    public boolean upload(List<? extends Gruppe> gruppen, Kategorie kategorie, IExtraKategorie extraKategorie, Sichtbarkeit secLevel, String websitePasswort, Sicherheit sicherheit, int clubNr, String username, boolean live) {
        // The settings are kept on the instance because later per-class and live-ticker uploads
        // reuse them.
        this.kategorie = kategorie;
        this.extraKategorie = extraKategorie;
        this.secLevel = secLevel;
        this.websitePasswort = websitePasswort;
        this.sicherheit = sicherheit;
        this.clubNr = clubNr;
        this.username = username;
        setGruppen(gruppen);
        initConnectionProperties();
        // Stops any running ticker while the old abgleich is still in place, so the pause step
        // works on the previous state before it is replaced.
        stopLiveTicker();

        abgleich = new DBVTurnierAbgleich(this, live, this::handleUploadFromLiveticker);
        boolean result = true;
        // A full upload is used when all groups are selected or the tournament has no server ID
        // yet (0); otherwise only the selected classes are replaced.
        if (alleGruppen || abgleich.getID() == 0) {
            if (!abgleich.isKlassenIndexDefault() && ApplicationFrame.showConfirmDialog("Soll die abweichende Reihenfolge der Gruppen zurückgesetzt werden?", "DBV-Ergebnisdatenbank", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                abgleich.resetKlassenIndex();
            }
            result = uploadFull(true);
        } else {
            result = uploadKlassen(true);
        }
        // The ticker starts only after a successful upload.
        if (live && result) {
            startLiveTicker();
        }
        return result;
    }

    private boolean uploadFull(boolean showMessage) {
        // Loads the selected groups into abgleich on the calling thread before the network work
        // runs.
        abgleich.upload(Collections.unmodifiableList(gruppen));
        Callable<Long> upload = () -> {
            // The ID is captured before uploadFull deletes and re-creates the tournament, so a
            // changed ID can be detected afterwards.
            long oldId = abgleich.getDBVTurnier().getID();
            uploadFull();
            return oldId;
        };
        try {
            long oldId = showMessage ?
                    ThreadUtilities.invokeAndWaitProgress(upload, 0, "Das Turnier wird hochgeladen ...", "DBV-Upload") :
                    upload.call();

            lastUpdate = LocalTime.now();
            lastUpdateInstant = Instant.now();
            long newId = abgleich.getID();
            // A changed ID, when a previous one existed, means the old entry is still on the
            // server. deleteTurnier resets the ID on delete errors other than login or not-found
            // errors, so the upload creates a new one.
            boolean doppelt = oldId > 0 && oldId != newId;
            logger.log(Level.INFO, "DBV-Upload ID = "+newId+
                    (doppelt ?
                            " (vorher: "+oldId+") " :
                            "")
                    +" - "+turnier.toString());
            if (showMessage) {
                if (doppelt)
                    PelmeTra.showInfo("Upload erfolgreich. Neue Turnier-ID = "+newId+"\nEs ist bereits unter der ID "+oldId+" gespeichert\nund konnte nicht gelöscht gewerden.");
                else
                    PelmeTra.showAutoCloseInfo("Upload erfolgreich. Turnier-ID = "+newId);
            }
        } catch (Exception e) {
            handleException(e, "Beim Upload des Turniers ist ein Fehler aufgetreten.", showMessage);
            return false;
        } finally {
            // Runs even after a failure, so any ID the server assigned is still stored in the
            // Turnier properties.
            if (abgleich.getID() != 0)
                turnier.getProperties().put(ID_PROPERTY, abgleich.getPropertyString(false));
        }
        return true;
    }

    private boolean uploadKlassen(boolean showMessage) {
        abgleich.upload(Collections.unmodifiableList(gruppen));
        Callable<Void> uploadKlassen = () -> {
            uploadKlassen(gruppen);
            return null;
        };
        try {
            if (showMessage)
                ThreadUtilities.invokeAndWaitProgress(uploadKlassen, 0, "Die Klassen werden hochgeladen ...", "DBV-Upload");
            else
                uploadKlassen.call();
            lastUpdate = LocalTime.now();
            lastUpdateInstant = Instant.now();
            if (abgleich.getID() != 0)
                turnier.getProperties().put(ID_PROPERTY, abgleich.getPropertyString(true));
            if (showMessage)
                PelmeTra.showAutoCloseInfo("Upload erfolgreich. Turnier-ID = "+abgleich.getID());
            return true;
        } catch (Exception e) {
            handleException(e, "Beim Upload der Klassen ist ein Fehler aufgetreten.", showMessage);
            return false;
        }
    }

    private void startLiveTicker() {
        logger.info("DBV-Liveticker started: "+turnier);
        liveTickerThread = new LivetickerThread();
        liveTickerThread.start();
        setMessage(PelmeTraMessage.Level.INFO, "Liveticker aktiviert: "+LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")));
    }

    /**
     * Does nothing when the tournament has no server ID. Login errors abort the caller, and a
     * missing tournament is ignored. Other errors are logged and clear the ID, so the following
     * upload creates a new tournament instead of failing.
     */
    private void deleteTurnier() throws Exception {
        performConnected(() -> {
            if (abgleich.getID() != 0) {
                ConnectionManager cm = DBVClient.connect();
                try {
                    DBVUploadClient.DeleteTur(cm, abgleich.getID());
                } catch (DBVException e) {
                    if (e.getErrorType() == DBVError.ErrorType.NOTLOGGEDIN || e.getErrorType() == DBVError.ErrorType.WRONGLOGIN) {
                        throw e;
                    }
                    else if (e.getErrorType() == DBVError.ErrorType.NOTEXISTING) { /*ignore*/ }
                    else {
                        logger.log(Level.WARNING, "DBV Delete error (ID = "+abgleich.getID()+") "+logstring()+": "+e.getMessage());
                        abgleich.resetID();
                    }
                } finally {
                    cm.closeConnSafely();
                }
            }
        });
    }

    private void uploadFull() throws Exception {
        // Holds the client lock across delete and re-upload, so no other upload or ticker update
        // can run between the two steps.
        synchronized (DBVClient.class) {
            deleteTurnier();
            performConnected(() -> checkForExceptions(abgleich.getDBVTurnier().upload()));
        }
    }

    private void uploadKlasse(Gruppe gruppe) throws Exception {
        uploadKlassen(Collections.singletonList(gruppe));
    }

    /**
     * Callback given to DBVTurnierAbgleich. Setting the status to paused first makes uploadKlassen
     * skip the header update when other classes are still live. The status is set back to active
     * after the class upload.
     */
    private void handleUploadFromLiveticker(Gruppe gruppe) {
        try {
            abgleich.getDBVTurnier().setLive(MinTur.Status.Pausiert);
            uploadKlasse(gruppe);
            abgleich.getDBVTurnier().setLive(MinTur.Status.Aktiv);
        } catch (Exception e) {
            handleException(e, "Beim Liveticker-Upload ist ein Fehler aufgetreten.", false);
        }
    }

    private void uploadKlassen(List<Gruppe> gruppen) throws Exception {
        // The header is updated unless the tournament is paused and another class is still live,
        // so that status is not overwritten.
        final boolean updateHead = abgleich.getDBVTurnier().getLive() != MinTur.Status.Pausiert || !isLiveTickerFuerAndereKlassenActive();
        synchronized (DBVClient.class) {
            performConnected(() -> {
                if (updateHead)
                    checkForExceptions(abgleich.getDBVTurnier().updateHead());
                for (Gruppe gruppe : gruppen) {
                    int klassenIndex = abgleich.getKlassenIndex(gruppe);
                    // Each class is deleted before it is uploaded again. A not-existing error only
                    // means there was nothing to remove.
                    DBVError dbvError = abgleich.getDBVTurnier().deleteKlasseInDB(klassenIndex);
                    if(dbvError != null && dbvError.type != DBVError.ErrorType.NOTEXISTING)
                        checkForExceptions(dbvError);
                    checkForExceptions(abgleich.getDBVTurnier().uploadKlasse(klassenIndex, true));
                }
            });
        }
    }

    private void setPausiert() throws Exception {
        synchronized (DBVClient.class) {
            if (abgleich != null) {
                abgleich.getDBVTurnier().setLive(MinTur.Status.Pausiert);
                performConnected(() -> checkForExceptions(abgleich.getDBVTurnier().updateHead()));
            }
        }
    }

    /**
     * DBVClient's credentials are static. Setting and clearing them under the DBVClient.class lock
     * keeps concurrent uploads from using each other's login; the lock is re-entrant for callers
     * that already hold it.
     */
    private void performConnected(ThrowingRunnable runnable) throws Exception {
        synchronized (DBVClient.class) {
            DBVClient.Username = username;
            DBVClient.Password = DBVUploadSession.getSession().getPassword(username);
            try {
                runnable.run();
            } finally {
                DBVClient.Username = "";
                DBVClient.Password = "";
            }
        }
    }

    private void setMessage(PelmeTraMessage.Level level, String message) {
        // Only one ticker message per upload object is shown at a time. Clicking it opens the live
        // ticker dialog.
        removeMessage();
        aktLiveTickerMessage = new PelmeTraMessage(level, message, () -> new DBVLivetickerDialog(this).showCentered());
        // Routine info messages are logged at FINE; warnings and errors use the message's own
        // logging level.
        Level logLevel = level == PelmeTraMessage.Level.INFO ? Level.FINE : aktLiveTickerMessage.getLoggingLevel();
        String logMessage = aktLiveTickerMessage.message();
        // With several tickers running, the tournament name tells apart log lines that would
        // otherwise look the same.
        if (getCountActiveLiveTickers() > 1) logMessage += " [" + turnier.getName() + "]";
        logger.log(logLevel, logMessage);
        PelmeTra.addMessage(aktLiveTickerMessage);
    }

    private void removeMessage() {
        if (aktLiveTickerMessage != null) PelmeTra.removeMessage(aktLiveTickerMessage);
    }

    private void checkForExceptions(List<? extends DBVError> dbvErrors) throws DBVUploadException {
        if (dbvErrors != null) {
            // Null entries stand for successful steps, so an exception is thrown only if at least
            // one real error remains.
            dbvErrors = dbvErrors.stream().filter(Objects::nonNull).toList();
            if(!dbvErrors.isEmpty())
                throw new DBVUploadException(dbvErrors);
        }
    }

    private void checkForExceptions(DBVError[] dbvErrors) throws DBVUploadException {
        if (dbvErrors != null) {
            checkForExceptions(Arrays.asList(dbvErrors));
        }
    }

    private void checkForExceptions(DBVError dbvError) throws DBVUploadException {
        if (dbvError != null) {
            checkForExceptions(Collections.singletonList(dbvError));
        }
    }

    private void handleException(Exception e, String message, boolean showMessage) {
        if (e instanceof DBVException) {
            // A plain DBVException is wrapped and handled again by the DBVUploadException branch.
            handleException(new DBVUploadException((DBVException) e), message, showMessage);
        } else {
            String detail = "";
            if (e instanceof DBVUploadException dbvUploadException) {
                List<? extends DBVError> dbvErrors = dbvUploadException.getDBVErrors();
                DBVError dbvError = dbvErrors.get(0);

                // The user message comes from the first error only. Login and permission errors
                // replace the message, and any other error supplies the detail text.
                if (dbvError.type == DBVError.ErrorType.NOTLOGGEDIN || dbvError.type == DBVError.ErrorType.WRONGLOGIN)
                    message = "DBV-Login ist fehlgeschlagen.";
                else if (dbvError.type == DBVError.ErrorType.PERMISSION)
                    message = "Sie haben keine ausreichende DBV-Berechtigung.";
                else
                    detail = dbvError.message;
                if (dbvErrors.size() > 1)
                    logger.log(Level.SEVERE, "DBV Upload error"+logstring()+": "+dbvUploadException.getMessage());
                else if (detail != null && !detail.isEmpty())
                    logger.log(Level.SEVERE, "DBV Upload error"+logstring()+": "+detail);
                // Reports the errors through logErrorsToDBV; any failure of that report is
                // swallowed so the original error handling goes on.
                try {
                    dbvUploadException.logErrorsToDBV();
                } catch (Throwable t) {
                    // ignore
                }
            } else {
                detail = e.getMessage();
                logger.log(Level.SEVERE, "DBV Upload error"+logstring(), e);
            }
            if (showMessage)
                PelmeTra.showError(message, detail);
        }
    }

    private static String logstring(int clubNr, String username) {
        StringBuilder sb = new StringBuilder(" (User: ");
        sb.append(username);
        sb.append(" / Club: ");
        sb.append(clubNr);
        sb.append(")");
        return sb.toString();
    }
    /**
     * Adds the tournament ID before the closing parenthesis. For example, " (User: u / Club: 5)"
     * becomes " (User: u / Club: 5 / Turnier: 42)"; the second insert lands after the first
     * because both use the shortened end.
     */
    private String logstring() {
        StringBuilder sb = new StringBuilder(logstring(clubNr, username));
        if (abgleich != null && abgleich.getID() != 0) {
            sb.insert(sb.length()-1, " / Turnier: ");
            sb.insert(sb.length()-1, abgleich.getID());
        }
        return sb.toString();
    }

    private class LivetickerThread extends Thread {
        private Instant lastTurn;
        /**
         * Consecutive failures; reset by each successful update and used by getHealth.
         */
        private int errorCount;
        /**
         * Copy of the groups still under live tracking; groups are removed as their ticker
         * finishes.
         */
        private List<Gruppe> liveGruppen;

        LivetickerThread() {
            liveGruppen = new ArrayList<>(gruppen);
            lastTurn = Instant.now();
            setDaemon(true);
            setName("Liveticker");
        }

        @Override
        public void run() {
            new LivetickerObserverThread(this).start();
            while (true) {
                // Sleeps until one interval after the last turn, but never less than five seconds.
                // For example, with a 30-second interval and a turn 10 seconds ago it sleeps 20
                // seconds; if that time has already passed, it sleeps 5 seconds.
                Duration sleepTime = Duration.between(Instant.now(), lastTurn.plusSeconds(liveTickerIntervall));
                long sleepMillis = Math.max(sleepTime.toMillis(), 5000); // mindestens 5 Sekunden Pause
                try {
                    // noinspection BusyWait
                    Thread.sleep(sleepMillis);
                } catch (InterruptedException e) {
                    return;
                }
                // Ends quietly when interrupted or when the Turnier has been closed in the
                // manager.
                if (currentThread().isInterrupted() || !PelmeTra.getTurnierManager().getTurniere().contains(turnier)) {
                    return;
                }
                lastTurn = Instant.now();
                try {
                    // abgleich is updated on the event thread; an interrupt here ends the ticker
                    // without counting an error.
                    SwingUtilities.invokeAndWait(() -> abgleich.updateLive(Collections.unmodifiableList(liveGruppen)));
                    performConnected(() -> checkForExceptions(abgleich.getDBVTurnier().update(true)));
                    lastUpdate = LocalTime.now();
                    lastUpdateInstant = Instant.now();
                    errorCount = 0;
                    setMessage(PelmeTraMessage.Level.INFO, "Liveticker aktualisiert: "+lastUpdate.format(DateTimeFormatter.ofPattern("HH:mm:ss")));
                } catch (InterruptedException e) {
                    return;
                } catch (Exception e) {
                    handleException(e, "Beim Liveticker ist ein Fehler aufgetreten.");
                }
                // A completed Turnier leaves the loop through break, not return, so the final full
                // upload below can run.
                if (turnier.isCompleted()) {
                    // alles ok, man fertig!
                    break;
                }
                Iterator<Gruppe> iter = liveGruppen.iterator();
                while (iter.hasNext()) {
                    Gruppe gruppe = iter.next();
                    if (abgleich.isLivetickerCompleted(gruppe)) {
                        IKlasse dbvKlasse = abgleich.getDBVTurnier().getClsObjByNr(abgleich.getKlassenIndex(gruppe));
                        int aktDurchgang = abgleich.getAktDurchgang(gruppe);
                        // Durchgang 0 always ends live tracking for the group; otherwise the
                        // auto-stop setting decides.
                        boolean stopLive = liveTickerAutoStopNachDurchgang || aktDurchgang == 0;
                        if (liveTickerAutoUploadNachDurchgang) {
                            // Like the other branch, the current flag's sign is flipped before
                            // being stored. A negative flag is what
                            // isLiveTickerFuerAndereKlassenActive treats as still live.
                            if (stopLive && aktDurchgang != 0) aktDurchgang = -dbvKlasse.getFlag(); // Vorzeichen des Flags umdrehen
                            abgleich.upload(gruppe, aktDurchgang);
                            if (stopLive) dbvKlasse.setFlag(aktDurchgang);
                            try {
                                uploadKlasse(gruppe);
                            } catch (Exception e) {
                                handleException(e, "Beim Liveticker-Upload ist ein Fehler aufgetreten.");
                                // A failed class upload drops the group from live tracking, so the
                                // loop does not retry it each turn.
                                stopLive = true;
                            }
                        } else {
                            dbvKlasse.setFlag(-dbvKlasse.getFlag());
                            try {
                                performConnected(() -> checkForExceptions(abgleich.getDBVTurnier().updateKlasse(dbvKlasse.getNr())));
                            } catch (InterruptedException e) {
                                return;
                            } catch (Exception e) {
                                handleException(e, "Beim Liveticker ist ein Fehler aufgetreten.");
                            }
                        }

                        if (stopLive)
                            iter.remove();
                    }
                }

                // When no group is left, the server tournament is paused unless other classes are
                // still live, and the thread ends without a final full upload.
                if (liveGruppen.isEmpty()) {
                    // alles ok, alle Klassen fertig!
                    if (!isLiveTickerFuerAndereKlassenActive()) {
                        try {
                            setPausiert();
                        } catch (Exception e) {
                            handleException(e, "Beim Setzen des Turnierstatus ist ein Fehler aufgetreten.");
                        }
                    }
                    return;
                }
            } // while (true)
            if (liveTickerAutoUploadNachDurchgang) {
                // On the event thread, join waits up to one second for this ticker thread to
                // finish before the silent full upload.
                SwingUtilities.invokeLater(() -> {
                    try {
                        join(1000);
                    } catch (InterruptedException e) {/*ignore*/}
                    uploadFull(false);
                });
            }
        } // run

        /**
         * No errors gives OK. Three or more errors, with no successful update ever or none for at
         * least 180 seconds, gives ERROR. For example, 3 errors and a last update 60 seconds ago
         * gives WARNING. lastUpdateInstant is shared with manual uploads, so they also reset the
         * timer.
         */
        public DBVLiveTickerHealth getHealth() {
            if (errorCount == 0)
                return DBVLiveTickerHealth.OK;
            else if (errorCount >= 3 && (lastUpdateInstant == null || Duration.between(lastUpdateInstant, Instant.now()).toSeconds() >= 180))
                return DBVLiveTickerHealth.ERROR;
            else
                return DBVLiveTickerHealth.WARNING;
        }

        /**
         * Counts the error first, so the message level reflects the new health. Errors are never
         * shown as dialogs from this thread.
         */
        private void handleException(Exception e, String message) {
            errorCount++;
            LocalTime now = LocalTime.now();
            String menuMessage = "Liveticker fehlgeschlagen: "+now.format(DateTimeFormatter.ofPattern("HH:mm:ss"));
            setMessage(getHealth().getMessageLevel(), menuMessage);
            DBVTurnierUpload.this.handleException(e, message, false);
        }

    } // LivetickerThread

    /**
     * Waits for a ticker thread to end and then removes its status message.
     */
    private class LivetickerObserverThread extends Thread {
        private final Thread ltThread;

        LivetickerObserverThread(Thread ltThread) {
            this.ltThread = ltThread;
            setDaemon(true);
            setPriority(MIN_PRIORITY);
            setName("Liveticker-Observer");
        }

        @Override
        public void run() {
            try {
                ltThread.join();
                PelmeTraMessage aktMessage = aktLiveTickerMessage;
                if (aktMessage != null)
                    SwingUtilities.invokeLater(() -> {
                        // Compares the saved message with the current one on the event thread, so
                        // a newer message, for example from a restarted ticker, is not removed.
                        if (aktMessage == aktLiveTickerMessage) {
                            removeMessage();
                        }
                    });
            } catch (InterruptedException e) {
                // If the observer is interrupted while the ticker still runs, a replacement
                // observer is started, so the message is still cleared later.
                if (ltThread.isAlive())
                    new LivetickerObserverThread(ltThread).start();
            }
        }
    }

}
