/*
 * Polls the Bridgemate scoring database over the session's connection, at the interval set in the
 * preferences, for rows not yet marked processed in three tables: entered results, player numbers
 * and hand records. prepare opens the connection and prepares every query and update once,
 * retrieve depends on those statements and runs one poll, and cleanUp closes them all. Each table
 * goes through the same steps: read all unprocessed rows, hand each row to the matching superclass
 * callback and remember its key, then close the result set, mark those keys processed and commit
 * before moving to the next table. After all three commits a score-update event may be queued.
 */
package de.pelmetra.bridgemate;

import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.bridge.pbn.PBN;
import de.pelmetra.external.score.ExternalScoreException;
import de.pelmetra.external.score.ExternalScoreRetrieveThread;
import de.pelmetra.i18n.Movements;
import de.pelmetra.preferences.BridgematePreferences;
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

public class BridgemateRetrieveThread extends ExternalScoreRetrieveThread<BridgemateSession>
{
    /**
     * Connection taken from the session and shared by all statements below; it is opened in
     * prepare and closed last in cleanUp, after the statements that depend on it.
     */
    private Connection retrieveConnection;
    private PreparedStatement prepStmt;
    private PreparedStatement updateProcessedStmt;
    private PreparedStatement paarNummernStmt;
    private PreparedStatement paarNummernUpdateStmt;
    private PreparedStatement verteilungenStmt;
    private PreparedStatement verteilungenUpdateStmt;

    public BridgemateRetrieveThread(BridgemateSession session)
    {
        super(session);
    }

    @Override
    protected long getInterval()
    {
        return BridgematePreferences.getAbrufIntervall();
    }

    @Override
    protected void prepare() throws ExternalScoreException
    {
        try
        {
            retrieveConnection = session.getConnection();

            // Rows are read in ID order, so results reach retrievedScore in the order they were
            // stored. Table and NS/EW are quoted because one is an SQL keyword and the other
            // contains a slash.
            prepStmt = retrieveConnection.prepareStatement("select ID, Section, \"Table\", Round, Board, PairNS, PairEW, \"NS/EW\", Contract, Result, LeadCard, Remarks, Erased from ReceivedData where Processed = false order by ID");
            updateProcessedStmt = retrieveConnection.prepareStatement("update ReceivedData set Processed = true where ID = ?");
            paarNummernStmt = retrieveConnection.prepareStatement("select Section, \"Table\", Direction, Number, \"Name\" from PlayerNumbers where Number is not null and Processed = false");
            // Player rows are keyed by section, table and direction, so the update matches on all
            // three; HandRecord rows below are keyed by section and board.
            paarNummernUpdateStmt = retrieveConnection.prepareStatement("update PlayerNumbers set Processed = true where Section = ? and \"Table\" = ? and Direction = ?");
            verteilungenStmt = retrieveConnection.prepareStatement("select Section, Board, NorthSpades, NorthHearts, NorthDiamonds, NorthClubs, EastSpades, EastHearts, EastDiamonds, EastClubs, SouthSpades, SouthHearts, SouthDiamonds, SouthClubs, WestSpades, WestHearts, WestDiamonds, WestClubs from HandRecord where Processed = false");
            verteilungenUpdateStmt = retrieveConnection.prepareStatement("update HandRecord set Processed = true where Section = ? and Board = ?");
        }
        catch (SQLException e)
        {
            throw new ExternalScoreException("SQLException in prepare", e);
        }
    }

    @Override
    protected void cleanUp()
    {
        // Statements are closed before the connection that created them.
        Utilities.close(prepStmt);
        Utilities.close(updateProcessedStmt);
        Utilities.close(paarNummernStmt);
        Utilities.close(paarNummernUpdateStmt);
        Utilities.close(verteilungenStmt);
        Utilities.close(verteilungenUpdateStmt);
        Utilities.close(retrieveConnection);
    }

