/*
 * Polls a BridgeScorer database for rows not yet marked processed in three tables: ReceivedData
 * for scores, PlayerNumbers for player numbers and names, and HandRecord for deals. Each row is
 * handed to the inherited callbacks retrievedScore, retrievePlayer or retrieveDeal. prepare takes
 * the connection from the session and prepares all six statements that retrieve reuses on every
 * pass, so it must run before retrieve; cleanUp closes them and the connection. Within retrieve,
 * each table follows the same steps: read the whole result set while collecting keys, close it,
 * set Processed on the collected keys, and commit.
 */
package de.pelmetra.bridgescorer;

import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.bridge.pbn.PBN;
import de.pelmetra.external.score.ExternalScoreException;
import de.pelmetra.external.score.ExternalScoreRetrieveThread;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.i18n.Movements;
import de.pelmetra.preferences.BridgeScorerPreferences;
import de.pelmetra.score.KuenstlicherScore;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Triple;
import de.pelmetra.util.Utilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Hält einen regelmäßigen Kontakt zu der Datenbank des BridgeScorers. Dient
 * insbesondere zum Einlesen der in dieser Datenbank in bestimmten Tabellen geschriebenen Informationen (sofern nicht bereits
 * verarbeitet).
 *
 * @see BridgeScorerSession
 */
public class BridgeScorerRetrieveThread extends ExternalScoreRetrieveThread<BridgeScorerSession> {

	/**
	 * Diese <code>Connection</code> besteht für die gesamte Zeit des Abfragethreads und wird in
	 * <code>cleanUp()</code> geschlossen.
	 */
	private Connection retrieveConnection;
	
	/**
	 * Selects unprocessed score rows in ID order; the column order here fixes the getInt/getString
	 * indices 1 to 13 used in retrieve.
	 */
	private PreparedStatement prepStmt;
	private PreparedStatement updateProcessedStmt;
	private PreparedStatement paarNummernStmt;
	private PreparedStatement paarNummernUpdateStmt;
	private PreparedStatement verteilungenStmt;
	private PreparedStatement verteilungenUpdateStmt;

	/**
	 * Erzeugt einen neuen Abrufthread zum BridgeScorer.
	 * 
	 * @param session
	 *            die <i>Session</i>, für die der Thread eingerichtet wird
	 */
	public BridgeScorerRetrieveThread(BridgeScorerSession session) {
		super(session);
	}

	@Override
	protected long getInterval() {
		// The preference value is widened from int to the long interval the superclass expects.
		return BridgeScorerPreferences.getAbrufIntervall().intValue();
	}

	@Override
	protected void prepare() throws ExternalScoreException {
		try {
			retrieveConnection = session.getConnection();
			// "Table" and "NS/EW" are quoted because Table is an SQL keyword and NS/EW contains a
			// slash.
			prepStmt = retrieveConnection.prepareStatement("select ID, Section, \"Table\", Round, Board, PairNS, PairEW, \"NS/EW\", Contract, Result, "
					+ "LeadCard, Remarks, Erased from ReceivedData where Processed = false order by ID");
			updateProcessedStmt = retrieveConnection.prepareStatement("update ReceivedData set Processed = true where ID = ?");
			// Only rows with a player number that are neither Updated nor Processed are read.
			paarNummernStmt = retrieveConnection.prepareStatement("select Section, \"Table\", Direction, Number, \"Name\" from PlayerNumbers " +
					"where Number is not null and Updated = false and Processed = false");
			// A PlayerNumbers row is keyed by section, table and the raw direction string.
			paarNummernUpdateStmt = retrieveConnection.prepareStatement("update PlayerNumbers set Processed = true where Section = ? and " +
					"\"Table\" = ? and Direction = ?");
			verteilungenStmt = retrieveConnection.prepareStatement("select Section, Board, NorthSpades, NorthHearts, NorthDiamonds, NorthClubs, " +
					"EastSpades, EastHearts, EastDiamonds, EastClubs, SouthSpades, SouthHearts, SouthDiamonds, SouthClubs, WestSpades, " +
					"WestHearts, WestDiamonds, WestClubs from HandRecord where Processed = false");
			verteilungenUpdateStmt = retrieveConnection.prepareStatement("update HandRecord set Processed = true where Section = ? and Board = ?");
		} catch (SQLException e) {
			throw new ExternalScoreException("SQLException in prepare", e);
		}
	}
	
	@Override
	protected void cleanUp() {
		// The statements are closed before the connection that created them.
		Utilities.close(prepStmt);
		Utilities.close(updateProcessedStmt);
		Utilities.close(paarNummernStmt);
		Utilities.close(paarNummernUpdateStmt);
		Utilities.close(verteilungenStmt);
		Utilities.close(verteilungenUpdateStmt);
		Utilities.close(retrieveConnection);
	}

