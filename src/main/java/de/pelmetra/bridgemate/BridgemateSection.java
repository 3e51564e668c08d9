/*
 * Copies one tournament section into the scoring terminals' SQL database over JDBC and reads back
 * what that database currently holds. performLoadMovement and performUpdateMovement first check
 * the movement against per-mode limits. They then write hand records (and, on a full load, clears
 * received results and rewrites Settings) and call executeSqlUpdate. executeSqlUpdate returns an
 * InstallMovementData plan; its performUpdate later rewrites RoundData, Tables and PlayerNumbers
 * on a connection it never commits itself. Across calls the class keeps the cache of player names
 * last sent, the session number obtained during performUpdate, and the member-number and
 * hand-record flags that updateSettings recomputes. Most methods assert they run on the Swing
 * event thread while the caller holds the session's monitor.
 */
package de.pelmetra.bridgemate;

import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.CardSet;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Denomination;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.dds.DoubleDummy;
import de.pelmetra.bridge.pbn.PBN;
import de.pelmetra.external.score.ExternScoreData;
import de.pelmetra.external.score.ExternalScoreException;
import de.pelmetra.external.score.ExternalScoreSection;
import de.pelmetra.external.score.PelmeTraIndividualScoreSection;
import de.pelmetra.external.score.PelmeTraScoreSection;
import de.pelmetra.external.score.TableRoundData;
import de.pelmetra.i18n.Messages;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.preferences.BridgematePreferences;
import de.pelmetra.score.method.ButlerScoreMethode;
import de.pelmetra.score.method.ImpsScoreMethode;
import de.pelmetra.score.method.MatchScoreMethode;
import de.pelmetra.score.method.PaarScoreMethode;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.nichtteam.NichtTeamGruppe;
import de.pelmetra.turnier.team.TeamDurchgang;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Triple;
import de.pelmetra.util.Utilities;
import de.pelmetra.verwaltung.Spieler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;
import java.util.stream.IntStream;

import javax.swing.SwingUtilities;

/**
 * Klasse zur Übertragung der Turnierdaten in die Bridgemate.
 * Jede Sektion wird einzeln übertragen.
 */
public class BridgemateSection {
	
	/** Referenz auf die zugehörige Sektion. */
	private final ExternalScoreSection externalScoreSection;
	
	/** Bridgemate-Sektionsnummer. */
	private final int section;
	
	/** Bridgemate Sitzungsnummer. */
	private int sessionNumber;
	
	/** Flag, ob Mitgliedsnummern eingegeben werden. */
	private boolean enterMemberNumbers;
	
	/** Flag, ob Handgeneinträge aktiviert sind. */
	private boolean enterHandRecords;
	
	/**
	 * Map mit bereits aktualisierten Spielernamen.
	 * Key ist ein Paar aus Tisch und Sitz, Wert der letzte gesendete Name.
	 */
	private final Map<Pair<Integer, String>, String> namenMap = new HashMap<>();

	/**
	 * Konstruktor.
	 * @param externalScoreSection die zugehörige Sektion
	 */
	public BridgemateSection(BridgemateSession session, ExternalScoreSection externalScoreSection,
			PelmeTraScoreSection r7Section, char letter) {
		this.externalScoreSection = externalScoreSection;
		// Maps the section letter to a 1-based number used as the Section key in every SQL
		// statement, so 'A' gives 1 and 'C' gives 3.
		section = letter - 'A' + 1;
		// Member numbers are entered only if both the preference and the section allow it;
		// updateSettings recomputes this field with the same rule.
		enterMemberNumbers = BridgematePreferences.getMemberNumbers()
				&& r7Section.isEingabeSpielernummernFreischaltbar();
		// Hand-record entry needs the mode enabled, any operation mode other than BRIDGEMATE_PRO,
		// and board numbers unique within the section; updateSettings recomputes this too.
		enterHandRecords = BridgematePreferences.getBM2EnterHandRecordMode().isEnabled()
				&& BridgematePreferences.getOperationMode() != BridgematePreferences.OperationMode.BRIDGEMATE_PRO
				&& r7Section.isUniqueForBoardNr();
	}
	
	/**
	 * Liefert die Sektionsnummer.
	 * @return die Sektionsnummer
	 */
	public int getSection() {
		return section;
	}
	
	/**
	 * Liefert die Bridgemate-Sitzungsnummer.
	 * @return die Sitzungsnummer
	 */
	public int getSessionNumber() {
		return sessionNumber;
	}
	
	/**
	 * Liefert die Sitzung, zu der die Sektion gehört.
	 * @return die Sitzung
	 */
	public BridgemateSession getSession() {
		// The cast assumes the section belongs to a BridgemateSession; any other session type
		// throws ClassCastException here.
		return (BridgemateSession) externalScoreSection.getSession();
	}
	
	/**
	 * Lädt die Movementdaten dieser Sektion.
	 * @throws ExternalScoreException Fehler bei der Bridgemate Eingabe
	 */
	public InstallMovementData performLoadMovement() throws ExternalScoreException {
		// Runs on the Swing event thread; the later helpers also assert that the session's monitor
		// is held, which the caller must arrange.
		assert SwingUtilities.isEventDispatchThread();
		
		// Validation comes first so that a section over the limits is rejected, and removed from
		// the session by error, before any row is deleted.
		checkMaximumValues();
		
		try {
			Connection con = getSession().getConnection();
			
			Statement stm = con.createStatement();
			externalScoreSection.logFiner("Delete ReceivedData for section " + section);
			try {
				// A full load discards every received result of this section, committed on its own
				// before hand records and settings are written.
				stm.executeUpdate("delete from ReceivedData where Section = " + Integer.toString(section));
				stm.close();
				con.commit();
			} catch (SQLException e) {
				// On failure the statement is closed, the transaction rolled back and the
				// session's connection closed before the exception is passed on.
				Utilities.close(stm);
				Utilities.sqlRollback(con);
				getSession().closeConnection();
				throw e;
			}
			
			// updateHandRecords and updateSettings each commit separately, so these writes persist
			// even if building the plan fails afterwards.
			updateHandRecords();
			updateSettings();
			
			// A null round array makes executeSqlUpdate reset every table already loaded; the
			// deals flag is true whenever the section has deals at all, not only when they
			// changed.
			return executeSqlUpdate(null, getPelmeTraScoreSection().getDeals() != null);
		} catch (SQLException e) {
			throw new ExternalScoreException(Messages.DB_ERROR(), e);
		}
	}
	
	/**
	 * Aktualisiert die Movementdaten dieser Sektion.
	 * @param updateFromRounds Aktualisierungsdaten für die Runden
	 * @throws ExternalScoreException Fehler bei der Bridgemate Eingabe
	 */
	public InstallMovementData performUpdateMovement(int[] updateFromRounds) throws ExternalScoreException {
		// Unlike a full load, this keeps ReceivedData and Settings and passes on whether the hand
		// records actually changed.
		checkMaximumValues();
		
		try {
			boolean dealsUpdated = updateHandRecords();
			// updateFromRounds is read per position of the section's table list and may be changed
			// in place by executeSqlUpdate.
			return executeSqlUpdate(updateFromRounds, dealsUpdated);
		} catch (SQLException e) {
			throw new ExternalScoreException(Messages.DB_ERROR(), e);
		}
	}
	
	/**
	 * Bestimmt die Turnierdaten in der Datenbank für eine Sektion.
	 * @return die bestimmten Daten 
	 */
	public ExternScoreData recoverExternScoreData() throws ExternalScoreException {
		try {
			// Both reads go to the database, so the result shows what the terminals hold, not what
			// the tournament data says.
			List<Integer> currentTables = getLoadedTables();
			TableRoundData[][] tableRoundData = getLoadedMovement();
			return new ExternScoreData(currentTables, tableRoundData);
		} catch (SQLException e) {
			throw new ExternalScoreException(Messages.DB_ERROR(), e);
		}
	}
	
