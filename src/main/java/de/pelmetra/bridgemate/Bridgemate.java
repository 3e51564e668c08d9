/*
 * Connects the program to the external BCS program. It converts contracts, lead cards, score
 * remarks, deals and player names between the program's bridge types and the text forms used on
 * the BCS side, and it starts, detects and stops the BCS process. The executable comes from the
 * preferences, and its Windows file version is cached in bcsVersion. That version also decides how
 * shortenName converts special characters. Starting and stopping block inside
 * ThreadUtilities.invokeAndWaitProgress, and startBCS first adjusts values under a fixed registry
 * key of the current user. All state is static and shared by every caller.
 */
package de.pelmetra.bridgemate;

import static de.pelmetra.i18n.Bridgemate.BCS_SHUTDOWN;
import static de.pelmetra.i18n.Bridgemate.BCS_SHUTDOWN_FAIL;
import static de.pelmetra.i18n.Bridgemate.BCS_SHUTDOWN_SUCCESS;
import static de.pelmetra.i18n.Bridgemate.BCS_SHUTDOWN_TITLE;
import static de.pelmetra.i18n.Bridgemate.BCS_START;
import static de.pelmetra.i18n.Bridgemate.BCS_START_FAIL;
import static de.pelmetra.i18n.Bridgemate.BCS_START_SUCCESS;
import static de.pelmetra.i18n.Bridgemate.BCS_START_TITLE;
import static de.pelmetra.util.Utilities.toHTML;

import com.sun.jna.Platform;
import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.CardSet;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.bridge.Rank;
import de.pelmetra.bridge.Suit;
import de.pelmetra.bridge.pbn.PBN;
import de.pelmetra.jna.windows.FileVersionInfo;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.preferences.BridgematePreferences;
import de.pelmetra.preferences.BridgematePreferences.OperationMode;
import de.pelmetra.score.AvgScore;
import de.pelmetra.score.KuenstlicherScore;
import de.pelmetra.util.PelmeTraUtilities;
import de.pelmetra.util.Triple;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.Version;
import de.pelmetra.util.concurrent.ThreadUtilities;
import de.pelmetra.verwaltung.Spieler;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class for handling Bridgemate.
 */
public class Bridgemate {

  /**
   * The variant "bridgemate" is passed to Card, PlayedContract, Direction, risk and denomination
   * formatting so they pick the BCS text forms rather than the default ones.
   */
  public static final Locale BRIDGEMATE_LOCALE = new Locale("en", "", "bridgemate");
  /**
   * Set only by startBCS and cleared by killBCS after destroy(). It stays null when BCS was
   * started outside this class.
   */
  private static Process bcsProcess;
  /**
   * Null until getOrAskForBCSFile reads a parsable file version. getBCSVersion replaces null with
   * "0".
   */
  private static Version bcsVersion;
  /**
   * Built lazily on the first convert call that keeps umlauts, then reused.
   */
  private static Map<Character, String> conversionMap;

  public static Logger getLogger() {
    return PelmeTraLogging.getBridgemateLogger();
  }

  public static File getBCSFile() {
    return BridgematePreferences.getBCSPath();
  }

  /**
   * Once the fallback "0" is stored, later calls return it without looking up the file again, even
   * if a valid path is configured afterwards.
   */
  public static Version getBCSVersion() {
    if (bcsVersion == null) {
      getOrAskForBCSFile();
      if (bcsVersion == null) {
        bcsVersion = new Version("0");
      }
    }
    return bcsVersion;
  }

  /**
   * The stored path is used when it exists; otherwise readBCSPath supplies one. bcsVersion is
   * refreshed only when the resulting file exists, so the returned file may still be null or
   * missing, with the version left unchanged.
   */
  public static File getOrAskForBCSFile() {
    File bcsFile = BridgematePreferences.getBCSPath();
    if (bcsFile == null || !bcsFile.exists()) {
      bcsFile = BridgematePreferences.readBCSPath();
    }
    if (bcsFile != null && bcsFile.exists()) {
      // A missing or unparsable version resource leaves bcsVersion null rather than keeping an
      // older value.
      String version = new FileVersionInfo(bcsFile.getAbsolutePath()).getFileVersion();
      getLogger().finer("BCS: " + bcsFile.getAbsolutePath() + " / Version: " + version);
      if (version != null) {
        try {
          bcsVersion = new Version(version);
        }
        catch (IllegalArgumentException ex) {
          bcsVersion = null;
        }
      }
      else {
        bcsVersion = null;
      }
    }
    return bcsFile;
  }

