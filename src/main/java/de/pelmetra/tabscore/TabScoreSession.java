/*
 * Keeps a file-based scoring database in step with the program's score sections through a lazily
 * created, double-checked singleton. Each added section is paired in sectionMap with a
 * TabScoreSection, which does the per-section database work. startup or recover first runs init,
 * which copies an empty template database into the TabScore directory, registers this computer as
 * a client, loads every movement and writes settings and player names. It then runs neustart,
 * which restarts the external process, marks the session ACTIVE and starts a retrieval thread. The
 * JDBC connection runs without auto-commit and is guarded by this object's monitor, so callers
 * hold the lock and commit or roll back.
 */
package de.pelmetra.tabscore;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.bridgemate.BridgemateFilenameFilter;
import de.pelmetra.external.score.ExternScoreData;
import de.pelmetra.external.score.ExternalScoreException;
import de.pelmetra.external.score.ExternalScoreSection;
import de.pelmetra.external.score.ExternalScoreSection.ExternalScoreSectionRecoveryInfo;
import de.pelmetra.external.score.ExternalScoreSession;
import de.pelmetra.external.score.PelmeTraIndividualScoreSection;
import de.pelmetra.external.score.PelmeTraScoreSection;
import de.pelmetra.external.score.TableRoundData;
import de.pelmetra.i18n.BridgeScorer;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.i18n.Messages;
import de.pelmetra.i18n.Movements;
import de.pelmetra.jdbcodbc.JdbcOdbcDriver;
import de.pelmetra.lizenz.Lizenz;
import de.pelmetra.lizenz.LizenzException;
import de.pelmetra.preferences.TabScorePreferences;
import de.pelmetra.score.KuenstlicherScore;
import de.pelmetra.score.Score;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.tabscore.TabScoreSection.TabScoreSectionRecoveryInfo;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.team.TeamDurchgang;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Triple;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.swing.ApplicationFrame;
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
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

public class TabScoreSession extends ExternalScoreSession
{
  /**
   * Classpath resource copied into each new database file by createNewDatabaseFile.
   */
  private static String EMPTY_DATABASE = "/de/pelmetra/tabscore/default_2000_ts.bws";

  /**
   * Volatile so that the unlocked first check in getSession sees a fully constructed instance
   * published by another thread.
   */
  private static volatile TabScoreSession instance;

  /**
   * Liefert die Singleton-Instance dieser Klasse.
   * 
   * @return Singleton-Instance dieser Klasse
   */
  public static TabScoreSession getSession()
  {
    // Double-checked locking: only the first caller pays for synchronization. If the license check
    // throws LizenzException, instance stays null without a message, so this method returns null
    // and the next call tries again. A missing driver class is shown to the user and also leaves
    // null.
    if (instance == null)
    {
      synchronized (TabScoreSession.class)
      {
        if (instance == null)
        {
          try
          {
            instance = new TabScoreSession();
          }
          catch (LizenzException e)
          {
          }
          catch (ClassNotFoundException e)
          {
            PelmeTra.showError(e);
          }
        }
      }
    }
    return instance;
  }

  /**
   * Row ID in the Clients table for this computer; set by init and recover, -1 until then.
   */
  private int clientId = -1;
  private File dbFile;
  private String url;
  /**
   * Time in milliseconds of the last database scan in checkForUpdatedScores, used to space scans
   * at least 10 seconds apart.
   */
  private long lastCheckForUpdatedScores;
  /**
   * Keys are what callers and the base class see; values do the database work for that key. Every
   * lookup by an external section goes through this map, so a section missing here is ignored by
   * the perform* methods.
   */
  private final Map<ExternalScoreSection, TabScoreSection> sectionMap = new TreeMap<>();
  /**
   * Cache of player → numeric ID written to PlayerNames; filled from the player numbers by
   * initPlayerIds, extended by getPlayerId and cleared by stop.
   */
  private final SpielerMap<Integer> bsPlayerIds = new SpielerMap<>();

  private Connection connection;
  private TabScoreRetrieveThread retrievalThread;

  /**
   * Non-null only while a batch of hand-record updates is waiting to run on the event thread; see
   * updateHandRecords.
   */
  private Set<ExternalScoreSection> queuedUpdateHandRecordsSections;

  private TabScoreSession() throws LizenzException, ClassNotFoundException
  {
    // Throws LizenzException when the module is not licensed, which getSession turns into a null
    // session.
    Lizenz.checkModul("Bridgemate");
    JdbcOdbcDriver.register();
  }

  @Override
  public void showPanel()
  {
    PelmeTra.getFrame().showTabScorePanel();
  }

  @Override
  public List<ExternalScoreSection> getSections()
  {
    return new ArrayList<>(sectionMap.keySet());
  }

  private boolean isTeam()
  {
    // True as soon as any section belongs to a team match; Settings uses it to turn off
    // showResults.
    return sectionMap.keySet().stream().anyMatch(s -> s.getPelmeTraScoreSection().getDurchgang() instanceof TeamDurchgang);
  }

  private boolean isIndividual()
  {
    // True if any section is individual; init keeps the South and West columns of RoundData only
    // in that case.
    return sectionMap.keySet().stream().anyMatch(s -> s.getPelmeTraScoreSection() instanceof PelmeTraIndividualScoreSection);
  }

