package de.pelmetra.external.score;

import de.pelmetra.PelmeTra;
import de.pelmetra.external.score.gui.ExternalScorePanel;
import de.pelmetra.movement.MovementEvent;
import de.pelmetra.movement.MovementListener;
import de.pelmetra.preferences.ExternalScorePreferences;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.verwaltung.Spieler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Base class for session with a external score program.
 * <p>
 * A session manages the sections on the score program related to a PelmeTra
 * tournament.
 * <p>
 * If a tournament is completly managed on the external score program, one
 * session is for all section of a tournament. Dependend on the external score
 * program, it might contain sections of different PelmeTra tournaments.
 * <p>
 * If a tournament is only partially managed on the external score program, there
 * is one session for each tournament.
 * <p>
 * If it is allowed to enter some ballots on PelmeTra and other ballots on the
 * external score program, there is one session for each section.
 * 
 * @see de.pelmetra.turnier.Turnier
 * @see de.pelmetra.turnier.Durchgang
 * @see de.pelmetra.turnier.Gruppe
 */
public abstract class ExternalScoreSession {

    /**
     * The possible states of a external score session.
     */
    public enum State {
        /** Session not started (game data from recovery available) */
        INIT,
        /** Session active, external program is running */
        ACTIVE,
        /** Session closed, external program might be still running */
        CLOSED
    }

    /**
     * A list of all active sessions. Used for recovery.
     */
    private static List<ExternalScoreSession> sessions = Collections
            .synchronizedList(new ArrayList<>());

    /**
     * @return all active sessions
     */
    public static List<ExternalScoreSession> getAllSessions() {
        // Copying from the synchronized list is a single locked operation, so callers can iterate
        // the copy without holding the list's lock.
        return new ArrayList<>(sessions);
    }

    /**
     * @return all active scoresections
     */
    public static List<ExternalScoreSection> getAllSections() {
        List<ExternalScoreSection> sections = new ArrayList<>();
        // Iterating a synchronized list needs a manual lock on it. Otherwise a concurrent add or
        // remove from setState could break the loop.
        synchronized (sessions) {
            for (ExternalScoreSession session : sessions) {
                sections.addAll(session.getSections());
            }
            return sections;
        }
    }

    /**
     * @param pelmeTraSection
     *            section
     * @return session, which manages the scoresection pelmeTraSection, or
     *         <code>null</code> if no session exist for this section.
     */
    public static ExternalScoreSession getSession(PelmeTraScoreSection pelmeTraSection) {
        // Sessions are created and closed on the EDT, so the result is only consistent when called
        // there.
        assert SwingUtilities.isEventDispatchThread();
        synchronized (sessions) {
            for (ExternalScoreSession session : sessions) {
                if (session.getSection(pelmeTraSection) != null) {
                    return session;
                }
            }
            return null;
        }
    }

    /**
     * @param sections
     *            sections for which the headers should be returned
     * @return headers of all values of the sections, preceded by "#"
     */
    public static List<String> getHeaders(List<? extends ExternalScoreSection> sections) {
        // Each external section is mapped to its PelmeTra counterpart, and the header list is
        // built from those.
        List<PelmeTraScoreSection> pelmeTraSections = new ArrayList<>();

        for (ExternalScoreSection section : sections) {
            pelmeTraSections.add(section.getPelmeTraScoreSection());
        }

        // The header list is freshly created, so the leading "#" can be inserted without touching
        // any section. For example, keys {A, B} and {B, C} give ["#", "A", "B", "C"].
        List<String> headers = getHeadersR7SS(pelmeTraSections);
        headers.add(0, "#");

        return headers;
    }

    /**
     * Returns the union of all value keys, each once, in the order first met across the sections.
     * An empty input gives an empty list.
     */
    public static List<String> getHeadersR7SS(List<? extends PelmeTraScoreSection> sections) {
        List<String> headers = new ArrayList<>();

        for (PelmeTraScoreSection section : sections) {

            for (String value : section.getValues().keySet()) {
                // The linear check keeps the first-seen order while skipping duplicates.
                if (!headers.contains(value)) {
                    headers.add(value);
                }
            }
        }

        return headers;
    }

    /**
     * @return name of the scoresystem
     */
    public abstract String getScoresystem();