  /**
   * For a read-only URL, ";ReadOnly=True" is appended after ";Exclusive=No". A path with spaces is
   * inserted unquoted.
   */
  public static String getURL(File dbFile, boolean readWrite) {
    String url = "jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};DBQ="
        + dbFile.getAbsolutePath() + ";Exclusive=No";
    if (readWrite) {
      return url;
    }
    return url + ";ReadOnly=True";
  }

  /**
   * The first two texts are matched ignoring case, while the percentage pairs must match exactly.
   * Any other text, including null, gives null. The left percentage is North-South, as in
   * encodeRemarks, so "40%-60%" gives K4060.
   */
  public static KuenstlicherScore parseRemarks(String remarks) {
    if ("Not played".equalsIgnoreCase(remarks) || "Arbitral score".equalsIgnoreCase(remarks)) {
      return KuenstlicherScore.K_DURCHGANGSSCHNITT;
    }
    if ("40%-40%".equals(remarks)) {
      return KuenstlicherScore.K4040;
    }
    if ("40%-50%".equals(remarks)) {
      return KuenstlicherScore.K4050;
    }
    if ("40%-60%".equals(remarks)) {
      return KuenstlicherScore.K4060;
    }
    if ("50%-40%".equals(remarks)) {
      return KuenstlicherScore.K5040;
    }
    if ("50%-50%".equals(remarks)) {
      return KuenstlicherScore.K5050;
    }
    if ("50%-60%".equals(remarks)) {
      return KuenstlicherScore.K5060;
    }
    if ("60%-40%".equals(remarks)) {
      return KuenstlicherScore.K6040;
    }
    if ("60%-50%".equals(remarks)) {
      return KuenstlicherScore.K6050;
    }
    if ("60%-60%".equals(remarks)) {
      return KuenstlicherScore.K6060;
    }
    return null;
  }

  /**
   * "Arbitral score" does not survive a round trip, because K_DURCHGANGSSCHNITT is always written
   * as "Not played". A null score throws a NullPointerException. For example, provisional
   * percentages 60 and 40 give "60%-40%".
   */
  public static String encodeRemarks(KuenstlicherScore score) {
    if (KuenstlicherScore.K_DURCHGANGSSCHNITT.equals(score)) {
      return "Not played";
    }
    AvgScore avgNS = score.getNordSuedScore();
    AvgScore avgEW = score.getOstWestScore();
    return avgNS.getVorlaeufigerProzentsatz() + "%-" + avgEW.getVorlaeufigerProzentsatz() + "%";
  }

  public static Card parseLeadCard(String leadCard) {
    return Card.parse(leadCard, BRIDGEMATE_LOCALE);
  }

  /**
   * A missing lead card is written as an empty string rather than null.
   */
  public static String encodeLeadCard(Card leadCard) {
    return leadCard != null ? leadCard.toString(BRIDGEMATE_LOCALE) : "";
  }

  /**
   * "PASS" is checked first, ignoring case, so the declarer and result are ignored for a passed
   * board. A longer declarer such as "North" is cut to "N" before the three parts are joined into
   * one string and parsed.
   */
  public static PlayedContract parse(String declarer, String contract, String result) {
    if ("PASS".equalsIgnoreCase(contract)) {
      return PlayedContract.PASS;
    }
    if (declarer != null && declarer.length() > 1) {
      declarer = declarer.substring(0, 1);
    }
    return PlayedContract.parse(declarer + contract + result, BRIDGEMATE_LOCALE);
  }

