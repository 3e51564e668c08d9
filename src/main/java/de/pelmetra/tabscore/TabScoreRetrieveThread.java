/*
 * Polls the TabScore database at the interval set in the preferences and feeds new data into the
 * session through the base class callbacks. prepare takes the session connection and prepares one
 * select and one update per table, so it has to run before retrieve, and cleanUp closes all of
 * them and the connection. Each retrieve pass reads unprocessed score rows, player numbers and
 * hand records in that order and hands each row to retrievedScore, retrievePlayer or retrieveDeal.
 * It then flags the rows it read as processed and commits once per table, and at the end it may
 * queue a score update event.
 */
package de.pelmetra.tabscore;

import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.bridge.pbn.PBN;
import de.pelmetra.external.score.ExternalScoreException;
import de.pelmetra.external.score.ExternalScoreRetrieveThread;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.i18n.Movements;
import de.pelmetra.preferences.TabScorePreferences;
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

public class TabScoreRetrieveThread extends ExternalScoreRetrieveThread<TabScoreSession> {

	/**
	 * The connection and statements live from prepare to cleanUp and are reused by every retrieve
	 * pass.
	 */
	private Connection retrieveConnection;
	private PreparedStatement prepStmt, updateProcessedStmt;
	private PreparedStatement paarNummernStmt, paarNummernUpdateStmt;
	private PreparedStatement verteilungenStmt, verteilungenUpdateStmt;

	public TabScoreRetrieveThread(TabScoreSession session) {
		super(session);
	}

	@Override
	protected long getInterval() {
		return TabScorePreferences.getAbrufIntervall().intValue();
	}

	@Override
	protected void prepare() throws ExternalScoreException {
		try {
			retrieveConnection = session.getConnection();
			// Only rows not yet flagged are read, ordered by ID.
			prepStmt = retrieveConnection.prepareStatement(
					"select ID, Section, \"Table\", Round, Board, PairNS, PairEW, \"NS/EW\", Contract, Result, LeadCard, Remarks, Erased from ReceivedData where Processed = false order by ID");
			updateProcessedStmt = retrieveConnection.prepareStatement("update ReceivedData set Processed = true where ID = ?");
			paarNummernStmt = retrieveConnection
					.prepareStatement("select Section, \"Table\", Direction, Number, \"Name\" from PlayerNumbers where Number is not null and Updated = false and Processed = false");
			paarNummernUpdateStmt = retrieveConnection
					.prepareStatement("update PlayerNumbers set Processed = true where Section = ? and \"Table\" = ? and Direction = ?");
			verteilungenStmt = retrieveConnection.prepareStatement("select Section, Board, "
					+ "NorthSpades, NorthHearts, NorthDiamonds, NorthClubs, "
					+ "EastSpades, EastHearts, EastDiamonds, EastClubs, "
					+ "SouthSpades, SouthHearts, SouthDiamonds, SouthClubs, "
					+ "WestSpades, WestHearts, WestDiamonds, WestClubs " + "from HandRecord where Processed = false");
			verteilungenUpdateStmt = retrieveConnection.prepareStatement("update HandRecord set Processed = true where Section = ? and Board = ?");
		} catch (SQLException ex) {
			throw new ExternalScoreException("SQLException in prepare", ex);
		}
	}

	@Override
	protected void cleanUp() {
		// Each resource is closed separately, with the statements closed before their connection.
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
				// The ID is recorded before the erased check, so erased rows are flagged as well.
				processedIds.add(id);
				// An erased entry is passed on with null score, contract and lead card.
				if (erased) {
					retrievedScore(section, table, round, board, pairNS, pairEW, null, null, null);
					continue;
				}
				KuenstlicherScore kScore = TabScore.parseRemarks(remarks);
				// The NS/EW value is the first part that TabScore.parse joins with contract and
				// result.
				PlayedContract kontrakt = TabScore.parse(nsew, contract, result);
				Card ausspiel = TabScore.parseLeadCard(leadCard);
				retrievedScore(section, table, round, board, pairNS, pairEW, kScore, kontrakt, ausspiel);
			}
			// Flags are set only after the whole result set has been read, so an exception while
			// reading leaves every row unflagged and the next pass reads them again.
			rs.close();
			for (Integer id : processedIds) {
				updateProcessedStmt.setInt(1, id);
				updateProcessedStmt.executeUpdate();
			}
			// Commits the ReceivedData flags before the player numbers are read.
			retrieveConnection.commit();

