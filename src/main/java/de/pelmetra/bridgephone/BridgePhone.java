/*
 * Static helpers that translate between BridgePhone data and the program's bridge model, and that
 * launch the external BridgePhone program. The parse methods turn remarks, lead cards, contracts
 * and per-suit hand strings into KuenstlicherScore, Card, PlayedContract and Deal values, and
 * encodeDeal goes the other way into 16 strings. startBP resolves the executable through the
 * preferences and starts the process inside a Callable shown under a progress dialog. When the
 * start fails with error=740, it falls back to startBPAsJar.
 */
package de.pelmetra.bridgephone;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.CardSet;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.bridge.Rank;
import de.pelmetra.bridge.Suit;
import de.pelmetra.bridge.pbn.PBN;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.preferences.BridgePhonePreferences;
import de.pelmetra.score.KuenstlicherScore;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.concurrent.ThreadUtilities;
import de.pelmetra.verwaltung.Spieler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class BridgePhone {
	/**
	 * Locale handed to Card and PlayedContract parsing so they read BridgePhone notation, while
	 * hand strings are read with PBN.PBN_LOCALE instead.
	 */
	public static final Locale BRIDGEPHONE_LOCALE = new Locale("en", "", "bridgemate");
	
	public static Logger getLogger() {
		return PelmeTraLogging.getBridgemateLogger();
	}
	
	public static File getBPFile() {
		return BridgePhonePreferences.getBPPath();
	}
	
	/**
	 * Returns the stored path when it names an existing file, otherwise whatever readBPPath
	 * yields. A null result makes startBP return false without starting anything.
	 */
	public static File getOrAskForBPFile() {
		File bpFile = BridgePhonePreferences.getBPPath();
		if (bpFile == null || !bpFile.exists()) {
			bpFile = BridgePhonePreferences.readBPPath();
		}
		return bpFile;
	}
	
	/**
	 * Only "Not played" is compared ignoring case. The percentage pairs must match exactly:
	 * "40%-60%" gives K4060, but "40% - 60%" or a null remark gives null.
	 */
	public static KuenstlicherScore parseRemarks(String remarks) {
		if ("Not played".equalsIgnoreCase(remarks)) {
			return KuenstlicherScore.K_DURCHGANGSSCHNITT;
		}
		else if ("40%-40%".equals(remarks)) {
			return KuenstlicherScore.K4040;
		}
		else if ("40%-50%".equals(remarks)) {
			return KuenstlicherScore.K4050;
		}
		else if ("40%-60%".equals(remarks)) {
			return KuenstlicherScore.K4060;
		}
		else if ("50%-40%".equals(remarks)) {
			return KuenstlicherScore.K5040;
		}
		else if ("50%-50%".equals(remarks)) {
			return KuenstlicherScore.K5050;
		}
		else if ("50%-60%".equals(remarks)) {
			return KuenstlicherScore.K5060;
		}
		else if ("60%-40%".equals(remarks)) {
			return KuenstlicherScore.K6040;
		}
		else if ("60%-50%".equals(remarks)) {
			return KuenstlicherScore.K6050;
		}
		else if ("60%-60%".equals(remarks)) {
			return KuenstlicherScore.K6060;
		}
		else {
			return null;
		}
	}
	
	public static Card parseLeadCard(String leadCard) {
		return Card.parse(leadCard, BRIDGEPHONE_LOCALE);
	}
	
	public static PlayedContract parse(String declarer, String contract, String result) {
		// PASS maps to the constant. Any other contract is parsed from declarer, contract and
		// result joined with no separator.
		if ("PASS".equalsIgnoreCase(contract)) {
			return PlayedContract.PASS;
		}
		else {
			return PlayedContract.parse(declarer+contract+result, BRIDGEPHONE_LOCALE);
		}
	}
	
	public static Deal parseDeal(int boardNr, String northSpades, String northHearts,
			String northDiamonds, String northClubs, String eastSpades, String eastHearts,
			String eastDiamonds, String eastClubs, String southSpades, String southHearts,
			String southDiamonds, String southClubs, String westSpades, String westHearts,
			String westDiamonds, String westClubs) {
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
	
	public static String[] encodeDeal(Deal deal) {
		// Each hand fills four slots from the highest index down. i starts at 3, so the first hand
		// fills 3, 2, 1, 0 and leaves i at -1. Adding 8 moves i to 7 for the next hand, so the
		// hands land in 0-3, 4-7, 8-11 and 12-15, with Suit.VALUES order reversed inside each
		// block. This relies on four directions and four suits.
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
	
	public static String shortenName(Spieler spieler) {
		if (spieler == null) {
			return null;
		}
		StringBuilder s = new StringBuilder();
		String vorname = spieler.getVorname();
		// An empty first name is replaced by the gender's name-prefix abbreviation, but only when
		// a gender is set.
		if (vorname.isEmpty() && spieler.getGeschlecht() != null) {
			vorname = spieler.getGeschlecht().getNamenspraefixKuerzel();
		}
		vorname = Utilities.convertUmlaute(vorname);
		// After umlaut conversion only ASCII letters are kept, and the first-name part is cut to
		// 10 letters, so digits, hyphens and spaces disappear.
		for (char c : vorname.toCharArray()) {
			if (c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z') {
				s.append(c);
			}
		}
		if (s.length() > 10) {
			s.delete(10, s.length());
		}
		String nachname = spieler.getNachnameMitZusatz();
		nachname = Utilities.convertUmlaute(nachname);
		// The surname is filtered the same way but has no length limit. trim removes the separator
		// space when the first-name part came out empty. For example, "Jean-Luc" and "de Vries"
		// give "JeanLuc deVries".
		s.append(' ');
		for (char c : nachname.toCharArray()) {
			if (c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z') {
				s.append(c);
			}
		}
		return s.toString().trim();
	}
	
	public static boolean startBP(final BridgePhoneSession session, final File dbFile, final boolean reloadScores, final List<Integer> sections) {
		File bcsf = getOrAskForBPFile();
		if (bcsf == null) {
			return false;
		}
		// The section numbers wrapped in brackets, used only for the /h: argument of the co-worker
		// executable.
		final String hands = "[" + Utilities.concatWithDelimiter(sections, ",") + "]";
		final File bcsf2 = bcsf;
		Callable<Boolean> callable = new Callable<Boolean>() {
			@Override
			public Boolean call() {
				try {
					List<String> execList = new ArrayList<>();
					execList.add(bcsf2.getAbsolutePath());
					if (dbFile != null) {
						// The co-worker executable gets /f:, then /s and /h: only when scores are
						// not reloaded, then /r and /m. Any other executable gets PelmeTra, the
						// database path, start and wlan. Without a database file only the
						// executable path is passed.
						if ("BridgePhoneCoWorker.exe".equalsIgnoreCase(bcsf2.getName())) {
							// Splitting at spaces turns a path containing spaces into several list
							// entries, e.g. "/f:[C:\My" and "Data\x.bws]".
							String[] fparam = ("/f:[" + dbFile.getAbsolutePath() + "]").split(" ");
							execList.addAll(Arrays.asList(fparam));
							if (!reloadScores) {
								execList.add("/s");
								execList.add("/h:" + hands);
							}
							execList.add("/r");
							execList.add("/m");
						}
						else {
							execList.add("PelmeTra");
							execList.add(dbFile.getAbsolutePath());
							execList.add("start");
							execList.add("wlan");
						}
					}
					getLogger().info("BP start: " + Utilities.concatWithDelimiter(execList, " "));
					ProcessBuilder builder = new ProcessBuilder(execList);
					builder.inheritIO();
					builder.directory(bcsf2.getParentFile());
					builder.start();
					// Waits five seconds after launch, then brings the main frame back to the
					// front and logs success.
					Utilities.sleep(5000);
					PelmeTra.getFrame().toFront();
					session.logInfo(de.pelmetra.i18n.BridgePhone.BP_START_SUCCESS());
					return true;
				}
				catch (Exception e) {
					// A message containing error=740, which the log describes as missing admin
					// privileges, triggers the jar fallback. Any other failure, or a failing
					// fallback, logs BP_START_FAIL and returns false.
					if (e.getMessage().contains("error=740")) {
						getLogger().log(Level.WARNING, "PCBridgePhone.exe couldn't be started without admin privileges. Fallback: direct java call");
						try {
							startBPAsJar(session, dbFile, reloadScores);
							return true;
						}
						catch (IOException ex) {
							getLogger().log(Level.SEVERE, "Exception at PCBridgePhone start from jar", ex);
						}
					}
					else {
						getLogger().log(Level.SEVERE, "Exception at PCBridgePhone start", e);
					}
					session.logInfo(de.pelmetra.i18n.BridgePhone.BP_START_FAIL());
					return false;
				}
			}
		};
		try {
			// Blocks the caller while the Callable runs behind a progress message. Any exception
			// from the wait is reported as false.
			return ThreadUtilities.invokeAndWaitProgress(callable, 0L,
					Utilities.toHTML(de.pelmetra.i18n.BridgePhone.BP_START()),
					de.pelmetra.i18n.BridgePhone.BP_START_TITLE());
		}
		catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Launches PCBridgePhone.jar with the javaw from the jre7 folder next to the configured
	 * executable, using getBPFile rather than the asking variant. It passes the same PelmeTra
	 * argument sequence as the non-co-worker branch and does not wait for the process.
	 */
	private static boolean startBPAsJar(BridgePhoneSession session, File dbFile, boolean reloadScores) throws IOException {
		File bcsf = getBPFile();
		File pcbDir = bcsf.getParentFile();
		File jarFile = new File(pcbDir, "PCBridgePhone.jar");
		File javawFile = new File(pcbDir, "jre7/bin/javaw.exe");
		List<String> execList = new ArrayList<>();
		execList.add(javawFile.getAbsolutePath());
		execList.add("-jar");
		execList.add(jarFile.getAbsolutePath());
		if (dbFile != null) {
			execList.add("PelmeTra");
			execList.add(dbFile.getAbsolutePath());
			execList.add("start");
			execList.add("wlan");
		}
		getLogger().info("BP start: " + Utilities.concatWithDelimiter(execList, " "));
		ProcessBuilder builder = new ProcessBuilder(execList);
		builder.inheritIO();
		builder.directory(pcbDir);
		builder.start();
		return true;
	}
}
