/*
 * Supplies display text for bridge tournament terms through static methods, most of them in pairs:
 * one taking a Locale and one that passes the JVM default locale. The compass names are read from
 * BridgeBundle.getBundle() with no fallback. Every other term is fetched by key from the
 * "BridgeTerms" bundle that getResourceBundle resolves, and falls back to a hard-coded German
 * literal when that lookup throws MissingResourceException. The class is itself a
 * ListResourceBundle whose getContents table maps the same keys to the same German texts. All
 * lookups share one class loader chosen by classLoader(), and the single parameterised message is
 * filled in by a lazily created formatter shared across calls.
 */
package de.pelmetra.i18n;

import de.pelmetra.bridge.resource.BridgeBundle;
import de.pelmetra.util.i18n.DefaultLocaleMessageFormatter;
import de.pelmetra.util.i18n.LocaleMessageFormatter;
import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * An instance of this bundle serves the getContents pairs. The static methods never construct one;
 * they reach text only through ResourceBundle.getBundle with the base name "BridgeTerms", so that
 * lookup and its Control decide which bundle actually answers.
 */
public class BridgeTerms extends ListResourceBundle {
	/**
	 * Set by classLoader() only when the ResourceBundleClassLoader system property is present, and
	 * then kept. Otherwise it stays null, which getResourceBundle takes to mean that no second
	 * lookup should be tried.
	 */
	private static ClassLoader classLoader;
	/**
	 * Created on the first call to formatter() and reused for every later message; stays null
	 * until HANDICAP_NOT_AVAILABLE first runs.
	 */
	private static LocaleMessageFormatter formatter;

	public static String NORTH_ABBREVIATION() {
		// Reads the short north label from the separate BridgeBundle under a key ending in
		// "_Short". Nothing is caught here, so a failed lookup reaches the caller instead of
		// falling back to a literal as the term methods below do. No locale is passed, so the
		// language is whatever BridgeBundle.getBundle() resolves.
		return BridgeBundle.getBundle().getString("NORTH_Short");
	}

	public static String SOUTH_ABBREVIATION() {
		return BridgeBundle.getBundle().getString("SOUTH_Short");
	}

	public static String EAST_ABBREVIATION() {
		return BridgeBundle.getBundle().getString("EAST_Short");
	}

	public static String WEST_ABBREVIATION() {
		return BridgeBundle.getBundle().getString("WEST_Short");
	}

	public static String NORTH_SOUTH_ABBREVIATION() {
		// Joins the two abbreviations with no separator: if NORTH_Short yields "N" and SOUTH_Short
		// yields "S", the result is "NS". Each part is its own bundle lookup, so either one may
		// fail on its own.
		var result = NORTH_ABBREVIATION();
		result += SOUTH_ABBREVIATION();
		return result;
	}

	public static String EAST_WEST_ABBREVIATION() {
		// Same joining as for north-south, east before west: "E" and "W" give "EW".
		var result = EAST_ABBREVIATION();
		result += WEST_ABBREVIATION();
		return result;
	}

	public static String NORTH() {
		// Full name, read from the same BridgeBundle under the plain key without the "_Short"
		// suffix, again with no fallback.
		return BridgeBundle.getBundle().getString("NORTH");
	}

	public static String SOUTH() {
		return BridgeBundle.getBundle().getString("SOUTH");
	}

	public static String EAST() {
		return BridgeBundle.getBundle().getString("EAST");
	}

	public static String WEST() {
		return BridgeBundle.getBundle().getString("WEST");
	}

	public static String NORTH_SOUTH() {
		var result = NORTH();
		// Unlike the abbreviation pair, the full names are joined by a hyphen: "North" and "South"
		// give "North-South".
		result += "-";
		result += SOUTH();
		return result;
	}

	public static String EAST_WEST() {
		var result = EAST();
		// The hyphen sits between east and west in that order, matching the layout of NORTH_SOUTH.
		result += "-";
		result += WEST();
		return result;
	}

	/**
	 * Boardzettel
	 */
	public static String TRAVELLER(Locale locale) {
		// Assigned on both paths before the return, and each call asks getResourceBundle anew
		// rather than keeping the text in a field.
		String msg;
		try {
			// getResourceBundle rethrows MissingResourceException when no bundle can be loaded, so
			// this one catch covers both a missing bundle and a missing key. A value under the key
			// that is not a String makes getString throw ClassCastException, which passes through
			// uncaught.
			msg = getResourceBundle(locale).getString("TRAVELLER");
		} catch (MissingResourceException mre) {
			// The literal equals the getContents value for this key, so German text results even
			// when no bundle loads. Changing one without the other makes the output depend on
			// whether the bundle was found.
			msg = "Boardzettel";
		}
		return msg;
	}

	/**
	 * Boardzettel
	 */
	public static String TRAVELLER() {
		// Locale.getDefault() is read on every call rather than stored, so a change of the default
		// locale affects the very next lookup.
		return TRAVELLER(Locale.getDefault());
	}

