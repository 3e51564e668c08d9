/*
 * Mirrors one section of a tournament into the scoring database that the table terminals read, and
 * reads back what that database holds. Loading or updating the movement first syncs hand records
 * (updateHandRecords), then rewrites the section's rounds, tables and seat rows
 * (executeSqlUpdate), which ends by writing player names (updateSpielerNamen). Recovery goes the
 * other way: the stored Tables and RoundData rows are rebuilt into movement data. Every database
 * method expects the Swing event thread and a lock held on the session. Each shares the session's
 * single connection and commits itself. On an SQL error it closes that connection before
 * rethrowing.
 */
package de.pelmetra.tabscore;

import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.CardSet;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Denomination;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.dds.DoubleDummy;
import de.pelmetra.bridge.pbn.PBN;
import de.pelmetra.bridgemate.Bridgemate;
import de.pelmetra.external.score.ExternScoreData;
import de.pelmetra.external.score.ExternalScoreException;
import de.pelmetra.external.score.ExternalScoreSection;
import de.pelmetra.external.score.PelmeTraIndividualScoreSection;
import de.pelmetra.external.score.PelmeTraScoreSection;
import de.pelmetra.external.score.TableRoundData;
import de.pelmetra.i18n.Messages;
import de.pelmetra.turnier.Paar;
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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.IntStream;

import javax.swing.SwingUtilities;

/**
 * Links one external score section to its rows in the database, keyed by a section number derived
 * from its letter.
 */
public class TabScoreSection
{
    private final ExternalScoreSection externalScoreSection;
    private final int section;
    /**
     * Cache of the last name written per (table, direction letter), so unchanged names are not
     * rewritten; cleared after each full movement write and trimmed per seat by resetNameCache.
     */
    private final Map<Pair<Integer, String>, String> namenMap = new HashMap<>();
    /**
     * True when the internal section is an individual event; only then are the extra South and
     * West player columns read and written in RoundData.
     */
    private final boolean individual;

    /**
     * The session parameter is not stored; getSession reads it back from the external section
     * instead.
     */
    public TabScoreSection(TabScoreSession session, ExternalScoreSection externalScoreSection,
            PelmeTraScoreSection r7Section, char letter)
    {
        this.externalScoreSection = externalScoreSection;
        // Maps the section letter to a 1-based number used in every query, for example 'A' gives 1
        // and 'C' gives 3.
        section = letter - 'A' + 1;
        individual = r7Section instanceof PelmeTraIndividualScoreSection;
    }

    public int getSection()
    {
        return section;
    }

    /**
     * The cast holds only while the external section's session is a TabScoreSession.
     */
    public TabScoreSession getSession()
    {
        return (TabScoreSession)externalScoreSection.getSession();
    }

    /**
     * Starts from an empty ReceivedData for this section and commits that delete before writing
     * hand records and the full movement. A failed delete is rolled back, the connection is
     * closed, and the error is wrapped as a database error.
     */
    public void performLoadMovement() throws ExternalScoreException
    {
        assert (SwingUtilities.isEventDispatchThread());

        try
        {
            Connection con = getSession().getConnection();
            Statement stm = con.createStatement();
            try
            {
                externalScoreSection.logFiner("Delete ReceivedData for section " + section);
                stm.executeUpdate("delete from ReceivedData where Section = " + Integer.toString(section));
            }
            catch (SQLException e)
            {
                Utilities.close(stm);
                Utilities.sqlRollback(con);
                getSession().closeConnection();
                throw e;
            }
            // The delete is committed on its own, so it remains in place even if the later steps
            // fail.
            stm.close();
            con.commit();
            updateHandRecords();
            // A null round array means every table is written with UpdateFromRound 1.
            executeSqlUpdate(null);
        }
        catch (SQLException e)
        {
            throw new ExternalScoreException(Messages.DB_ERROR(), e);
        }
    }

    /**
     * Same sequence as a full load, but it keeps ReceivedData and passes per-table start rounds to
     * executeSqlUpdate. Negative entries mark tables whose players were replaced, and the array is
     * modified in place. It does not assert the thread itself; the methods it calls do.
     */
    public void performUpdateMovement(int[] updateFromRounds) throws ExternalScoreException
    {
        try
        {
            updateHandRecords();
            executeSqlUpdate(updateFromRounds);
        }
        catch (SQLException e)
        {
            throw new ExternalScoreException(Messages.DB_ERROR(), e);
        }
    }

    /**
     * Adds nothing to its parent recovery info.
     */
    @SuppressWarnings("javadoc")
    public static class TabScoreSectionRecoveryInfo extends ExternalScoreSection.ExternalScoreSectionRecoveryInfo
    {
    }