  /**
   * Mirrors parse. A passed board becomes ("N", "PASS", ""). Otherwise the contract is level,
   * denomination and an optional risk, separated by spaces. The result is "+2" for two overtricks,
   * "-1" for one down and "=" when made exactly.
   */
  public static Triple<String, String, String> encodePlayedContract(PlayedContract playedContract) {
    String declarer;
    String result;
    String contract;
    if (PlayedContract.PASS.equals(playedContract)) {
      declarer = "N";
      result = "";
      contract = "PASS";
    }
    else {
      declarer = playedContract.getDeclarer().getAbbrevation(BRIDGEMATE_LOCALE);
      StringBuilder sb = new StringBuilder();
      sb.append(playedContract.getLevel());
      sb.append(' ');
      sb.append(playedContract.getDenomination().toString(BRIDGEMATE_LOCALE));
      String risk = playedContract.getRisk().toString(BRIDGEMATE_LOCALE);
      if (!risk.isEmpty()) {
        sb.append(' ');
        sb.append(risk);
      }
      contract = sb.toString();
      int extraTricks = playedContract.getExtraTricks();
      if (extraTricks > 0) {
        result = "+" + extraTricks;
      }
      else if (extraTricks < 0) {
        result = Integer.toString(extraTricks);
      }
      else {
        result = "=";
      }
    }
    return new Triple<String, String, String>(declarer, contract, result);
  }

  /**
   * Takes four suit strings per hand, for North, East, South and West in that order, each from
   * spades to clubs. Each string is read with PBN rank letters.
   */
  public static Deal parseDeal(int boardNr, String northSpades, String northHearts, String northDiamonds, String northClubs, String eastSpades,
      String eastHearts, String eastDiamonds, String eastClubs, String southSpades, String southHearts, String southDiamonds, String southClubs,
      String westSpades, String westHearts, String westDiamonds, String westClubs) {
    CardSet north = parseHand(northSpades, northHearts, northDiamonds, northClubs);
    CardSet east = parseHand(eastSpades, eastHearts, eastDiamonds, eastClubs);
    CardSet south = parseHand(southSpades, southHearts, southDiamonds, southClubs);
    CardSet west = parseHand(westSpades, westHearts, westDiamonds, westClubs);
    return new Deal(boardNr, north, east, south, west);

  }

  private static CardSet parseHand(String spades, String hearts, String diamonds, String clubs) {
    Set<Rank> suitSpades = Rank.getSuit(spades, PBN.PBN_LOCALE);
    Set<Rank> suitHearts = Rank.getSuit(hearts, PBN.PBN_LOCALE);
    Set<Rank> suitDiamonds = Rank.getSuit(diamonds, PBN.PBN_LOCALE);
    Set<Rank> suitClubs = Rank.getSuit(clubs, PBN.PBN_LOCALE);
    return new CardSet(suitSpades, suitHearts, suitDiamonds, suitClubs);
  }

  /**
   * Each direction fills a block of four slots backwards. The index runs 3, 2, 1, 0, then goes
   * from -1 plus 8 to 7, giving 7 to 4, then 11 to 8, and 15 to 12. Suits therefore appear in
   * reverse Suit.VALUES order within each block, and blocks follow Direction.VALUES order.
   */
  public static String[] encodeDeal(Deal deal) {
    String[] result = new String[16];
    int i = 3;
    for (Direction direction : Direction.VALUES) {
      CardSet hand = deal.getHand(direction);
      for (Suit suit : Suit.VALUES) {
        result[i--] = Rank.toString(hand.getRanks(suit), PBN.PBN_LOCALE);
      }
      i += 8;
    }
    return result;
  }

  /**
   * Conversion can lengthen a name, for example one character becoming "Th". So the display length
   * is lowered from 18 step by step until the converted name fits in 18 characters. After the try
   * with length 9 the loop stops, so the result may still exceed 18.
   */
  public static String shortenName(Spieler spieler) {
    if (spieler == null) {
      return null;
    }
    int maxLength = 18;
    // Reads the field directly, so before any version lookup the older conversion is used.
    boolean umlauteVerwenden = bcsVersion != null && bcsVersion.isAfterIncluding("2.8.27");
    int maxLen = maxLength;
    String shortName;
    do {
      String name = spieler.getDarstellung(maxLen);
      shortName = convert(name, umlauteVerwenden);
    }
    while (shortName.length() > maxLength && --maxLen >= 9);
    return shortName;
  }