	/**
	 * Boardzettel
	 */
	public static String TRAVELLERS(Locale locale) {
		String msg;
		try {
			// TRAVELLERS has its own key although its German fallback equals TRAVELLER's, so a
			// translation can still give the plural a different text.
			msg = getResourceBundle(locale).getString("TRAVELLERS");
		} catch (MissingResourceException mre) {
			msg = "Boardzettel";
		}
		return msg;
	}

	/**
	 * Boardzettel
	 */
	public static String TRAVELLERS() {
		return TRAVELLERS(Locale.getDefault());
	}

	/**
	 * Korrekturpunkte
	 */
	public static String CORRECTION_POINTS(Locale locale) {
		String msg;
		try {
			// The key string must match a getContents key character for character. A mismatch
			// raises no error; it just yields the fallback literal unless some bundle happens to
			// define the mistyped key.
			msg = getResourceBundle(locale).getString("CORRECTION_POINTS");
		} catch (MissingResourceException mre) {
			msg = "Korrekturpunkte";
		}
		return msg;
	}

	/**
	 * Korrekturpunkte
	 */
	public static String CORRECTION_POINTS() {
		return CORRECTION_POINTS(Locale.getDefault());
	}

	/**
	 * Korr.
	 */
	public static String CORRECTION_POINTS_ABBREVIATION(Locale locale) {
		String msg;
		try {
			// The abbreviated form is stored under its own key, so a translation can shorten it
			// independently of CORRECTION_POINTS.
			msg = getResourceBundle(locale).getString("CORRECTION_POINTS_ABBREVIATION");
		} catch (MissingResourceException mre) {
			msg = "Korr.";
		}
		return msg;
	}

	/**
	 * Korr.
	 */
	public static String CORRECTION_POINTS_ABBREVIATION() {
		return CORRECTION_POINTS_ABBREVIATION(Locale.getDefault());
	}

