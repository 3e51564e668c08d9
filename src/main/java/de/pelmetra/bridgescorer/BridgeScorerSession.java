/*
 * Connects tournament sections to a per-event scoring database file, reached through a single
 * JDBC/ODBC connection, and keeps one BridgeScorerSection per registered section in sectionMap to
 * do the per-section table work. For a new database, startup calls init, which copies a template
 * file, registers this computer in Clients, loads each movement and writes settings and player
 * names; neustart then stops the retrieval thread and the external program, prepares the deal
 * files, restarts the program and sets the state to ACTIVE. recover rebuilds the same state from
 * an existing file, and reloadScores replays ReceivedData rows into one section. Most entry points
 * are synchronized on the session and assert the Swing event thread, and the helpers that touch
 * the connection or the file assert that the caller holds that lock. The shared connection runs
 * with auto-commit off, and each failing SQL block rolls back and closes it so the next
 * getConnection opens a new one.
 */
package de.pelmetra.bridgescorer;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.bridge.dlm.DLMParser;
import de.pelmetra.bridge.generation.DLMCodeGenerator;
import de.pelmetra.external.score.ExternScoreData;
import de.pelmetra.external.score.ExternalScoreException;
import de.pelmetra.external.score.ExternalScoreSection;
import de.pelmetra.external.score.ExternalScoreSession;
import de.pelmetra.external.score.PelmeTraScoreSection;
import de.pelmetra.external.score.PelmeTraTeamAbteilungScoreSection;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.i18n.Messages;
import de.pelmetra.jdbcodbc.JdbcOdbcDriver;
import de.pelmetra.lizenz.Lizenz;
import de.pelmetra.lizenz.LizenzException;
import de.pelmetra.preferences.BridgeScorerPreferences;
import de.pelmetra.score.KuenstlicherScore;
import de.pelmetra.score.method.ButlerScoreverfahren;
import de.pelmetra.score.method.ImpsScoreverfahren;
import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.SingleBoardserieDurchgang;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;
import de.pelmetra.util.Triple;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.FileCodeWriter;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.VerzeichnisAuswahlPanel;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.verwaltung.SpielerMap;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * Singleton: the private constructor runs the licence check and the driver registration, so an
 * instance exists only after both have succeeded.
 */
public class BridgeScorerSession extends ExternalScoreSession {

	/**
	 * Classpath resource that createNewDatabaseFile copies byte for byte as the starting content
	 * of each new database file.
	 */
	private static String EMPTY_DATABASE = "/de/pelmetra/bridgescorer/default_2000_bs.bws";

	/**
	 * volatile is required by the double-checked locking in getSession, so that no other thread
	 * can see a partly constructed instance.
	 */
	private static volatile BridgeScorerSession instance = null;

