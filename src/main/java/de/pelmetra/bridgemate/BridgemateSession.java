/*
 * Links tournament score sections to an external scoring database file (.bws), which it reaches
 * over JDBC through an ODBC driver, and to a helper process started with Bridgemate.startBCS. Each
 * ExternalScoreSection is paired with a BridgemateSection in sectionMap. Movement changes are
 * collected as InstallMovementData and written on the Swing event thread in a fixed order: remove,
 * update, reset, then deals-updated. Before and between these steps the code waits until no Tables
 * row has UpdateFromRound above zero. Startup copies a bundled empty database into a new dated
 * file, recovery reopens the newest dated file, and both share one lazily opened connection with
 * auto-commit off.
 */
package de.pelmetra.bridgemate;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.bridgemate.BridgemateSection.BridgemateSectionRecoveryInfo;
import de.pelmetra.bridgemate.BridgemateSection.InstallMovementData;
import de.pelmetra.external.score.ExternScoreData;
import de.pelmetra.external.score.ExternalScoreException;
import de.pelmetra.external.score.ExternalScoreSection;
import de.pelmetra.external.score.ExternalScoreSection.ExternalScoreSectionRecoveryInfo;
import de.pelmetra.external.score.ExternalScoreSession;
import de.pelmetra.external.score.PelmeTraScoreSection;
import de.pelmetra.external.score.PelmeTraTeamAbteilungScoreSection;
import de.pelmetra.external.score.TableRoundData;
import de.pelmetra.i18n.Messages;
import de.pelmetra.i18n.Movements;
import de.pelmetra.jdbcodbc.JdbcOdbcDriver;
import de.pelmetra.lizenz.Lizenz;
import de.pelmetra.lizenz.LizenzException;
import de.pelmetra.preferences.BridgematePreferences;
import de.pelmetra.score.KuenstlicherScore;
import de.pelmetra.score.Score;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.Functions;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Triple;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.verwaltung.Spieler;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class BridgemateSession extends ExternalScoreSession {
    /**
     * Classpath resource holding an empty database; createNewDatabaseFile copies it byte for byte
     * into each new session file.
     */
    private static String EMPTY_DATABASE = "/de/pelmetra/bridgemate/default_2000_bm2.bws";
    /**
     * Double-checked lazy creation: the volatile field is read once without the lock and again
     * inside it. A LizenzException leaves instance null without any message, so callers receive
     * null and the next call tries to construct again. A ClassNotFoundException is shown to the
     * user and also yields null.
     */
    public static BridgemateSession getSession() {
        if (instance == null) {
            synchronized (BridgemateSession.class) {
                if (instance == null) {
                    try {
                        instance = new BridgemateSession();
                    } catch (LizenzException e) {
                    } catch (ClassNotFoundException e) {
                        PelmeTra.showError(e);
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Volatile so that a thread passing the unsynchronized null check in getSession sees a fully
     * constructed session.
     */
    private volatile static BridgemateSession instance;

    /**
     * Row ID of this computer in the Clients table; stays -1 until init or recover() registers the
     * computer. It is written into the Tables rows of dummy tables.
     */
    private int clientId = -1;
    private File dbFile;
    /**
     * JDBC URL built from dbFile in setDBFile; null means no database is open, which shutdown and
     * updateSettings treat as nothing to do.
     */
    private String url;
    /**
     * TreeMap, so ExternalScoreSection keys are ordered by their natural ordering and getSections
     * returns them in that order.
     */
    private final Map<ExternalScoreSection, BridgemateSection> sectionMap = new TreeMap<>();
    private Connection connection;
    private BridgemateRetrieveThread retrievalThread;
    /**
     * Movement data waiting to be written; queueMovementData schedules one flush when it goes from
     * empty to non-empty.
     */
    private final List<InstallMovementData> queuedMovementData = new ArrayList<>();
    /**
     * Number of each score group, keyed by (Gruppe, scope string). Numbers are handed out by
     * updateScoregruppen from 1 upward and are unique across all groups.
     */
    private final Map<Pair<Gruppe, String>, Integer> scoreScopeMap = new HashMap<>();
    /**
     * Scope strings currently used by each section; a number in scoreScopeMap is freed only when
     * no section of the same Gruppe lists its scope here.
     */
    private final Map<PelmeTraScoreSection, Set<String>> sectionScoreScopeMap = new HashMap<>();
    /**
     * Last GroupSections value written to the Settings table, compared in
     * updateGroupSectionSetting so that the table is only written on a change.
     */
    private boolean groupSectionsSetting = false;
    /**
     * Time of the last run of checkForUpdatedScores, used to limit the check to once every 10
     * seconds.
     */
    private long lastCheckForUpdatedScores;
    /**
     * PIN code set for this session only; null falls back to the stored preference, as
     * getBM2PINCode shows.
     */
    private String pinCode;
    /**
     * Sections waiting for a hand-record update; null when no flush is scheduled, non-null while
     * one is pending on the event thread.
     */
    private Set<ExternalScoreSection> queuedUpdateHandRecordsSections;

    /**
     * The module check runs first, so an unlicensed installation never registers the driver.
     * Setting the timestamp here delays the first score check by 10 seconds after creation.
     */
    private BridgemateSession() throws LizenzException, ClassNotFoundException {
        Lizenz.checkModul("Bridgemate");
        JdbcOdbcDriver.register();
        lastCheckForUpdatedScores = System.currentTimeMillis();
    }

    @Override
    public void showPanel() {
        PelmeTra.getFrame().showBridgematePanel();
    }

    @Override
    public List<ExternalScoreSection> getSections() {
        return new ArrayList<>(sectionMap.keySet());
    }

    /**
     * Adds only those PelmeTra sections that have no external section yet. An existing section
     * with the same letter but a different PelmeTra section is removed first. New sections load
     * their movement at once when the session is ACTIVE. A restart is offered when the
     * GroupSections setting has just switched off outside BRIDGEMATE_II mode.
     */
    @Override
    public synchronized void addSections(Map<Character, PelmeTraScoreSection> pelmeTraSections) {
        assert SwingUtilities.isEventDispatchThread();
        if (PelmeTra.isReadOnlyMode(false))
            return;
        boolean cursorChanged = ApplicationFrame.showBusy();
        try {
            Map<Character, PelmeTraScoreSection> sectionsToAdd = new LinkedHashMap<>();
            List<ExternalScoreSection> sectionsToRemove = new ArrayList<>();
            for (Map.Entry<Character, PelmeTraScoreSection> entry : pelmeTraSections.entrySet()) {
                // A section already mapped is left untouched, so calling this again with the same
                // map adds nothing.
                if (getSection(entry.getValue()) == null) {
                    sectionsToAdd.put(entry.getKey(), entry.getValue());
                    /* Eine bestehende Sektion mit demselben Buchstaben, aber anderem Objekt
                       wird zunächst entfernt. */
                    ExternalScoreSection section = getSection(entry.getKey().charValue());
                    if (section != null)
                        sectionsToRemove.add(section);
                }
            }
            if (!sectionsToRemove.isEmpty()) {
                // Entries from the external database are deleted only when every current section
                // is being replaced; otherwise the replaced sections are dropped locally and their
                // tables stay in the database. Passing shutdownIfEmpty = true lets the removal
                // shut the session down when nothing remains.
                boolean removeExternal = sectionMap.size() == sectionsToRemove.size();
                removeSections(sectionsToRemove, removeExternal, true);
            }
            for (Map.Entry<Character, PelmeTraScoreSection> entry : sectionsToAdd.entrySet()) {
                char letter = entry.getKey();
                PelmeTraScoreSection pelmeTraSection = entry.getValue();
                // createSection stores the BridgemateSection in sectionMap, which the team-section
                // check below relies on when it reads it back.
                ExternalScoreSection section = createSection(pelmeTraSection, letter);
                pelmeTraSection.getDurchgang().addMovementListener(movementListener);
                if (getKontrakterfassung()) {
                    Gruppe gruppe = pelmeTraSection.getDurchgang().getGruppe();
                    gruppe.setKontraktAnzeigen(true);
                    if (getAusspielerfassung())
                        gruppe.setAusspielAnzeigen(true);
                }
                // For team sections whose BridgemateSection is set to enter member numbers, the
                // existing line-ups are cleared so that they can be rebuilt from the numbers
                // entered.
                if (pelmeTraSection instanceof PelmeTraTeamAbteilungScoreSection) {
                    PelmeTraTeamAbteilungScoreSection teamAbtSection = (PelmeTraTeamAbteilungScoreSection) pelmeTraSection;
                    if (sectionMap.get(section).getEnterMemberNumbers())
                        teamAbtSection.clearLineUps();
                }
                // Only an ACTIVE session loads the movement now; otherwise init loads all
                // movements later. If loading fails, the mapping just created is removed again and
                // the section disposed, so a failing section never stays half-added.
                try {
                    if (getState() == State.ACTIVE)
                        section.loadMovement();
                } catch (ExternalScoreException e) {
                    logInfo(e);
                    sectionMap.remove(section);
                    disposeSection(section);
                    PelmeTra.showError(e);
                }
            }
            // The short-circuit means the setting is only recomputed and written while ACTIVE. The
            // dialog appears only when the value changed and is now false, that is, when sections
            // are no longer grouped.
            if (getState() == State.ACTIVE
                && updateGroupSectionSetting()
                && !groupSectionsSetting
                && BridgematePreferences.getOperationMode() != BridgematePreferences.OperationMode.BRIDGEMATE_II) {
                if (ApplicationFrame.showConfirmDialog(
                    de.pelmetra.i18n.Bridgemate.BMPRO_RESTART(), de.pelmetra.i18n.Bridgemate.BRIDGEMATE_PRO(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                    try {
                        neustart(false);
                    } catch (ExternalScoreException e) {
                        logInfo(e);
                        PelmeTra.showError(e);
                    }
                }
            }
            // Recovery data and panel are refreshed after all additions, so they reflect the final
            // set of sections.
            PelmeTra.getRecoveryManager().updateRecoveryInformation();
            updatePanel();
        } finally {
            if (cursorChanged)
                ApplicationFrame.showIdle();
        }
    }

    /**
     * Removes the given sections, ignoring any that are not in sectionMap. When removal from the
     * database is requested and every other section has completed, the whole session shuts down
     * and all remaining sections are removed as well.
     */
    @Override
    public synchronized void removeSections(Collection<? extends ExternalScoreSection> sectionsToRemove, boolean removeExternal, boolean shutdownIfEmpty) {
        assert SwingUtilities.isEventDispatchThread();
        boolean cursorChanged = ApplicationFrame.showBusy();
        try {
            Set<ExternalScoreSection> removingSections = new LinkedHashSet<>(sectionsToRemove);
            removingSections.retainAll(sectionMap.keySet());
            // Example: sections A, B and C, where C has completed; removing A and B with both
            // flags set gives willShutdown = true, and C is added to the removal set below.
            boolean willShutdown = shutdownIfEmpty
                               && removeExternal
                               && sectionMap.keySet().stream().allMatch(s -> removingSections.contains(s) || s.isCompleted());
            // The database is only touched when a file is open; without dbFile the sections are
            // just dropped from the local maps.
            if (removeExternal && !removingSections.isEmpty() && dbFile != null) {
                if (willShutdown)
                    removingSections.addAll(sectionMap.keySet());
                performRemove(removingSections, willShutdown);
            }
            // The sections leave sectionMap only after performRemove, because performRemove looks
            // up their BridgemateSection there.
            sectionMap.keySet().removeAll(removingSections);
            for (ExternalScoreSection section : removingSections) {
                Durchgang durchgang = section.getDurchgang();
                // The movement listener stays registered when isVerwaltet returns true for the
                // Durchgang; the check runs after the section has left sectionMap.
                if (!isVerwaltet(durchgang))
                    durchgang.removeMovementListener(movementListener);
                disposeSection(section);
                logInfo(de.pelmetra.i18n.Bridgemate.BM_SECTION_REMOVED(Character.toString(section.getLetter())));
            }
            PelmeTra.getRecoveryManager().updateRecoveryInformation();
            updatePanel();
            if (willShutdown)
                shutdown();
        } finally {
            if (cursorChanged)
                ApplicationFrame.showIdle();
        }
    }

    /**
     * Drops the section's scope set first, so that its own entries do not count as in use. A
     * scope's number is then freed only if no other section of the same Gruppe still lists that
     * scope.
     */
    private void unregisterScoregruppen(PelmeTraScoreSection section) {
        Set<String> scopes = sectionScoreScopeMap.remove(section);
        if (scopes != null) {
            Gruppe gruppe = section.getDurchgang().getGruppe();
            for (String scope : scopes) {
                boolean inUse = false;
                Loop:
                for (Map.Entry<PelmeTraScoreSection, Set<String>> entry : sectionScoreScopeMap.entrySet()) {
                    if (entry.getKey().getDurchgang().getGruppe() == gruppe && entry.getValue().contains(scope)) {
                        inUse = true;
                        break Loop;
                    }
                }
                if (!inUse)
                    scoreScopeMap.remove(new Pair<>(gruppe, scope));
            }
        }
    }

    /**
     * Brings the section's scope set in line with the scopes of its current tables. Scopes that
     * vanished are removed, and their numbers are freed when unused elsewhere in the Gruppe. Newly
     * seen scopes get a number unless the (Gruppe, scope) pair already has one.
     */
    public void updateScoregruppen(ExternalScoreSection extSection) {
        Set<String> aktScopes = sectionScoreScopeMap.computeIfAbsent(extSection.getPelmeTraScoreSection(), Functions.supply(LinkedHashSet::new));
        Set<String> neuScopes = new LinkedHashSet<>();
        for (int t = 0; t < extSection.getTableCount(); ++t)
            neuScopes.add(extSection.getPelmeTraScoreSection().getScoregruppe(extSection.getTable(t)));
        Gruppe gruppe = extSection.getGruppe();
        // The stale scope is removed from aktScopes before the in-use scan, so this section's own
        // set never keeps the number alive.
        for (Iterator<String> iter = aktScopes.iterator(); iter.hasNext(); ) {
            String scope = iter.next();
            if (!neuScopes.contains(scope)) {
                iter.remove();
                boolean inUse = false;
                Loop:
                for (Map.Entry<PelmeTraScoreSection, Set<String>> entry : sectionScoreScopeMap.entrySet()) {
                    if (entry.getKey().getDurchgang().getGruppe() == gruppe && entry.getValue().contains(scope)) {
                        inUse = true;
                        break Loop;
                    }
                }
                if (!inUse)
                    scoreScopeMap.remove(new Pair<>(gruppe, scope));
            }
        }
        // aktScopes.add returns false for scopes already known, so existing numbers are never
        // reassigned.
        for (String scope : neuScopes) {
            if (aktScopes.add(scope)) {
                Pair<Gruppe, String> p = new Pair<>(extSection.getGruppe(), scope);
                if (!scoreScopeMap.containsKey(p)) {
                    // Takes the smallest number not yet used by any group. Example: with 1, 2 and
                    // 4 in use, the new scope gets 3. The search stops at 63, so once all lower
                    // numbers are taken, 63 is assigned even if already in use.
                    int nr = 1;
                    while (scoreScopeMap.values().contains(nr) && nr < 63)
                        ++nr;
                    scoreScopeMap.put(p, nr);
                }
            }
        }
    }

    /**
     * Collects sections into a batch, so that many calls in a row cause one flush on the event
     * thread. Repeated calls for the same section collapse in the HashSet. The BridgemateSection
     * is told that deals changed only when updateHandRecords returns true.
     */
    @Override
    public synchronized void updateHandRecords(ExternalScoreSection extSection, Boardserie boardserie) {
        if (queuedUpdateHandRecordsSections == null) {
            queuedUpdateHandRecordsSections = new HashSet<>();
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    synchronized(BridgemateSession.this) {
                        // The batch is taken and the field reset under the session lock. Calls
                        // arriving after this point start a new set and schedule a new flush,
                        // instead of adding to a set that is already being processed.
                        final Set<ExternalScoreSection> sectionsToUpdate = queuedUpdateHandRecordsSections;
                        queuedUpdateHandRecordsSections = null;
                        for (ExternalScoreSection section : sectionsToUpdate) {
                            BridgemateSection bms = sectionMap.get(section);
                            if (bms != null) {
                                try {
                                    if (bms.updateHandRecords())
                                        bms.dealsUpdated();
                                } catch (SQLException e) {
                                    logError(Messages.DB_ERROR(), e);
                                }
                            }
                        }
                    }
                }
            });
        }
        // Runs on every call; only the first call of a batch also schedules the flush.
        queuedUpdateHandRecordsSections.add(extSection);
    }

    /**
     * Returns the Session row number of the section's Durchgang. Any mapped section of the same
     * Durchgang with a positive number shares it, so sessions of one round are created once.
     * Otherwise a row is inserted without committing, which leaves the commit to the caller; on
     * failure the statement is rolled back and the connection closed before rethrowing.
     */
    public int getOrCreateWithoutCommitSessionEntry(ExternalScoreSection section) throws SQLException {
        Durchgang durchgang = section.getDurchgang();
        // This scan covers all mapped sections, including the one asking, whose BridgemateSection
        // may still report 0 or less.
        for (Map.Entry<ExternalScoreSection, BridgemateSection> entry : sectionMap.entrySet()) {
            if (durchgang.equals(entry.getKey().getDurchgang())) {
                int sessionNumber = entry.getValue().getSessionNumber();
                if (sessionNumber > 0)
                    return sessionNumber;
            }
        }
        Connection con = getConnection();
        Statement stm = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        try {
            stm = con.createStatement();
            rs = stm.executeQuery("select max(ID) from Session");
            rs.next();
            // max(ID) on an empty table is SQL NULL, which getInt reads as 0, so the first session
            // gets number 1.
            int sessionNumber = rs.getInt(1) + 1;
            rs.close();
            stm.close();
            // A random UUID with hyphens stripped and upper-cased: 32 hexadecimal characters.
            String guid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            StringBuilder sb = new StringBuilder();
            String turnierName = durchgang.getGruppe().getTurnier().getName();
            if (durchgang.getGruppe().getTurnier().getAnzahlGruppen() > 1) {
                sb.append(" ").append(Utilities.convertUmlaute(durchgang.getGruppe().getName()));
            }
            if (durchgang.getGruppe().getAnzahlDurchgaenge() > 1) {
                sb.append(" ").append(durchgang.getNummer());
            }
            // The name is cut so that name plus suffix fit into 40 characters. Example: suffix " A
            // 2" (4 characters) allows 36 characters of tournament name; a suffix of 40 or more
            // characters allows none.
            int maxNameLength = Math.max(40 - sb.length(), 0);
            if (turnierName.length() > maxNameLength)
                turnierName = turnierName.substring(0, maxNameLength);
            sb.insert(0, turnierName);
            String sessionName = sb.toString();
            pst = con.prepareStatement("insert into Session (ID, \"GUID\", Name, ShowInApp) values (?, ?, ?, ?)");
            pst.setInt(1, sessionNumber);
            pst.setString(2, guid);
            pst.setString(3, sessionName);
            pst.setBoolean(4, true);
            pst.executeUpdate();
            pst.close();
            return sessionNumber;
        } catch (SQLException e) {
            Utilities.close(rs);
            Utilities.close(stm);
            Utilities.close(pst);
            Utilities.sqlRollback(con);
            closeConnection();
            throw e;
        }
    }

    /**
     * Looks up the number registered by updateScoregruppen for the table's scope. With assertions
     * disabled, an unregistered scope returns null.
     */
    public Integer getScoregruppe(ExternalScoreSection section, int tisch) {
        String scope = section.getPelmeTraScoreSection().getScoregruppe(tisch);
        Pair<Gruppe, String> p = new Pair<>(section.getGruppe(), scope);
        Integer scoregruppe = scoreScopeMap.get(p);
        assert scoregruppe != null;
        return scoregruppe;
    }

    /**
     * Returns scope to number for one section in the section's own scope order; an unknown section
     * yields an empty map. getRecoveryInfo stores this map, and recover(Map) restores it.
     */
    public Map<String, Integer> getScoregruppen(PelmeTraScoreSection section) {
        Map<String, Integer> map = new LinkedHashMap<>();
        Set<String> scopes = sectionScoreScopeMap.get(section);
        if (scopes != null) {
            for (String scope : scopes) {
                Pair<Gruppe, String> p = new Pair<>(section.getDurchgang().getGruppe(), scope);
                Integer nr = scoreScopeMap.get(p);
                assert nr != null;
                map.put(scope, nr);
            }
        }
        return map;
    }

    /**
     * GroupSections is true only when more than one section exists and all of them share a single
     * score-group number; BRIDGEMATE_II mode forces false. Returns true only when the value
     * changed and the update was committed. A database error is logged and returns false with the
     * new value already kept in memory.
     */
    private boolean updateGroupSectionSetting() {
        assert SwingUtilities.isEventDispatchThread();
        Connection con = null;
        PreparedStatement pst = null;
        try {
            con = getSession().getConnection();
            boolean oldValue = groupSectionsSetting;

            if (BridgematePreferences.getOperationMode() == BridgematePreferences.OperationMode.BRIDGEMATE_II)
                groupSectionsSetting = false;
            else
                groupSectionsSetting = sectionMap.size() > 1 && scoreScopeMap.size() == 1;
            // The Settings table is written only on a change, so repeated calls with unchanged
            // sections cost no database work.
            if (oldValue != groupSectionsSetting) {
                logFiner("Update Settings: GroupSections = " + groupSectionsSetting);
                pst = con.prepareStatement("update Settings set GroupSections = ?");
                pst.setBoolean(1, groupSectionsSetting);
                pst.executeUpdate();
                pst.close();
                con.commit();
                return true;
            }
        } catch (SQLException e) {
            Utilities.close(pst);
            Utilities.sqlRollback(con);
            getSession().closeConnection();
            logError(Messages.DB_ERROR(), e);
        }
        return false;
    }

    /**
     * Rebuilds both score-group maps from saved recovery information before the recovery panel is
     * shown, so that sections re-added there find their old numbers. The section letter is the
     * first character of the saved letter string.
     */
    public void recover(Map<PelmeTraScoreSection, BridgemateSectionRecoveryInfo> recoverInfoMap) {
        Map<Character, PelmeTraScoreSection> recoverSections = new HashMap<>();
        for (Map.Entry<PelmeTraScoreSection, BridgemateSectionRecoveryInfo> entry : recoverInfoMap.entrySet()) {
            PelmeTraScoreSection section = entry.getKey();
            BridgemateSectionRecoveryInfo info = entry.getValue();
            recoverSections.put(info.letter.charAt(0), section);
            sectionScoreScopeMap.put(section, new LinkedHashSet<>(info.scopeMap.keySet()));
            for (Map.Entry<String, Integer> scopeEntry : info.scopeMap.entrySet()) {
                Pair<Gruppe, String> p = new Pair<>(section.getDurchgang().getGruppe(), scopeEntry.getKey());
                scoreScopeMap.put(p, scopeEntry.getValue());
            }
        }
        // After showBridgematePanelForRecovery returns, any saved section that did not come back
        // has its score groups unregistered, which frees their numbers.
        if (!recoverSections.isEmpty()) {
            PelmeTra.getFrame().showBridgematePanelForRecovery(recoverSections);
            for (PelmeTraScoreSection section : recoverSections.values()) {
                if (getSection(section) == null)
                    unregisterScoregruppen(section);
            }
        }
    }

    /**
     * Requires the session lock and does nothing without an open database. After the helper
     * process stops, a snapshot made by performRemove, if present, replaces the database file. The
     * file and URL are then cleared, which also closes the connection.
     */
    @Override
    protected void shutdown() {
        assert Thread.holdsLock(this);
        if (url == null)
            return;
        waitForServerTablesUpdated();
        killBCS();
        String dbFileName = getFileName();
        if (dbFileName != null) {
            // The snapshot name drops the last four characters (".bws") and adds "$.bws"; for
            // example "x_1.bws" becomes "x_1$.bws". The rename runs only if the old file was
            // deleted first.
            File snapshot = new File(dbFileName.substring(0, dbFileName.length() - 4) + "$.bws");
            if (snapshot.exists() && dbFile.delete())
                snapshot.renameTo(dbFile);
        }
        setDBFile(null);
        updatePanel();
    }

    /**
     * Restarts after a program crash. In INIT state the newest database file of today, or failing
     * that of yesterday, is reopened, this computer is registered in Clients, and each section's
     * movement is recovered. When no file exists, a fresh database is built and scores are
     * uploaded instead. Every path that does not return early ends in neustart(true), which
     * reloads the scores.
     */
    @Override
    public synchronized void recover() throws ExternalScoreException {
        assert SwingUtilities.isEventDispatchThread();
        List<ExternalScoreSection> sectionList = new ArrayList<>(getSections());
        if (sectionList.isEmpty())
            return;
        if (getState() == State.INIT) {
            setRecoveryFile();
            // No recoverable file: the same steps as a normal start, but neustart(true) reloads
            // scores and every section uploads its scores afterwards.
            if ((url == null)) {
                init();
                neustart(true);
                for (ExternalScoreSection bms : sectionList)
                    bms.uploadScores();
                return;
            }
            // The helper process is stopped before the file is copied, so the backup is made while
            // it is not running.
            killBCS();
            /*
             * Sichern der bestehenden Datenbank
             */
            try {
                String dbFileName = getFileName();
                // The backup is named like the database with "~.bws" in place of ".bws". A failed
                // copy is shown to the user, but recovery still goes on.
                File copyFile = new File(dbFileName.substring(0, dbFileName.length() - 4) + "~.bws");
                Utilities.copyFile(dbFile, copyFile);
                logInfo(Messages.DATABASE_COPIED() + " " + copyFile.getAbsolutePath());
            } catch (IOException e) {
                logInfo(e);
                PelmeTra.showError(e);
            }
            PreparedStatement stm = null;
            ResultSet rs = null;
            try {
                Connection con = getConnection();
                // String.valueOf turns a missing COMPUTERNAME into the text "null", so the lookup
                // and insert still run with that value.
                String rechnerName = String.valueOf(System.getenv("COMPUTERNAME"));
                stm = con.prepareStatement("select ID from Clients where Computer = ?");
                stm.setString(1, rechnerName);
                rs = stm.executeQuery();
                // Reuses an existing Clients row for this computer; only when none exists is one
                // inserted, and the same select is run again to read its new ID.
                if (!rs.next()) {
                    rs.close();
                    try (PreparedStatement insertStm = con.prepareStatement("insert into Clients (Computer) values (?)")) {
                        insertStm.setString(1, rechnerName);
                        insertStm.executeUpdate();
                    }
                    rs = stm.executeQuery();
                    rs.next();
                }
                clientId = rs.getInt(1);
                rs.close();
                stm.close();
                con.commit();
                // Movements are recovered only after clientId is known and committed.
                for (ExternalScoreSection section : sectionList)
                    section.recoverMovement();
            } catch (SQLException e) {
                Utilities.close(rs);
                Utilities.close(stm);
                closeConnection();
                throw new ExternalScoreException(Messages.DB_ERROR(), e);
            }
        }
        // Reached also when the session was not in INIT state; it then restarts with score reload
        // and nothing else.
        neustart(true);
    }

    /**
     * Re-reads every result the database received for one section and hands it to scoreRecovered.
     * A result is skipped if an erase entry for the same table, round and board has an equal or
     * higher ID. All rows read are then marked processed. Database errors are retried up to 10
     * times; after the final failure the error is shown, and scores are uploaded in either case.
     */
    @Override
    protected synchronized void reloadScores(final ExternalScoreSection section) {
        assert SwingUtilities.isEventDispatchThread();
        if ((section == null) || !getSections().contains(section))
            return;
        if (getState() == State.ACTIVE) {
            ApplicationFrame.showBusy();
            try {
                int s = sectionMap.get(section).getSection();
                int iteration = 0;
                while (true) {
                    Connection con = null;
                    Statement stmt = null;
                    ResultSet rs = null;
                    PreparedStatement updateProcessedStmt = null;
                    try {
                        con = getConnection();
                        stmt = con.createStatement();
                        // Resets the flag first, so that rows which fail to be read stay
                        // unprocessed after a rollback.
                        stmt.executeUpdate("update ReceivedData set Processed=false where Section = " + Integer.toString(s));
                        Map<Triple<Integer, Integer, Integer>, Integer>  erased = new HashMap<Triple<Integer, Integer, Integer>, Integer>();
                        List<Integer> processedIds = new ArrayList<>();
                        // Erase entries are indexed by (table, round, board); when several share a
                        // key, the last row read wins.
                        rs = stmt.executeQuery("select ID, \"Table\", Round, Board from ReceivedData where Section = " + Integer.toString(s)
                                                   + " and Erased = true");
                        while (rs.next()) {
                            int id = rs.getInt(1);
                            int table = rs.getInt(2);
                            int round = rs.getInt(3);
                            int board = rs.getInt(4);
                            processedIds.add(id);
                            erased.put(new Triple<Integer, Integer, Integer>(table, round, board), id);
                        }
                        rs = stmt.executeQuery("select ID, \"Table\", Round, Board, PairNS, PairEW, \"NS/EW\", Contract, Result, LeadCard, Remarks" +
                                                   " from ReceivedData where Section = " + Integer.toString(s) + " and Erased = false");
                        while (rs.next()) {
                            int id = rs.getInt(1);
                            int table = rs.getInt(2);
                            int round = rs.getInt(3);
                            int board = rs.getInt(4);
                            int pairNS = rs.getInt(5);
                            int pairEW = rs.getInt(6);
                            String nsew = rs.getString(7);
                            String contract = rs.getString(8);
                            String result = rs.getString(9);
                            String leadCard = rs.getString(10);
                            String remarks = rs.getString(11);

                            processedIds.add(id);
                            Integer erasedId = erased.get(new Triple<Integer, Integer, Integer>(table, round, board));
                            // Example: an erase entry with ID 17 for table 3, round 2, board 5
                            // hides a result with ID 12 for the same board, while a later result
                            // with ID 20 is used.
                            if (erasedId != null && id <= erasedId)
                                continue;
                            KuenstlicherScore kScore = Bridgemate.parseRemarks(remarks);
                            PlayedContract kontrakt = Bridgemate.parse(nsew, contract, result);
                            Card ausspiel = Bridgemate.parseLeadCard(leadCard);

                            section.scoreRecovered(table, round, board, pairNS, pairEW, kScore, kontrakt, ausspiel);
                        }
                        rs.close();
                        // Both erase entries and results are marked processed, each by its own
                        // update in the same transaction as the reset above.
                        updateProcessedStmt = con.prepareStatement("update ReceivedData set Processed=true where ID = ?");
                        for (Integer id : processedIds) {
                            updateProcessedStmt.setInt(1, id);
                            updateProcessedStmt.executeUpdate();
                        }
                        con.commit();
                        break;
                    } catch (SQLException e) {
                        logInfo(e);
                        Utilities.close(rs);
                        Utilities.sqlRollback(con);
                        closeConnection();
                        iteration += 1;
                        // Each retry waits iteration seconds (1, 2 … 9), up to 45 seconds in
                        // total. wait releases the session lock during the pause.
                        if (iteration == 10) {
                            PelmeTra.showError(e);
                            break;
                        } else {
                            try {
                                wait(iteration * 1000L);
                            } catch (InterruptedException e2) {
                            }
                        }
                    } finally {
                        Utilities.close(stmt);
                        Utilities.close(updateProcessedStmt);
                    }
                }
                // Runs even when all 10 tries failed, so the section still uploads the scores it
                // holds.
                section.uploadScores();
                logInfo(de.pelmetra.i18n.Bridgemate.RESULTS_FETCHED());
            } finally {
                ApplicationFrame.showIdle();
            }
        }
    }

    /**
     * Sends scores changed in this program back to the database. It runs at most once every 10
     * seconds, and only while ACTIVE, idle, with the panel showing and the external-update
     * preference on. Each processed, non-erased row not yet updated externally is compared with
     * the local score; rows that differ are rewritten and flagged with ExternalUpdate = true, so
     * each row is sent back only once.
     */
    public synchronized void checkForUpdatedScores() {
        assert SwingUtilities.isEventDispatchThread();
        if (getState() == State.ACTIVE
            && isIdle()
            && isPanelShowing()
            && BridgematePreferences.getExternalUpdate()) {
            long now = System.currentTimeMillis();
            // Example: the last run at t = 0 ms and a call at t = 9,000 ms does nothing; a call at
            // t = 10,001 ms runs and stores the new time.
            if (now - lastCheckForUpdatedScores > 10000) {
                lastCheckForUpdatedScores = now;
                ApplicationFrame.showBusy();
                Connection con = null;
                Statement stmt = null;
                ResultSet rs = null;
                PreparedStatement updateStmt = null;
                try {
                    con = getConnection();
                    stmt = con.createStatement();
                    rs = stmt.executeQuery("select ID, Section, \"Table\", Round, Board, PairNS, PairEW, \"NS/EW\", Contract, Result, LeadCard, Remarks"
                                               + " from ReceivedData where Processed = true and Erased = false and ExternalUpdate = false");
                    // Holds the values to write back, so that all updates run after the result set
                    // has been read through and closed.
                    class UpdatedScore {
                        private int id;
                        private int section;
                        private int pairNS;
                        private int pairEW;
                        private int board;
                        private String nsew;
                        private String contract;
                        private String result;
                        private String leadCard;
                        private String remarks;
                    }
                    List<UpdatedScore> updatedScores = new ArrayList<>();
                    while (rs.next()) {
                        int id = rs.getInt(1);
                        int section = rs.getInt(2);
                        // Section numbers map to letters from 'A' upward: 1 gives 'A', 2 gives
                        // 'B'. Rows of unmapped sections, unknown table/round/board data, unknown
                        // pairings or pairings without a score are skipped.
                        ExternalScoreSection extSection = getSection((char)(65 + section - 1));
                        if (extSection == null)
                            continue;
                        int table = rs.getInt(3);
                        int round = rs.getInt(4);
                        int board = rs.getInt(5);
                        TableRoundData trd = extSection.getTableRoundData(table, round, board);
                        if (trd == null)
                            continue;
                        int pairNS = rs.getInt(6);
                        int pairEW = rs.getInt(7);
                        Paarung p = extSection.getPelmeTraScoreSection().getPaarung(board, table, round, pairNS, pairEW);
                        if (p == null)
                            continue;
                        Score aktScore = p.getScore();
                        if (aktScore == null)
                            continue;
                        String nsew = Utilities.trim(rs.getString(8));
                        String contract = Utilities.trim(rs.getString(9));
                        String result = Utilities.trim(rs.getString(10));
                        String leadCard = Utilities.trim(rs.getString(11));
                        String remarks = Utilities.trim(rs.getString(12));
                        KuenstlicherScore kScore = Bridgemate.parseRemarks(remarks);
                        PlayedContract kontrakt = Bridgemate.parse(nsew, contract, result);
                        Card ausspiel = Bridgemate.parseLeadCard(leadCard);
                        boolean updated = false;
                        UpdatedScore updatedScore = new UpdatedScore();
                        updatedScore.id = id;
                        updatedScore.section = section;
                        updatedScore.board = board;
                        updatedScore.pairNS = pairNS;
                        updatedScore.pairEW = pairEW;
                        updatedScore.nsew = nsew;
                        updatedScore.contract = contract;
                        updatedScore.result = result;
                        updatedScore.leadCard = leadCard;
                        updatedScore.remarks = remarks;
                        // An artificial local score is compared with the one parsed from the
                        // remarks and, if different, re-encoded into remarks. Contract and lead
                        // card are left as received.
                        if (aktScore instanceof KuenstlicherScore) {
                            if (!aktScore.equals(kScore)) {
                                updatedScore.remarks = Bridgemate.encodeRemarks((KuenstlicherScore) aktScore);
                                updated = true;
                            }
                        } else {
                            // For played boards the remarks are cleared. Since clearing alone does
                            // not set updated, a row differing only in remarks is not rewritten.
                            updatedScore.remarks = "";
                            PlayedContract aktKontrakt = p.getKontrakt();
                            // A pass-out score without a contract is compared as
                            // PlayedContract.PASS, so a passed board entered in the database is
                            // not seen as different.
                            if (aktKontrakt == null && SpielpunktScore.RUNDPASS.equals(aktScore))
                                aktKontrakt = PlayedContract.PASS;
                            if (aktKontrakt != null) {
                                if (!aktKontrakt.equals(kontrakt)) {
                                    Triple<String, String, String> encoded = Bridgemate.encodePlayedContract(aktKontrakt);
                                    updatedScore.nsew = encoded.first();
                                    updatedScore.contract = encoded.second();
                                    updatedScore.result = encoded.third();
                                    updated = true;
                                }
                                if (!Objects.equals(p.getAusspiel(), ausspiel)) {
                                    updatedScore.leadCard = Bridgemate.encodeLeadCard(p.getAusspiel());
                                    updated = true;
                                }
                            }
                            // When anything differs, the local contract, lead card and score are
                            // also stored into the section's table-round data.
                            if (updated)
                                extSection.setData(trd, board, aktKontrakt, p.getAusspiel(), p.getScore());
                        }
                        if (updated)
                            updatedScores.add(updatedScore);
                    }
                    rs.close();
                    // Each changed row is logged and written with one prepared statement, then
                    // committed together with the read transaction below.
                    if (!updatedScores.isEmpty()) {
                        updateStmt = con.prepareStatement("update ReceivedData"
                                                               + " set PairNS = ?, PairEW = ?, Declarer = ?, \"NS/EW\" = ?, Contract = ?, Result = ?,"
                                                               + " LeadCard = ?, Remarks = ?, ExternalUpdate = true where ID = ?");
                        for (UpdatedScore updatedScore : updatedScores) {
                            logInfo(de.pelmetra.i18n.Bridgemate.BM_SECTION() + " " + (char)(65 + updatedScore.section - 1) + " " + Movements.BOARD() + " " + updatedScore.board + ": " + updatedScore.pairNS + "-" + updatedScore.pairEW + ": " + de.pelmetra.i18n.Bridgemate.SCORE_UPDATED());
                            updateStmt.setInt(1, updatedScore.pairNS);
                            updateStmt.setInt(2, updatedScore.pairEW);
                            // The declarer column takes the EW pair number for an "E" or "W" entry
                            // and the NS pair number for anything else, including null.
                            if ("E".equals(updatedScore.nsew) || "W".equals(updatedScore.nsew))
                                updateStmt.setInt(3, updatedScore.pairEW);
                            else
                                updateStmt.setInt(3, updatedScore.pairNS);
                            updateStmt.setString(4, updatedScore.nsew);
                            updateStmt.setString(5, updatedScore.contract);
                            updateStmt.setString(6, updatedScore.result);
                            updateStmt.setString(7, updatedScore.leadCard);
                            updateStmt.setString(8, updatedScore.remarks);
                            updateStmt.setInt(9, updatedScore.id);
                            updateStmt.executeUpdate();

                        }
                        updateStmt.close();
                    }
                    con.commit();
                } catch (Exception e) {
                    logInfo(e);
                    Utilities.close(rs);
                    Utilities.sqlRollback(con);
                    closeConnection();
                } finally {
                    Utilities.close(stmt);
                    Utilities.close(updateStmt);
                    ApplicationFrame.showIdle();
                }
            }
        }
    }

    /**
     * Removes sections from the database before they leave sectionMap. Without shutdown, each
     * BridgemateSection produces removal data, which is queued and written at once. With shutdown
     * and the clean-up preference on, the server tables are emptied instead. In both cases the
     * sections' score groups are unregistered at the end.
     */
    @Override
    protected void performRemove(Collection<ExternalScoreSection> sectionsToRemove, boolean willShutdown) {
        assert SwingUtilities.isEventDispatchThread();
        assert Thread.holdsLock(this);
        Connection con = null;
        Statement stm = null;
        try {
            if (!willShutdown) {
                for (ExternalScoreSection section : sectionsToRemove) {
                    BridgemateSection bms = sectionMap.get(section);
                    InstallMovementData imd = bms.remove();
                    if (imd != null)
                        queueMovementData(imd);
                }
                // Flushes the whole queue, including data queued earlier by other sections, and
                // does not wait for the scheduled flush.
                processQueuedMovementData();
            } else if (BridgematePreferences.getCleanUpServer()) {
                logFiner("CleanUp Server");
                String dbFileName = getFileName();
                if (dbFileName != null) {
                    try {
                        // The snapshot "$.bws" is taken before anything is deleted; shutdown later
                        // puts it back in place of the emptied file. Copy failures are ignored.
                        File copyFile = new File(dbFileName.substring(0, dbFileName.length() - 4) + "$.bws");
                        Utilities.copyFile(dbFile, copyFile);
                    } catch (Exception e) {
                    }
                }
                con = getConnection();
                stm = con.createStatement();
                // Round data is deleted and every table is marked with 999, which the comment in
                // queuedMovementDataTableRemove names the deletion mark. After the commit, the
                // code waits for the server to process the tables before player numbers and
                // settings are deleted.
                stm.executeUpdate("delete from RoundData");
                stm.executeUpdate("update Tables set UpdateFromRound = 999");
                con.commit();
                waitForServerTablesUpdated();
                stm.executeUpdate("delete from PlayerNumbers");
                stm.executeUpdate("delete from Settings");
                con.commit();
                stm.close();
            }
            for (ExternalScoreSection section : sectionsToRemove)
                unregisterScoregruppen(section.getPelmeTraScoreSection());
        } catch (SQLException e) {
            PelmeTra.showError(Messages.DB_ERROR(), e);
            Utilities.close(stm);
            Utilities.sqlRollback(con);
            closeConnection();
        }
    }

    /**
     * Polls how many Tables rows still have UpdateFromRound above 0 until none are left or the
     * tries run out. With the default 10 tries the pauses are 10 s, then 4 s eight times, up to 42
     * s, with no pause after the last check. If the tables never clear, rows marked 999 are
     * deleted directly. Database errors are shown and close the connection.
     */
    void waitForServerTablesUpdated() {
        int maxTries = PelmeTra.getIntProperty("de.pelmetra.bridgemate.waitforserver.maxtries", 10);
        try {
            // When the helper process is not running, no polling is done; done stays false, so the
            // 999 rows are deleted without waiting. A NoSuchMethodException from the running check
            // halves the tries, for example 10 to 5.
            if (!Bridgemate.testBCSRunning())
                maxTries = 0;
        } catch (NoSuchMethodException e) {
            maxTries /= 2;
        }
        if (maxTries > 0)
            logFiner("Wait for server processing updates. maxTries = " + maxTries);
        Connection con = null;
        Statement stm = null;
        try {
            con = getConnection();
            stm = con.createStatement();
            boolean done = false;
            int i = 0;
            long sleepTime = 1000L * PelmeTra.getIntProperty("de.pelmetra.bridgemate.waitforserver.sleeptime", 4);
            long initialSleepTime = 1000L * PelmeTra.getIntProperty("de.pelmetra.bridgemate.waitforserver.initialsleeptime", 10);
            // Each check is committed, so the next query sees changes made by the server in the
            // meantime.
            while (!done && i++ < maxTries) {
                ResultSet rs = stm.executeQuery("select count(*) from Tables where UpdateFromRound > 0");
                int tablesToUpdate = rs.next() ? rs.getInt(1) : 0;
                done = (tablesToUpdate == 0);
                con.commit();
                if (done) {
                    logFinest("Server completed processing. iteration = " + i);
                    continue;
                }
                // No pause after the final try, since no further check would follow.
                if (i < maxTries) {
                    logFinest("Wait for server processing updates for " + tablesToUpdate + " tables.");
                    Utilities.sleep((i > 1) ? sleepTime : initialSleepTime);
                }
            }
            if (!done) {
                if (maxTries > 0)
                    logInfo(de.pelmetra.i18n.Bridgemate.UPDATE_WAIT_FAIL());
                stm.executeUpdate("delete from Tables where UpdateFromRound = 999");
                con.commit();
            }
        } catch (SQLException e) {
            PelmeTra.showError(Messages.DB_ERROR(), e);
            Utilities.close(stm);
            Utilities.sqlRollback(con);
            closeConnection();
        } finally {
            Utilities.close(stm);
        }
    }

    public int getClientId() {
        return clientId;
    }

    public String getFileName() {
        return (dbFile != null) ? dbFile.getAbsolutePath() : null;
    }

    /**
     * Requires the session lock. Opens a connection to the current url only when none exists or it
     * was closed, and turns auto-commit off, so every writer must commit or roll back itself.
     * Error paths call closeConnection, so the next call reopens.
     */
    public Connection getConnection() throws SQLException {
        assert Thread.holdsLock(this);
        if (connection == null || connection.isClosed()) {
            connection = DriverManager.getConnection(url);
            connection.setAutoCommit(false);
        }
        return connection;
    }

    /**
     * Requires the session lock; the field is reset, so getConnection opens a new connection the
     * next time.
     */
    public void closeConnection() {
        assert Thread.holdsLock(this);
        Utilities.close(connection);
        connection = null;
    }

    /**
     * Sets CLOSED first, stops the retrieval thread and dispatching, stops the helper process, and
     * leaves the session in INIT state.
     */
    private synchronized void killBCS() {
        setState(State.CLOSED);
        if (retrievalThread != null) {
            retrievalThread.interrupt();
            try {
                // wait releases the session lock for up to 6 seconds, so the interrupted thread
                // can complete any synchronized work; join then gives it up to 6 more seconds.
                wait(6000);
                retrievalThread.join(6000);
            } catch (InterruptedException e) {
            }
            retrievalThread = null;
        }
        stopDispatching();
        Bridgemate.killBCS(this);
        setState(State.INIT);
    }

    /**
     * Starts dispatching and a retrieval thread; a new thread is created only when none exists or
     * the old one has ended.
     */
    private void retrieve() {
        startDispatching();
        if (retrievalThread == null || !retrievalThread.isAlive()) {
            retrievalThread = new BridgemateRetrieveThread(this);
            retrievalThread.start();
        }
    }

    /**
     * True only while ACTIVE and at least one BridgemateSection reports priority mode.
     */
    @Override
    public synchronized boolean isPriorityMode() {
        if (getState() == State.ACTIVE
         && sectionMap.values().stream().anyMatch(BridgemateSection::isPriorityMode))
            return true;
        return false;
    }

    /**
     * init creates and fills the database only from INIT state with sections present; neustart
     * then starts the helper process. Returns true or throws, and the busy cursor is reset either
     * way.
     */
    @Override
    public synchronized boolean startup() throws ExternalScoreException {
        boolean cursorChanged = ApplicationFrame.showBusy();
        try {
            init();
            neustart(false);
            return true;
        } finally {
            if (cursorChanged)
                ApplicationFrame.showIdle();
        }
    }

    /**
     * Writes each section's settings, logging database errors per section so the others still get
     * theirs. It then waits for the server to process the tables. Without an open database nothing
     * is done.
     */
    public synchronized void updateSettings(List<? extends ExternalScoreSection> sections) {
        if (url == null)
            return;
        boolean cursorChanged = ApplicationFrame.showBusy();
        try {
            for (ExternalScoreSection section : sections) {
                try {
                    sectionMap.get(section).updateSettings();
                } catch (SQLException e) {
                    logError(Messages.DB_ERROR(), e);
                }
            }
            waitForServerTablesUpdated();
            updatePanel();
            // When lead cards are recorded, every updated section's group is set to show the lead
            // card.
            if (getAusspielerfassung())
                sections.forEach(s -> s.getGruppe().setAusspielAnzeigen(true));
        } finally {
            if (cursorChanged)
                ApplicationFrame.showIdle();
        }
    }

    /**
     * Replaces the whole PlayerNames table with the current player numbers and their short
     * external names. Any failure, including one from getSpielernummern or getConnection, is
     * wrapped in an ExternalScoreException; an SQL failure also rolls back and closes the
     * connection.
     */
    public synchronized void initSpielerNamen() throws ExternalScoreException {
        Map<String, Spieler> spielernummern = getSpielernummern();
        logFiner("Init PlayerNames");
        try {
            Connection con = getConnection();
            PreparedStatement psDelete = null;
            PreparedStatement psInsert = null;
            try {
                // Deleting first means players no longer in the list disappear, and the delete and
                // inserts are committed together.
                psDelete = con.prepareStatement("delete from PlayerNames");
                psDelete.executeUpdate();
                psDelete.close();
                psInsert = con.prepareStatement("insert into PlayerNames (strID, \"Name\") values (?, ?)");
                for (Map.Entry<String, Spieler> entry : spielernummern.entrySet()) {
                    String nummer = entry.getKey();
                    // Replace 'ß' by "ss" unless disabled by property
                    String name = getExternalName(entry.getValue());
                    if (PelmeTra.getBoolProperty("de.pelmetra.bridgemate.fix-sharp-s", true))
                        name = name.replace("ß", "ss");
                    logFinest("Number = " + nummer + " Name = " + name);
                    psInsert.setString(1, nummer);
                    psInsert.setString(2, name);
                    psInsert.executeUpdate();
                }
                psInsert.close();
                con.commit();
            } catch (SQLException e) {
                Utilities.close(psDelete);
                Utilities.close(psInsert);
                Utilities.sqlRollback(con);
                closeConnection();
                throw e;
            }
        } catch (Exception e) {
            throw new ExternalScoreException(de.pelmetra.i18n.Bridgemate.INIT_NAMES_FAIL(), e);
        }
    }

    /**
     * Passes player-name updates to each section's BridgemateSection; an error in one section is
     * logged and the others still run.
     */
    @Override
    public synchronized void updateSpielerNamen() {
        assert SwingUtilities.isEventDispatchThread();
        for (ExternalScoreSection section : getSections()) {
            try {
                sectionMap.get(section).updateSpielerNamen();
            } catch (SQLException e) {
                logError(Messages.DB_ERROR(), e);
            }
        }
    }

    @Override
    public String getExternalName(Spieler spieler) {
        return Bridgemate.shortenName(spieler);
    }

    /**
     * Runs only in INIT state with at least one section. It creates a new database file, registers
     * this computer in Clients, loads every section's movement and writes the queued movement
     * data. Group setting, player names and panel are updated after that.
     * Non-ExternalScoreException failures are wrapped as INIT_DB_FAIL.
     */
    private synchronized void init() throws ExternalScoreException {
        assert SwingUtilities.isEventDispatchThread();
        if (getState() != State.INIT)
            return;
        if (getSections().isEmpty())
            return;
        try {
            createNewDatabaseFile();
            Connection con = getConnection();
            PreparedStatement stm = null;
            ResultSet rs = null;
            try {
                // The computer is inserted without looking for an earlier row first; the select
                // reads the first row returned for that name.
                String rechnerName = String.valueOf(System.getenv("COMPUTERNAME"));
                stm = con.prepareStatement("insert into Clients (Computer) values (?)");
                stm.setString(1, rechnerName);
                stm.executeUpdate();
                stm.close();
                stm = con.prepareStatement("select ID from Clients where Computer = ?");
                stm.setString(1, rechnerName);
                rs = stm.executeQuery();
                rs.next();
                clientId = rs.getInt(1);
                rs.close();
                stm.close();
                // The queue is written directly here; the flush that queueMovementData schedules
                // then finds the queue empty and does nothing.
                for (ExternalScoreSection section : getSections())
                    section.loadMovement();
                processQueuedMovementData();
            } catch (SQLException e) {
                Utilities.close(rs);
                Utilities.close(stm);
                Utilities.sqlRollback(con);
                closeConnection();
                throw e;
            }
        } catch (ExternalScoreException e) {
            throw e;
        } catch (Exception e) {
            throw new ExternalScoreException(de.pelmetra.i18n.Bridgemate.INIT_DB_FAIL(), e);
        }
        // Runs after the database has been filled, since group-section mode depends on the score
        // groups the loaded movements registered.
        updateGroupSectionSetting();
        initSpielerNamen();
        updatePanel();
    }

    /**
     * Requires the session lock. Closes the connection and stops the helper process, then restarts
     * it on the current file and sets the session ACTIVE. With reloadScores the pending table
     * updates are cleared and all scores are reloaded. Without it, stored hand evaluations of
     * sections with complete deals are deleted when the helper process analyses hand records.
     */
    private void neustart(boolean reloadScores) throws ExternalScoreException {
        assert Thread.holdsLock(this);
        closeConnection();
        killBCS();
        List<Integer> sections = new ArrayList<>();
        // A section counts as having complete hand records when its deal count equals its board
        // count; for example, 24 deals for 24 boards.
        sectionMap.forEach((externalSection, bms) -> {
            PelmeTraScoreSection pelmeTraSection = externalSection.getPelmeTraScoreSection();
            Collection<Deal> deals = pelmeTraSection.getDeals();
            Collection<Integer> boardnummern = pelmeTraSection.getBoardnummern();
            if (deals != null
             && boardnummern != null
             && deals.size() == boardnummern.size())
                sections.add(bms.getSection());
        });
        // Hand-record analysis is requested only when the preference is on and some section that
        // enters hand records lacks complete deals.
        boolean analyseHandRecords = (BridgematePreferences.getBM2ViewHandrecord()
                                   && sectionMap.values()
                                                .stream()
                                                .filter(BridgemateSection::getEnterHandRecords)
                                                .mapToInt(BridgemateSection::getSection)
                                                .anyMatch(s -> !sections.contains(s)));
        Bridgemate.ensureBCSAnalyseHandRecords(analyseHandRecords);
        // Sets UpdateFromRound back to 0 for all pending tables before the restart. In both
        // branches the connection is closed in finally, before the helper process starts.
        if (reloadScores) {
            Statement stm = null;
            try {
                Connection con = getConnection();
                stm = con.createStatement();
                stm.executeUpdate("update Tables set UpdateFromRound = 0 where UpdateFromRound > 0");
                stm.close();
                con.commit();
            } catch (SQLException e) {
                Utilities.close(stm);
                logError(Messages.DB_ERROR(), e);
            } finally {
                closeConnection();
            }
        } else if (!sections.isEmpty() && Bridgemate.isBCSAnalyseHandRecords()) {
            PreparedStatement prepStm = null;
            try {
                Connection con = getConnection();
                prepStm = con.prepareStatement("delete from HandEvaluation where Section = ?");
                for (int section : sections) {
                    prepStm.setInt(1, section);
                    prepStm.executeUpdate();
                }
                prepStm.close();
                con.commit();
            } catch (SQLException e) {
                Utilities.close(prepStm);
                logError(Messages.DB_ERROR(), e);
            } finally {
                closeConnection();
            }
        }
        // A failed start throws, and the state stays as killBCS left it (INIT).
        if (!Bridgemate.startBCS(this, dbFile, reloadScores, sections))
            throw new ExternalScoreException(de.pelmetra.i18n.Bridgemate.BCS_START_FAIL());
        setState(State.ACTIVE);
        // The reload runs after the state is ACTIVE, because reloadScores(section) does nothing in
        // other states.
        if (reloadScores)
            reloadScores();
        retrieve();
    }

    /**
     * Erzeugt eine neue DB-Datei. Bei Erfolg wird der interne Dateinamen gesetzt.
     */
    private void createNewDatabaseFile() throws IOException {
        // Picks the next free suffix among today's files: one more than the highest found, so the
        // first file of a day gets suffix 1. If copying the template fails, the file reference is
        // cleared again before the IOException is passed on.
        Date date = new Date();
        String[] filenames = PelmeTra.getBridgemateDir().list(new BridgemateFilenameFilter(date));
        int suffix = getLargestSuffix(filenames).first() + 1;
        setDBFile(BridgemateFilenameFilter.getPrefix(date) + suffix + ".bws");
        assert !dbFile.exists();
        try {
            Utilities.copyResourceToFile(EMPTY_DATABASE, dbFile);
        } catch (IOException e) {
            setDBFile(null);
            throw e;
        }
    }

    /**
     * Ermittelt die DB-Datei mit dem höchsten Suffix, notfalls vom Vortag.
     */
    private void setRecoveryFile() {
        // Looks for today's file with the highest suffix, then yesterday's. If neither exists,
        // setDBFile(null) leaves url null, which recover() treats as having nothing to recover.
        Date date = new Date();
        String[] filenames = PelmeTra.getBridgemateDir().list(new BridgemateFilenameFilter((date)));
        String filename = getLargestSuffix(filenames).second();
        if (filename == null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.add(Calendar.DAY_OF_MONTH, -1);
            filenames = PelmeTra.getBridgemateDir().list(new BridgemateFilenameFilter((cal.getTime())));
            filename = getLargestSuffix(filenames).second();
        }
        setDBFile(filename);
    }

    /**
     * Requires the session lock. The connection is closed first, because it belongs to the
     * previous url.
     */
    private void setDBFile(String filename) {
        assert Thread.holdsLock(this);
        closeConnection();
        if (filename != null) {
            dbFile = new File(PelmeTra.getBridgemateDir(), filename);
            url = Bridgemate.getURL(dbFile, true);
        } else {
            dbFile = null;
            url = null;
        }
    }

    /**
     * Ermittelt aus der Liste der übergebenen Dateinamen denjenigen mit dem höchsten Suffix
     * und gibt diesen und seinen Suffix zurück.
     */
    private Pair<Integer, String> getLargestSuffix(String[] dbFileNames) {
        // Returns the highest suffix and its file name, or (0, null) when the list is empty or no
        // name has a numeric third part. Names are split at '_' and '.'; for example "a_b_3.bws"
        // gives parts a, b, 3, bws and suffix 3, while a name with a non-numeric third part is
        // skipped.
        int suffix = 0;
        String name = null;
        for (String filename : dbFileNames) {
            String[] splitted = filename.split("[_\\.]");
            if (splitted.length > 2) {
                try {
                    int filesuffix = Integer.parseInt(splitted[2]);
                    if (filesuffix > suffix) {
                        suffix = filesuffix;
                        name = filename;
                    }
                } catch (NumberFormatException e) {}
            }
        }
        return new Pair<>(suffix, name);
    }

    /**
     * Creates the external section and its BridgemateSection and registers the pair in sectionMap,
     * which the rest of the session uses for every lookup.
     */
    @Override
    protected synchronized ExternalScoreSection createSection(PelmeTraScoreSection section, char letter) {
        ExternalScoreSection extSection = new ExternalScoreSection(this, section, letter);
        BridgemateSection bms = new BridgemateSection(this, extSection, section, letter);
        sectionMap.put(extSection, bms);
        logInfo(de.pelmetra.i18n.Bridgemate.BM_SECTION_ADDED(Character.toString(letter)));
        return extSection;
    }

    @Override
    public String getScoresystem() {
        return de.pelmetra.i18n.Bridgemate.BRIDGEMATE();
    }

    @Override
    protected Logger getLogger() {
        return Bridgemate.getLogger();
    }

    @Override
    protected boolean getKontrakterfassung() {
        return true;
    }

    @Override
    protected boolean getAusspielerfassung() {
        return BridgematePreferences.getLeadCard();
    }

    /**
     * Returns false for sections not in sectionMap.
     */
    @Override
    public boolean getEnterHandRecords(ExternalScoreSection section) {
        BridgemateSection bms = sectionMap.get(section);
        if (bms != null)
            return bms.getEnterHandRecords();
        else
            return false;
    }

    /**
     * Copies the section's values and moves the letter, stored under the key "#", into its own
     * field, so it no longer appears among the values. The current score-group numbers are added
     * for recover(Map).
     */
    @Override
    public ExternalScoreSectionRecoveryInfo getRecoveryInfo(ExternalScoreSection extSection) {
        BridgemateSectionRecoveryInfo sectionInfo = new BridgemateSectionRecoveryInfo();
        sectionInfo.values.putAll(extSection.getValues());
        sectionInfo.letter = sectionInfo.values.remove("#");
        sectionInfo.scopeMap.putAll(getScoregruppen(extSection.getPelmeTraScoreSection()));
        return sectionInfo;
    }

    @Override
    public boolean createExtraTische(ExternalScoreSection extSection) {
        return true;
    }

    /**
     * Unknown sections are ignored; data returned by the BridgemateSection is queued for the next
     * flush, even when empty.
     */
    @Override
    public void performLoadMovement(ExternalScoreSection extSection) throws ExternalScoreException {
        BridgemateSection bms = sectionMap.get(extSection);
        if (bms != null) {
            InstallMovementData imd = bms.performLoadMovement();
            if (imd != null)
                queueMovementData(imd);
        }

    }

    /**
     * Unlike performLoadMovement, empty movement data is not queued.
     */
    @Override
    public void performUpdateMovement(ExternalScoreSection extSection, int[] updateFromRounds) throws ExternalScoreException {
        BridgemateSection bms = sectionMap.get(extSection);
        if (bms != null) {
            InstallMovementData imd = bms.performUpdateMovement(updateFromRounds);
            if (imd != null && !imd.isEmpty())
                queueMovementData(imd);
        }
    }

    /**
     * Only the first item of a batch schedules a flush on the event thread. The scheduled task
     * checks the queue again because a direct processQueuedMovementData call, as in init or
     * performRemove, may have emptied it already.
     */
    private void queueMovementData(InstallMovementData imd) {
        if (queuedMovementData.isEmpty()) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    if (!queuedMovementData.isEmpty()) {
                        boolean busy = ApplicationFrame.showBusy();
                        try {
                            processQueuedMovementData();
                        } finally {
                            if (busy)
                                ApplicationFrame.showIdle();
                        }
                    }
                }
            });
        }
        queuedMovementData.add(imd);
    }

    /**
     * Takes a copy of the queue and clears it before any database work, so items queued during the
     * flush wait for the next batch. The four steps run in a fixed order, each waiting on the
     * server as needed. Deals-updated notices are sent only while ACTIVE.
     */
    private synchronized void processQueuedMovementData() {
        assert SwingUtilities.isEventDispatchThread();
        List<InstallMovementData> imdList = new ArrayList<>(queuedMovementData);
        queuedMovementData.clear();
        waitForServerTablesUpdated();
        queuedMovementDataTableRemove(imdList);
        queuedMovementDataTableUpdate(imdList);
        queuedMovementDataTableReset(imdList);
        if (getState() == State.ACTIVE)
            queuedMovementDataDealsUpdated(imdList);
    }

    /**
     * Every queued item writes its own rows, and all of them share one commit; one failure rolls
     * back the whole batch and is only logged.
     */
    private void queuedMovementDataTableUpdate(List<InstallMovementData> queuedMovementData) {
        assert SwingUtilities.isEventDispatchThread();
        Connection con = null;
        try {
            con = getConnection();
            for (InstallMovementData imd : queuedMovementData)
                imd.performUpdate(con);
            con.commit();
        } catch (SQLException e) {
            Utilities.sqlRollback(con);
            closeConnection();
            logError(Messages.DB_ERROR(), e);
        }
    }

    /**
     * Deletes received results and round data of removed tables, then marks those tables with 999
     * and waits for the server. Sections flagged for it first get dummy table 511, with one round
     * of pairs 1 and 2 on board 1 and UpdateFromRound 1. Does nothing when no table is to be
     * removed.
     */
    private void queuedMovementDataTableRemove(List<InstallMovementData> queuedMovementData) {
        assert SwingUtilities.isEventDispatchThread();
        boolean somethingToDo = false;
        for (InstallMovementData imd : queuedMovementData) {
            if (!imd.getTablesToRemove().isEmpty()) {
                somethingToDo = true;
                break;
            }
        }
        if (!somethingToDo)
            return;
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = getConnection();
            /* Dummy-Tisch 511 für die markierten Sektionen anlegen */
            List<Integer> sectionsWithDummyTableInsert = new ArrayList<>();
            for (InstallMovementData imd : queuedMovementData) {
                if (imd.isDummyTableInsert())
                    sectionsWithDummyTableInsert.add(imd.getSection());
            }
            if (!sectionsWithDummyTableInsert.isEmpty()) {
                ps = con.prepareStatement(
                    "insert into RoundData (Section, \"Table\", Round, NSPair, EWPair, LowBoard, HighBoard, CustomBoards) values(?, ?, ?, ?, ?, ?, ?, ?)");
                for (Integer section : sectionsWithDummyTableInsert) {
                    ps.setInt(1, section);
                    ps.setInt(2, 511);
                    ps.setInt(3, 1);
                    ps.setInt(4, 1);
                    ps.setInt(5, 2);
                    ps.setInt(6, 1);
                    ps.setInt(7, 1);
                    ps.setString(8, null);
                    ps.executeUpdate();
                }
                ps.close();
                // The dummy table's Tables row carries this computer's clientId, so init or
                // recover() must have run before.
                ps = con.prepareStatement("insert into Tables (Section, \"Table\", ComputerID, UpdateFromRound) values (?, ?, ?, ?)");
                for (Integer section : sectionsWithDummyTableInsert) {
                    ps.setInt(1, section);
                    ps.setInt(2, 511);
                    ps.setInt(3, getClientId());
                    ps.setInt(4, 1);
                    ps.executeUpdate();
                }
                ps.close();
            }

            // Empfangene Daten der zu löschenden Tische entfernen
            ps = con.prepareStatement("delete from ReceivedData where Section = ? and \"Table\" = ?");
            for (InstallMovementData imd : queuedMovementData) {
                for (Integer table : imd.getTablesToRemove()) {
                    ps.setInt(1, imd.getSection());
                    ps.setInt(2, table);
                    ps.executeUpdate();
                }
            }
            ps.close();

            // Rundendaten der zu löschenden Tische entfernen
            ps = con.prepareStatement("delete from RoundData where Section = ? and \"Table\" = ?");
            for (InstallMovementData imd : queuedMovementData) {
                logFiner("Remove tables (phase I) for section = " + imd.getSection() + " tables = " + Utilities.concatWithDelimiter(imd.getTablesToRemove(), ", "));
                for (Integer table : imd.getTablesToRemove()) {
                    ps.setInt(1, imd.getSection());
                    ps.setInt(2, table);
                    ps.executeUpdate();
                }
            }
            ps.close();
            // An optional two-step mode, off by default: tables other than 511 first get an empty
            // round row and UpdateFromRound 1. After a commit and a wait, those rows are deleted
            // again before the 999 mark is set.
            if (PelmeTra.getBoolProperty("de.pelmetra.bridgemate.twophase-remove", false)) {
                // Rundendatensatz mit Leerinhalt schreiben, Tische mit Flag UpdateFromRound = 1 setzen
                boolean nonDummyTableUpdated = false;
                ps = con.prepareStatement("insert into RoundData (Section, \"Table\", Round, NSPair, EWPair, LowBoard, HighBoard) values(?, ?, 1, 0, 0, 0, 0)");
                for (InstallMovementData imd : queuedMovementData) {
                    for (Integer table : imd.getTablesToRemove()) {
                        // Table 511 is skipped in the empty round rows and in the UpdateFromRound
                        // = 1 update, but still takes part in the deletes and the 999 mark.
                        if (table == 511)
                            continue;
                        ps.setInt(1, imd.getSection());
                        ps.setInt(2, table);
                        ps.executeUpdate();
                        nonDummyTableUpdated = true;
                    }
                }
                ps.close();
                if (nonDummyTableUpdated) {
                    ps = con.prepareStatement("update Tables set UpdateFromRound = 1 where Section = ? and \"Table\" = ?");
                    for (InstallMovementData imd : queuedMovementData) {
                        for (Integer table : imd.getTablesToRemove()) {
                            if (table == 511)
                                continue;
                            ps.setInt(1, imd.getSection());
                            ps.setInt(2, table);
                            ps.executeUpdate();
                        }
                    }
                    ps.close();
                }

                con.commit();
                // The wait and second delete run only when the empty round rows were written for
                // at least one real table.
                if (nonDummyTableUpdated) {
                    waitForServerTablesUpdated();
                    // Rundendatensätze löschen
                    ps = con.prepareStatement("delete from RoundData where Section = ? and \"Table\" = ?");
                    for (InstallMovementData imd : queuedMovementData) {
                        logFiner("Remove tables (phase II) for section = " + imd.getSection() + " tables = " + Utilities.concatWithDelimiter(imd.getTablesToRemove(), ", "));
                        for (Integer table : imd.getTablesToRemove()) {
                            ps.setInt(1, imd.getSection());
                            ps.setInt(2, table);
                            ps.executeUpdate();
                        }
                    }
                    ps.close();
                }
            }

            // Tische zum Löschen markieren (UpdateFromRound = 999)
            ps = con.prepareStatement("update Tables set UpdateFromRound = 999 where Section = ? and \"Table\" = ?");
            for (InstallMovementData imd : queuedMovementData) {
                for (Integer table : imd.getTablesToRemove()) {
                    ps.setInt(1, imd.getSection());
                    ps.setInt(2, table);
                    ps.executeUpdate();
                }
            }
            ps.close();
            con.commit();
            // The final wait lets the server process the 999 marks before the update and reset
            // steps run.
            waitForServerTablesUpdated();
        } catch (SQLException e) {
            Utilities.close(ps);
            Utilities.sqlRollback(con);
            closeConnection();
            logError(Messages.DB_ERROR(), e);
        }
    }

    /**
     * Marks tables to reset with UpdateFromRound 998, after waiting for earlier table updates to
     * finish. Does nothing when no item lists tables to reset.
     */
    private void queuedMovementDataTableReset(List<InstallMovementData> queuedMovementData) {
        assert SwingUtilities.isEventDispatchThread();
        boolean somethingToDo = false;
        for (InstallMovementData imd : queuedMovementData) {
            if (!imd.getTablesToReset().isEmpty()) {
                somethingToDo = true;
                break;
            }
        }
        if (!somethingToDo)
            return;
        waitForServerTablesUpdated();
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = getConnection();
            ps = con.prepareStatement("update Tables set UpdateFromRound = 998 where Section = ? and \"Table\" = ?");
            for (InstallMovementData imd : queuedMovementData) {
                logFiner("Reset Bridgemates for section " + imd.getSection() + " and tables " + Utilities.concatWithDelimiter(imd.getTablesToReset(), ", "));
                for (Integer table : imd.getTablesToReset()) {
                    ps.setInt(1, imd.getSection());
                    ps.setInt(2, table);
                    ps.executeUpdate();
                }
            }
            ps.close();
            con.commit();
        } catch (SQLException e) {
            Utilities.close(ps);
            Utilities.sqlRollback(con);
            closeConnection();
            logError(Messages.DB_ERROR(), e);
        }
    }

    /**
     * If any item reports changed deals, the code waits once for the server and then calls
     * dealsUpdated on every item, flagged or not.
     */
    private void queuedMovementDataDealsUpdated(List<InstallMovementData> queuedMovementData) {
        assert SwingUtilities.isEventDispatchThread();
        if (queuedMovementData.stream().anyMatch(InstallMovementData::isDealsUpdated)) {
            waitForServerTablesUpdated();
            queuedMovementData.forEach(InstallMovementData::dealsUpdated);
        }
    }

    /**
     * Returns null for a section not in sectionMap.
     */
    @Override
    public ExternScoreData recoverExternScoreData(ExternalScoreSection extSection) throws ExternalScoreException {
        BridgemateSection bms = sectionMap.get(extSection);
        return (bms != null) ? bms.recoverExternScoreData() : null;
    }

    /**
     * Can be called from any thread; the lookup runs later on the event thread. The section number
     * maps to a letter, with 1 giving 'A'. Nothing happens when no such section is mapped at that
     * time.
     */
    void resetNameCache(final int section, final int table, final Direction dir) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                ExternalScoreSection extScoreSection = getSection((char)(65 + section - 1));
                if (extScoreSection != null) {
                    BridgemateSection bms = sectionMap.get(extScoreSection);
                    if (bms != null)
                        bms.resetNameCache(table, dir);
                }
            }
        });
    }

    /**
     * Accepts null or exactly four digits: "0815" is accepted, "815" or "08a5" throw. A code equal
     * to the stored preference clears the override, so later preference changes take effect again.
     */
    public void setBM2PINCode(String pinCode) {
        if ((pinCode != null) && !(pinCode.matches("\\d{4}")))
            throw new IllegalArgumentException("Der PIN-Code muss aus exakt vier Ziffern bestehen.");
        if (pinCode != null && pinCode.equals(BridgematePreferences.getBM2PINCode()))
            this.pinCode = null;
        else
            this.pinCode = pinCode;
    }

    /**
     * The session override wins; without one the stored preference is returned.
     */
    public String getBM2PINCode() {
        return (pinCode != null) ? pinCode
                                 : BridgematePreferences.getBM2PINCode();
    }
}
