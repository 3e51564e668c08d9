/*
 * Runs one scoring session against an external BridgePhone program, which exchanges data with the
 * application through a per-tournament database file. The session maps each generic
 * ExternalScoreSection to a BridgePhoneSection and holds the database file, a lazily opened
 * JDBC-ODBC connection and a background retrieval thread. A fresh start runs startup, then init,
 * then neustart: init copies a template database, registers this computer as a client, loads the
 * movements and writes the player names. neustart then stops any retrieval thread, launches the
 * program, marks the session ACTIVE and starts a new retrieval thread. Recovery instead reopens
 * the newest database of today or yesterday and backs it up before restarting with a score reload.
 * Section changes run on the event dispatch thread under the session lock, and removing the last
 * unfinished section shuts the session down.
 */
package de.pelmetra.bridgephone;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.external.score.ExternScoreData;
import de.pelmetra.external.score.ExternalScoreException;
import de.pelmetra.external.score.ExternalScoreSection;
import de.pelmetra.external.score.ExternalScoreSession;
import de.pelmetra.external.score.PelmeTraScoreSection;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.i18n.Messages;
import de.pelmetra.jdbcodbc.JdbcOdbcDriver;
import de.pelmetra.lizenz.Lizenz;
import de.pelmetra.lizenz.LizenzException;
import de.pelmetra.score.KuenstlicherScore;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Triple;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.verwaltung.Spieler;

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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

public class BridgePhoneSession extends ExternalScoreSession {
  
  /**
   * Bundled template database; createNewDatabaseFile copies it to each new tournament file.
   */
  private static String EMPTY_DATABASE =
    "/de/pelmetra/bridgephone/default_2000_bm2.bws"; //$NON-NLS-1$
  
  /**
   * volatile so the double-checked locking in getSession sees a fully built instance.
   */
  private static volatile BridgePhoneSession instance = null;
  
  /**
   * Returns null when the license check fails, and also, after showing the error, when the driver
   * class cannot be loaded; because instance stays null in both cases, a later call tries again.
   */
  public static BridgePhoneSession getSession() {
    if (instance == null) {
      synchronized (BridgePhoneSession.class) {
        if (instance == null) {
          try {
            instance = new BridgePhoneSession();
          } catch (LizenzException e) {
            // module not available -> return null
          } catch (ClassNotFoundException e) {
            PelmeTra.showError(e);
          }
        }
      }
    }
    return instance;
  }
  
  /**
   * Stays -1 until init or recover reads the ID of this computer's row in the Clients table.
   */
  private int clientId = -1;
  /**
   * dbFile and url are always set or cleared together by setDBFile; a null url means no database
   * is active, which shutdown checks.
   */
  private File dbFile;
  private String url;
  /**
   * A TreeMap without a comparator needs comparable keys, and getSections returns the sections in
   * that key order.
   */
  private final Map<ExternalScoreSection, BridgePhoneSection> sectionMap =
      new TreeMap<>();
  /**
   * Opened lazily by getConnection with autocommit off, so every method that writes must commit or
   * roll back itself.
   */
  private Connection connection;
  private BridgePhoneRetrieveThread retrievalThread;
  
  /**
   * The license check runs before the driver is registered, and either failure reaches getSession.
   */
  private BridgePhoneSession() throws LizenzException, ClassNotFoundException {
    Lizenz.checkModul("Bridgemate"); //$NON-NLS-1$
    JdbcOdbcDriver.register();
  }
  
  @Override
  public void showPanel() {
    PelmeTra.getFrame().showBridgePhonePanel();
  }
  
  @Override
  public List<ExternalScoreSection> getSections() {
    // Returns a copy so callers can keep iterating while sections are added or removed.
    return new ArrayList<>(sectionMap.keySet());
  }
  
