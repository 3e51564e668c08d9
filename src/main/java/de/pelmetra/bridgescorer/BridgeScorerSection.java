/*
 * Writes one section's movement (tables, rounds, pairs, boards and player slots) from the
 * in-memory score data into the database tables Section, Tables, RoundData and PlayerNumbers, and
 * reads tables and rounds back to rebuild that data. Loading first clears the section's
 * ReceivedData and then runs the same write path as an update. Each write runs inside one
 * transaction. On an SQLException it rolls back, closes the session connection and rethrows, and
 * the public entry points wrap that as an ExternalScoreException. Most methods assert that they
 * run on the Swing event thread, and all but the entry points also assert that they hold the
 * session's lock. A per-table, per-direction cache of written player names keeps name updates from
 * repeating unchanged writes.
 */
package de.pelmetra.bridgescorer;

import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.pbn.PBN;
import de.pelmetra.external.score.ExternScoreData;
import de.pelmetra.external.score.ExternalScoreException;
import de.pelmetra.external.score.ExternalScoreSection;
import de.pelmetra.external.score.PelmeTraScoreSection;
import de.pelmetra.external.score.TableRoundData;
import de.pelmetra.i18n.Messages;
import de.pelmetra.preferences.BridgeScorerPreferences;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.SwingUtilities;

/**
 * Each instance serves one section, identified by its numeric ID. The only mutable state is the
 * player name cache, which the movement write and the name updates share.
 */
public class BridgeScorerSection {

    private final ExternalScoreSection externalScoreSection;
    private final int section;
    /**
     * True only when the preference asks for player IDs and the section allows player numbers to
     * be entered. It controls whether players are cleared for tables that are being reset.
     */
    private final boolean enterMemberNumbers;
    /**
     * Maps a (table, direction letter) key to the last name this instance wrote for that slot. It
     * is cleared after each full movement write, and single entries are dropped through
     * resetNameCache.
     */
    private final Map<Pair<Integer, String>, String> namenMap = new HashMap<>();

    public BridgeScorerSection(final BridgeScorerSession session,
            final ExternalScoreSection externalScoreSection,
            final PelmeTraScoreSection r7Section, final char letter) {
        this.externalScoreSection = externalScoreSection;
        // The section ID comes from the letter's position in the alphabet, so 'A' becomes 1 and
        // 'C' becomes 3.
        this.section = letter - 'A' + 1;
        this.enterMemberNumbers = BridgeScorerPreferences
            .getAskPlayerID() && r7Section.isEingabeSpielernummernFreischaltbar();
    }

    public int getSection() {
        return section;
    }

    /**
     * The cast expects the external section's session to be a BridgeScorerSession.
     */
    public BridgeScorerSession getSession() {
        return (BridgeScorerSession) externalScoreSection.getSession();
    }

    /**
     * Does not take the session lock itself, but executeSqlUpdate asserts that it is held, so
     * callers must hold it. The ReceivedData delete is committed on its own before the movement is
     * written.
     */
    public void performLoadMovement() throws ExternalScoreException {
        assert SwingUtilities.isEventDispatchThread();

        try {
            final Connection con = getSession().getConnection();
            Statement stm = con.createStatement();
            try {
                externalScoreSection.logFiner("Delete ReceivedData for section " + section); //$NON-NLS-1$
                // Removes every result row already received for this section, so that a freshly
                // loaded movement starts without old scores.
                stm.executeUpdate("delete from ReceivedData where Section = " + Integer.toString(section)); //$NON-NLS-1$
                stm.close();
                con.commit();
            } catch (final SQLException e) {
                // Closes the statement, rolls back and drops the connection before the outer catch
                // wraps the error.
                Utilities.close(stm);
                Utilities.sqlRollback(con);
                getSession().closeConnection();
                throw e;
            }

            // A null round array makes every table's UpdateFromRound equal to 1.
            executeSqlUpdate(null);
        } catch (final SQLException e) {
            throw new ExternalScoreException(Messages.DB_ERROR(), e);
        }
    }

    /**
     * The array is indexed like the score data's table list, and executeSqlUpdate may change its
     * negative entries to 1 in place.
     */
    public void performUpdateMovement(final int[] updateFromRounds)
            throws ExternalScoreException {
        try {
            executeSqlUpdate(updateFromRounds);
        } catch (final SQLException e) {
            throw new ExternalScoreException(Messages.DB_ERROR(), e);
        }
    }