    /**
     * Recover state to the state before the crash.
     * <p>
     * This method restore the whole external score session as much as possible.
     * This means restore the data in the external program and create empty
     * sections, if necessary.
     * <p>
     * The detailed recovery actions depend on the state at closing, and the
     * recoveryInfos of the any of the sections of this session.
     * 
     * @throws ExternalScoreException
     */
    public abstract void recover() throws ExternalScoreException;

    /**
     * Startup the external program.
     * 
     * @return successful
     * @throws ExternalScoreException
     */
    public abstract boolean startup() throws ExternalScoreException;

    /**
     * Perform the action necessary to reload scores into the section
     * 
     * @param section
     *            section to reload
     * @throws ExternalScoreException
     */
    protected abstract void reloadScores(ExternalScoreSection section) throws ExternalScoreException;

    /**
     * Perform the actions necessary to shutdown a external scoreprogram
     * 
     */
    protected abstract void shutdown();

    /**
     * @return the external score program manages the contract and the named suit
     */
    protected abstract boolean getKontrakterfassung();

    /**
     * @return the external score program manages the leads
     */
    protected abstract boolean getAusspielerfassung();

    /**
     * Create a new <code>ExternalScoreSection</code>
     * 
     * @param pelmeTraSection
     *            the score section on PelmeTra
     * @param letter
     *            letter to identify the external section
     * @return the new <code>ExternalScoreSection</code>
     */
    protected abstract ExternalScoreSection createSection(PelmeTraScoreSection pelmeTraSection,
            char letter);

    /** State of session: Initialiesed, active, ... */
    private State state = State.INIT;

    /** a panel displaying the content of this session (or <code>null</code>) */
    private ExternalScorePanel scorePanel;

    /** String buffer for all messages of this session */
    private final StringBuilder messageBuffer = new StringBuilder();

    private ExternalScoreDispatchThread dispatchThread;

    private final MovementUpdateScheduler movementUpdateScheduler;