	/**
	 * Ausspiel
	 */
	public static String LEAD(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("LEAD");
		} catch (MissingResourceException mre) {
			msg = "Ausspiel";
		}
		return msg;
	}

	/**
	 * Ausspiel
	 */
	public static String LEAD() {
		return LEAD(Locale.getDefault());
	}

	/**
	 * Aussp.
	 */
	public static String LEAD_ABBREVIATION(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("LEAD_ABBREVIATION");
		} catch (MissingResourceException mre) {
			msg = "Aussp.";
		}
		return msg;
	}

	/**
	 * Aussp.
	 */
	public static String LEAD_ABBREVIATION() {
		return LEAD_ABBREVIATION(Locale.getDefault());
	}

	/**
	 * Frequenzen
	 */
	public static String FREQUENCIES(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("FREQUENCIES");
		} catch (MissingResourceException mre) {
			msg = "Frequenzen";
		}
		return msg;
	}

	/**
	 * Frequenzen
	 */
	public static String FREQUENCIES() {
		return FREQUENCIES(Locale.getDefault());
	}

	/**
	 * Kontrakt
	 */
	public static String CONTRACT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CONTRACT");
		} catch (MissingResourceException mre) {
			msg = "Kontrakt";
		}
		return msg;
	}

	/**
	 * Kontrakt
	 */
	public static String CONTRACT() {
		return CONTRACT(Locale.getDefault());
	}

	/**
	 * Kontrakte
	 */
	public static String CONTRACTS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CONTRACTS");
		} catch (MissingResourceException mre) {
			msg = "Kontrakte";
		}
		return msg;
	}

	/**
	 * Kontrakte
	 */
	public static String CONTRACTS() {
		return CONTRACTS(Locale.getDefault());
	}

	/**
	 * Stiche
	 */
	public static String TRICKS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TRICKS");
		} catch (MissingResourceException mre) {
			msg = "Stiche";
		}
		return msg;
	}

	/**
	 * Stiche
	 */
	public static String TRICKS() {
		return TRICKS(Locale.getDefault());
	}

	/**
	 * Faller
	 */
	public static String UNDERTRICKS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("UNDERTRICKS");
		} catch (MissingResourceException mre) {
			msg = "Faller";
		}
		return msg;
	}

	/**
	 * Faller
	 */
	public static String UNDERTRICKS() {
		return UNDERTRICKS(Locale.getDefault());
	}

	/**
	 * Scores
	 */
	public static String SCORES(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SCORES");
		} catch (MissingResourceException mre) {
			msg = "Scores";
		}
		return msg;
	}

	/**
	 * Scores
	 */
	public static String SCORES() {
		return SCORES(Locale.getDefault());
	}

	/**
	 * Individual
	 */
	public static String INDIVIDUAL(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("INDIVIDUAL");
		} catch (MissingResourceException mre) {
			msg = "Individual";
		}
		return msg;
	}

	/**
	 * Individual
	 */
	public static String INDIVIDUAL() {
		return INDIVIDUAL(Locale.getDefault());
	}

	/**
	 * Paar
	 */
	public static String PAIR(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PAIR");
		} catch (MissingResourceException mre) {
			msg = "Paar";
		}
		return msg;
	}

	/**
	 * Paar
	 */
	public static String PAIR() {
		return PAIR(Locale.getDefault());
	}

	/**
	 * Paare
	 */
	public static String PAIRS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PAIRS");
		} catch (MissingResourceException mre) {
			msg = "Paare";
		}
		return msg;
	}

	/**
	 * Paare
	 */
	public static String PAIRS() {
		return PAIRS(Locale.getDefault());
	}

	/**
	 * Paar-Nr.
	 */
	public static String PAIR_NR(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PAIR_NR");
		} catch (MissingResourceException mre) {
			msg = "Paar-Nr.";
		}
		return msg;
	}

	/**
	 * Paar-Nr.
	 */
	public static String PAIR_NR() {
		return PAIR_NR(Locale.getDefault());
	}

	/**
	 * Paar-Nr.
	 */
	public static String PAIR_NRS(Locale locale) {
		String msg;
		try {
			// Same fallback "Paar-Nr." as PAIR_NR but a distinct key, so the two texts coincide
			// only where a bundle leaves them equal.
			msg = getResourceBundle(locale).getString("PAIR_NRS");
		} catch (MissingResourceException mre) {
			msg = "Paar-Nr.";
		}
		return msg;
	}

	/**
	 * Paar-Nr.
	 */
	public static String PAIR_NRS() {
		return PAIR_NRS(Locale.getDefault());
	}

	/**
	 * Paarnummer
	 */
	public static String PAIR_NUMBER(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PAIR_NUMBER");
		} catch (MissingResourceException mre) {
			msg = "Paarnummer";
		}
		return msg;
	}

	/**
	 * Paarnummer
	 */
	public static String PAIR_NUMBER() {
		return PAIR_NUMBER(Locale.getDefault());
	}

	/**
	 * Paarnummern
	 */
	public static String PAIR_NUMBERS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PAIR_NUMBERS");
		} catch (MissingResourceException mre) {
			msg = "Paarnummern";
		}
		return msg;
	}

	/**
	 * Paarnummern
	 */
	public static String PAIR_NUMBERS() {
		return PAIR_NUMBERS(Locale.getDefault());
	}

	/**
	 * Spieler-Nr.
	 */
	public static String PLAYER_NR(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PLAYER_NR");
		} catch (MissingResourceException mre) {
			msg = "Spieler-Nr.";
		}
		return msg;
	}

	/**
	 * Spieler-Nr.
	 */
	public static String PLAYER_NR() {
		return PLAYER_NR(Locale.getDefault());
	}

	/**
	 * Spieler-Nr.
	 */
	public static String PLAYER_NRS(Locale locale) {
		String msg;
		try {
			// Like PAIR_NRS, the plural player label falls back to the singular German
			// abbreviation.
			msg = getResourceBundle(locale).getString("PLAYER_NRS");
		} catch (MissingResourceException mre) {
			msg = "Spieler-Nr.";
		}
		return msg;
	}

	/**
	 * Spieler-Nr.
	 */
	public static String PLAYER_NRS() {
		return PLAYER_NRS(Locale.getDefault());
	}

	/**
	 * Spielernummer
	 */
	public static String PLAYER_NUMBER(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PLAYER_NUMBER");
		} catch (MissingResourceException mre) {
			msg = "Spielernummer";
		}
		return msg;
	}

	/**
	 * Spielernummer
	 */
	public static String PLAYER_NUMBER() {
		return PLAYER_NUMBER(Locale.getDefault());
	}

	/**
	 * Spielernummern
	 */
	public static String PLAYER_NUMBERS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PLAYER_NUMBERS");
		} catch (MissingResourceException mre) {
			msg = "Spielernummern";
		}
		return msg;
	}

	/**
	 * Spielernummern
	 */
	public static String PLAYER_NUMBERS() {
		return PLAYER_NUMBERS(Locale.getDefault());
	}

	/**
	 * Team
	 */
	public static String TEAM(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TEAM");
		} catch (MissingResourceException mre) {
			msg = "Team";
		}
		return msg;
	}

	/**
	 * Team
	 */
	public static String TEAM() {
		return TEAM(Locale.getDefault());
	}

	/**
	 * TM
	 */
	public static String TEAM_COLUMN_HEADER(Locale locale) {
		String msg;
		try {
			// A short column heading with the two-letter fallback "TM", kept under a key separate
			// from TEAM's full word.
			msg = getResourceBundle(locale).getString("TEAM_COLUMN_HEADER");
		} catch (MissingResourceException mre) {
			msg = "TM";
		}
		return msg;
	}

	/**
	 * TM
	 */
	public static String TEAM_COLUMN_HEADER() {
		return TEAM_COLUMN_HEADER(Locale.getDefault());
	}

	/**
	 * Team-Nr.
	 */
	public static String TEAM_NR(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TEAM_NR");
		} catch (MissingResourceException mre) {
			msg = "Team-Nr.";
		}
		return msg;
	}

	/**
	 * Team-Nr.
	 */
	public static String TEAM_NR() {
		return TEAM_NR(Locale.getDefault());
	}

	/**
	 * Team-Nr.
	 */
	public static String TEAM_NRS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TEAM_NRS");
		} catch (MissingResourceException mre) {
			msg = "Team-Nr.";
		}
		return msg;
	}

	/**
	 * Team-Nr.
	 */
	public static String TEAM_NRS() {
		return TEAM_NRS(Locale.getDefault());
	}

	/**
	 * Teamnummer
	 */
	public static String TEAM_NUMBER(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TEAM_NUMBER");
		} catch (MissingResourceException mre) {
			msg = "Teamnummer";
		}
		return msg;
	}

	/**
	 * Teamnummer
	 */
	public static String TEAM_NUMBER() {
		return TEAM_NUMBER(Locale.getDefault());
	}

	/**
	 * Teamnummern
	 */
	public static String TEAM_NUMBERS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TEAM_NUMBERS");
		} catch (MissingResourceException mre) {
			msg = "Teamnummern";
		}
		return msg;
	}

	/**
	 * Teamnummern
	 */
	public static String TEAM_NUMBERS() {
		return TEAM_NUMBERS(Locale.getDefault());
	}

	/**
	 * Teams
	 */
	public static String TEAMS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TEAMS");
		} catch (MissingResourceException mre) {
			msg = "Teams";
		}
		return msg;
	}

	/**
	 * Teams
	 */
	public static String TEAMS() {
		return TEAMS(Locale.getDefault());
	}

	/**
	 * Teamnamen
	 */
	public static String TEAM_NAMES(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TEAM_NAMES");
		} catch (MissingResourceException mre) {
			msg = "Teamnamen";
		}
		return msg;
	}

	/**
	 * Teamnamen
	 */
	public static String TEAM_NAMES() {
		return TEAM_NAMES(Locale.getDefault());
	}

	/**
	 * Teamscore
	 */
	public static String TEAM_SCORE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TEAM_SCORE");
		} catch (MissingResourceException mre) {
			msg = "Teamscore";
		}
		return msg;
	}

	/**
	 * Teamscore
	 */
	public static String TEAM_SCORE() {
		return TEAM_SCORE(Locale.getDefault());
	}

	/**
	 * Teamaufstellung
	 */
	public static String LINE_UP(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("LINE_UP");
		} catch (MissingResourceException mre) {
			msg = "Teamaufstellung";
		}
		return msg;
	}

	/**
	 * Teamaufstellung
	 */
	public static String LINE_UP() {
		return LINE_UP(Locale.getDefault());
	}

	/**
	 * Teamaufstellungen
	 */
	public static String LINE_UPS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("LINE_UPS");
		} catch (MissingResourceException mre) {
			msg = "Teamaufstellungen";
		}
		return msg;
	}

	/**
	 * Teamaufstellungen
	 */
	public static String LINE_UPS() {
		return LINE_UPS(Locale.getDefault());
	}

	/**
	 * Gegner
	 */
	public static String OPPONENT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("OPPONENT");
		} catch (MissingResourceException mre) {
			msg = "Gegner";
		}
		return msg;
	}

	/**
	 * Gegner
	 */
	public static String OPPONENT() {
		return OPPONENT(Locale.getDefault());
	}

	/**
	 * Gegner
	 */
	public static String OPPONENTS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("OPPONENTS");
		} catch (MissingResourceException mre) {
			// Singular and plural both fall back to the identical German word "Gegner"; only their
			// keys differ.
			msg = "Gegner";
		}
		return msg;
	}

	/**
	 * Gegner
	 */
	public static String OPPONENTS() {
		return OPPONENTS(Locale.getDefault());
	}

	/**
	 * Partner
	 */
	public static String PARTNER(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PARTNER");
		} catch (MissingResourceException mre) {
			msg = "Partner";
		}
		return msg;
	}

	/**
	 * Partner
	 */
	public static String PARTNER() {
		return PARTNER(Locale.getDefault());
	}

	/**
	 * Partner
	 */
	public static String PARTNERS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PARTNERS");
		} catch (MissingResourceException mre) {
			// As with OPPONENTS, "Partner" serves as both the singular and the plural fallback.
			msg = "Partner";
		}
		return msg;
	}

	/**
	 * Partner
	 */
	public static String PARTNERS() {
		return PARTNERS(Locale.getDefault());
	}

	/**
	 * verfälschtes Board
	 */
	public static String FOULED_BOARD(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("FOULED_BOARD");
		} catch (MissingResourceException mre) {
			// The literal contains "ä", so it matches the getContents value only if the source is
			// compiled with the encoding it was saved in.
			msg = "verfälschtes Board";
		}
		return msg;
	}

	/**
	 * verfälschtes Board
	 */
	public static String FOULED_BOARD() {
		return FOULED_BOARD(Locale.getDefault());
	}

	/**
	 * Raum
	 */
	public static String ROOM(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ROOM");
		} catch (MissingResourceException mre) {
			msg = "Raum";
		}
		return msg;
	}

	/**
	 * Raum
	 */
	public static String ROOM() {
		return ROOM(Locale.getDefault());
	}

	/**
	 * Open
	 */
	public static String OPEN(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("OPEN");
		} catch (MissingResourceException mre) {
			msg = "Open";
		}
		return msg;
	}

	/**
	 * Open
	 */
	public static String OPEN() {
		return OPEN(Locale.getDefault());
	}

	/**
	 * Closed
	 */
	public static String CLOSED(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CLOSED");
		} catch (MissingResourceException mre) {
			msg = "Closed";
		}
		return msg;
	}

	/**
	 * Closed
	 */
	public static String CLOSED() {
		return CLOSED(Locale.getDefault());
	}

	/**
	 * Home
	 */
	public static String HOME(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("HOME");
		} catch (MissingResourceException mre) {
			msg = "Home";
		}
		return msg;
	}

	/**
	 * Home
	 */
	public static String HOME() {
		return HOME(Locale.getDefault());
	}

	/**
	 * Visiting
	 */
	public static String VISITING(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("VISITING");
		} catch (MissingResourceException mre) {
			msg = "Visiting";
		}
		return msg;
	}

	/**
	 * Visiting
	 */
	public static String VISITING() {
		return VISITING(Locale.getDefault());
	}

	/**
	 * Segment
	 */
	public static String SEGMENT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SEGMENT");
		} catch (MissingResourceException mre) {
			msg = "Segment";
		}
		return msg;
	}

	/**
	 * Segment
	 */
	public static String SEGMENT() {
		return SEGMENT(Locale.getDefault());
	}

	/**
	 * Segmente
	 */
	public static String SEGMENTS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SEGMENTS");
		} catch (MissingResourceException mre) {
			msg = "Segmente";
		}
		return msg;
	}

	/**
	 * Segmente
	 */
	public static String SEGMENTS() {
		return SEGMENTS(Locale.getDefault());
	}

	/**
	 * Seg.
	 */
	public static String SEGMENT_ABBREVIATION(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SEGMENT_ABBREVIATION");
		} catch (MissingResourceException mre) {
			msg = "Seg.";
		}
		return msg;
	}

	/**
	 * Seg.
	 */
	public static String SEGMENT_ABBREVIATION() {
		return SEGMENT_ABBREVIATION(Locale.getDefault());
	}

	/**
	 * Match
	 */
	public static String MATCH(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MATCH");
		} catch (MissingResourceException mre) {
			msg = "Match";
		}
		return msg;
	}

	/**
	 * Match
	 */
	public static String MATCH() {
		return MATCH(Locale.getDefault());
	}

	/**
	 * Matches
	 */
	public static String MATCHES(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MATCHES");
		} catch (MissingResourceException mre) {
			msg = "Matches";
		}
		return msg;
	}

	/**
	 * Matches
	 */
	public static String MATCHES() {
		return MATCHES(Locale.getDefault());
	}

	/**
	 * Sandkasten
	 */
	public static String TRIANGLE_MATCH(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TRIANGLE_MATCH");
		} catch (MissingResourceException mre) {
			msg = "Sandkasten";
		}
		return msg;
	}

	/**
	 * Sandkasten
	 */
	public static String TRIANGLE_MATCH() {
		return TRIANGLE_MATCH(Locale.getDefault());
	}

	/**
	 * im Sandkasten
	 */
	public static String IN_TRIANGLE_MATCH(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("IN_TRIANGLE_MATCH");
		} catch (MissingResourceException mre) {
			// The whole phrase with its preposition is a separate key rather than being built from
			// TRIANGLE_MATCH, so each translation supplies its own word order.
			msg = "im Sandkasten";
		}
		return msg;
	}

	/**
	 * im Sandkasten
	 */
	public static String IN_TRIANGLE_MATCH() {
		return IN_TRIANGLE_MATCH(Locale.getDefault());
	}

	/**
	 * Vugraph
	 */
	public static String VUGRAPH(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("VUGRAPH");
		} catch (MissingResourceException mre) {
			msg = "Vugraph";
		}
		return msg;
	}

	/**
	 * Vugraph
	 */
	public static String VUGRAPH() {
		return VUGRAPH(Locale.getDefault());
	}

	/**
	 * Kampflos
	 */
	public static String FORFEIT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("FORFEIT");
		} catch (MissingResourceException mre) {
			msg = "Kampflos";
		}
		return msg;
	}

	/**
	 * Kampflos
	 */
	public static String FORFEIT() {
		return FORFEIT(Locale.getDefault());
	}

	/**
	 * Carry-over
	 */
	public static String CARRYOVER(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CARRYOVER");
		} catch (MissingResourceException mre) {
			msg = "Carry-over";
		}
		return msg;
	}

	/**
	 * Carry-over
	 */
	public static String CARRYOVER() {
		return CARRYOVER(Locale.getDefault());
	}

	/**
	 * C/O
	 */
	public static String CARRYOVER_ABBREVIATION(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CARRYOVER_ABBREVIATION");
		} catch (MissingResourceException mre) {
			msg = "C/O";
		}
		return msg;
	}

	/**
	 * C/O
	 */
	public static String CARRYOVER_ABBREVIATION() {
		return CARRYOVER_ABBREVIATION(Locale.getDefault());
	}

	/**
	 * Team ohne Namen
	 */
	public static String TEAM_WITHOUT_NAME(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TEAM_WITHOUT_NAME");
		} catch (MissingResourceException mre) {
			msg = "Team ohne Namen";
		}
		return msg;
	}

	/**
	 * Team ohne Namen
	 */
	public static String TEAM_WITHOUT_NAME() {
		return TEAM_WITHOUT_NAME(Locale.getDefault());
	}

	/**
	 * Abzug
	 */
	public static String MALUS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MALUS");
		} catch (MissingResourceException mre) {
			msg = "Abzug";
		}
		return msg;
	}

	/**
	 * Abzug
	 */
	public static String MALUS() {
		return MALUS(Locale.getDefault());
	}

	/**
	 * Bonus
	 */
	public static String BONUS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("BONUS");
		} catch (MissingResourceException mre) {
			msg = "Bonus";
		}
		return msg;
	}

	/**
	 * Bonus
	 */
	public static String BONUS() {
		return BONUS(Locale.getDefault());
	}

	/**
	 * Strafpunkte
	 */
	public static String PENALTY_POINTS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PENALTY_POINTS");
		} catch (MissingResourceException mre) {
			msg = "Strafpunkte";
		}
		return msg;
	}

	/**
	 * Strafpunkte
	 */
	public static String PENALTY_POINTS() {
		return PENALTY_POINTS(Locale.getDefault());
	}

	/**
	 * Zusatzpunkte
	 */
	public static String EXTRA_POINTS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("EXTRA_POINTS");
		} catch (MissingResourceException mre) {
			msg = "Zusatzpunkte";
		}
		return msg;
	}

	/**
	 * Zusatzpunkte
	 */
	public static String EXTRA_POINTS() {
		return EXTRA_POINTS(Locale.getDefault());
	}

	/**
	 * Fehlpaar
	 */
	public static String SITOUT_PAIR(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SITOUT_PAIR");
		} catch (MissingResourceException mre) {
			msg = "Fehlpaar";
		}
		return msg;
	}

	/**
	 * Fehlpaar
	 */
	public static String SITOUT_PAIR() {
		return SITOUT_PAIR(Locale.getDefault());
	}

	/**
	 * Aussetzer
	 */
	public static String SITOUT_INDIVIDUAL(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SITOUT_INDIVIDUAL");
		} catch (MissingResourceException mre) {
			msg = "Aussetzer";
		}
		return msg;
	}

	/**
	 * Aussetzer
	 */
	public static String SITOUT_INDIVIDUAL() {
		return SITOUT_INDIVIDUAL(Locale.getDefault());
	}

	/**
	 * Boardnummern
	 */
	public static String BOARD_NUMBERS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("BOARD_NUMBERS");
		} catch (MissingResourceException mre) {
			msg = "Boardnummern";
		}
		return msg;
	}

	/**
	 * Boardnummern
	 */
	public static String BOARD_NUMBERS() {
		return BOARD_NUMBERS(Locale.getDefault());
	}

	/**
	 * Starttisch
	 */
	public static String START_TABLE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("START_TABLE");
		} catch (MissingResourceException mre) {
			msg = "Starttisch";
		}
		return msg;
	}

	/**
	 * Starttisch
	 */
	public static String START_TABLE() {
		return START_TABLE(Locale.getDefault());
	}

	/**
	 * Boardzettel-Farben
	 */
	public static String TRAVELLER_COLOURS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TRAVELLER_COLOURS");
		} catch (MissingResourceException mre) {
			msg = "Boardzettel-Farben";
		}
		return msg;
	}

	/**
	 * Boardzettel-Farben
	 */
	public static String TRAVELLER_COLOURS() {
		return TRAVELLER_COLOURS(Locale.getDefault());
	}

	/**
	 * Boardauswahlleiste
	 */
	public static String BOARD_SELECTION_PANEL(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("BOARD_SELECTION_PANEL");
		} catch (MissingResourceException mre) {
			msg = "Boardauswahlleiste";
		}
		return msg;
	}

	/**
	 * Boardauswahlleiste
	 */
	public static String BOARD_SELECTION_PANEL() {
		return BOARD_SELECTION_PANEL(Locale.getDefault());
	}

	/**
	 * Paar-Formular
	 */
	public static String PAIR_SCORE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PAIR_SCORE");
		} catch (MissingResourceException mre) {
			msg = "Paar-Formular";
		}
		return msg;
	}

	/**
	 * Paar-Formular
	 */
	public static String PAIR_SCORE() {
		return PAIR_SCORE(Locale.getDefault());
	}

	/**
	 * Rundenslip
	 */
	public static String SLIP(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SLIP");
		} catch (MissingResourceException mre) {
			msg = "Rundenslip";
		}
		return msg;
	}

	/**
	 * Rundenslip
	 */
	public static String SLIP() {
		return SLIP(Locale.getDefault());
	}

	/**
	 * Matchübersicht
	 */
	public static String MATCH_LIST(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MATCH_LIST");
		} catch (MissingResourceException mre) {
			msg = "Matchübersicht";
		}
		return msg;
	}

	/**
	 * Matchübersicht
	 */
	public static String MATCH_LIST() {
		return MATCH_LIST(Locale.getDefault());
	}

	/**
	 * Handicap
	 */
	public static String HANDICAP(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("HANDICAP");
		} catch (MissingResourceException mre) {
			msg = "Handicap";
		}
		return msg;
	}

	/**
	 * Handicap
	 */
	public static String HANDICAP() {
		return HANDICAP(Locale.getDefault());
	}

	/**
	 * Handicap ist nicht verfügbar.
	 * Diese Einstellung können Sie in {0} vornehmen.
	 */
	public static String HANDICAP_NOT_AVAILABLE(Locale locale, String place) {
		String msg;
		try {
			// Unlike the other terms, the bundle text is treated as a pattern and rewritten before
			// use.
			msg = getResourceBundle(locale).getString("HANDICAP_NOT_AVAILABLE");
			// Turns a "#1" placeholder into "{0}" unless another digit follows. "in #1 vornehmen"
			// becomes "in {0} vornehmen", while "#12" is left alone because the lookahead (?!\d)
			// rejects it.
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			// Then "#_" becomes a literal "#". This must run after the placeholder step: with the
			// order swapped, "#_1" would first become "#1" and then "{0}", whereas in this order
			// it ends up as the plain text "#1".
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException mre) {
			// The fallback is already written with "{0}" and skips both rewrites. The getContents
			// entry also uses "{0}", so the rewrites change nothing for it either.
			msg = "Handicap ist nicht verfügbar.\nDiese Einstellung können Sie in {0} vornehmen.";
		}
		// Both the bundle text and the fallback reach the shared formatter, with the requested
		// locale and place as the only argument.
		msg = formatter().format(msg, locale, place);
		return msg;
	}

	/**
	 * Handicap ist nicht verfügbar.
	 * Diese Einstellung können Sie in {0} vornehmen.
	 */
	public static String HANDICAP_NOT_AVAILABLE(String place) {
		// Default-locale form. place is passed through unchanged, and the default locale also goes
		// to the formatter.
		return HANDICAP_NOT_AVAILABLE(Locale.getDefault(), place);
	}

	public static final ResourceBundle getResourceBundle() {
		// Resolves against whatever default locale is current at the time of the call.
		return getResourceBundle(Locale.getDefault());
	}

	public static final ResourceBundle getResourceBundle(Locale locale) {
		try {
			// Looks up the base name "BridgeTerms" for the locale, using the loader from
			// classLoader() and the Control from ResourceBundleControl. As a
			// ResourceBundle.Control, that Control decides the candidate locales and the bundle
			// formats searched.
			return ResourceBundle.getBundle("BridgeTerms", locale, classLoader(), ResourceBundleControl.getControl());
		} catch (MissingResourceException e1) {
			// A second attempt is made only when a custom loader was stored from the system
			// property. The field is read after classLoader() has run, so a loader chosen during
			// the first attempt already counts. The retry drops the explicit loader, so getBundle
			// uses the one tied to this calling class.
			if (classLoader != null) {
				return ResourceBundle.getBundle("BridgeTerms", locale, ResourceBundleControl.getControl());
			}
			// Without a stored loader the first failure is final and is rethrown. The term methods
			// catch it and return their literal.
			throw e1;
		}
	}

	@Override
	protected final Object[][] getContents() {
		// Key/value pairs served by this bundle; each value repeats the fallback literal of the
		// method with the same key. Keys are case-sensitive and must equal the string that method
		// passes to getString.
		return new Object[][] { { "TRAVELLER", "Boardzettel" }, { "TRAVELLERS", "Boardzettel" },
				{ "CORRECTION_POINTS", "Korrekturpunkte" }, { "CORRECTION_POINTS_ABBREVIATION", "Korr." },
				{ "LEAD", "Ausspiel" }, { "LEAD_ABBREVIATION", "Aussp." }, { "FREQUENCIES", "Frequenzen" },
				{ "CONTRACT", "Kontrakt" }, { "CONTRACTS", "Kontrakte" }, { "TRICKS", "Stiche" }, { "UNDERTRICKS", "Faller" },
				{ "SCORES", "Scores" }, { "INDIVIDUAL", "Individual" }, { "PAIR", "Paar" }, { "PAIRS", "Paare" },
				{ "PAIR_NR", "Paar-Nr." }, { "PAIR_NRS", "Paar-Nr." },
				{ "PAIR_NUMBER", "Paarnummer" }, { "PAIR_NUMBERS", "Paarnummern" },
				{ "PLAYER_NR", "Spieler-Nr." }, { "PLAYER_NRS", "Spieler-Nr." },
				{ "PLAYER_NUMBER", "Spielernummer" }, { "PLAYER_NUMBERS", "Spielernummern" },
				{ "TEAM", "Team" }, { "TEAM_COLUMN_HEADER", "TM" }, { "TEAM_NR", "Team-Nr." }, { "TEAM_NRS", "Team-Nr." },
				{ "TEAM_NUMBER", "Teamnummer" }, { "TEAM_NUMBERS", "Teamnummern" }, { "TEAMS", "Teams" },
				{ "TEAM_NAMES", "Teamnamen" }, { "TEAM_SCORE", "Teamscore" },
				{ "LINE_UP", "Teamaufstellung" }, { "LINE_UPS", "Teamaufstellungen" },
				{ "OPPONENT", "Gegner" }, { "OPPONENTS", "Gegner" },
				{ "PARTNER", "Partner" }, { "PARTNERS", "Partner" }, { "FOULED_BOARD", "verfälschtes Board" }, { "ROOM", "Raum" },
				{ "OPEN", "Open" }, { "CLOSED", "Closed" }, { "HOME", "Home" }, { "VISITING", "Visiting" },
				{ "SEGMENT", "Segment" }, { "SEGMENTS", "Segmente" }, { "SEGMENT_ABBREVIATION", "Seg." },
				{ "MATCH", "Match" }, { "MATCHES", "Matches" }, { "TRIANGLE_MATCH", "Sandkasten" }, { "IN_TRIANGLE_MATCH", "im Sandkasten" },
				{ "VUGRAPH", "Vugraph" }, { "FORFEIT", "Kampflos" }, { "CARRYOVER", "Carry-over" },
				{ "CARRYOVER_ABBREVIATION", "C/O" }, { "TEAM_WITHOUT_NAME", "Team ohne Namen" },
				{ "MALUS", "Abzug" }, { "BONUS", "Bonus" }, { "PENALTY_POINTS", "Strafpunkte" },
				{ "EXTRA_POINTS", "Zusatzpunkte" }, { "SITOUT_PAIR", "Fehlpaar" }, { "SITOUT_INDIVIDUAL", "Aussetzer" },
				{ "BOARD_NUMBERS", "Boardnummern" }, { "START_TABLE", "Starttisch" },
				{ "TRAVELLER_COLOURS", "Boardzettel-Farben" },
				{ "BOARD_SELECTION_PANEL", "Boardauswahlleiste" }, { "PAIR_SCORE", "Paar-Formular" },
				{ "SLIP", "Rundenslip" }, { "MATCH_LIST", "Matchübersicht" },
				{ "HANDICAP", "Handicap" },
				{ "HANDICAP_NOT_AVAILABLE", "Handicap ist nicht verfügbar.\nDiese Einstellung können Sie in {0} vornehmen." },
		};
	}

	/**
	 * Returns the stored loader once one has been chosen, so the system property is consulted only
	 * until a loader is stored.
	 */
	private static final ClassLoader classLoader() {
		if (classLoader != null) {
			return classLoader;
		}
		// The property names a loader class. Without it, this class's own loader is returned but
		// not stored, so the property is read again on every later call.
		String classLoaderProperty = System.getProperty("ResourceBundleClassLoader");
		if (classLoaderProperty != null) {
			try {
				// asSubclass throws ClassCastException if the named class is not a ClassLoader,
				// and newInstance needs an accessible no-argument constructor. Failures of either
				// kind land in the catch below.
				Class<? extends ClassLoader> classLoaderClass = Class.forName(classLoaderProperty).asSubclass(ClassLoader.class);
				classLoader = classLoaderClass.newInstance();
			} catch (Exception e) {
				// Any failure to load or create the named class falls back to this class's own
				// loader, and that loader is stored. The failing class is therefore not tried
				// again, and getResourceBundle now sees the field as set and will allow its retry.
				classLoader = BridgeTerms.class.getClassLoader();
			}
			// The property path returns the stored field, whether it holds the custom loader or
			// the fallback loader.
			return classLoader;
		}
		return BridgeTerms.class.getClassLoader();
	}

	private static final LocaleMessageFormatter formatter() {
		// Created on first use with no locking; every later call returns the same instance.
		if (formatter == null) {
			formatter = new DefaultLocaleMessageFormatter();
		}
		return formatter;
	}
}