  /**
   * For newer BCS versions only the mapped characters are replaced and other non-ASCII letters
   * pass through. For older or unknown versions convertUmlaute handles the whole name.
   */
  private static String convert(String name, boolean umlauteVerwenden) {
    if (umlauteVerwenden) {
      if (conversionMap == null) {
        Map<Character, String> map = new HashMap<Character, String>();
        map.put('\u0141', "L");
        map.put('\u0142', "l");
        map.put('\u0143', "N");
        map.put('\u0144', "n");
        map.put('\u00D0', "D");
        map.put('\u00F0', "d");
        map.put('\u00DE', "Th");
        map.put('\u00FE', "th");
        conversionMap = map;
      }
      return Utilities.replaceKeepUppercaseWords(name, conversionMap);
    }
    return Utilities.convertUmlaute(name);
  }

  /**
   * The filter uses lower case but the output is searched case-sensitively for "BMPro.exe". Any
   * failure is turned into NoSuchMethodException, which callers treat as "unknown" rather than
   * "not running".
   */
  public static boolean testBCSRunning() throws NoSuchMethodException {
    try {
      if (PelmeTraUtilities.tasklist("/fi", "IMAGENAME eq bmpro.exe").indexOf("BMPro.exe") >= 0) {
        return true;
      }
      return false;
    }
    catch (Exception ex) {
      getLogger().log(Level.WARNING, "Exception in tasklist", ex);
      throw new NoSuchMethodException();
    }
  }

  /**
   * Returns at once only when BCS is known not to run. If the check fails, killing still proceeds,
   * but logFlag suppresses the result message.
   */
  public static void killBCS(final BridgemateSession session) {
    boolean logFlag;
    try {
      if (!testBCSRunning()) {
        return;
      }
      logFlag = true;
    }
    catch (NoSuchMethodException ex) {
      logFlag = false;
    }
    Runnable runnable = new Runnable() {

      public void run() {
        // The process started here is destroyed first. If BCS is then gone, the method waits 2 s
        // and skips the external kill commands.
        if (bcsProcess != null) {
          try {
            bcsProcess.destroy();
          }
          catch (Exception ex) {
            getLogger().log(Level.WARNING, "Exception in BCS destroy", ex);
          }
          bcsProcess = null;
          try {
            if (!testBCSRunning()) {
              Utilities.sleep(2000);
              return;
            }
          }
          catch (NoSuchMethodException ex) {
            // do nothing
          }
        }
        try {
          // Versuch 1: taskkill
          Process p = new ProcessBuilder("taskkill", "/f", "/t", "/im", "bmpro.exe").start();
          p.waitFor();
          if (p.exitValue() == 0) {
            Utilities.sleep(2000);
          }
        }
        catch (Exception ex) {
          getLogger().log(Level.FINE, "Exception in taskkill", ex);
          try {
            // Versuch 2: tskill
            Process p = new ProcessBuilder("tskill", "bmpro").start();
            p.waitFor();
            if (p.exitValue() == 0) {
              Utilities.sleep(2000);
            }
          }
          catch (Exception ex1) {
            getLogger().log(Level.FINE, "Exception in tskill", ex1);
          }
        }
      }

    };
    // Blocks until the runnable ends. Success is logged only when the follow-up check finds BCS
    // stopped, and failure only when the check throws. If BCS is still running, nothing is logged.
    ThreadUtilities.invokeAndWaitProgress(runnable, 0, BCS_SHUTDOWN(), BCS_SHUTDOWN_TITLE());
    if (logFlag) {
      try {
        if (!testBCSRunning()) {
          session.logInfo(BCS_SHUTDOWN_SUCCESS());
        }
      }
      catch (NoSuchMethodException ex) {
        session.logInfo(BCS_SHUTDOWN_FAIL());
      }
    }
  }