  @Override
  public synchronized void addSections(
      final Map<Character, PelmeTraScoreSection> r7Sections) {
    assert SwingUtilities.isEventDispatchThread();
    if (PelmeTra.isReadOnlyMode(false)) {
      return;
    }
    
    // show the object as busy
    boolean cursorChanged = ApplicationFrame.showBusy();
    try {
      Map<Character, PelmeTraScoreSection> sectionsToAdd = new HashMap<>();
      List<ExternalScoreSection> sectionsToRemove = new ArrayList<>();
      for (Map.Entry<Character, PelmeTraScoreSection> entry : r7Sections
          .entrySet()) {
        // Skips score sections that already have an external section, so repeated calls do not
        // duplicate them.
        if (getSection(entry.getValue()) == null) {
          sectionsToAdd.put(entry.getKey(), entry.getValue());
          ExternalScoreSection section = getSection(entry.getKey());
          if (section != null) {
            sectionsToRemove.add(section);
          }
        }
      }
      if (!sectionsToRemove.isEmpty()) {
        // Passes shutdownIfEmpty as true, so if every remaining section is removed or completed
        // the session shuts down before the new sections are created.
        removeSections(sectionsToRemove, true, true);
      }
      for (Map.Entry<Character, PelmeTraScoreSection> entry : sectionsToAdd
          .entrySet()) {
        char letter = entry.getKey();
        PelmeTraScoreSection r7Section = entry.getValue();
        ExternalScoreSection section = createSection(r7Section, letter);
        // Registers the listener so that later movement changes of this round reach the session.
        r7Section.getDurchgang().addMovementListener(movementListener);
        // Contract capture is always on for this session, so the group displays contracts; lead
        // capture is off, so the lead display is never switched on here.
        if (getKontrakterfassung()) {
          // pass contract data to r7 scoring panel
          Gruppe gruppe = r7Section.getDurchgang().getGruppe();
          gruppe.setKontraktAnzeigen(true);
          if (getAusspielerfassung()) {
            gruppe.setAusspielAnzeigen(true);
          }
        }
        try {
          // Movements are written to the database only while the program is running; in INIT
          // state, init loads the movements of all sections later.
          if (getState() == State.ACTIVE) {
            section.loadMovement();
          }
        } catch (ExternalScoreException e) {
          logInfo(e);
          // A section whose movement failed to load is dropped from the map, so getSections no
          // longer reports it.
          sectionMap.remove(section);
          PelmeTra.showError(e);
        }
      }
      
      // Refreshed after every change so that a restart can restore the current sections.
      PelmeTra.getRecoveryManager().updateRecoveryInformation();
      updatePanel();
    } finally {
      if (cursorChanged) {
        ApplicationFrame.showIdle();
      }
    }
  }
  
  @Override
  public synchronized void removeSections(
      final Collection<? extends ExternalScoreSection> sectionsToRemove,
      boolean removeExternal,
      boolean shutdownIfEmpty) {
    assert SwingUtilities.isEventDispatchThread();
    boolean cursorChanged = ApplicationFrame.showBusy();
    try {
      Set<ExternalScoreSection> removingSections =
          new LinkedHashSet<>(sectionsToRemove);
      removingSections.retainAll(sectionMap.keySet());
      boolean willShutdown = shutdownIfEmpty
          && removeExternal
          && sectionMap.keySet().stream().allMatch(
              s -> removingSections.contains(s) || s.isCompleted());
      if (removeExternal && !removingSections.isEmpty() && dbFile != null) {
        if (willShutdown) {
          removingSections.addAll(sectionMap.keySet());
        }
        performRemove(removingSections, willShutdown);
      }
      
      sectionMap.keySet().removeAll(removingSections);
      
      for (ExternalScoreSection section : removingSections) {
        // unregister from durchgang
        Durchgang durchgang = section.getDurchgang();
        // The listener is removed only when isVerwaltet returns false for the round.
        if (!isVerwaltet(durchgang)) {
          durchgang.removeMovementListener(movementListener);
        }
        logInfo(Bridgemate.BM_SECTION_REMOVED(Character
            .toString(section.getLetter())));
      }
      PelmeTra.getRecoveryManager().updateRecoveryInformation();
      updatePanel();
      
      // Runs after the map and panel are updated, so shutdown sees the final state.
      if (willShutdown) {
        shutdown();
      }
    } finally {
      if (cursorChanged) {
        ApplicationFrame.showIdle();
      }
    }
  }
  