  @Override
  public synchronized void addSections(Map<Character, PelmeTraScoreSection> pelmetraSections)
  {
    assert SwingUtilities.isEventDispatchThread();
    // Does nothing in read-only mode.
    if (PelmeTra.isReadOnlyMode(false))
      return;
    boolean cursorChanged = ApplicationFrame.showBusy();
    try
    {
      Map<Character, PelmeTraScoreSection> sectionsToAdd = new HashMap<>();
      List<ExternalScoreSection> sectionsToRemove = new ArrayList<>();
      for (Entry<Character, PelmeTraScoreSection> entry : pelmetraSections.entrySet())
      {
        // Sections already known are skipped. For a new one, any existing section holding the same
        // letter is collected for removal, so each letter maps to only one section.
        if (getSection(entry.getValue()) == null)
        {
          sectionsToAdd.put(entry.getKey(), entry.getValue());
          ExternalScoreSection section = getSection(entry.getKey().charValue());
          if (section != null)
            sectionsToRemove.add(section);
        }
      }
      // Replaced sections are removed from the database as well, but shutdownIfEmpty is false so
      // the session keeps running while the new ones are added.
      if (!sectionsToRemove.isEmpty())
        removeSections(sectionsToRemove, true, false);
      for (Entry<Character, PelmeTraScoreSection> entry : sectionsToAdd.entrySet())
      {
        char letter = entry.getKey().charValue();
        PelmeTraScoreSection pelmetraSection = entry.getValue();
        ExternalScoreSection section = createSection(pelmetraSection, letter);
        pelmetraSection.getDurchgang().addMovementListener(movementListener);
        // getKontrakterfassung is always true here, so contracts are always shown in the group;
        // lead cards only when the preference for lead cards is on.
        if (getKontrakterfassung())
        {
          Gruppe gruppe = pelmetraSection.getDurchgang().getGruppe();
          gruppe.setKontraktAnzeigen(true);
          if (getAusspielerfassung())
            gruppe.setAusspielAnzeigen(true);
        }
        try
        {
          // Before the session is ACTIVE there is no database yet; init later loads the movement
          // of every section.
          if (getState() == State.ACTIVE)
          {
            section.loadMovement();
          }
        }
        catch (ExternalScoreException e)
        {
          logInfo(e);
          // A section whose movement fails to load is dropped from the map again, so it does not
          // stay half-registered.
          sectionMap.remove(section);
          PelmeTra.showError(e);
        }
      }
      // Recovery information is refreshed after the map changes so a later restart sees the
      // current set of sections.
      PelmeTra.getRecoveryManager().updateRecoveryInformation();
      updatePanel();
    }
    finally
    {
      if (cursorChanged)
        ApplicationFrame.showIdle();
    }
  }

  @Override
  public synchronized void removeSections(Collection<? extends ExternalScoreSection> sectionsToRemove,
      boolean removeExternal, boolean shutdownIfEmpty)
  {
    assert SwingUtilities.isEventDispatchThread();
    boolean cursorChanged = ApplicationFrame.showBusy();
    try
    {
      // Only sections that are actually registered are processed; unknown ones in the argument are
      // ignored.
      Set<ExternalScoreSection> removingSections = new LinkedHashSet<>(sectionsToRemove);
      removingSections.retainAll(sectionMap.keySet());
      // The session shuts down only if the caller asked for it, external removal is requested, and
      // every registered section is either being removed or already completed. Example: sections A
      // and B, B completed, removing A → shutdown.
      boolean willShutdown = shutdownIfEmpty && removeExternal && sectionMap.keySet().stream()
          .allMatch(s -> removingSections.contains(s) || s.isCompleted());
      if (removeExternal && !removingSections.isEmpty() && dbFile != null)
      {
        // On shutdown every section, including completed ones, is handed over and removed from the
        // map.
        if (willShutdown)
        {
          removingSections.addAll(sectionMap.keySet());
        }
        // Database rows are deleted only when external removal is requested and a database file
        // exists; with willShutdown true performRemove skips the deletes.
        performRemove(removingSections, willShutdown);
      }
      sectionMap.keySet().removeAll(removingSections);
      for (ExternalScoreSection section : removingSections)
      {
        Durchgang durchgang = section.getDurchgang();
        // The movement listener is kept on a Durchgang for which isVerwaltet reports true.
        if (!isVerwaltet(durchgang))
          durchgang.removeMovementListener(movementListener);
        logInfo(Bridgemate.BM_SECTION_REMOVED(Character.toString(section.getLetter())));
      }
      PelmeTra.getRecoveryManager().updateRecoveryInformation();
      updatePanel();
      if (willShutdown)
        shutdown();
    }
    finally
    {
      if (cursorChanged)
        ApplicationFrame.showIdle();
    }
  }

  /**
   * Turns stored recovery info into a letter → section map, using the first character of each
   * stored letter, and opens the panel in recovery mode. An empty map opens nothing.
   */
  public void recover(
      Map<PelmeTraScoreSection, TabScoreSectionRecoveryInfo> recoverInfoMap)
  {
    Map<Character, PelmeTraScoreSection> recoverSections = new HashMap<>();
    for (Entry<PelmeTraScoreSection, TabScoreSectionRecoveryInfo> entry : recoverInfoMap
        .entrySet())
    {
      PelmeTraScoreSection section = entry.getKey();
      TabScoreSectionRecoveryInfo info = entry.getValue();
      recoverSections.put(info.letter.charAt(0), section);
    }
    if (!recoverSections.isEmpty())
      PelmeTra.getFrame().showTabScorePanelForRecovery(recoverSections);
  }

  @Override
  protected void shutdown()
  {
    // Called by the base class while holding the lock. Does nothing when no database is set (url
    // null); otherwise stops the external process and thread and forgets the database file.
    assert Thread.holdsLock(this);
    if (url != null)
    {
      stop();
      setDBFile(null);
      updatePanel();
    }
  }

  @Override
  public synchronized void recover() throws ExternalScoreException
  {
    assert SwingUtilities.isEventDispatchThread();
    // Copy of the section list, since loading movements may change sectionMap during iteration.
    List<ExternalScoreSection> sectionList = new ArrayList<>(getSections());
    if (sectionList.isEmpty())
      return;
    // In INIT state the most recent database of today, or else of yesterday, is reused. If none
    // exists, a fresh database is built and every section uploads its scores into it; in any other
    // state only neustart runs.
    if (getState() == State.INIT)
    {
      setRecoveryFile();
      if (url == null)
      {
        if (init())
        {
          neustart(true);
          for (ExternalScoreSection bms : sectionList)
            bms.uploadScores();
        }
        return;
      }
      // The external process and the retrieval thread are stopped before the file is copied and
      // reopened.
      stop();

      try
      {
        String dbFileName = getFileName();
        // Backup name drops the last four characters and adds "~.bws"; for example "x.bws" is
        // copied to "x~.bws". A failed copy is logged and shown but does not stop the recovery.
        File copyFile = new File(dbFileName.substring(0, dbFileName.length() - 4)
            + "~.bws");
        Utilities.copyFile(dbFile, copyFile);
        logInfo(Messages.DATABASE_COPIED() + " " + copyFile.getAbsolutePath());
      }
      catch (IOException e)
      {
        logInfo(e);
        PelmeTra.showError(e);
      }

      PreparedStatement stm = null;
      PreparedStatement insertStm = null;
      ResultSet rs = null;
      try
      {
        Connection con = getConnection();
        // String.valueOf turns a missing COMPUTERNAME into "null", so the lookup always has a
        // value.
        String rechnerName = String.valueOf(System.getenv("COMPUTERNAME"));
        stm = con.prepareStatement("select ID from Clients where Computer = ?");
        stm.setString(1, rechnerName);
        rs = stm.executeQuery();
        // If this computer is not yet in Clients it is inserted and the same query is run again to
        // read the generated ID.
        if (!rs.next())
        {
          rs.close();
          insertStm = con.prepareStatement("insert into Clients (Computer) values (?)");
          insertStm.setString(1, rechnerName);
          insertStm.executeUpdate();
          insertStm.close();
          rs = stm.executeQuery();
          rs.next();
        }
        clientId = rs.getInt(1);
        rs.close();
        stm.close();
        con.commit();
        for (ExternalScoreSection section : sectionList)
        {
          // Movements are recovered only after the client ID is committed.
          section.recoverMovement();
        }
      }
      catch (SQLException e)
      {
        Utilities.close(rs);
        Utilities.close(stm);
        Utilities.close(insertStm);
        closeConnection();
        throw new ExternalScoreException(Messages.DB_ERROR(), e);
      }
    }
    // Restarts with reloadScores true, so all received results are read again after the process
    // starts.
    neustart(true);
  }