    /**
     * Rebuilds movement data from what the database already holds. The table list comes from the
     * Tables table and the round grid from RoundData, so the two can differ if those tables
     * disagree.
     */
    public ExternScoreData recoverExternScoreData() throws ExternalScoreException
    {
        try
        {
            List<Integer> currentTables = getLoadedTables();
            TableRoundData[][] tableRoundData = getLoadedMovement();
            return new ExternScoreData(currentTables, tableRoundData);
        }
        catch (SQLException e)
        {
            throw new ExternalScoreException(Messages.DB_ERROR(), e);
        }
    }

    /**
     * Rebuilds a table-by-round grid from the stored RoundData rows. Rows are collected first,
     * because the grid size is known only after every table and the highest round have been seen.
     */
    private TableRoundData[][] getLoadedMovement() throws SQLException
    {
        assert (SwingUtilities.isEventDispatchThread());
        // Callers must hold the session's monitor; the shared connection is not otherwise guarded.
        assert (Thread.holdsLock(getSession()));

        Connection con = getSession().getConnection();

        Statement stm = con.createStatement();
        try
        {
            List<Triple<Integer, Integer, TableRoundData>> trdList = new ArrayList<> ();
            // Collects only tables that appear in RoundData, not those in the Tables table.
            Set<Integer> tSet = new HashSet<> ();
            int maxRunde = 0;

            externalScoreSection.logFiner("Read loaded movement for section " + section);

            // The individual flag decides whether two extra columns are selected, so columns 8 and
            // 9 exist only in that case.
            ResultSet rs = stm.executeQuery("select \"Table\", Round, NSPair, EWPair, " +
                    "LowBoard, HighBoard, CustomBoards" +
                    (individual ? ", South, West" : "") + " from RoundData where Section = " +
                    Integer.toString(section));
            while (rs.next())
            {
                int table = rs.getInt(1);
                int round = rs.getInt(2);
                int nsPair = rs.getInt(3);
                int ewPair = rs.getInt(4);
                int lowBoard = rs.getInt(5);
                int highBoard = rs.getInt(6);
                String customBoards = rs.getString(7);
                int south = individual ? rs.getInt(8) : 0;
                int west = individual ? rs.getInt(9) : 0;

                externalScoreSection.logFinest(String.format("Table=%d, Round=%d, NSPair=%d, EWPair=%d, South=%d, West=%d, " +
                        "LowBoard=%d, HighBoard=%d, CustomBoards=%s", table, round, nsPair, ewPair, south, west, lowBoard, highBoard, customBoards));

                // The grid width is the highest round number seen; round numbers are expected to
                // start at 1, because the grid index is round minus 1.
                maxRunde = Math.max(maxRunde, round);

                List<Integer> boards = new ArrayList<> ();
                // An explicit board list wins over the low/high range. For example, "5, 3,4"
                // becomes [3, 4, 5]; with no list, low 1 and high 4 give [1, 2, 3, 4]; low 0 gives
                // an empty list.
                if (!Utilities.isEmptyString(customBoards))
                {
                    for (String s : customBoards.split(","))
                        boards.add(Integer.parseInt(s.trim()));
                    Collections.sort(boards);
                }
                else if (lowBoard > 0)
                {
                    for (int nr = lowBoard; nr <= highBoard; nr++)
                        boards.add(nr);
                }
                TableRoundData trd = new TableRoundData(nsPair, ewPair, south, west, boards);

                trdList.add(new Triple<> (table, round, trd));

                tSet.add(table);
            }
            rs.close();

            // Sorting fixes the row order of the grid, so row i is the i-th smallest table number.
            List<Integer> tables = new ArrayList<> (tSet);
            Collections.sort(tables);

            TableRoundData[][] tableRoundData = new TableRoundData[tables.size()][maxRunde];
            for (Triple<Integer, Integer, TableRoundData> t : trdList)
            {
                // The lookup always succeeds here, because every table in the list came from these
                // same rows.
                int index = tables.indexOf(t.first());
                if (index >= 0)
                    tableRoundData[index][t.second().intValue() - 1] = t.third();
            }

            // BYE für Runden ohne Eintrag
            for (int t = 0; t < tables.size(); t++)
            {
                for (int r = 0; r < maxRunde; r++)
                {
                    // Gaps become byes. For example, a table with rows for rounds 1 and 3 when the
                    // highest round is 3 gets a bye in round 2.
                    if (tableRoundData[t][r] == null)
                        tableRoundData[t][r] = TableRoundData.BYE;
                }
            }

            return tableRoundData;
        }
        catch (SQLException e)
        {
            // Only the connection is closed here, since nothing was written that would need a
            // rollback.
            getSession().closeConnection();
            throw e;
        }
        finally
        {
            Utilities.close(stm);
        }
    }