    /**
     * A listener, that reacts on changes of the active ballots of a tournament
     */
    protected final MovementListener movementListener = new MovementListener() {
        @Override
        public void movementGeaendert(final MovementEvent e) {
            // Movement events may come from any thread. The work is moved to the EDT and takes the
            // session monitor, the same lock used by addSection, restartMovement and reloadScores.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    synchronized (ExternalScoreSession.this) {
                        // The state is checked when the runnable executes, not when the event
                        // fired. Events that reach a session no longer ACTIVE are dropped.
                        if (state == State.ACTIVE) {

                            Durchgang durchgang = e.getDurchgang();

                            List<ExternalScoreSection> sectionsToUpdate = new ArrayList<>();
                            for (ExternalScoreSection section : getSections()) {
                                // Sections are matched by identity with the event's Durchgang, not
                                // by equals.
                                if (section.getDurchgang() == durchgang) {
                                    sectionsToUpdate.add(section);
                                }
                            }

                            if (!sectionsToUpdate.isEmpty()) {
                                // This only queues the sections. Nothing is sent to the external
                                // program until updateMovements is called.
                                movementUpdateScheduler.addSectionsToUpdate(sectionsToUpdate);
                            }
                        }
                    }
                }
            });
        }
    };

    /**
     * Hook for subclasses. By default it only disposes the section itself.
     */
    protected void disposeSection(ExternalScoreSection section) {
        section.dispose();
    }

    /**
     * @return the logger, which should be used for logmessages
     */
    protected abstract Logger getLogger();

    /**
     * Constructor. Must be called on EDT.
     */
    protected ExternalScoreSession() {
        // The session is listed for recovery at once, in state INIT.
        assert SwingUtilities.isEventDispatchThread();
        sessions.add(this);
        movementUpdateScheduler = new MovementUpdateScheduler(this);
    }

    public State getState() {
        return state;
    }

    protected void setState(State newState) {
        assert SwingUtilities.isEventDispatchThread();
        assert newState != null;

        // Only transitions into or out of CLOSED change the session list and refresh recovery
        // information. INIT to ACTIVE leaves both alone.
        if (state != newState) {
            if (state == State.CLOSED) {
                // A reopened session is listed again, so recovery sees it.
                sessions.add(this);
                PelmeTra.getRecoveryManager().updateRecoveryInformation();
            } else if (newState == State.CLOSED) {
                // A closed session drops out of the list, and so out of getAllSessions, getSession
                // and recovery.
                sessions.remove(this);
                PelmeTra.getRecoveryManager().updateRecoveryInformation();
            }
        }

        state = newState;
    }

    /**
     * @param section
     *            connterpart of the section on PelmeTra
     * @return should hand records be entered automatically by PelmeTra
     */
    public abstract boolean getEnterHandRecords(ExternalScoreSection section);

    /**
     * Add new sections to this external score session. Each letter may be used
     * only once per session for all sections. Concurrent calls of
     * <code>addSections</code> are blocked.
     * 
     * @param sections
     *            sections to add
     */
    public abstract void addSections(Map<Character, PelmeTraScoreSection> sections);

    /**
     * Add a new section the session. Concurrent calls of <code>addSection</code>
     * and <code>addSections</code> are blocked.
     * 
     * @param pelmeTraSection
     *            section to add
     * @param letter
     *            letter to identify section
     */
    public synchronized void addSection(PelmeTraScoreSection pelmeTraSection, char letter) {
        // Holds the session monitor while delegating, so the single add cannot interleave with
        // other synchronized operations.
        addSections(Collections.singletonMap(letter, pelmeTraSection));
    }

    /**
     * removes the given sections from this external score session. The method
     * waits until all score evetns are transmitted.
     * 
     * @param sections
     *            sections to remove
     * @param removeExternal
     *            should the sections should be removed from the external
     *            scoreprogram
     * @param shutdownIfEmpty
     *            should the session be closed, if this session is not used to
     *            manage any sections anymore
     * 
     */
    public abstract void removeSections(Collection<? extends ExternalScoreSection> sections,
            boolean removeExternal, boolean shutdownIfEmpty);

    protected abstract void performRemove(Collection<ExternalScoreSection> sections,
            boolean removeExternal);

    /**
     * removes the given sections from this external score session. The method
     * waits until all score evetns are transmitted.
     * 
     * @param section
     *            section to remove
     * @param removeExternal
     *            should the sections should be removed from the external
     *            scoreprogram
     * @param shutdownIfEmpty
     *            should the session be closed, if this session is not used to
     *            manage any sections anymore
     */
    public synchronized final void removeSection(ExternalScoreSection section, boolean removeExternal,
            boolean shutdownIfEmpty) {
        // Delegates under the session monitor with a one-element list.
        removeSections(Collections.singletonList(section), removeExternal, shutdownIfEmpty);
    }

    /**
     * Restarts a running scoresection at the start of a round. The scores of the
     * section are reloaded first.
     * 
     * @param section
     *            section to restart
     * @param runde
     *            round to restart
     * @throws ExternalScoreException
     */
    public synchronized void restartMovement(ExternalScoreSection section, int runde)
            throws ExternalScoreException {
        assert SwingUtilities.isEventDispatchThread();
        // Scores are reloaded first, so the restart works on the scores currently held by the
        // external program.
        reloadScores(section);
        section.restartMovement(runde);
    }

    /**
     * Perform the actions necessary to transfer all scores from the external
     * program into the sections. Should be called, if the external
     * program itself was used to enter one ore more scores.
     * <p>
     * The basic implementation reloads all scoresections of this session.
     * 
     * @throws ExternalScoreException
     */
    public synchronized void reloadScores() throws ExternalScoreException {
        assert SwingUtilities.isEventDispatchThread();
        // Locks the list returned by getSections() in addition to the session monitor, so the
        // sections cannot change while they are reloaded.
        synchronized (getSections()) {
            for (ExternalScoreSection section : getSections()) {
                reloadScores(section);
            }
        }
    }

    /**
     * updates names of all players
     */
    public abstract void updateSpielerNamen();

    /**
     * Update the current movement. If the active ballot set is changed, all
     * managed sections are switched to the the new set. Should be called on
     * changes of the active ballot set, before any results are collected.
     */
    public void updateMovements() {
        movementUpdateScheduler.updateMovements();
    }

    /**
     * A changed deal set is passed on as new hand records for that section.
     */
    void dealSetChanged(ExternalScoreSection section, Boardserie boardserie) {
        updateHandRecords(section, boardserie);
    }

    /**
     * Dispatch handrecords to the external scoreprogram
     * 
     * @param section
     *            section (thats handrecords are revevant)
     * @param boardserie
     *            updated boardserie
     */
    protected abstract void updateHandRecords(ExternalScoreSection section, Boardserie boardserie);

    /**
     * @param spieler
     *            player
     * @return the external name for this player
     */
    public abstract String getExternalName(Spieler spieler);

    /**
     * starts a thread to dispatch events to the external score program
     */
    protected void startDispatching() {
        assert SwingUtilities.isEventDispatchThread();
        // Repeated calls while a dispatcher is alive do nothing. A new thread is started only if
        // none exists or the previous one has ended.
        if (dispatchThread == null || !dispatchThread.isAlive()) {
            dispatchThread = new ExternalScoreDispatchThread(this);
            dispatchThread.start();
        }
    }

    protected void stopDispatching() {
        assert SwingUtilities.isEventDispatchThread();
        if (dispatchThread != null) {
            // The thread is interrupted but not joined. Dropping the reference lets a later
            // startDispatching create a fresh thread.
            dispatchThread.interrupt();
            dispatchThread = null;
        }
    }

    /**
     * @return all events are delivered to the external program
     */
    protected boolean isIdle() {
        // Only valid between startDispatching and stopDispatching, since dispatchThread is null
        // otherwise.
        return dispatchThread.isIdle();
    }

    void enqueue(AbstractExternalScoreEvent event) {
        // Same precondition as isIdle: dispatching must have been started.
        dispatchThread.enqueue(event);
    }

    public abstract List<ExternalScoreSection> getSections();

    /**
     * @param pelmeTraSection
     *            section on PelmeTra
     * @return the section of this session for the given section, or
     *         <code>null</code>
     */
    public ExternalScoreSection getSection(PelmeTraScoreSection pelmeTraSection) {
        assert SwingUtilities.isEventDispatchThread();
        for (ExternalScoreSection section : getSections()) {
            // Sections are compared with equals here. The first match wins.
            if (section.getPelmeTraScoreSection().equals(pelmeTraSection)) {
                return section;
            }
        }
        return null;
    }

    public ExternalScoreSection getSection(char letter) {
        assert SwingUtilities.isEventDispatchThread();
        for (ExternalScoreSection section : getSections()) {
            // Letters are unique per session, so at most one section can match.
            if (section.getLetter() == letter) {
                return section;
            }
        }
        return null;
    }

    /**
     * @return all not completed scoresections, whch are not managed by any session
     */
    public List<? extends PelmeTraScoreSection> getManageableScoreSections() {
        // The list obtained here is pruned in place, so it must support removal. getSession
        // asserts the EDT, so this method has to run there as well.
        List<? extends PelmeTraScoreSection> sections = PelmeTraScoreSections.getScoreSections();
        for (Iterator<? extends PelmeTraScoreSection> iter = sections.iterator(); iter.hasNext();) {
            PelmeTraScoreSection pelmeTraSection = iter.next();
            // Section is managed, or completed
            if (getSession(pelmeTraSection) != null || pelmeTraSection.isCompleted()) {
                iter.remove();
            }
        }
        return sections;
    }

    public boolean isVerwaltet(Durchgang durchgang) {
        assert SwingUtilities.isEventDispatchThread();
        for (ExternalScoreSection section : getSections()) {
            if (section.getDurchgang().equals(durchgang)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps the digits-only number of each player to that player. Players whose number has no
     * digits are left out.
     */
    protected Map<String, Spieler> getSpielernummern() {

        Map<String, Spieler> spielerMap = new HashMap<>();

        boolean verbandsnummerModus = isVerbandsnummerModus();

        if (verbandsnummerModus) {
            // In Verbandsnummer mode the association register is read first. Entries from the
            // default player register with the same number then replace them, because the later
            // put wins.
            for (Spieler s : PelmeTra.getDefaultVerbandskartei().getSpieler()) {
                String nr = parseNummer(s.getVerbandsnummer());
                if (!Utilities.isEmptyString(nr)) {
                    spielerMap.put(nr, s);
                }
            }
        }

        for (Spieler s : PelmeTra.getDefaultSpielerkartei().getSpieler()) {
            // The key depends on the mode: the Verbandsnummer in that mode, otherwise the local
            // player number.
            String nr = parseNummer(verbandsnummerModus ? s.getVerbandsnummer() : s.getNummer());
            if (!Utilities.isEmptyString(nr)) {
                spielerMap.put(nr, s);
            }
        }

        return spielerMap;
    }

    /**
     * @return the verbandsnummer mode should be active
     */
    protected boolean isVerbandsnummerModus() {
        return ExternalScorePreferences.getVerbandsnummerModus();
    }

    /**
     * @return the team lfd nr mode should be active
     */
    protected boolean isTeamLfdNrModus() {
        return ExternalScorePreferences.getTeamLfdNrModus();
    }

    /**
     * @return the erstelle Teamnamen Ersatzspielerergänzung modus should be
     *         active
     */
    protected boolean isTeamErsatzspielerErgaenzungErlaubt() {
        return ExternalScorePreferences.getTeamErsatzspielerErgaenzung();
    }

    /**
     * Keeps only digit characters, leading zeros included. For example, "DE-012 34" gives "01234",
     * and null gives "".
     */
    protected String parseNummer(String nummer) {
        StringBuilder sb = new StringBuilder();

        if (nummer != null) {
            for (char c : nummer.toCharArray()) {
                // Character.isDigit also accepts non-ASCII Unicode digits, which are kept as they
                // are.
                if (Character.isDigit(c)) {
                    sb.append(c);
                }
            }
        }

        return sb.toString();
    }

    /**
     * @return the external scoresystem manages ballots with high priority, i.e.
     *         if ballots with higher priority are waiting, other ballots are not
     *         displayed.
     */
    public boolean isPriorityMode() {
        return false;
    }

    public void setPanel(ExternalScorePanel panel) {
        assert SwingUtilities.isEventDispatchThread();
        scorePanel = panel;
    }

    /**
     * updates the details panel
     */
    public void updatePanel() {
        assert SwingUtilities.isEventDispatchThread();
        if (scorePanel != null) {
            scorePanel.update();
        }
    }

    /**
     * @return Score panel of this session is displayed.
     */
    public boolean isPanelShowing() {
        // True only when a panel is set and actually showing on screen.
        if (scorePanel != null && scorePanel.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * Create and show a panel displaying the content of this session.
     */
    public abstract void showPanel();

    public void logFinest(String message) {
        getLogger().log(Level.FINEST, message);
    }

    public void logFiner(String message) {
        getLogger().log(Level.FINER, message);
    }

    public void logFine(String message) {
        getLogger().log(Level.FINE, message);
    }

    public void logInfo(String message) {
        getLogger().log(Level.INFO, message);
        // Only INFO and error messages go into the message history and the panel. FINE and lower,
        // and the exception variant of logInfo, go to the logger only.
        message(message);
    }

    public void logInfo(Exception e) {
        getLogger().log(Level.INFO, Basic.ERROR(), e);
    }

    public void logError(String message, Throwable t) {
        getLogger().log(Level.SEVERE, message, t);
        message(message);
    }

    public void logError(String message) {
        getLogger().log(Level.SEVERE, message);
        message(message);
    }

    public void message(final String message) {
        // The StringBuilder is not thread-safe, so all appends are routed through the EDT.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Each message is prefixed with a line break, so the history starts with "\n" once
                // anything has been logged.
                messageBuffer.append("\n");
                messageBuffer.append(message);
                if (scorePanel != null) {
                    scorePanel.addMessage(message);
                }
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            SwingUtilities.invokeLater(runnable);
        }
    }

    public String getMessageHistory() {
        return messageBuffer.toString();
    }

    public abstract ExternalScoreSection.ExternalScoreSectionRecoveryInfo getRecoveryInfo(
            ExternalScoreSection externalSS);

    /**
     * Performs actions to adjust an external section according to size of PelmeTra
     * scoresection
     * 
     * @param externalSS
     *            section to adjust
     * @return new request should be send, or initalize already included additional
     *         tables
     */
    public abstract boolean createExtraTische(ExternalScoreSection externalSS);

    public abstract void performLoadMovement(ExternalScoreSection externalSS)
            throws ExternalScoreException;

    public abstract void performUpdateMovement(ExternalScoreSection externalSS, int[] newMovement)
            throws ExternalScoreException;

    /**
     * Create a ExternScoreData instance based on the given section
     * 
     * @param section
     *            section
     * @return data of the section
     */
    public abstract ExternScoreData recoverExternScoreData(ExternalScoreSection section)
            throws ExternalScoreException;
}
