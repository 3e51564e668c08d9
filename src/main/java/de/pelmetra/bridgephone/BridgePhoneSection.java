/*
 * Keeps one lettered section of an external score session in step with the SQL tables that Bridge
 * Phone reads: ReceivedData, HandRecord, Section, RoundData, Tables and PlayerNumbers. It can also
 * rebuild movement data from those tables for recovery. Loading a movement clears received
 * results, then writes hand records, then the per-table round schedule and table registrations,
 * then player names. Updating a movement does the same but skips the clearing step. The database
 * methods assert that they run on the Swing event thread, and most also assert that the caller
 * holds the session's monitor. On SQL failure they roll back where they wrote, close the session's
 * connection and rethrow.
 */
package de.pelmetra.bridgephone;

import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Direction;
import de.pelmetra.external.score.ExternScoreData;
import de.pelmetra.external.score.ExternalScoreException;
import de.pelmetra.external.score.ExternalScoreSection;
import de.pelmetra.external.score.PelmeTraScoreSection;
import de.pelmetra.external.score.TableRoundData;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.i18n.Messages;
import de.pelmetra.i18n.Movements;
import de.pelmetra.turnier.Paar;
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
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;

/**
 * Section für Bridge Phone.
 * 
 */
public class BridgePhoneSection {

  /**
   * Adds no members to the inherited recovery info; it only gives Bridge Phone sections a type of
   * their own.
   */
  public static class BridgePhoneSectionRecoveryInfo extends ExternalScoreSection.ExternalScoreSectionRecoveryInfo {
  }

  private final ExternalScoreSection externalScoreSection;

  /**
   * One-based section number taken from the section letter, used as the Section (or ID) key in
   * every SQL statement of this class.
   */
  private final int section;

  /**
   * Konstruktor.
   * 
   * @param session
   * @param externalScoreSection
   * @param r7Section
   * @param letter
   */
  public BridgePhoneSection(BridgePhoneSession session, ExternalScoreSection externalScoreSection,
      PelmeTraScoreSection r7Section, char letter) {
    this.externalScoreSection = externalScoreSection;
    // Maps the letter to its position in the alphabet, so 'A' becomes 1 and 'C' becomes 3.
    this.section = letter - 'A' + 1;
  }

  /**
   * Liefert die section (ID in SQL-Tabellen).
   * 
   * @return Section
   */
  public int getSection() {
    return section;
  }

  /**
   * Liefert die BridgePhoneSession.
   * 
   * @return BridgePhoneSession.
   */
  public BridgePhoneSession getSession() {
    // The external section's session must be a BridgePhoneSession, otherwise this cast throws
    // ClassCastException.
    return (BridgePhoneSession) externalScoreSection.getSession();
  }

  /**
   * Macht ein Movement bekannt. Erzeugt die Einträge (Tische, Ist-Daten, Spielernamen).
   * 
   * @throws ExternalScoreException
   */
  public void performLoadMovement() throws ExternalScoreException {
    // Only the event thread is asserted here, but updateHandRecords and executeSqlUpdate also
    // assert that the session's monitor is held, so callers must synchronize on the session.
    assert SwingUtilities.isEventDispatchThread();

    try {
      Connection con = getSession().getConnection();
      Statement stm = con.createStatement();
      try {
        // This delete is committed on its own, so the old received results stay removed even if
        // the later hand-record or movement writes fail.
        stm.executeUpdate("delete from ReceivedData where Section = " + Integer.toString(section));
        stm.close();
        con.commit();
      } catch (SQLException e) {
        // On success the statement is closed inside the try, so only the failure path needs this
        // close; the rethrown exception is wrapped as DB_ERROR by the outer catch.
        Utilities.close(stm);
        Utilities.sqlRollback(con);
        getSession().closeConnection();
        throw e;
      }

      // Passing null to executeSqlUpdate registers every table with UpdateFromRound 1, which means
      // the whole movement is loaded.
      updateHandRecords();
      executeSqlUpdate(null);
    } catch (SQLException e) {
      throw new ExternalScoreException(Messages.DB_ERROR(), e);
    }
  }