  @Override
  protected synchronized void reloadScores(ExternalScoreSection externalScoreSection)
  {
    assert SwingUtilities.isEventDispatchThread();
    // Ignores null and sections not registered in this session, and does nothing unless the
    // session is ACTIVE.
    if (externalScoreSection == null
        || !getSections().contains(externalScoreSection))
      return;
    if (getState() == State.ACTIVE)
    {
      ApplicationFrame.showBusy();
      try
      {
        int section = sectionMap.get(externalScoreSection).getSection();
        int iteration = 0;
        // Retries the whole read after an SQL error. After the n-th failure it rolls back, reopens
        // the connection and waits n seconds (1 s, 2 s, … 9 s, releasing the monitor); the tenth
        // failure is shown to the user and ends the loop.
        while (true)
        {
          Connection con = null;
          Statement stmt = null;
          ResultSet rs = null;
          PreparedStatement updateProcessedStmt = null;
          try
          {
            con = getConnection();
            stmt = con.createStatement();
            // All rows of the section are first marked unprocessed; rows read below are marked
            // processed again at the end, inside the same transaction.
            stmt.executeUpdate("update ReceivedData set Processed=false where Section = "
                + Integer.toString(section));
            // Maps (table, round, board) to the ID of an erase record for that slot. If a slot has
            // several erase rows, the one read last wins.
            Map<Triple<Integer, Integer, Integer>, Integer> erased = new HashMap<>();
            List<Integer> processedIds = new ArrayList<>();
            rs = stmt.executeQuery(
                "select ID, \"Table\", Round, Board from ReceivedData where Section = "
                    + Integer.toString(section) + " and Erased = true");
            while (rs.next())
            {
              int id = rs.getInt(1);
              int table = rs.getInt(2);
              int round = rs.getInt(3);
              int board = rs.getInt(4);
              processedIds.add(id);
              erased.put(new Triple<>(table, round, board), id);
            }
            rs = stmt.executeQuery(
                "select ID, \"Table\", Round, Board, PairNS, PairEW, \"NS/EW\", Contract, Result, LeadCard, Remarks from ReceivedData where Section = "
                    + Integer.toString(section) + " and Erased = false");
            while (rs.next())
            {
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
              // A result is skipped if an erase record for the same table, round and board has an
              // equal or larger ID, meaning it was erased after it was entered. Example: erase ID
              // 12 skips result ID 10 but keeps result ID 15.
              if (erasedId != null && id <= erasedId.intValue())
                continue;

              KuenstlicherScore kScore = TabScore.parseRemarks(remarks);
              PlayedContract kontrakt = TabScore.parse(nsew, contract, result);
              Card ausspiel = TabScore.parseLeadCard(leadCard);
              externalScoreSection.scoreRecovered(table, round, board, pairNS, pairEW,
                  kScore, kontrakt, ausspiel);
            }
            rs.close();
            // Marks every row read, erased ones included, so the retrieval process does not
            // deliver them again.
            updateProcessedStmt =
                con.prepareStatement("update ReceivedData set Processed=true where ID = ?");
            for (Integer id : processedIds)
            {
              updateProcessedStmt.setInt(1, id);
              updateProcessedStmt.executeUpdate();
            }
            con.commit();
            break;
          }
          catch (SQLException e)
          {
            logInfo(e);
            Utilities.close(rs);
            Utilities.sqlRollback(con);
            closeConnection();
            if (++iteration == 10)
            {
              PelmeTra.showError(e);
              break;
            }
            try
            {
              wait(iteration * 1000L);
            }
            catch (InterruptedException e1)
            {
            }
          }
          finally
          {
            Utilities.close(stmt);
            Utilities.close(updateProcessedStmt);
          }
        }
        // After reloading, the section's scores are uploaded back to the database.
        externalScoreSection.uploadScores();
        logInfo(Bridgemate.RESULTS_FETCHED());
      }
      finally
      {
        ApplicationFrame.showIdle();
      }
    }
  }

