/*
 * Static helpers that connect the program to the TabScore tools: they locate the starter
 * executable, build the database URL, parse score-table strings into contracts, cards and deals,
 * and start, detect and stop the starter process. startTSS keeps the process it launched in the
 * shared static tssProcess, which killTSS destroys before it falls back to system kill commands.
 * Every running-state check goes through testTSSRunning, which throws when tasklist cannot be
 * used. Parsing is delegated to Bridgemate and the bridge classes with the TABSCORE_LOCAL locale.
 */
package de.pelmetra.tabscore;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.bridgemate.Bridgemate;
import de.pelmetra.jna.windows.FileVersionInfo;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.preferences.TabScorePreferences;
import de.pelmetra.score.KuenstlicherScore;
import de.pelmetra.util.PelmeTraUtilities;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.concurrent.ThreadUtilities;
import de.pelmetra.verwaltung.Spieler;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TabScore {
	public static Logger getLogger() {
		return PelmeTraLogging.getBridgemateLogger();
	}

	public static File getTSSFile() {
		return TabScorePreferences.getTSSPath();
	}

	/**
	 * Uses the stored path when it names an existing file, otherwise falls back to readTSSPath.
	 * The file version is only logged; the result can still be null, or a missing file if
	 * readTSSPath returns one.
	 */
	public static File getOrAskForTSSFile() {
		File tssFile = TabScorePreferences.getTSSPath();
		if (tssFile == null || !tssFile.exists())
			tssFile = TabScorePreferences.readTSSPath();
		if (tssFile != null && tssFile.exists()) {
			String version = new FileVersionInfo(tssFile.getAbsolutePath()).getFileVersion();
			getLogger().finer("TSS: " + tssFile.getAbsolutePath() + " / Version: " + version);
		}
		return tssFile;
	}

	public static KuenstlicherScore parseRemarks(String remarks) {
		return Bridgemate.parseRemarks(remarks);
	}

	public static Card parseLeadCard(String leadCard) {
		return Card.parse(leadCard, TABSCORE_LOCAL);
	}

	/**
	 * PASS in any letter case yields the fixed pass contract; otherwise the three parts are joined
	 * without separators, e.g. "N", "3NT", "+1" become "N3NT+1", and parsed with TABSCORE_LOCAL.
	 */
	public static PlayedContract parse(String declarer, String contract, String result) {
		if ("PASS".equalsIgnoreCase(contract))
			return PlayedContract.PASS;
		return PlayedContract.parse(declarer + contract + result, TABSCORE_LOCAL);
	}

	/**
	 * Locale handed to Card and PlayedContract parsing; its variant sets it apart from plain
	 * English.
	 */
	public static final Locale TABSCORE_LOCAL = new Locale("en", "", "bridgemate");

	public static Deal parseDeal(int boardNr, String northSpades, String northHearts, String northDiamonds,
			String northClubs, String eastSpades, String eastHearts, String eastDiamonds, String eastClubs,
			String southSpades, String southHearts, String southDiamonds, String southClubs, String westSpades,
			String westHearts, String westDiamonds, String westClubs) {
		return Bridgemate.parseDeal(boardNr, northSpades, northHearts, northDiamonds, northClubs, eastSpades,
				eastHearts, eastDiamonds, eastClubs, southSpades, southHearts, southDiamonds, southClubs, westSpades,
				westHearts, westDiamonds, westClubs);
	}

	/**
	 * Calls getDarstellung with 18 and retries with one less while the result is still longer than
	 * 18 characters, ending after the try with 9. If even that result is too long, it is returned
	 * anyway. Example: a 20-character result at 18 leads to tries with 17, 16 and so on until one
	 * fits.
	 */
	public static String shortenName(Spieler spieler) {
		if (spieler == null)
			return null;
		int maxLen = 18;
		String shortName;
		do
			shortName = spieler.getDarstellung(maxLen);
		while (shortName.length() > 18 && --maxLen >= 9);
		return shortName;
	}

	/**
	 * Builds an ODBC URL for the given database file; without the write flag, ReadOnly=True is
	 * appended.
	 */
	public static String getURL(File dbFile, boolean openForWriteFlag) {
		String url = "jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};DBQ=" + dbFile.getAbsolutePath()
				+ ";Exclusive=No";
		if (openForWriteFlag)
			return url;
		else
			return url + ";ReadOnly=True";
	}

	/**
	 * Process started by startTSS; killTSS destroys it and resets it to null. Being static, it
	 * tracks only the latest start.
	 */
	private static Process tssProcess;

	/**
	 * Searches the filtered tasklist output for the starter name. Any failure of tasklist is
	 * logged and turned into NoSuchMethodException, which callers treat as an unknown state rather
	 * than as running or stopped.
	 */
	public static boolean testTSSRunning() throws NoSuchMethodException {
		try {
			if (PelmeTraUtilities.tasklist("/fi", "IMAGENAME eq tabscorestarter.exe").indexOf("TabScoreStarter.exe") >= 0)
				return true;
			return false;
		} catch (Exception ex) {
			getLogger().log(Level.WARNING, "Exception in tasklist", ex);
			throw new NoSuchMethodException();
		}
	}

	/**
	 * Returns at once when the starter is known not to run. If the check fails, the kill is still
	 * attempted, but no outcome is logged to the session.
	 */
	public static void killTSS(TabScoreSession session) {
		boolean logFlag;
		try {
			if (!testTSSRunning())
				return;
			logFlag = true;
		} catch (NoSuchMethodException e) {
			logFlag = false;
		}
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// The process started here is destroyed first; if the starter is gone afterwards,
				// the command-line kills are skipped.
				if (tssProcess != null) {
					try {
						tssProcess.destroy();
					} catch (Exception ex) {
						getLogger().log(Level.WARNING, "Exception in TSS destroy", ex);
					}
					tssProcess = null;
					try {
						if (!testTSSRunning()) {

							Utilities.sleep(2000);
							return;
						}
					} catch (NoSuchMethodException e) {
					}
				}
				try {
					// /f forces, /t includes child processes and /im selects by image name. A
					// non-zero exit code just ends the runnable; tskill is tried only when
					// starting or waiting for taskkill throws.
					Process process = new ProcessBuilder("taskkill", "/f", "/t", "/im", "tabscorestarter.exe").start();
					process.waitFor();
					if (process.exitValue() == 0) {
						Utilities.sleep(2000);
						return;
					}
				} catch (Exception ex) {
					getLogger().log(Level.FINE, "Exception in taskkill", ex);
					try {
						Process process = new ProcessBuilder("tskill", "tabscorestarter").start();
						process.waitFor();
						if (process.exitValue() == 0) {
							Utilities.sleep(2000);
							return;
						}
					} catch (Exception ex2) {
						getLogger().log(Level.FINE, "Exception in tskill", ex2);
					}
				}
			}
		};
		ThreadUtilities.invokeAndWaitProgress(runnable, 0, de.pelmetra.i18n.TabScore.TSS_SHUTDOWN(),
				de.pelmetra.i18n.TabScore.TSS_SHUTDOWN_TITLE());
		// Only when the first check worked: success is logged if the starter is gone, and failure
		// if the check now throws.
		if (logFlag) {
			try {
				if (!testTSSRunning())
					session.logInfo(de.pelmetra.i18n.TabScore.TSS_SHUTDOWN_SUCCESS());
			} catch (NoSuchMethodException e) {
				session.logInfo(de.pelmetra.i18n.TabScore.TSS_SHUTDOWN_FAIL());
			}
		}
	}

	/**
	 * Returns false without starting anything when no starter file is known. Otherwise the result
	 * is the callable's, or false if the progress wrapper throws.
	 */
	public static boolean startTSS(TabScoreSession session, File dbFile) {
		final File tssf = getOrAskForTSSFile();
		if (tssf == null)
			return false;
		Callable<Boolean> callable = new Callable<Boolean>() {
			@Override
			public Boolean call() {
				try {
					List<String> execList = new ArrayList<String>();
					execList.add(tssf.getAbsolutePath());
					if (dbFile != null) {
						// The database argument has the form /f:[path]; the string is split at
						// spaces into separate list entries.
						String[] fparam = ("/f:[" + dbFile.getAbsolutePath() + "]").split(" ");
						execList.addAll(Arrays.asList(fparam));
					}
					getLogger().info("TSS start: " + Utilities.concatWithDelimiter(execList, " "));
					// The new process is stored for killTSS. After a five-second pause, the main
					// frame is brought back to the front.
					tssProcess = new ProcessBuilder(execList).start();
					Utilities.sleep(5000);
					PelmeTra.getFrame().toFront();

					session.logInfo(de.pelmetra.i18n.TabScore.TSS_START_SUCCESS());
					return true;
				} catch (Exception ex) {
					getLogger().log(Level.SEVERE, "Exception at TSS start", ex);
					session.logInfo(de.pelmetra.i18n.TabScore.TSS_START_FAIL());
					return false;
				}
			}
		};
		try {
			return ThreadUtilities
					.invokeAndWaitProgress(callable, 0, Utilities.toHTML(de.pelmetra.i18n.TabScore.TSS_START()),
							de.pelmetra.i18n.TabScore.TSS_START_TITLE()).booleanValue();
		} catch (Exception e) {
			return false;
		}
	}


	/**
	 * Runs icacls on the TabScore directory to replace the given account's rights with full
	 * access, inherited by subfolders (CI) and files (OI). It waits at most five seconds and
	 * ignores the exit code; any exception is only logged.
	 */
	public static void grantAccessToTabScoreDirectory() {
		try {
            List<String> execList = new ArrayList<String>();
            execList.add("icacls");
            execList.add(PelmeTra.getTabScoreDir().getAbsolutePath());
            execList.add("/grant:r");
            execList.add("*S-1-5-11:(OI)(CI)F");
            Process process = new ProcessBuilder(execList).start();
			process.waitFor(5, TimeUnit.SECONDS);
		} catch (Exception ex) {
			getLogger().log(Level.SEVERE, "Exception at GrantAccessToTabScoreDirectory", ex);
		}
	}
}