	/**
	 * If the licence check throws, instance stays null without any message. A missing driver class
	 * shows an error and also leaves instance null. In both cases the caller gets null and the
	 * next call tries to construct again.
	 */
	public static BridgeScorerSession getSession() {
		if (instance == null) {
			synchronized (BridgeScorerSession.class) {
				if (instance == null) {
					try {
						instance = new BridgeScorerSession();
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
	 * ID of this computer's row in the Clients table, read by init or recover; -1 until one of
	 * them succeeds.
	 */
	private int clientId = -1;
	/**
	 * dbFile and url are always set or cleared together by setDBFile; shutdown uses a null url to
	 * mean that no database is open.
	 */
	private File dbFile;
	private String url;
	/**
	 * TreeMap, so ExternalScoreSection keys must be mutually comparable and getSections lists them
	 * in that order; each value does the database work for its key.
	 */
	private final Map<ExternalScoreSection , BridgeScorerSection> sectionMap = new TreeMap<>();
	/**
	 * Player to numeric ID as written to PlayerNames. It is filled lazily by initPlayerIds and
	 * cleared by stop, so it is rebuilt after each restart.
	 */
	private final SpielerMap<Integer> bsPlayerIds = new SpielerMap<>();
	private Connection connection;
	/**
	 * Started by retrieve and interrupted and joined by stop; a null value or a dead thread means
	 * that retrieval is not running.
	 */
	private BridgeScorerRetrieveThread retrievalThread;

	private BridgeScorerSession() throws LizenzException, ClassNotFoundException {
		Lizenz.checkModul("Bridgemate");
		JdbcOdbcDriver.register();
	}

	@Override
	public void showPanel() {
		PelmeTra.getFrame().showBridgeScorerPanel();
	}

	@Override
	public List<ExternalScoreSection> getSections() {
		// Returns a copy, so callers may add or remove sections while they iterate over the
		// result.
		return new ArrayList<>(sectionMap.keySet());
	}

	/**
	 * Runs in two passes: first it collects the new sections and evicts any registered section
	 * that holds a wanted letter, then it creates and wires up the new ones. Nothing happens in
	 * read-only mode. The busy cursor is reset only if this call was the one that set it.
	 */
	@Override
	public synchronized void addSections(Map<Character , PelmeTraScoreSection> r7Sections) {
		assert SwingUtilities.isEventDispatchThread();
		if (PelmeTra.isReadOnlyMode(false))
			return;
		boolean cursorChanged = ApplicationFrame.showBusy();
		try {
			Map<Character , PelmeTraScoreSection> sectionsToAdd = new HashMap<>();
			List<ExternalScoreSection> sectionsToRemove = new ArrayList<>();
			for (Map.Entry<Character , PelmeTraScoreSection> entry : r7Sections.entrySet()) {
				// Sections already registered for the same PelmeTraScoreSection are left
				// untouched. If a new one wants a letter held by another section, that section is
				// removed first, without shutdown, so createSection can take the letter.
				if (getSection(entry.getValue()) == null) {
					sectionsToAdd.put(entry.getKey(), entry.getValue());
					ExternalScoreSection section = getSection(entry.getKey());
					if (section != null)
						sectionsToRemove.add(section);
				}
			}
			if (!sectionsToRemove.isEmpty()) {
				// Removes the evicted sections from the database as well, but passes
				// shutdownIfEmpty false, so evicting sections never shuts the session down.
				removeSections(sectionsToRemove, true, false);
			}
			for (Map.Entry<Character , PelmeTraScoreSection> entry : sectionsToAdd.entrySet()) {
				char letter = entry.getKey();
				PelmeTraScoreSection r7Section = entry.getValue();
				// createSection puts the new pair into sectionMap, so the sectionMap.get below
				// always finds it; the movement listener forwards later Durchgang changes to this
				// session.
				ExternalScoreSection section = createSection(r7Section, letter);
				r7Section.getDurchgang().addMovementListener(movementListener);
				// getKontrakterfassung is always true here, so every new Gruppe shows contracts;
				// lead display follows the AskLead preference through getAusspielerfassung.
				if (getKontrakterfassung()) {
					Gruppe gruppe = r7Section.getDurchgang().getGruppe();
					gruppe.setKontraktAnzeigen(true);
					if (getAusspielerfassung()) {
						gruppe.setAusspielAnzeigen(true);
					}
				}
				// For team sections, line-ups are cleared only when the matching
				// BridgeScorerSection reports that member numbers are entered.
				if (r7Section instanceof PelmeTraTeamAbteilungScoreSection
						&& sectionMap.get(section).getEnterMemberNumbers()) {
					((PelmeTraTeamAbteilungScoreSection) r7Section).clearLineUps();
				}
				// Movements are loaded at once only in the ACTIVE state; in INIT, init loads every
				// registered section later. On failure the section is dropped from sectionMap and
				// the loop goes on with the other sections.
				try {
					if (getState() == State.ACTIVE) {
						section.loadMovement();
					}
				} catch (ExternalScoreException e) {
					logInfo(e);
					sectionMap.remove(section);
					PelmeTra.showError(e);
				}
			}
			PelmeTra.getRecoveryManager().updateRecoveryInformation();
			updatePanel();
		} finally {
			if (cursorChanged)
				ApplicationFrame.showIdle();
		}
	}

	/**
	 * A section is removed from the database only when removeExternal is set and a file is open.
	 * The session shuts down only when shutdownIfEmpty and removeExternal are both set and every
	 * registered section is either being removed or completed. Example: with A and B registered
	 * and B completed, removing A sets willShutdown, adds B to the set, and keeps the database
	 * rows, because performRemove skips its deletes on shutdown.
	 */
	@Override
	public synchronized void removeSections(
			Collection<? extends ExternalScoreSection> sectionsToRemove , boolean removeExternal ,
			boolean shutdownIfEmpty) {
		assert SwingUtilities.isEventDispatchThread();
		boolean cursorChanged = ApplicationFrame.showBusy();
		try {
			Set<ExternalScoreSection> removingSections = new LinkedHashSet<>(sectionsToRemove);
			// Unknown sections are dropped here, so they reach neither performRemove nor the
			// logging loop.
			removingSections.retainAll(sectionMap.keySet());
			boolean willShutdown = shutdownIfEmpty
					&& removeExternal
					&& sectionMap.keySet().stream().allMatch(s -> removingSections.contains(s) || s.isCompleted());
			if (removeExternal && !removingSections.isEmpty() && dbFile != null) {
				if (willShutdown)
					removingSections.addAll(sectionMap.keySet());
				// This must run before the sections leave sectionMap, because performRemove looks
				// up each BridgeScorerSection there.
				performRemove(removingSections, willShutdown);
			}
			sectionMap.keySet().removeAll(removingSections);
			for (ExternalScoreSection section : removingSections) {
				Durchgang durchgang = section.getDurchgang();
				if (!isVerwaltet(durchgang))
					durchgang.removeMovementListener(movementListener);
				logInfo(Bridgemate.BM_SECTION_REMOVED(Character.toString(section.getLetter())));
			}
			PelmeTra.getRecoveryManager().updateRecoveryInformation();
			updatePanel();
			// shutdown asserts the lock, which this synchronized method holds; it runs only after
			// the map and the panel reflect the removal.
			if (willShutdown)
				shutdown();
		} finally {
			if (cursorChanged)
				ApplicationFrame.showIdle();
		}
	}

	/**
	 * Turns stored recovery info into a letter-to-section map, using only the first character of
	 * info.letter; if two entries share a letter, the one iterated last wins. Nothing is shown
	 * when the map is empty.
	 */
	public void recover(
			Map<PelmeTraScoreSection , BridgeScorerSection.BridgeScorerSectionRecoveryInfo> recoverInfoMap) {
		Map<Character , PelmeTraScoreSection> recoverSections = new HashMap<>();
		for (Map.Entry<PelmeTraScoreSection , BridgeScorerSection.BridgeScorerSectionRecoveryInfo> entry : recoverInfoMap
				.entrySet()) {
			PelmeTraScoreSection section = entry.getKey();
			BridgeScorerSection.BridgeScorerSectionRecoveryInfo info = entry.getValue();
			recoverSections.put(info.letter.charAt(0), section);
		}
		if (!recoverSections.isEmpty())
			PelmeTra.getFrame().showBridgeScorerPanelForRecovery(recoverSections);
	}

	/**
	 * Does nothing unless a database is open. Otherwise it stops retrieval and always kills the
	 * external program, then clears the file and the URL, which also closes the connection.
	 */
	@Override
	protected void shutdown() {
		assert Thread.holdsLock(this);
		if (url != null) {
			stop(true);
			setDBFile(null);
			updatePanel();
		}
	}

	@Override
	public synchronized void recover() throws ExternalScoreException {
		recover(false);
	}

	/**
	 * Database work happens only in the INIT state; when the session is already running it only
	 * restarts with a score reload. In INIT the user picks an existing event directory. With no
	 * directory chosen, a fresh database is built and every section's scores are uploaded.
	 * Otherwise the file is backed up, the Clients row is found or created, each movement is
	 * recovered and neustart reloads the scores.
	 */
	public synchronized void recover(boolean forceKillBCS) throws ExternalScoreException {
		assert SwingUtilities.isEventDispatchThread();
		List<ExternalScoreSection> sectionList = new ArrayList<>(getSections());
		if (sectionList.isEmpty())
			return;
		if (getState() == State.INIT) {
			setRecoveryFile();
			if (url == null) { // Neu erstellen, nicht kopieren
				if (init()) {
					neustart(true, forceKillBCS);
					for (ExternalScoreSection bms : sectionList) {
						bms.uploadScores();
					}
				}
				return;
			}
			// Stopping first releases the connection and the external program before the file is
			// copied.
			stop(forceKillBCS);
			try {
				String dbFileName = getFileName();
				// The backup name drops the last four characters of the path and appends "~.bws",
				// so "x.bws" becomes "x~.bws". A failed copy is reported but does not stop the
				// recovery.
				File copyFile = new File(dbFileName.substring(0, dbFileName.length() - 4) + "~.bws");
				Utilities.copyFile(dbFile, copyFile);
				logInfo(Messages.DATABASE_COPIED() + " " + copyFile.getAbsolutePath());
			} catch (IOException e) {
				logInfo(e);
				PelmeTra.showError(e);
			}
			Statement stm = null;
			ResultSet rs = null;
			try {
				Connection con = getConnection();
				stm = con.createStatement();
				// String.valueOf turns a missing variable into the text "null", and single quotes
				// are doubled so the name stays a valid SQL literal. If no row matches, one is
				// inserted and the query is run again to read its generated ID.
				String rechnerName = String.valueOf(System.getenv("COMPUTERNAME")).replace("'", "''");
				String idQuery = "select ID from Clients where Computer = '" + rechnerName + "'";
				rs = stm.executeQuery(idQuery);
				if (!rs.next()) {
					rs.close();
					stm.executeUpdate("insert into Clients (Computer) values ('" + rechnerName + "')");
					rs = stm.executeQuery(idQuery);
					rs.next();
				}
				clientId = rs.getInt(1);
				rs.close();
				stm.close();
				// Commit is needed because getConnection turns auto-commit off.
				con.commit();
				for (ExternalScoreSection section : sectionList) {
					section.recoverMovement();
				}
			} catch (SQLException e) {
				Utilities.close(rs);
				Utilities.close(stm);
				closeConnection();
				throw new ExternalScoreException(Messages.DB_ERROR(), e);
			}
		}
		neustart(true, forceKillBCS);
	}

	/**
	 * Returns early for an unknown section or when the state is not ACTIVE. A failed pass is
	 * retried up to 10 times, waiting 1, 2, …, 9 seconds between attempts (45 seconds in all)
	 * before the error is shown. wait releases the session lock during each pause. Scores are
	 * uploaded after the loop even if every attempt failed.
	 */
	@Override
	protected synchronized void reloadScores(ExternalScoreSection externalScoreSection) {
		assert SwingUtilities.isEventDispatchThread();
		if (externalScoreSection == null || !getSections().contains(externalScoreSection))
			return;
		if (getState() != State.ACTIVE)
			return;
		ApplicationFrame.showBusy();
		try {
			int section = sectionMap.get(externalScoreSection).getSection();
			for (int i = 0;; i++) {
				Connection con = null;
				Statement stmt = null;
				ResultSet rs = null;
				PreparedStatement updateProcessedStmt = null;
				try {
					con = getConnection();
					stmt = con.createStatement();
					// Every row of the section is first set back to unprocessed, so the whole
					// section is replayed from the start.
					stmt.executeUpdate(
							"update ReceivedData set Processed=false where Section = " + Integer.toString(section));
					// Maps (table, round, board) to the ID of an erased row; if several erased
					// rows share a key, the last one read is kept. Both erased and live IDs are
					// collected so that all of them can be marked processed later.
					Map<Triple<Integer , Integer , Integer> , Integer> erased = new HashMap<>();
					List<Integer> processedIds = new ArrayList<>();
					rs = stmt.executeQuery("select ID, \"Table\", Round, Board from ReceivedData where Section = "
							+ Integer.toString(section) + " and Erased = true");
					while (rs.next()) {
						int id = rs.getInt(1);
						int table = rs.getInt(2);
						int round = rs.getInt(3);
						int board = rs.getInt(4);
						processedIds.add(id);
						erased.put(new Triple<>(table, round, board), id);
					}
					// "Table" and "NS/EW" are quoted because the first is an SQL keyword and the
					// second contains a slash.
					rs = stmt
							.executeQuery("select ID, \"Table\", Round, Board, PairNS, PairEW, \"NS/EW\", Contract, Result, LeadCard, Remarks from ReceivedData where Section = "
									+ Integer.toString(section) + " and Erased = false");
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
						Integer erasedId = erased.get(new Triple<>(table, round, board));
						// A live row is skipped if an erased row for the same table, round and
						// board has an equal or higher ID. Example: entry 12, erasure 15 and
						// re-entry 18 give a skip for 12 and apply 18.
						if (erasedId != null && id <= erasedId)
							continue;
						KuenstlicherScore kScore = BridgeScorer.parseRemarks(remarks);
						PlayedContract kontrakt = BridgeScorer.parse(nsew, contract, result);
						Card ausspiel = BridgeScorer.parseLeadCard(leadCard);
						externalScoreSection.scoreRecovered(table, round, board, pairNS, pairEW, kScore, kontrakt,
								ausspiel);
					}
					rs.close();
					// Rows are marked processed in the same transaction as the replay, so a
					// failure leaves all of them unprocessed for the next attempt.
					updateProcessedStmt = con.prepareStatement("update ReceivedData set Processed=true where ID = ?");
					for (Integer id : processedIds) {
						updateProcessedStmt.setInt(1, id);
						updateProcessedStmt.executeUpdate();
					}
					con.commit();
					break;
				} catch (SQLException e) {
					logInfo(e);
					// Closing the connection after the rollback makes the next attempt open a new
					// one.
					Utilities.close(rs);
					Utilities.sqlRollback(con);
					closeConnection();
					if (i + 1 == 10) {
						PelmeTra.showError(e);
						break;
					}
					try {
						wait((i + 1) * 1000L);
					} catch (InterruptedException ee) {
					}
				} finally {
					Utilities.close(stmt);
					Utilities.close(updateProcessedStmt);
				}
			}
			externalScoreSection.uploadScores();
			logInfo(Bridgemate.RESULTS_FETCHED());
		} finally {
			ApplicationFrame.showIdle();
		}
	}

	/**
	 * When the session is about to shut down, nothing is deleted and the file keeps every section.
	 * Errors are shown rather than thrown, so the caller still drops the sections from sectionMap.
	 */
	@Override
	protected void performRemove(Collection<ExternalScoreSection> sectionsToRemove , boolean willShutdown) {
		assert SwingUtilities.isEventDispatchThread();
		assert Thread.holdsLock(this);
		if (!willShutdown) {
			logFiner("Remove Sections");
			Connection con = null;
			PreparedStatement ps = null;
			try {
				con = getConnection();
				// For each section, RoundData rows go before Tables rows. The deletes are committed
				// here; a failure rolls them back.
				ps = con.prepareStatement("delete from RoundData where Section = ?");
				for (ExternalScoreSection section : sectionsToRemove) {
					BridgeScorerSection bms = sectionMap.get(section);
					ps.setInt(1, bms.getSection());
					ps.execute();
				}
				ps.close();
				ps = con.prepareStatement("delete from Tables where Section = ?");
				for (ExternalScoreSection section : sectionsToRemove) {
					BridgeScorerSection bms = sectionMap.get(section);
					ps.setInt(1, bms.getSection());
					ps.execute();
				}
				ps.close();
				con.commit();
			} catch (SQLException e) {
				PelmeTra.showError(Messages.DB_ERROR(), e);
				Utilities.close(ps);
				Utilities.sqlRollback(con);
				closeConnection();
			}
		}
	}

	public int getClientId() {
		return clientId;
	}

	/**
	 * Absolute path of the open database, or null when none is set.
	 */
	public String getFileName() {
		return dbFile != null ? dbFile.getAbsolutePath() : null;
	}

	/**
	 * Opens a connection lazily when there is none or it was closed, and turns auto-commit off, so
	 * every caller must commit or roll back its own work.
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
	 * Clearing the field forces the next getConnection to reconnect.
	 */
	public void closeConnection() {
		assert Thread.holdsLock(this);
		Utilities.close(connection);
		connection = null;
	}

	/**
	 * The state goes to CLOSED before the thread is interrupted. The timed wait releases the
	 * session lock, then join waits again, so stopping can take about twelve seconds at most; an
	 * interrupt ends the waiting early. Player IDs are cleared and the state returns to INIT,
	 * ready for init or neustart.
	 */
	private synchronized void stop(boolean forceKillBSC) {
		setState(State.CLOSED);
		if (retrievalThread != null) {
			retrievalThread.interrupt();
			try {
				wait(6000); // max. Wartezeit
				retrievalThread.join(6000); // max. Wartezeit beenden
			} catch (InterruptedException e) {
			}
			retrievalThread = null;
		}
		stopDispatching();
		bsPlayerIds.clear();
		if (forceKillBSC || BridgeScorerPreferences.getAutoStartBSC())
			BridgeScorer.killBSC(this);
		setState(State.INIT);
	}

	/**
	 * Not synchronized itself; callers such as neustart hold the session lock. A new thread is
	 * started only if none is alive.
	 */
	private void retrieve() {
		startDispatching();
		if (retrievalThread == null || !retrievalThread.isAlive()) {
			retrievalThread = new BridgeScorerRetrieveThread(this);
			retrievalThread.start();
		}
	}

	/**
	 * Returns false without restarting when init declines, for example because the state is not
	 * INIT, no sections are registered or no file was chosen.
	 */
	@Override
	public synchronized boolean startup() throws ExternalScoreException {
		boolean cursorChanged = ApplicationFrame.showBusy();
		try {
			if (!init())
				return false;
			neustart(false, false);
		} finally {
			if (cursorChanged)
				ApplicationFrame.showIdle();
		}
		return true;
	}

	/**
	 * Replaces the single row of custom_bs_Settings with a snapshot from getSettings in one
	 * transaction. The column list, the 32 placeholders and the setter indexes must stay aligned,
	 * so adding a setting means changing all three. An inner SQL failure cleans up and rethrows,
	 * and the outer catch wraps every failure as UPDATE_SETTINGS_FAIL.
	 */
	private synchronized void initSettings() throws ExternalScoreException {
		assert SwingUtilities.isEventDispatchThread();
		Settings settings = getSettings();
		try {
			Connection con = null;
			Statement stm = null;
			PreparedStatement pst = null;
			try {
				con = getConnection();
				stm = con.createStatement();
				stm.executeUpdate("delete from custom_bs_Settings");
				stm.close();
				pst = con
						.prepareStatement("insert into custom_bs_Settings(" + "custom_bs_roundboard, "
								+ "custom_bs_totalboard, " + "custom_bs_gamekey, " + "custom_bs_topranking, "
								+ "custom_bs_feedbackstyle, " + "custom_bs_showgoto, " + "custom_bs_askpincode, "
								+ "custom_bs_askdeal, " + "custom_bs_tdpin, " + "custom_bs_scoreacrosspair, "
								+ "custom_bs_scoringtype, " + "custom_bs_gametype, " + "custom_bs_recapresult, "
								+ "custom_bs_roundsummary, " + "custom_bs_permitresultchange, " + "custom_bs_askbid, "
								+ "custom_bs_askplay, " + "custom_bs_shownames, " + "custom_bs_askplayerid, "
								+ "custom_bs_asklead, " + "custom_bs_inputmethod, " + "custom_bs_askconfirmation, "
								+ "custom_bs_includedeal, " + "custom_bs_rotatedirections, "
								+ "custom_bs_overridedefault, " + "custom_bs_pointtodeclarer, "
								+ "custom_bs_skipcheckIDexist, " + "custom_bs_autowebpublish, "
								+ "custom_bs_includemakable, " + "custom_bs_makableformat, "
								+ "custom_bs_showboardmatrix, " + "custom_bs_basestationIF"
								+ ") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
				StringBuilder logMessage = new StringBuilder();
				logMessage.append("custom_bs_roundboard = ");
				logMessage.append(settings.roundboard);
				logMessage.append("\ncustom_bs_totalboard = ");
				logMessage.append(settings.totalboard);
				logMessage.append("\ncustom_bs_gamekey = ");
				logMessage.append(settings.gamekey);
				logMessage.append("\ncustom_bs_topranking = ");
				logMessage.append(settings.topranking);
				logMessage.append("\ncustom_bs_feedbackstyle = ");
				logMessage.append(settings.feedbackstyle);
				logMessage.append("\ncustom_bs_showgoto = ");
				logMessage.append(settings.showgoto);
				logMessage.append("\ncustom_bs_askpincode = ");
				logMessage.append(settings.askpincode);
				logMessage.append("\ncustom_bs_askdeal = ");
				logMessage.append(settings.askdeal);
				// The TD PIN is written to the table but kept out of the log.
				logMessage.append("\ncustom_bs_tdpin = **** (not logged)");
				logMessage.append("\ncustom_bs_scoreacrosspair = ");
				logMessage.append(settings.scoreacrosspair);
				logMessage.append("\ncustom_bs_scoringtype = ");
				logMessage.append(settings.scoringtype);
				logMessage.append("\ncustom_bs_gametype = ");
				logMessage.append(settings.gametype);
				logMessage.append("\ncustom_bs_recapresult = ");
				logMessage.append(settings.recapresult);
				logMessage.append("\ncustom_bs_roundsummary = ");
				logMessage.append(settings.roundsummary);
				logMessage.append("\ncustom_bs_permitresultchange = ");
				logMessage.append(settings.permitresultchange);
				logMessage.append("\ncustom_bs_askbid = ");
				logMessage.append(settings.askbid);
				logMessage.append("\ncustom_bs_askplay = ");
				logMessage.append(settings.askplay);
				logMessage.append("\ncustom_bs_shownames = ");
				logMessage.append(settings.shownames);
				logMessage.append("\ncustom_bs_askplayerid = ");
				logMessage.append(settings.askplayerid);
				logMessage.append("\ncustom_bs_asklead = ");
				logMessage.append(settings.asklead);
				logMessage.append("\ncustom_bs_inputmethod = ");
				logMessage.append(settings.inputmethod);
				logMessage.append("\ncustom_bs_askconfirmation = ");
				logMessage.append(settings.askconfirmation);
				logMessage.append("\ncustom_bs_includedeal = ");
				logMessage.append(settings.includedeal);
				logMessage.append("\ncustom_bs_rotatedirections = ");
				logMessage.append(settings.rotatedirections);
				logMessage.append("\ncustom_bs_overridedefault = ");
				logMessage.append(settings.overridedefault);
				logMessage.append("\ncustom_bs_pointtodeclarer = ");
				logMessage.append(settings.pointtodeclarer);
				logMessage.append("\ncustom_bs_skipcheckIDexist = ");
				logMessage.append(settings.skipcheckIDexist);
				logMessage.append("\ncustom_bs_autowebpublish = ");
				logMessage.append(settings.autowebpublish);
				logMessage.append("\ncustom_bs_includemakable = ");
				logMessage.append(settings.includemakable);
				logMessage.append("\ncustom_bs_makableformat = ");
				logMessage.append(settings.makableformat);
				logMessage.append("\ncustom_bs_showboardmatrix = ");
				logMessage.append(settings.showboardmatrix);
				logMessage.append("\ncustom_bs_basestationIF = ");
				logMessage.append(settings.basestationIF);
				logFine("Update Settings");
				logFiner(logMessage.toString());
				pst.setInt(1, settings.roundboard);
				pst.setInt(2, settings.totalboard);
				pst.setString(3, settings.gamekey);
				pst.setInt(4, settings.topranking);
				pst.setInt(5, settings.feedbackstyle);
				pst.setInt(6, settings.showgoto);
				pst.setInt(7, settings.askpincode);
				pst.setInt(8, settings.askdeal);
				pst.setString(9, settings.tdpin);
				pst.setInt(10, settings.scoreacrosspair);
				pst.setInt(11, settings.scoringtype);
				pst.setInt(12, settings.gametype);
				pst.setInt(13, settings.recapresult);
				pst.setInt(14, settings.roundsummary);
				pst.setInt(15, settings.permitresultchange);
				pst.setInt(16, settings.askbid);
				pst.setInt(17, settings.askplay);
				pst.setInt(18, settings.shownames);
				pst.setInt(19, settings.askplayerid);
				pst.setInt(20, settings.asklead);
				pst.setInt(21, settings.inputmethod);
				pst.setInt(22, settings.askconfirmation);
				pst.setInt(23, settings.includedeal);
				pst.setInt(24, settings.rotatedirections);
				pst.setInt(25, settings.overridedefault);
				pst.setInt(26, settings.pointtodeclarer);
				pst.setInt(27, settings.skipcheckIDexist);
				pst.setInt(28, settings.autowebpublish);
				pst.setInt(29, settings.includemakable);
				pst.setInt(30, settings.makableformat);
				pst.setInt(31, settings.showboardmatrix);
				pst.setInt(32, settings.basestationIF);
				pst.executeUpdate();
				pst.close();
				con.commit();
			} catch (SQLException e) {
				Utilities.close(stm);
				Utilities.close(pst);
				Utilities.sqlRollback(con);
				closeConnection();
				throw e;
			}
		} catch (Exception e) {
			throw new ExternalScoreException(de.pelmetra.i18n.BridgeScorer.UPDATE_SETTINGS_FAIL(), e);
		}
	}

	/**
	 * Builds a new snapshot on each call from the sections registered now and the current
	 * preferences.
	 */
	public Settings getSettings() {
		return new Settings();
	}

	/**
	 * Inner class, not static, because its constructor reads the enclosing session's sections.
	 */
	public class Settings {

		public final int roundboard;
		public final int totalboard;
		public final int topranking;
		public final int feedbackstyle;
		public final int showgoto;
		public final int askpincode;
		public final int askdeal;
		public final int scoreacrosspair;
		public final int scoringtype;
		public final int gametype;
		public final int recapresult;
		public final int roundsummary;
		public final int permitresultchange;
		public final int askbid;
		public final int askplay;
		public final int shownames;
		public final int askplayerid;
		public final int asklead;
		public final int inputmethod;
		public final int askconfirmation;
		public final int includedeal;
		public final int rotatedirections;
		public final int overridedefault;
		public final int pointtodeclarer;
		public final int skipcheckIDexist;
		public final int autowebpublish;
		public final int includemakable;
		public final int makableformat;
		public final int showboardmatrix;
		public final int basestationIF;
		public final String gamekey;
		public final String tdpin;

		/**
		 * Folds all registered sections into session-wide flags. IMP scoring, individual play and
		 * unique board numbers need every section to agree; member-number entry needs only one
		 * section. With no sections, the IMP and individual flags keep their defaults of true.
		 */
		private Settings() {
			// Score-across-pair starts true only with more than one section, and stays true only
			// if all sections share one Gruppe and each Durchgang is a SingleBoardserieDurchgang.
			boolean isScoreAcrossPair = getSections().size() > 1;
			boolean isIMPScoring = true;
			boolean isIndividual = true;
			boolean enterMemberNumbers = false;
			boolean uniqueForBoardNr = true;
			boolean enterHandRecords = false;
			Gruppe uniqueGruppe = null;
			for (ExternalScoreSection section : getSections()) {
				Gruppe g = section.getGruppe();
				PelmeTraScoreSection r7Sec = section.getPelmeTraScoreSection();
				if (!(g instanceof IndividualturnierGruppe))
					isIndividual = false;
				PaarScoreverfahren svf = g.getScoreverfahren();
				if (!(svf instanceof ImpsScoreverfahren || svf instanceof ButlerScoreverfahren))
					isIMPScoring = false;
				if (isScoreAcrossPair) {
					if (uniqueGruppe == null)
						uniqueGruppe = g;
					else if (uniqueGruppe != g) {
						uniqueGruppe = null;
						isScoreAcrossPair = false;
					}
					if (isScoreAcrossPair)
						isScoreAcrossPair = r7Sec.getDurchgang() instanceof SingleBoardserieDurchgang;
				}
				if (!enterMemberNumbers)
					enterMemberNumbers = r7Sec.isEingabeSpielernummernFreischaltbar();
				if (uniqueForBoardNr)
					uniqueForBoardNr = r7Sec.isUniqueForBoardNr();
				// Hand records are asked for when a section, checked while board numbers are still
				// unique, has fewer deals than board numbers: 24 boards with 20 deals sets it, 24
				// with 24 does not. A null collection counts as zero.
				if (!enterHandRecords && uniqueForBoardNr) {
					Collection<Deal> deals = r7Sec.getDeals();
					int anzDeals = deals != null ? deals.size() : 0;
					List<Integer> boards = r7Sec.getBoardnummern();
					int anzBoards = boards != null ? boards.size() : 0;
					enterHandRecords = anzDeals < anzBoards;
				}
			}
			// A later section can clear uniqueForBoardNr after the flag was already set, so the
			// flag is combined with it once more.
			enterHandRecords = enterHandRecords && uniqueForBoardNr;
			roundboard = 0;
			totalboard = 0;
			gamekey = null;
			// 0 without ranking, 10 when the top-10 option is on, 99 otherwise.
			topranking = BridgeScorerPreferences.getShowRanking() ? (BridgeScorerPreferences.getShowTop10Ranking() ? 10
					: 99) : 0;
			// The enum ordinal is stored directly, so reordering the FeedbackStyle constants
			// changes what is written; -1 turns feedback off.
			feedbackstyle = BridgeScorerPreferences.getShowFeedback() ? BridgeScorerPreferences.getFeedbackStyle()
					.ordinal() : -1;
			showgoto = BridgeScorerPreferences.getShowGoto() ? 1 : 0;
			askpincode = BridgeScorerPreferences.getAskPinCode() ? 1 : 0;
			askdeal = BridgeScorerPreferences.getAskDeal() && enterHandRecords ? 1 : 0;
			tdpin = BridgeScorerPreferences.getTDPin();
			scoreacrosspair = isScoreAcrossPair ? 1 : 0;
			scoringtype = isIMPScoring ? 0 : 2;
			gametype = isIndividual ? 1 : 0;
			recapresult = BridgeScorerPreferences.getRecap() ? 1 : 0;
			roundsummary = BridgeScorerPreferences.getShowRoundSummary() ? 1 : 0;
			permitresultchange = BridgeScorerPreferences.getPermitChange() ? 1 : 0;
			askbid = 0;
			askplay = 0;
			shownames = BridgeScorerPreferences.getShowNames() ? 1 : 0;
			askplayerid = BridgeScorerPreferences.getAskPlayerID() && enterMemberNumbers ? 1 : 0;
			asklead = BridgeScorerPreferences.getAskLead() ? 1 : 0;
			// Also an enum ordinal; the order of the InputMethod constants is part of the stored
			// value.
			inputmethod = BridgeScorerPreferences.getInputMethod().ordinal();
			askconfirmation = BridgeScorerPreferences.getAskConfirmation() ? 1 : 0;
			includedeal = BridgeScorerPreferences.getShowDeal() ? 1 : 0;
			rotatedirections = BridgeScorerPreferences.getRotateDirections() ? 1 : 0;
			overridedefault = 1;
			pointtodeclarer = BridgeScorerPreferences.getPointToDeclarer() ? 1 : 0;
			skipcheckIDexist = 0;
			autowebpublish = 0;
			includemakable = BridgeScorerPreferences.getIncludeMakable() ? 1 : 0;
			// 0 for the TRICKS format, 1 for any other.
			makableformat = BridgeScorerPreferences.getMakableFormat() == BridgeScorerPreferences.MakableFormat.TRICKS ? 0 : 1;
			showboardmatrix = BridgeScorerPreferences.getShowBoardMatrix() ? 1 : 0;
			basestationIF = BridgeScorerPreferences.getBridgeTabOnly() ? 4 : 5;
		}
	}

	/**
	 * Removes leading zeros but always keeps the last character. Example: "00420" gives "420", and
	 * "000" stops at the last digit and gives "0".
	 */
	@Override
	protected String parseNummer(String nummer) {
		String result = super.parseNummer(nummer);
		if (!Utilities.isEmptyString(result)) {
			int i = 0;
			while (i < result.length() - 1 && result.charAt(i) == '0')
				i++;
			result = result.substring(i);
		}
		return result;
	}

	/**
	 * Rebuilds PlayerNames from bsPlayerIds in one transaction: it deletes every row, then inserts
	 * each player with its shortened name. Any failure is wrapped as INIT_NAMES_FAIL.
	 */
	public synchronized void initSpielerNamen() throws ExternalScoreException {
		logFiner("Init PlayerNames");
		initPlayerIds();
		try {
			Connection con = getConnection();
			PreparedStatement psDelete = null;
			PreparedStatement psInsert = null;
			try {
				psDelete = con.prepareStatement("delete from PlayerNames");
				psDelete.executeUpdate();
				psDelete.close();
				psInsert = con.prepareStatement("insert into PlayerNames (ID, \"Name\") values (?, ?)");
				for (Map.Entry<Spieler , Integer> entry : bsPlayerIds.entrySet()) {
					try {
						int nummer = entry.getValue();
						String name = getExternalName(entry.getKey());
						logFinest("Number = " + nummer + " Name = " + name);
						psInsert.setInt(1, nummer);
						psInsert.setString(2, name);
						psInsert.executeUpdate();
					} catch (NumberFormatException e) {
					}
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
			throw new ExternalScoreException(Bridgemate.INIT_NAMES_FAIL(), e);
		}
	}

	/**
	 * Fills the map only while it is empty, so IDs added by getPlayerId survive until stop clears
	 * the map. Player numbers that are not integers are skipped; "007" maps to 7.
	 */
	private void initPlayerIds() {
		if (bsPlayerIds.isEmpty()) {
			Map<String , Spieler> spielernummern = getSpielernummern();
			for (Map.Entry<String , Spieler> entry : spielernummern.entrySet()) {
				try {
					int nummer = Integer.parseInt(entry.getKey());
					bsPlayerIds.put(entry.getValue(), nummer);
				} catch (NumberFormatException e) {
				}
			}
		}
	}

	/**
	 * Each section is updated on its own; a SQL error is logged and the loop goes on with the next
	 * section.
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
		return BridgeScorer.shortenName(spieler);
	}

	/**
	 * Liefert eine Bridgescorer-Spieler-Id für den Spieler. Legt bei Bedarf einen neuen Eintrag an.
	 * 
	 * @param spieler Spieler
	 * @return Spieler-Id, 0 wenn keine freie Id gefunden wurde
	 * @throws SQLException bei Datenbankfehlern
	 */
	int getPlayerId(Spieler spieler) throws SQLException {
		// Known players get their cached ID. Otherwise the search runs down from 99999 and takes
		// the first unused value, so if 99999 and 99998 are taken, the player gets 99997. The
		// insert is not committed here, so it becomes permanent only when the caller commits.
		initPlayerIds();
		Integer id = bsPlayerIds.get(spieler);
		if (id != null)
			return id;
		for (int neueId = 99999; neueId >= 0; neueId--) {
			if (!bsPlayerIds.values().contains(neueId)) {
				PreparedStatement ps = null;
				try {
					ps = getConnection().prepareStatement("insert into PlayerNames (ID, \"Name\") values (?, ?)");
					ps.setInt(1, neueId);
					ps.setString(2, getExternalName(spieler));
					ps.executeUpdate();
					ps.close();
					bsPlayerIds.put(spieler, neueId);
					return neueId;
				} catch (SQLException e) {
					Utilities.close(ps);
					throw e;
				}
			}
		}
		return 0;
	}

	/**
	 * Returns false, without touching the database, when the state is not INIT, no sections are
	 * registered or no file was prepared. Unlike recover, this always inserts a Clients row before
	 * reading its ID. An ExternalScoreException from loading or settings passes through unchanged;
	 * other failures become INIT_DB_FAIL. Names are written after that commit, and the state stays
	 * INIT until neustart.
	 */
	private synchronized boolean init() throws ExternalScoreException {
		assert SwingUtilities.isEventDispatchThread();
		if (getState() != State.INIT)
			return false;
		if (getSections().isEmpty())
			return false;
		try {
			createNewDatabaseFile();
			if (dbFile == null)
				return false;
			Connection con = getConnection();
			Statement stm = null;
			ResultSet rs = null;
			try {
				stm = con.createStatement();
				String rechnerName = String.valueOf(System.getenv("COMPUTERNAME")).replace("'", "''");
				stm.executeUpdate("insert into Clients (Computer) values ('" + rechnerName + "')");
				rs = stm.executeQuery("select ID from Clients where Computer = '" + rechnerName + "'");
				rs.next();
				clientId = rs.getInt(1);
				rs.close();
				stm.close();
				con.commit();
				for (ExternalScoreSection section : new ArrayList<>(getSections())) {
					section.loadMovement();
				}
				initSettings();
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
			throw new ExternalScoreException(Bridgemate.INIT_DB_FAIL(), e);
		}
		initSpielerNamen();
		updatePanel();
		return true;
	}

	/**
	 * Callers must hold the lock. When reloading, UpdateFromRound is reset to 0 in Tables; an
	 * error there is only logged, and the connection is closed again before the external program
	 * starts. The state is set to ACTIVE before reloadScores, because reloading does nothing in
	 * any other state. A failed program start only shows a notice, and retrieval starts in any
	 * case.
	 */
	private void neustart(boolean reloadScores , boolean forceRestartBCS) throws ExternalScoreException {
		assert Thread.holdsLock(this);
		closeConnection();
		stop(forceRestartBCS);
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
		}
		exchangeDealsWithBOS();
		if ((forceRestartBCS || BridgeScorerPreferences.getAutoStartBSC()) && !BridgeScorer.startBSC(this, dbFile)) {
			logError(de.pelmetra.i18n.BridgeScorer.BSC_START_FAIL());
			PelmeTra.showInfo(de.pelmetra.i18n.BridgeScorer.BSC_START_FAIL());
		}
		setState(State.ACTIVE);
		if (reloadScores)
			reloadScores();
		retrieve();
	}

	/**
	 * With no event directory chosen, the file is cleared and init returns false. An existing file
	 * is deleted only after the user confirms; a refusal or a failed delete also leaves no file.
	 * setDBFile creates the parent directory before the template is copied, and a failed copy
	 * clears the file again and rethrows.
	 */
	private void createNewDatabaseFile() throws IOException {
		File currentEvent = getEvent(false);
		if (currentEvent == null)
			setDBFile(null);
		else {
			File newDBFile = BridgeScorer.getDBFileForEvent(currentEvent);
			if (newDBFile.exists()) {
				if (ApplicationFrame.showConfirmDialog(de.pelmetra.i18n.BridgeScorer.DB_OVERWRITE() + "\n"
						+ newDBFile.getAbsolutePath(), de.pelmetra.i18n.BridgeScorer.DB_EXISTS(),
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
					setDBFile(null);
					return;
				} else if (!newDBFile.delete()) {
					PelmeTra.showError(de.pelmetra.i18n.BridgeScorer.DB_DELETE_FAIL());
					setDBFile(null);
					return;
				}
			}
			setDBFile(BridgeScorer.getDBFileForEvent(currentEvent));
			assert !dbFile.exists();
			try {
				Utilities.copyResourceToFile(EMPTY_DATABASE, dbFile);
			} catch (IOException e) {
				setDBFile(null);
				throw e;
			}
		}
	}

	/**
	 * Schreibt Deals in Form einer .bsc-Datei fuer BOS
	 */
	public void writeDealsForBOS() {
		// Writes with overwrite on. Nothing is written when getDeals reports conflicting deals,
		// and dbFile must already be set.
		SortedMap<Integer , Deal> dealMap = getDeals();
		writeDealsForBOS(dealMap, true);
	}

	/**
	 * Writes path.bsc into the DUMP directory of the event directory, which is the parent of the
	 * database's own directory. With overwrite off, an existing file is kept. On success the event
	 * name and the file path are passed to BridgeScorer; failures are only logged.
	 */
	private void writeDealsForBOS(SortedMap<Integer , Deal> dealMap , boolean overwrite) {
		if (dealMap != null && !dealMap.isEmpty()) {
			File dataDirectory = dbFile.getParentFile();
			File eventDirectory = dataDirectory.getParentFile();
			File dumpDirectory = new File(eventDirectory, "DUMP");
			File bscFile = new File(dumpDirectory, "path.bsc");
			if (overwrite || !bscFile.exists()) {
				try {
					dumpDirectory.mkdir();
					FileCodeWriter fcw = new FileCodeWriter(bscFile);
					new BSCCodeGenerator(fcw, dealMap.values(), eventDirectory);
					fcw.writeFile();
					BridgeScorer.setEvent(eventDirectory.getName());
					BridgeScorer.setBSCFilePath(bscFile);
				} catch (Exception e) {
					logError(de.pelmetra.i18n.BridgeScorer.DLM_FILE_WRITE_FAIL(), e);
				}
			}
		}
	}

	/**
	 * Has three cases. Conflicting deals do nothing. Known deals with no DLM file write one, for
	 * example "Club#1.dlm" for an event directory named Club. With no deals but an existing DLM
	 * file, the file is parsed and each deal goes to every section whose board numbers contain it.
	 * In the last two cases, and when neither applies, path.bsc is then written only if it does
	 * not exist yet.
	 */
	private void exchangeDealsWithBOS() {
		SortedMap<Integer , Deal> dealMap = getDeals();
		if (dealMap == null)
			return;
		File dataDirectory = dbFile.getParentFile();
		File eventDirectory = dataDirectory.getParentFile();
		File dlmFile = new File(dataDirectory, eventDirectory.getName() + "#1.dlm");
		if (!dealMap.isEmpty() && !dlmFile.exists()) {
			try {
				FileCodeWriter fcw = new FileCodeWriter(dlmFile);
				new DLMCodeGenerator(fcw, dealMap.values());
				fcw.writeFile();
			} catch (Exception e) {
				logError(de.pelmetra.i18n.BridgeScorer.DLM_FILE_WRITE_FAIL(), e);
			}
		} else if (dealMap.isEmpty() && dlmFile.exists()) {
			try {
				StringBuilder errorLog = new StringBuilder();
				StringBuilder warningLog = new StringBuilder();
				// Parse errors and warnings are collected in the builders and logged; deals that
				// were parsed are still used.
				List<Deal> deals = new DLMParser().parse(dlmFile, errorLog, warningLog);
				if (errorLog.length() > 0)
					getLogger().severe("Error reading deals " + dlmFile.getAbsolutePath() + ":\n" + errorLog.toString());
				if (warningLog.length() > 0)
					getLogger().warning(
							"Reading deals " + dlmFile.getAbsolutePath() + ":\n" + warningLog.toString());
				for (ExternalScoreSection section : getSections()) {
					List<Integer> boardnummern = section.getPelmeTraScoreSection().getBoardnummern();
					for (Deal deal : deals) {
						int boardNr = deal.getBoardNr();
						dealMap.put(boardNr, deal);
						if (boardnummern.contains(boardNr))
							section.dealRead(boardNr, deal);
					}
				}
			} catch (Exception e) {
				logError(de.pelmetra.i18n.BridgeScorer.DEAL_READ_FAIL(), e);
			}
		}
		writeDealsForBOS(dealMap, false);
	}

	/**
	 * Merges the deals of all sections by board number. The same board with equal deals in two
	 * sections gives one entry; unequal deals give null, which callers read as a conflict.
	 */
	private SortedMap<Integer , Deal> getDeals() {
		SortedMap<Integer , Deal> dealMap = new TreeMap<>();
		for (ExternalScoreSection section : getSections()) {
			for (Deal deal : section.getPelmeTraScoreSection().getDeals()) {
				int boardNr = deal.getBoardNr();
				Deal previousDeal = dealMap.put(boardNr, deal);
				if (previousDeal != null && !previousDeal.equals(deal))
					return null;
			}
		}
		return dealMap;
	}

	private File getEvent(final boolean recovery) {
		// Once an event directory is chosen, it is kept in PelmeTra and returned without asking
		// again.
		if (PelmeTra.getBOSEvent() != null)
			return PelmeTra.getBOSEvent();
		// The proposed name uses the first section's tournament; the loop stops at the first other
		// tournament and keeps the first one.
		Turnier turnier = null;
		for (ExternalScoreSection extSection : sectionMap.keySet()) {
			Turnier t = extSection.getGruppe().getTurnier();
			if (turnier == null)
				turnier = t;
			else if (!turnier.equals(t))
				break;
		}
		String vorschlag;
		if (turnier != null) {
			Date datum = turnier.getDatum();
			if (datum == null)
				datum = new Date();
			vorschlag = Utilities.yyyy_MM_dd(datum) + " " + Utilities.convertToFileName(turnier.getName());
		} else
			vorschlag = Utilities.yyyy_MM_dd(new Date());
		// A path that does not exist is accepted only outside recovery, so recovery can pick only
		// an existing event directory. A directory named data or dump in any letter case is
		// rejected whenever its parent would itself be accepted.
		FileFilter filter = new FileFilter() {

			@Override
			public boolean accept(java.io.File f) {
				if (f.getName().equalsIgnoreCase("data") || f.getName().equalsIgnoreCase("dump")) { // nicht Data
																										// oder Dump-Verzeichnisse
																										// waehlen
					if (f.getParentFile() == null || accept(f.getParentFile()))
						return false;
					return true;
				}
				if (!f.exists())
					return !recovery;
				return f.isDirectory();
			}

			@Override
			public String getDescription() {
				return de.pelmetra.i18n.BridgeScorer.BOS_EVENT_DIR_DESCRIPTION();
			}
		};
		VerzeichnisAuswahlPanel auswahlPanel = new VerzeichnisAuswahlPanel(
				new File(getEventDir(), vorschlag), de.pelmetra.i18n.BridgeScorer.BOS_SELECT_EVENT(),
				filter);
		// The modal dialog blocks until it is closed; the choice is read afterwards and stored in
		// PelmeTra, so later calls reuse it.
		JOptionPane.showMessageDialog(null, new Object[] {
				de.pelmetra.i18n.BridgeScorer.BOS_SELECT_EVENT_MESSAGE(),
				auswahlPanel }, de.pelmetra.i18n.BridgeScorer.BOS_SELECT_EVENT(), JOptionPane.QUESTION_MESSAGE);
		File bosEvent = auswahlPanel.getVerzeichnis();
		if (bosEvent != null)
			PelmeTra.setBOSEvent(bosEvent);
		return bosEvent;
	}

	/**
	 * Points the session at the database of an existing event directory, without creating or
	 * copying a file.
	 */
	private void setRecoveryFile() {
		File recoveryEvent = getEvent(true);
		if (recoveryEvent == null)
			setDBFile(null);
		else {
			setDBFile(BridgeScorer.getDBFileForEvent(recoveryEvent));
		}
	}

	/**
	 * Closes any connection to the previous file first. It creates the file's directory and a DUMP
	 * directory beside it, under the event directory, and builds an ODBC URL with the file path
	 * and Exclusive=No.
	 */
	private void setDBFile(File file) {
		assert Thread.holdsLock(this);
		closeConnection();
		if (file != null) {
			file.getParentFile().mkdirs();
			File dumpDir = new File(file.getParentFile().getParentFile(), "DUMP");
			if (!dumpDir.exists())
				dumpDir.mkdir();
			dbFile = file;
			url = "jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};" + "DBQ=" + dbFile.getAbsolutePath()
					+ ";Exclusive=No";
		} else {
			dbFile = null;
			url = null;
		}
	}

	/**
	 * Uses the Events directory two levels above the file returned by
	 * BridgeScorer.getOrAskForBSCFile when it exists, and the configured scorer directory
	 * otherwise.
	 */
	private File getEventDir() {
		File bscFile = BridgeScorer.getOrAskForBSCFile();
		if (bscFile != null) {
			File scorerDir = bscFile.getParentFile();
			if (scorerDir != null) {
				File bosDir = scorerDir.getParentFile();
				if (bosDir != null) {
					File eventsDir = new File(bosDir, "Events");
					if (eventsDir.exists() && eventsDir.isDirectory())
						return eventsDir;
				}
			}
		}
		return PelmeTra.getBridgeScorerDir();
	}

	/**
	 * Pairs a generic ExternalScoreSection with a BridgeScorerSection under the same letter;
	 * registering it in sectionMap is what makes getSections list it.
	 */
	@Override
	protected synchronized ExternalScoreSection createSection(PelmeTraScoreSection section , final char letter) {
		ExternalScoreSection externalScoreSection = new ExternalScoreSection(this, section, letter);
		BridgeScorerSection bms = new BridgeScorerSection(this, externalScoreSection, section, letter);
		sectionMap.put(externalScoreSection, bms);
		logInfo(Bridgemate.BM_SECTION_ADDED(Character.toString(letter)));
		return externalScoreSection;
	}

	@Override
	public String getScoresystem() {
		return de.pelmetra.i18n.BridgeScorer.BRIDGESCORER();
	}

	@Override
	protected Logger getLogger() {
		return BridgeScorer.getLogger();
	}

	@Override
	protected boolean getKontrakterfassung() {
		return true;
	}

	@Override
	protected boolean getAusspielerfassung() {
		return BridgeScorerPreferences.getAskLead();
	}

	/**
	 * Follows the AskDeal preference alone, whatever section is given.
	 */
	@Override
	public boolean getEnterHandRecords(ExternalScoreSection section) {
		return BridgeScorerPreferences.getAskDeal();
	}

	@Override
	protected void updateHandRecords(ExternalScoreSection section , Boardserie boardserie) {
		// Deals werden hier nicht uebertragen
	}

	/**
	 * The "#" entry of the section's values holds the letter; it is moved out of values into the
	 * letter field, which recover(Map) later reads.
	 */
	@Override
	public ExternalScoreSection.ExternalScoreSectionRecoveryInfo getRecoveryInfo(
			ExternalScoreSection externalScoreSection) {
		BridgeScorerSection.BridgeScorerSectionRecoveryInfo sectionInfo = new BridgeScorerSection.BridgeScorerSectionRecoveryInfo();
		sectionInfo.values.putAll(externalScoreSection.getValues());
		sectionInfo.letter = sectionInfo.values.remove("#");
		return sectionInfo;
	}

	@Override
	public boolean createExtraTische(ExternalScoreSection externalScoreSection) {
		return false;
	}

	/**
	 * These three delegations do nothing, or return null, for a section that is not in sectionMap.
	 */
	@Override
	public void performLoadMovement(ExternalScoreSection externalScoreSection) throws ExternalScoreException {
		BridgeScorerSection bms = sectionMap.get(externalScoreSection);
		if (bms != null)
			bms.performLoadMovement();
	}

	@Override
	public void performUpdateMovement(ExternalScoreSection externalScoreSection , final int[] updateFromRounds)
			throws ExternalScoreException {
		BridgeScorerSection bms = sectionMap.get(externalScoreSection);
		if (bms != null)
			bms.performUpdateMovement(updateFromRounds);
	}

	@Override
	public ExternScoreData recoverExternScoreData(ExternalScoreSection externalScoreSection)
			throws ExternalScoreException {
		BridgeScorerSection bms = sectionMap.get(externalScoreSection);
		return bms != null ? bms.recoverExternScoreData() : null;
	}

	/**
	 * Posts the work to the event thread, where sectionMap is used. Section numbers map to letters
	 * from 'A', so section 1 is 'A' and section 2 is 'B'.
	 */
	void resetNameCache(final int section , final int table , final Direction dir) {
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				BridgeScorerSection bms = sectionMap.get(getSection((char) (65 + section - 1)));
				if (bms != null)
					bms.resetNameCache(table, dir);
			}
		});
	}

}