    /**
     * Rebuilds the score data from the database: the sorted table list from Tables and the
     * table-by-round grid from RoundData.
     */
    public ExternScoreData recoverExternScoreData() throws ExternalScoreException {
        try {
            final List<Integer> currentTables = getLoadedTables();
            final TableRoundData[][] tableRoundData = getLoadedMovement();
            return new ExternScoreData(currentTables, tableRoundData);
        } catch (final SQLException e) {
            throw new ExternalScoreException(Messages.DB_ERROR(), e);
        }
    }

    /**
     * Builds a grid indexed as [position of table among sorted distinct RoundData tables][round -
     * 1]. For example, rows for tables 3 and 5 over rounds 1 and 2, where table 5 has no round 2,
     * give a 2x2 grid whose cell [1][1] becomes BYE.
     */
    private TableRoundData[][] getLoadedMovement() throws SQLException {
        assert SwingUtilities.isEventDispatchThread();
        assert Thread.holdsLock(getSession());

        final Connection con = getSession().getConnection();
        Statement stm = con.createStatement();
        try {
            final List<Triple<Integer, Integer, TableRoundData>> trdList = new ArrayList<>();
            final Set<Integer> tSet = new HashSet<>();
            int maxRunde = 0;
            externalScoreSection.logFiner("Read loaded movement for section " + section); //$NON-NLS-1$
            final ResultSet rs = stm
                .executeQuery("select \"Table\", Round, NSPair, EWPair, South, West, LowBoard, HighBoard, CustomBoards from RoundData where Section = " //$NON-NLS-1$
                        + Integer.toString(section));
            while (rs.next()) {
                final int table = rs.getInt(1);
                final int round = rs.getInt(2);
                final int nsPair = rs.getInt(3);
                final int ewPair = rs.getInt(4);
                final int south = rs.getInt(5);
                final int west = rs.getInt(6);
                final int lowBoard = rs.getInt(7);
                final int highBoard = rs.getInt(8);
                final String customBoards = rs.getString(9);
                externalScoreSection.logFinest(String
                    .format("Table=%d, Round=%d, NSPair=%d, EWPair=%d, South=%d, West=%d, LowBoard=%d, HighBoard=%d, CustomBoards=%s", //$NON-NLS-1$
                            table, round, nsPair, ewPair, south, west, lowBoard,
                            highBoard, customBoards));
                // The highest round seen sets the number of grid columns.
                maxRunde = Math.max(maxRunde, round);
                final List<Integer> boards = new ArrayList<>();
                // A CustomBoards list takes precedence and is sorted, so "3, 1,2" becomes [1,2,3].
                // Otherwise LowBoard..HighBoard is expanded inclusively, so 5..8 gives 5,6,7,8.
                // LowBoard 0, as written for byes and placeholders, gives an empty board list.
                if (!Utilities.isEmptyString(customBoards)) {
                    for (final String part : customBoards.split(",")) { //$NON-NLS-1$
                        boards.add(Integer.parseInt(part.trim()));
                    }
                    Collections.sort(boards);
                } else if (lowBoard > 0) {
                    for (int nr = lowBoard; nr <= highBoard; nr++) {
                        boards.add(nr);
                    }
                }
                final TableRoundData trd = new TableRoundData(nsPair, ewPair,
                        south, west, boards);
                trdList.add(new Triple<>(table, round, trd));
                tSet.add(table);
            }
            rs.close();

            final List<Integer> tables = new ArrayList<>(tSet);
            Collections.sort(tables);
            final TableRoundData[][] tableRoundData = new TableRoundData[tables
                .size()][maxRunde];
            for (final Triple<Integer, Integer, TableRoundData> t : trdList) {
                // The index is always found, because tables was built from the same rows.
                final int index = tables.indexOf(t.first());
                if (index >= 0) {
                    tableRoundData[index][t.second() - 1] = t.third();
                }
            }
            // Cells with no RoundData row are filled with BYE, so the grid holds no nulls.
            for (int t = 0; t < tables.size(); t++) {
                for (int r = 0; r < maxRunde; r++) {
                    if (tableRoundData[t][r] == null) {
                        tableRoundData[t][r] = TableRoundData.BYE;
                    }
                }
            }
            return tableRoundData;
        } catch (final SQLException e) {
            getSession().closeConnection();
            throw e;
        } finally {
            Utilities.close(stm);
        }
    }