    @Override
    protected void retrieve() throws ExternalScoreException
    {
        try
        {
            ResultSet rs = prepStmt.executeQuery();
            // IDs are gathered here and marked only after the result set is closed, so the table
            // is not updated while the query still has it open.
            List<Integer> processedIds = new ArrayList<Integer>();

            while(rs.next())
            {
                int id = rs.getInt(1);
                int section = rs.getInt(2);
                int table = rs.getInt(3);
                int round = rs.getInt(4);
                int board = rs.getInt(5);
                int pairNS = rs.getInt(6);
                int pairEW = rs.getInt(7);

                String nsew = Utilities.trim(rs.getString(8));
                String contract = Utilities.trim(rs.getString(9));
                String result = Utilities.trim(rs.getString(10));
                String leadCard = Utilities.trim(rs.getString(11));
                String remarks = Utilities.trim(rs.getString(12));
                boolean erased = rs.getBoolean(13);

                // The row is recorded before any parsing, so it is marked processed whatever it
                // contains and is not read again on the next poll.
                processedIds.add(id);

                // An erased entry is still reported, with null artificial score, contract and lead
                // card in place of parsed values.
                if(erased)
                {
                    retrievedScore(section, table, round, board, pairNS, pairEW, null, null, null);
                }
                else
                {
                    // Remarks carry the artificial score, and direction, contract and result
                    // together give the played contract.
                    KuenstlicherScore kScore = Bridgemate.parseRemarks(remarks);
                    PlayedContract kontrakt = Bridgemate.parse(nsew, contract, result);
                    Card ausspiel = Bridgemate.parseLeadCard(leadCard);

                    retrievedScore(section, table, round, board, pairNS, pairEW, kScore, kontrakt, ausspiel);
                }
            }

            rs.close();

            for(Integer id : processedIds)
            {
                updateProcessedStmt.setInt(1, id);
                updateProcessedStmt.executeUpdate();
            }

            // Commits the result marks before player numbers are read, so a later failure in this
            // poll does not undo them.
            retrieveConnection.commit();



            rs = paarNummernStmt.executeQuery();
            List<Triple<Integer, Integer, String>> processed = new ArrayList<Triple<Integer, Integer, String>>();

            while(rs.next())
            {
                int section = rs.getInt(1);
                int table = rs.getInt(2);
                String direction = rs.getString(3);
                String bmNummer = rs.getString(4);
                String bmName = rs.getString(5);

                // The direction text is read with the PBN locale, and an unknown value yields
                // null.
                Direction dir = Direction.getDirection(direction, PBN.PBN_LOCALE);

                // The key keeps the raw direction string, which is what the update matches, so
                // rows with an unreadable direction are marked processed too.
                processed.add(new Triple<Integer, Integer, String>(section, table, direction));

                if(dir == null)
                {
                    // Section numbers start at 1 and are shown as letters: section 1 becomes A,
                    // section 3 becomes C.
                    session.logError(de.pelmetra.i18n.Bridgemate.BM_SECTION() + " " + (char)('A' + section - 1) + Movements.TABLE() + " " + table + ": " + de.pelmetra.i18n.Bridgemate.ILLEGAL_DIRECTION() + ": " + direction);
                    continue;
                }

                // An empty number clears the cached name for that seat instead of registering a
                // player.
                if(Utilities.isEmptyString(bmNummer))
                {
                    session.resetNameCache(section, table, dir);
                }
                else
                {
                    retrievePlayer(section, table, dir, bmNummer, bmName);
                }
            }

            rs.close();

            for(Triple<Integer, Integer, String> t : processed)
            {
                paarNummernUpdateStmt.setInt(1, t.first());
                paarNummernUpdateStmt.setInt(2, t.second());
                paarNummernUpdateStmt.setString(3, t.third());
                paarNummernUpdateStmt.executeUpdate();
            }

            retrieveConnection.commit();




            rs = verteilungenStmt.executeQuery();
            List<Pair<Integer, Integer>> processedBoards = new ArrayList<Pair<Integer, Integer>>();

            while(rs.next())
            {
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

                processedBoards.add(new Pair<Integer, Integer>(section, board));

                // The sixteen suit strings come as north, east, south, west, each as spades,
                // hearts, diamonds, clubs, and are combined with the board number into one Deal.
                Deal deal = Bridgemate.parseDeal(board, northSpades, northHearts, northDiamonds, northClubs, eastSpades, eastHearts, eastDiamonds, eastClubs, southSpades, southHearts, southDiamonds, southClubs, westSpades, westHearts, westDiamonds, westClubs);

                retrieveDeal(section, board, deal);
            }

            rs.close();

            for(Pair<Integer, Integer> p : processedBoards)
            {
                verteilungenUpdateStmt.setInt(1, p.first());
                verteilungenUpdateStmt.setInt(2, p.second());
                verteilungenUpdateStmt.executeUpdate();
            }

            retrieveConnection.commit();



            // Runs only after all three tables have been committed; the event's handler makes the
            // session check for updated scores.
            if(BridgematePreferences.getExternalUpdate())
            {
                new BridgemateUpdateScoresEvent(session).enqueue();
            }
        }
        catch (SQLException e)
        {
            // A database error at any step aborts the poll and is rethrown wrapped, while tables
            // already committed keep their processed marks.
            throw new ExternalScoreException("SQLException in retrieve", e);
        }
    }
}