  /**
   * Turns the stored recovery infos into a letter-to-section map using the first character of each
   * stored letter; if two infos share a letter, the one processed later wins. Shows the recovery
   * panel only if some section is found.
   */
  public void recover(
      Map<PelmeTraScoreSection, BridgePhoneSection.BridgePhoneSectionRecoveryInfo> recoverInfoMap) {
    Map<Character, PelmeTraScoreSection> recoverSections = new HashMap<>();
    for (Map.Entry<PelmeTraScoreSection, BridgePhoneSection.BridgePhoneSectionRecoveryInfo> entry : recoverInfoMap
        .entrySet()) {
      PelmeTraScoreSection section = entry.getKey();
      BridgePhoneSection.BridgePhoneSectionRecoveryInfo info = entry.getValue();
      recoverSections.put(info.letter.charAt(0), section);
    }
    if (!recoverSections.isEmpty()) {
      PelmeTra.getFrame().showBridgePhonePanelForRecovery(recoverSections);
    }
  }
  
  @Override
  protected void shutdown() {
    assert Thread.holdsLock(this);
    if (url != null) {
      killBCS();
      setDBFile(null);
      updatePanel();
    }
  }
  
  @Override
  public synchronized void recover() throws ExternalScoreException {
    assert SwingUtilities.isEventDispatchThread();
    List<ExternalScoreSection> sectionList = new ArrayList<>(getSections());
    if (sectionList.isEmpty()) {
      return;
    }
    if (getState() == State.INIT) {
      // look for the database file of an interrupted tournament
      setRecoveryFile();
      if (url == null) {
        // no database file found, start a new one
        init();
        neustart(true);
        for (ExternalScoreSection bms : sectionList) {
          // check for manually entered scores
          bms.uploadScores();
        }
        return;
      }
      
      killBCS();
      
      // now create a copy of the database file
      try {
        // The copy name drops the last four characters, the extension, so a file name ending in
        // 3.bws gets a backup ending in 3~.bws next to it.
        String dbFileName = getFileName();
        File copyFile =
                new File(dbFileName.substring(0, dbFileName.length() - 4)
                        + "~.bws"); //$NON-NLS-1$
        Utilities.copyFile(dbFile, copyFile);
        logInfo(Messages.DATABASE_COPIED() + " " + copyFile.getAbsolutePath()); //$NON-NLS-1$
      } catch (IOException e) {
        logInfo(e);
        PelmeTra.showError(e);
      }
      
      Statement stm = null;
      ResultSet rs = null;
      try {
        Connection con = getConnection();
        stm = con.createStatement();
        // refetch client id
        String rechnerName = String.valueOf(System.getenv("COMPUTERNAME")).replace("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        String idQuery =
                "select ID from Clients where Computer = '" + rechnerName + "'"; //$NON-NLS-1$ //$NON-NLS-2$
        rs = stm.executeQuery(idQuery);
        // A database without a row for this computer gets one inserted, then the same query runs
        // again to read the generated ID.
        if (!rs.next()) {
          rs.close();
          stm.executeUpdate("insert into Clients (Computer) values ('" //$NON-NLS-1$
                  + rechnerName
                  + "')"); //$NON-NLS-1$
          rs = stm.executeQuery(idQuery);
          rs.next();
        }
        clientId = rs.getInt(1);
        rs.close();
        stm.close();
        // Committed before the movements are recovered, so the client row is kept even if a later
        // step fails.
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
    
    neustart(true);
  }
  
  @Override
  protected synchronized void reloadScores(
      final ExternalScoreSection externalScoreSection) {
    assert SwingUtilities.isEventDispatchThread();
    if (externalScoreSection == null) {
      return;
    }
    if (!getSections().contains(externalScoreSection)) {
      return;
    }
    if (getState() == State.ACTIVE) {
      ApplicationFrame.showBusy();
      try {
        int section =
            sectionMap.get(externalScoreSection).getSection();
        // reset received data
        int iteration = 0;
        all: while (true) {
          Connection con = null;
          Statement stmt = null;
          ResultSet rs = null;
          PreparedStatement updateProcessedStmt = null;
          try {
            con = getConnection();
            stmt = con.createStatement();
            // set all received data in this section to processed = false
            stmt
                .executeUpdate("update ReceivedData set Processed=false where Section = " //$NON-NLS-1$
                    + Integer.toString(section));
            // find erased rounds
            Map<Triple<Integer, Integer, Integer>, Integer> erased =
                new HashMap<>();
            List<Integer> processedIds = new ArrayList<>();
            rs = stmt
                .executeQuery("select ID, \"Table\", Round, Board from ReceivedData where Section = " //$NON-NLS-1$
                    + Integer.toString(section) + " and Erased = true"); //$NON-NLS-1$
            while (rs.next()) {
              int id = rs.getInt(1);
              int table = rs.getInt(2);
              int round = rs.getInt(3);
              int board = rs.getInt(4);
              
              processedIds.add(id);
              // If a key has several erasures, the map keeps the one read last.
              erased.put(new Triple<>(table, round, board), id);
            }
            
            rs =
                stmt
                    .executeQuery("select ID, \"Table\", Round, Board, PairNS, PairEW, \"NS/EW\", Contract, Result, LeadCard, Remarks from ReceivedData where Section = " //$NON-NLS-1$
                        + Integer.toString(section)
                        + " and Erased = false"); //$NON-NLS-1$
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
              if (erasedId != null && id <= erasedId) {
                // is already erased
                continue;
              }
              
              KuenstlicherScore kScore = BridgePhone.parseRemarks(remarks);
              PlayedContract kontrakt = BridgePhone.parse(nsew, contract,
                  result);
              Card ausspiel = BridgePhone.parseLeadCard(leadCard);
              
              externalScoreSection.scoreRecovered(table, round, board, pairNS,
                  pairEW, kScore, kontrakt, ausspiel);
            }
            // Erased and replayed rows are marked processed together in one transaction at the
            // end.
            rs.close();
            
            // set all received data in this section to processed = true
            updateProcessedStmt =
                con
                    .prepareStatement("update ReceivedData set Processed=true where ID = ?"); //$NON-NLS-1$
            for (Integer id : processedIds) {
              updateProcessedStmt.setInt(1, id);
              updateProcessedStmt.executeUpdate();
            }
            con.commit();
          } catch (SQLException e) {
            logInfo(e);
            Utilities.close(rs);
            Utilities.sqlRollback(con);
            closeConnection();
            // The tenth consecutive failure shows the error and stops retrying.
            if (++iteration == 10) {
              PelmeTra.showError(e);
              break all;
            }
            // wait a little and retry
            try {
              // wait releases the session lock during the pause, which grows by one second per
              // attempt (1 s, 2 s, ...). An interrupt only shortens the pause.
              wait(iteration * 1000L);
              continue all;
            } catch (InterruptedException e1) {
              continue all;
            }
          } finally {
            Utilities.close(stmt);
            Utilities.close(updateProcessedStmt);
          }
          // Reached only after a successful commit, ending the retry loop.
          break all;
        }
        // we received new scores, so upload scores to r7
        externalScoreSection.uploadScores();
        logInfo(Bridgemate.RESULTS_FETCHED());
      } finally {
        ApplicationFrame.showIdle();
      }
    }
  }
  
  @Override
  protected void performRemove(
          Collection<ExternalScoreSection> sectionsToRemove, boolean willShutdown) {
    assert SwingUtilities.isEventDispatchThread();
    assert Thread.holdsLock(this);
    if (!willShutdown) {
      Connection con = null;
      PreparedStatement ps = null;
      try {
        con = getConnection();
        ps = con.prepareStatement("delete from RoundData where Section = ?"); //$NON-NLS-1$
        for (ExternalScoreSection section : sectionsToRemove) {
          BridgePhoneSection bms = sectionMap.get(section);
          ps.setInt(1, bms.getSection());
          ps.execute();
        }
        ps.close();
        ps = con.prepareStatement("delete from Tables where Section = ?"); //$NON-NLS-1$
        for (ExternalScoreSection section : sectionsToRemove) {
          BridgePhoneSection bms = sectionMap.get(section);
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
  
  public String getFileName() {
    return dbFile != null ? dbFile.getAbsolutePath() : null;
  }
  
  /**
   * Requires the session lock. Reopens the connection when it is missing or closed, which lets
   * methods that closed it after an error carry on with a new one.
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
   * Clears the field after closing, so the next getConnection opens a new connection.
   */
  public void closeConnection() {
    assert Thread.holdsLock(this);
    Utilities.close(connection);
    connection = null;
  }
  
  /**
   * While the retrieval thread stops, the state is CLOSED. The thread is interrupted, then the
   * method waits up to six seconds on the monitor, which releases the session lock, and then joins
   * for up to six more seconds. The reference is dropped even if the thread is still alive, and
   * the state returns to INIT.
   */
  private synchronized void killBCS() {
    setState(State.CLOSED);
    
    if (retrievalThread != null) {
      retrievalThread.interrupt();
      try {
        wait(6000L);
        retrievalThread.join(6000L);
      } catch (InterruptedException e) {
        // ignore
      }
      retrievalThread = null;
    }
    
    setState(State.INIT);
  }
  
  private void retrieve() {
    // the listeners have to be started
    startDispatching();
    
    // A thread is created only when none is alive, so repeated calls never run two retrieval
    // threads.
    if (retrievalThread == null || !retrievalThread.isAlive()) {
      retrievalThread = new BridgePhoneRetrieveThread(this);
      retrievalThread.start();
    }
  }
  
  @Override
  public synchronized boolean startup() throws ExternalScoreException {
    // show the object as busy
    boolean cursorChanged = ApplicationFrame.showBusy();
    try {
      init();
      neustart(false);
    } finally {
      if (cursorChanged) {
        ApplicationFrame.showIdle();
      }
    }
    return true;
  }
  
  /**
   * Replaces the whole PlayerNames table with the current player numbers and the shortened names
   * in one transaction. Any failure, including the SQLException rethrown after rollback, is
   * wrapped as an ExternalScoreException.
   */
  public synchronized void initSpielerNamen() throws ExternalScoreException {
    Map<String, Spieler> spielernummern =
        getSpielernummern();
    try {
      Connection con = getConnection();
      PreparedStatement pst1 = null, pst2 = null;
      try {
        pst1 = con.prepareStatement("delete from PlayerNames"); //$NON-NLS-1$
        pst1.executeUpdate();
        pst1.close();
        
        pst2 =
            con
                .prepareStatement("insert into PlayerNames (strID, \"Name\") values (?, ?)"); //$NON-NLS-1$
        for (Map.Entry<String, Spieler> entry : spielernummern.entrySet()) {
          pst2.setString(1, entry.getKey());
          pst2.setString(2, BridgePhone.shortenName(entry.getValue()));
          pst2.executeUpdate();
        }
        pst2.close();
        con.commit();
      } catch (SQLException e) {
        Utilities.close(pst1);
        Utilities.close(pst2);
        Utilities.sqlRollback(con);
        closeConnection();
        throw e;
      }
    } catch (Exception e) {
      throw new ExternalScoreException(Bridgemate.INIT_NAMES_FAIL(), e);
    }
  }
  
  @Override
  protected boolean isVerbandsnummerModus() {
    return false;
  }
  
  @Override
  protected boolean isTeamLfdNrModus() {
    return false;
  }
  
  /**
   * Runs only in INIT state and only when sections exist. It creates a new database file, inserts
   * this computer into Clients and reads back its ID, commits, and loads every section's movement.
   * It iterates over a copy because loading may change the section list. ExternalScoreException
   * passes through unchanged while other failures are wrapped; player names are written only after
   * all of this succeeds.
   */
  private synchronized void init() throws ExternalScoreException {
    assert SwingUtilities.isEventDispatchThread();
    if (getState() != State.INIT) {
      return;
    }
    
    if (getSections().isEmpty()) {
      return;
    }
    
    try {
      createNewDatabaseFile();
      
      Connection con = getConnection();
      Statement stm = null;
      ResultSet rs = null;
      try {
        stm = con.createStatement();
        String rechnerName = String.valueOf(System.getenv("COMPUTERNAME")).replace("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        stm.executeUpdate("insert into Clients (Computer) values ('" //$NON-NLS-1$
                + rechnerName
                + "')"); //$NON-NLS-1$
        
        rs =
                stm.executeQuery("select ID from Clients where Computer = '" + rechnerName + "'"); //$NON-NLS-1$ //$NON-NLS-2$
        rs.next();
        clientId = rs.getInt(1);
        rs.close();
        stm.close();
        
        con.commit();
        
        for (ExternalScoreSection section : new ArrayList<>(getSections())) {
          section.loadMovement();
        }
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
  }
  
  /**
   * Requires the session lock. With reloadScores, every table's UpdateFromRound above 0 is reset
   * to 0, and a failure there is only logged. The connection is closed before the program is
   * started with the current section numbers. If the start fails, an exception is thrown and the
   * state stays INIT from killBCS. On success the session becomes ACTIVE, optionally reloads
   * scores through the inherited no-argument reloadScores, and starts retrieval.
   */
  private void neustart(boolean reloadScores) throws ExternalScoreException {
    assert Thread.holdsLock(this);
    closeConnection();
    killBCS();
    
    if (reloadScores) {
      Statement stm = null;
      try {
        Connection con = getConnection();
        stm = con.createStatement();
        stm
            .executeUpdate("update Tables set UpdateFromRound = 0 where UpdateFromRound > 0"); //$NON-NLS-1$
        stm.close();
        con.commit();
      } catch (SQLException e) {
        Utilities.close(stm);
        logError(Messages.DB_ERROR(), e);
      } finally {
        closeConnection();
      }
    }
    
    List<Integer> sections = new ArrayList<>();
    for (BridgePhoneSection bps : sectionMap.values()) {
      sections.add(bps.getSection());
    }
    if (!BridgePhone.startBP(this, dbFile, reloadScores, sections)) {
      throw new ExternalScoreException(de.pelmetra.i18n.BridgePhone
          .BP_START_FAIL());
    }
    
    setState(State.ACTIVE);
    if (reloadScores) {
      reloadScores();
    }
    retrieve();
  }
  
  /**
   * Picks the next free number among the files for today's date: with existing suffixes 1 and 3
   * the new file gets 4, and with none it gets 1. It then copies the template there; if the copy
   * fails, the file and url are cleared again before the error is rethrown.
   */
  private void createNewDatabaseFile() throws IOException {
    Date date = new Date();
    String[] filenames =
        PelmeTra.getBridgePhoneDir()
            .list(new BridgePhoneFilenameFilter(date));
    int suffix =
        getLargestSuffix(filenames).first() + 1;
    setDBFile(BridgePhoneFilenameFilter.getPrefix(date) + suffix
        + ".bws"); //$NON-NLS-1$
    
    assert !dbFile.exists();
    
    try {
      Utilities.copyResourceToFile(EMPTY_DATABASE, dbFile);
    } catch (IOException e) {
      setDBFile(null);
      throw e;
    }
  }
  
  /**
   * Takes the highest-numbered file for today and falls back to the previous day, for example a
   * tournament that ran past midnight. When both are missing, url ends up null, which recover
   * treats as the signal to start fresh.
   */
  private void setRecoveryFile() {
    Date date = new Date();
    String[] filenames =
        PelmeTra.getBridgePhoneDir()
            .list(new BridgePhoneFilenameFilter(date));
    String filename =
        getLargestSuffix(filenames).second();
    if (filename == null) {
      // try one day before
      Calendar cal = Calendar.getInstance();
      cal.setTime(date);
      cal.add(Calendar.DATE, -1);
      filenames =
          PelmeTra.getBridgePhoneDir().list(
              new BridgePhoneFilenameFilter(cal.getTime()));
      filename =
          getLargestSuffix(filenames).second();
    }
    setDBFile(filename);
  }
  
  /**
   * The connection is closed first because it belongs to the previous url.
   */
  private void setDBFile(String filename) {
    assert Thread.holdsLock(this);
    closeConnection();
    if (filename != null) {
      dbFile = new File(PelmeTra.getBridgePhoneDir(), filename);
      url =
              "jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};DBQ=" + dbFile.getAbsolutePath() + ";Exclusive=No";  //$NON-NLS-1$//$NON-NLS-2$
    } else {
      dbFile = null;
      url = null;
    }
  }
  
  /**
   * Splits each name at underscores and dots and reads the third piece as the number, so a name
   * like a_b_12.bws gives 12. Names with non-numeric or missing pieces are ignored, ties keep the
   * first name found, and only numbers above 0 count. If nothing matches, the result is (0, null).
   */
  private Pair<Integer, String> getLargestSuffix(
                                             String[] dbFileNames) {
    int suffix = 0;
    String name = null;
    for (String filename : dbFileNames) {
      String[] splitted = filename.split("[_\\.]"); //$NON-NLS-1$
      if (splitted.length > 2) {
        try {
          int filesuffix = Integer.parseInt(splitted[2]);
          if (filesuffix > suffix) {
            suffix = filesuffix;
            name = filename;
          }
        } catch (NumberFormatException e) {
          // ignore
        }
      }
    }
    return new Pair<>(suffix, name);
  }
  
  @Override
  protected synchronized ExternalScoreSection createSection(
                                                            PelmeTraScoreSection section,
                                                            char letter) {
    ExternalScoreSection externalScoreSection =
        new ExternalScoreSection(this, section, letter);
    BridgePhoneSection bms =
        new BridgePhoneSection(this, externalScoreSection, section, letter);
    sectionMap.put(externalScoreSection, bms);
    
    logInfo(Bridgemate.BM_SECTION_ADDED(Character.toString(letter)));
    
    return externalScoreSection;
  }
  
  @Override
  public String getScoresystem() {
    return de.pelmetra.i18n.BridgePhone.BRIDGEPHONE();
  }
  
  @Override
  protected Logger getLogger() {
    return BridgePhone.getLogger();
  }
  
  @Override
  protected boolean getKontrakterfassung() {
    return true; // always capture contracts
  }
  
  @Override
  protected boolean getAusspielerfassung() {
    return false; // never capture lead cards
  }
  
  @Override
  public boolean getEnterHandRecords(ExternalScoreSection section) {
    return false;
  }
  
  @Override
  protected void updateHandRecords(final ExternalScoreSection section,
                                   Boardserie boardserie) {
    SwingUtilities.invokeLater(new Runnable() {
      
      @Override
      public void run() {
        synchronized (BridgePhoneSession.this) {
          BridgePhoneSection bms = sectionMap.get(section);
          if (bms != null) {
            try {
              bms.updateHandRecords();
            } catch (SQLException e) {
              logError(Messages.DB_ERROR(), e);
            }
          }
        }
      }
    });
  }
  
  @Override
  public ExternalScoreSection.ExternalScoreSectionRecoveryInfo getRecoveryInfo(
          ExternalScoreSection externalScoreSection) {
    BridgePhoneSection.BridgePhoneSectionRecoveryInfo sectionInfo =
            new BridgePhoneSection.BridgePhoneSectionRecoveryInfo();
    sectionInfo.values.putAll(externalScoreSection.getValues());
    sectionInfo.letter = sectionInfo.values.remove("#"); //$NON-NLS-1$
    return sectionInfo;
  }
  
  @Override
  public boolean createExtraTische(ExternalScoreSection externalScoreSection) {
    return true;
  }
  
  @Override
  public void performLoadMovement(ExternalScoreSection externalScoreSection)
          throws ExternalScoreException {
    BridgePhoneSection bms = sectionMap.get(externalScoreSection);
    if (bms != null) {
      bms.performLoadMovement();
    }
  }
  
  @Override
  public void performUpdateMovement(
          ExternalScoreSection externalScoreSection,
          int[] updateFromRounds) throws ExternalScoreException {
    BridgePhoneSection bms = sectionMap.get(externalScoreSection);
    if (bms != null) {
      bms.performUpdateMovement(updateFromRounds);
    }
  }
  
  @Override
  public ExternScoreData recoverExternScoreData(
          ExternalScoreSection externalScoreSection)
          throws ExternalScoreException {
    BridgePhoneSection bms = sectionMap.get(externalScoreSection);
    // Returns null for sections unknown to the map.
    return bms != null ? bms.recoverExternScoreData() : null;
  }

  @Override
  public synchronized void updateSpielerNamen() {
    // intentionally empty
  }
  
  @Override
  public String getExternalName(Spieler spieler) {
    return BridgePhone.shortenName(spieler);
  }
}