    /**
     * Returns the section's table numbers from the Tables table, sorted ascending; the list is
     * empty when the section has no rows.
     */
    public List<Integer> getLoadedTables() throws SQLException
    {
        assert (SwingUtilities.isEventDispatchThread());
        assert (Thread.holdsLock(getSession()));

        Connection con = getSession().getConnection();

        Statement stm = con.createStatement();
        try
        {
            List<Integer> currentTables = new ArrayList<> ();

            externalScoreSection.logFiner("Read loaded tables for section " + section);

            ResultSet rs = stm.executeQuery("select \"Table\" from Tables where Section = " +
                    Integer.toString(section));
            while (rs.next())
                currentTables.add(rs.getInt(1));
            rs.close();
            // Sorted order matters to callers: the hand-record trigger uses element 0 as the first
            // table.
            Collections.sort(currentTables);

            externalScoreSection.logFinest("Tables=" + Utilities.concatWithDelimiter(currentTables, ", "));

            return currentTables;
        }
        catch (SQLException e)
        {
            getSession().closeConnection();
            throw e;
        }
        finally
        {
            Utilities.close(stm);
        }
    }

    /**
     * Rewrites the section's movement in one transaction. Loaded tables are compared with the
     * tables in the score data to decide which to insert, update or remove. RoundData and
     * PlayerNumbers are deleted and rebuilt, and the Section row is upserted. Tables rows get
     * UpdateFromRound from the array, or 1 when it is null. Names are then written by
     * updateSpielerNamen. A failure rolls back and closes the connection.
     */
    public void executeSqlUpdate(int[] updateFromRound) throws SQLException
    {
        assert (SwingUtilities.isEventDispatchThread());
        assert (Thread.holdsLock(getSession()));

        ExternScoreData data = externalScoreSection.getData();
        // Without score data nothing is written, and the name cache is left untouched.
        if (data == null)
            return;

        List<Integer> tables = data.getTische();
        List<Integer> currentTables = getLoadedTables();

        // Ersetzte Spieler notieren
        Set<Integer> tablesToReset = new LinkedHashSet<> ();
        // Array entries line up with the score data's table list by index, not by table number.
        if (updateFromRound != null)
        {
            for (int t = 0; t < updateFromRound.length; t++)
            {
                if (updateFromRound[t] < 0)
                {
                    // Replaced players force that table to restart from round 1, and the caller's
                    // array is changed in place.
                    updateFromRound[t] = 1;
                    int tisch = tables.get(t).intValue();
                    // Seats are cleared only for tables already in the database; a table that is
                    // new here is simply inserted.
                    if (currentTables.contains(tisch))
                        tablesToReset.add(tisch);
                }
            }
        }

        Set<Integer> tablesToInsert = new LinkedHashSet<> ();
        Set<Integer> tablesToUpdate = new LinkedHashSet<> ();
        // Starts from every loaded table and removes each one still in use. For example, loaded
        // [2, 3, 4] and wanted [1, 2, 3] give insert 1, update 2 and 3, remove 4.
        Set<Integer> tablesToRemove = new LinkedHashSet<> (currentTables);
        for (Integer t : tables)
        {
            if (tablesToRemove.remove(t))
                tablesToUpdate.add(t);
            else
                tablesToInsert.add(t);
        }

        externalScoreSection.logFiner("Tables to insert: " + Utilities.concatWithDelimiter(tablesToInsert, ", ") +
                "\nTables to update: " + Utilities.concatWithDelimiter(tablesToUpdate, ", ") +
                "\nTables to remove: " + Utilities.concatWithDelimiter(tablesToRemove, ", "));

        // Every wanted table must land in exactly one of insert or update.
        assert (tablesToInsert.size() + tablesToUpdate.size() == tables.size());

        Connection con = getSession().getConnection();
        Statement stm = null;
        PreparedStatement prepStm = null;

        try
        {
            // ersetzte Spieler putzen
            for (int tisch : tablesToReset)
            {
                // Seats are cleared for the pairs sitting at the table in the starting round.
                TableRoundData tdr = data.getTableRoundData(tisch, externalScoreSection.getStartrunde());
                if (tdr != null)
                {
                    int ns = tdr.getNSPair();
                    int ew = tdr.getEWPair();
                    // Clears all four seats of the table in the internal section; the database
                    // rows are rebuilt further down.
                    getPelmeTraScoreSection().setSpieler(ns, tisch, Direction.NORTH, null);
                    getPelmeTraScoreSection().setSpieler(ns, tisch, Direction.SOUTH, null);
                    getPelmeTraScoreSection().setSpieler(ew, tisch, Direction.EAST, null);
                    getPelmeTraScoreSection().setSpieler(ew, tisch, Direction.WEST, null);
                }
            }

            // delete previous RoundData records to re-fill them
            externalScoreSection.logFiner("Delete RoundData for section " + section + " and tables: " +
                    Utilities.concatWithDelimiter(tables, ", "));
            // Rows for both kept and removed tables are deleted, so the inserts below start from
            // an empty set for each wanted table, and removed tables keep no rounds.
            prepStm = con.prepareStatement("delete from RoundData where Section = ? and \"Table\" = ?");

            for (int t : tables)
            {
                prepStm.setInt(1, section);
                prepStm.setInt(2, t);
                prepStm.executeUpdate();
            }
            for (int t : tablesToRemove)
            {
                prepStm.setInt(1, section);
                prepStm.setInt(2, t);
                prepStm.executeUpdate();
            }
            prepStm.close();

            // update tables for section
            stm = con.createStatement();
            externalScoreSection.logFiner("Delete PlayerNumbers for section " + section);
            // All seat rows for the section are dropped and later recreated with no name or
            // number.
            stm.executeUpdate("delete from PlayerNumbers where Section = " + Integer.toString(section));
            externalScoreSection.logFiner("Update/Insert section " + section);

            // Acts as an upsert: when the update matches no Section row, the row is inserted with
            // the same values.
            if (stm.executeUpdate("update Section set Letter = '" + externalScoreSection.getLetter() + "', Tables = "
                    + tables.size() + ", MissingPair = 0 where ID = " + Integer.toString(section)) < 1)
                stm.executeUpdate("insert into Section (ID, Letter, Tables, MissingPair) values (" +
                        Integer.toString(section) + ", '" + externalScoreSection.getLetter() + "', " + tables.size() + ", 0)");
            stm.close();

            // generate new RoundData records to be updated by the bridgemates
            externalScoreSection.logFiner("Insert RoundData for section " + section);
            String rowLogFormat = "Table=%d, Round=%d, NS=%d, EW=%d, South=%d, West=%d, LowBoard=%d, HighBoard=%d, CustomBoards=%s";
            // The parameter count depends on the individual flag, and positions 9 and 10 are bound
            // only when it is set.
            prepStm = con.prepareStatement("insert into RoundData (Section, \"Table\", Round, NSPair, EWPair, LowBoard, HighBoard, CustomBoards"
                    + (individual ? ", South, West" : "") + ") values(?, ?, ?, ?, ?, ?, ?, ?" + (individual ? ", ?, ?" : "") + ")");

            for (int t = 0; t < tables.size(); t++)
            {
                int tisch = tables.get(t).intValue();

                // records for rounds before start of automatic scoring: just set to empty
                int r;
                // Rounds before the starting round get placeholder rows with zero pairs and no
                // boards.
                for (r = 1; r < data.getStartrunde(); r++)
                {
                    prepStm.setInt(1, section);
                    prepStm.setInt(2, tisch);
                    prepStm.setInt(3, r);
                    prepStm.setInt(4, 0);
                    prepStm.setInt(5, 0);
                    prepStm.setInt(6, 0);
                    prepStm.setInt(7, 0);
                    prepStm.setString(8, null);
                    if (individual)
                    {
                        prepStm.setInt(9, 0);
                        prepStm.setInt(10, 0);
                    }
                    externalScoreSection.logFinest(String.format(rowLogFormat, tisch, r, 0, 0, 0, 0, 0, 0, null));
                    prepStm.executeUpdate();
                }

                // records for rounds after start of automatic scoring, filled with the data from external score
                for (r = data.getStartrunde(); r <= data.getSchlussrunde(); r++)
                {
                    // Every table is expected to have data for every round from the start through
                    // the last round.
                    TableRoundData record = data.getTableRoundData(tisch, r);
                    int nsPair = record.getNSPair();
                    int ewPair = record.getEWPair();
                    int south = record.getSouthPlayer();
                    int west = record.getWestPlayer();
                    int lowBoard, highBoard;
                    String customBoards;
                    // A bye is stored as low and high 0 with no custom board list.
                    if (record.isBye())
                    {
                        lowBoard = highBoard = 0;
                        customBoards = null;
                    }
                    else
                    {
                        // A non-bye record must have at least one board in ascending order; the
                        // first and last elements are taken as the range ends.
                        List<Integer> boards = record.getBoards();
                        int count = boards.size();
                        lowBoard = boards.get(0).intValue();
                        highBoard = boards.get(count - 1).intValue();
                        // A contiguous run is stored as a range. For example, [7, 8, 9] gives 9 =
                        // 7 + 3 - 1, so low 7 and high 9; [7, 9, 10] fails that test and is stored
                        // as "7,9,10" with low and high 0.
                        if (highBoard == (lowBoard + count - 1))
                            customBoards = null;
                        else
                        {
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
                    if (individual)
                    {
                        prepStm.setInt(9, south);
                        prepStm.setInt(10, west);
                    }
                    externalScoreSection.logFinest(String.format(rowLogFormat, tisch, r,
                            nsPair, ewPair, south, west, lowBoard, highBoard, customBoards));
                    prepStm.executeUpdate();
                }

                // removed round: set one round behind actual UpdateFromRound with empty data
                // to force update for the newly empty round.
                if (updateFromRound != null && data.getSchlussrunde() < updateFromRound[t])
                {
                    // When the table's update round is past the last round, an empty row for the
                    // next round is written. For example, last round 5 and update round 6 write an
                    // empty round 6.
                    assert (data.getSchlussrunde() + 1 == updateFromRound[t]);
                    int round = data.getSchlussrunde() + 1;
                    prepStm.setInt(1, section);
                    prepStm.setInt(2, tisch);
                    prepStm.setInt(3, round);
                    prepStm.setInt(4, 0);
                    prepStm.setInt(5, 0);
                    prepStm.setInt(6, 0);
                    prepStm.setInt(7, 0);
                    prepStm.setString(8, null);
                    if (individual)
                    {
                        prepStm.setInt(9, 0);
                        prepStm.setInt(10, 0);
                    }
                    externalScoreSection.logFinest(String.format(rowLogFormat, tisch, round, 0, 0, 0, 0, 0, 0, null));
                    prepStm.executeUpdate();
                }
            }

            prepStm.close();

            externalScoreSection.logFiner("Remove Tables for Section " + section);
            // Only tables dropped from the movement lose their Tables row; kept tables are updated
            // below.
            prepStm = con.prepareStatement("delete from Tables where Section = ? and \"Table\" = ?");
            for (int table : tablesToRemove)
            {
                prepStm.setInt(1, section);
                prepStm.setInt(2, table);
                prepStm.executeUpdate();
            }

            prepStm.close();

            externalScoreSection.logFiner("Insert Tables for Section " + section);
            // Looping by index rather than over the insert set keeps access to the update round at
            // the same position.
            prepStm = con.prepareStatement("insert into Tables (Section, \"Table\", ComputerID, UpdateFromRound) values(?, ?, ?, ?)");
            for (int t = 0; t < tables.size(); t++)
            {
                int table = tables.get(t).intValue();
                if (!tablesToInsert.contains(table))
                    continue;

                prepStm.setInt(1, section);
                prepStm.setInt(2, table);
                prepStm.setInt(3, getSession().getClientId());

                // Newly inserted tables get the caller's start round, or 1 when no array was
                // given.
                int updRound = updateFromRound != null ? updateFromRound[t] : 1;

                prepStm.setInt(4, updRound);
                externalScoreSection.logFine(String.format("Section=%s Table=%d UpdateFromRound=%d",
                        Character.valueOf(externalScoreSection.getLetter()), Integer.valueOf(table), Integer.valueOf(updRound)));
                prepStm.executeUpdate();
            }

            prepStm.close();

            externalScoreSection.logFiner("Update Tables for Section " + section);
            // Kept tables get the session's client id and their start round rewritten.
            prepStm = con.prepareStatement("update Tables set ComputerID = ?, UpdateFromRound = ? where Section = ? and \"Table\" = ?");

            for (int t = 0; t < tables.size(); t++)
            {
                int table = tables.get(t).intValue();
                if (!tablesToUpdate.contains(table))
                    continue;
                prepStm.setInt(1, getSession().getClientId());

                int updRound = updateFromRound != null ? updateFromRound[t] : 1;

                prepStm.setInt(2, updRound);
                prepStm.setInt(3, section);
                prepStm.setInt(4, table);

                externalScoreSection.logFine(String.format("Section=%s Table=%d UpdateFromRound=%d",
                        Character.valueOf(externalScoreSection.getLetter()), Integer.valueOf(table), Integer.valueOf(updRound)));

                prepStm.executeUpdate();
            }
            prepStm.close();

            // The section number is concatenated into the statement, and only table and direction
            // are bound; each table gets one empty seat row for N, S, E and W.
            prepStm = con.prepareStatement("insert into PlayerNumbers (Section, \"Table\", Direction) values (" +
                    Integer.toString(section) + ", ?, ?)");
            for (int t : tables)
                for (String direction : new String[] {"N", "S", "E", "W"})
                {
                    prepStm.setInt(1, t);
                    prepStm.setString(2, direction);
                    prepStm.executeUpdate();
                }
            prepStm.close();

            // Every change since the last commit becomes visible together, including the RoundData
            // deletes and the Section upsert.
            con.commit();
        }
        catch (SQLException e)
        {
            // Both statements are closed, because the failure may come from either one.
            Utilities.close(stm);
            Utilities.close(prepStm);
            Utilities.sqlRollback(con);
            getSession().closeConnection();
            throw e;
        }

        // The seat rows were just recreated empty, so the cache is cleared to make
        // updateSpielerNamen write every name again.
        namenMap.clear();
        updateSpielerNamen();
    }

    /**
     * Brings the HandRecord and HandEvaluation rows in line with the section's deals. Boards that
     * are unchanged, or whose row is not yet processed, are skipped. Outdated rows are deleted,
     * and the rest are inserted with double-dummy tricks and point counts. Inserted or deleted
     * boards then trigger an update on the first table. The deals collection from the internal
     * section is changed in place, since matched deals are removed from it.
     */
    public void updateHandRecords() throws SQLException
    {
        assert (SwingUtilities.isEventDispatchThread());
        assert (Thread.holdsLock(getSession()));

        // A null deal collection means there is nothing to write, and no trigger is sent.
        Collection<Deal> deals = getPelmeTraScoreSection().getDeals();
        if (deals == null)
            return;

        externalScoreSection.logFiner("Write hand records for section " + section);

        Connection con = getSession().getConnection();
        PreparedStatement prepStm = null;
        try
        {
            prepStm = con.prepareStatement("select Board, Processed, NorthSpades, NorthHearts, " +
                    "NorthDiamonds, NorthClubs, EastSpades, EastHearts, " +
                    "EastDiamonds, EastClubs, SouthSpades, SouthHearts, " +
                    "SouthDiamonds, SouthClubs, WestSpades, WestHearts, " +
                    "WestDiamonds, WestClubs from HandRecord where Section = ?");
            prepStm.setInt(1, section);
            ResultSet rs = prepStm.executeQuery();

            List<Integer> handRecordsToDelete = new ArrayList<> ();

            // dedupe: remove unchanged hand records from deals
            while (rs.next())
            {
                int board = rs.getInt(1);
                boolean processed = rs.getBoolean(2);

                // Looks up the deal for this stored board by board number; it is null when the
                // section no longer has that board.
                Deal deal = deals.stream().filter(d -> d.getBoardNr() == board).findFirst().orElse(null);

                // A processed row with no matching deal is deleted. A processed row whose 16 suit
                // strings all match, ignoring case, is kept and its deal is skipped; otherwise it
                // is deleted and re-inserted. An unprocessed row is left as it is, and its deal is
                // not inserted.
                if (processed)
                {
                    if (deal == null)
                        handRecordsToDelete.add(board);
                    else
                    {
                        String[] suits = Bridgemate.encodeDeal(deal);
                        if (IntStream.range(0, 16).allMatch(index -> {
                            try
                            {
                                // Suit strings are compared against columns 3 to 18 in the query's
                                // order: North, East, South, West, each with spades, hearts,
                                // diamonds and clubs.
                                return suits[index].equalsIgnoreCase(rs.getString(index + 3));
                            }
                            catch (SQLException ex)
                            {
                                // A read error inside the lambda counts as a mismatch, so that
                                // board is replaced.
                                return false;
                            }
                        }))
                            deals.remove(deal); // hand already registered and unchanged
                        else
                            handRecordsToDelete.add(board); // record outdated
                    }
                }
                else if (deal != null)
                    deals.remove(deal); // record not yet processed
            }

            rs.close();
            prepStm.close();

            // Evaluation rows for outdated boards are deleted along with their hand records, so
            // new ones can be inserted.
            if (!handRecordsToDelete.isEmpty())
            {
                prepStm = con.prepareStatement("delete from HandRecord" +
                        " where Section = ? and Board = ?");
                prepStm.setInt(1, section);

                for (int boardNr : handRecordsToDelete)
                {
                    externalScoreSection.logFinest("Delete hand record " + boardNr + " for section " + section);

                    prepStm.setInt(2, boardNr);
                    prepStm.executeUpdate();
                }

                prepStm.close();

                prepStm = con.prepareStatement("delete from HandEvaluation" +
                    " where Section = ? and Board = ?");
                prepStm.setInt(1, section);

                for (int boardNr : handRecordsToDelete)
                {
                    prepStm.setInt(2, boardNr);
                    prepStm.executeUpdate();
                }

                prepStm.close();
            }

            // What is left in the collection is every deal that had no row, plus those whose row
            // was deleted above.
            if (!deals.isEmpty())
            {
                prepStm = con.prepareStatement("insert into HandRecord (Section, Board, " +
                        "Processed, NorthSpades, NorthHearts, " +
                        "NorthDiamonds, NorthClubs, EastSpades, EastHearts, " +
                        "EastDiamonds, EastClubs, SouthSpades, SouthHearts, " +
                        "SouthDiamonds, SouthClubs, WestSpades, WestHearts, " +
                        "WestDiamonds, WestClubs) values " +
                        "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
                        "?, ?, ?, ?, ?)");
                prepStm.setInt(1, section);
                for (Deal deal : deals)
                {
                    int boardNr = deal.getBoardNr();
                    externalScoreSection.logFinest("Insert hand record " + boardNr + " for section " + section);

                    prepStm.setInt(2, boardNr);
                    // Inserted rows are marked processed, so a later run compares their suits
                    // instead of skipping them as pending.
                    prepStm.setBoolean(3, true);
                    String[] params = Bridgemate.encodeDeal(deal);
                    for (int i = 0; i < 16; i++)
                        prepStm.setString(i + 4, params[i]);
                    prepStm.executeUpdate();
                }
                prepStm.close();

                // There are 26 parameters: section, board, 20 trick counts (four directions by
                // five strains) and four point counts.
                prepStm = con.prepareStatement("insert into HandEvaluation (Section, Board, " +
                        "NorthClubs, NorthDiamonds, NorthHearts, NorthSpades, NorthNotrump, " +
                        "EastClubs, EastDiamonds, EastHearts, EastSpades, EastNotrump, " +
                        "SouthClubs, SouthDiamonds, SouthHearts, SouthSpades, SouthNotrump, " +
                        "WestClubs, WestDiamonds, WestHearts, WestSpades, WestNotrump, " +
                        "NorthHcp, EastHcp, SouthHcp, WestHcp" +
                        ") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
                        "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
                for (Deal deal : deals)
                {
                    try
                    {
                        // Each board is evaluated separately. Any exception, including from the
                        // double-dummy analysis, skips only that board's evaluation row, while its
                        // hand record stays inserted.
                        DoubleDummy doubleDummy = deal.getDoubleDummy();
                        int i = 0;
                        prepStm.setInt(++i, section);
                        prepStm.setInt(++i, deal.getBoardNr());

                        // In distinct order
                        for (Direction direction : Direction.VALUES)
                            for (Denomination denomination : Denomination.VALUES)
                                prepStm.setInt(++i, doubleDummy.getTricks(direction, denomination));

                        // Point counts follow the same direction order as the trick columns.
                        for (Direction direction : Direction.VALUES)
                            prepStm.setInt(++i, getHcp(deal.getHand(direction)));

                        prepStm.executeUpdate();
                    }
                    catch (Exception ex)
                    {
                        // Evaluation failing is not a dealbreaker
                    }
                }
                prepStm.close();
            }
            // Deletes and inserts are committed before the trigger, so the trigger never refers to
            // uncommitted hand data.
            con.commit();

            if (!deals.isEmpty() || !handRecordsToDelete.isEmpty())
            {
                // The log names this the 'deal updated' trigger. It is sent only when something
                // was inserted or deleted. It writes UpdateFromRound = 996 to the first table of
                // the section only.
                {
                    // notify about updated data
                    List<Integer> tables = getLoadedTables();
                    // Runs only when there are loaded tables; the trigger goes to the
                    // lowest-numbered table, because the list is sorted.
                    if (!tables.isEmpty())
                    {
                        externalScoreSection.logFiner("Send 'deal updated' trigger for section " + section);
                        try
                        {
                            prepStm = con.prepareStatement("update Tables set UpdateFromRound = 996 where Section = ? and \"Table\" = ?");
                            prepStm.setInt(1, section);
                            prepStm.setInt(2, tables.get(0));
                            prepStm.executeUpdate();
                        }
                        catch (Exception ex)
                        {
                            // not sufficient to be a derailler
                        }
                        // A failure in the trigger update is swallowed, but the statement is still
                        // closed and the connection is committed.
                        prepStm.close();
                        con.commit();
                    }
                }
            }
        }
        catch (SQLException e)
        {
            Utilities.close(prepStm);
            Utilities.sqlRollback(con);
            getSession().closeConnection();
            throw e;
        }
    }

    /**
     * Sums a value per card from the rank's enum ordinal. Ordinals up to 8 count 0, and higher
     * ones count ordinal minus 8, so ordinal 9 counts 1 and ordinal 12 counts 4.
     */
    private int getHcp(CardSet hand)
    {
        return hand.stream().map(Card::getRank).mapToInt(Enum::ordinal).filter(i -> i > 8).map(i -> i - 8).sum();
    }

    /**
     * Fixed at true for this section type.
     */
    public boolean getEnterMemberNumbers()
    {
        return true;
    }

    /**
     * Writes names and player numbers into PlayerNumbers for the players seated in the starting
     * round. North and South come from the NS pair, and East and West from the EW pair. All rows
     * are updated in one transaction, and a failure rolls back and closes the connection.
     */
    public void updateSpielerNamen() throws SQLException
    {
        assert (SwingUtilities.isEventDispatchThread());
        assert (Thread.holdsLock(getSession()));

        ExternScoreData data = externalScoreSection.getData();
        if (data == null)
            return;

        Connection con = getSession().getConnection();
        // A seat row is overwritten only when it has no number yet, was already processed, or
        // still has an unread update. Otherwise the statement matches nothing, and the caller logs
        // it as pending.
        PreparedStatement prepStm = con.prepareStatement("update PlayerNumbers set \"Name\" = ?, " +
                "\"Number\" = ?, Updated = true, Processed = false where Section = ? and \"Table\" = ? and " +
                "Direction = ? and (Number is null or Processed = true or Updated = true)");

        try
        {
            for (int t : data.getTische())
            {
                // Tables with no data for the starting round get no names.
                TableRoundData tdr = data.getTableRoundData(t, externalScoreSection.getStartrunde());
                if (tdr == null)
                    continue;

                int paarNS = tdr.getNSPair();
                if (paarNS > 0)
                {
                    // Pair number 0 or below means no NS pair, and a null pair result also skips
                    // both seats.
                    Paar p = getPelmeTraScoreSection().getPaar(paarNS, t, externalScoreSection.getStartrunde(), true);
                    if (p != null)
                    {
                        updateSpielerName(prepStm, p.getSpieler1(), t, "N");
                        updateSpielerName(prepStm, p.getSpieler2(), t, "S");
                    }
                }

                int paarEW = tdr.getEWPair();
                if (paarEW > 0)
                {
                    // The last argument is false here, in contrast to the NS lookup.
                    Paar p = getPelmeTraScoreSection().getPaar(paarEW, t, externalScoreSection.getStartrunde(), false);
                    if (p != null)
                    {
                        updateSpielerName(prepStm, p.getSpieler1(), t, "E");
                        updateSpielerName(prepStm, p.getSpieler2(), t, "W");
                    }
                }
            }
            prepStm.close();
            con.commit();
        }
        catch (SQLException e)
        {
            Utilities.close(prepStm);
            Utilities.sqlRollback(con);
            getSession().closeConnection();
            throw e;
        }
    }

    /**
     * Writes one seat's name and number unless the cache already holds the same name for that
     * table and direction. A null player leaves the seat untouched.
     */
    private void updateSpielerName(PreparedStatement prepStm, Spieler spieler, int table, String direction) throws SQLException
    {
        if (spieler == null)
            return;

        String name = getSession().getExternalName(spieler);
        // The put stores the new name and returns the old one, so the write is skipped when they
        // are equal. For example, a repeated call with an unchanged name, or with null twice,
        // returns early.
        if (Objects.equals(name, namenMap.put(new Pair<> (Integer.valueOf(table), direction), name)))
            return;

        // The number is fetched only when a write is actually attempted.
        int nummer = getSession().getPlayerId(spieler);

        prepStm.setString(1, name);
        prepStm.setInt(2, nummer);
        prepStm.setInt(3, section);
        prepStm.setInt(4, table);
        prepStm.setString(5, direction);

        externalScoreSection.logFinest(String.format("Update player name Section=%d Table=%d Direction=%s Name=%s",
                section, table, direction, name));

        // The update count tells whether the seat row matched the statement's condition.
        if (prepStm.executeUpdate() > 0)
            externalScoreSection.logFine(String.format("Update player name Section=%d Table=%d Direction=%s Name=%s Number=%d",
                    section, table, direction, name, nummer));
        else
            externalScoreSection.logFinest(String.format("No Update (pending read) for player name Section=%d Table=%d Direction=%s Name=%s Number=%d",
                    section, table, direction, name, nummer));
    }

    /**
     * Drops one seat's cached name, so the next name update writes it even if it is unchanged. The
     * key uses the direction's abbreviation, so it matches only entries stored under that same
     * letter.
     */
    void resetNameCache(int table, Direction dir)
    {
        namenMap.remove(new Pair<>(table, dir.getAbbrevation(PBN.PBN_LOCALE)));
    }

    private PelmeTraScoreSection getPelmeTraScoreSection()
    {
        return externalScoreSection.getPelmeTraScoreSection();
    }
}
