/*
 * Keeps a process-wide registry of clubs from DBVClient, keyed by number and ordered by
 * clubNrComparator, with each club linked to its parent through its verband number. get runs
 * initClubs, which loads the registry on a daemon thread and waits only a bounded time, so a
 * lookup can return null while loading is still running or after it failed.
 */
package de.pelmetra.locale.de.dbvclient;

import de.bridge_verband.DBVClient;
import de.bridge_verband.DBVException;
import de.bridge_verband.MinClub;
import de.pelmetra.util.swing.ApplicationFrame;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.stream.Collectors;

public final class DBVClub implements Comparable<DBVClub>
{
  private final String name;
  private final int nr;
  private final int verband;
  
  private static SortedMap<Integer, DBVClub> dbvClubs;
  
  private static Thread loaderThread;
  
  /**
   * Puts non-positive numbers first in descending order, then positive numbers ascending: {3, -1,
   * 0, 1} sorts to 0, -1, 1, 3.
   */
  private static Comparator<Integer> clubNrComparator = (x, y) ->
  {
    if (x.equals(y))
      return 0;
    
    if (x > 0)
      return x - y;
    
    if (y > 0)
      return -1;
    
    return y - x;
  };

  public DBVClub(MinClub minClub)
  {
    this.nr = minClub.Nr;
    this.verband = minClub.Verband;
    this.name = minClub.Name.trim();

    // Each constructed club registers itself, so dbvClubs must already exist; a later club with
    // the same number replaces the earlier one.
    dbvClubs.put(nr, this);
  }
  
  public int getNr()
  {
    return nr;
  }

  public String getName()
  {
    return name;
  }
  
  public DBVClub getVerband()
  {
    // A club whose verband equals its own number is a top-level entry and has no parent.
    return (nr != verband) ? dbvClubs.get(verband) : null;
  }
  
  public List<DBVClub> getSubclubs()
  {
    // Scans every registered club, so each call is linear in the registry size; results follow the
    // map's order.
    return dbvClubs.values().stream().filter(dbvClub -> equals(dbvClub.getVerband())).collect(Collectors.toList());
  }

  @Override
  public int compareTo(DBVClub other)
  {
    return Comparator.comparing(DBVClub::getNr, clubNrComparator).compare(this, other);
  }
  
  @Override
  public String toString()
  {
    return name + " (" + nr + ")";
  }
  
  private static synchronized void initClubs()
  {
    // Loads only when nothing is loaded and no loader is alive; a map left empty by an ignored
    // DBVException therefore triggers a retry on the next call.
    if (((dbvClubs == null) || dbvClubs.isEmpty()) && ((loaderThread == null) || !loaderThread.isAlive()))
    {

      Thread initClubThread = new Thread(() ->
      {
        try
        {
          DBVTurnierUpload.initConnectionProperties();

          dbvClubs = Collections.synchronizedSortedMap(new TreeMap<>(clubNrComparator));

          DBVClient.initClubs();

          Arrays.stream(DBVClient.getSavedClubs()).forEach(DBVClub::new);
        }
        catch (DBVException e)
        { /* ignore */ }
      });

      long waitMillis;

      boolean showIdle;

      // Checked before the thread starts: the very first load waits up to 10 s with the busy
      // indicator, a retry only 300 ms.
      if (dbvClubs == null)
      {
        waitMillis = 10000; // 10 seconds
        showIdle = ApplicationFrame.showBusy();
      }
      else
      {
        waitMillis = 300; // 0.3 seconds
        showIdle = false;
      }

      initClubThread.setDaemon(true);
      loaderThread = initClubThread;
      initClubThread.start();

      try
      {
        // When the timeout expires the method returns while the daemon thread keeps filling the
        // map.
        initClubThread.join(waitMillis);
      }
      catch (InterruptedException e)
      { /* ignore */ }
      finally
      {
        if (showIdle)
          ApplicationFrame.showIdle();
      }
    }
  }

  public static DBVClub get(int nr)
  {
    initClubs();
    
    return (dbvClubs != null) ? dbvClubs.get(nr) : null;
  }
}