	/**
	 * Prüft die Bridgemate-Wertegrenzen.
	 * @throws ExternalScoreException Fehler bei der Bridgemate Eingabe
	 */
	private void checkMaximumValues() throws ExternalScoreException {
		// BRIDGEMATE_II gets the larger limits; every other operation mode is checked against the
		// smaller ones below.
		boolean bmII = (BridgematePreferences.getOperationMode() == BridgematePreferences.OperationMode.BRIDGEMATE_II);
		
		int tische = externalScoreSection.getTableCount();
		
		// Table numbers must lie in 1 to the mode's maximum: in BRIDGEMATE_II table 4096 fails,
		// otherwise table 512 already fails.
		int maxTischNr = bmII ? 4095 : 511;
		for (int i = 0; i < tische; i++) {
			int tableNr = externalScoreSection.getTable(i);
			if (tableNr < 1 || tableNr > maxTischNr) {
				error(de.pelmetra.i18n.Bridgemate.ILLEGAL_TABLE_NUMBER(tableNr, maxTischNr));
			}
		}

		int maxRundenNr = bmII ? 255 : 63;
		// Only the last round is checked, since the rounds run up to it.
		if (externalScoreSection.getSchlussrunde() > maxRundenNr) {
			error(de.pelmetra.i18n.Bridgemate.ILLEGAL_ROUND_NUMBER(externalScoreSection.getSchlussrunde(), maxRundenNr));
		}
		
		// Pair and board numbers, and boards per round, have their own mode-dependent maxima
		// checked per round below.
		int maxPaarNr = bmII ? 4095 : 999;
		int maxBoardNr = bmII ? 127 : 63;
		int maxBoardsProRunde = bmII ? 54 : 32;
		
		for (int t = 0; t < tische; t++) {
			int anzBoards = 0;
			int tisch = externalScoreSection.getTable(t);
			// Only rounds from the start round to the last round are checked; rounds before the
			// start round are written as empty rows later.
			for (int r = externalScoreSection.getStartrunde(); r <= externalScoreSection.getSchlussrunde(); r++) {
				TableRoundData trd = externalScoreSection.getTableRoundData(tisch, r);
				
				// Byes have no pairs or boards, so they add nothing to the table's board count.
				if (!trd.isBye()) {
					if (trd.getNSPair() < 1 || trd.getNSPair() > maxPaarNr) {
						error(de.pelmetra.i18n.Bridgemate.ILLEGAL_PAIR_NUMBER(trd.getNSPair(), maxPaarNr));
					}
					if (trd.getEWPair() < 1 || trd.getEWPair() > maxPaarNr) {
						error(de.pelmetra.i18n.Bridgemate.ILLEGAL_PAIR_NUMBER(trd.getEWPair(), maxPaarNr));
					}
					
					// Non-bye records are expected to list at least one board, lowest first and
					// highest last; only these two ends are range-checked.
					List<Integer> boards = trd.getBoards();
					int count = boards.size();
					
					int lowBoard = boards.get(0);
					int highBoard = boards.get(count - 1);
					
					if (lowBoard < 1) {
						error(de.pelmetra.i18n.Bridgemate.ILLEGAL_BOARD_NUMBER(lowBoard, maxBoardNr));
					}
					if (highBoard > maxBoardNr) {
						error(de.pelmetra.i18n.Bridgemate.ILLEGAL_BOARD_NUMBER(highBoard, maxBoardNr));
					}
					if (count > maxBoardsProRunde) {
						error(de.pelmetra.i18n.Bridgemate.ILLEGAL_BOARD_COUNT(count, maxBoardsProRunde));
					}
					
					// Sums the boards over all rounds of this table for the combined capacity
					// check after the round loop.
					anzBoards += count;
				}
			}
			
			if (bmII) {
				// BRIDGEMATE_II limits last round plus the table's total boards to 256: last round
				// 10 with 246 boards gives 256 and passes, 247 boards gives 257 and fails.
				int value = externalScoreSection.getData().getSchlussrunde() + anzBoards;
				if (value > 256) {
					error(de.pelmetra.i18n.Bridgemate.ILLEGAL_COMBINATION());
				}
			} else {
				// Other modes weigh rounds by 3 and boards by 4: with last round 8, 113 boards
				// give 24 + 452 = 476 and pass, 114 boards give 480 and fail.
				int value = 3 * externalScoreSection.getData().getSchlussrunde() + 4 * anzBoards;
				if (value > 479) {
					error(de.pelmetra.i18n.Bridgemate.ILLEGAL_COMBINATION());
				}
			}
		}
		
		// Outside BRIDGEMATE_II the number of sections in the session limits the largest table
		// count across those sections.
		if (!bmII) {
			int anzSektionen = 0;
			int maxTischzahl = 0;
			for (ExternalScoreSection bms : getSession().getSections()) {
				anzSektionen++;
				maxTischzahl = Math.max(maxTischzahl, bms.getTableCount());
			}
			
			// Each pair of checks trades sections against tables: 10 sections with at most 20
			// tables fails the second check (more than 8 sections and more than 16 tables).
			if (anzSektionen > 16 && maxTischzahl > 8) {
				error(de.pelmetra.i18n.Bridgemate.ILLEGAL_TABLE_BM_SECTION_COMBINATION(anzSektionen, 8, maxTischzahl));
			}
			if (anzSektionen > 8 && maxTischzahl > 16) {
				error(de.pelmetra.i18n.Bridgemate.ILLEGAL_TABLE_BM_SECTION_COMBINATION(anzSektionen, 16, maxTischzahl));
			}
			if (anzSektionen > 4 && maxTischzahl > 32) {
				error(de.pelmetra.i18n.Bridgemate.ILLEGAL_TABLE_BM_SECTION_COMBINATION(anzSektionen, 32, maxTischzahl));
			}
			if (anzSektionen > 2 && maxTischzahl > 64) {
				error(de.pelmetra.i18n.Bridgemate.ILLEGAL_TABLE_BM_SECTION_COMBINATION(anzSektionen, 64, maxTischzahl));
			}
			
			// Independently of the section count, no section may exceed 128 tables; since error
			// throws, only the first failed check is reported.
			if (maxTischzahl > 128) {
				error(de.pelmetra.i18n.Bridgemate.ILLEGAL_TABLE_COUNT(maxTischzahl, 128));
			}
		}
	}
	
	/**
	 * Meldet einen Fehler bei der Verarbeitung der Bridgemate Daten.
	 * @param message die Bridgemate-Fehlermeldung
	 * @throws ExternalScoreException die Fehlermeldung
	 */
	private void error(String message) throws ExternalScoreException {
		// Prefixes the message with the section letter so the log and the thrown exception name
		// the faulty section.
		String s = de.pelmetra.i18n.Bridgemate.BM_SECTION() + " " + externalScoreSection.getLetter() + ": " + message;
		externalScoreSection.logError(s);
		// The section is dropped from the session before throwing, so a failed check also detaches
		// it from further transfers.
		getSession().removeSection(externalScoreSection, false, false);
		throw new ExternalScoreException(s);
	}
	
	/**
	 * Liest die aktuellen Turnierdaten aus der Tabelle RoundData aus und liefert diese als
	 * Tabelle je Tisch und Runde.
	 * @return die Daten
	 */
	private TableRoundData[][] getLoadedMovement() throws SQLException {
		// Caller must be on the event thread and hold the session's monitor, as for the other
		// database readers.
		assert SwingUtilities.isEventDispatchThread();
		assert Thread.holdsLock(getSession());
		
		Connection con = getSession().getConnection();
		
		Statement stm = con.createStatement();
		try {
			List<Triple<Integer, Integer, TableRoundData>> trdList = new ArrayList<>();
			Set<Integer> tSet = new HashSet<>();
			int maxRunde = 0;
			externalScoreSection.logFiner("Read loaded movement for section " + section);
			// Reads every round row of this section; rows of any table, including table 511 if it
			// has rows, are read the same way.
			ResultSet rs = stm.executeQuery("select \"Table\", Round, NSPair, EWPair, LowBoard, HighBoard,"
					+ " CustomBoards from RoundData where Section = " + Integer.toString(section));
			while (rs.next()) {
				int table = rs.getInt(1);
				int round = rs.getInt(2);
				int nsPair = rs.getInt(3);
				int ewPair = rs.getInt(4);
				int lowBoard = rs.getInt(5);
				int highBoard = rs.getInt(6);
				String customBoards = rs.getString(7);
				
				externalScoreSection.logFinest(String.format(
						"Table=%d, Round=%d, NSPair=%d, EWPair=%d, LowBoard=%d, HighBoard=%d, CustomBoards=%s",
						table, round, nsPair, ewPair, lowBoard, highBoard, customBoards));
				// The highest round read sets the width of the returned array, so round numbers
				// are expected to start at 1.
				maxRunde = Math.max(maxRunde, round);
				List<Integer> boards = new ArrayList<>();
				// A non-empty CustomBoards list takes precedence and is sorted: "5, 3,4" yields
				// boards 3, 4, 5.
				if (!Utilities.isEmptyString(customBoards)) {
					for (String s : customBoards.split(",")) {
						boards.add(Integer.parseInt(s.trim()));
					}
					Collections.sort(boards);
				} else if (lowBoard > 0) {
					for (int nr = lowBoard; nr <= highBoard; nr++) {
						boards.add(nr);
					}
				}
				TableRoundData trd = new TableRoundData(nsPair, ewPair, boards);
				
				trdList.add(new Triple<>(table, round, trd));
				tSet.add(table);
			}
			rs.close();
			
			// Sorting the distinct tables makes the array's first index follow ascending table
			// number.
			List<Integer> tables = new ArrayList<>(tSet);
			Collections.sort(tables);
			TableRoundData[][] tableRoundData = new TableRoundData[tables.size()][maxRunde];
			for (Triple<Integer, Integer, TableRoundData> t : trdList) {
				int index = tables.indexOf(t.first());
				if (index >= 0) {
					// Round r lands in column r - 1, so round 1 is column 0.
					tableRoundData[index][t.second() - 1] = t.third();
				}
			}
			
			// Cells with no row in the database become byes, so the array holds no nulls.
			for (int t = 0; t < tables.size(); t++) {
				for (int r = 0; r < maxRunde; r++) {
					if (tableRoundData[t][r] == null) {
						tableRoundData[t][r] = TableRoundData.BYE;
					}
				}
			}
			
			return tableRoundData;
		} catch (SQLException e) {
			// On any SQL error the session's connection is closed before rethrowing; finally
			// closes the statement in both cases.
			getSession().closeConnection();
			throw e;
		} finally {
			Utilities.close(stm);
		}
	}
	