  public static boolean startBCS(final BridgemateSession session, final File dbFile, final boolean reloadScores, final List<Integer> sections) {
    final File bcsf = getOrAskForBCSFile();
    if (bcsf == null) {
      return false;
    }
    // These registry values are written before the process is launched.
    ensureRegistrySettings();
    Callable<Boolean> runnable = new Callable<Boolean>() {

      public Boolean call() {
        try {
          boolean concurrentMode = BridgematePreferences.getOperationMode() == OperationMode.CONCURRENT;
          List<String> execList = new ArrayList<String>();
          execList.add(bcsf.getAbsolutePath());
          if (dbFile != null) {
            // Dateiparameter wird an Leerzeichen in einzelne Argumente aufgeteilt
            String[] fparam = ("/f:[" + dbFile.getAbsolutePath() + "]").split(" ");
            execList.addAll(Arrays.asList(fparam));
            // /s, plus /h with sections such as "[1,3]", is added only when scores are not
            // reloaded. /r and /m are added only when a database file is given.
            if (!reloadScores) {
              execList.add("/s");
              if (!sections.isEmpty()) {
                String hands = "[" + Utilities.concatWithDelimiter(sections, ",") + "]";
                execList.add("/h:" + hands);
              }
            }
            execList.add("/r");
            execList.add("/m");
          }
          if (concurrentMode) {
            execList.add("/pi");
          }
          getLogger().info("BCS start: " + Utilities.concatWithDelimiter(execList, " "));
          bcsProcess = new ProcessBuilder(execList).start();
          // Success is reported after a fixed 5 s wait without checking that the process is still
          // alive.
          Utilities.sleep(5000);
          PelmeTra.getFrame().toFront();
          session.logInfo(BCS_START_SUCCESS());
          return true;
        }
        catch (Exception ex) {
          getLogger().log(Level.SEVERE, "Exception at BCS start", ex);
          session.logInfo(BCS_START_FAIL());
          return false;
        }
      }

    };
    try {
      // Any exception from the progress wrapper is reported as false.
      return ThreadUtilities.invokeAndWaitProgress(runnable, 0, toHTML(BCS_START()), BCS_START_TITLE());
    }
    catch (Exception ex) {
      return false;
    }
  }

  /**
   * A missing value, a read error or a non-Windows platform all give false, because
   * getRegStringValue returns null in those cases.
   */
  public static boolean isBCSAnalyseHandRecords() {
    try {
      return "yes".equalsIgnoreCase(getRegStringValue("AnalyseNewHandrecord"));
    }
    catch(Exception ex) {
      getLogger().info("No registry value found: AnalyseNewHandrecord");
      return false;
    }
  }

  public static void ensureBCSAnalyseHandRecords(boolean analyseHandRecords) {
    ensureRegistryValue("AnalyseNewHandrecord", analyseHandRecords ? "yes" : "no");
  }

  private static void ensureRegistrySettings() {
    ensureRegistryValue("ExternalUpdateReport", "no");
    ensureRegistryValue("OverrideDbSettings", "no");
  }

  /**
   * Writes only when the stored value differs ignoring case, so unchanged settings produce no
   * write and no log line.
   */
  private static void ensureRegistryValue(String name, String value) {
    String val = getRegStringValue(name);
    if (!value.equalsIgnoreCase(val)) {
      setRegStringValue(name, value);
    }
  }

  private static final String REGISTRY_KEY = "Software\\VB and VBA Program Settings\\RFCM\\Settings";

  /**
   * Returns null on non-Windows platforms, when the value is absent, or on a read error, which is
   * logged.
   */
  private static String getRegStringValue(String name) {
    try {
      if (Platform.isWindows() && Advapi32Util.registryValueExists(WinReg.HKEY_CURRENT_USER, REGISTRY_KEY, name)) {
        return Advapi32Util.registryGetStringValue(WinReg.HKEY_CURRENT_USER, REGISTRY_KEY, name);
      }
    }
    catch (Exception ex) {
      getLogger().log(Level.WARNING, "Error reading registry value: " + name, ex);
    }
    return null;
  }

  /**
   * Nothing is written when the key does not exist, so the key is never created here. A missing
   * value inside an existing key is added.
   */
  private static void setRegStringValue(String name, String value) {
    try {
      if (Platform.isWindows() && Advapi32Util.registryKeyExists(WinReg.HKEY_CURRENT_USER, REGISTRY_KEY)) {
        Advapi32Util.registrySetStringValue(WinReg.HKEY_CURRENT_USER, REGISTRY_KEY, name, value);
        getLogger().info("Registry value set: " + name + "=" + value);
      }
    }
    catch (Exception ex) {
      getLogger().log(Level.WARNING, "Error setting registry value: " + name, ex);
    }
  }

}
