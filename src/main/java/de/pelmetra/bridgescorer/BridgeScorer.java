package de.pelmetra.bridgescorer;

import com.sun.jna.Platform;
import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.bridgemate.Bridgemate;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.preferences.BridgeScorerPreferences;
import de.pelmetra.score.KuenstlicherScore;
import de.pelmetra.util.PelmeTraUtilities;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.concurrent.ThreadUtilities;
import de.pelmetra.util.generation.FileCodeWriter;
import de.pelmetra.verwaltung.Spieler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Utilities for BridgeScorer.
 */
public class BridgeScorer {

	/**
	 * Holds only the process started by startBSC; killBSC sets it to null after destroying it. A
	 * BSC started elsewhere is reached only through taskkill/tskill.
	 */
	private static Process bscProcess;

	/** BridgeScorer uses the bridgemate locale. */
	public static final Locale BRIDGESCORER_LOCALE = new Locale("en", "", "bridgemate");

	/** Registry key of the BOS settings. */
	public static final String REGISTRY_KEY = "Software\\Jannersten Forlag AB\\BOS\\Settings";

	/**
	 * Get the logger for BridgeScorer anomalies.
	 * 
	 * @return the logger
	 */
	public static Logger getLogger() {
		return PelmeTraLogging.getBridgemateLogger();
	}

	/**
	 * Get the BSC file.
	 * 
	 * @return non-null, if found
	 */
	public static File getBSCFile() {
		return BridgeScorerPreferences.getBSCPath();
	}

	/**
	 * Read the BSC file or ask for it.
	 * 
	 * @return non-null if found or provided
	 */
	public static File getOrAskForBSCFile() {
		File bscFile = BridgeScorerPreferences.getBSCPath();
		// A stored path is used only if the file still exists; otherwise readBSCPath is consulted,
		// which may still yield null.
		if (bscFile == null || !bscFile.exists()) {
			bscFile = BridgeScorerPreferences.readBSCPath();
		}
		return bscFile;
	}

	/**
	 * Get the database file of a BridgeScorer event.
	 * 
	 * @param eventDir
	 *            the event directory
	 * @return the *.bws file
	 */
	public static File getDBFileForEvent(File eventDir) {
		// For an event directory "Event7" this gives Event7\DATA\Event7.bws.
		return new File(new File(eventDir, "DATA"), eventDir.getName() + ".bws");
	}

	/**
	 * Parse remarks in BridgeScorer format.
	 * 
	 * @param remarks
	 *            a remarks string (score)
	 * @return a {@link KuenstlicherScore}
	 */
	public static KuenstlicherScore parseRemarks(String remarks) {
		return Bridgemate.parseRemarks(remarks);
	}

	/**
	 * Parse the lead card in BridgeScorer notation.
	 * 
	 * @param leadCard
	 *            the rank and suit combination
	 * @return a {@link Card} parsed from the info
	 */
	public static Card parseLeadCard(String leadCard) {
		return Card.parse(leadCard, BRIDGESCORER_LOCALE);
	}

	/**
	 * Parse the contract in BridgeScorer format.
	 * 
	 * @param declarer
	 *            the declarer
	 * @param contract
	 *            the contract string
	 * @param result
	 *            the result
	 * @return the PlayedContract, PASS if the contract is PASS
	 */
	public static PlayedContract parse(String declarer, String contract, String result) {
		// PASS is matched case-insensitively and ignores declarer and result.
		if ("PASS".equalsIgnoreCase(contract)) {
			return PlayedContract.PASS;
		}
		// The parts are joined without separators, e.g. "N" + "3NT" + "+1" gives "N3NT+1".
		return PlayedContract.parse((declarer + contract + result), BRIDGESCORER_LOCALE);
	}

	/**
	 * Parse a deal in BridgeScorer format.
	 * 
	 * @return the deal
	 */
	public static Deal parseDeal(int boardNr, String northSpades, String northHearts, String northDiamonds,
			String northClubs, String eastSpades, String eastHearts, String eastDiamonds, String eastClubs,
			String southSpades, String southHearts, String southDiamonds, String southClubs, String westSpades,
			String westHearts, String westDiamonds, String westClubs) {
		return Bridgemate.parseDeal(boardNr, northSpades, northHearts, northDiamonds, northClubs, eastSpades,
				eastHearts, eastDiamonds, eastClubs, southSpades, southHearts, southDiamonds, southClubs, westSpades,
				westHearts, westDiamonds, westClubs);
	}