	/**
	 * Liest die aktuellen Tischnummern aus der Tabelle Tables aus.
	 * @return die Tischnummern
	 */
	public List<Integer> getLoadedTables() throws SQLException {
		assert SwingUtilities.isEventDispatchThread();
		assert Thread.holdsLock(getSession());
		
		Connection con = getSession().getConnection();
		Statement stm = con.createStatement();
		try {
			List<Integer> currentTables = new ArrayList<>();
			externalScoreSection.logFiner("Read loaded tables for section " + section);
			// Only table numbers are read; other Tables columns are ignored here.
			ResultSet rs = stm.executeQuery("select \"Table\" from Tables where Section = " + Integer.toString(section));
			while (rs.next()) {
				currentTables.add(rs.getInt(1));
			}
			rs.close();
			stm.close();

			// Sorting puts the smallest table number first, which dealsUpdated relies on when it
			// picks tables.get(0).
			Collections.sort(currentTables);
			externalScoreSection.logFinest("Tables=" + Utilities.concatWithDelimiter(currentTables, ", "));
			
			return currentTables;
		} catch (SQLException e) {
			getSession().closeConnection();
			throw e;
		} finally {
			Utilities.close(stm);
		}
	}
	
	/**
	 * Bestimmt die für die Übertragung dieser Sektion nötigen Tischänderungen.
	 * @param updateFromRound Aktualisierungsdaten für die Runden
	 * @param dealsUpdated Flag, ob die Hand-Records aktualisiert wurden
	 */
	public InstallMovementData executeSqlUpdate(int[] updateFromRound, boolean dealsUpdated) throws SQLException {
		assert SwingUtilities.isEventDispatchThread();
		assert Thread.holdsLock(getSession());
		
		// Score groups are refreshed first because performUpdate later reads them per table.
		getSession().updateScoregruppen(externalScoreSection);
		
		ExternScoreData data = externalScoreSection.getData();
		// Without tournament data there is no plan; callers must handle a null result.
		if (data == null) {
			return null;
		}
		
		List<Integer> tables = data.getTische();
		List<Integer> currentTables = getLoadedTables();
		InstallMovementData imd = new InstallMovementData();
		imd.updateFromRound = updateFromRound;
		imd.dealsUpdated = dealsUpdated;
		
		imd.tablesToInsert = new LinkedHashSet<>();
		imd.tablesToUpdate = new LinkedHashSet<>();
		// Partition: current {1, 2, 511} against new {1, 2, 3} gives update {1, 2}, insert {3} and
		// remove {511}.
		imd.tablesToRemove = new LinkedHashSet<>(currentTables);
		for (Integer t : tables) {
			if (imd.tablesToRemove.remove(t)) {
				imd.tablesToUpdate.add(t);
			} else {
				imd.tablesToInsert.add(t);
			}
		}
		
		imd.tablesToReset = new LinkedHashSet<>();

		if (updateFromRound != null) {
			// Each entry belongs to the table at the same position in tables; positive values keep
			// the table in the update set unchanged.
			for (int t = 0; t < updateFromRound.length; t++) {
				if (updateFromRound[t] <= 0) {
					int tisch = tables.get(t);
					// A negative entry is rewritten to 1 in the caller's array, and the table is
					// reset only if it is already loaded.
					if (updateFromRound[t] < 0) {
						// Negativer Wert: Tisch ab Runde 1 neu aufsetzen
						updateFromRound[t] = 1;
						if (imd.tablesToUpdate.contains(tisch)) {
							imd.tablesToReset.add(tisch);
						}
					} else {
						// Zero means the table needs no change, so it leaves the update set and
						// gets no Tables row update.
						imd.tablesToUpdate.remove(tisch);
					}
				}
			}
		} else {
			// Without round data every existing table is reset, as on a full load.
			imd.tablesToReset.addAll(imd.tablesToUpdate);
		}
		
		externalScoreSection.logFiner("Tables to insert: " + Utilities.concatWithDelimiter(imd.tablesToInsert, ", ")
				+ "\nTables to update: " + Utilities.concatWithDelimiter(imd.tablesToUpdate, ", ")
				+ "\nTables to remove: " + Utilities.concatWithDelimiter(imd.tablesToRemove, ", ")
				+ "\nTables to reset: " + Utilities.concatWithDelimiter(imd.tablesToReset, ", "));

		assert imd.tablesToUpdate.containsAll(imd.tablesToReset);
		// A reset table moves out of the update set into both insert and remove: with update {1,
		// 2} all reset, update becomes {}, insert {3, 1, 2} and remove {511, 1, 2}.
		imd.tablesToUpdate.removeAll(imd.tablesToReset);
		imd.tablesToInsert.addAll(imd.tablesToReset);
		imd.tablesToRemove.addAll(imd.tablesToReset);
		
		// When every loaded table is to go, table 511 is kept if loaded, otherwise insertion of a
		// dummy table is requested, so the section keeps a table row.
		if (!currentTables.isEmpty() && imd.tablesToRemove.containsAll(currentTables)) {
			if (!imd.tablesToRemove.remove(511)) {
				imd.insertDummyTable = true;
			}
		}
		
		return imd;
	}

	/**
	 * Löscht alle Tische aus der BCS; fehlt der Dummy-Tisch 511, wird er eingefügt.
	 * @return die Daten der Installation
	 * @throws SQLException Fehler bei der Datenbank-Interaktion
	 */
	public InstallMovementData remove() throws SQLException {
		assert SwingUtilities.isEventDispatchThread();
		assert Thread.holdsLock(getSession());
		
		List<Integer> currentTables = getLoadedTables();
		InstallMovementData imd = new InstallMovementData();
		imd.tablesToRemove = new LinkedHashSet<>(currentTables);
		// All other sets share one immutable empty set, so this plan performs no inserts, updates
		// or resets.
		imd.tablesToReset = imd.tablesToInsert = imd.tablesToUpdate = Collections.emptySet();
		// The flag is true exactly when table 511 was not among the loaded tables.
		imd.insertDummyTable = !imd.tablesToRemove.remove(511);
		
		return imd;
	}

	/**
	 * Plan computed by executeSqlUpdate or remove; as a non-static inner class it reads the
	 * enclosing section's number, flags and name cache and sets its sessionNumber.
	 */
	class InstallMovementData {
		/**
		 * Per-position start rounds for the tables, or null for a full reload; performUpdate
		 * writes these values into Tables.UpdateFromRound.
		 */
		private int[] updateFromRound;
		/**
		 * Tables that get a new Tables row; insertion order follows the tournament's table list,
		 * with reset tables appended.
		 */
		private Set<Integer> tablesToInsert;
		private Set<Integer> tablesToUpdate;
		/**
		 * Loaded tables that are not in the new data, plus reset tables; performUpdate does not
		 * delete them itself, the set is exposed through getTablesToRemove.
		 */
		private Set<Integer> tablesToRemove;
		private Set<Integer> tablesToReset;
		/**
		 * Set when all loaded tables are removed and table 511 was not loaded.
		 */
		private boolean insertDummyTable;
		private boolean dealsUpdated;
		
		public int getSection() {
			return section;
		}

		public Set<Integer> getTablesToRemove() {
			return tablesToRemove;
		}

		public Set<Integer> getTablesToReset() {
			return tablesToReset;
		}
		
		public boolean isDummyTableInsert() {
			return insertDummyTable;
		}
		
		public boolean isDealsUpdated() {
			return dealsUpdated;
		}
		
		/**
		 * Forwards to the enclosing dealsUpdated only when this plan recorded changed hand
		 * records.
		 */
		public void dealsUpdated() {
			if (dealsUpdated) {
				BridgemateSection.this.dealsUpdated();
			}
		}
		