  public synchronized void checkForUpdatedScores()
  {
    assert SwingUtilities.isEventDispatchThread();
    // Runs only when the session is ACTIVE and idle, the panel is visible and the preference for
    // external updates is on.
    if (getState() == State.ACTIVE && isIdle() && isPanelShowing()
        && TabScorePreferences.getExternalUpdate())
    {
      long now = System.currentTimeMillis();
      // Throttles scans to at most one per 10 000 ms, even when this is called more often.
      if (now - lastCheckForUpdatedScores > 10000)
      {
        lastCheckForUpdatedScores = now;
        ApplicationFrame.showBusy();
        Connection con = null;
        Statement stmt = null;
        ResultSet rs = null;
        PreparedStatement updateStmt = null;
        try
        {
          try
          {
            con = getConnection();
            stmt = con.createStatement();
            // Looks only at results already processed, not erased and not yet rewritten by this
            // method; writing ExternalUpdate = true below keeps a row from being picked again.
            rs = stmt.executeQuery(
                "select ID, Section, \"Table\", Round, Board, PairNS, PairEW, \"NS/EW\", Contract, Result, LeadCard, Remarks from ReceivedData where Processed = true and Erased = false and ExternalUpdate = false");
            // Holds the values to write back for one row; starts as a copy of the database row and
            // gets only the changed fields replaced.
            class UpdatedScore
            {
              private int id;
              private int section;
              private int pairNS;
              private int pairEW;
              private int board;
              private String nsew;
              private String contract;
              private String result;
              private String leadCard;
              private String remarks;
            }
            List<UpdatedScore> updatedScores = new ArrayList<>();
            while (rs.next())
            {
              int id = rs.getInt(1);
              int section = rs.getInt(2);
              // Section numbers start at 1 for letter A, so 2 maps to 'B'. Rows of unknown
              // sections, unknown table/round slots, pairings or missing scores are skipped.
              ExternalScoreSection externalScoreSection =
                  getSection((char) ('A' + section - 1));
              if (externalScoreSection == null)
                continue;
              int table = rs.getInt(3);
              int round = rs.getInt(4);
              int board = rs.getInt(5);
              TableRoundData trd =
                  externalScoreSection.getTableRoundData(table, round, board);
              if (trd == null)
                continue;
              int pairNS = rs.getInt(6);
              int pairEW = rs.getInt(7);
              Paarung p = externalScoreSection.getPelmeTraScoreSection().getPaarung(board,
                  table, round, pairNS, pairEW);
              if (p == null)
                continue;
              Score aktScore = p.getScore();
              if (aktScore == null)
                continue;
              String nsew = rs.getString(8);
              String contract = rs.getString(9);
              String result = rs.getString(10);
              String leadCard = rs.getString(11);
              String remarks = rs.getString(12);
              KuenstlicherScore kScore = de.pelmetra.bridgemate.Bridgemate.parseRemarks(remarks);
              PlayedContract kontrakt = de.pelmetra.bridgemate.Bridgemate.parse(nsew, contract, result);
              Card ausspiel = de.pelmetra.bridgemate.Bridgemate.parseLeadCard(leadCard);

              boolean updated = false;
              UpdatedScore updatedScore = new UpdatedScore();
              updatedScore.id = id;
              updatedScore.section = section;
              updatedScore.board = board;
              updatedScore.pairNS = pairNS;
              updatedScore.pairEW = pairEW;
              updatedScore.nsew = nsew;
              updatedScore.contract = contract;
              updatedScore.result = result;
              updatedScore.leadCard = leadCard;
              updatedScore.remarks = remarks;

              // An artificial score in the program wins: if it differs from the parsed remarks,
              // the remarks are re-encoded from it.
              if (aktScore instanceof KuenstlicherScore)
              {
                if (!aktScore.equals(kScore))
                {
                  updatedScore.remarks = de.pelmetra.bridgemate.Bridgemate.encodeRemarks((KuenstlicherScore) aktScore);
                  updated = true;
                }
              }
              else
              {
                // For a played score the remarks are cleared. A pass-out score without a stored
                // contract is compared as a passed-out contract.
                updatedScore.remarks = "";
                PlayedContract aktKontrakt = p.getKontrakt();
                if (aktKontrakt == null && SpielpunktScore.RUNDPASS.equals(aktScore))
                  aktKontrakt = PlayedContract.PASS;
                if (aktKontrakt != null)
                {
                  if (!aktKontrakt.equals(kontrakt))
                  {
                    Triple<String, String, String> encoded =
                        de.pelmetra.bridgemate.Bridgemate.encodePlayedContract(aktKontrakt);
                    updatedScore.nsew = encoded.first();
                    updatedScore.contract = encoded.second();
                    updatedScore.result = encoded.third();
                    updated = true;
                  }
                  if (!Objects.equals(p.getAusspiel(), ausspiel))
                  {
                    updatedScore.leadCard =
                        de.pelmetra.bridgemate.Bridgemate.encodeLeadCard(p.getAusspiel());
                    updated = true;
                  }
                }
                // The section's cached table data is updated with the current contract, lead and
                // score so it matches what is written back.
                if (updated)
                  externalScoreSection.setData(trd, board, aktKontrakt, p.getAusspiel(),
                      p.getScore());
              }
              if (updated)
                updatedScores.add(updatedScore);
            }
            rs.close();
            if (!updatedScores.isEmpty())
            {
              updateStmt = con.prepareStatement(
                  "update ReceivedData set PairNS = ?, PairEW = ?, Declarer = ?, \"NS/EW\" = ?, Contract = ?, Result = ?, LeadCard = ?, Remarks = ?, ExternalUpdate = true where ID = ?");
              for (UpdatedScore updatedScore : updatedScores)
              {
                logInfo(Bridgemate.BM_SECTION() + " "
                    + (char) ('A' + updatedScore.section - 1) + " " + Movements.BOARD()
                    + " " + updatedScore.board + ": " + updatedScore.pairNS + "-"
                    + updatedScore.pairEW + ": " + Bridgemate.SCORE_UPDATED());
                updateStmt.setInt(1, updatedScore.pairNS);
                updateStmt.setInt(2, updatedScore.pairEW);
                // The declarer column gets the East-West pair when the direction is E or W,
                // otherwise the North-South pair.
                if ("E".equals(updatedScore.nsew) || "W".equals(updatedScore.nsew))
                  updateStmt.setInt(3, updatedScore.pairEW);
                else
                  updateStmt.setInt(3, updatedScore.pairNS);
                updateStmt.setString(4, updatedScore.nsew);
                updateStmt.setString(5, updatedScore.contract);
                updateStmt.setString(6, updatedScore.result);
                updateStmt.setString(7, updatedScore.leadCard);
                updateStmt.setString(8, updatedScore.remarks);
                updateStmt.setInt(9, updatedScore.id);
                updateStmt.executeUpdate();
              }
              updateStmt.close();
            }
            con.commit();
          }
          catch (Exception e)
          {
            logInfo(e);
            Utilities.close(rs);
            Utilities.sqlRollback(con);
            closeConnection();
          }
          finally
          {
            Utilities.close(stmt);
            Utilities.close(updateStmt);
          }
        }
        finally
        {
          ApplicationFrame.showIdle();
        }
      }
    }
  }