	@Override
	protected void retrieve() throws ExternalScoreException {
		try {
			ResultSet rs = prepStmt.executeQuery();
			
			// IDs are collected and updated only after the result set is consumed and closed, so
			// no update runs while the select is still being iterated.
			List<Integer> processedIds = new ArrayList<Integer>();
			while (rs.next()) {
				int id = rs.getInt(1);
				int section = rs.getInt(2);
				int table = rs.getInt(3);
				int round = rs.getInt(4);
				int board = rs.getInt(5);
				int pairNS = rs.getInt(6);
				int pairEW = rs.getInt(7);
				String nsew = rs.getString(8);
				String contract = rs.getString(9);
				String result = rs.getString(10);
				String leadCard = rs.getString(11);
				String remarks = rs.getString(12);
				boolean erased = rs.getBoolean(13);
				
				// The ID is recorded before the erased check, so erased rows are also marked
				// processed.
				processedIds.add(id);
				if (erased) {
					// An erased entry is reported with null remarks score, contract and lead card.
					retrievedScore(section, table, round, board, pairNS, pairEW, null, null, null);
					continue;
				}
				
				KuenstlicherScore kScore = BridgeScorer.parseRemarks(remarks);
				PlayedContract kontrakt = BridgeScorer.parse(nsew, contract, result);
				Card ausspiel = BridgeScorer.parseLeadCard(leadCard);
				
				retrievedScore(section, table, round, board, pairNS, pairEW, kScore, kontrakt, ausspiel);
			}
			rs.close();

			for (Integer id : processedIds) {
				updateProcessedStmt.setInt(1, id);
				updateProcessedStmt.executeUpdate();
			}
			// The score phase is committed separately from the player and deal phases that follow.
			retrieveConnection.commit();

			rs = paarNummernStmt.executeQuery();

			List<Triple<Integer,Integer,String>> processed = new ArrayList<>();
			while (rs.next()) {
				int section = rs.getInt(1);
				int table = rs.getInt(2);
				String direction = rs.getString(3);
				String bmNummer = rs.getString(4);
				String bmName = rs.getString(5);
				
				// The direction is parsed with the PBN locale; null means the text is not a known
				// direction.
				Direction dir = Direction.getDirection(direction, PBN.PBN_LOCALE);
				// The key is stored before the null check, so a row with an illegal direction is
				// still marked processed and logged only once.
				processed.add(new Triple<Integer,Integer,String>(section, table, direction));
				if (dir == null) {
					// The section number becomes a letter: section 1 gives 'A', section 3 gives
					// 'C'.
					session.logError(Bridgemate.BM_SECTION() + " " + (char)((int)'A' + section - 1) + Movements.TABLE() + " " + table + ": " + Bridgemate.ILLEGAL_DIRECTION() + ": " + direction);
					continue;
				}
				// An empty number or the name "n/a" clears the cached name for that seat instead
				// of reporting a player.
				if ((Utilities.isEmptyString(bmNummer)) || "n/a".equalsIgnoreCase(bmName)) {
					session.resetNameCache(section, table, dir);
					continue;
				}
				
				// Führende 0en bei Spielernummern entfernen, jedoch wenigstens
				// eine Stelle stehen lassen
				int i;
				// The loop stops one character before the end, so at least one digit remains:
				// "0070" gives i = 2 and "70", while "000" gives i = 2 and "0".
				for (i = 0; i < (bmNummer.length() - 1); i++) {
					if ((bmNummer.charAt(i)) != '0') {
						break;
					}
				}
				if (i > 0) {
					// The name is shortened only when it equals the number, so a real name is
					// never cut.
					if (bmNummer.equals(bmName)) {
						// Nur, wenn Name gleich Nummer, auch beim Namen die Nullen entfernen
						bmName = bmName.substring(i);
					}
					bmNummer = bmNummer.substring(i);
				}
				retrievePlayer(section, table, dir, bmNummer, bmName);
			}
			rs.close();
			// The update uses the direction string as read from the database, not the parsed
			// Direction.
			for (Triple<Integer, Integer, String> t : processed) {
				paarNummernUpdateStmt.setInt(1, t.first());
				paarNummernUpdateStmt.setInt(2, t.second());
				paarNummernUpdateStmt.setString(3, t.third());
				paarNummernUpdateStmt.executeUpdate();
			}
			retrieveConnection.commit();
			
			rs = verteilungenStmt.executeQuery();
			List<Pair<Integer, Integer>> processedBoards = new ArrayList<>();
			while (rs.next()) {
				int section = rs.getInt(1);
				int board = rs.getInt(2);
				String northSpades = rs.getString(3);
				String northHearts = rs.getString(4);
				String northDiamonds = rs.getString(5);
				String northClubs = rs.getString(6);
				String eastSpades = rs.getString(7);
				String eastHearts = rs.getString(8);
				String eastDiamonds = rs.getString(9);
				String eastClubs = rs.getString(10);
				String southSpades = rs.getString(11);
				String southHearts = rs.getString(12);
				String southDiamonds = rs.getString(13);
				String southClubs = rs.getString(14);
				String westSpades = rs.getString(15);
				String westHearts = rs.getString(16);
				String westDiamonds = rs.getString(17);
				String westClubs = rs.getString(18);
				
				// The board is recorded before parsing, so it is marked processed whatever
				// parseDeal returns.
				processedBoards.add(new Pair<Integer, Integer>(section, board));
				
				Deal deal = BridgeScorer.parseDeal(board, northSpades, northHearts, northDiamonds, northClubs, eastSpades, eastHearts, eastDiamonds,
						eastClubs, southSpades, southHearts, southDiamonds, southClubs, westSpades, westHearts, westDiamonds, westClubs);
				retrieveDeal(section, board, deal);
			}
			rs.close();
			for (Pair<Integer, Integer> p : processedBoards) {
				verteilungenUpdateStmt.setInt(1, p.first());
				verteilungenUpdateStmt.setInt(2, p.second());
				verteilungenUpdateStmt.executeUpdate();
			}
			retrieveConnection.commit();
			
			if (!processedBoards.isEmpty()) {
				// writeDealsForBOS is queued on the Swing event thread, and only when this pass
				// read at least one deal.
				SwingUtilities.invokeLater(session::writeDealsForBOS);
			}

		} catch (SQLException e) {
			// An SQLException from any phase, including commit, is wrapped so the caller sees a
			// single exception type.
			throw new ExternalScoreException("SQLException in retrieve", e);
		}
	}
}