		/**
		 * A plan is empty when it changes no hand records and touches no table; the dummy-table
		 * flag is not part of this test.
		 */
		public boolean isEmpty() {
			if (dealsUpdated || !tablesToRemove.isEmpty() || !tablesToReset.isEmpty()
					|| !tablesToInsert.isEmpty() || !tablesToUpdate.isEmpty()) {
				return false;
			} else {
				return true;
			}
		}
		
		public void performUpdate(Connection con) throws SQLException {
			// With nothing to insert or update no row is written; reset tables always sit in the
			// insert set, so resets still get here.
			if (tablesToUpdate.isEmpty() && tablesToInsert.isEmpty()) {
				return;
			}
			
			ExternScoreData data = externalScoreSection.getData();
			if (data == null) {
				return;
			}
			
			List<Integer> tables = data.getTische();
			
			Statement stm = null;
			PreparedStatement prepStm = null;
			try {
				// For partial updates, results received for rounds after the new last round are
				// deleted for each updated table.
				if (updateFromRound != null) {
					externalScoreSection.logFiner("Remove non fitting ReceivedData records for section " + section);
					prepStm = con.prepareStatement("delete from ReceivedData where Section = ?"
							+ " and \"Table\" = ? and Round > ?");
					for (int t : tablesToUpdate) {
						prepStm.setInt(1, section);
						prepStm.setInt(2, t);
						prepStm.setInt(3, data.getSchlussrunde());
						prepStm.executeUpdate();
					}
					prepStm.close();
				}
				
				if (!tablesToReset.isEmpty()) {
					// With member numbers on, reset tables lose the players stored for both pairs
					// of their start round, so new seats start empty.
					if (enterMemberNumbers) {
						// Spielerdaten der zurückgesetzten Tische löschen
						for (int tisch : tablesToReset) {
							TableRoundData tdr = data.getTableRoundData(tisch, externalScoreSection.getStartrunde());
							if (tdr != null) {
								int ns = tdr.getNSPair();
								int ew = tdr.getEWPair();
								getPelmeTraScoreSection().setSpieler(ns, tisch, Direction.NORTH, null);
								getPelmeTraScoreSection().setSpieler(ns, tisch, Direction.SOUTH, null);
								getPelmeTraScoreSection().setSpieler(ew, tisch, Direction.EAST, null);
								getPelmeTraScoreSection().setSpieler(ew, tisch, Direction.WEST, null);
							}
						}
					}
				}
				
				externalScoreSection.logFiner("Delete RoundData for section " + section
						+ " and tables: " + Utilities.concatWithDelimiter(tables, ", "));
				// RoundData is rewritten for every table in the new data, not just changed ones;
				// rows of tables no longer in the data are left alone here.
				prepStm = con.prepareStatement("delete from RoundData where Section = ? and \"Table\" = ?");
				for (int t : tables) {
					prepStm.setInt(1, section);
					prepStm.setInt(2, t);
					prepStm.executeUpdate();
				}
				prepStm.close();
				
				stm = con.createStatement();
				externalScoreSection.logFiner("Delete PlayerNumbers for section " + section);
				// All PlayerNumbers rows of the section are dropped and rebuilt empty further
				// down.
				stm.executeUpdate("delete from PlayerNumbers where Section = " + Integer.toString(section));
				
				externalScoreSection.logFiner("Update/Insert section " + section);
				// Stores the session number in the enclosing instance before it is used in the
				// Section row below.
				sessionNumber = getSession().getOrCreateWithoutCommitSessionEntry(externalScoreSection);
				int scoringType = getScoringType();
				Gruppe gruppe = externalScoreSection.getGruppe();
				// Winners is 2 only for a non-team group in Mitchell mode, otherwise 1.
				int winners = gruppe instanceof NichtTeamGruppe
						&& ((NichtTeamGruppe) gruppe).getErgebnis().isMitchellMode() ? 2 : 1;
				// Update first and insert only when no Section row matched, so the row is created
				// once and overwritten afterwards.
				if (stm.executeUpdate("update Section set Letter = '" + externalScoreSection.getLetter()
						+ "', Tables = " + tables.size() + ", MissingPair = 0, Session = " + sessionNumber
						+ ", ScoringType = " + scoringType + ", Winners = " + winners
						+ " where ID = " + Integer.toString(section)) < 1) {
					stm.executeUpdate("insert into Section (ID, Letter, Tables, MissingPair, Session,"
							+ " ScoringType, Winners) values ("
							+ Integer.toString(section) + ", '" + externalScoreSection.getLetter()
							+ "', " + tables.size() + ", 0, " + sessionNumber + ", " + scoringType + ", " + winners + ")");
				}
				stm.close();
				
				externalScoreSection.logFiner("Insert RoundData for section " + section);
				final String rowLogFormat = "Table=%d, Round=%d, NS=%d, EW=%d, LowBoard=%d, HighBoard=%d,"
						+ " CustomBoards=%s";
				prepStm = con.prepareStatement("insert into RoundData (Section, \"Table\", Round, NSPair,"
						+ " EWPair, LowBoard, HighBoard, CustomBoards) values(?, ?, ?, ?, ?, ?, ?, ?)");
				for (int t = 0; t < tables.size(); t++) {
					int tisch = tables.get(t);
					// Rounds before the start round get empty rows with zero pairs and boards:
					// start round 3 writes rounds 1 and 2 this way.
					for (int r = 1; r < data.getStartrunde(); r++) {
						prepStm.setInt(1, section);
						prepStm.setInt(2, tisch);
						prepStm.setInt(3, r);
						prepStm.setInt(4, 0);
						prepStm.setInt(5, 0);
						prepStm.setInt(6, 0);
						prepStm.setInt(7, 0);
						prepStm.setString(8, null);
						
						externalScoreSection.logFinest(String.format(rowLogFormat, tisch, r, 0, 0, 0, 0, null));
						prepStm.executeUpdate();
					}
					for (int r = data.getStartrunde(); r <= data.getSchlussrunde(); r++) {
						TableRoundData record = data.getTableRoundData(tisch, r);
						int nsPair = record.getNSPair();
						int ewPair = record.getEWPair();
						
						int lowBoard;
						int highBoard;
						String customBoards;
						// Byes store zero boards and no custom list, which getLoadedMovement reads
						// back as a bye.
						if (record.isBye()) {
							lowBoard = highBoard = 0;
							customBoards = null;
						} else {
							List<Integer> boards = record.getBoards();
							int count = boards.size();
							lowBoard = boards.get(0);
							highBoard = boards.get(count - 1);
							// Consecutive boards are stored as a range: [4, 5, 6] has 6 = 4 + 3 -
							// 1 and becomes 4 to 6, while [4, 6, 7] is stored as "4,6,7" with
							// LowBoard and HighBoard 0.
							if (highBoard == lowBoard + count - 1) {
								// Fortlaufende Boardnummern
								customBoards = null;
							} else {
								lowBoard = highBoard = 0;
								customBoards = Utilities.concatWithDelimiter(boards, ",");
							}
						}

						prepStm.setInt(1, section);
						prepStm.setInt(2, tisch);
						prepStm.setInt(3, r);
						prepStm.setInt(4, nsPair);
						prepStm.setInt(5, ewPair);
						prepStm.setInt(6, lowBoard);
						prepStm.setInt(7, highBoard);
						prepStm.setString(8, customBoards);
						
						externalScoreSection.logFinest(String.format(rowLogFormat, tisch, r,
								nsPair, ewPair, lowBoard, highBoard, customBoards));
						prepStm.executeUpdate();
					}
					// If a table is to continue after the new last round, an empty row is added
					// for exactly the next round: last round 7 and start value 8 add an empty
					// round 8.
					if (updateFromRound != null && data.getSchlussrunde() < updateFromRound[t]) {
						assert data.getSchlussrunde() + 1 == updateFromRound[t];
						
						int round = data.getSchlussrunde() + 1;
						
						prepStm.setInt(1, section);
						prepStm.setInt(2, tisch);
						prepStm.setInt(3, round);
						prepStm.setInt(4, 0);
						prepStm.setInt(5, 0);
						prepStm.setInt(6, 0);
						prepStm.setInt(7, 0);
						prepStm.setString(8, null);
						
						externalScoreSection.logFinest(String.format(rowLogFormat, tisch, round, 0, 0, 0, 0, null));
						prepStm.executeUpdate();
					}
				}
				prepStm.close();
				
				externalScoreSection.logFiner("Insert Tables for Section " + section);
				// Only tables in the insert set get new Tables rows, each with the client id, its
				// score group and its start round, 1 on a full reload.
				prepStm = con.prepareStatement("insert into Tables (Section, \"Table\", ComputerID, \"Group\", UpdateFromRound) values(?, ?, ?, ? ,?)");
				for (int t = 0; t < tables.size(); t++) {
					int table = tables.get(t);
					if (tablesToInsert.contains(table)) {
						prepStm.setInt(1, section);
						prepStm.setInt(2, table);
						prepStm.setInt(3, getSession().getClientId());
						int group = getSession().getScoregruppe(externalScoreSection, table);
						prepStm.setInt(4, group);
						int updRound;
						if (updateFromRound != null) {
							updRound = updateFromRound[t];
						} else {
							updRound = 1;
						}
						prepStm.setInt(5, updRound);
						
						externalScoreSection.logFine(String.format("Section=%s Table=%d Scoregroup=%d UpdateFromRound=%d",
								externalScoreSection.getLetter(), table, group, updRound));
						prepStm.executeUpdate();
					}
				}
				prepStm.close();
				
				externalScoreSection.logFiner("Update Tables for Section " + section);
				// Tables in the update set keep their row but get the current client id, score
				// group and start round.
				prepStm = con.prepareStatement("update Tables set ComputerID = ?, \"Group\" = ?, UpdateFromRound = ?"
						+ " where Section = ? and \"Table\" = ?");
				for (int t = 0; t < tables.size(); t++) {
					int table = tables.get(t);
					if (tablesToUpdate.contains(table)) {
						prepStm.setInt(1, getSession().getClientId());
						int group = getSession().getScoregruppe(externalScoreSection, table);
						prepStm.setInt(2, group);
						int updRound;
						if (updateFromRound != null) {
							updRound = updateFromRound[t];
						} else {
							updRound = 1;
						}
						prepStm.setInt(3, updRound);
						prepStm.setInt(4, section);
						prepStm.setInt(5, table);
						
						externalScoreSection.logFine(String.format("Section=%s Table=%d Scoregroup=%d UpdateFromRound=%d",
								externalScoreSection.getLetter(), table, group, updRound));
						prepStm.executeUpdate();
					}
				}
				prepStm.close();

				// Dummy-Tisch 511 entfernen
				prepStm = con.prepareStatement("delete from RoundData where Section = ? and \"Table\" = 511");
				prepStm.setInt(1, section);
				prepStm.executeUpdate();
				prepStm.close();
				prepStm = con.prepareStatement("update Tables set UpdateFromRound = 999 where Section = ? and \"Table\" = 511");
				prepStm.setInt(1, section);
				prepStm.executeUpdate();
				prepStm.close();
				
				// Four empty seat rows N, S, E, W are created for each table; names and numbers
				// are filled by updateSpielerNamenWithoutCommit.
				prepStm = con.prepareStatement("insert into PlayerNumbers (Section, \"Table\", Direction) values ("
						+ Integer.toString(section) + ", ?, ?)");
				for (int tisch : tables) {
					for (String direction : new String[] {"N", "S", "E", "W"}) {
						prepStm.setInt(1, tisch);
						prepStm.setString(2, direction);
						prepStm.executeUpdate();
					}
				}
				prepStm.close();
				
				// The seat rows were just recreated, so the name cache is cleared to make every
				// name be written again.
				namenMap.clear();
				updateSpielerNamenWithoutCommit(con);
			} catch (SQLException e) {
				Utilities.close(stm);
				Utilities.close(prepStm);
				throw e;
			}
		}
	}
	