  @Override
  protected void performRemove(Collection<ExternalScoreSection> sectionsToRemove,
      boolean willShutdown)
  {
    assert SwingUtilities.isEventDispatchThread();
    assert Thread.holdsLock(this);
    // When the whole session is shutting down, the rows are left in the database.
    if (!willShutdown)
    {
      logFiner("Remove Sections");
      Connection con = null;
      PreparedStatement ps = null;
      try
      {
        con = getConnection();
        // For each section, rows in RoundData are deleted before rows in Tables, all in one
        // transaction that is rolled back on error.
        ps = con.prepareStatement("delete from RoundData where Section = ?");
        for (ExternalScoreSection section : sectionsToRemove)
        {
          TabScoreSection bms = sectionMap.get(section);
          ps.setInt(1, bms.getSection());
          ps.execute();
        }
        ps.close();
        ps = con.prepareStatement("delete from Tables where Section = ?");
        for (ExternalScoreSection section : sectionsToRemove)
        {
          TabScoreSection bms = sectionMap.get(section);
          ps.setInt(1, bms.getSection());
          ps.execute();
        }
        ps.close();
        con.commit();
      }
      catch (SQLException e)
      {
        PelmeTra.showError(Messages.DB_ERROR(), e);
        Utilities.close(ps);
        Utilities.sqlRollback(con);
        closeConnection();
      }
    }
  }

  public int getClientId()
  {
    return clientId;
  }

  public String getFileName()
  {
    return dbFile != null ? dbFile.getAbsolutePath() : null;
  }

  /**
   * Opens the connection lazily and reuses it until closed; auto-commit is off, so every writer
   * must commit or roll back. Caller must hold this object's lock.
   */
  public Connection getConnection() throws SQLException
  {
    assert Thread.holdsLock(this);
    if (connection == null || connection.isClosed())
    {
      connection = DriverManager.getConnection(url);
      connection.setAutoCommit(false);
    }
    return connection;
  }

  /**
   * Clears the field after closing so the next getConnection opens a fresh connection.
   */
  public void closeConnection()
  {
    assert Thread.holdsLock(this);
    Utilities.close(connection);
    connection = null;
  }

  /**
   * State CLOSED is set first so the retrieval thread can see it. The thread is then interrupted;
   * this method waits up to 6 s on the monitor (releasing the lock) and then up to 6 s for the
   * thread to end, before stopping dispatch, clearing the player IDs, killing the external process
   * and going back to INIT.
   */
  private synchronized void stop()
  {
    setState(State.CLOSED);
    if (retrievalThread != null)
    {
      retrievalThread.interrupt();
      try
      {
        wait(6000);
        retrievalThread.join(6000);
      }
      catch (InterruptedException e)
      {
      }
      retrievalThread = null;
    }
    stopDispatching();
    bsPlayerIds.clear();
    TabScore.killTSS(this);
    setState(State.INIT);
  }

  /**
   * Starts a new retrieval thread only if none is running, so repeated calls do not create
   * duplicates.
   */
  private void retrieve()
  {
    startDispatching();
    if (retrievalThread == null || !retrievalThread.isAlive())
    {
      retrievalThread = new TabScoreRetrieveThread(this);
      retrievalThread.start();
    }
  }

  @Override
  public synchronized boolean startup() throws ExternalScoreException
  {
    boolean cursorChanged = ApplicationFrame.showBusy();
    try
    {
      // Returns false without starting when init declines (not in INIT state, no sections, or no
      // database file).
      if (!init())
        return false;
      neustart(false);
    }
    finally
    {
      if (cursorChanged)
        ApplicationFrame.showIdle();
    }
    return true;
  }

  /**
   * Updates only the settings that neustart changes after the process has started; initSettings
   * writes the full row once when the database is created.
   */
  private void updateTabScoreSpecificSettings() throws ExternalScoreException
  {
    assert SwingUtilities.isEventDispatchThread();
    Settings settings = getSettings();
    try
    {
      Connection con = null;
      PreparedStatement pst = null;
      try
      {
        con = getConnection();
        // The update has no where clause, so it changes every row of Settings; initSettings leaves
        // exactly one.
        pst = con.prepareStatement(
            "update Settings set TabletsMove = ?, HandRecordReversePerspective = ?, ShowTimer = ?, SecondsPerBoard = ?, AdditionalSecondsPerRound = ?");
        pst.setBoolean(1, settings.tabletsMove);
        pst.setBoolean(2, settings.handRecordReversePerspective);
        pst.setBoolean(3, settings.showTimer);
        pst.setInt(4, settings.secondsPerBoard);
        pst.setInt(5, settings.additionalSecondsPerRound);
        pst.executeUpdate();
        pst.close();
        con.commit();
      }
      catch (SQLException e)
      {
        Utilities.close(pst);
        Utilities.sqlRollback(con);
        closeConnection();
        throw e;
      }
    }
    catch (Exception e)
    {
      throw new ExternalScoreException(BridgeScorer.UPDATE_SETTINGS_FAIL(), e);
    }
  }