  /**
   * Macht Updates am loaded movement bekannt.
   * 
   * @param updateFromRounds
   *          Höhere Starting Round für existierende Paare (neue paare haben negative Round)
   * @throws ExternalScoreException
   */
  public void performUpdateMovement(int[] updateFromRounds) throws ExternalScoreException {
    // updateFromRounds runs parallel to data.getTische(); executeSqlUpdate overwrites its negative
    // entries with 1 in the caller's array.
    try {
      updateHandRecords();
      executeSqlUpdate(updateFromRounds);
    } catch (SQLException e) {
      throw new ExternalScoreException(Messages.DB_ERROR(), e);
    }
  }

  /**
   * Erzeuge ExternScoreData mit geladenen Daten
   * 
   * @return ExternScoreData
   * @throws ExternalScoreException
   */
  public ExternScoreData recoverExternScoreData() throws ExternalScoreException {
    try {
      // Tables come from the Tables table and the round schedule from RoundData, both read through
      // the same session connection.
      final List<Integer> currentTables = getLoadedTables();
      final TableRoundData[][] tableRoundData = getLoadedMovement();
      return new ExternScoreData(currentTables, tableRoundData);
    } catch (SQLException e) {
      throw new ExternalScoreException(Messages.DB_ERROR(), e);
    }
  }

  /**
   * Erzeuge die Rundendaten je Tisch aus den geladenen RoundData-Einträgen; fehlende Runden sind BYE.
   * 
   * @return Rundendaten, indiziert nach Tisch (sortiert) und Runde
   * @throws SQLException
   */
  private TableRoundData[][] getLoadedMovement() throws SQLException {
    // Returns a rectangular array whose rows are the distinct table numbers in RoundData, in
    // ascending order, and whose columns are rounds 1 to the highest round found.
    assert SwingUtilities.isEventDispatchThread();
    assert Thread.holdsLock(getSession());

    Connection con = getSession().getConnection();
    Statement stm = con.createStatement();
    try {
      List<Triple<Integer, Integer, TableRoundData>> trdList = new ArrayList<>();
      Set<Integer> tSet = new HashSet<>();
      int maxRunde = 0;
      ResultSet rs = stm
          .executeQuery("select \"Table\", Round, NSPair, EWPair, LowBoard, HighBoard, CustomBoards from RoundData where Section = "
              + Integer.toString(section));
      while (rs.next()) {
        final int table = rs.getInt(1);
        final int round = rs.getInt(2);
        final int nsPair = rs.getInt(3);
        final int ewPair = rs.getInt(4);
        final int lowBoard = rs.getInt(5);
        final int highBoard = rs.getInt(6);
        final String customBoards = rs.getString(7);

        maxRunde = Math.max(maxRunde, round);
        final List<Integer> boards = new ArrayList<>();
        // A non-empty CustomBoards overrides the board range, so "7, 3,5" yields [3, 5, 7].
        // Otherwise LowBoard 4 and HighBoard 6 yield [4, 5, 6], and LowBoard 0 (the dummy rows
        // written by executeSqlUpdate) yields no boards.
        if (!Utilities.isEmptyString(customBoards)) {
          for (String s : customBoards.split(",")) {
            // An entry that is not a number throws NumberFormatException, which this method does
            // not catch.
            boards.add(Integer.parseInt(s.trim()));
          }
          Collections.sort(boards);
        } else {
          if (lowBoard > 0) {
            for (int nr = lowBoard; nr <= highBoard; nr++) {
              boards.add(nr);
            }
          }
        }

        TableRoundData trd = new TableRoundData(nsPair, ewPair, boards);
        trdList.add(new Triple<Integer, Integer, TableRoundData>(table, round, trd));
        tSet.add(table);
      }
      rs.close();

      List<Integer> tables = new ArrayList<>(tSet);
      Collections.sort(tables);

      // Column r-1 holds round r, so rounds are expected to be at least 1. For example, rows for
      // tables 3 and 5 with rounds up to 4 give a 2 by 4 array, and table 5, round 2 lands at
      // [1][1].
      TableRoundData[][] tableRoundData = new TableRoundData[tables.size()][maxRunde];
      for (Triple<Integer, Integer, TableRoundData> t : trdList) {
        int index = tables.indexOf(t.first());
        if (index >= 0) {
          tableRoundData[index][t.second() - 1] = t.third();
        }
      }

      // Only cells with no row at all become BYE. Dummy rows for early rounds stay as pair 0 with
      // no boards.
      for (int t = 0; t < tables.size(); t++) {
        for (int r = 0; r < maxRunde; r++) {
          if (tableRoundData[t][r] == null) {
            tableRoundData[t][r] = TableRoundData.BYE;
          }
        }
      }

      return tableRoundData;
    } catch (SQLException e) {
      // Nothing was written here, so no rollback; the connection is closed and the statement is
      // closed in finally.
      getSession().closeConnection();
      throw e;
    } finally {
      Utilities.close(stm);
    }
  }