	public static String shortenName(Spieler spieler) {
		if (spieler == null) {
			return null;
		}
		// Name max. 18 chars
		int maxLen = 18;
		String shortName;
		// Shrinks the requested length from 18 down to 9 until the display form fits in 18 chars.
		// If even length 9 is too long, that last result is returned regardless of its length.
		do {
			shortName = spieler.getDarstellung(maxLen);
		} while (shortName.length() > 18 && --maxLen >= 9);
		return shortName;
	}

	/**
	 * Test if BSC is running.
	 * 
	 * @return true if it's running
	 * @throws NoSuchMethodException
	 *             if tasklist had an exception and was not successful
	 */
	public static boolean testBSCRunning() throws NoSuchMethodException {
		try {
			// The filter narrows the list to the image, but the match on the output is
			// case-sensitive. It relies on the listed name being exactly "BSControl.exe".
			if (PelmeTraUtilities.tasklist("/fi", "IMAGENAME eq bscontrol.exe").indexOf("BSControl.exe") >= 0) {
				return true;
			}
			return false;
		} catch (Exception e) {
			getLogger().log(Level.WARNING, "Exception in tasklist", e);
			// NoSuchMethodException means "state unknown" to callers, not "not running".
			throw new NoSuchMethodException();
		}
	}

	/**
	 * Kill the known BridgeScorer process.
	 * 
	 * Tries destroy first, then taskkill, then tskill.
	 */
	public static void killBSC(BridgeScorerSession session) {
		boolean logFlag = true;
		try {
			if (!testBSCRunning()) {
				return;
			}
		} catch (NoSuchMethodException e) {
			// If the running state cannot be determined, the kill still proceeds, but no outcome
			// is logged afterwards.
			logFlag = false;
		}
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				if (bscProcess != null) {
					try {
						bscProcess.destroy();
					} catch (Exception e) {
						getLogger().log(Level.WARNING, "Exception in BSC destroy", e);
					}
					// Cleared even if destroy threw, so a later kill goes straight to taskkill.
					bscProcess = null;
					try {
						if (!testBSCRunning()) {
							// Wait a little
							Utilities.sleep(2000L);
							return;
						}
					} catch (NoSuchMethodException e) {
						// Unable to check if process is running
					}
				}
				try {
					// /f forces termination and /t also ends child processes. A non-zero exit code
					// does not fall back to tskill; only an exception does.
					Process proc = new ProcessBuilder("taskkill", "/f", "/t", "/im", "bscontrol.exe").start();
					proc.waitFor();
					if (proc.exitValue() == 0) {
						// Wait a little
						Utilities.sleep(2000L);
					}
				} catch (Exception e) {
					getLogger().log(Level.FINE, "Exception in taskkill", e);
					try {
						Process proc = new ProcessBuilder("tskill", "bscontrol").start();
						proc.waitFor();
						if (proc.exitValue() == 0) {
							Utilities.sleep(2000L);
						}
					} catch (Exception ex) {
						getLogger().log(Level.FINE, "Exception in tskill", ex);
					}
				}
			}
		};
		ThreadUtilities.invokeAndWaitProgress(runnable, 0L, de.pelmetra.i18n.BridgeScorer.BSC_SHUTDOWN(),
				de.pelmetra.i18n.BridgeScorer.BSC_SHUTDOWN_TITLE());
		// Success is logged only when BSC is confirmed gone, and failure only when the check
		// itself fails. If BSC is still running, nothing is logged.
		if (logFlag) {
			try {
				if (!testBSCRunning()) {
					session.logInfo(de.pelmetra.i18n.BridgeScorer.BSC_SHUTDOWN_SUCCESS());
				}
			} catch (NoSuchMethodException e) {
				session.logInfo(de.pelmetra.i18n.BridgeScorer.BSC_SHUTDOWN_FAIL());
			}
		}
	}

	/**
	 * Run BridgeScorer with an event.
	 * 
	 * @return true if success
	 */
	public static boolean startBSC(BridgeScorerSession session, File dbFile) {
		final File bscFile = getOrAskForBSCFile();
		if (bscFile == null) {
			return false;
		}
		// The ini is written before launch so BSC starts with these defaults.
		initBSCDefaultSettings(session);
		Callable<Boolean> callable = new Callable<Boolean>() {

			@Override
			public Boolean call() {
				try {
					List<String> execList = new ArrayList<>();
					execList.add(bscFile.getAbsolutePath());
					if (dbFile != null) {
						// Each space-separated piece of the /f:[...] argument becomes its own
						// process argument. For example, "C:\My Events\A.bws" yields "/f:[C:\My"
						// and "Events\A.bws]".
						String[] fparam = ("/f:[" + dbFile.getAbsolutePath() + "]").split(" ");
						execList.addAll(Arrays.asList(fparam));
					}
					getLogger().info("BSC start: " + Utilities.concatWithDelimiter(execList, " "));
					bscProcess = new ProcessBuilder(execList).start();
					// The process has only been started here; the pause gives BSC time to come up
					// before success is reported.
					Utilities.sleep(5000L);
					session.logInfo(de.pelmetra.i18n.BridgeScorer.BSC_START_SUCCESS());
					return true;
				} catch (Exception e) {
					getLogger().log(Level.SEVERE, "Exception at BSC start", e);
					session.logInfo(de.pelmetra.i18n.BridgeScorer.BSC_START_FAIL());
				}
				return false;
			}
		};
		try {
			return ThreadUtilities.invokeAndWaitProgress(callable, 0L,
					Utilities.toHTML(de.pelmetra.i18n.BridgeScorer.BSC_START()),
					de.pelmetra.i18n.BridgeScorer.BSC_START_TITLE()).booleanValue();
		} catch (Exception e) {
			// Any failure of the progress dialog call counts as a failed start.
			return false;
		}
	}

	/**
	 * Write the default BridgeScorer settings to the ini file before starting
	 * BSC.
	 * 
	 * Only some settings are written.
	 */
	@SuppressWarnings("hiding")
	private static void initBSCDefaultSettings(BridgeScorerSession session) {
		// Enabled unless the property is explicitly false.
		if (!PelmeTra.getBoolProperty("de.pelmetra.bridgescorer.write-default-settings", true)) {
			getLogger().log(Level.FINE, "Skip write bscontrol.ini");
			return;
		}
		File bscIni = new File(BridgeScorer.getBSCFile().getParentFile(), "bscontrol.ini");
		// canWrite is false for a missing file, so in that case nothing is created and only a
		// warning is logged.
		if (bscIni.canWrite()) {
			BridgeScorerSession.Settings settings = session.getSettings();
			StringBuilder sb = new StringBuilder();
			try {
				try (BufferedReader reader = new BufferedReader(
						new InputStreamReader(new FileInputStream(bscIni), StandardCharsets.ISO_8859_1))) {
					while (reader.ready()) {
						String line = reader.readLine();
						if (line == null) {
							break;
						}
						sb.append(line);
						sb.append('\n');
						if (line.startsWith("[Bridge Scorer Control Default Game Settings]")) {
							// This inner loop runs to end of file, so every line after the section
							// header is checked against the keys, even lines in later sections.
							while (reader.ready()) {
								line = reader.readLine();
								if (line == null) {
									break;
								}
								// Keys must match exactly and case-sensitively, with no trimming.
								// A line like "GameType = 2" or a line without '=' is copied
								// unchanged.
								String[] entry = line.split("=", 2);
								String value = null;
								if (entry.length == 2) {
									switch (entry[0]) {
									case "ScoringType":
										value = Integer.toString(settings.scoringtype);
										break;
									case "GameType":
										value = Integer.toString(settings.gametype);
										break;
									case "Includemakable":
										value = Integer.toString(settings.includemakable);
										break;
									case "makableFormat":
										value = Integer.toString(settings.makableformat);
										break;
									case "InputMethod":
										value = Integer.toString(settings.inputmethod);
										break;
									case "PointToDeclarer":
										value = Integer.toString(settings.pointtodeclarer);
										break;
									case "RotateDirections":
										value = Integer.toString(settings.rotatedirections);
										break;
									case "IncludeDeal":
										value = Integer.toString(settings.includedeal);
										break;
									case "RoundSummary":
										value = Integer.toString(settings.roundsummary);
										break;
									case "RecapResult":
										value = Integer.toString(settings.recapresult);
										break;
									case "PermitResultChange":
										value = Integer.toString(settings.permitresultchange);
										break;
									case "ShowGoto":
										value = Integer.toString(settings.showgoto);
										break;
									case "ShowRanking":
										value = Integer.toString(settings.topranking);
										break;
									case "Feedback":
										value = Integer.toString(settings.feedbackstyle);
										break;
									case "ShowBoardMatrix":
										value = Integer.toString(settings.showboardmatrix);
										break;
									case "ShowNames":
										value = Integer.toString(settings.shownames);
										break;
									case "AutoWebPublish":
										value = Integer.toString(settings.autowebpublish);
										break;
									case "TDPIN":
										// If tdpin is null, value stays null and the existing
										// TDPIN line is kept as it is.
										value = settings.tdpin;
										break;
									case "basestationIF":
										value = Integer.toString(settings.basestationIF);
										break;
									case "AskPIN":
										value = Integer.toString(settings.askpincode);
										break;
									case "AskBidding":
										value = Integer.toString(settings.askbid);
										break;
									case "AskDeal":
										value = Integer.toString(settings.askdeal);
										break;
									case "AskLead":
										value = Integer.toString(settings.asklead);
										break;
									case "AskPlay":
										value = Integer.toString(settings.askplay);
										break;
									case "AskConfirmation":
										value = Integer.toString(settings.askconfirmation);
										break;
									case "ScoringOverrideDefault":
										value = Integer.toString(settings.overridedefault);
										break;
									case "ScoreAcrossPair":
										value = Integer.toString(settings.scoreacrosspair);
										break;
									}
								}
								if (value != null) {
									sb.append(entry[0]);
									sb.append('=');
									sb.append(value);
								} else {
									// Unknown keys and lines before the section are kept verbatim.
									// All line endings are rewritten as '\n'.
									sb.append(line);
								}
								sb.append('\n');
							}
						}
					}
				} catch (FileNotFoundException e) {
					assert (false); // Impossible
				}
				try {
					FileCodeWriter fcw = new FileCodeWriter(bscIni);
					// The file is read and written back as ISO-8859-1.
					fcw.setEncoding("ISO-8859-1");
					fcw.write(sb.toString());
					fcw.writeFile();
				} catch (IOException e) {
					getLogger().log(Level.WARNING, "Could not write bscontrol.ini", e);
				}
			} catch (IOException e) {
				getLogger().log(Level.WARNING, "Could not read/write bscontrol.ini", e);
			}
		} else {
			getLogger().log(Level.WARNING, "Could not read/write bscontrol.ini");
		}
	}

	public static void setEvent(String event) {
		setRegStringValue("CurrentEvent", event);
	}

	public static void setBSCFilePath(File bscFile) {
		String path;
		try {
			// Falls back to the absolute path when the canonical path cannot be resolved.
			path = bscFile.getCanonicalPath();
		} catch (IOException e) {
			path = bscFile.getAbsolutePath();
		}
		setRegStringValue("bscpath", path);
	}

	/**
	 * Read the BOS path from the registry.
	 * 
	 * @return the path
	 */
	public static String getBOSPathFromRegistry() {
		return getRegStringValue("BOS_path");
	}

	/**
	 * Read a string value from the registry. If not present, null.
	 * 
	 * @param name
	 *            the value name
	 * @return the string value
	 */
	private static String getRegStringValue(String name) {
		try {
			// Returns null both when the value is absent and when reading fails.
			if (Platform.isWindows() && Advapi32Util.registryValueExists(WinReg.HKEY_CURRENT_USER, REGISTRY_KEY, name)) {
				return Advapi32Util.registryGetStringValue(WinReg.HKEY_CURRENT_USER, REGISTRY_KEY, name);
			} else {
				return null;
			}
		} catch (Exception e) {
			getLogger().log(Level.WARNING, "Error reading registry value: " + name, e);
		}
		return null;
	}

	/**
	 * Set a string value in the registry, if the key exists.
	 * 
	 * @param name
	 *            the value name
	 * @param value
	 *            the value
	 */
	private static void setRegStringValue(String name, String value) {
		try {
			// The key is never created; if BOS settings are absent, the write is silently skipped.
			if (Platform.isWindows() && Advapi32Util.registryKeyExists(WinReg.HKEY_CURRENT_USER, REGISTRY_KEY)) {
				Advapi32Util.registrySetStringValue(WinReg.HKEY_CURRENT_USER, REGISTRY_KEY, name, value);
			}
		} catch (Exception e) {
			getLogger().log(Level.WARNING, "Error setting registry value: " + name, e);
		}
	}
}