  /**
   * Settings der Datenbank nach Auswahl in BridgeScorer-Optionen setzen.
   * 
   * @throws ExternalScoreException
   */
  private synchronized void initSettings() throws ExternalScoreException
  {
    assert SwingUtilities.isEventDispatchThread();
    Settings settings = getSettings();
    try
    {
      Connection con = null;
      Statement stm = null;
      PreparedStatement pst = null;
      try
      {
        con = getConnection();
        stm = con.createStatement();
        // Deletes and re-inserts so Settings always holds a single row built from the current
        // preferences.
        stm.executeUpdate("delete from Settings");
        stm.close();
        pst = con.prepareStatement("insert into Settings"
            + "(TabletsMove, HandRecordReversePerspective, ShowTimer, ShowPercentage, LeadCard,"
            + " BM2ValidateLeadCard, BM2ViewHandRecord, BM2NumberEntryEachRound, BM2EnterHandRecord,"
            + " SecondsPerBoard, AdditionalSecondsPerRound,"
            + " EnterResultsMethod, BM2NameSource, BM2Ranking)" + " values"
            + " (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

        StringBuilder logMessage = new StringBuilder();
        logMessage.append("TabletsMove = ");
        logMessage.append(settings.tabletsMove);
        logMessage.append("\nHandRecordReversePerspective = ");
        logMessage.append(settings.handRecordReversePerspective);
        logMessage.append("\nShowTimer = ");
        logMessage.append(settings.showTimer);
        logMessage.append("\nShowPercentage = ");
        logMessage.append(settings.showPercentage);
        logMessage.append("\nLeadCard = ");
        logMessage.append(settings.leadCard);
        logMessage.append("\nBM2ValidateLeadCard = ");
        logMessage.append(settings.bm2ValidateLeadCard);
        logMessage.append("\nBM2ViewHandRecord = ");
        logMessage.append(settings.bm2ViewHandRecord);
        logMessage.append("\nBM2NumberEntryEachRound = ");
        logMessage.append(settings.bm2NumberEntryEachRound);
        logMessage.append("\nBM2EnterHandRecord");
        logMessage.append(settings.bm2EnterHandRecord);
        logMessage.append("\nSecondsPerBoard = ");
        logMessage.append(settings.secondsPerBoard);
        logMessage.append("\nAdditionalSecondsPerRound = ");
        logMessage.append(settings.additionalSecondsPerRound);
        logMessage.append("\nEnterResultsMethod = ");
        logMessage.append(settings.enterResultsMethod);
        logMessage.append("\nBM2NameSource = ");
        logMessage.append(settings.bm2NameSource);
        logMessage.append("\nBM2Ranking = ");
        logMessage.append(settings.bm2Ranking);
        logFine("Update Settings");
        logFiner(logMessage.toString());

        pst.setBoolean(1, settings.tabletsMove);
        pst.setBoolean(2, settings.handRecordReversePerspective);
        pst.setBoolean(3, settings.showTimer);
        pst.setBoolean(4, settings.showPercentage);
        pst.setBoolean(5, settings.leadCard);
        pst.setBoolean(6, settings.bm2ValidateLeadCard);
        pst.setBoolean(7, settings.bm2ViewHandRecord);
        pst.setBoolean(8, settings.bm2NumberEntryEachRound);
        pst.setBoolean(9, settings.bm2EnterHandRecord);
        pst.setInt(10, settings.secondsPerBoard);
        pst.setInt(11, settings.additionalSecondsPerRound);
        pst.setInt(12, settings.enterResultsMethod);
        pst.setInt(13, settings.bm2NameSource);
        pst.setInt(14, settings.bm2Ranking);
        pst.executeUpdate();
        pst.close();
        con.commit();
      }
      catch (SQLException e)
      {
        Utilities.close(stm);
        Utilities.close(pst);
        Utilities.sqlRollback(con);
        closeConnection();
        throw e;
      }
    }
    catch (Exception e)
    {
      throw new ExternalScoreException(BridgeScorer.UPDATE_SETTINGS_FAIL(), e);
    }
  }

  /**
   * Each call takes a new snapshot of the preferences; values do not follow later changes.
   */
  public Settings getSettings()
  {
    return new Settings();
  }

  /**
   * Not static because showResults calls isTeam on the enclosing session. bm2NumberEntryEachRound
   * and bm2NameSource are fixed values, not read from the preferences.
   */
  public class Settings
  {
    public final boolean tabletsMove = TabScorePreferences.getTabletsMove();
    public final boolean handRecordReversePerspective =
        TabScorePreferences.getHandRecordReversePerspective();
    public final boolean showTimer = TabScorePreferences.getShowTimer();
    public final boolean showResults =
        TabScorePreferences.getShowResults() && !isTeam();
    public final boolean showPercentage = TabScorePreferences.getShowPercentage();
    public final boolean leadCard = TabScorePreferences.getLeadCard();
    public final boolean bm2ValidateLeadCard =
        TabScorePreferences.getBM2ValidateLeadCard();
    public final boolean bm2ViewHandRecord = TabScorePreferences.getBM2ViewHandRecord();
    public final boolean bm2NumberEntryEachRound = false;
    public final boolean bm2EnterHandRecord = TabScorePreferences.getBM2EnterHandRecord();
    public final int secondsPerBoard = TabScorePreferences.getSecondsPerBoard();
    public final int additionalSecondsPerRound = TabScorePreferences.getAdditionalSecondsPerRound();
    public final int enterResultsMethod = TabScorePreferences.getEnterResultsMethod();
    /**
     * Stored as the enum's ordinal, so the order of the ranking constants matters for the
     * database.
     */
    public final int bm2Ranking = TabScorePreferences.getBM2Ranking().ordinal();
    public final int bm2NameSource = 0;

    private Settings()
    {
    }
  }

  @Override
  protected String parseNummer(String nummer)
  {
    // Removes leading zeros from the base result but always keeps the last character: "0042"
    // becomes "42", "000" becomes "0". Null or empty results are returned unchanged.
    String result = super.parseNummer(nummer);
    if (!Utilities.isEmptyString(result))
    {
      int i = 0;
      while (i < result.length() - 1 && result.charAt(i) == '0')
        i++;
      result = result.substring(i);
    }
    return result;
  }

  /**
   * Spielernamen in Datenbank updaten.
   * 
   * @throws ExternalScoreException
   */
  public synchronized void initSpielerNamen() throws ExternalScoreException
  {
    logFiner("Init PlayerNames");
    // Fills the ID cache first if it is empty; the table is then rebuilt from the cache in one
    // transaction.
    initPlayerIds();
    try
    {
      Connection con = getConnection();
      PreparedStatement psDelete = null;
      PreparedStatement psInsert = null;
      try
      {
        psDelete = con.prepareStatement("delete from PlayerNames");
        psDelete.executeUpdate();
        psDelete.close();
        psInsert =
            con.prepareStatement("insert into PlayerNames (ID, \"Name\") values (?, ?)");
        for (Entry<Spieler, Integer> entry : bsPlayerIds.entrySet())
        {
          try
          {
            int nummer = entry.getValue().intValue();
            String name = getExternalName(entry.getKey());
            logFinest("Number = " + nummer + " Name = " + name);
            psInsert.setInt(1, nummer);
            psInsert.setString(2, name);
            psInsert.executeUpdate();
          }
          catch (NumberFormatException e)
          {
          }
        }
        psInsert.close();
        con.commit();
      }
      catch (SQLException e)
      {
        Utilities.close(psDelete);
        Utilities.close(psInsert);
        Utilities.sqlRollback(con);
        closeConnection();
        throw e;
      }
    }
    catch (Exception e)
    {
      throw new ExternalScoreException(Bridgemate.INIT_NAMES_FAIL(), e);
    }
  }

  /**
   * Runs only when the cache is empty. Player numbers that are not integers are skipped, so those
   * players get an ID later from getPlayerId.
   */
  private void initPlayerIds()
  {
    if (bsPlayerIds.isEmpty())
    {
      Map<String, Spieler> spielernummern = getSpielernummern();
      for (Entry<String, Spieler> entry : spielernummern.entrySet())
      {
        try
        {
          int nummer = Integer.parseInt(entry.getKey());
          bsPlayerIds.put(entry.getValue(), Integer.valueOf(nummer));
        }
        catch (NumberFormatException e)
        {
        }
      }
    }
  }

  @Override
  public synchronized void updateSpielerNamen()
  {
    assert SwingUtilities.isEventDispatchThread();
    for (ExternalScoreSection section : getSections())
    {
      try
      {
        sectionMap.get(section).updateSpielerNamen();
      }
      catch (SQLException e)
      {
        logError(Messages.DB_ERROR(), e);
      }
    }
  }

  @Override
  public String getExternalName(Spieler spieler)
  {
    return TabScore.shortenName(spieler);
  }

  /**
   * Returns the cached ID, or else takes the highest free number counting down from 99999, inserts
   * the name under it and caches it. If all numbers 0 to 99999 are taken, returns 0 without
   * inserting. The insert is not committed here.
   */
  int getPlayerId(Spieler spieler) throws SQLException
  {
    initPlayerIds();
    Integer id = bsPlayerIds.get(spieler);
    if (id != null)
      return id;
    for (int neueId = 99999; neueId >= 0; neueId--)
    {
      if (!bsPlayerIds.values().contains(neueId))
      {
        PreparedStatement ps = null;
        try
        {
          ps =
              getConnection().prepareStatement(
                  "insert into PlayerNames (ID, \"Name\") values (?, ?)");
          ps.setInt(1, neueId);
          ps.setString(2, getExternalName(spieler));
          ps.executeUpdate();
          ps.close();
          bsPlayerIds.put(spieler, Integer.valueOf(neueId));
          return neueId;
        }
        catch (SQLException e)
        {
          Utilities.close(ps);
          throw e;
        }
      }
    }
    return 0;
  }

  private synchronized boolean init() throws ExternalScoreException
  {
    assert SwingUtilities.isEventDispatchThread();
    // Only runs from INIT state and with at least one section; both cases return false.
    if (getState() != State.INIT)
      return false;
    if (getSections().isEmpty())
      return false;

    try
    {
      TabScore.grantAccessToTabScoreDirectory();
      // dbFile is null afterwards only if creating the file failed, which the check below turns
      // into false.
      createNewDatabaseFile();
      if (dbFile == null)
        return false;

      Connection con = getConnection();
      Statement stm = null;
      PreparedStatement pst = null;
      ResultSet rs = null;
      try
      {
        stm = con.createStatement();
        String rechnerName = String.valueOf(System.getenv("COMPUTERNAME"));
        // Unlike recover, always inserts a new client row; the following select reads the ID for
        // this computer name.
        pst = con.prepareStatement("insert into Clients (Computer) values (?)");
        pst.setString(1, rechnerName);
        pst.executeUpdate();
        pst.close();
        pst = con.prepareStatement("select ID from Clients where Computer = ?");
        pst.setString(1, rechnerName);
        rs = pst.executeQuery();
        rs.next();
        clientId = rs.getInt(1);
        rs.close();
        pst.close();
        con.commit();
        // Iterates over a copy because loading movements can change the sections.
        for (ExternalScoreSection section : new ArrayList<>(getSections()))
        {
          section.loadMovement();
        }
        // The template database has South and West columns in RoundData; they are dropped unless
        // some section is individual.
        if (!isIndividual())
        {
          stm.executeUpdate("alter table RoundData drop column South");
          stm.executeUpdate("alter table RoundData drop column West");
        }
        stm.close();
        initSettings();
      }
      catch (SQLException e)
      {
        Utilities.close(rs);
        Utilities.close(pst);
        Utilities.close(stm);
        Utilities.sqlRollback(con);
        closeConnection();
        throw e;
      }
    }
    catch (ExternalScoreException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new ExternalScoreException(Bridgemate.INIT_DB_FAIL(), e);
    }
    // Runs outside the try block, so its own exception type comes out directly.
    initSpielerNamen();
    updatePanel();
    return true;
  }

  private void neustart(boolean reloadScores) throws ExternalScoreException
  {
    // The connection is closed and the process stopped before anything else, so the database is
    // reopened fresh below.
    assert Thread.holdsLock(this);
    closeConnection();
    stop();
    if (reloadScores)
    {
      Statement stm = null;
      try
      {
        Connection con = getConnection();
        stm = con.createStatement();
        // With reloadScores, every table's UpdateFromRound above 0 is reset to 0; an error here is
        // only logged and the restart continues.
        stm.executeUpdate("update Tables set UpdateFromRound = 0 where UpdateFromRound > 0");
        stm.close();
        con.commit();
      }
      catch (SQLException e)
      {
        Utilities.close(stm);
        logError(Messages.DB_ERROR(), e);
      }
      finally
      {
        closeConnection();
      }
    }
    // A failed process start is logged and shown but does not stop the session from becoming
    // ACTIVE.
    if (!TabScore.startTSS(this, dbFile))
    {
      logError(de.pelmetra.i18n.TabScore.TSS_START_FAIL());
      PelmeTra.showInfo(de.pelmetra.i18n.TabScore.TSS_START_FAIL());
    }
    updateTabScoreSpecificSettings();
    setState(State.ACTIVE);
    // Scores are reloaded only after the state is ACTIVE, since reloadScores does nothing
    // otherwise.
    if (reloadScores)
      reloadScores();
    retrieve();
  }

  private void createNewDatabaseFile() throws IOException
  {
    Date date = new Date();
    String[] filenames = PelmeTra.getTabScoreDir().list(new BridgemateFilenameFilter(date));
    // New file gets the largest suffix found for today's date plus one; with no matching files it
    // gets suffix 1.
    int suffix = getLargestSuffix(filenames).first().intValue() + 1;
    setDBFile(BridgemateFilenameFilter.getPrefix(date) + suffix + ".bws");
    assert !dbFile.exists();
    try
    {
      Utilities.copyResourceToFile(EMPTY_DATABASE, dbFile);
    }
    catch (IOException e)
    {
      setDBFile(null);
      throw e;
    }
  }

  /**
   * Picks today's file with the largest suffix, or else yesterday's; if neither exists, dbFile and
   * url become null.
   */
  private void setRecoveryFile()
  {
    Date date = new Date();
    String[] filenames = PelmeTra.getTabScoreDir().list(new BridgemateFilenameFilter(date));
    String filename = getLargestSuffix(filenames).second();
    if (filename == null)
    {
      Calendar cal = Calendar.getInstance();
      cal.setTime(date);
      cal.add(Calendar.DATE, -1);
      filenames = PelmeTra.getTabScoreDir().list(new BridgemateFilenameFilter(cal.getTime()));
      filename = getLargestSuffix(filenames).second();
    }
    setDBFile(filename);
  }

  private void setDBFile(String filename)
  {
    assert Thread.holdsLock(this);
    // Any open connection belongs to the previous file and is closed first.
    closeConnection();
    if (filename != null)
    {
      dbFile = new File(PelmeTra.getTabScoreDir(), filename);
      url = TabScore.getURL(dbFile, true);
    }
    else
    {
      dbFile = null;
      url = null;
    }
  }

  /**
   * Splits each name at underscores and dots and reads the third piece as an integer. Names with
   * fewer than three pieces or a non-numeric third piece are ignored. Returns the largest suffix
   * above 0 and its file name, or 0 and null if none is found; an equal suffix keeps the first
   * name.
   */
  private Pair<Integer, String> getLargestSuffix(String[] dbFileNames)
  {
    int suffix = 0;
    String name = null;
    for (String filename : dbFileNames)
    {
      String[] splitted = filename.split("[_\\.]");
      if (splitted.length > 2)
      {
        try
        {
          int filesuffix = Integer.parseInt(splitted[2]);
          if (filesuffix > suffix)
          {
            suffix = filesuffix;
            name = filename;
          }
        }
        catch (NumberFormatException e)
        {
        }
      }
    }
    return new Pair<>(Integer.valueOf(suffix), name);
  }

  @Override
  protected synchronized ExternalScoreSection createSection(PelmeTraScoreSection section, char letter)
  {
    // Both objects are created together and paired in sectionMap, which all later lookups depend
    // on.
    ExternalScoreSection externalScoreSection = new ExternalScoreSection(this, section, letter);
    TabScoreSection bms = new TabScoreSection(this, externalScoreSection, section,
        letter);
    sectionMap.put(externalScoreSection, bms);

    logInfo(Bridgemate.BM_SECTION_ADDED(Character.toString(letter)));
    return externalScoreSection;
  }

  @Override
  public String getScoresystem()
  {
    return de.pelmetra.i18n.TabScore.TABSCORE();
  }

  @Override
  protected Logger getLogger()
  {
    return TabScore.getLogger();
  }

  @Override
  protected boolean getKontrakterfassung()
  {
    return true;
  }

  @Override
  protected boolean getAusspielerfassung()
  {
    return TabScorePreferences.getLeadCard();
  }

  @Override
  public boolean getEnterHandRecords(ExternalScoreSection section)
  {
    return TabScorePreferences.getBM2EnterHandRecord();
  }

  @Override
  public synchronized void updateHandRecords(ExternalScoreSection section, Boardserie boardserie)
  {
    // Collapses several requests into one run: the first call creates the set and schedules one
    // task on the event thread; later calls before it runs only add their section. The task takes
    // the set, resets the field to null so the next request schedules a new task, and updates each
    // section still registered. The boardserie argument is not used.
    if (queuedUpdateHandRecordsSections == null)
    {
      queuedUpdateHandRecordsSections = new HashSet<>();
      SwingUtilities.invokeLater(new Runnable()
          {
            @Override
            public void run()
            {
              synchronized(TabScoreSession.this)
              {
                Set<ExternalScoreSection> sectionsToUpdate = queuedUpdateHandRecordsSections;
                queuedUpdateHandRecordsSections = null;
                for (ExternalScoreSection section : sectionsToUpdate)
                {
                  TabScoreSection bms = sectionMap.get(section);
                  if (bms != null)
                  {
                    try
                    {
                      bms.updateHandRecords();
                    }
                    catch (SQLException e)
                    {
                      logError(Messages.DB_ERROR(), e);
                    }
                  }
                }
              }
            }
            });
    }
    queuedUpdateHandRecordsSections.add(section);
  }

  @Override
  public ExternalScoreSectionRecoveryInfo getRecoveryInfo(ExternalScoreSection externalScoreSection)
  {
    TabScoreSectionRecoveryInfo sectionInfo = new TabScoreSectionRecoveryInfo();
    // The "#" entry holds the section letter; it is moved from the values into the letter field.
    sectionInfo.values.putAll(externalScoreSection.getValues());
    sectionInfo.letter = sectionInfo.values.remove("#");
    return sectionInfo;
  }

  @Override
  public boolean createExtraTische(ExternalScoreSection externalScoreSection)
  {
    return false;
  }

  @Override
  public void performLoadMovement(ExternalScoreSection externalScoreSection)
      throws ExternalScoreException
  {
    TabScoreSection bms = sectionMap.get(externalScoreSection);
    if (bms != null)
      bms.performLoadMovement();
  }

  @Override
  public void performUpdateMovement(ExternalScoreSection externalScoreSection,
      int[] updateFromRounds) throws ExternalScoreException
  {
    TabScoreSection bms = sectionMap.get(externalScoreSection);
    if (bms != null)
      bms.performUpdateMovement(updateFromRounds);
  }

  @Override
  public ExternScoreData recoverExternScoreData(
      ExternalScoreSection externalScoreSection) throws ExternalScoreException
  {
    TabScoreSection bms = sectionMap.get(externalScoreSection);
    return bms != null ? bms.recoverExternScoreData() : null;
  }

  void resetNameCache(int section, int table, Direction dir)
  {
    // Runs on the event thread because sectionMap is changed there. Section number 1 maps to
    // letter 'A'; an unknown section is ignored.
    SwingUtilities.invokeLater(new Runnable()
      {
        @Override
        public void run()
        {
          TabScoreSection bms = sectionMap.get(getSection((char) ('A' + section - 1)));
          if (bms != null)
            bms.resetNameCache(table, dir);
        }
      });
  }

}