			rs = paarNummernStmt.executeQuery();
			List<Triple<Integer, Integer, String>> processed = new ArrayList<Triple<Integer, Integer, String>>();
			while (rs.next()) {
				int section = rs.getInt(1);
				int table = rs.getInt(2);
				String direction = rs.getString(3);
				String bmNummer = rs.getString(4);
				String bmName = rs.getString(5);
				Direction dir = Direction.getDirection(direction, PBN.PBN_LOCALE);
				// Every row is recorded for flagging, even one with an unknown direction, so each
				// row is reported only once.
				processed.add(new Triple<Integer, Integer, String>(section, table, direction));
				if (dir == null) {
					// Section 1 prints as A, section 2 as B, and so on.
					session.logError(Bridgemate.BM_SECTION() + " " + (char) ('A' + section - 1) + Movements.TABLE() + " "
							+ table + ": " + Bridgemate.ILLEGAL_DIRECTION() + ": " + direction);
					continue;
				}
				// An empty number or the name n/a clears the cached name for that seat instead of
				// assigning a player.
				if (Utilities.isEmptyString(bmNummer) || "n/a".equalsIgnoreCase(bmName)) {
					session.resetNameCache(section, table, dir);
				} else {
					int i;
					// Counts leading zeros but stops before the last character, so at least one
					// digit remains: "0042" gives i = 2 and "42", while "000" gives "0".
					for (i = 0; i < bmNummer.length() - 1; i++)
						if (!(bmNummer.charAt(i) == '0'))
							break;
					if (i > 0) {
						// The name is trimmed only when it merely repeats the number; e.g. the
						// name "0042" also becomes "42".
						if (bmNummer.equals(bmName))
							bmName = bmName.substring(i);
						bmNummer = bmNummer.substring(i);
					}
					retrievePlayer(section, table, dir, bmNummer, bmName);
				}
			}
			rs.close();
			for (Triple<Integer, Integer, String> t : processed) {
				paarNummernUpdateStmt.setInt(1, t.first());
				paarNummernUpdateStmt.setInt(2, t.second());
				// The direction is written back exactly as it was read, so the update matches the
				// row the select returned.
				paarNummernUpdateStmt.setString(3, t.third());
				paarNummernUpdateStmt.executeUpdate();
			}
			retrieveConnection.commit();
			
			rs = verteilungenStmt.executeQuery();
			List<Pair<Integer, Integer>> processedBoards = new ArrayList<Pair<Integer, Integer>>();
			while (rs.next()) {
				int sectionNr = rs.getInt(1);
				int boardNr = rs.getInt(2);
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
				// Section and board number form the key that the update below uses.
				processedBoards.add(new Pair<Integer, Integer>(sectionNr, boardNr));
				
				Deal deal = TabScore.parseDeal(boardNr, northSpades, northHearts, northDiamonds, northClubs, eastSpades, eastHearts, eastDiamonds, eastClubs, southSpades, southHearts, southDiamonds, southClubs, westSpades, westHearts, westDiamonds, westClubs);
				
				retrieveDeal(sectionNr, boardNr, deal);
			}
			rs.close();
			for (Pair<Integer, Integer> p : processedBoards) {
				verteilungenUpdateStmt.setInt(1, p.first());
				verteilungenUpdateStmt.setInt(2, p.second());
				verteilungenUpdateStmt.executeUpdate();
			}
			retrieveConnection.commit();
			// After all three tables have been handled, an update event is queued when the
			// preference asks for it.
			if (TabScorePreferences.getExternalUpdate())
				new TabScoreUpdateScoresEvent(session).enqueue();
		} catch (SQLException ex) {
			// Any SQL failure ends this pass; flags committed earlier in the pass stay set.
			throw new ExternalScoreException("SQLException in retrieve", ex);
		}
	}
	
}