    /**
     * Returns the table numbers stored in Tables for this section, sorted ascending, and an empty
     * list if there are none.
     */
    public List<Integer> getLoadedTables() throws SQLException {
        assert SwingUtilities.isEventDispatchThread();
        assert Thread.holdsLock(getSession());

        final Connection con = getSession().getConnection();
        Statement stm = con.createStatement();
        try {
            final List<Integer> currentTables = new ArrayList<>();
            externalScoreSection.logFiner("Read loaded tables for section " + section); //$NON-NLS-1$
            final ResultSet rs = stm.executeQuery(
                "select \"Table\" from Tables where Section = " //$NON-NLS-1$
                        + Integer.toString(section));
            while (rs.next()) {
                currentTables.add(rs.getInt(1));
            }
            rs.close();
            Collections.sort(currentTables);
            externalScoreSection.logFinest("Tables=" //$NON-NLS-1$
                    + Utilities.concatWithDelimiter(currentTables, ", ")); //$NON-NLS-1$
            return currentTables;
        } catch (final SQLException e) {
            getSession().closeConnection();
            throw e;
        } finally {
            Utilities.close(stm);
        }
    }

    /**
     * Rewrites the section in one transaction, in this order: clear players of reset tables,
     * delete RoundData, delete PlayerNumbers, update or insert Section, insert RoundData, delete
     * dropped Tables, insert new Tables, update existing Tables, and create blank PlayerNumbers.
     * It then commits and refreshes player names in a second transaction.
     */
    public void executeSqlUpdate(final int[] updateFromRound) throws SQLException {
        assert SwingUtilities.isEventDispatchThread();
        assert Thread.holdsLock(getSession());

        final ExternScoreData data = externalScoreSection.getData();
        // With no score data nothing is written, not even player names.
        if (data == null) {
            return;
        }

        final List<Integer> tables = data.getTische();
        final List<Integer> currentTables = getLoadedTables();

        final Set<Integer> tablesToReset = new LinkedHashSet<>();
        // A negative entry marks a table to restart. It is set to 1 in the caller's array, and the
        // table is queued for a player reset only if it is already loaded. For example, tables
        // [1,2,3] with {2,-1,4} become {2,1,4}, and table 2 is reset if Tables holds it.
        if (updateFromRound != null) {
            for (int t = 0; t < updateFromRound.length; t++) {
                if (updateFromRound[t] < 0) {
                    updateFromRound[t] = 1;
                    final int tisch = tables.get(t);
                    if (currentTables.contains(tisch)) {
                        tablesToReset.add(tisch);
                  }
                }
            }
        }

        /*
         * Die folgenden drei Mengen legen fest, was mit den Tischen geschieht:
         *
         * 1) tablesToInsert: Tische, die noch nicht in Tables gespeichert sind. Diese werden
         * eingefügt.
         *
         * 2) tablesToUpdate: Tische, die bereits in Tables enthalten sind. Diese werden
         * aktualisiert, dabei wird ComputerID auf diesen Rechner gesetzt.
         *
         * 3) tablesToRemove: Tische, die in Tables enthalten sind, aber nicht mehr zur Bewegung
         * gehören. Diese werden aus Tables entfernt.
         */
        final Set<Integer> tablesToInsert = new LinkedHashSet<>();
        final Set<Integer> tablesToUpdate = new LinkedHashSet<>();
        // Starts from the loaded tables and takes out each movement table, so the tables left over
        // are the ones to remove. For example, loaded [1,2,3,4] and movement [2,3,5] give update
        // {2,3}, insert {5} and remove {1,4}.
        final Set<Integer> tablesToRemove = new LinkedHashSet<>(currentTables);
        for (final Integer t : tables) {
            if (tablesToRemove.remove(t)) {
                tablesToUpdate.add(t);
            } else {
                tablesToInsert.add(t);
            }
        }

        externalScoreSection.logFiner("Tables to insert: " //$NON-NLS-1$
                + Utilities.concatWithDelimiter(tablesToInsert, ", ") //$NON-NLS-1$
                + "\nTables to update: " //$NON-NLS-1$
                + Utilities.concatWithDelimiter(tablesToUpdate, ", ") //$NON-NLS-1$
                + "\nTables to remove: " //$NON-NLS-1$
                + Utilities.concatWithDelimiter(tablesToRemove, ", ")); //$NON-NLS-1$

        // This holds only if the movement's table list has no duplicates.
        assert tablesToInsert.size() + tablesToUpdate.size() == tables.size();

        final Connection con = getSession().getConnection();
        Statement stm = null;
        PreparedStatement prepStm = null;
        try {
            // Spielernummern zurücksetzen
            if (enterMemberNumbers) {
                // For each reset table, the four players of the pairs seated there in the start
                // round are set to null, and only when member numbers are entered.
                for (final int tisch : tablesToReset) {
                    final TableRoundData tdr = data.getTableRoundData(tisch, externalScoreSection
                        .getStartrunde());
                    if (tdr != null) {
                        final int ns = tdr.getNSPair();
                        final int ew = tdr.getEWPair();
                        getPelmeTraScoreSection().setSpieler(ns, tisch, Direction.NORTH, null);
                        getPelmeTraScoreSection().setSpieler(ns, tisch, Direction.SOUTH, null);
                        getPelmeTraScoreSection().setSpieler(ew, tisch, Direction.EAST, null);
                        getPelmeTraScoreSection().setSpieler(ew, tisch, Direction.WEST, null);
                    }
                }
            }

            externalScoreSection.logFiner("Delete RoundData for section " + section //$NON-NLS-1$
                    + " and tables: " //$NON-NLS-1$
                    + Utilities.concatWithDelimiter(tables, ", ")); //$NON-NLS-1$
            // RoundData is deleted for tables in the current movement and for removed tables, and
            // rewritten only for tables in the current movement.
            prepStm = con.prepareStatement(
                "delete from RoundData where Section = ? and \"Table\" = ?"); //$NON-NLS-1$
            // RoundData is cleared for current tables, which are rewritten below, and for removed
            // tables, which are not.
            for (final int t : tables) {
                prepStm.setInt(1, section);
                prepStm.setInt(2, t);
                prepStm.executeUpdate();
            }
            for (final int t : tablesToRemove) {
                prepStm.setInt(1, section);
                prepStm.setInt(2, t);
                prepStm.executeUpdate();
            }
            prepStm.close();

            stm = con.createStatement();
            externalScoreSection.logFiner("Delete PlayerNumbers for section " + section); //$NON-NLS-1$
            // All player slots of the section are deleted here and created again empty at the end,
            // which is why the name cache is cleared after the commit.
            stm.executeUpdate(
                "delete from PlayerNumbers where Section = " + Integer.toString(section)); //$NON-NLS-1$

            externalScoreSection.logFiner("Update/Insert section " + section); //$NON-NLS-1$
            // An update count below 1 means there is no Section row yet, so one is inserted.
            // Tables stores the movement's table count, and MissingPair is always 0.
            if (stm.executeUpdate("update Section set Letter = '" //$NON-NLS-1$
                    + externalScoreSection.getLetter() + "', Tables = " //$NON-NLS-1$
                    + tables.size() + ", MissingPair = 0 where ID = " //$NON-NLS-1$
                    + Integer.toString(section)) < 1) {
                stm.executeUpdate(
                        "insert into Section (ID, Letter, Tables, MissingPair) values (" //$NON-NLS-1$
                                + Integer.toString(section) + ", '" //$NON-NLS-1$
                                + externalScoreSection.getLetter() + "', " //$NON-NLS-1$
                                + tables.size() + ", 0)"); //$NON-NLS-1$
            }
            stm.close();

            externalScoreSection.logFiner("Insert RoundData for section " + section); //$NON-NLS-1$
            final String rowLogFormat = "Table=%d, Round=%d, NS=%d, EW=%d, South=%d, West=%d, LowBoard=%d, HighBoard=%d, CustomBoards=%s"; //$NON-NLS-1$
            prepStm = con.prepareStatement(
                "insert into RoundData (Section, \"Table\", Round, NSPair, EWPair, South, West, LowBoard, HighBoard, CustomBoards) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"); //$NON-NLS-1$
            for (int t = 0; t < tables.size(); t++) {
                final int tisch = tables.get(t);

                // Rounds before the start round get placeholder rows of zeros. With start round 3,
                // rounds 1 and 2 get such rows.
                for (int r = 1; r < data.getStartrunde(); r++) {
                    prepStm.setInt(1, section);
                    prepStm.setInt(2, tisch);
                    prepStm.setInt(3, r);
                    prepStm.setInt(4, 0);
                    prepStm.setInt(5, 0);
                    prepStm.setInt(6, 0);
                    prepStm.setInt(7, 0);
                    prepStm.setInt(8, 0);
                    prepStm.setInt(9, 0);
                    prepStm.setString(10, null);
                    externalScoreSection
                        .logFinest(String
                            .format(rowLogFormat, tisch, r, 0, 0, 0, 0, 0, 0, null));
                    prepStm.executeUpdate();
                }

                for (int r = data.getStartrunde(); r <= data.getSchlussrunde(); r++) {
                    final TableRoundData record = data.getTableRoundData(tisch, r);
                    final int nsPair = record.getNSPair();
                    final int ewPair = record.getEWPair();
                    final int south = record.getSouthPlayer();
                    final int west = record.getWestPlayer();
                    int highBoard;
                    int lowBoard;
                    final String customBoards;
                    // A bye is written with zero boards. Otherwise a contiguous run is stored as a
                    // range: [4,5,6] has count 3 and 6 == 4+3-1, giving low 4 and high 6. A gap
                    // such as [4,6,7] gives 7 != 6, so it is stored as CustomBoards "4,6,7" with
                    // low and high set to 0. This reads the first and last entries as the lowest
                    // and highest boards.
                    if (record.isBye()) {
                        highBoard = 0;
                        lowBoard = 0;
                        customBoards = null;
                    } else {
                        final List<Integer> boards = record.getBoards();
                        final int count = boards.size();
                        lowBoard = boards.get(0);
                        highBoard = boards.get(count - 1);
                        if (highBoard == lowBoard + count - 1) {
                            customBoards = null;
                        } else {
                            highBoard = 0;
                            lowBoard = 0;
                            customBoards = Utilities.concatWithDelimiter(boards, ","); //$NON-NLS-1$
                        }
                    }
                    prepStm.setInt(1, section);
                    prepStm.setInt(2, tisch);
                    prepStm.setInt(3, r);
                    prepStm.setInt(4, nsPair);
                    prepStm.setInt(5, ewPair);
                    prepStm.setInt(6, south);
                    prepStm.setInt(7, west);
                    prepStm.setInt(8, lowBoard);
                    prepStm.setInt(9, highBoard);
                    prepStm.setString(10, customBoards);
                    externalScoreSection
                        .logFinest(String
                            .format(rowLogFormat, tisch, r, nsPair, ewPair, south, west,
                                    lowBoard, highBoard, customBoards));
                    prepStm.executeUpdate();
                }

                // When the table's update round lies past the final round, one empty row is added
                // for the round that follows. The assertion expects exactly one round more. For
                // example, final round 5 with update round 6 adds an all-zero row for round 6.
                if (updateFromRound != null
                        && data.getSchlussrunde() < updateFromRound[t]) {
                    // Leere Zeile für die Runde nach der Schlussrunde
                    assert data.getSchlussrunde() + 1 == updateFromRound[t];
                    final int round = data.getSchlussrunde() + 1;
                    prepStm.setInt(1, section);
                    prepStm.setInt(2, tisch);
                    prepStm.setInt(3, round);
                    prepStm.setInt(4, 0);
                    prepStm.setInt(5, 0);
                    prepStm.setInt(6, 0);
                    prepStm.setInt(7, 0);
                    prepStm.setInt(8, 0);
                    prepStm.setInt(9, 0);
                    prepStm.setString(10, null);
                    externalScoreSection
                        .logFinest(String
                            .format(rowLogFormat, tisch, round, 0, 0, 0, 0, 0, 0, null));
                    prepStm.executeUpdate();
                }
            }
            prepStm.close();

            externalScoreSection.logFiner("Remove Tables for Section " + section); //$NON-NLS-1$
            // Only tables that are no longer in the movement are deleted from Tables.
            prepStm = con.prepareStatement(
                "delete from Tables where Section = ? and \"Table\" = ?"); //$NON-NLS-1$
            for (final int table : tablesToRemove) {
                prepStm.setInt(1, section);
                prepStm.setInt(2, table);
                prepStm.executeUpdate();
            }
            prepStm.close();

            externalScoreSection.logFiner("Insert Tables for Section " + section); //$NON-NLS-1$
            prepStm = con.prepareStatement(
                "insert into Tables (Section, \"Table\", ComputerID, UpdateFromRound) values(?, ?, ?, ?)"); //$NON-NLS-1$
            // The position t in the table list is also the index into updateFromRound, so both
            // must stay aligned. New rows take this client's ID and an update round of 1 when no
            // array was given.
            for (int t = 0; t < tables.size(); t++) {
                final int table = tables.get(t);
                if (tablesToInsert.contains(table)) {
                    prepStm.setInt(1, section);
                    prepStm.setInt(2, table);
                    prepStm.setInt(3, getSession().getClientId());
                    final int updRound = updateFromRound != null ? updateFromRound[t] : 1;
                    prepStm.setInt(4, updRound);
                    externalScoreSection.logFine(String
                        .format("Section=%s Table=%d UpdateFromRound=%d", //$NON-NLS-1$
                                Character.valueOf(externalScoreSection.getLetter()),
                                Integer.valueOf(table), Integer.valueOf(updRound)));
                    prepStm.executeUpdate();
                }
            }
            prepStm.close();

            externalScoreSection.logFiner("Update Tables for Section " + section); //$NON-NLS-1$
            prepStm = con.prepareStatement(
                "update Tables set ComputerID = ?, UpdateFromRound = ? where Section = ? and \"Table\" = ?"); //$NON-NLS-1$
            // Existing Tables rows are taken over by this client, and their UpdateFromRound is
            // overwritten.
            for (int t = 0; t < tables.size(); t++) {
                final int table = tables.get(t);
                if (tablesToUpdate.contains(table)) {
                    prepStm.setInt(1, getSession().getClientId());
                    final int updRound = updateFromRound != null ? updateFromRound[t] : 1;
                    prepStm.setInt(2, updRound);
                    prepStm.setInt(3, section);
                    prepStm.setInt(4, table);
                    externalScoreSection.logFine(String
                        .format("Section=%s Table=%d UpdateFromRound=%d", //$NON-NLS-1$
                                Character.valueOf(externalScoreSection.getLetter()),
                                Integer.valueOf(table), Integer.valueOf(updRound)));
                    prepStm.executeUpdate();
                }
            }
            prepStm.close();

            // Creates four rows per table, one for each of N, S, E and W, and leaves name and
            // number unset for updateSpielerNamen to fill.
            prepStm = con.prepareStatement(
                    "insert into PlayerNumbers (Section, \"Table\", Direction) values (" //$NON-NLS-1$
                            + Integer.toString(section) + ", ?, ?)"); //$NON-NLS-1$
            for (final int t : tables) {
                for (final String direction : new String[]{ "N", "S", "E", "W" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                    prepStm.setInt(1, t);
                    prepStm.setString(2, direction);
                    prepStm.executeUpdate();
                }
            }
            prepStm.close();

            // A single commit covers every step above. Any SQL failure rolls all of it back, so
            // the section is not left half written.
            con.commit();
        } catch (final SQLException e) {
            Utilities.close(stm);
            Utilities.close(prepStm);
            Utilities.sqlRollback(con);
            getSession().closeConnection();
            throw e;
        }

        // The cache must be emptied because the PlayerNumbers rows were just recreated blank, so
        // every name has to be written again.
        namenMap.clear();
        updateSpielerNamen();
    }

    public boolean getEnterMemberNumbers() {
        return enterMemberNumbers;
    }



    /**
     * For each table, takes the pairs seated in the start round and writes the NS pair's two
     * players to N and S and the EW pair's players to E and W. Pair numbers of 0 or less are
     * skipped. All writes are committed once.
     */
    public void updateSpielerNamen() throws SQLException {
        assert SwingUtilities.isEventDispatchThread();
        assert Thread.holdsLock(getSession());

        final ExternScoreData data = externalScoreSection.getData();
        if (data == null) {
            return;
        }

        final Connection con = getSession().getConnection();
        // A row is overwritten only if it has no number yet, has already been processed, or is
        // still flagged Updated. Each write sets Updated to true and Processed to false.
        final PreparedStatement prepStm = con.prepareStatement(
            "update PlayerNumbers set \"Name\" = ?" //$NON-NLS-1$
            		+ ", \"Number\" = ?" //$NON-NLS-1$
                    + ", Updated = true" //$NON-NLS-1$
                    + ", Processed = false" //$NON-NLS-1$
                    + " where Section = ?" //$NON-NLS-1$
                    + " and \"Table\" = ?" //$NON-NLS-1$
                    + " and Direction = ?" //$NON-NLS-1$
                    + " and (Number is null" //$NON-NLS-1$
                    + " or Processed = true" //$NON-NLS-1$
                    + " or Updated = true)"); //$NON-NLS-1$
        try {
            for (final int t : data.getTische()) {
                final TableRoundData tdr = data.getTableRoundData(t, externalScoreSection.getStartrunde());
                if (tdr != null) {

                    // NS
                    final int paarNS = tdr.getNSPair();
                    if (paarNS > 0) {
                        // The final argument is true for the NS pair here and false for the EW
                        // pair below.
                        final Paar p = getPelmeTraScoreSection().getPaar(paarNS, t, externalScoreSection.getStartrunde(), true);
                        if (p != null) {
                            updateSpielerName(prepStm, p.getSpieler1(), t, "N"); //$NON-NLS-1$
                            updateSpielerName(prepStm, p.getSpieler2(), t, "S"); //$NON-NLS-1$
                        }
                    }

                    // OW
                    final int paarEW = tdr.getEWPair();
                    if (paarEW > 0) {
                        Paar p = getPelmeTraScoreSection().getPaar(paarEW, t, externalScoreSection.getStartrunde(), false);
                        if (p != null) {
                            updateSpielerName(prepStm, p.getSpieler1(), t, "E"); //$NON-NLS-1$
                            updateSpielerName(prepStm, p.getSpieler2(), t, "W"); //$NON-NLS-1$
                        }
                    }
                }
            }
            prepStm.close();
            con.commit();
        } catch (final SQLException e) {
            Utilities.close(prepStm);
            Utilities.sqlRollback(con);
            getSession().closeConnection();

            throw e;
        }
    }

    /*
     * Der Spielername wird nur geschrieben, wenn er sich gegenüber dem zwischengespeicherten Namen
     * für Tisch und Richtung geändert hat.
     */
    private void updateSpielerName(final PreparedStatement prepStm,
            final Spieler spieler, final int table, final String direction)
            throws SQLException {
        // A null player writes nothing and leaves the cache unchanged.
        if (spieler != null) {
            final String name = getSession().getExternalName(spieler);
            // The cache takes the new name before the update runs, even if the update later
            // changes no row.
            if (!Objects.equals(name,
                    namenMap.put(new Pair<>(table, direction), name))) {
                final int nummer = getSession().getPlayerId(spieler);
                prepStm.setString(1, name);
                prepStm.setInt(2, nummer);
                prepStm.setInt(3, section);
                prepStm.setInt(4, table);
                prepStm.setString(5, direction);
                externalScoreSection.logFinest(String
                    .format("Update player name Section=%d Table=%d Direction=%s Name=%s", //$NON-NLS-1$
                            Integer.valueOf(section), Integer.valueOf(table),
                            direction, name));
                // Zero updated rows means the WHERE clause excluded the slot, which the log calls
                // a pending read.
                if (prepStm.executeUpdate() > 0) {
                    externalScoreSection.logFine(String
                        .format("Update player name Section=%d Table=%d Direction=%s Name=%s Number=%d", //$NON-NLS-1$
                                Integer.valueOf(section), Integer.valueOf(table),
                                direction, name, Integer.valueOf(nummer)));
                } else {
                    externalScoreSection.logFinest(String
                        .format("No Update (pending read) for player name Section=%d Table=%d Direction=%s Name=%s Number=%d", //$NON-NLS-1$
                                Integer.valueOf(section), Integer.valueOf(table),
                                direction, name, Integer.valueOf(nummer)));
                }
            }
        }
    }

    /**
     * Drops one cached slot so that the next name update rewrites it. The direction abbreviation
     * must match the "N", "S", "E" and "W" keys used in updateSpielerName for the entry to be
     * found.
     */
    void resetNameCache(final int table, final Direction dir) {
        namenMap.remove(new Pair<>(table, dir.getAbbrevation(PBN.PBN_LOCALE)));
    }

    private PelmeTraScoreSection getPelmeTraScoreSection() {
        return externalScoreSection.getPelmeTraScoreSection();
    }

    /**
     * Adds no members to the base recovery info.
     */
    public static class BridgeScorerSectionRecoveryInfo
            extends ExternalScoreSection.ExternalScoreSectionRecoveryInfo {}
}