  /**
   * Erzeuge Liste mit geladenen Tischnummern, um Nachladen (UpdateMovement) zu ermöglichen
   * 
   * @return Liste mit geladenen Tischnummern
   * @throws SQLException
   */
  public List<Integer> getLoadedTables() throws SQLException {
    // Table numbers registered in Tables for this section, sorted ascending; the list is empty if
    // none are registered.
    assert SwingUtilities.isEventDispatchThread();
    assert Thread.holdsLock(getSession());

    Connection con = getSession().getConnection();
    Statement stm = con.createStatement();
    try {
      List<Integer> currentTables = new ArrayList<>();

      ResultSet rs = stm.executeQuery("select \"Table\" from Tables where Section = " + Integer.toString(section));
      while (rs.next()) {
        currentTables.add(rs.getInt(1));
      }
      rs.close();
      Collections.sort(currentTables);

      return currentTables;
    } catch (SQLException e) {
      getSession().closeConnection();
      throw e;
    } finally {
      Utilities.close(stm);
    }
  }

  /**
   * Erzeuge Einträge in der DB (Tables und Roundata Tabellen) für die gegebene Section.
   * 
   * @param updateFromRound
   *          Runden (Bezug auf absolute Runden im Movement, nicht auf die in Daten-Sektionen vorhandenen Daten), evtl.
   *          null 1. Runde bedeutet Laden des ganzen Movements
   * @throws SQLException
   */
  public void executeSqlUpdate(final int[] updateFromRound) throws SQLException {
    assert SwingUtilities.isEventDispatchThread();
    assert Thread.holdsLock(getSession());

    ExternScoreData data = externalScoreSection.getData();
    // Without movement data nothing is written, not even player names.
    if (data == null) {
      return;
    }

    List<Integer> tables = data.getTische();
    List<Integer> currentTables = getLoadedTables();
    
    Set<Integer> tablesToReset = new LinkedHashSet<Integer>();
    // A negative entry marks a table whose pairs are new: it is rewritten to 1 in place, and if
    // the table is already loaded, its seats are cleared below. For example, {3, -1} with tables
    // [1, 2] both loaded becomes {3, 1}, and table 2 is reset.
    if(updateFromRound != null) {
      for (int t = 0; t < updateFromRound.length; t++) {
        if (updateFromRound[t] < 0) {
          updateFromRound[t] = 1;
          int tisch = tables.get(t);
          if(currentTables.contains(tisch)) {
            tablesToReset.add(tisch);
          }
        }
      }
    }

    // Sorts tables by comparison with what is loaded. If [1, 2, 3] is loaded and the data has [2,
    // 3, 4], then 2 and 3 are updated, 4 is inserted and 1 is removed.
    Set<Integer> tablesToInsert = new LinkedHashSet<Integer>();
    Set<Integer> tablesToUpdate = new LinkedHashSet<Integer>();
    Set<Integer> tablesToRemove = new LinkedHashSet<Integer>(currentTables);
    for (Integer t : tables) {
      if (tablesToRemove.remove(t)) {
        tablesToUpdate.add(t);
      } else {
        tablesToInsert.add(t);
      }
    }
    assert tablesToInsert.size() + tablesToUpdate.size() == tables.size();

    Connection con = getSession().getConnection();
    Statement stm = null;
    PreparedStatement prepStm = null;
    try {
      // reset the players of tables that are loaded again from round 1
      for (int tisch : tablesToReset) {
        // Pair numbers come from the external section's start round. These player resets are plain
        // method calls made before the SQL work, so a later rollback does not undo them.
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
      
      // remove table round data
      prepStm = con.prepareStatement("delete from RoundData where Section = ? and \"Table\" = ?");
      // Each loaded table is either in the data or in tablesToRemove, so these two loops clear
      // RoundData for all loaded tables as well as for the new ones.
      for (int t : tables) {
        prepStm.setInt(1, section);
        prepStm.setInt(2, t);
        prepStm.executeUpdate();
      }
      for (int t : tablesToRemove) {
        prepStm.setInt(1, section);
        prepStm.setInt(2, t);
        prepStm.executeUpdate();
      }
      prepStm.close();

      stm = con.createStatement();

      // clear old player numbers
      stm.executeUpdate("delete from PlayerNumbers where Section = " + Integer.toString(section));

      // set number of tables of the section
      if (stm
          .executeUpdate("update Section set Letter = '" + externalScoreSection.getLetter() + "', Tables = " + tables.size()
              + ", MissingPair = 0 where ID = " + Integer.toString(section)) < 1) {
        // The insert runs only when the update above matched no row, which happens the first time
        // this section is written.
        stm.executeUpdate("insert into Section (ID, Letter, Tables, MissingPair) values (" + Integer.toString(section)
            + ", '" + externalScoreSection.getLetter() + "', " + tables.size() + ", 0)");
      }
      stm.close();

      prepStm = con
          .prepareStatement("insert into RoundData (Section, \"Table\", Round, NSPair, EWPair, LowBoard, HighBoard, CustomBoards) values(?, ?, ?, ?, ?, ?, ?, ?)");

      // For each table, rounds 1 to start-1 get dummy rows with pair 0 and no boards, and rounds
      // start to end get rows from the data. With start 3 and end 5, rounds 1 and 2 are dummies
      // and rounds 3 to 5 are real.
      for (int t = 0; t < tables.size(); t++) {
        int tisch = tables.get(t);

        // dummy pairs for the rounds before the start round
        for (int r = 1; r < data.getStartrunde(); r++) {
          prepStm.setInt(1, section);
          prepStm.setInt(2, tisch);
          prepStm.setInt(3, r);
          prepStm.setInt(4, 0);
          prepStm.setInt(5, 0);
          prepStm.setInt(6, 0);
          prepStm.setInt(7, 0);
          prepStm.setString(8, null);
          prepStm.executeUpdate();
        }

        // table records from the movement data
        for (int r = data.getStartrunde(); r <= data.getSchlussrunde(); r++) {
          // Every table and round in range must have a record here; a null would throw
          // NullPointerException below.
          TableRoundData record = data.getTableRoundData(tisch, r);
          prepStm.setInt(1, section);
          prepStm.setInt(2, tisch);
          prepStm.setInt(3, r);
          prepStm.setInt(4, record.getNSPair());
          prepStm.setInt(5, record.getEWPair());
          if (record.isBye()) {
            prepStm.setInt(6, 0);
            prepStm.setInt(7, 0);
            prepStm.setString(8, null);
          } else {
            List<Integer> boards = record.getBoards();
            int count = boards.size();
            int lowBoard = boards.get(0);
            int highBoard = boards.get(count - 1);
            // A board list is stored as a range when its last board equals first + count - 1. So
            // [4, 5, 6] becomes 4..6, while [1, 2, 7, 8] (8 is not 1+4-1) is stored as
            // CustomBoards "1,2,7,8". A non-bye record with no boards throws
            // IndexOutOfBoundsException at get(0).
            if (highBoard == lowBoard + count - 1) {
              prepStm.setInt(6, lowBoard);
              prepStm.setInt(7, highBoard);
              prepStm.setString(8, null);
            } else {
              prepStm.setInt(6, 0);
              prepStm.setInt(7, 0);
              prepStm.setString(8, Utilities.concatWithDelimiter(boards, ","));
            }
          }
          prepStm.executeUpdate();
        }

        // dummy pair for the round following the last round, if the update starts there
        if (updateFromRound != null && data.getSchlussrunde() < updateFromRound[t]) {
          assert data.getSchlussrunde() + 1 == updateFromRound[t];
          prepStm.setInt(1, section);
          prepStm.setInt(2, tisch);
          prepStm.setInt(3, data.getSchlussrunde() + 1);
          prepStm.setInt(4, 0);
          prepStm.setInt(5, 0);
          prepStm.setInt(6, 0);
          prepStm.setInt(7, 0);
          prepStm.setString(8, null);
          prepStm.executeUpdate();
        }
      }
      prepStm.close();

      // Tables rows are removed only for tables that are no longer in the data; their RoundData
      // was already deleted above.
      prepStm = con.prepareStatement("delete from Tables where Section = ? and \"Table\" = ?");
      for (int table : tablesToRemove) {
        prepStm.setInt(1, section);
        prepStm.setInt(2, table);
        prepStm.executeUpdate();
      }
      prepStm.close();

      prepStm = con
          .prepareStatement("insert into Tables (Section, \"Table\", ComputerID, UpdateFromRound) values(?, ?, ?, ?)");

      // This loop and the update loop use the position t so that updateFromRound[t] matches the
      // table at the same position in data.getTische().
      for (int t = 0; t < tables.size(); t++) {
        final int table = tables.get(t);
        if (tablesToInsert.contains(table)) {
          prepStm.setInt(1, section);
          prepStm.setInt(2, table);
          prepStm.setInt(3, getSession().getClientId());
          // Without an update array every table starts at round 1.
          final int updRound = updateFromRound != null ? updateFromRound[t] : 1;
          prepStm.setInt(4, updRound);
          externalScoreSection.logFine(Bridgemate.BM_SECTION() + " " + externalScoreSection.getLetter() + " "
              + Movements.TABLE() + ": " + table + " UpdateFromRound: " + updRound);
          prepStm.executeUpdate();
        }
      }
      prepStm.close();

      prepStm = con
          .prepareStatement("update Tables set ComputerID = ?, UpdateFromRound = ? where Section = ? and \"Table\" = ?");

      // Tables already registered keep their row but get the current client ID and the new
      // UpdateFromRound.
      for (int t = 0; t < tables.size(); t++) {
        final int table = tables.get(t);
        if(tablesToUpdate.contains(table)) {
          prepStm.setInt(1, getSession().getClientId());
          final int updRound = updateFromRound != null ? updateFromRound[t] : 1;
          prepStm.setInt(2, updRound);
          prepStm.setInt(3, section);
          prepStm.setInt(4, table);
          externalScoreSection.logFine("Sektion " + externalScoreSection.getLetter() + " Tisch: " + table
              + " UpdateFromRound: " + updRound);
          prepStm.executeUpdate();
        }
      }
      prepStm.close();
      
      // Four rows per table, one each for N, S, E and W, replace the rows deleted earlier; the
      // names are filled in by updateSpielerNamen.
      prepStm = con.prepareStatement("insert into PlayerNumbers (Section, \"Table\", Direction) values ("
          + Integer.toString(section) + ", ?, ?)");

      for (Integer t : tables) {
        for (String direction : new String[] { "N", "S", "E", "W" }) {
          prepStm.setInt(1, t);
          prepStm.setString(2, direction);
          prepStm.executeUpdate();
        }
      }
      prepStm.close();
      // This single commit covers every RoundData, Section, Tables and PlayerNumbers change since
      // the player resets.
      con.commit();
    } catch (SQLException e) {
      Utilities.close(stm);
      Utilities.close(prepStm);

      Utilities.sqlRollback(con);
      getSession().closeConnection();
      throw e;
    }

    // Names are written in their own transaction after the commit, and they can only update the
    // PlayerNumbers rows inserted above.
    updateSpielerNamen();
  }

  /**
   * Erzeugt die Board records für die externe Turnierverwaltungssoftware.
   * 
   * @throws SQLException
   */
  public void updateHandRecords() throws SQLException {
    assert SwingUtilities.isEventDispatchThread();
    assert Thread.holdsLock(getSession());

    // Without deals the existing HandRecord rows are kept unchanged.
    Collection<Deal> deals = getPelmeTraScoreSection().getDeals();
    if(deals == null) {
      return;
    }

    externalScoreSection.logFiner("Write hand records for section " + section);
    Connection con = getSession().getConnection();
    PreparedStatement prepStm = null;
    try {
      // All hand records of the section are deleted first, so boards no longer dealt do not
      // remain.
      prepStm = con.prepareStatement("delete from HandRecord where Section = ?");
      prepStm.setInt(1, section);
      prepStm.executeUpdate();
      prepStm.close();

      prepStm = con
          .prepareStatement("insert into HandRecord (Section, Board, Processed, NorthSpades, NorthHearts, NorthDiamonds, NorthClubs, EastSpades, EastHearts, EastDiamonds, EastClubs, SouthSpades, SouthHearts, SouthDiamonds, SouthClubs, WestSpades, WestHearts, WestDiamonds, WestClubs) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

      for (Deal deal : deals) {
        prepStm.setInt(1, section);
        prepStm.setInt(2, deal.getBoardNr());
        prepStm.setBoolean(3, true);
        // encodeDeal must return at least 16 strings. They fill parameters 4 to 19, in the column
        // order North, East, South, West, each with spades, hearts, diamonds and clubs.
        String[] params = BridgePhone.encodeDeal(deal);
        for (int i = 0; i < 16; i++) {
          prepStm.setString(i + 4, params[i]);
        }
        prepStm.executeUpdate();
      }

      prepStm.close();
      con.commit();
    } catch (SQLException e) {
      Utilities.close(prepStm);
      Utilities.sqlRollback(con);
      getSession().closeConnection();
      throw e;
    }
  }

  /**
   * Update der Spielernamen für externe Turnierverwaltungssoftware.
   * 
   * @throws SQLException
   */
  private void updateSpielerNamen() throws SQLException {
    assert SwingUtilities.isEventDispatchThread();
    assert Thread.holdsLock(getSession());

    ExternScoreData data = externalScoreSection.getData();
    if (data == null) {
      return;
    }
    Connection con = getSession().getConnection();
    PreparedStatement prepStm = con
        .prepareStatement("update PlayerNumbers set \"Name\" = ?, Updated = true, Processed = false where Section = ? and \"Table\" = ? and Direction = ?");

    try {
      // For each table, the pairs seated at the external section's start round are looked up; pair
      // numbers of 0 or below, such as dummy pairs, are skipped.
      for (int t : data.getTische()) {
        TableRoundData tdr = data.getTableRoundData(t, externalScoreSection.getStartrunde());
        if (tdr != null) {
          int paarNS = tdr.getNSPair();
          if (paarNS > 0) {
            // The boolean tells getPaar which side is asked for: true for the NS pair, false for
            // the EW pair. Spieler1 and Spieler2 are seated N/S or E/W.
            Paar p = getPelmeTraScoreSection().getPaar(paarNS, t, externalScoreSection.getStartrunde(), true);
            if (p != null) {
              updateSpielerName(prepStm, p.getSpieler1(), t, "N");
              updateSpielerName(prepStm, p.getSpieler2(), t, "S");
            }
          }

          int paarEW = tdr.getEWPair();
          if (paarEW > 0) {
            Paar p = getPelmeTraScoreSection().getPaar(paarEW, t, externalScoreSection.getStartrunde(), false);
            if (p != null) {
              updateSpielerName(prepStm, p.getSpieler1(), t, "E");
              updateSpielerName(prepStm, p.getSpieler2(), t, "W");
            }
          }
        }
      }

      prepStm.close();
      con.commit();
    } catch (SQLException e) {
      Utilities.close(prepStm);
      Utilities.sqlRollback(con);
      getSession().closeConnection();
      throw e;
    }
  }

  /**
   * Update des Spielernamens für externe Turnierverwaltungssoftware.
   * 
   * @param prepStm
   *          PreparedStatement
   * @param spieler
   *          Spieler
   * @param table
   *          Tisch
   * @param direction
   *          Himmelsrichtung für Spieler
   * @throws SQLException
   */
  private void updateSpielerName(PreparedStatement prepStm, Spieler spieler, int table, String direction)
      throws SQLException {
    // A missing player leaves that seat's row untouched. Otherwise the name comes from the
    // session, and the row is flagged Updated and not Processed.
    if (spieler != null) {
      String name = getSession().getExternalName(spieler);
      prepStm.setString(1, name);
      prepStm.setInt(2, section);
      prepStm.setInt(3, table);
      prepStm.setString(4, direction);
      prepStm.executeUpdate();
    }
  }

  private PelmeTraScoreSection getPelmeTraScoreSection() {
    return externalScoreSection.getPelmeTraScoreSection();
  }
}
