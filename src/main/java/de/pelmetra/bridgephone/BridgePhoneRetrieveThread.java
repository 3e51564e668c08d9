/*
 * Polls the BridgePhone database at the preference interval and hands new data to the
 * ExternalScoreRetrieveThread callbacks. prepare opens the session connection and the seven
 * statements that retrieve and cleanUp depend on. retrieve then runs three passes, over
 * ReceivedData scores, PlayerNumbers and HandRecord deals. Each pass reads rows with Processed =
 * false, forwards them, marks them processed and commits. Because only unprocessed rows are
 * selected, a row that was forwarded but whose mark was not committed comes back on the next poll.
 */
package de.pelmetra.bridgephone;

import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.bridge.pbn.PBN;
import de.pelmetra.bridgescorer.BridgeScorer;
import de.pelmetra.external.score.ExternalScoreException;
import de.pelmetra.external.score.ExternalScoreRetrieveThread;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.i18n.Messages;
import de.pelmetra.i18n.Movements;
import de.pelmetra.preferences.BridgePhonePreferences;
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

class BridgePhoneRetrieveThread extends ExternalScoreRetrieveThread<BridgePhoneSession> {
	/**
	 * Owned by this thread: opened in prepare and closed in cleanUp after the statements built on
	 * it.
	 */
	private Connection retrieveConnection;
	private PreparedStatement prepStmt;
	private PreparedStatement updateProcessedStmt;
	private PreparedStatement paarNummernStmt;
	private PreparedStatement paarNummernUpdateStmt;
	private PreparedStatement verteilungenStmt;
	private PreparedStatement verteilungenUpdateStmt;
	
	public BridgePhoneRetrieveThread(BridgePhoneSession session) {
		super(session);
	}
	
	@Override
	protected long getInterval() {
		return BridgePhonePreferences.getAbrufIntervall();
	}
	
	@Override
	protected void prepare() throws ExternalScoreException {
		try {
			retrieveConnection = session.getConnection();
			// Ordering by ID forwards scores in ID order, so when one board has several rows the
			// one with the highest ID is handed on last.
			prepStmt = retrieveConnection.prepareStatement("select ID, Section, \"Table\", Round, Board, PairNS, PairEW, \"NS/EW\", Contract, Result, LeadCard, Remarks, Erased from ReceivedData where Processed = false order by ID");
			updateProcessedStmt = retrieveConnection.prepareStatement("update ReceivedData set Processed = true where ID = ?");
			paarNummernStmt = retrieveConnection.prepareStatement("select Section, \"Table\", Direction, Number, \"Name\" from PlayerNumbers where Number is not null and Processed = false");
			// Player rows are keyed by section, table and the raw direction text, which is why
			// retrieve keeps the unparsed direction string for this update.
			paarNummernUpdateStmt = retrieveConnection.prepareStatement("update PlayerNumbers set Processed = true where Section = ? and \"Table\" = ? and Direction = ?");
			verteilungenStmt = retrieveConnection.prepareStatement("select Section, Board, NorthSpades, NorthHearts, NorthDiamonds, NorthClubs, EastSpades, EastHearts, EastDiamonds, EastClubs, SouthSpades, SouthHearts, SouthDiamonds, SouthClubs, WestSpades, WestHearts, WestDiamonds, WestClubs from HandRecord where Processed = false");
			verteilungenUpdateStmt = retrieveConnection.prepareStatement("update HandRecord set Processed = true where Section = ? and Board = ?");
		}
		catch (SQLException e) {
			throw new ExternalScoreException(Messages.DB_ERROR(), e);
		}
	}
	
	@Override
	protected void cleanUp() {
		Utilities.close(prepStmt);
		Utilities.close(updateProcessedStmt);
		Utilities.close(paarNummernStmt);
		Utilities.close(paarNummernUpdateStmt);
		Utilities.close(verteilungenStmt);
		Utilities.close(verteilungenUpdateStmt);
		// The connection is closed last, after every statement created from it.
		Utilities.close(retrieveConnection);
	}
	
	@Override
	protected void retrieve() throws ExternalScoreException {
		try {
			// IDs are collected while reading and marked only after the result set is closed.
			ResultSet rs = prepStmt.executeQuery();
			List<Integer> processedIds = new ArrayList<>();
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
				processedIds.add(id);
				// An erased result is still forwarded, with null score, contract and lead card.
				if (erased) {
					retrievedScore(section, table, round, board, pairNS, pairEW, null, null, null);
				}
				else {
					KuenstlicherScore kScore = BridgePhone.parseRemarks(remarks);
					PlayedContract kontrakt = BridgePhone.parse(nsew, contract, result);
					Card ausspiel = BridgePhone.parseLeadCard(leadCard);
					retrievedScore(section, table, round, board, pairNS, pairEW, kScore, kontrakt, ausspiel);
				}
			}
			rs.close();
			for (int id : processedIds) {
				updateProcessedStmt.setInt(1, id);
				updateProcessedStmt.executeUpdate();
			}
			// Commits the score marks before the player pass starts, so a later SQLException in
			// this method leaves them in place.
			retrieveConnection.commit();
			
			rs = paarNummernStmt.executeQuery();
			List<Triple<Integer, Integer, String>> processed = new ArrayList<>();
			while (rs.next()) {
				int section = rs.getInt(1);
				int table = rs.getInt(2);
				String direction = rs.getString(3);
				String bmNummer = rs.getString(4);
				// An unknown direction text yields null. It is logged with the section shown as a
				// letter (1 gives 'A', 2 gives 'B'), yet it is still forwarded with the null
				// direction and still marked processed.
				Direction dir = Direction.getDirection(direction, PBN.PBN_LOCALE);
				processed.add(new Triple<>(section, table, direction));
				if (dir == null) {
					session.logError(Bridgemate.BM_SECTION()+' '+(char)('A'+section-1)+Movements.TABLE()+' '+table+": "+Bridgemate.ILLEGAL_DIRECTION()+": "+direction);
				}
				retrievePlayer(section, table, dir, bmNummer, null);
			}
			rs.close();
			// One update per player row, run after the loop has closed its result set.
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
				processedBoards.add(new Pair<>(section, board));
				// Hand strings are parsed by BridgeScorer.parseDeal, and the board is later marked
				// by its section and board number.
				Deal deal = BridgeScorer.parseDeal(board, northSpades, northHearts, northDiamonds, northClubs,
						eastSpades, eastHearts, eastDiamonds, eastClubs, southSpades, southHearts,
						southDiamonds, southClubs, westSpades, westHearts, westDiamonds, westClubs);
				retrieveDeal(section, board, deal);
			}
			rs.close();
			for (Pair<Integer, Integer> p : processedBoards) {
				verteilungenUpdateStmt.setInt(1, p.first());
				verteilungenUpdateStmt.setInt(2, p.second());
				verteilungenUpdateStmt.executeUpdate();
			}
			retrieveConnection.commit();
		}
		catch (SQLException e) {
			throw new ExternalScoreException(Messages.DB_ERROR(), e);
		}
	}
}