	/**
	 * Liefert den Bridgemate-ScoringType für die Wertungsmethode der Gruppe.
	 * @return der ScoringType
	 */
	private int getScoringType() {
		// Checked in this order, so the first matching method type decides: Butler 2, IMPs 3 or 4
		// depending on a unique score group, Match 3, anything else 1.
		PaarScoreMethode scoreMethode = externalScoreSection.getGruppe().getScoreMethode();
		if (scoreMethode instanceof ButlerScoreMethode) {
			return 2;
		} else if (scoreMethode instanceof ImpsScoreMethode) {
			return externalScoreSection.getPelmeTraScoreSection().isUniqueScoregruppe() ? 3 : 4;
		} else if (scoreMethode instanceof MatchScoreMethode) {
			return 3;
		} else {
			return 1;
		}
	}
	
	/**
	 * Liefert, ob die Hand-Records eingegeben und an die Wertungsrechner gemeldet werden.
	 * @return Flag, ob Handgenienträge erfasst werden
	 */
	public boolean getEnterHandRecords() {
		return enterHandRecords;
	}
	
	/**
	 * Aktualisiert die in den Wertungsrechnern gespeicherten Hand-Records.
	 * @return Flag, ob Hand-Records geändert wurden
	 */
	public boolean updateHandRecords() throws SQLException {
		assert SwingUtilities.isEventDispatchThread();
		assert Thread.holdsLock(getSession());
		
		// Without deals nothing is written and false is returned.
		Collection<Deal> deals = getPelmeTraScoreSection().getDeals();
		if (deals == null) {
			return false;
		}
		
		externalScoreSection.logFiner("Write hand records for section " + section);
		
		Connection con = getSession().getConnection();
		PreparedStatement prepStm = null;
		try {
			prepStm = con.prepareStatement("select Board, Processed, NorthSpades, NorthHearts, NorthDiamonds, NorthClubs,"
					+ " EastSpades, EastHearts, EastDiamonds, EastClubs,"
					+ " SouthSpades, SouthHearts, SouthDiamonds, SouthClubs,"
					+ " WestSpades, WestHearts, WestDiamonds, WestClubs"
					+ " from HandRecord where Section = ?");
			prepStm.setInt(1, section);
			
			ResultSet rs = prepStm.executeQuery();
			List<Integer> handRecordsToDelete = new ArrayList<>();
			// Matched deals are removed from the collection returned by getDeals; whatever remains
			// after this loop is inserted.
			while (rs.next()) {
				int board = rs.getInt(1);
				boolean processed = rs.getBoolean(2);
				
				Deal deal = deals.stream().filter(d -> d.getBoardNr() == board).findFirst().orElse(null);
				
				// A processed row without a matching deal is deleted; one with a deal is compared
				// suit by suit against the encoded deal.
				if (processed) {
					if (deal == null) {
						handRecordsToDelete.add(board);
					} else {
						String[] suits = Bridgemate.encodeDeal(deal);
						
						// Compares the 16 encoded suit strings case-insensitively with columns 3
						// to 18; a read error counts as a mismatch.
						boolean allEqual = IntStream.range(0, 16).allMatch(index -> {
							try {
								return suits[index].equalsIgnoreCase(rs.getString(index + 3));
							} catch (SQLException e) {
								return false;
							}
						});
						
						// An identical row is kept and its deal is not reinserted; a differing row
						// is deleted and the deal inserted afresh.
						if (allEqual) {
							deals.remove(deal);
						} else {
							handRecordsToDelete.add(board);
						}
					}
				} else {
					// A row not yet processed is left untouched and its deal is not inserted
					// again.
					if (deal != null) {
						deals.remove(deal);
					}
				}
			}
			rs.close();
			prepStm.close();
			
			if (!handRecordsToDelete.isEmpty()) {
				// Evaluation rows of the same boards are deleted too, so new evaluations can be
				// inserted.
				prepStm = con.prepareStatement("delete from HandRecord where Section = ? and Board = ?");
				prepStm.setInt(1, section);
				for (int boardNr : handRecordsToDelete) {
					externalScoreSection.logFinest("Delete hand record " + boardNr + " for section " + section);
					prepStm.setInt(2, boardNr);
					prepStm.executeUpdate();
				}
				prepStm.close();
				prepStm = con.prepareStatement("delete from HandEvaluation where Section = ? and Board = ?");
				prepStm.setInt(1, section);
				for (int boardNr : handRecordsToDelete) {
					prepStm.setInt(2, boardNr);
					prepStm.executeUpdate();
				}
				prepStm.close();
			}
			
			if (!deals.isEmpty()) {
				prepStm = con.prepareStatement("insert into HandRecord (Section, Board, Processed,"
						+ " NorthSpades, NorthHearts, NorthDiamonds, NorthClubs,"
						+ " EastSpades, EastHearts, EastDiamonds, EastClubs,"
						+ " SouthSpades, SouthHearts, SouthDiamonds, SouthClubs,"
						+ " WestSpades, WestHearts, WestDiamonds, WestClubs)"
						+ " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
				prepStm.setInt(1, section);
				for (Deal deal : deals) {
					int boardNr = deal.getBoardNr();
					externalScoreSection.logFinest("Insert hand record " + boardNr + " for section " + section);
					prepStm.setInt(2, boardNr);
					// New rows are marked processed, so a later call compares them instead of
					// skipping them.
					prepStm.setBoolean(3, true);
					String[] params = Bridgemate.encodeDeal(deal);
					for (int i = 0; i < 16; i++) {
						prepStm.setString(i + 4, params[i]);
					}
					prepStm.executeUpdate();
				}
				prepStm.close();
				prepStm = con.prepareStatement("insert into HandEvaluation (Section, Board,"
						+ " NorthClubs, NorthDiamonds, NorthHearts, NorthSpades, NorthNotrump,"
						+ " EastClubs, EastDiamonds, EastHearts, EastSpades, EastNotrump,"
						+ " SouthClubs, SouthDiamonds, SouthHearts, SouthSpades, SouthNotrump,"
						+ " WestClubs, WestDiamonds, WestHearts, WestSpades, WestNotrump,"
						+ " NorthHcp, EastHcp, SouthHcp, WestHcp)"
						+ " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
				// Evaluation order relies on Direction.VALUES and Denomination.VALUES matching the
				// column list: 20 trick counts, then four HCP values.
				for (Deal deal : deals) {
					try {
						DoubleDummy doubleDummy = deal.getDoubleDummy();
						int i = 0;
						prepStm.setInt(++i, section);
						prepStm.setInt(++i, deal.getBoardNr());
						for (Direction direction : Direction.VALUES) {
							for (Denomination denomination : Denomination.VALUES) {
								prepStm.setInt(++i, doubleDummy.getTricks(direction, denomination));
							}
						}
						for (Direction direction : Direction.VALUES) {
							prepStm.setInt(++i, getHcp(deal.getHand(direction)));
						}
						prepStm.executeUpdate();
					} catch (Exception e) {
						// Board ohne Auswertung überspringen
					}
				}
				prepStm.close();
			}
			// Deletions and inserts are committed together; an SQL error rolls all of them back.
			con.commit();
			
			// True if any hand record was inserted or deleted.
			if (deals.isEmpty() && handRecordsToDelete.isEmpty()) {
				return false;
			} else {
				return true;
			}
		} catch (SQLException e) {
			Utilities.close(prepStm);
			Utilities.sqlRollback(con);
			getSession().closeConnection();
			throw e;
		}
	}
	
	/**
	 * Wird aufgerufen, wenn die Datensätze mit den Hand-Records aktualisiert wurden.
	 */
	public void dealsUpdated() {
		// Only done when the reported BCS version is at least the one in the condition.
		if (Bridgemate.getBCSVersion().isAfterIncluding("3.8.21")) {
			Connection con = null;
			PreparedStatement prepStm = null;
			try {
				con = getSession().getConnection();
				List<Integer> tables = getLoadedTables();
				// Uses the smallest loaded table unless none is loaded or that table is 511.
				if (!tables.isEmpty() && tables.get(0) != 511) {
					externalScoreSection.logFiner("Send 'deal updated' trigger for section " + section);
					
					// Writes 996 into that one table's UpdateFromRound, logged as the 'deal
					// updated' trigger.
					prepStm = con.prepareStatement("update Tables set UpdateFromRound = 996"
							+ " where Section = ? and \"Table\" = ?");
					prepStm.setInt(1, section);
					prepStm.setInt(2, tables.get(0));

					prepStm.executeUpdate();
					prepStm.close();
					
					con.commit();
				}
			} catch (SQLException e) {
				PelmeTraLogging.getBridgemateLogger().log(Level.SEVERE, "Exception in dealsUpdated", e);
				Utilities.close(prepStm);
				Utilities.sqlRollback(con);
				getSession().closeConnection();
			}
		}
	}
	
	/**
	 * Liefert die HCP-Zahl für eine Hand.
	 * @param hand die Hand
	 * @return die HCP-Zahl
	 */
	private int getHcp(CardSet hand) {
		// Each card whose rank ordinal exceeds 8 adds ordinal minus 8, so ordinal 9 adds 1 and
		// ordinal 12 adds 4; all lower ranks add nothing.
		return hand.stream()
				.map(Card::getRank)
				.mapToInt(Enum::ordinal)
				.filter(i -> i > 8)
				.map(i -> i - 8)
				.sum();
	}

	/**
	 * Liefert, ob Mitgliedsnummern eingegeben werden.
	 * @return Flag, ob Spielernummern eingegeben werden
	 */
	public boolean getEnterMemberNumbers() {
		return enterMemberNumbers;
	}

	/**
	 * Liefert, ob Mitgliedsnummern in dieser Sektion in Priorität eingegeben werden.
	 * @return Flag für Priorität
	 */
	public boolean isPriorityMode() {
		assert Thread.holdsLock(getSession());

		// Only team sections with member-number entry can be in priority mode.
		if (enterMemberNumbers && externalScoreSection.isTeamMode()) {
			ExternScoreData data = externalScoreSection.getData();
			if (data != null) {
				for (int t : data.getTische()) {
					// Geprüft wird nur die Startrunde
					int startrunde = externalScoreSection.getStartrunde();
					TableRoundData tdr = data.getTableRoundData(t, startrunde);
					// Returns true at the first unscored start-round table where the north-south
					// or the east-west pair is not complete.
					if (tdr != null && !tdr.isScored()) {
						int paarNS = tdr.getNSPair();
						if (paarNS > 0) {
							// The boolean selects the north-south lookup here and the east-west
							// lookup below.
							Paar p = getPelmeTraScoreSection().getPaar(paarNS, t, startrunde, true);
							if (p != null && !p.isVollstaendig()) {
								return true;
							}
						}
						
						int paarEW = tdr.getEWPair();
						if (paarEW > 0) {
							Paar p = getPelmeTraScoreSection().getPaar(paarEW, t, startrunde, false);
							if (p != null && !p.isVollstaendig()) {
								return true;
							}
						}
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Aktualisiert die Spielernamen für diese Sektion in der Bridgemate.
	 * @throws SQLException Fehler bei der Interaktion mit der Datenbank
	 */
	public void updateSpielerNamen() throws SQLException {
		assert SwingUtilities.isEventDispatchThread();
		assert Thread.holdsLock(getSession());
		
		// Without tournament data no names are written and nothing is committed.
		if (externalScoreSection.getData() != null) {
			Connection con = getSession().getConnection();
			try {
				updateSpielerNamenWithoutCommit(con);
				con.commit();
			} catch (SQLException e) {
				Utilities.sqlRollback(con);
				getSession().closeConnection();
				throw e;
			}
		}
	}
	
	/**
	 * Aktualisiert die Spielernamen für diese Sektion in der Bridgemate.
	 * @param con die Datenbankverbindung
	 * @throws SQLException Fehler bei der Interaktion mit der Datenbank
	 */
	public void updateSpielerNamenWithoutCommit(Connection con) throws SQLException {
		assert SwingUtilities.isEventDispatchThread();
		assert Thread.holdsLock(getSession());
		
		ExternScoreData data = externalScoreSection.getData();
		// Callers must check for data first, as updateSpielerNamen does.
		assert data != null;
		
		// Only rows with no number or already processed are changed, and only if name or number
		// differ; the null tests are needed because <> with null never matches.
		PreparedStatement prepStm = con.prepareStatement("update PlayerNumbers set \"Name\" = ?,"
				+ " \"Number\" = ?, Updated = true"
				+ " where Section = ? and \"Table\" = ? and Direction = ? and (\"Number\" is null or Processed = true)"
				+ " and ((\"Name\" is null and ? is not null) or (\"Name\" is not null and ? is null) or \"Name\" <> ?"
				+ " or (\"Number\" is null and ? is not null) or (\"Number\" is not null and ? is null)"
				+ " or \"Number\" <> ?)");
		try {
			for (int t : data.getTische()) {
				TableRoundData tdr = data.getTableRoundData(t, externalScoreSection.getStartrunde());
				if (tdr != null) {
					int paarNS = tdr.getNSPair();
					if (paarNS > 0) {
						Paar p = getPelmeTraScoreSection().getPaar(paarNS, t, externalScoreSection.getStartrunde(),
								true);
						if (p != null) {
							// First player of a pair sits North or East, the second South or West.
							updateSpielerName(prepStm, p.getSpieler1(), t, "N");
							updateSpielerName(prepStm, p.getSpieler2(), t, "S");
						}
					}
					
					int paarEW = tdr.getEWPair();
					if (paarEW > 0) {
						Paar p = getPelmeTraScoreSection().getPaar(paarEW, t, externalScoreSection.getStartrunde(),
								false);
						if (p != null) {
							updateSpielerName(prepStm, p.getSpieler1(), t, "E");
							updateSpielerName(prepStm, p.getSpieler2(), t, "W");
						}
					}
				}
			}
			
			prepStm.close();
		} catch (SQLException e) {
			Utilities.close(prepStm);
			throw e;
		}
	}
	
	/**
	 * Aktualisiert den Namen eines Spielers.
	 * @param prepStm das Preparedstatement für den Update
	 * @param spieler der Spieler
	 * @param table die Tischnummer
	 * @param direction der Sitz
	 * @throws SQLException Fehler bei der Interaktion mit der Datenbank
	 */
	private void updateSpielerName(PreparedStatement prepStm, Spieler spieler, int table, String direction)
			throws SQLException {
		// The name sent is the session's external name for the player, which may differ from the
		// stored one.
		String name = getSession().getExternalName(spieler);
		
		Pair<Integer, String> platz = new Pair<>(table, direction);
		String oldValue = namenMap.get(platz);
		// Only the name is compared with the cache; if it is unchanged, nothing is sent even if
		// the number changed.
		if (!Objects.equals(name, oldValue)) {
			prepStm.setString(1, name);
			String number = externalScoreSection.getNumber(spieler);
			prepStm.setString(2, number);
			prepStm.setInt(3, section);
			prepStm.setInt(4, table);
			prepStm.setString(5, direction);
			// The name and the number are each bound three times for the null-aware comparisons in
			// the WHERE clause.
			prepStm.setString(6, name);
			prepStm.setString(7, name);
			prepStm.setString(8, name);
			prepStm.setString(9, number);
			prepStm.setString(10, number);
			prepStm.setString(11, number);
			
			// Only a changed row updates the cache; zero rows leave it, so the same name is tried
			// again on the next call.
			if (prepStm.executeUpdate() > 0) {
				namenMap.put(platz, name);
				externalScoreSection.logFine(String.format("Update player name Section=%d Table=%d Direction=%s Name=%s Number=%s",
						section, table, direction, name, number));
			} else {
				externalScoreSection.logFinest(String.format("No Update (pending read) for player name"
						+ " Section=%d Table=%d" + " Direction=%s Name=%s Number=%s",
						section, table, direction, name, number));
			}
		}
	}
	
	/**
	 * Löscht einen gespeicherten Spielernamen.
	 * @param table the table number
	 * @param dir the direction
	 */
	void resetNameCache(int table, Direction dir) {
		// The key must use the same seat strings as updateSpielerNamenWithoutCommit, so the
		// abbreviation has to yield N, S, E or W.
		namenMap.remove(new Pair<>(table, dir.getAbbrevation(PBN.PBN_LOCALE)));
	}

	/**
	 * Aktualisiert die allgemein in den Bridgemates einzutragenden Parameter für ein Turnier.
	 * @throws SQLException Fehler bei der Interaktion mit der Datenbank
	 */
	public synchronized void updateSettings() throws SQLException {
		assert SwingUtilities.isEventDispatchThread();
		
		Connection con = getSession().getConnection();
		Statement stm = null;
		PreparedStatement pst = null;
		try {
			boolean individual = getPelmeTraScoreSection() instanceof PelmeTraIndividualScoreSection;
			boolean team = getPelmeTraScoreSection().getDurchgang() instanceof TeamDurchgang;
			stm = con.createStatement();
			// Settings hold one row per section, replaced by delete and insert in the same
			// transaction.
			stm.executeUpdate("delete from Settings where Section = " + Integer.toString(section));
			stm.close();
			
			pst = con.prepareStatement("insert into Settings (Section, ShowResults, ShowOwnResult,"
					+ " RepeatResults, MaximumResults, ShowPercentage, GroupSections, ScorePoints,"
					+ " EnterResultsMethod, ShowPairNumbers, IntermediateResults, AutopoweroffTime,"
					+ " VerificationTime, ShowContract, LeadCard, MemberNumbers, MemberNumbersNoBlankEntry,"
					+ " BoardOrderVerification, HandRecordValidation, AutoShutDownBPC, BM2PinCode, BM2ConfirmNP,"
					+ " BM2RemainingBoards, BM2NextSeatings, BM2ScoreRecap, BM2AutoShowScoreRecap, BM2ScoreCorrection,"
					+ " BM2AutoBoardNumber, BM2FirstBoardManually, BM2ResultsOverview, BM2ShowPlayerNames, BM2Ranking,"
					+ " BM2GameSummary, BM2SummaryPoints, BM2PairNumberEntry, BM2ResetFunctionKey,"
					+ " BM2RecordBidding, BM2RecordPlay, BM2ValidateRecording, BM2ShowHands, BM2NumberValidation,"
					+ " BM2NameSource, BM2ViewHandrecord, BM2EnterHandrecord, BM2EnterHandRecordWhen,"
					+ " BM2TextBasedNumber, BM2ValidateLeadCard)"
					+ " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
					+ " ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			
			// In team events, results are shown only if the team preference also allows it.
			boolean showResults = BridgematePreferences.getShowResults()
					&& (!team || BridgematePreferences.getShowResultsTeam());
			boolean showOwnResult = BridgematePreferences.getShowOwnResult();
			boolean repeatResults = BridgematePreferences.getRepeatResults();
			int maximumResults = BridgematePreferences.getMaximumResults();
			boolean showPercentage = BridgematePreferences.getShowPercentage();
			boolean groupSections = false;
			int scorePoints = BridgematePreferences.getScorePoints();
			int enterResultsMethod = BridgematePreferences.getEnterResultsMethod();
			boolean showPairNumbers = BridgematePreferences.getShowPairNumbers();
			boolean intermediateResults = BridgematePreferences.getIntermediateResults();
			int autopoweroffTime = BridgematePreferences.getAutopoweroffTime();
			int verificationTime = BridgematePreferences.getVerificationTime();
			int showContract = BridgematePreferences.getShowContract();
			boolean leadCard = BridgematePreferences.getLeadCard();
			// Recomputes the field, so later calls to performUpdate and isPriorityMode use the new
			// value.
			enterMemberNumbers = BridgematePreferences.getMemberNumbers()
					&& getPelmeTraScoreSection().isEingabeSpielernummernFreischaltbar();
			boolean memberNumbersNoBlankEntry = enterMemberNumbers
					&& BridgematePreferences.getMemberNumbersNoBlankEntry();
			boolean boardOrderVerification = BridgematePreferences.getBoardOrderVerification();
			boolean handRecordValidation = true;
			boolean autoShutDownBPC = BridgematePreferences.getAutoShutDownBCS();
			String bm2PinCode = getSession().getBM2PINCode();
			boolean bm2ConfirmNP = BridgematePreferences.getBM2ConfirmNP();
			boolean bm2RemainingBoards = BridgematePreferences.getBM2RemainingBoards();
			// Next seatings, ranking and game summary are switched off for individual events.
			boolean bm2NextSeatings = !individual && BridgematePreferences.getBM2NextSeatings();
			boolean bm2ScoreRecap = BridgematePreferences.getBM2ScoreRecap();
			boolean bm2AutoShowScoreRecap = BridgematePreferences.getBM2AutoShowScoreRecap();
			boolean bm2ScoreCorrection = BridgematePreferences.getBM2ScoreCorrection();
			boolean bm2AutoBoardNumber = BridgematePreferences.getBM2AutoBoardNumber();
			boolean bm2FirstBoardManually = BridgematePreferences.getBM2FirstBoardManually();
			int bm2ResultsOverview = BridgematePreferences.getBM2ResultsOverview().ordinal();
			BridgematePreferences.BM2ShowPlayerNamesMode showPlayerNamesMode = BridgematePreferences.getBM2ShowPlayerNames();
			// Individual events cannot show names each round, so EACH_ROUND falls back to
			// FIRST_ROUND.
			if (showPlayerNamesMode == BridgematePreferences.BM2ShowPlayerNamesMode.EACH_ROUND && individual) {
				showPlayerNamesMode = BridgematePreferences.BM2ShowPlayerNamesMode.FIRST_ROUND;
			}
			int bm2ShowPlayerNames = showPlayerNamesMode.ordinal();
			int bm2Ranking = individual ? BridgematePreferences.BM2RankingMode.NONE.ordinal()
					: BridgematePreferences.getBM2Ranking().ordinal();
			boolean bm2GameSummary = !individual && BridgematePreferences.getBM2GameSummary();
			int bm2SummaryPoints = BridgematePreferences.getBM2SummaryPoints().ordinal();
			int bm2PairNumberEntry = 0;
			boolean bm2ResetFunctionKey = BridgematePreferences.getBM2ResetFunctionKey();
			boolean bm2RecordBidding = false;
			boolean bm2RecordPlay = false;
			boolean bm2ValidateRecording = false;
			boolean bm2ShowHands = false;
			int bm2NumberValidation = 0;
			// Team mode sends name source 2, all other sections 0.
			int bm2NameSource = externalScoreSection.isTeamMode() ? 2 : 0;
			boolean bm2ViewHandrecord = BridgematePreferences.getBM2ViewHandrecord();
			// Recomputes the hand-record flag the same way as the constructor.
			enterHandRecords = BridgematePreferences.getBM2EnterHandRecordMode().isEnabled()
					&& BridgematePreferences.getOperationMode() != BridgematePreferences.OperationMode.BRIDGEMATE_PRO
					&& getPelmeTraScoreSection().isUniqueForBoardNr();
			int bm2EnterHandRecordWhen = BridgematePreferences.getBM2EnterHandRecordMode().getWhen();
			boolean bm2TextBasedNumber = true;
			boolean bm2ValidateLeadCard = BridgematePreferences.getBM2ValidateLeadCard();
			
			StringBuilder logMessage = new StringBuilder();
			logMessage.append("Section = ").append(section);
			logMessage.append("\nShowResults = ").append(showResults);
			logMessage.append("\nShowOwnResults = ").append(showOwnResult);
			logMessage.append("\nRepeatResults = ").append(repeatResults);
			logMessage.append("\nMaximumResults = ").append(maximumResults);
			logMessage.append("\nShowPercentage = ").append(showPercentage);
			logMessage.append("\nGroupSections = ").append(groupSections);
			logMessage.append("\nScorePoints = ").append(scorePoints);
			logMessage.append("\nEnterResultsMethod = ").append(enterResultsMethod);
			logMessage.append("\nShowPairNumbers = ").append(showPairNumbers);
			logMessage.append("\nIntermediateResults = ").append(intermediateResults);
			logMessage.append("\nAutopoweroffTime = ").append(autopoweroffTime);
			logMessage.append("\nVerificationTime = ").append(verificationTime);
			logMessage.append("\nShowContract = ").append(showContract);
			logMessage.append("\nLeadCard = ").append(leadCard);
			logMessage.append("\nEnterMemberNumbers = ").append(enterMemberNumbers);
			logMessage.append("\nMemberNumbersNoBlankEntry = ").append(memberNumbersNoBlankEntry);
			logMessage.append("\nBoardOrderVerification = ").append(boardOrderVerification);
			logMessage.append("\nHandRecordValidation = ").append(handRecordValidation);
			logMessage.append("\nAutoShutDownBPC = ").append(autoShutDownBPC);
			// The PIN code is written to the database but kept out of the log.
			logMessage.append("\nBM2PinCode = ").append("**** (not logged)");
			logMessage.append("\nBM2ConfirmNP = ").append(bm2ConfirmNP);
			logMessage.append("\nBM2RemainingBoards = ").append(bm2RemainingBoards);
			logMessage.append("\nBM2NextSeatings = ").append(bm2NextSeatings);
			logMessage.append("\nBM2ScoreRecap = ").append(bm2ScoreRecap);
			logMessage.append("\nBM2AutoShowScoreRecap = ").append(bm2AutoShowScoreRecap);
			logMessage.append("\nBM2ScoreCorrection = ").append(bm2ScoreCorrection);
			logMessage.append("\nBM2AutoBoardNumber = ").append(bm2AutoBoardNumber);
			logMessage.append("\nBM2FirstBoardManually = ").append(bm2FirstBoardManually);
			logMessage.append("\nBM2ResultsOverview = ").append(bm2ResultsOverview);
			logMessage.append("\nBM2ShowPlayerNames = ").append(bm2ShowPlayerNames);
			logMessage.append("\nBM2Ranking = ").append(bm2Ranking);
			logMessage.append("\nBM2GameSummary = ").append(bm2GameSummary);
			logMessage.append("\nBM2SummaryPoints = ").append(bm2SummaryPoints);
			logMessage.append("\nBM2PairNumberEntry = ").append(bm2PairNumberEntry);
			logMessage.append("\nBM2ResetFunctionKey = ").append(bm2ResetFunctionKey);
			logMessage.append("\nBM2RecordBidding = ").append(bm2RecordBidding);
			logMessage.append("\nBM2RecordPlay = ").append(bm2RecordPlay);
			logMessage.append("\nBM2ValidateRecording = ").append(bm2ValidateRecording);
			logMessage.append("\nBM2ShowHands = ").append(bm2ShowHands);
			logMessage.append("\nBM2NumberValidation = ").append(bm2NumberValidation);
			logMessage.append("\nBM2NameSource = ").append(bm2NameSource);
			logMessage.append("\nBM2ViewHandrecord = ").append(bm2ViewHandrecord);
			logMessage.append("\nBM2EnterHandRecord = ").append(enterHandRecords);
			logMessage.append("\nBM2EnterHandRecordWhen = ").append(bm2EnterHandRecordWhen);
			logMessage.append("\nBM2TextBasedNumber = ").append(bm2TextBasedNumber);
			logMessage.append("\nBM2ValidateLeadCard = ").append(bm2ValidateLeadCard);
			
			externalScoreSection.logFine("Update Settings for section " + section);
			externalScoreSection.logFiner(logMessage.toString());
			
			// Positions 1 to 47 must follow the column order of the insert above.
			pst.setInt(1, section);
			pst.setBoolean(2, showResults);
			pst.setBoolean(3, showOwnResult);
			pst.setBoolean(4, repeatResults);
			pst.setInt(5, maximumResults);
			pst.setBoolean(6, showPercentage);
			pst.setBoolean(7, groupSections);
			pst.setInt(8, scorePoints);
			pst.setInt(9, enterResultsMethod);
			pst.setBoolean(10, showPairNumbers);
			pst.setBoolean(11, intermediateResults);
			pst.setInt(12, autopoweroffTime);
			pst.setInt(13, verificationTime);
			pst.setInt(14, showContract);
			pst.setBoolean(15, leadCard);
			pst.setBoolean(16, enterMemberNumbers);
			pst.setBoolean(17, memberNumbersNoBlankEntry);
			pst.setBoolean(18, boardOrderVerification);
			pst.setBoolean(19, handRecordValidation);
			pst.setBoolean(20, autoShutDownBPC);
			pst.setString(21, bm2PinCode);
			pst.setBoolean(22, bm2ConfirmNP);
			pst.setBoolean(23, bm2RemainingBoards);
			pst.setBoolean(24, bm2NextSeatings);
			pst.setBoolean(25, bm2ScoreRecap);
			pst.setBoolean(26, bm2AutoShowScoreRecap);
			pst.setBoolean(27, bm2ScoreCorrection);
			pst.setBoolean(28, bm2AutoBoardNumber);
			pst.setBoolean(29, bm2FirstBoardManually);
			pst.setInt(30, bm2ResultsOverview);
			pst.setInt(31, bm2ShowPlayerNames);
			pst.setInt(32, bm2Ranking);
			pst.setBoolean(33, bm2GameSummary);
			pst.setInt(34, bm2SummaryPoints);
			pst.setInt(35, bm2PairNumberEntry);
			pst.setBoolean(36, bm2ResetFunctionKey);
			pst.setBoolean(37, bm2RecordBidding);
			pst.setBoolean(38, bm2RecordPlay);
			pst.setBoolean(39, bm2ValidateRecording);
			pst.setBoolean(40, bm2ShowHands);
			pst.setInt(41, bm2NumberValidation);
			pst.setInt(42, bm2NameSource);
			pst.setBoolean(43, bm2ViewHandrecord);
			pst.setBoolean(44, enterHandRecords);
			pst.setInt(45, bm2EnterHandRecordWhen);
			pst.setBoolean(46, bm2TextBasedNumber);
			pst.setBoolean(47, bm2ValidateLeadCard);
			
			pst.executeUpdate();
			pst.close();
			
			// In BRIDGEMATE_II every table of the section gets UpdateFromRound 997, logged as
			// sending updated settings.
			if (BridgematePreferences.getOperationMode() == BridgematePreferences.OperationMode.BRIDGEMATE_II) {
				externalScoreSection.logFiner("Send Updated Settings for section " + section);

				stm = con.createStatement();
				stm.executeUpdate("update Tables set UpdateFromRound = 997 where Section = "
						+ Integer.toString(section));
				stm.close();
			}
			
			// Settings and the table trigger are committed together; on error both are rolled back
			// and the connection closed.
			con.commit();
		} catch (SQLException e) {
			Utilities.close(stm);
			Utilities.close(pst);
			Utilities.sqlRollback(con);
			getSession().closeConnection();
			throw e;
		}
	}
	
	private PelmeTraScoreSection getPelmeTraScoreSection() {
		return externalScoreSection.getPelmeTraScoreSection();
	}
	
	/**
	 * Recovery-Informationen einer Bridgemate-Sektion.
	 */
	public static class BridgemateSectionRecoveryInfo extends ExternalScoreSection.ExternalScoreSectionRecoveryInfo {
		
		/** Scope-Map. */
		public Map<String, Integer> scopeMap = new LinkedHashMap<>();
	}
}
