/*
 * Serves each movement-related label, option name, warning and error text through a static method.
 * The method looks its key up in the bundle that getResourceBundle returns for a locale. If that
 * lookup throws MissingResourceException, it falls back to a German text written into the method.
 * Methods that take arguments first turn #1, #2 and #3 markers in a looked-up text into numbered
 * placeholders and #_ into a literal #, then hand pattern, locale and arguments to one shared
 * LocaleMessageFormatter. Each overload without a Locale delegates with Locale.getDefault(). As a
 * ListResourceBundle the class also lists its own key–text table in getContents, and two lazily
 * filled static fields hold the loader and formatter that all lookups share.
 */
package de.pelmetra.i18n;

import de.pelmetra.util.i18n.DefaultLocaleMessageFormatter;
import de.pelmetra.util.i18n.LocaleMessageFormatter;
import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/*
 * Localized message lookups for movement-related terms, with fallback texts and
 * number formatting for the indexed variants.
 */
public class Movements extends ListResourceBundle {
	/**
	 * Loader passed to ResourceBundle.getBundle. It stays null until classLoader() finds the
	 * ResourceBundleClassLoader system property set. getResourceBundle tests it for null to decide
	 * whether a failed lookup is retried without it.
	 */
	private static ClassLoader classLoader;
	/**
	 * Formatter shared by every accessor that takes arguments. It is null until formatter() first
	 * runs and is then kept for as long as the class is loaded.
	 */
	private static LocaleMessageFormatter formatter;

	/**
	 * Reads the default locale again on each call, so a later Locale.setDefault changes what this
	 * returns; the same holds for every other overload here that has no Locale parameter.
	 */
	public static String SECTION() {
		return SECTION(Locale.getDefault());		
	}
	/**
	 * A bundle that cannot be found and a bundle without the key both raise
	 * MissingResourceException, so either way the caller gets the built-in text instead of that
	 * exception. A null locale reaches ResourceBundle.getBundle, which throws
	 * NullPointerException, and nothing here catches that.
	 */
	public static String SECTION(Locale locale) {
		String msg;
		try {
			// The key must match the getContents entry exactly, case included. A mismatch raises
			// no error; it only shows up as the fallback text being returned for every locale.
			msg = getResourceBundle(locale).getString("SECTION");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "Abteilung";
		}
		return msg;
	}

	public static String SECTION_ABBREVIATION() {
		return SECTION_ABBREVIATION(Locale.getDefault());		
	}
	/**
	 * Short form of the section label. Its fallback equals the SECTION_ABBREVIATION row in
	 * getContents, so the result is the same whether the lookup fails or resolves to that table.
	 */
	public static String SECTION_ABBREVIATION(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SECTION_ABBREVIATION");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "Abt.";
		}
		return msg;
	}

	public static String SECTIONS() {
		return SECTIONS(Locale.getDefault());		
	}
	/**
	 * Plural kept under its own key rather than built from SECTION, so a locale can supply an
	 * irregular plural; the fallback matches the getContents row.
	 */
	public static String SECTIONS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SECTIONS");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "Abteilungen";
		}
		return msg;
	}

	public static String ALL_SECTIONS() {
		return ALL_SECTIONS(Locale.getDefault());		
	}
	/**
	 * Plain lookup with no arguments and no formatter, so a translation containing #1 or {0} is
	 * returned with those characters as written.
	 */
	public static String ALL_SECTIONS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ALL_SECTIONS");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "alle Abteilungen";
		}
		return msg;
	}

	/**
	 * No range check is made on number: 0 or a negative value is passed to the formatter
	 * unchanged.
	 */
	public static String SECTION_X(int number) {
		return SECTION_X(Locale.getDefault(),number);		
	}
	/**
	 * Builds the numbered section label in two stages: the looked-up text is rewritten into a
	 * placeholder pattern, then the formatter inserts number for the given locale.
	 */
	public static String SECTION_X(Locale locale,int number) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SECTION_X");
			// Turns the marker #1 into the placeholder {0, number}. The lookahead (?!\d) leaves
			// #10 or #12 alone, so "Abteilung #1" becomes "Abteilung {0, number}" while "#12"
			// stays as written.
			msg = msg.replaceAll("#1(?!\\d)","{0, number}");
			// Must run after the placeholder step so that #_ can stand for a literal hash. In
			// "#_1" the character after # is an underscore, so the first regex skips it, and only
			// this line turns it into the plain text "#1". Swapping the two lines would make "#_1"
			// a placeholder.
			msg = msg.replaceAll("#_","#");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "{0, number}. Abteilung";
		}
		// Reached from both branches. The fallback is already written in placeholder form and
		// skips the rewrite, but it still goes through the formatter. The getContents row is in
		// placeholder form too and holds no #, so for it both replaceAll calls change nothing.
		msg = formatter().format(msg, locale, number);
		return msg;
	}

	public static String SESSION() {
		return SESSION(Locale.getDefault());		
	}
	/**
	 * Label for one session. Each call goes through ResourceBundle.getBundle again; any caching of
	 * loaded bundles belongs to the library and the control, not to this class.
	 */
	public static String SESSION(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SESSION");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "Durchgang";
		}
		return msg;
	}

	public static String SESSIONS() {
		return SESSIONS(Locale.getDefault());		
	}
	/**
	 * Plural of SESSION under a separate key; the fallback holds an umlaut written directly, which
	 * equals the getContents row.
	 */
	public static String SESSIONS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SESSIONS");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "Durchgänge";
		}
		return msg;
	}

	public static String ALL_SESSIONS() {
		return ALL_SESSIONS(Locale.getDefault());		
	}
	/**
	 * Same lookup-then-fallback path as ALL_SECTIONS, with the session noun in place of the
	 * section noun.
	 */
	public static String ALL_SESSIONS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ALL_SESSIONS");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "alle Durchgänge";
		}
		return msg;
	}

	/**
	 * Default-locale form; the number is formatted by the rules of whatever Locale.getDefault()
	 * returns at the moment of the call.
	 */
	public static String SESSION_X(int number) {
		return SESSION_X(Locale.getDefault(),number);		
	}
	/**
	 * Same two-stage path as SECTION_X: #1 becomes {0, number}, #_ becomes #, and the formatter
	 * then fills in number.
	 */
	public static String SESSION_X(Locale locale,int number) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SESSION_X");
			// Only the single marker #1 is recognised, so a translation that writes #2 keeps that
			// text literally, because this message has just one argument.
			msg = msg.replaceAll("#1(?!\\d)","{0, number}");
			msg = msg.replaceAll("#_","#");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "{0, number}. Durchgang";
		}
		// The formatter runs even when the lookup failed; the fallback "{0, number}. Durchgang"
		// relies on this to have its placeholder replaced.
		msg = formatter().format(msg, locale, number);
		return msg;
	}

	public static String MOVEMENT() {
		return MOVEMENT(Locale.getDefault());		
	}
	/**
	 * The fallback is the word "Movement" itself, identical to the getContents row; a locale
	 * without its own entry therefore shows the same text.
	 */
	public static String MOVEMENT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MOVEMENT");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "Movement";
		}
		return msg;
	}

	public static String ROUND() {
		return ROUND(Locale.getDefault());		
	}
	/**
	 * Label for a single round. The result is not cached here, so switching locale between calls
	 * yields the text for the new locale.
	 */
	public static String ROUND(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ROUND");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "Runde";
		}
		return msg;
	}

	public static String ROUNDS() {
		return ROUNDS(Locale.getDefault());		
	}
	/**
	 * Plural of ROUND under a separate key; fallback and getContents row agree.
	 */
	public static String ROUNDS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ROUNDS");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "Runden";
		}
		return msg;
	}

	public static String BOARD() {
		return BOARD(Locale.getDefault());		
	}
	/**
	 * Label for a board. The fallback keeps the English word, matching the getContents row.
	 */
	public static String BOARD(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("BOARD");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "Board";
		}
		return msg;
	}

	public static String BOARDS() {
		return BOARDS(Locale.getDefault());		
	}
	/**
	 * Plural of BOARD; like the other plain labels, it never passes through the formatter.
	 */
	public static String BOARDS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("BOARDS");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "Boards";
		}
		return msg;
	}

	public static String BOARDS_PER_ROUND() {
		return BOARDS_PER_ROUND(Locale.getDefault());		
	}
	/**
	 * Option label for the board count per round. Since no arguments are inserted, the caller
	 * supplies any number shown next to it.
	 */
	public static String BOARDS_PER_ROUND(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("BOARDS_PER_ROUND");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "Boards pro Runde";
		}
		return msg;
	}

	public static String BOARDS_PER_SEGMENT() {
		return BOARDS_PER_SEGMENT(Locale.getDefault());		
	}
	/**
	 * Option label for the board count per segment; it has the same shape as BOARDS_PER_ROUND and
	 * differs only in key and fallback.
	 */
	public static String BOARDS_PER_SEGMENT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("BOARDS_PER_SEGMENT");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "Boards pro Segment";
		}
		return msg;
	}

	public static String BOARDS_PER_MATCH() {
		return BOARDS_PER_MATCH(Locale.getDefault());		
	}
	/**
	 * Option label for the board count per match; the fallback matches the getContents row word
	 * for word.
	 */
	public static String BOARDS_PER_MATCH(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("BOARDS_PER_MATCH");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "Boards pro Match";
		}
		return msg;
	}

	public static String SELECT_BOARDS() {
		return SELECT_BOARDS(Locale.getDefault());		
	}
	/**
	 * Label for choosing boards. The fallback contains "ä" written directly; the getContents row
	 * uses the same character.
	 */
	public static String SELECT_BOARDS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SELECT_BOARDS");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "Boards auswählen";
		}
		return msg;
	}

	public static String BOARDSET() {
		return BOARDSET(Locale.getDefault());		
	}
	/**
	 * Label for one board set. The lookup depends only on the key, so the same text is returned in
	 * any movement context.
	 */
	public static String BOARDSET(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("BOARDSET");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "Boardsatz";
		}
		return msg;
	}

	public static String BOARDSET_SEQUENCE() {
		return BOARDSET_SEQUENCE(Locale.getDefault());		
	}
	/**
	 * Label for the board-set order; the key and getContents row must stay in step or the fallback
	 * is used.
	 */
	public static String BOARDSET_SEQUENCE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("BOARDSET_SEQUENCE");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "Boardsatzreihenfolge";
		}
		return msg;
	}

	public static String TABLE() {
		return TABLE(Locale.getDefault());		
	}
	/**
	 * Label for a table; the plural is served separately by TABLES.
	 */
	public static String TABLE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TABLE");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "Tisch";
		}
		return msg;
	}

	public static String TABLES() {
		return TABLES(Locale.getDefault());		
	}
	/**
	 * Plural of TABLE under its own key.
	 */
	public static String TABLES(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TABLES");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "Tische";
		}
		return msg;
	}

	public static String BYE() {
		return BYE(Locale.getDefault());		
	}
	/**
	 * Label whose fallback and getContents row both hold the untranslated word "Bye".
	 */
	public static String BYE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("BYE");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "Bye";
		}
		return msg;
	}

	public static String SIT_OUT() {
		return SIT_OUT(Locale.getDefault());		
	}
	/**
	 * Label for a sit-out round, kept apart from BYE under its own key so the two can be
	 * translated differently.
	 */
	public static String SIT_OUT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SIT_OUT");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "Sitzrunde";
		}
		return msg;
	}

	public static String SESSION_ABBREVIATION() {
		return SESSION_ABBREVIATION(Locale.getDefault());		
	}
	/**
	 * Abbreviation of SESSION. The numbered variant below has its own key instead of being built
	 * from this one.
	 */
	public static String SESSION_ABBREVIATION(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SESSION_ABBREVIATION");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "Dg.";
		}
		return msg;
	}

	/**
	 * Default-locale form of the numbered abbreviation; number is not checked and reaches the
	 * formatter as given.
	 */
	public static String SESSION_ABBREVIATION_X(int number) {
		return SESSION_ABBREVIATION_X(Locale.getDefault(),number);		
	}
	/**
	 * Numbered abbreviation: #1 in the looked-up text becomes {0, number} and #_ becomes #, then
	 * the formatter inserts number; e.g. a translation "S#1" is handed on as "S{0, number}".
	 */
	public static String SESSION_ABBREVIATION_X(Locale locale,int number) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SESSION_ABBREVIATION_X");
			msg = msg.replaceAll("#1(?!\\d)","{0, number}");
			msg = msg.replaceAll("#_","#");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "{0, number}. Dg.";
		}
		// Runs for looked-up and fallback texts alike; "{0, number}. Dg." needs it to replace the
		// placeholder.
		msg = formatter().format(msg, locale, number);
		return msg;
	}

	public static String NEW_MOVEMENT() {
		return NEW_MOVEMENT(Locale.getDefault());		
	}
	/**
	 * Name offered for a newly created movement. The fallback starts in lower case, exactly as the
	 * getContents row does.
	 */
	public static String NEW_MOVEMENT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NEW_MOVEMENT");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "neues Movement";
		}
		return msg;
	}

	public static String IMPORTED_MOVEMENT() {
		return IMPORTED_MOVEMENT(Locale.getDefault());		
	}
	/**
	 * Name for a movement brought in from outside; the lower-case start again matches the
	 * getContents row.
	 */
	public static String IMPORTED_MOVEMENT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("IMPORTED_MOVEMENT");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "importiertes Movement";
		}
		return msg;
	}

	public static String AXIS() {
		return AXIS(Locale.getDefault());		
	}
	/**
	 * Single-word label for an axis; a plain lookup with no argument handling.
	 */
	public static String AXIS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("AXIS");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "Achse";
		}
		return msg;
	}

	public static String LINE() {
		return LINE(Locale.getDefault());		
	}
	/**
	 * Label for a line; its plural is served by LINES under a separate key.
	 */
	public static String LINE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("LINE");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "Linie";
		}
		return msg;
	}

	public static String LINES() {
		return LINES(Locale.getDefault());		
	}
	/**
	 * Plural of LINE; a missing key falls back to the German plural.
	 */
	public static String LINES(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("LINES");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "Linien";
		}
		return msg;
	}

	public static String ROUND_OF_SECOND_HALF() {
		return ROUND_OF_SECOND_HALF(Locale.getDefault());		
	}
	/**
	 * Label for the second half of a double round robin. Its umlaut is written directly and
	 * matches the getContents row.
	 */
	public static String ROUND_OF_SECOND_HALF(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ROUND_OF_SECOND_HALF");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "Rückrunde";
		}
		return msg;
	}

	public static String DUPLICATED_BOARDS() {
		return DUPLICATED_BOARDS(Locale.getDefault());		
	}
	/**
	 * Option label for duplicated boards. The text is returned unchanged, so any # in a
	 * translation stays literal.
	 */
	public static String DUPLICATED_BOARDS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("DUPLICATED_BOARDS");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "duplizierte Boards";
		}
		return msg;
	}

	public static String WITH_REMATCHES() {
		return WITH_REMATCHES(Locale.getDefault());		
	}
	/**
	 * Option label for playing each opponent twice; the fallback is a single German adjective
	 * matching the getContents row.
	 */
	public static String WITH_REMATCHES(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("WITH_REMATCHES");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "doppelrundig";
		}
		return msg;
	}

	public static String MOVEMENT_CHANGE() {
		return MOVEMENT_CHANGE(Locale.getDefault());		
	}
	/**
	 * Label for a movement change; the hyphenated fallback equals the getContents row.
	 */
	public static String MOVEMENT_CHANGE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MOVEMENT_CHANGE");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "Movement-Änderung";
		}
		return msg;
	}

	public static String SWISS() {
		return SWISS(Locale.getDefault());		
	}
	/**
	 * Label whose fallback keeps the English "Swiss", the same as the getContents row.
	 */
	public static String SWISS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SWISS");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "Swiss";
		}
		return msg;
	}

	public static String DANISH() {
		return DANISH(Locale.getDefault());		
	}
	/**
	 * Label whose fallback is the German word for Danish; it is a separate key from SWISS and is
	 * looked up the same way.
	 */
	public static String DANISH(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("DANISH");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "Dänisch";
		}
		return msg;
	}

	public static String PREFERRED_BOARD_COUNT() {
		return PREFERRED_BOARD_COUNT(Locale.getDefault());		
	}
	/**
	 * Option label for the preferred board count; no number is inserted, the caller shows any
	 * value separately.
	 */
	public static String PREFERRED_BOARD_COUNT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PREFERRED_BOARD_COUNT");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "Bevorzugte Boardanzahl";
		}
		return msg;
	}

	public static String BOARDS_PER_SESSION() {
		return BOARDS_PER_SESSION(Locale.getDefault());		
	}
	/**
	 * Option label for boards per session, parallel to BOARDS_PER_ROUND and BOARDS_PER_SEGMENT.
	 */
	public static String BOARDS_PER_SESSION(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("BOARDS_PER_SESSION");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "Boards pro Durchgang";
		}
		return msg;
	}

	public static String SELECTABLE_MOVEMENTS() {
		return SELECTABLE_MOVEMENTS(Locale.getDefault());		
	}
	/**
	 * Heading for the movements that can be chosen; a plain lookup that never calls the formatter.
	 */
	public static String SELECTABLE_MOVEMENTS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SELECTABLE_MOVEMENTS");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "Auswählbare Movements";
		}
		return msg;
	}

	public static String SCRAMBLE() {
		return SCRAMBLE(Locale.getDefault());		
	}
	/**
	 * Label that keeps the English word "Scramble" in both fallback and getContents.
	 */
	public static String SCRAMBLE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SCRAMBLE");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "Scramble";
		}
		return msg;
	}

	public static String MITCHELL_SKIP_ROUND() {
		return MITCHELL_SKIP_ROUND(Locale.getDefault());		
	}
	/**
	 * Label for skipping a round in a Mitchell; the German fallback matches the getContents row.
	 */
	public static String MITCHELL_SKIP_ROUND(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MITCHELL_SKIP_ROUND");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "Hammelsprung";
		}
		return msg;
	}

	public static String ROVER() {
		return ROVER(Locale.getDefault());		
	}
	/**
	 * Label that keeps the English word "Rover"; the player and pair variants have their own keys
	 * further down.
	 */
	public static String ROVER(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ROVER");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "Rover";
		}
		return msg;
	}

	public static String CLUB_TEAM_MOVEMENT() {
		return CLUB_TEAM_MOVEMENT(Locale.getDefault());		
	}
	/**
	 * Label for the club team movement; fallback and getContents row are the same hyphenated text.
	 */
	public static String CLUB_TEAM_MOVEMENT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CLUB_TEAM_MOVEMENT");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "Club-Team-Movement";
		}
		return msg;
	}

	public static String CHANGE() {
		return CHANGE(Locale.getDefault());		
	}
	/**
	 * Single-word label for a change; a short key, so it must not clash with any other row in
	 * getContents.
	 */
	public static String CHANGE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CHANGE");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "Wechsel";
		}
		return msg;
	}

	public static String MOVEMENT_EDITOR() {
		return MOVEMENT_EDITOR(Locale.getDefault());		
	}
	/**
	 * Title text for the movement editor; returned without formatting.
	 */
	public static String MOVEMENT_EDITOR(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MOVEMENT_EDITOR");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "Movement-Editor";
		}
		return msg;
	}

	public static String START_ROUND() {
		return START_ROUND(Locale.getDefault());		
	}
	/**
	 * Label for the starting round; LAST_ROUND below is its counterpart with a different key.
	 */
	public static String START_ROUND(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("START_ROUND");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "Startrunde";
		}
		return msg;
	}

	public static String LAST_ROUND() {
		return LAST_ROUND(Locale.getDefault());		
	}
	/**
	 * Label for the final round; a plain lookup with the German fallback.
	 */
	public static String LAST_ROUND(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("LAST_ROUND");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "Schlussrunde";
		}
		return msg;
	}

	public static String TO_PLAY() {
		return TO_PLAY(Locale.getDefault());		
	}
	/**
	 * Short lower-case phrase meaning "to play"; it is returned as is for the caller to combine
	 * with other text.
	 */
	public static String TO_PLAY(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TO_PLAY");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "zu spielen";
		}
		return msg;
	}

	public static String FROM_BOARD() {
		return FROM_BOARD(Locale.getDefault());		
	}
	/**
	 * Prefix meaning "from board"; no board number is inserted here, so the caller appends it.
	 */
	public static String FROM_BOARD(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("FROM_BOARD");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "ab Board";
		}
		return msg;
	}

	public static String FROM_TABLE() {
		return FROM_TABLE(Locale.getDefault());		
	}
	/**
	 * Prefix meaning "from table", parallel to FROM_BOARD; the caller supplies the table number.
	 */
	public static String FROM_TABLE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("FROM_TABLE");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "ab Tisch";
		}
		return msg;
	}

	public static String ROVER_PLAYERS() {
		return ROVER_PLAYERS(Locale.getDefault());		
	}
	/**
	 * Label for extra players, the player counterpart of ROVER_PAIRS.
	 */
	public static String ROVER_PLAYERS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ROVER_PLAYERS");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "Zusatzspieler";
		}
		return msg;
	}

	public static String ROVER_PAIRS() {
		return ROVER_PAIRS(Locale.getDefault());		
	}
	/**
	 * Label for extra pairs; only its key and fallback differ from ROVER_PLAYERS.
	 */
	public static String ROVER_PAIRS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ROVER_PAIRS");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "Zusatzpaare";
		}
		return msg;
	}

	public static String STATIONARY_PAIR() {
		return STATIONARY_PAIR(Locale.getDefault());		
	}
	/**
	 * Label for the pair that stays seated; MOVING_PAIR is its counterpart.
	 */
	public static String STATIONARY_PAIR(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("STATIONARY_PAIR");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "Sitzpaar";
		}
		return msg;
	}

	public static String MOVING_PAIR() {
		return MOVING_PAIR(Locale.getDefault());		
	}
	/**
	 * Label for the pair that moves; same lookup path as STATIONARY_PAIR.
	 */
	public static String MOVING_PAIR(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MOVING_PAIR");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "Laufpaar";
		}
		return msg;
	}

	public static String SITES() {
		return SITES(Locale.getDefault());		
	}
	/**
	 * Plural label for playing sites; the fallback holds "ä" written directly.
	 */
	public static String SITES(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SITES");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "Säle";
		}
		return msg;
	}

	public static String ROUNDS_AT_SITE() {
		return ROUNDS_AT_SITE(Locale.getDefault());		
	}
	/**
	 * Label for rounds per site; no count is inserted, so the caller shows any number.
	 */
	public static String ROUNDS_AT_SITE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ROUNDS_AT_SITE");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "Runden pro Saal";
		}
		return msg;
	}

	/**
	 * From here on the Locale overload is declared before its default-locale twin; it behaves the
	 * same way as the earlier pairs.
	 */
	public static String UNIFORM_BOARDNUMBERS (Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("UNIFORM_BOARDNUMBERS");
		} catch (MissingResourceException e) {
			// No marker comment here, but this assignment plays the fallback role: it runs only
			// when the bundle or the key cannot be found.
			msg = "einheitliche Boardnummern";
		}
		return msg;
	}

	public static String UNIFORM_BOARDNUMBERS () {
		return UNIFORM_BOARDNUMBERS(Locale.getDefault());
	}

	/**
	 * Option label for reusing boards; REUSE_BOARDS_TOOLTIP further down holds the longer
	 * explanation under a separate key.
	 */
	public static String REUSE_BOARDS (Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("REUSE_BOARDS");
		} catch (MissingResourceException e) {
			msg = "Boards wiederverwenden";
		}
		return msg;
	}

	public static String REUSE_BOARDS () {
		return REUSE_BOARDS(Locale.getDefault());
	}

	/**
	 * Option label for splitting segments in a three-team match; its tooltip text is served by
	 * SPLIT_SEGMENTS_IN_TRIANGLE_MATCH_TOOLTIP.
	 */
	public static String SPLIT_SEGMENTS_IN_TRIANGLE_MATCH (Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SPLIT_SEGMENTS_IN_TRIANGLE_MATCH");
		} catch (MissingResourceException e) {
			msg = "Segmente im Sandkasten splitten";
		}
		return msg;
	}

	public static String SPLIT_SEGMENTS_IN_TRIANGLE_MATCH () {
		return SPLIT_SEGMENTS_IN_TRIANGLE_MATCH(Locale.getDefault());
	}

	/**
	 * Option label for pairs changing direction; the explanation is served by
	 * PAIRS_CHANGE_DIRECTION_TOOLTIP.
	 */
	public static String PAIRS_CHANGE_DIRECTION (Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PAIRS_CHANGE_DIRECTION");
		} catch (MissingResourceException e) {
			msg = "Achsenwechsel";
		}
		return msg;
	}

	public static String PAIRS_CHANGE_DIRECTION () {
		return PAIRS_CHANGE_DIRECTION(Locale.getDefault());
	}

	/**
	 * Same option as PAIRS_CHANGE_DIRECTION, limited to the three-team match, under its own key.
	 */
	public static String PAIRS_CHANGE_DIRECTION_IN_TRIANGLE_MATCH (Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PAIRS_CHANGE_DIRECTION_IN_TRIANGLE_MATCH");
		} catch (MissingResourceException e) {
			msg = "Achsenwechsel im Sandkasten";
		}
		return msg;
	}

	public static String PAIRS_CHANGE_DIRECTION_IN_TRIANGLE_MATCH () {
		return PAIRS_CHANGE_DIRECTION_IN_TRIANGLE_MATCH(Locale.getDefault());
	}

	/**
	 * Title for editing a pair movement; three sibling titles follow for team league, club team
	 * and individual movements.
	 */
	public static String EDIT_PAIR_MOVEMENT (Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("EDIT_PAIR_MOVEMENT");
		} catch (MissingResourceException e) {
			msg = "Paar-Movement bearbeiten";
		}
		return msg;
	}

	public static String EDIT_PAIR_MOVEMENT () {
		return EDIT_PAIR_MOVEMENT(Locale.getDefault());
	}

	/**
	 * Editing title for team league movements; same lookup shape as EDIT_PAIR_MOVEMENT.
	 */
	public static String EDIT_TEAM_LEAGUE_MOVEMENT (Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("EDIT_TEAM_LEAGUE_MOVEMENT");
		} catch (MissingResourceException e) {
			msg = "Liga-Team-Movement bearbeiten";
		}
		return msg;
	}

	public static String EDIT_TEAM_LEAGUE_MOVEMENT () {
		return EDIT_TEAM_LEAGUE_MOVEMENT(Locale.getDefault());
	}

	/**
	 * Editing title for club team movements; the key differs from CLUB_TEAM_MOVEMENT, which holds
	 * only the movement label.
	 */
	public static String EDIT_CLUB_TEAM_MOVEMENT (Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("EDIT_CLUB_TEAM_MOVEMENT");
		} catch (MissingResourceException e) {
			msg = "Club-Team-Movement bearbeiten";
		}
		return msg;
	}

	public static String EDIT_CLUB_TEAM_MOVEMENT () {
		return EDIT_CLUB_TEAM_MOVEMENT(Locale.getDefault());
	}

	/**
	 * Editing title for individual movements; the last of the four editor titles.
	 */
	public static String EDIT_INDIVIDUAL_MOVEMENT (Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("EDIT_INDIVIDUAL_MOVEMENT");
		} catch (MissingResourceException e) {
			msg = "Individual-Movement bearbeiten";
		}
		return msg;
	}

	public static String EDIT_INDIVIDUAL_MOVEMENT () {
		return EDIT_INDIVIDUAL_MOVEMENT(Locale.getDefault());
	}

	/**
	 * Label for the list of start positions; a plain lookup.
	 */
	public static String START_POSITIONS (Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("START_POSITIONS");
		} catch (MissingResourceException e) {
			msg = "Startliste";
		}
		return msg;
	}

	public static String START_POSITIONS () {
		return START_POSITIONS(Locale.getDefault());
	}

	/**
	 * Label for the round schedule; it is not formatted, so any braces in a translation stay
	 * visible.
	 */
	public static String PLAYING_SCHEDULE (Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PLAYING_SCHEDULE");
		} catch (MissingResourceException e) {
			msg = "Rundenplan";
		}
		return msg;
	}

	public static String PLAYING_SCHEDULE () {
		return PLAYING_SCHEDULE(Locale.getDefault());
	}

	/**
	 * Label for choosing sections; the fallback starts with the plural noun also served by
	 * SECTIONS.
	 */
	public static String SELECT_SECTIONS (Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SELECT_SECTIONS");
		} catch (MissingResourceException e) {
			msg = "Abteilungen wählen";
		}
		return msg;
	}

	public static String SELECT_SECTIONS () {
		return SELECT_SECTIONS(Locale.getDefault());
	}

	/**
	 * Message shown when no movement could be found for the extra players; no argument is
	 * inserted.
	 */
	public static String NO_ROVER_MOVEMENT_FOR_PLAYER_FOUND (Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NO_ROVER_MOVEMENT_FOR_PLAYER_FOUND");
		} catch (MissingResourceException e) {
			msg = "Es konte kein Movement für die Zusatzspieler ermittelt werden.";
		}
		return msg;
	}

	/**
	 * Default-locale form; the message text depends only on Locale.getDefault() at call time.
	 */
	public static String NO_ROVER_MOVEMENT_FOR_PLAYER_FOUND () {
		return NO_ROVER_MOVEMENT_FOR_PLAYER_FOUND(Locale.getDefault());
	}

	/**
	 * Pair counterpart of the player message above, with its own key and fallback.
	 */
	public static String NO_ROVER_MOVEMENT_FOR_PAIR_FOUND (Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NO_ROVER_MOVEMENT_FOR_PAIR_FOUND");
		} catch (MissingResourceException e) {
			msg = "Es konte kein Movement für die Zusatzpaare ermittelt werden.";
		}
		return msg;
	}

	public static String NO_ROVER_MOVEMENT_FOR_PAIR_FOUND () {
		return NO_ROVER_MOVEMENT_FOR_PAIR_FOUND(Locale.getDefault());
	}

	/**
	 * Short title for movement errors; a plain lookup suited to a dialog caption.
	 */
	public static String MOVEMENT_ERROR (Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MOVEMENT_ERROR");
		} catch (MissingResourceException e) {
			msg = "Movement-Fehler";
		}
		return msg;
	}

	public static String MOVEMENT_ERROR () {
		return MOVEMENT_ERROR(Locale.getDefault());
	}

	/**
	 * The section comes in as text, so #1 becomes a plain {0} rather than {0, number}, and the
	 * argument is passed on as a String, not formatted as a number.
	 */
	public static String SECTION_MOVEMENT_HAS_ERRORS (Locale locale, String arg0) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SECTION_MOVEMENT_HAS_ERRORS");
			// Rewrites every #1 not followed by a digit; with one argument, any other #n in a
			// translation is left as written.
			msg = msg.replaceAll("#1(?!\\d)","{0}");
			msg = msg.replaceAll("#_","#");
		} catch (MissingResourceException e) {
			msg = "Das Movement für Abteilung {0} ist nicht gültig.";
		}
		// The fallback also uses the plain {0}, so both branches hand the formatter a pattern with
		// the same single slot.
		msg = formatter().format(msg, locale, arg0);
		return msg;
	}

	public static String SECTION_MOVEMENT_HAS_ERRORS (String arg0) {
		return SECTION_MOVEMENT_HAS_ERRORS(Locale.getDefault(), arg0);
	}

	/**
	 * Reports that one mapping was given to more than one player; the mapping is inserted as a
	 * String argument.
	 */
	public static String PLAYER_MAPPING_NOT_UNIQUE (Locale locale, String arg0) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PLAYER_MAPPING_NOT_UNIQUE");
			// Plain {0}, matching the String argument; mapping it to {0, number} would ask for
			// number formatting of a String.
			msg = msg.replaceAll("#1(?!\\d)","{0}");
			msg = msg.replaceAll("#_","#");
		} catch (MissingResourceException e) {
			msg = "Die Zuordnung {0} wurde mehreren Spielern zugewiesen.";
		}
		msg = formatter().format(msg, locale, arg0);
		return msg;
	}

	public static String PLAYER_MAPPING_NOT_UNIQUE (String arg0) {
		return PLAYER_MAPPING_NOT_UNIQUE(Locale.getDefault(), arg0);
	}

	/**
	 * Pair counterpart of PLAYER_MAPPING_NOT_UNIQUE with its own key; the String argument is
	 * handled the same way.
	 */
	public static String PAIR_MAPPING_NOT_UNIQUE (Locale locale, String arg0) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PAIR_MAPPING_NOT_UNIQUE");
			msg = msg.replaceAll("#1(?!\\d)","{0}");
			msg = msg.replaceAll("#_","#");
		} catch (MissingResourceException e) {
			msg = "Die Zuordnung {0} wurde mehreren Paaren zugewiesen.";
		}
		msg = formatter().format(msg, locale, arg0);
		return msg;
	}

	public static String PAIR_MAPPING_NOT_UNIQUE (String arg0) {
		return PAIR_MAPPING_NOT_UNIQUE(Locale.getDefault(), arg0);
	}

	/**
	 * Reports a section with no players assigned; the section name fills {0} through the
	 * formatter.
	 */
	public static String PLAYER_MAPPING_EMPTY_SECTION (Locale locale, String arg0) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PLAYER_MAPPING_EMPTY_SECTION");
			msg = msg.replaceAll("#1(?!\\d)","{0}");
			msg = msg.replaceAll("#_","#");
		} catch (MissingResourceException e) {
			msg = "Es wurden der Abteilung {0} keine Spieler zugeordnet.";
		}
		msg = formatter().format(msg, locale, arg0);
		return msg;
	}

	public static String PLAYER_MAPPING_EMPTY_SECTION (String arg0) {
		return PLAYER_MAPPING_EMPTY_SECTION(Locale.getDefault(), arg0);
	}

	/**
	 * Pair counterpart of PLAYER_MAPPING_EMPTY_SECTION, with the same single plain placeholder.
	 */
	public static String PAIR_MAPPING_EMPTY_SECTION (Locale locale, String arg0) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PAIR_MAPPING_EMPTY_SECTION");
			msg = msg.replaceAll("#1(?!\\d)","{0}");
			msg = msg.replaceAll("#_","#");
		} catch (MissingResourceException e) {
			msg = "Es wurden der Abteilung {0} keine Paare zugeordnet.";
		}
		msg = formatter().format(msg, locale, arg0);
		return msg;
	}

	public static String PAIR_MAPPING_EMPTY_SECTION (String arg0) {
		return PAIR_MAPPING_EMPTY_SECTION(Locale.getDefault(), arg0);
	}

	/**
	 * Error label for an invalid table; no table number is inserted, so the caller gives any
	 * detail.
	 */
	public static String ILLEGAL_TABLE (Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ILLEGAL_TABLE");
		} catch (MissingResourceException e) {
			msg = "Unzulässiger Tisch";
		}
		return msg;
	}

	public static String ILLEGAL_TABLE () {
		return ILLEGAL_TABLE(Locale.getDefault());
	}

	/**
	 * Error label for an invalid round; same plain lookup as ILLEGAL_TABLE.
	 */
	public static String ILLEGAL_ROUND (Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ILLEGAL_ROUND");
		} catch (MissingResourceException e) {
			msg = "Unzulässige Runde";
		}
		return msg;
	}

	public static String ILLEGAL_ROUND () {
		return ILLEGAL_ROUND(Locale.getDefault());
	}

	/**
	 * Error label for an invalid player number; the pair counterpart is ILLEGAL_PAIR.
	 */
	public static String ILLEGAL_PLAYER (Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ILLEGAL_PLAYER");
		} catch (MissingResourceException e) {
			msg = "Unzulässige Spielernummer";
		}
		return msg;
	}

	public static String ILLEGAL_PLAYER () {
		return ILLEGAL_PLAYER(Locale.getDefault());
	}

	/**
	 * Error label for an invalid pair number.
	 */
	public static String ILLEGAL_PAIR (Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ILLEGAL_PAIR");
		} catch (MissingResourceException e) {
			msg = "Unzulässige Paarnummer";
		}
		return msg;
	}

	public static String ILLEGAL_PAIR () {
		return ILLEGAL_PAIR(Locale.getDefault());
	}

	/**
	 * Error label for an invalid board set; the fallback matches the getContents row.
	 */
	public static String ILLEGAL_BOARDSET (Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ILLEGAL_BOARDSET");
		} catch (MissingResourceException e) {
			msg = "Unzulässiger Boardsatz";
		}
		return msg;
	}

	public static String ILLEGAL_BOARDSET () {
		return ILLEGAL_BOARDSET(Locale.getDefault());
	}

	/**
	 * Error label for a duplicate entry; a plain lookup with no formatter call.
	 */
	public static String DOUBLE_ENTRY (Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("DOUBLE_ENTRY");
		} catch (MissingResourceException e) {
			msg = "Doppelter Eintrag";
		}
		return msg;
	}

	public static String DOUBLE_ENTRY () {
		return DOUBLE_ENTRY(Locale.getDefault());
	}

	/**
	 * Label for the minimum number of rounds; the caller shows the number itself.
	 */
	public static String MINIMUM_ROUNDS (Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MINIMUM_ROUNDS");
		} catch (MissingResourceException e) {
			msg = "Mindestrundenzahl";
		}
		return msg;
	}

	public static String MINIMUM_ROUNDS () {
		return MINIMUM_ROUNDS(Locale.getDefault());
	}

	/**
	 * Message that there are several sit-out players; the text has no placeholder and no trailing
	 * full stop.
	 */
	public static String MULTIPLE_SITOUT_PLAYERS (Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MULTIPLE_SITOUT_PLAYERS");
		} catch (MissingResourceException e) {
			msg = "Es gibt mehrere Fehlspieler";
		}
		return msg;
	}

	public static String MULTIPLE_SITOUT_PLAYERS () {
		return MULTIPLE_SITOUT_PLAYERS(Locale.getDefault());
	}

	/**
	 * Pair counterpart of MULTIPLE_SITOUT_PLAYERS.
	 */
	public static String MULTIPLE_SITOUT_PAIRS (Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MULTIPLE_SITOUT_PAIRS");
		} catch (MissingResourceException e) {
			msg = "Es gibt mehrere Fehlpaare";
		}
		return msg;
	}

	public static String MULTIPLE_SITOUT_PAIRS () {
		return MULTIPLE_SITOUT_PAIRS(Locale.getDefault());
	}

	/**
	 * The fallback uses {0} twice; both occurrences take the same argument. replaceAll rewrites
	 * every #1 not followed by a digit, so a translation may also name the argument twice.
	 */
	public static String POSSIBLE_SITOUT (Locale locale, String arg0) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("POSSIBLE_SITOUT");
			msg = msg.replaceAll("#1(?!\\d)","{0}");
			msg = msg.replaceAll("#_","#");
		} catch (MissingResourceException e) {
			// The \n splits the text into two lines; the caller's display has to show the line
			// break.
			msg = "Für {0} wurden keine Namen erfasst.\nIst {0} ein Fehlpaar?";
		}
		msg = formatter().format(msg, locale, arg0);
		return msg;
	}

	public static String POSSIBLE_SITOUT (String arg0) {
		return POSSIBLE_SITOUT(Locale.getDefault(), arg0);
	}

	/**
	 * Reports a gap in board-set numbering; arg0 is the missing board set and goes into {0,
	 * number}.
	 */
	public static String MISSING_BOARDSET (Locale locale, int arg0) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MISSING_BOARDSET");
			// Maps #1 to a number placeholder because arg0 is an int; a translation "Boardsatz #1
			// fehlt" becomes "Boardsatz {0, number} fehlt".
			msg = msg.replaceAll("#1(?!\\d)","{0, number}");
			msg = msg.replaceAll("#_","#");
		} catch (MissingResourceException e) {
			msg = "Boardsätze müssen fortlaufend sein. Kein Eintrag für Boardsatz {0, number}";
		}
		msg = formatter().format(msg, locale, arg0);
		return msg;
	}

	public static String MISSING_BOARDSET (int arg0) {
		return MISSING_BOARDSET(Locale.getDefault(), arg0);
	}

	/**
	 * Reports a round with no entries; same single number slot as MISSING_BOARDSET.
	 */
	public static String MISSING_ROUND (Locale locale, int arg0) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MISSING_ROUND");
			msg = msg.replaceAll("#1(?!\\d)","{0, number}");
			msg = msg.replaceAll("#_","#");
		} catch (MissingResourceException e) {
			msg = "Keine Einträge für Runde {0, number}";
		}
		// Formats both the looked-up and the fallback pattern; without this call the raw {0,
		// number} would reach the user.
		msg = formatter().format(msg, locale, arg0);
		return msg;
	}

	public static String MISSING_ROUND (int arg0) {
		return MISSING_ROUND(Locale.getDefault(), arg0);
	}

	/**
	 * Message for a failure to determine the movement family name; plain lookup.
	 */
	public static String ERROR_IDENTIFICATION_MOVEMENT_FAMILY_NAME (Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ERROR_IDENTIFICATION_MOVEMENT_FAMILY_NAME");
		} catch (MissingResourceException e) {
			msg = "Fehler bei Ermittlung des Namens der Movement-Familie";
		}
		return msg;
	}

	public static String ERROR_IDENTIFICATION_MOVEMENT_FAMILY_NAME () {
		return ERROR_IDENTIFICATION_MOVEMENT_FAMILY_NAME(Locale.getDefault());
	}

	/**
	 * Message for an error while reading a movement; it names no file, so the caller adds any
	 * detail.
	 */
	public static String READ_MOVEMENT_ERROR (Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("READ_MOVEMENT_ERROR");
		} catch (MissingResourceException e) {
			msg = "Beim Einlesen des Movements ist ein Fehler aufgetreten";
		}
		return msg;
	}

	public static String READ_MOVEMENT_ERROR () {
		return READ_MOVEMENT_ERROR(Locale.getDefault());
	}

	/**
	 * Message that no further Swiss round is possible; the fallback holds a \n line break,
	 * matching the getContents row.
	 */
	public static String NO_FURTHER_SWISS_ROUND_POSSIBLE (Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NO_FURTHER_SWISS_ROUND_POSSIBLE");
		} catch (MissingResourceException e) {
			msg = "Es gibt keine Möglichkeit, eine weitere Runde\nnach Schweizer System zu spielen.";
		}
		return msg;
	}

	public static String NO_FURTHER_SWISS_ROUND_POSSIBLE () {
		return NO_FURTHER_SWISS_ROUND_POSSIBLE(Locale.getDefault());
	}

	/**
	 * Message that linking tables are configured incompletely; plain lookup.
	 */
	public static String LINKING_TABLES_INCOMPLETE (Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("LINKING_TABLES_INCOMPLETE");
		} catch (MissingResourceException e) {
			msg = "Die Verbindungstische sind unvollständig konfiguriert.";
		}
		return msg;
	}

	public static String LINKING_TABLES_INCOMPLETE () {
		return LINKING_TABLES_INCOMPLETE(Locale.getDefault());
	}

	/**
	 * Message that the placeholders of one linking table must be in different sections.
	 */
	public static String LINKING_TABLE_PLACEHOLDERS_IN_SAME_SECTION (Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("LINKING_TABLE_PLACEHOLDERS_IN_SAME_SECTION");
		} catch (MissingResourceException e) {
			msg = "Die Platzhalter eines Verbindungstisches müssen unterschiedlichen Abteilungen zugewiesen werden.";
		}
		return msg;
	}

	public static String LINKING_TABLE_PLACEHOLDERS_IN_SAME_SECTION () {
		return LINKING_TABLE_PLACEHOLDERS_IN_SAME_SECTION(Locale.getDefault());
	}

	/**
	 * Reports a pair that would play its own teammates; the pair number fills {0, number}.
	 */
	public static String PAIR_MUST_NOT_PLAY_AGAINST_TEAMMATES (Locale locale, int arg0) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PAIR_MUST_NOT_PLAY_AGAINST_TEAMMATES");
			msg = msg.replaceAll("#1(?!\\d)","{0, number}");
			msg = msg.replaceAll("#_","#");
		} catch (MissingResourceException e) {
			msg = "Paar {0, number} kann nicht gegen die eigenen Komplementäre spielen.";
		}
		msg = formatter().format(msg, locale, arg0);
		return msg;
	}

	public static String PAIR_MUST_NOT_PLAY_AGAINST_TEAMMATES (int arg0) {
		return PAIR_MUST_NOT_PLAY_AGAINST_TEAMMATES(Locale.getDefault(), arg0);
	}

  /**
   * Two-argument message: #1 maps to index 0 and #2 to index 1, so teamA fills the first slot and
   * teamB the second.
   */
  public static String MATCH_INCOMPLETE (Locale locale, int teamA, int teamB)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("MATCH_INCOMPLETE");
          // The lookahead keeps #1 from matching the start of #12, so a message with ten or more
          // markers would not be corrupted by this line.
          msg = msg.replaceAll ("#1(?!\\d)", "{0, number}");
// A translation may place #2 before #1 to reverse the word order; the indexes still tie each
// marker to the right argument.
msg = msg.replaceAll ("#2(?!\\d)", "{1, number}");
// Runs after both marker rewrites so that "#_2" becomes the literal "#2" instead of a placeholder.
msg = msg.replaceAll ("#_", "#");
        }
      catch (MissingResourceException e)
        {
          // Two string literals joined with +, giving a two-line text separated by \n that equals
          // the getContents row.
          msg = "Das Match der Teams {0, number} gegen {1, number} ist unvollständig.\n"
+"Es müssen die gleichen Boards gegeneinander gespielt werden.";
        }
      // Arguments are passed in declaration order, which must match the indexes assigned to #1 and
      // #2 above.
      msg = formatter ().
        format (msg, locale, teamA, teamB);
      return msg;
    }

  public static String MATCH_INCOMPLETE (int teamA, int teamB)
    {
      return MATCH_INCOMPLETE (Locale.getDefault(), teamA, teamB);
    }

  /**
   * Label for a match that is one too many; plain lookup.
   */
  public static String REDUNDANT_MATCH (Locale locale)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("REDUNDANT_MATCH");
        }
      catch (MissingResourceException e)
        {
          msg = "Überzähliges Match";
        }
      return msg;
    }

  public static String REDUNDANT_MATCH ()
    {
      return REDUNDANT_MATCH (Locale.getDefault());
    }

  /**
   * Message that three-team matches are only allowed with an odd number of teams.
   */
  public static String TRIANGLE_MATCH_AT_EVEN_TEAM_COUNT (Locale locale)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("TRIANGLE_MATCH_AT_EVEN_TEAM_COUNT");
        }
      catch (MissingResourceException e)
        {
          msg = "Sandkästen sind nur bei ungerader Teamzahl erlaubt.";
        }
      return msg;
    }

  public static String TRIANGLE_MATCH_AT_EVEN_TEAM_COUNT ()
    {
      return TRIANGLE_MATCH_AT_EVEN_TEAM_COUNT (Locale.getDefault());
    }

  /**
   * Message that three-team matches always start in an odd round; same plain lookup as the
   * previous message.
   */
  public static String TRIANGLE_MATCH_AT_EVEN_ROUND (Locale locale)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("TRIANGLE_MATCH_AT_EVEN_ROUND");
        }
      catch (MissingResourceException e)
        {
          msg = "Sandkästen starten immer in einer ungeraden Runde.";
        }
      return msg;
    }

  public static String TRIANGLE_MATCH_AT_EVEN_ROUND ()
    {
      return TRIANGLE_MATCH_AT_EVEN_ROUND (Locale.getDefault());
    }

  /**
   * Message that not all players could be assigned; the pair and team versions follow.
   */
  public static String PLAYERS_WITHOUT_NUMBERS (Locale locale)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("PLAYERS_WITHOUT_NUMBERS");
        }
      catch (MissingResourceException e)
        {
          msg = "Es konnten nicht alle Spieler zugeordnet werden.";
        }
      return msg;
    }

  public static String PLAYERS_WITHOUT_NUMBERS ()
    {
      return PLAYERS_WITHOUT_NUMBERS (Locale.getDefault());
    }

  /**
   * Pair version of PLAYERS_WITHOUT_NUMBERS.
   */
  public static String PAIRS_WITHOUT_NUMBERS (Locale locale)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("PAIRS_WITHOUT_NUMBERS");
        }
      catch (MissingResourceException e)
        {
          msg = "Es konnten nicht alle Paare zugeordnet werden.";
        }
      return msg;
    }

  public static String PAIRS_WITHOUT_NUMBERS ()
    {
      return PAIRS_WITHOUT_NUMBERS (Locale.getDefault());
    }

  /**
   * Team version of PLAYERS_WITHOUT_NUMBERS.
   */
  public static String TEAMS_WITHOUT_NUMBERS (Locale locale)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("TEAMS_WITHOUT_NUMBERS");
        }
      catch (MissingResourceException e)
        {
          msg = "Es konnten nicht alle Teams zugeordnet werden.";
        }
      return msg;
    }

  public static String TEAMS_WITHOUT_NUMBERS ()
    {
      return TEAMS_WITHOUT_NUMBERS (Locale.getDefault());
    }

  /**
   * Reports that a group has more players than start positions; the group name goes into the plain
   * {0}.
   */
  public static String MORE_PLAYERS_THAN_NUMBERS (Locale locale,
      String groupName)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("MORE_PLAYERS_THAN_NUMBERS");
          // groupName is a String, so #1 maps to {0} without a number type.
          msg = msg.replaceAll ("#1(?!\\d)", "{0}");
msg = msg.replaceAll ("#_", "#");
        }
      catch (MissingResourceException e)
        {
          msg = "Für die Gruppe {0} wurden mehr Spieler ausgewählt als Startplätze vorhanden sind.";
        }
      // A null groupName is handed to the formatter as is; what it prints then depends on that
      // formatter.
      msg = formatter ().
        format (msg, locale, groupName);
      return msg;
    }

  public static String MORE_PLAYERS_THAN_NUMBERS (String groupName)
    {
      return MORE_PLAYERS_THAN_NUMBERS (Locale.getDefault(), groupName);
    }

  /**
   * Pair version of MORE_PLAYERS_THAN_NUMBERS, taking the group name in the same way.
   */
  public static String MORE_PAIRS_THAN_NUMBERS (Locale locale, String groupName)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("MORE_PAIRS_THAN_NUMBERS");
          msg = msg.replaceAll ("#1(?!\\d)", "{0}");
msg = msg.replaceAll ("#_", "#");
        }
      catch (MissingResourceException e)
        {
          msg = "Für die Gruppe {0} wurden mehr Paare ausgewählt als Startplätze vorhanden sind.";
        }
      msg = formatter ().
        format (msg, locale, groupName);
      return msg;
    }

  public static String MORE_PAIRS_THAN_NUMBERS (String groupName)
    {
      return MORE_PAIRS_THAN_NUMBERS (Locale.getDefault(), groupName);
    }

  /**
   * Team version of MORE_PLAYERS_THAN_NUMBERS.
   */
  public static String MORE_TEAMS_THAN_NUMBERS (Locale locale, String groupName)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("MORE_TEAMS_THAN_NUMBERS");
          msg = msg.replaceAll ("#1(?!\\d)", "{0}");
msg = msg.replaceAll ("#_", "#");
        }
      catch (MissingResourceException e)
        {
          msg = "Für die Gruppe {0} wurden mehr Teams ausgewählt als Startplätze vorhanden sind.";
        }
      msg = formatter ().
        format (msg, locale, groupName);
      return msg;
    }

  public static String MORE_TEAMS_THAN_NUMBERS (String groupName)
    {
      return MORE_TEAMS_THAN_NUMBERS (Locale.getDefault(), groupName);
    }

  /**
   * Short message that an assignment is incomplete; plain lookup.
   */
  public static String INCOMPLETE_ASSIGNMENT (Locale locale)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("INCOMPLETE_ASSIGNMENT");
        }
      catch (MissingResourceException e)
        {
          msg = "Zuordnung nicht vollständig";
        }
      return msg;
    }

  public static String INCOMPLETE_ASSIGNMENT ()
    {
      return INCOMPLETE_ASSIGNMENT (Locale.getDefault());
    }

  /**
   * Message for an unrecognised format; the fallback ends with a full stop, as the getContents row
   * does.
   */
  public static String UNKNOWN_FORMAT (Locale locale)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("UNKNOWN_FORMAT");
        }
      catch (MissingResourceException e)
        {
          msg = "Unbekanntes Format.";
        }
      return msg;
    }

  public static String UNKNOWN_FORMAT ()
    {
      return UNKNOWN_FORMAT (Locale.getDefault());
    }

  /**
   * Long help text on the accepted individual movement file layouts. It is returned without
   * formatting, so the "#Tisch1" inside it stays as written.
   */
  public static String INDIVIDUAL_MOVEMENT_FORMAT_ERROR (Locale locale)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("INDIVIDUAL_MOVEMENT_FORMAT_ERROR");
        }
      catch (MissingResourceException e)
        {
          // Built from + joined literals separated by \n; it yields the same text as the text
          // block in getContents, whose indentation Java strips.
          msg = "Es können nur Individualturnier-Movement-Dateien importiert werden,\n"
+"die im Textformat vorliegen. In der Datei müssen die einzelnen\n"
+"Paarungen zeilenweise aufgeführt werden.\n"
+"Es werden folgende Formate erkannt:\n"
+"1.) >=5 Einträge pro Zeile: Nord, Süd, Ost, West, Boardsatz\n"
+"--- jeder Tisch wird eingeleitet durch eine Zeile der Art: Tisch 1\n"
+"--- die Runden werden pro Tisch fortlaufend gezählt.\n"
+"2.) >=6 Einträge pro Zeile: Runde, Nord, Ost, Süd, West, Boardsatz\n"
+"--- jeder Tisch wird eingeleitet durch eine Zeile der Art: [Tisch \"1\"]\n"
+"--- oder der Art: #Tisch1\n"
+"Die Zahlen dürfen durch Leerfelder, Semikola oder Kommata getrennt sein.\n"
+"Alle andersformatigen Zeilen werden ignoriert.";
        }
      return msg;
    }

  public static String INDIVIDUAL_MOVEMENT_FORMAT_ERROR ()
    {
      return INDIVIDUAL_MOVEMENT_FORMAT_ERROR (Locale.getDefault());
    }

  /**
   * Help text on the accepted pair movement file layouts. Like INDIVIDUAL_MOVEMENT_FORMAT_ERROR it
   * is not passed through the replaceAll calls, so "#Tisch1" is kept.
   */
  public static String MOVEMENT_FORMAT_ERROR (Locale locale)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("MOVEMENT_FORMAT_ERROR");
        }
      catch (MissingResourceException e)
        {
          // Twelve lines joined with \n; the last line ends without a newline, matching the text
          // block whose closing quotes share its last line.
          msg = "Es können nur Movement-Dateien importiert werden, die im Textformat\n"
+"vorliegen. In der Datei müssen die einzelnen Paarungen zeilenweise\n"
+"aufgeführt werden. Es werden folgende Formate erkannt:\n"
+"1.) 5 Einträge pro Zeile: Nord-Süd, Ost-West, Boardsatz, Tisch, Runde\n"
+"2.) 4 Einträge pro Zeile: Runde, Nord-Süd, Ost-West, Boardsatz\n"
+"--- jeder Tisch wird eingeleitet durch eine Zeile der Art: [Tisch \"1\"]\n"
+"--- oder der Art: #Tisch1\n"
+"3.) 3 Einträge pro Zeile: Nord-Süd, Ost-West, Boardsatz\n"
+"--- jeder Tisch wird eingeleitet durch eine Zeile der Art: #Tisch1\n"
+"--- die Runden werden pro Tisch fortlaufend gezählt.\n"
+"Die Zahlen dürfen durch Leerfelder, Semikola oder Kommata getrennt sein.\n"
+"Alle andersformatigen Zeilen werden ignoriert.";
        }
      return msg;
    }

  public static String MOVEMENT_FORMAT_ERROR ()
    {
      return MOVEMENT_FORMAT_ERROR (Locale.getDefault());
    }

  /**
   * Reports a player who sits out in every round; playerNumber fills {0, number}.
   */
  public static String PLAYER_ALWAYS_SITOUT (Locale locale, int playerNumber)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("PLAYER_ALWAYS_SITOUT");
          // Number placeholder because playerNumber is an int; a translation "Spieler #1" becomes
          // "Spieler {0, number}".
          msg = msg.replaceAll ("#1(?!\\d)", "{0, number}");
msg = msg.replaceAll ("#_", "#");
        }
      catch (MissingResourceException e)
        {
          msg = "Der Spieler {0, number} setzt immer aus.";
        }
      msg = formatter ().
        format (msg, locale, playerNumber);
      return msg;
    }

  public static String PLAYER_ALWAYS_SITOUT (int playerNumber)
    {
      return PLAYER_ALWAYS_SITOUT (Locale.getDefault(), playerNumber);
    }

  /**
   * Pair version of PLAYER_ALWAYS_SITOUT with the same single number slot.
   */
  public static String PAIR_ALWAYS_SITOUT (Locale locale, int pairNumber)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("PAIR_ALWAYS_SITOUT");
          msg = msg.replaceAll ("#1(?!\\d)", "{0, number}");
msg = msg.replaceAll ("#_", "#");
        }
      catch (MissingResourceException e)
        {
          msg = "Das Paar {0, number} setzt immer aus.";
        }
      msg = formatter ().
        format (msg, locale, pairNumber);
      return msg;
    }

  public static String PAIR_ALWAYS_SITOUT (int pairNumber)
    {
      return PAIR_ALWAYS_SITOUT (Locale.getDefault(), pairNumber);
    }

  /**
   * Text ends in a colon after the pair number; the rounds themselves are not part of this
   * message.
   */
  public static String PAIR_SITOUT_ROUNDS (Locale locale, int pairNumber)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("PAIR_SITOUT_ROUNDS");
          msg = msg.replaceAll ("#1(?!\\d)", "{0, number}");
msg = msg.replaceAll ("#_", "#");
        }
      catch (MissingResourceException e)
        {
          msg = "Das Paar {0, number} setzt aus in Runde:";
        }
      msg = formatter ().
        format (msg, locale, pairNumber);
      return msg;
    }

  public static String PAIR_SITOUT_ROUNDS (int pairNumber)
    {
      return PAIR_SITOUT_ROUNDS (Locale.getDefault(), pairNumber);
    }

  /**
   * Mixed arguments: #1 becomes {0, number} for the int pairNumber and #2 becomes a plain {1} for
   * the String pairName.
   */
  public static String CHANGE_PAIR_NUMBER_WITH_SCORES_TO_SITOUT (Locale locale,
      int pairNumber, String pairName)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("CHANGE_PAIR_NUMBER_WITH_SCORES_TO_SITOUT");
          msg = msg.replaceAll ("#1(?!\\d)", "{0, number}");
// No number type for #2, since pairName is text and is inserted unchanged.
msg = msg.replaceAll ("#2(?!\\d)", "{1}");
msg = msg.replaceAll ("#_", "#");
        }
      catch (MissingResourceException e)
        {
          // Four-line confirmation text; it shows the pair number followed by the name in
          // parentheses.
          msg = "Für das Paar {0, number} ({1})\n"
+"sind bereits Scores erfasst worden.\n"
+"Achtung! Diese gingen unwiderruflich verloren.\n"
+"Wollen Sie trotzdem diese Paarnummer zum Fehlpaar erklären?";
        }
      // pairNumber goes to index 0 and pairName to index 1, in the same order as the #1 and #2
      // mappings.
      msg = formatter ().format (msg, locale, pairNumber, pairName);
      return msg;
    }

  public static String CHANGE_PAIR_NUMBER_WITH_SCORES_TO_SITOUT (int pairNumber,
      String pairName)
    {
      return CHANGE_PAIR_NUMBER_WITH_SCORES_TO_SITOUT (Locale.getDefault(),
          pairNumber, pairName);
    }

  /**
   * Reports that a movement name belongs to a preinstalled movement; the name is a String and goes
   * into {0}.
   */
  public static String PREINSTALLED_MOVEMENT_NAME (Locale locale,
      String movementName)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("PREINSTALLED_MOVEMENT_NAME");
          msg = msg.replaceAll ("#1(?!\\d)", "{0}");
msg = msg.replaceAll ("#_", "#");
        }
      catch (MissingResourceException e)
        {
          msg = "{0} ist die Bezeichnung eines vorinstallierten Movements,\n"
+"das nicht geändert werden kann.";
        }
      // The fallback puts {0} at the start of the text; the formatter inserts the name there in
      // either branch.
      msg = formatter ().
        format (msg, locale, movementName);
      return msg;
    }

  public static String PREINSTALLED_MOVEMENT_NAME (String movementName)
    {
      return PREINSTALLED_MOVEMENT_NAME (Locale.getDefault(), movementName);
    }

  /**
   * Prompt to give boards for every segment; plain lookup.
   */
  public static String SPECIFY_BOARDS_FOR_ALL_SEGMENTS (Locale locale)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("SPECIFY_BOARDS_FOR_ALL_SEGMENTS");
        }
      catch (MissingResourceException e)
        {
          msg = "Bitte geben Sie die Boards für alle Segmente an!";
        }
      return msg;
    }

  public static String SPECIFY_BOARDS_FOR_ALL_SEGMENTS ()
    {
      return SPECIFY_BOARDS_FOR_ALL_SEGMENTS (Locale.getDefault());
    }

  /**
   * Message that three-team matches without an immediate return round need an even segment count;
   * the fallback spans two lines.
   */
  public static String TRIANGLE_MATCH_EVEN_SEGMENTS (Locale locale)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("TRIANGLE_MATCH_EVEN_SEGMENTS");
        }
      catch (MissingResourceException e)
        {
          msg = "Sandkästen mit nicht sofortiger Rückrunde müssen\n"
+"eine geradzahlige Segmentanzahl haben.";
        }
      return msg;
    }

  public static String TRIANGLE_MATCH_EVEN_SEGMENTS ()
    {
      return TRIANGLE_MATCH_EVEN_SEGMENTS (Locale.getDefault());
    }

  /**
   * Message that duplicated boards are impossible with the chosen values.
   */
  public static String DUPLICATED_NOT_POSSIBLE (Locale locale)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("DUPLICATED_NOT_POSSIBLE");
        }
      catch (MissingResourceException e)
        {
          msg = "Duplizierte Boards sind mit diesen Werten nicht möglich.";
        }
      return msg;
    }

  public static String DUPLICATED_NOT_POSSIBLE ()
    {
      return DUPLICATED_NOT_POSSIBLE (Locale.getDefault());
    }

  /**
   * Short notice that no match is selected.
   */
  public static String NO_MATCH_SELECTED (Locale locale)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("NO_MATCH_SELECTED");
        }
      catch (MissingResourceException e)
        {
          msg = "Kein Match ausgewählt";
        }
      return msg;
    }

  public static String NO_MATCH_SELECTED ()
    {
      return NO_MATCH_SELECTED (Locale.getDefault());
    }

  /**
   * Confirmation asked before removing a match that already has scores; the fallback has two
   * lines.
   */
  public static String REMOVE_MATCH_WITH_SCORES (Locale locale)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("REMOVE_MATCH_WITH_SCORES");
        }
      catch (MissingResourceException e)
        {
          msg = "In dem Match wurden bereits Scores erfasst.\n"
+"Soll das Match trotzdem gelöscht werden?";
        }
      return msg;
    }

  public static String REMOVE_MATCH_WITH_SCORES ()
    {
      return REMOVE_MATCH_WITH_SCORES (Locale.getDefault());
    }

  /**
   * Label for creating a new match; REMOVE_MATCH is its counterpart.
   */
  public static String NEW_MATCH (Locale locale)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("NEW_MATCH");
        }
      catch (MissingResourceException e)
        {
          msg = "Neues Match";
        }
      return msg;
    }

  public static String NEW_MATCH ()
    {
      return NEW_MATCH (Locale.getDefault());
    }

  /**
   * Label for removing a match; plain lookup.
   */
  public static String REMOVE_MATCH (Locale locale)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("REMOVE_MATCH");
        }
      catch (MissingResourceException e)
        {
          msg = "Match entfernen";
        }
      return msg;
    }

  public static String REMOVE_MATCH ()
    {
      return REMOVE_MATCH (Locale.getDefault());
    }

  /**
   * Reports that every table in a round is taken; round fills {0, number}.
   */
  public static String ALL_TABLES_OCCUPIED (Locale locale, int round)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("ALL_TABLES_OCCUPIED");
          // Single number placeholder; a translation with #1 for the round becomes {0, number}
          // here.
          msg = msg.replaceAll ("#1(?!\\d)", "{0, number}");
msg = msg.replaceAll ("#_", "#");
        }
      catch (MissingResourceException e)
        {
          msg = "Alle Tische sind in Runde {0, number} bereits belegt.";
        }
      msg = formatter ().
        format (msg, locale, round);
      return msg;
    }

  public static String ALL_TABLES_OCCUPIED (int round)
    {
      return ALL_TABLES_OCCUPIED (Locale.getDefault(), round);
    }

  /**
   * Two number slots: #1 for table and #2 for round, so a translation can reorder them without the
   * caller knowing.
   */
  public static String TABLE_OCCUPIED (Locale locale, int table, int round)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("TABLE_OCCUPIED");
          msg = msg.replaceAll ("#1(?!\\d)", "{0, number}");
// Maps #2 to index 1, so round fills the second slot even when a translation names it first.
msg = msg.replaceAll ("#2(?!\\d)", "{1, number}");
msg = msg.replaceAll ("#_", "#");
        }
      catch (MissingResourceException e)
        {
          msg = "Der Tisch {0, number} ist in Runde {1, number} bereits belegt.";
        }
      // table and round are passed in that order, matching indexes 0 and 1.
      msg = formatter ().
        format (msg, locale, table, round);
      return msg;
    }

  public static String TABLE_OCCUPIED (int table, int round)
    {
      return TABLE_OCCUPIED (Locale.getDefault(), table, round);
    }

  /**
   * Prompt to name a team; plain lookup.
   */
  public static String SPECIFY_TEAM (Locale locale)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("SPECIFY_TEAM");
        }
      catch (MissingResourceException e)
        {
          msg = "Bitte geben Sie ein Team an!";
        }
      return msg;
    }

  public static String SPECIFY_TEAM ()
    {
      return SPECIFY_TEAM (Locale.getDefault());
    }

  /**
   * Prompt to name both home and visiting team; the fallback keeps these two English words.
   */
  public static String SPECIFY_HOME_AND_VISITING (Locale locale)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("SPECIFY_HOME_AND_VISITING");
        }
      catch (MissingResourceException e)
        {
          msg = "Bitte geben Sie Home- und Visiting-Team an!";
        }
      return msg;
    }

  public static String SPECIFY_HOME_AND_VISITING ()
    {
      return SPECIFY_HOME_AND_VISITING (Locale.getDefault());
    }

  /**
   * Message that home and visiting team must differ.
   */
  public static String HOME_EQUALS_VISITING (Locale locale)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("HOME_EQUALS_VISITING");
        }
      catch (MissingResourceException e)
        {
          msg = "Home- und Visiting-Team müssen verschieden sein.";
        }
      return msg;
    }

  public static String HOME_EQUALS_VISITING ()
    {
      return HOME_EQUALS_VISITING (Locale.getDefault());
    }

  /**
   * Prompt to select the match to be removed before removing it.
   */
  public static String SELECT_MATCH_TO_REMOVE (Locale locale)
    {
      String msg;
      try
        {
          msg = getResourceBundle(locale).getString("SELECT_MATCH_TO_REMOVE");
        }
      catch (MissingResourceException e)
        {
          msg = "Bitte wählen Sie zunächst das zu entfernende Match aus!";
        }
      return msg;
    }

	public static String SELECT_MATCH_TO_REMOVE() {
		return SELECT_MATCH_TO_REMOVE(Locale.getDefault());
	}

	/**
	 * Confirmation asked when discarding unsaved movement edits; the fallback is two lines joined
	 * by \n.
	 */
	public static String UNSAVED_MOVEMENT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("UNSAVED_MOVEMENT");
		} catch (MissingResourceException e) {
			msg = "Das derzeit bearbeitete Movement wurde noch nicht im aktuellen\nZustand gespeichert. Sollen die Änderungen verworfen werden?";
		}
		return msg;
	}

	public static String UNSAVED_MOVEMENT() {
		return UNSAVED_MOVEMENT(Locale.getDefault());
	}
	
	/**
	 * Message that the movement is valid; the error and warning variants follow.
	 */
	public static String MOVEMENT_IS_VALID(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MOVEMENT_IS_VALID");
		} catch (MissingResourceException e) {
			msg = "Das Movement ist gültig.";
		}
		return msg;
	}

	public static String MOVEMENT_IS_VALID() {
		return MOVEMENT_IS_VALID(Locale.getDefault());
	}
	
	/**
	 * Ends in a colon; the list of errors is not part of this text.
	 */
	public static String MOVEMENT_HAS_ERRORS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MOVEMENT_HAS_ERRORS");
		} catch (MissingResourceException e) {
			msg = "Das Movement ist nicht gültig:";
		}
		return msg;
	}

	public static String MOVEMENT_HAS_ERRORS() {
		return MOVEMENT_HAS_ERRORS(Locale.getDefault());
	}
	
	/**
	 * Ends in a colon like MOVEMENT_HAS_ERRORS; the warnings are listed by the caller.
	 */
	public static String MOVEMENT_HAS_WARNINGS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MOVEMENT_HAS_WARNINGS");
		} catch (MissingResourceException e) {
			msg = "Das Movement ist gültig, aber es gibt Warnungen:";
		}
		return msg;
	}

	public static String MOVEMENT_HAS_WARNINGS() {
		return MOVEMENT_HAS_WARNINGS(Locale.getDefault());
	}
	
	/**
	 * Question whether to save anyway; it has no subject of its own, so it reads as a follow-up to
	 * another message.
	 */
	public static String SAVE_MOVEMENT_NEVERTHELESS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SAVE_MOVEMENT_NEVERTHELESS");
		} catch (MissingResourceException e) {
			msg = "Soll es trotzdem gespeichert werden?";
		}
		return msg;
	}

	public static String SAVE_MOVEMENT_NEVERTHELESS() {
		return SAVE_MOVEMENT_NEVERTHELESS(Locale.getDefault());
	}
	
	/**
	 * Label for saving a movement.
	 */
	public static String SAVE_MOVEMENT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SAVE_MOVEMENT");
		} catch (MissingResourceException e) {
			msg = "Movement speichern";
		}
		return msg;
	}

	public static String SAVE_MOVEMENT() {
		return SAVE_MOVEMENT(Locale.getDefault());
	}
	
	/**
	 * Confirmation question before deleting a movement; DELETE_MOVEMENT holds the short action
	 * label.
	 */
	public static String CONFIRM_DELETE_MOVEMENT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CONFIRM_DELETE_MOVEMENT");
		} catch (MissingResourceException e) {
			msg = "Soll das Movement gelöscht werden?";
		}
		return msg;
	}

	public static String CONFIRM_DELETE_MOVEMENT() {
		return CONFIRM_DELETE_MOVEMENT(Locale.getDefault());
	}
	
	/**
	 * Short action label for deleting a movement.
	 */
	public static String DELETE_MOVEMENT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("DELETE_MOVEMENT");
		} catch (MissingResourceException e) {
			msg = "Movement löschen";
		}
		return msg;
	}

	public static String DELETE_MOVEMENT() {
		return DELETE_MOVEMENT(Locale.getDefault());
	}
	
	/**
	 * Prompt to enter a name for the movement.
	 */
	public static String INPUT_MOVEMENT_NAME(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("INPUT_MOVEMENT_NAME");
		} catch (MissingResourceException e) {
			msg = "Bitte geben Sie eine Bezeichnung für das Movement ein!";
		}
		return msg;
	}

	public static String INPUT_MOVEMENT_NAME() {
		return INPUT_MOVEMENT_NAME(Locale.getDefault());
	}
	
	/**
	 * Three arguments: name as text into {0}, players and rounds as numbers into {1, number} and
	 * {2, number}.
	 */
	public static String INDIVIDUAL_MOVEMENT_NAME_PRESENT(Locale locale, String name, int players, int rounds) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("INDIVIDUAL_MOVEMENT_NAME_PRESENT");
			// Plain {0} for the name, since it is a String.
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#2(?!\\d)", "{1, number}");
			// #3 maps to index 2; the lookahead keeps #30 or similar untouched.
			msg = msg.replaceAll("#3(?!\\d)", "{2, number}");
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException e) {
			msg = "Zu dem Namen {0} ist bereits ein Movement für\n{1, number} Spieler und {2, number} Runden gespeichert.";
		}
		// name, players and rounds are passed in the index order set up above.
		msg = formatter().format(msg, locale, name, players, rounds);
		return msg;
	}

	public static String INDIVIDUAL_MOVEMENT_NAME_PRESENT(String name, int players, int rounds) {
		return INDIVIDUAL_MOVEMENT_NAME_PRESENT(Locale.getDefault(), name, players, rounds);
	}
	
	/**
	 * Same shape as INDIVIDUAL_MOVEMENT_NAME_PRESENT but with a table count instead of a player
	 * count.
	 */
	public static String MOVEMENT_NAME_PRESENT(Locale locale, String name, int tables, int rounds) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MOVEMENT_NAME_PRESENT");
			// Name as plain text, then two number slots for tables and rounds.
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#2(?!\\d)", "{1, number}");
			msg = msg.replaceAll("#3(?!\\d)", "{2, number}");
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException e) {
			msg = "Zu dem Namen {0} ist bereits ein Movement für\n{1, number} Tische und {2, number} Runden gespeichert.";
		}
		// name, tables and rounds fill indexes 0, 1 and 2.
		msg = formatter().format(msg, locale, name, tables, rounds);
		return msg;
	}

	public static String MOVEMENT_NAME_PRESENT(String name, int tables, int rounds) {
		return MOVEMENT_NAME_PRESENT(Locale.getDefault(), name, tables, rounds);
	}
	
	/**
	 * Confirmation question before overwriting a stored movement.
	 */
	public static String CONFIRM_OVERWRITE_MOVEMENT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CONFIRM_OVERWRITE_MOVEMENT");
		} catch (MissingResourceException e) {
			msg = "Soll das vorhandene Movement überschrieben werden?";
		}
		return msg;
	}

	public static String CONFIRM_OVERWRITE_MOVEMENT() {
		return CONFIRM_OVERWRITE_MOVEMENT(Locale.getDefault());
	}
	
	/**
	 * Label for picking a movement to edit.
	 */
	public static String SELECT_MOVEMENT_FOR_EDIT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SELECT_MOVEMENT_FOR_EDIT");
		} catch (MissingResourceException e) {
			msg = "Movement zur Bearbeitung wählen";
		}
		return msg;
	}

	public static String SELECT_MOVEMENT_FOR_EDIT() {
		return SELECT_MOVEMENT_FOR_EDIT(Locale.getDefault());
	}
	
	/**
	 * Notice that no editable movements exist yet.
	 */
	public static String NO_EDITABLE_MOVEMENTS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NO_EDITABLE_MOVEMENTS");
		} catch (MissingResourceException e) {
			msg = "Es wurden noch keine bearbeitbaren Movements erfasst.";
		}
		return msg;
	}

	public static String NO_EDITABLE_MOVEMENTS() {
		return NO_EDITABLE_MOVEMENTS(Locale.getDefault());
	}
	
	/**
	 * Four-line warning about per-match movement deviations being reset on change; the fallback
	 * uses \n where the getContents text block has line breaks.
	 */
	public static String TEAM_MOVEMENT_CHANGE_WARNING(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TEAM_MOVEMENT_CHANGE_WARNING");
		} catch (MissingResourceException e) {
			msg = "Möglicherweise erfasste spezielle Movementabweichungen, die\nfür einzelne Teamkämpfe erfasst wurden, wie z.B. eine vom\nallgemeinen Schema abweichende Segmenteinteilung, werden bei\nder Movementänderung zurückgesetzt.";
		}
		return msg;
	}

	public static String TEAM_MOVEMENT_CHANGE_WARNING() {
		return TEAM_MOVEMENT_CHANGE_WARNING(Locale.getDefault());
	}
	
	/**
	 * Option label with the movement name inserted as plain text at {0}.
	 */
	public static String HOWELL_ON_GUIDE_CARDS(Locale locale, String name) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("HOWELL_ON_GUIDE_CARDS");
			// Only #1 is rewritten, to a plain {0}; a translation with #2 would show it literally.
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException e) {
			msg = "{0} auf Laufkarten ausgeben";
		}
		msg = formatter().format(msg, locale, name);
		return msg;
	}

	public static String HOWELL_ON_GUIDE_CARDS(String name) {
		return HOWELL_ON_GUIDE_CARDS(Locale.getDefault(), name);
	}
	
	/**
	 * Two text arguments: name fills {0} and example fills {1}, both without number type.
	 */
	public static String HOWELL_ON_GUIDE_CARDS_TOOLTIP(Locale locale, String name, String example) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("HOWELL_ON_GUIDE_CARDS_TOOLTIP");
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			// #2 becomes a plain {1}, since example is a String.
			msg = msg.replaceAll("#2(?!\\d)", "{1}");
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException e) {
			msg = "Bei Wahl dieser Option erscheint auf Lauf- und Tischkarten\nals Bezeichnung {0}. Anderenfalls würde der ursprüngliche\nName des Movements ausgegeben werden, z.B. {1}";
		}
		// name and example are passed in the order the two placeholders were numbered.
		msg = formatter().format(msg, locale, name, example);
		return msg;
	}

	public static String HOWELL_ON_GUIDE_CARDS_TOOLTIP(String name, String example) {
		return HOWELL_ON_GUIDE_CARDS_TOOLTIP(Locale.getDefault(), name, example);
	}
	
	/**
	 * Option label for scrambling being set by default.
	 */
	public static String SCRAMBLE_PRESET(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SCRAMBLE_PRESET");
		} catch (MissingResourceException e) {
			msg = "Scramblen voreingestellt";
		}
		return msg;
	}

	public static String SCRAMBLE_PRESET() {
		return SCRAMBLE_PRESET(Locale.getDefault());
	}
	
	/**
	 * Label for a relay table; plain lookup.
	 */
	public static String RELAY_TABLE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("RELAY_TABLE");
		} catch (MissingResourceException e) {
			msg = "Relaistisch";
		}
		return msg;
	}

	public static String RELAY_TABLE() {
		return RELAY_TABLE(Locale.getDefault());
	}
	
	/**
	 * Option label for using a relay table instead of a Mitchell skip.
	 */
	public static String RELAY_TABLE_INSTEAD_OF_SKIP(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("RELAY_TABLE_INSTEAD_OF_SKIP");
		} catch (MissingResourceException e) {
			msg = "Relaistisch statt Hammelsprung";
		}
		return msg;
	}

	public static String RELAY_TABLE_INSTEAD_OF_SKIP() {
		return RELAY_TABLE_INSTEAD_OF_SKIP(Locale.getDefault());
	}
	
	/**
	 * Option label for allowing a revenge round.
	 */
	public static String ENABLE_REVENGE_ROUND(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ENABLE_REVENGE_ROUND");
		} catch (MissingResourceException e) {
			msg = "Revancherunde ermöglichen";
		}
		return msg;
	}

	public static String ENABLE_REVENGE_ROUND() {
		return ENABLE_REVENGE_ROUND(Locale.getDefault());
	}
	
	/**
	 * Option label for the skip after half the tables; SKIP_AFTER_HALF_OF_ROUNDS is the
	 * alternative under a separate key.
	 */
	public static String SKIP_AFTER_HALF_OF_TABLES(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SKIP_AFTER_HALF_OF_TABLES");
		} catch (MissingResourceException e) {
			msg = "Hammelsprung nach halber Tischzahl";
		}
		return msg;
	}

	public static String SKIP_AFTER_HALF_OF_TABLES() {
		return SKIP_AFTER_HALF_OF_TABLES(Locale.getDefault());
	}
	
	/**
	 * Example text with three numbers: tables, rounds and skipRound fill indexes 0, 1 and 2.
	 */
	public static String SKIP_OPTION_TOOLTIP(Locale locale, int tables, int rounds, int skipRound) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SKIP_OPTION_TOOLTIP");
			// All three markers become number placeholders, as all three arguments are ints.
			msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
			msg = msg.replaceAll("#2(?!\\d)", "{1, number}");
			msg = msg.replaceAll("#3(?!\\d)", "{2, number}");
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException e) {
			msg = "Beispiel: {0, number} Tische, {1, number} Runden Mitchell:\nHammelsprung nach der {2, number}. Runde";
		}
		// The three ints go in the order tables, rounds, skipRound, which the #1, #2 and #3
		// mappings rely on.
		msg = formatter().format(msg, locale, tables, rounds, skipRound);
		return msg;
	}

	public static String SKIP_OPTION_TOOLTIP(int tables, int rounds, int skipRound) {
		return SKIP_OPTION_TOOLTIP(Locale.getDefault(), tables, rounds, skipRound);
	}
	
	/**
	 * Option label for the skip after half the rounds.
	 */
	public static String SKIP_AFTER_HALF_OF_ROUNDS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SKIP_AFTER_HALF_OF_ROUNDS");
		} catch (MissingResourceException e) {
			msg = "Hammelsprung nach halber Rundenzahl";
		}
		return msg;
	}

	public static String SKIP_AFTER_HALF_OF_ROUNDS() {
		return SKIP_AFTER_HALF_OF_ROUNDS(Locale.getDefault());
	}
	
	/**
	 * Option label for a rover pair in a Mitchell; three variants follow with their own keys.
	 */
	public static String ROVER_PAIR_MITCHELL(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ROVER_PAIR_MITCHELL");
		} catch (MissingResourceException e) {
			msg = "Roverpaar im Mitchell";
		}
		return msg;
	}

	public static String ROVER_PAIR_MITCHELL() {
		return ROVER_PAIR_MITCHELL(Locale.getDefault());
	}
	
	/**
	 * Variant where the rover pair replaces the North-South pairs.
	 */
	public static String ROVER_PAIR_NS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ROVER_PAIR_NS");
		} catch (MissingResourceException e) {
			msg = "Roverpaar ersetzt die Sitzpaare (Nord-Süd)";
		}
		return msg;
	}

	public static String ROVER_PAIR_NS() {
		return ROVER_PAIR_NS(Locale.getDefault());
	}
	
	/**
	 * Variant where the rover pair replaces the East-West pairs.
	 */
	public static String ROVER_PAIR_EW(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ROVER_PAIR_EW");
		} catch (MissingResourceException e) {
			msg = "Roverpaar ersetzt die Laufpaare (Ost-West)";
		}
		return msg;
	}

	public static String ROVER_PAIR_EW() {
		return ROVER_PAIR_EW(Locale.getDefault());
	}
	
	/**
	 * Variant where the rover pair replaces both kinds of pairs.
	 */
	public static String ROVER_PAIR_ALL(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ROVER_PAIR_ALL");
		} catch (MissingResourceException e) {
			msg = "Roverpaar ersetzt Lauf- und Sitzpaare";
		}
		return msg;
	}

	public static String ROVER_PAIR_ALL() {
		return ROVER_PAIR_ALL(Locale.getDefault());
	}
	
	/**
	 * Heading for the balance optimizing mode; the two mode labels follow.
	 */
	public static String BALANCE_OPTIMIZING_MODE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("BALANCE_OPTIMIZING_MODE");
		} catch (MissingResourceException e) {
			msg = "Balance-Optimierungsmodus";
		}
		return msg;
	}

	public static String BALANCE_OPTIMIZING_MODE() {
		return BALANCE_OPTIMIZING_MODE(Locale.getDefault());
	}
	
	/**
	 * Label for the standard balance optimizing mode.
	 */
	public static String STANDARD_BALANCE_OPTIMIZING(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("STANDARD_BALANCE_OPTIMIZING");
		} catch (MissingResourceException e) {
			msg = "Standard-Balance-Optimierung";
		}
		return msg;
	}

	public static String STANDARD_BALANCE_OPTIMIZING() {
		return STANDARD_BALANCE_OPTIMIZING(Locale.getDefault());
	}
	
	/**
	 * Label for the Q4 balance optimizing mode; the key begins with Q4 and must match the
	 * getContents row exactly.
	 */
	public static String Q4_BALANCE_OPTIMIZING(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("Q4_BALANCE_OPTIMIZING");
		} catch (MissingResourceException e) {
			msg = "Balance-Optimierung mit Q4-Verfahren";
		}
		return msg;
	}

	public static String Q4_BALANCE_OPTIMIZING() {
		return Q4_BALANCE_OPTIMIZING(Locale.getDefault());
	}
	
	/**
	 * Preference label for a Mitchell without shift.
	 */
	public static String UNSHIFTED_MITCHELL_PREFERRED(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("UNSHIFTED_MITCHELL_PREFERRED");
		} catch (MissingResourceException e) {
			msg = "Mitchell ohne Versatz bevorzugt";
		}
		return msg;
	}

	public static String UNSHIFTED_MITCHELL_PREFERRED() {
		return UNSHIFTED_MITCHELL_PREFERRED(Locale.getDefault());
	}
	
	/**
	 * Preference label whose fallback keeps the English word "Stagger".
	 */
	public static String STAGGER_PREFERRED(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("STAGGER_PREFERRED");
		} catch (MissingResourceException e) {
			msg = "Stagger bevorzugt";
		}
		return msg;
	}

	public static String STAGGER_PREFERRED() {
		return STAGGER_PREFERRED(Locale.getDefault());
	}
	
	/**
	 * Preference label whose fallback keeps the English "Interwoven Team".
	 */
	public static String INTERWOVEN_TEAM_PREFERRED(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("INTERWOVEN_TEAM_PREFERRED");
		} catch (MissingResourceException e) {
			msg = "Interwoven Team bevorzugt";
		}
		return msg;
	}

	public static String INTERWOVEN_TEAM_PREFERRED() {
		return INTERWOVEN_TEAM_PREFERRED(Locale.getDefault());
	}
	
	/**
	 * Preference label for North-South staying seated where possible; NORTH_SOUTH_STAY further
	 * down is a separate key without "possible".
	 */
	public static String NS_STAY_PREFERRED(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NS_STAY_PREFERRED");
		} catch (MissingResourceException e) {
			msg = "Nord-Süd bleiben möglichst sitzen";
		}
		return msg;
	}

	public static String NS_STAY_PREFERRED() {
		return NS_STAY_PREFERRED(Locale.getDefault());
	}
	
	/**
	 * Preference label for pair 1 staying seated in full matches; the digit 1 is literal text, not
	 * a placeholder, since nothing here formats it.
	 */
	public static String FULL_MATCHES_PAIR_1_STAY_PREFERRED(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("FULL_MATCHES_PAIR_1_STAY_PREFERRED");
		} catch (MissingResourceException e) {
			msg = "Bei Vollkämpfen bleibt Paar 1 sitzen";
		}
		return msg;
	}

	public static String FULL_MATCHES_PAIR_1_STAY_PREFERRED() {
		return FULL_MATCHES_PAIR_1_STAY_PREFERRED(Locale.getDefault());
	}
	
	/**
	 * The fallback uses {0, number} twice; both take the single session argument.
	 */
	public static String CONFIRM_SESSION_WITH_SCORES_REMOVE_1(Locale locale, int session) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CONFIRM_SESSION_WITH_SCORES_REMOVE_1");
			// Every #1 is rewritten, so a translation may also repeat the session number.
			msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException e) {
			msg = "Für den {0, number}. Durchgang wurden bereits Scores erfasst.\nIm neuen Movement gibt es keinen {0, number}. Durchgang.\nDaher werden alle bereits erfassten Scores gelöscht werden.";
		}
		// One argument fills both occurrences of {0, number}.
		msg = formatter().format(msg, locale, session);
		return msg;
	}

	public static String CONFIRM_SESSION_WITH_SCORES_REMOVE_1(int session) {
		return CONFIRM_SESSION_WITH_SCORES_REMOVE_1(Locale.getDefault(), session);
	}
	

    /**
     * From here on the class name qualifies the static call to getResourceBundle; the behavior is
     * the same.
     */
    public static String CONFIRM_SESSION_WITH_SCORES_REMOVE_2(final Locale locale) {
      String msg;
      try {
        // No arguments and no formatter, so this text is returned exactly as the bundle holds it.
        msg = Movements.getResourceBundle(locale).getString("CONFIRM_SESSION_WITH_SCORES_REMOVE_2");
      }
      catch(final MissingResourceException e) {
        msg = "Die Anzahl der zu spielenden Boards pro Runde weicht zwischen\nbisherigem und neuem Movement ab.";
      }
      
      return msg;
    }

    public static String CONFIRM_SESSION_WITH_SCORES_REMOVE_2() {
      return Movements.CONFIRM_SESSION_WITH_SCORES_REMOVE_2(Locale.getDefault());
    }

    /**
     * Reports the round up to which scores exist; round fills {0, number}.
     */
    public static String CONFIRM_SESSION_WITH_SCORES_REMOVE_3A(final Locale locale, 
      final int round) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("CONFIRM_SESSION_WITH_SCORES_REMOVE_3A");
        msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
        // Runs after the #1 rewrite so #_ can still produce a literal # in the result.
        msg = msg.replaceAll("#_", "#");;
      }
      catch(final MissingResourceException e) {
        msg = "Es wurden bereits Scores bis zur {0, number}. Runde erfasst.";
      }

      // Single int argument formatted into the one placeholder.
      msg = formatter().format(msg, locale,
                round
            );
      return msg;
    }

    public static String CONFIRM_SESSION_WITH_SCORES_REMOVE_3A(final int round) {
      return Movements.CONFIRM_SESSION_WITH_SCORES_REMOVE_3A(Locale.getDefault(),
            round
            );
    }

    /**
     * Two numbers: session fills {0, number} and round fills {1, number}.
     */
    public static String CONFIRM_SESSION_WITH_SCORES_REMOVE_3B(final Locale locale, 
      final int session, final int round) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("CONFIRM_SESSION_WITH_SCORES_REMOVE_3B");
        msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
        // #2 maps to index 1, the round; the lookahead leaves #20 and the like untouched.
        msg = msg.replaceAll("#2(?!\\d)", "{1, number}");
        msg = msg.replaceAll("#_", "#");;
      }
      catch(final MissingResourceException e) {
        msg = "F\u00fcr den {0, number}. Durchgang wurden bereits Scores bis zur\n{1, number}. Runde erfasst.";
      }

      // session then round, matching indexes 0 and 1.
      msg = formatter().format(msg, locale,
                session, round
            );
      return msg;
    }

    public static String CONFIRM_SESSION_WITH_SCORES_REMOVE_3B(final int session, 
      final int round) {
      return Movements.CONFIRM_SESSION_WITH_SCORES_REMOVE_3B(Locale.getDefault(),
            session, round
            );
    }

    /**
     * Notice that scores not fitting the new movement will be deleted; plain lookup.
     */
    public static String CONFIRM_SESSION_WITH_SCORES_REMOVE_4(final Locale locale) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("CONFIRM_SESSION_WITH_SCORES_REMOVE_4");
      }
      catch(final MissingResourceException e) {
        msg = "Erfasste Scores, die nicht zum neuen Movement passen, werden gel\u00f6scht.";
      }
      
      return msg;
    }

    public static String CONFIRM_SESSION_WITH_SCORES_REMOVE_4() {
      return Movements.CONFIRM_SESSION_WITH_SCORES_REMOVE_4(Locale.getDefault());
    }

    /**
     * Question whether matches without scores should be deleted.
     */
    public static String CONFIRM_REMOVE_EMPTY_MATCHES(final Locale locale) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("CONFIRM_REMOVE_EMPTY_MATCHES");
      }
      catch(final MissingResourceException e) {
        msg = "Sollen Matches ohne Scoreerfassung gel\u00f6scht werden?";
      }
      
      return msg;
    }

    public static String CONFIRM_REMOVE_EMPTY_MATCHES() {
      return Movements.CONFIRM_REMOVE_EMPTY_MATCHES(Locale.getDefault());
    }

    /**
     * Status label meaning freely selectable; NOT_SELECTABLE and
     * ONLY_SELECTABLE_IN_FREE_COMBINATION are the other two states.
     */
    public static String UNRESTRICTED_SELECTABLE(final Locale locale) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("UNRESTRICTED_SELECTABLE");
      }
      catch(final MissingResourceException e) {
        msg = "uneingeschr\u00e4nkt ausw\u00e4hlbar";
      }
      
      return msg;
    }

    public static String UNRESTRICTED_SELECTABLE() {
      return Movements.UNRESTRICTED_SELECTABLE(Locale.getDefault());
    }

    /**
     * Status label meaning not selectable.
     */
    public static String NOT_SELECTABLE(final Locale locale) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("NOT_SELECTABLE");
      }
      catch(final MissingResourceException e) {
        msg = "nicht ausw\u00e4hlbar";
      }
      
      return msg;
    }

    public static String NOT_SELECTABLE() {
      return Movements.NOT_SELECTABLE(Locale.getDefault());
    }

    /**
     * Status label spanning two lines via \n; it equals the getContents row.
     */
    public static String ONLY_SELECTABLE_IN_FREE_COMBINATION(final Locale locale) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("ONLY_SELECTABLE_IN_FREE_COMBINATION");
      }
      catch(final MissingResourceException e) {
        msg = "nur in der freien Kombination\nf\u00fcr Abteilungen ausw\u00e4hlbar";
      }
      
      return msg;
    }

    public static String ONLY_SELECTABLE_IN_FREE_COMBINATION() {
      return Movements.ONLY_SELECTABLE_IN_FREE_COMBINATION(Locale.getDefault());
    }

    /**
     * First of two texts on a deviating last round; this one asks the user to check for a better
     * movement.
     */
    public static String LAST_ROUND_DEVIATING1(final Locale locale) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("LAST_ROUND_DEVIATING1");
      }
      catch(final MissingResourceException e) {
        msg = "Die letzte Runde weicht von der regul\u00e4ren Rundenzahl ab.\nDies entspricht einem vorzeitigen Turnierabbruch.\nBitte pr\u00fcfen Sie, ob es ein besser geeignetes Movement gibt.";
      }
      
      return msg;
    }

    public static String LAST_ROUND_DEVIATING1() {
      return Movements.LAST_ROUND_DEVIATING1(Locale.getDefault());
    }

    /**
     * Second variant, suggesting an adjusted regular round count instead; a separate key from
     * LAST_ROUND_DEVIATING1.
     */
    public static String LAST_ROUND_DEVIATING2(final Locale locale) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("LAST_ROUND_DEVIATING2");
      }
      catch(final MissingResourceException e) {
        msg = "Die letzte Runde weicht von der regul\u00e4ren Rundenzahl ab.\nDies entspricht einem vorzeitigen Turnierabbruch und ist\nnicht das bestm\u00f6gliche Movement. Vorzuziehen w\u00e4re eine\nAnpassung der regul\u00e4ren Rundenzahl.";
      }
      
      return msg;
    }

    public static String LAST_ROUND_DEVIATING2() {
      return Movements.LAST_ROUND_DEVIATING2(Locale.getDefault());
    }

    /**
     * Wait notice shown while a balanced movement for extra players is searched.
     */
    public static String ROVER_SEARCHING_FOR_PLAYER(final Locale locale) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("ROVER_SEARCHING_FOR_PLAYER");
      }
      catch(final MissingResourceException e) {
        msg = "Bitte gedulden Sie sich. Es wird ein m\u00f6glichst gut\nausbalanciertes Movement f\u00fcr die Zusatzspieler gesucht.";
      }
      
      return msg;
    }

    public static String ROVER_SEARCHING_FOR_PLAYER() {
      return Movements.ROVER_SEARCHING_FOR_PLAYER(Locale.getDefault());
    }

    /**
     * Pair version of the wait notice above.
     */
    public static String ROVER_SEARCHING_FOR_PAIR(final Locale locale) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("ROVER_SEARCHING_FOR_PAIR");
      }
      catch(final MissingResourceException e) {
        msg = "Bitte gedulden Sie sich. Es wird ein m\u00f6glichst gut\nausbalanciertes Movement f\u00fcr die Zusatzpaare gesucht.";
      }
      
      return msg;
    }

    public static String ROVER_SEARCHING_FOR_PAIR() {
      return Movements.ROVER_SEARCHING_FOR_PAIR(Locale.getDefault());
    }

    /**
     * Short title for the movement search.
     */
    public static String MOVEMENT_SEARCHING(final Locale locale) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("MOVEMENT_SEARCHING");
      }
      catch(final MissingResourceException e) {
        msg = "Movement-Suche";
      }
      
      return msg;
    }

    public static String MOVEMENT_SEARCHING() {
      return Movements.MOVEMENT_SEARCHING(Locale.getDefault());
    }

    /**
     * Question whether to accept the movement as shown.
     */
    public static String CONFIRM_MOVEMENT(final Locale locale) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("CONFIRM_MOVEMENT");
      }
      catch(final MissingResourceException e) {
        msg = "Soll das Movement so \u00fcbernommen werden?";
      }
      
      return msg;
    }

    public static String CONFIRM_MOVEMENT() {
      return Movements.CONFIRM_MOVEMENT(Locale.getDefault());
    }

    /**
     * Title for a movement notice; MOVEMENT_WARNING is the stronger variant.
     */
    public static String MOVEMENT_INFORMATION(final Locale locale) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("MOVEMENT_INFORMATION");
      }
      catch(final MissingResourceException e) {
        msg = "Movement-Hinweis";
      }
      
      return msg;
    }

    public static String MOVEMENT_INFORMATION() {
      return Movements.MOVEMENT_INFORMATION(Locale.getDefault());
    }

    /**
     * Title for a movement warning.
     */
    public static String MOVEMENT_WARNING(final Locale locale) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("MOVEMENT_WARNING");
      }
      catch(final MissingResourceException e) {
        msg = "Movement-Warnhinweis";
      }
      
      return msg;
    }

    public static String MOVEMENT_WARNING() {
      return Movements.MOVEMENT_WARNING(Locale.getDefault());
    }

    /**
     * Label for adding a session; ADD_SECTION and ADD_LINE follow with the same shape.
     */
    public static String ADD_SESSION(final Locale locale) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("ADD_SESSION");
      }
      catch(final MissingResourceException e) {
        msg = "Durchgang hinzuf\u00fcgen";
      }
      
      return msg;
    }

    public static String ADD_SESSION() {
      return Movements.ADD_SESSION(Locale.getDefault());
    }

    /**
     * Label for adding a section.
     */
    public static String ADD_SECTION(final Locale locale) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("ADD_SECTION");
      }
      catch(final MissingResourceException e) {
        msg = "Abteilung hinzuf\u00fcgen";
      }
      
      return msg;
    }

    public static String ADD_SECTION() {
      return Movements.ADD_SECTION(Locale.getDefault());
    }

    /**
     * Label for adding a line.
     */
    public static String ADD_LINE(final Locale locale) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("ADD_LINE");
      }
      catch(final MissingResourceException e) {
        msg = "Linie hinzuf\u00fcgen";
      }
      
      return msg;
    }

    public static String ADD_LINE() {
      return Movements.ADD_LINE(Locale.getDefault());
    }

    /**
     * Label for player numbers grouped by line; the pair version follows.
     */
    public static String PLAYER_NUMBERS_BY_LINE(final Locale locale) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("PLAYER_NUMBERS_BY_LINE");
      }
      catch(final MissingResourceException e) {
        msg = "Spielernummern nach Linien";
      }
      
      return msg;
    }

    public static String PLAYER_NUMBERS_BY_LINE() {
      return Movements.PLAYER_NUMBERS_BY_LINE(Locale.getDefault());
    }

    /**
     * Pair version of PLAYER_NUMBERS_BY_LINE.
     */
    public static String PAIR_NUMBERS_BY_LINE(final Locale locale) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("PAIR_NUMBERS_BY_LINE");
      }
      catch(final MissingResourceException e) {
        msg = "Paarnummern nach Linien";
      }
      
      return msg;
    }

    public static String PAIR_NUMBERS_BY_LINE() {
      return Movements.PAIR_NUMBERS_BY_LINE(Locale.getDefault());
    }

    /**
     * Reports the range of round counts; minRounds fills index 0 and maxRounds index 1. Nothing
     * checks that min is not above max.
     */
    public static String ROUNDS_VARY(final Locale locale, 
      final int minRounds, final int maxRounds) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("ROUNDS_VARY");
        msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
        // #2 becomes the second number slot, for maxRounds.
        msg = msg.replaceAll("#2(?!\\d)", "{1, number}");
        msg = msg.replaceAll("#_", "#");;
      }
      catch(final MissingResourceException e) {
        msg = "Die Rundenzahl variiert zwischen {0, number} und {1, number}.";
      }

      // minRounds and maxRounds go in that order, matching #1 and #2.
      msg = formatter().format(msg, locale,
                minRounds, maxRounds
            );
      return msg;
    }

    public static String ROUNDS_VARY(final int minRounds, final int maxRounds) {
      return Movements.ROUNDS_VARY(Locale.getDefault(),
            minRounds, maxRounds
            );
    }

    /**
     * Prompt to assign a player to a section axis; playerNumber fills {0, number}.
     */
    public static String ASSIGN_PLAYER_TO_AXIS(final Locale locale, 
      final int playerNumber) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("ASSIGN_PLAYER_TO_AXIS");
        msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
        msg = msg.replaceAll("#_", "#");;
      }
      catch(final MissingResourceException e) {
        msg = "Bitte ordnen Sie Spieler {0, number} einer Abteilungsachse zu!";
      }

      // Single int argument formatted into the player number slot.
      msg = formatter().format(msg, locale,
                playerNumber
            );
      return msg;
    }

    public static String ASSIGN_PLAYER_TO_AXIS(final int playerNumber) {
      return Movements.ASSIGN_PLAYER_TO_AXIS(Locale.getDefault(),
            playerNumber
            );
    }

    /**
     * Pair version of ASSIGN_PLAYER_TO_AXIS with the same single number slot.
     */
    public static String ASSIGN_PAIR_TO_AXIS(final Locale locale, 
      final int pairNumber) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("ASSIGN_PAIR_TO_AXIS");
        msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
        msg = msg.replaceAll("#_", "#");;
      }
      catch(final MissingResourceException e) {
        msg = "Bitte ordnen Sie Paar {0, number} einer Abteilungsachse zu!";
      }

      msg = formatter().format(msg, locale,
                pairNumber
            );
      return msg;
    }

    public static String ASSIGN_PAIR_TO_AXIS(final int pairNumber) {
      return Movements.ASSIGN_PAIR_TO_AXIS(Locale.getDefault(),
            pairNumber
            );
    }

    /**
     * Action label for mapping a player.
     */
    public static String MAP_PLAYER(final Locale locale) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("MAP_PLAYER");
      }
      catch(final MissingResourceException e) {
        msg = "Spieler zuordnen";
      }
      
      return msg;
    }

    public static String MAP_PLAYER() {
      return Movements.MAP_PLAYER(Locale.getDefault());
    }

    /**
     * Action label for mapping a pair.
     */
    public static String MAP_PAIR(final Locale locale) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("MAP_PAIR");
      }
      catch(final MissingResourceException e) {
        msg = "Paar zuordnen";
      }
      
      return msg;
    }

    public static String MAP_PAIR() {
      return Movements.MAP_PAIR(Locale.getDefault());
    }

    /**
     * Singular sit-out notice; the plural form with a count is PLAYER_MAPPING_SITOUTS.
     */
    public static String PLAYER_MAPPING_SITOUT(final Locale locale) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("PLAYER_MAPPING_SITOUT");
      }
      catch(final MissingResourceException e) {
        msg = "Es gibt einen Fehlspieler.";
      }
      
      return msg;
    }

    public static String PLAYER_MAPPING_SITOUT() {
      return Movements.PLAYER_MAPPING_SITOUT(Locale.getDefault());
    }

    /**
     * Plural form with the count in {0, number}; choosing between singular and plural is left to
     * the caller.
     */
    public static String PLAYER_MAPPING_SITOUTS(final Locale locale, 
      final int count) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("PLAYER_MAPPING_SITOUTS");
        msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
        msg = msg.replaceAll("#_", "#");;
      }
      catch(final MissingResourceException e) {
        msg = "Es gibt {0, number} Fehlspieler.";
      }

      // count is formatted as given; a count of 1 would still use the plural wording.
      msg = formatter().format(msg, locale,
                count
            );
      return msg;
    }

    public static String PLAYER_MAPPING_SITOUTS(final int count) {
      return Movements.PLAYER_MAPPING_SITOUTS(Locale.getDefault(),
            count
            );
    }

    /**
     * Singular pair sit-out notice; the counted plural follows.
     */
    public static String PAIR_MAPPING_SITOUT(final Locale locale) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("PAIR_MAPPING_SITOUT");
      }
      catch(final MissingResourceException e) {
        msg = "Es gibt ein Fehlpaar.";
      }
      
      return msg;
    }

    public static String PAIR_MAPPING_SITOUT() {
      return Movements.PAIR_MAPPING_SITOUT(Locale.getDefault());
    }

    /**
     * Pair plural with the count in {0, number}, parallel to PLAYER_MAPPING_SITOUTS.
     */
    public static String PAIR_MAPPING_SITOUTS(final Locale locale, 
      final int count) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("PAIR_MAPPING_SITOUTS");
        msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
        msg = msg.replaceAll("#_", "#");;
      }
      catch(final MissingResourceException e) {
        msg = "Es gibt {0, number} Fehlpaare.";
      }

      msg = formatter().format(msg, locale,
                count
            );
      return msg;
    }

    public static String PAIR_MAPPING_SITOUTS(final int count) {
      return Movements.PAIR_MAPPING_SITOUTS(Locale.getDefault(),
            count
            );
    }

    /**
     * Reports an unmapped player who drops out; the number fills {0, number}.
     */
    public static String PLAYER_NOT_MAPPED(final Locale locale, 
      final int playerNumber) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("PLAYER_NOT_MAPPED");
        msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
        msg = msg.replaceAll("#_", "#");;
      }
      catch(final MissingResourceException e) {
        msg = "Der Spieler {0, number} wurde nicht zugeordnet und scheidet aus.";
      }

      msg = formatter().format(msg, locale,
                playerNumber
            );
      return msg;
    }

    public static String PLAYER_NOT_MAPPED(final int playerNumber) {
      return Movements.PLAYER_NOT_MAPPED(Locale.getDefault(),
            playerNumber
            );
    }

    /**
     * Pair version of PLAYER_NOT_MAPPED.
     */
    public static String PAIR_NOT_MAPPED(final Locale locale, 
      final int pairNumber) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("PAIR_NOT_MAPPED");
        msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
        msg = msg.replaceAll("#_", "#");;
      }
      catch(final MissingResourceException e) {
        msg = "Das Paar {0, number} wurde nicht zugeordnet und scheidet aus.";
      }

      msg = formatter().format(msg, locale,
                pairNumber
            );
      return msg;
    }

    public static String PAIR_NOT_MAPPED(final int pairNumber) {
      return Movements.PAIR_NOT_MAPPED(Locale.getDefault(),
            pairNumber
            );
    }

    /**
     * Reports a player absent from the previous session; the number fills {0, number}.
     */
    public static String PLAYER_MISSED_PREVIOUS_SESSION(final Locale locale, 
      final int playerNumber) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("PLAYER_MISSED_PREVIOUS_SESSION");
        msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
        msg = msg.replaceAll("#_", "#");;
      }
      catch(final MissingResourceException e) {
        msg = "Der Spieler {0, number} hat am Vordurchgang nicht teilgenommen.";
      }

      msg = formatter().format(msg, locale,
                playerNumber
            );
      return msg;
    }

    public static String PLAYER_MISSED_PREVIOUS_SESSION(final int playerNumber) {
      return Movements.PLAYER_MISSED_PREVIOUS_SESSION(Locale.getDefault(),
            playerNumber
            );
    }

    /**
     * Pair version of PLAYER_MISSED_PREVIOUS_SESSION.
     */
    public static String PAIR_MISSED_PREVIOUS_SESSION(final Locale locale, 
      final int pairNumber) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("PAIR_MISSED_PREVIOUS_SESSION");
        msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
        msg = msg.replaceAll("#_", "#");;
      }
      catch(final MissingResourceException e) {
        msg = "Das Paar {0, number} hat am Vordurchgang nicht teilgenommen.";
      }

      msg = formatter().format(msg, locale,
                pairNumber
            );
      return msg;
    }

    public static String PAIR_MISSED_PREVIOUS_SESSION(final int pairNumber) {
      return Movements.PAIR_MISSED_PREVIOUS_SESSION(Locale.getDefault(),
            pairNumber
            );
    }

    /**
     * Notice that not all players were mapped; plain lookup.
     */
    public static String UNMAPPED_PLAYERS(final Locale locale) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("UNMAPPED_PLAYERS");
      }
      catch(final MissingResourceException e) {
        msg = "Es wurden nicht alle Spieler zugeordnet.";
      }
      
      return msg;
    }

    public static String UNMAPPED_PLAYERS() {
      return Movements.UNMAPPED_PLAYERS(Locale.getDefault());
    }

    /**
     * Pair version of UNMAPPED_PLAYERS.
     */
    public static String UNMAPPED_PAIRS(final Locale locale) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("UNMAPPED_PAIRS");
      }
      catch(final MissingResourceException e) {
        msg = "Es wurden nicht alle Paare zugeordnet.";
      }
      
      return msg;
    }

    public static String UNMAPPED_PAIRS() {
      return Movements.UNMAPPED_PAIRS(Locale.getDefault());
    }

    /**
     * Label for the start rounds of extra players; START_ROUNDS_ROVER_PAIRS below is the pair
     * version.
     */
    public static String START_ROUNDS_ROVER_PLAYERS(final Locale locale) {
      String msg;
      try {
        msg = Movements.getResourceBundle(locale).getString("START_ROUNDS_ROVER_PLAYERS");
      }
      catch(final MissingResourceException e) {
        msg = "Startrunden f\u00fcr Zusatzspieler";
      }
      
      return msg;
    }

    public static String START_ROUNDS_ROVER_PLAYERS() {
      return Movements.START_ROUNDS_ROVER_PLAYERS(Locale.getDefault());
    }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>START_ROUNDS_ROVER_PAIRS(STRING)</code>.
   */
  public static String START_ROUNDS_ROVER_PAIRS(Locale lcl)
  {
    // These later accessors use lcl and string as names but follow the same lookup-then-fallback
    // path.
    String string;
    try {
      // A failed lookup lands in the one-line catch below, which sets the German fallback.
      string = getResourceBundle(lcl).getString("START_ROUNDS_ROVER_PAIRS");
    } catch (MissingResourceException mre) { string = "Startrunden für Zusatzpaare"; }

    return string;
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>START_ROUNDS_ROVER_PAIRS(STRING)</code>.
   */
  public static String START_ROUNDS_ROVER_PAIRS()
  {
    return START_ROUNDS_ROVER_PAIRS(Locale.getDefault());
  }
  
  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>ROVER_PAIRS_DONT_MEET(STRING)</code>.
   */
  public static String ROVER_PAIRS_DONT_MEET(Locale lcl)
  {
    // Label saying extra pairs do not play each other; a plain lookup.
    String string;
    try {
      string = getResourceBundle(lcl).getString("ROVER_PAIRS_DONT_MEET");
    } catch (MissingResourceException mre) { string = "Zusatzpaare spielen nicht gegeneinander"; }

    return string;
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>ROVER_PAIRS_DONT_MEET(STRING)</code>.
   */
  public static String ROVER_PAIRS_DONT_MEET()
  {
    return ROVER_PAIRS_DONT_MEET(Locale.getDefault());
  }
  
  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>ROVER_PAIRS_ARROW_SWITCH_ALLOWED(STRING)</code>.
   */
  public static String ROVER_PAIRS_ARROW_SWITCH_ALLOWED(Locale lcl)
  {
    // The key contains ARROW while the fallback speaks of changing axis; only the key string must
    // match getContents.
    String string;
    try {
      string = getResourceBundle(lcl).getString("ROVER_PAIRS_ARROW_SWITCH_ALLOWED");
    } catch (MissingResourceException mre) { string = "Zusatzpaare dürfen Achse wechseln"; }

    return string;
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>ROVER_PAIRS_ARROW_SWITCH_ALLOWED(STRING)</code>.
   */
  public static String ROVER_PAIRS_ARROW_SWITCH_ALLOWED()
  {
    return ROVER_PAIRS_ARROW_SWITCH_ALLOWED(Locale.getDefault());
  }
  
  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>ROVER_PLAYER_FROM_ROUND(INTEGER)</code>.
   */
  public static String ROVER_PLAYER_FROM_ROUND(Locale lcl, int n)
  {
    // Numbered extra player: #1 becomes {0, number} and n is inserted by the formatter.
    String string;
    try {
      string = getResourceBundle(lcl).getString("ROVER_PLAYER_FROM_ROUND");
      string = string.replaceAll("#1(?!\\d)", "{0, number}");
      string = string.replaceAll("#_", "#");
    } catch (MissingResourceException mre) {
      string = "{0, number}. Zusatzspieler ab Runde";
    }
    // Returns the formatted result directly instead of storing it back into string; both branches
    // reach the caller only through the formatter.
    return formatter().format(string, lcl, n);
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>ROVER_PLAYER_FROM_ROUND(INTEGER)</code>.
   */
  public static String ROVER_PLAYER_FROM_ROUND(int n)
  {
    return ROVER_PLAYER_FROM_ROUND(Locale.getDefault(), n);
  }
  
  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>ROVER_PAIR_FROM_ROUND(INTEGER)</code>.
   */
  public static String ROVER_PAIR_FROM_ROUND(Locale lcl, int n)
  {
    // Pair version of ROVER_PLAYER_FROM_ROUND with one number slot.
    String string;
    try {
      string = getResourceBundle(lcl).getString("ROVER_PAIR_FROM_ROUND");
      string = string.replaceAll("#1(?!\\d)", "{0, number}");
      string = string.replaceAll("#_", "#");
    } catch (MissingResourceException mre) {
      string = "{0, number}. Zusatzpaar ab Runde";
    }
    // As above, n is not range-checked before formatting.
    return formatter().format(string, lcl, n);
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>ROVER_PAIR_FROM_ROUND(INTEGER)</code>.
   */
  public static String ROVER_PAIR_FROM_ROUND(int n)
  {
    return ROVER_PAIR_FROM_ROUND(Locale.getDefault(), n);
  }
  
  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>ROUNDS_IN_SESSION(INTEGER)</code>.
   */
  public static String ROUNDS_IN_SESSION(Locale lcl, int n)
  {
    // Round label for a numbered session; n fills {0, number} inside the abbreviation.
    String string;
    try {
      string = getResourceBundle(lcl).getString("ROUNDS_IN_SESSION");
      string = string.replaceAll("#1(?!\\d)", "{0, number}");
      string = string.replaceAll("#_", "#");
    } catch (MissingResourceException mre) {
      // The fallback uses the "Dg." abbreviation that SESSION_ABBREVIATION also serves.
      string = "Runden im {0, number}. Dg.";
    }
    return formatter().format(string, lcl, n);
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>ROUNDS_IN_SESSION(INTEGER)</code>.
   */
  public static String ROUNDS_IN_SESSION(int n)
  {
    return ROUNDS_IN_SESSION(Locale.getDefault(), n);
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>TOTAL_ROUNDS(STRING)</code>.
   */
  public static String TOTAL_ROUNDS(Locale lcl)
  {
    // Label for the total round count; plain lookup.
    String string;
    try {
      string = getResourceBundle(lcl).getString("TOTAL_ROUNDS");
    } catch (MissingResourceException mre) { string = "Runden gesamt"; }

    return string;
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>TOTAL_ROUNDS(STRING)</code>.
   */
  public static String TOTAL_ROUNDS()
  {
    return TOTAL_ROUNDS(Locale.getDefault());
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>SKIP_FIRST_MITCHELL_ROUND(STRING)</code>.
   */
  public static String SKIP_FIRST_MITCHELL_ROUND(Locale lcl)
  {
    // Option label for dropping the first Mitchell round.
    String string;
    try {
      string = getResourceBundle(lcl).getString("SKIP_FIRST_MITCHELL_ROUND");
    } catch (MissingResourceException mre) { string = "erste Mitchellrunde streichen"; }

    return string;
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>SKIP_FIRST_MITCHELL_ROUND(STRING)</code>.
   */
  public static String SKIP_FIRST_MITCHELL_ROUND()
  {
    return SKIP_FIRST_MITCHELL_ROUND(Locale.getDefault());
  }
  
  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>CONFIRM_SINGLE_SCRAMBLE_ROUND(INTEGER, INTEGER)</code>.
   */
  public static String CONFIRM_SINGLE_SCRAMBLE_ROUND(Locale lcl, int n, int m)
  {
    // Two numbers: n is the single scramble round and m the round from which the usual seating
    // resumes.
    String string;
    try {
      string = getResourceBundle(lcl).getString("CONFIRM_SINGLE_SCRAMBLE_ROUND");
      string = string.replaceAll("#1(?!\\d)", "{0, number}");
      // #2 maps to index 1, so m fills the second slot.
      string = string.replaceAll("#2(?!\\d)", "{1, number}");
      string = string.replaceAll("#_", "#");
    } catch (MissingResourceException mre) {
      string = "Sie haben nur die Runde {0, number} als Scramble-Runde festgelegt.\nDas bedeutet, dass nur in dieser Runde die Laufpaare auf Nord-S\u00FCd sitzen.\nAb Runde {1, number} nehmen dann wieder die Sitzpaare dort Platz.\nIst das von Ihnen beabsichtigt?";
    }
    // n then m, matching the #1 and #2 mappings.
    return formatter().format(string, lcl, n, m);
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>CONFIRM_SINGLE_SCRAMBLE_ROUND(INTEGER, INTEGER)</code>.
   */
  public static String CONFIRM_SINGLE_SCRAMBLE_ROUND(int n, int m)
  {
    return CONFIRM_SINGLE_SCRAMBLE_ROUND(Locale.getDefault(), n, m);
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>SCRAMBLE_RELAY_MITCHELL_INFORMATION(INTEGER)</code>.
   */
  public static String SCRAMBLE_RELAY_MITCHELL_INFORMATION(Locale lcl, int n)
  {
    // Notice about relay Mitchell scramble rounds; n is the table number of the pair staying
    // North-South.
    String string;
    try {
      string = getResourceBundle(lcl).getString("SCRAMBLE_RELAY_MITCHELL_INFORMATION");
      string = string.replaceAll("#1(?!\\d)", "{0, number}");
      string = string.replaceAll("#_", "#");
    } catch (MissingResourceException mre) {
      string = "Bitte beachten Sie, dass in den Scramble-Runden eines Relais-Mitchells\ndas Sitzpaar an Tisch {0, number} weiterhin auf Nord-S\u00FCd spielt.\nAlle anderen Sitzpaare hingegen wechseln die Achse wie gewohnt.";
    }
    // The single int n is formatted into {0, number}.
    return formatter().format(string, lcl, n);
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>SCRAMBLE_RELAY_MITCHELL_INFORMATION(INTEGER)</code>.
   */
  public static String SCRAMBLE_RELAY_MITCHELL_INFORMATION(int n)
  {
    return SCRAMBLE_RELAY_MITCHELL_INFORMATION(Locale.getDefault(), n);
  }
  
  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>MITCHELL_SKIP_AFTER_ROUND(STRING)</code>.
   */
  public static String MITCHELL_SKIP_AFTER_ROUND(Locale lcl)
  {
    // Label for the skip after a given round; the round number is not part of this text.
    String string;
    try {
      string = getResourceBundle(lcl).getString("MITCHELL_SKIP_AFTER_ROUND");
    } catch (MissingResourceException mre) { string = "Hammelsprung nach Runde"; }

    return string;
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>MITCHELL_SKIP_AFTER_ROUND(STRING)</code>.
   */
  public static String MITCHELL_SKIP_AFTER_ROUND()
  {
    return MITCHELL_SKIP_AFTER_ROUND(Locale.getDefault());
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>RELAY_TABLE_AFTER_TABLE(STRING)</code>.
   */
  public static String RELAY_TABLE_AFTER_TABLE(Locale lcl)
  {
    // Label for the relay table after a given table; the caller shows the table number.
    String string;
    try {
      string = getResourceBundle(lcl).getString("RELAY_TABLE_AFTER_TABLE");
    } catch (MissingResourceException mre) { string = "Relaistisch nach Tisch"; }

    return string;
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>RELAY_TABLE_AFTER_TABLE(STRING)</code>.
   */
  public static String RELAY_TABLE_AFTER_TABLE()
  {
    return RELAY_TABLE_AFTER_TABLE(Locale.getDefault());
  }
  
  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>NO_UNSCRAMBLED_ROVER(INTEGER)</code>.
   */
  public static String NO_UNSCRAMBLED_ROVER(Locale lcl, int n)
  {
    // Advice text naming a recommended number of scramble rounds; n fills {0, number}.
    String string;
    try {
      string = getResourceBundle(lcl).getString("NO_UNSCRAMBLED_ROVER");
      string = string.replaceAll("#1(?!\\d)", "{0, number}");
      string = string.replaceAll("#_", "#");
    } catch (MissingResourceException mre) {
      string = "Die Zusatzpaare spielen nicht durchg\u00E4ngig auf einer Achse.\nDaher wird es keine getrennten Klassements f\u00FCr Nord-S\u00FCd und\nOst-West geben.\nUm ein ausgewogenes Movement zu erhalten, ist es empfehlenswert,\n{0, number} Scrambling-Runde(n) auszuw\u00E4hlen.";
    }
    // n is inserted without checks; the text's "Runde(n)" covers singular and plural.
    return formatter().format(string, lcl, n);
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>NO_UNSCRAMBLED_ROVER(INTEGER)</code>.
   */
  public static String NO_UNSCRAMBLED_ROVER(int n)
  {
    return NO_UNSCRAMBLED_ROVER(Locale.getDefault(), n);
  }
  
  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>PERMUTATE_BOARDSETS(STRING)</code>.
   */
  public static String PERMUTATE_BOARDSETS(Locale lcl)
  {
    // Option label for permuting board sets.
    String string;
    try {
      string = getResourceBundle(lcl).getString("PERMUTATE_BOARDSETS");
    } catch (MissingResourceException mre) { string = "Boardsätze permutieren"; }

    return string;
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>PERMUTATE_BOARDSETS(STRING)</code>.
   */
  public static String PERMUTATE_BOARDSETS()
  {
    return PERMUTATE_BOARDSETS(Locale.getDefault());
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>EXTRA_BOARDSET(STRING)</code>.
   */
  public static String EXTRA_BOARDSET(Locale lcl)
  {
    // Label for an extra board set; LINKING_TABLE_OPTIONS_INFORMATION names this as one of two
    // choices.
    String string;
    try {
      string = getResourceBundle(lcl).getString("EXTRA_BOARDSET");
    } catch (MissingResourceException mre) { string = "zusätzlicher Boardsatz"; }

    return string;
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>EXTRA_BOARDSET(STRING)</code>.
   */
  public static String EXTRA_BOARDSET()
  {
    return EXTRA_BOARDSET(Locale.getDefault());
  }
  
  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>LINKING_TABLE_OPTIONS_INFORMATION(STRING)</code>.
   */
  public static String LINKING_TABLE_OPTIONS_INFORMATION(Locale lcl)
  {
    // Long explanation of the two linking table options; returned unformatted, so braces in a
    // translation would stay visible.
    String string;
    try {
      string = getResourceBundle(lcl).getString("LINKING_TABLE_OPTIONS_INFORMATION");
    } catch (MissingResourceException mre) { string = "Die Movements der Abteilungen passen nicht so zusammen, dass\ndie Paare am Verbindungstisch die gleichen Boards spielen sollten.\nEs gibt zwei M\u00F6glichkeiten, dies zu korrigieren:\n1. Die Boardsets einer Abteilung werden so vertauscht, dass es passt.\n2. Am Verbindungstisch wird ein zus\u00E4tzlicher Boardsatz gespielt."; }

    return string;
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>LINKING_TABLE_OPTIONS_INFORMATION(STRING)</code>.
   */
  public static String LINKING_TABLE_OPTIONS_INFORMATION()
  {
    return LINKING_TABLE_OPTIONS_INFORMATION(Locale.getDefault());
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>LINKING_TABLE_OPTIONS(STRING)</code>.
   */
  public static String LINKING_TABLE_OPTIONS(Locale lcl)
  {
    // Short title for the linking table options.
    String string;
    try {
      string = getResourceBundle(lcl).getString("LINKING_TABLE_OPTIONS");
    } catch (MissingResourceException mre) { string = "Optionen für Verbindungstische"; }

    return string;
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>LINKING_TABLE_OPTIONS(STRING)</code>.
   */
  public static String LINKING_TABLE_OPTIONS()
  {
    return LINKING_TABLE_OPTIONS(Locale.getDefault());
  }
  
  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>SCRAMBLE_ROUNDS_EXPLANATION(STRING)</code>.
   */
  public static String SCRAMBLE_ROUNDS_EXPLANATION(Locale lcl)
  {
    // One-line explanation of scramble rounds; plain lookup.
    String string;
    try {
      string = getResourceBundle(lcl).getString("SCRAMBLE_ROUNDS_EXPLANATION");
    } catch (MissingResourceException mre) { string = "Scramble-Runden: Die Sitzpaare spielen auf Ost-West."; }

    return string;
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>SCRAMBLE_ROUNDS_EXPLANATION(STRING)</code>.
   */
  public static String SCRAMBLE_ROUNDS_EXPLANATION()
  {
    return SCRAMBLE_ROUNDS_EXPLANATION(Locale.getDefault());
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>NORTH_SOUTH_STAY(STRING)</code>.
   */
  public static String NORTH_SOUTH_STAY(Locale lcl)
  {
    // Label for North-South staying seated; distinct from NS_STAY_PREFERRED.
    String string;
    try {
      string = getResourceBundle(lcl).getString("NORTH_SOUTH_STAY");
    } catch (MissingResourceException mre) { string = "Nord-Süd bleiben sitzen"; }

    return string;
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>NORTH_SOUTH_STAY(STRING)</code>.
   */
  public static String NORTH_SOUTH_STAY()
  {
    return NORTH_SOUTH_STAY(Locale.getDefault());
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>PAIR_STAYS(INTEGER)</code>.
   */
  public static String PAIR_STAYS(Locale lcl, int n)
  {
    // Pair number n fills {0, number}; a translation "Paar #1 bleibt" becomes "Paar {0, number}
    // bleibt".
    String string;
    try {
      string = getResourceBundle(lcl).getString("PAIR_STAYS");
      string = string.replaceAll("#1(?!\\d)", "{0, number}");
      string = string.replaceAll("#_", "#");
    } catch (MissingResourceException mre) {
      string = "Paar {0, number} bleibt sitzen";
    }
    // The formatter runs for both the looked-up and the fallback pattern.
    return formatter().format(string, lcl, n);
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>PAIR_STAYS(INTEGER)</code>.
   */
  public static String PAIR_STAYS(int n)
  {
    return PAIR_STAYS(Locale.getDefault(), n);
  }
  
  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>DUPLICATED_BOARDS_IN_TRIANGLE_MATCH_TOOLTIP(STRING)</code>.
   */
  public static String DUPLICATED_BOARDS_IN_TRIANGLE_MATCH_TOOLTIP(Locale lcl)
  {
    // Eight-line tooltip about duplicated boards in a three-team match; returned exactly as
    // stored.
    String string;
    try {
      string = getResourceBundle(lcl).getString("DUPLICATED_BOARDS_IN_TRIANGLE_MATCH_TOOLTIP");
    } catch (MissingResourceException mre) { string = "Wenn diese Option ausgewählt wird, spielen die ersten beiden\nTische des Sandkastens die gleichen Boards wie das Hauptfeld.\nDie Boards am dritten Sandkastentisch werden nur dort gespielt.\nBitte beachten Sie, dass die Boards am zweiten Sandkastentisch bereits\nim Einsatz sind, bevor sie im Hauptfeld gespielt werden.\nWenn beim Wechsel eine Pause eingelegt wird, ist es empfehlenswert\ndie Segmente im Sandkasten zu splitten, um zu vermeiden, dass Boards\ndes Hauptfelds bereits vorher im Sandkasten gespielt werden."; }

    return string;
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>DUPLICATED_BOARDS_IN_TRIANGLE_MATCH_TOOLTIP(STRING)</code>.
   */
  public static String DUPLICATED_BOARDS_IN_TRIANGLE_MATCH_TOOLTIP()
  {
    return DUPLICATED_BOARDS_IN_TRIANGLE_MATCH_TOOLTIP(Locale.getDefault());
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>UNIFORM_BOARDNUMBERS_IN_TRIANGLE_MATCH_TOOLTIP(STRING)</code>.
   */
  public static String UNIFORM_BOARDNUMBERS_IN_TRIANGLE_MATCH_TOOLTIP(Locale lcl)
  {
    String string;
    try {
      string = getResourceBundle(lcl).getString("UNIFORM_BOARDNUMBERS_IN_TRIANGLE_MATCH_TOOLTIP");
    } catch (MissingResourceException mre) { string = "Bei Aktivierung werden an allen drei Tischen des Sandkastens\nBoards mit den gleichen Nummern gespielt, die jedoch nicht\ndupliziert werden. Achtung! Die Verwechslungsgefahr ist erh\u00F6ht.\nEs ist empfehlenswert, diese Option nicht zu aktivieren."; }

    return string;
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>UNIFORM_BOARDNUMBERS_IN_TRIANGLE_MATCH_TOOLTIP(STRING)</code>.
   */
  public static String UNIFORM_BOARDNUMBERS_IN_TRIANGLE_MATCH_TOOLTIP()
  {
    return UNIFORM_BOARDNUMBERS_IN_TRIANGLE_MATCH_TOOLTIP(Locale.getDefault());
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>SPLIT_SEGMENTS_IN_TRIANGLE_MATCH_TOOLTIP(STRING)</code>.
   */
  public static String SPLIT_SEGMENTS_IN_TRIANGLE_MATCH_TOOLTIP(Locale lcl)
  {
    // Tooltip about splitting segments in a three-team match; it pairs with the
    // SPLIT_SEGMENTS_IN_TRIANGLE_MATCH label.
    String string;
    try {
      string = getResourceBundle(lcl).getString("SPLIT_SEGMENTS_IN_TRIANGLE_MATCH_TOOLTIP");
    } catch (MissingResourceException mre) { string = "Wenn die Segmente im Sandkasten gesplittet werden, spielt der\nSandkasten jeweils zwei Segmente mit halber Boardzahl, w\u00E4hrend\ndas Hauptfeld ein Segment spielt. Bei duplizierten Boards werden ggf.\nan zwei Tischen des Sandkastens die gleichen Boards gespielt, die auch\ngleichzeitig im Hauptfeld im Einsatz sind."; }

    return string;
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>SPLIT_SEGMENTS_IN_TRIANGLE_MATCH_TOOLTIP(STRING)</code>.
   */
  public static String SPLIT_SEGMENTS_IN_TRIANGLE_MATCH_TOOLTIP()
  {
    return SPLIT_SEGMENTS_IN_TRIANGLE_MATCH_TOOLTIP(Locale.getDefault());
  }
  
  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>PAIRS_CHANGE_DIRECTION_TOOLTIP(STRING)</code>.
   */
  public static String PAIRS_CHANGE_DIRECTION_TOOLTIP(Locale lcl)
  {
    // Tooltip for PAIRS_CHANGE_DIRECTION; the umlauts in the fallback are written as escapes and
    // equal the getContents text block.
    String string;
    try {
      string = getResourceBundle(lcl).getString("PAIRS_CHANGE_DIRECTION_TOOLTIP");
    } catch (MissingResourceException mre) { string = "Es wird ein Wechselplan erstellt, der m\u00F6glichst jedes Paar gegen\njeweils beide Gegnerpaare spielen l\u00E4sst. Die Paare m\u00FCssen hierf\u00FCr\ndie Achsen wechseln. Ohne diese Option spielt ein Paar immer auf\nNord-S\u00FCd, das andere Paar stets auf Ost-West."; }

    return string;
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>PAIRS_CHANGE_DIRECTION_TOOLTIP(STRING)</code>.
   */
  public static String PAIRS_CHANGE_DIRECTION_TOOLTIP()
  {
    return PAIRS_CHANGE_DIRECTION_TOOLTIP(Locale.getDefault());
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>PAIRS_CHANGE_DIRECTION_IN_TRIANGLE_MATCH_TOOLTIP(STRING)</code>.
   */
  public static String PAIRS_CHANGE_DIRECTION_IN_TRIANGLE_MATCH_TOOLTIP(Locale lcl)
  {
    // Three-team match version of the tooltip above, under its own key.
    String string;
    try {
      string = getResourceBundle(lcl).getString("PAIRS_CHANGE_DIRECTION_IN_TRIANGLE_MATCH_TOOLTIP");
    } catch (MissingResourceException mre) { string = "Es wird ein Wechselplan im Sandkasten erstellt, der m\u00F6glichst jedes Paar\ngegen jeweils beide Gegnerpaare spielen l\u00E4sst. Die Paare m\u00FCssen hierf\u00FCr\ndie Achsen wechseln. Ohne diese Option spielt ein Paar immer auf Nord-S\u00FCd,\ndas andere Paar stets auf Ost-West."; }

    return string;
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>PAIRS_CHANGE_DIRECTION_IN_TRIANGLE_MATCH_TOOLTIP(STRING)</code>.
   */
  public static String PAIRS_CHANGE_DIRECTION_IN_TRIANGLE_MATCH_TOOLTIP()
  {
    return PAIRS_CHANGE_DIRECTION_IN_TRIANGLE_MATCH_TOOLTIP(Locale.getDefault());
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>REUSE_BOARDS_TOOLTIP(STRING)</code>.
   */
  public static String REUSE_BOARDS_TOOLTIP(Locale lcl)
  {
    // Tooltip for REUSE_BOARDS; a two-line text returned unformatted.
    String string;
    try {
      string = getResourceBundle(lcl).getString("REUSE_BOARDS_TOOLTIP");
    } catch (MissingResourceException mre) { string = "Die Boards bleiben liegen und werden in der n\u00E4chsten Runde wiederverwendet.\nAnderenfalls werden die Boards nur in einem Match verwendet."; }

    return string;
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>REUSE_BOARDS_TOOLTIP(STRING)</code>.
   */
  public static String REUSE_BOARDS_TOOLTIP()
  {
    return REUSE_BOARDS_TOOLTIP(Locale.getDefault());
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>REPLACE_PAIR_IN_ALL_LINEUPS(INTEGER, INTEGER, STRING)</code>.
   */
  public static String REPLACE_PAIR_IN_ALL_LINEUPS(Locale lcl, int n, int m, String s)
  {
    // Three arguments: n and m are pair numbers in {0, number} and {1, number}, and s is text in
    // plain {2}.
    String string;
    try {
      string = getResourceBundle(lcl).getString("REPLACE_PAIR_IN_ALL_LINEUPS");
      string = string.replaceAll("#1(?!\\d)", "{0, number}");
      string = string.replaceAll("#2(?!\\d)", "{1, number}");
      // #3 becomes a plain {2}, since s is a String.
      string = string.replaceAll("#3(?!\\d)", "{2}");
      string = string.replaceAll("#_", "#");
    } catch (MissingResourceException mre) {
      string = "Soll das Paar {0, number} auch in allen anderen Line-Ups ersetzt werden durch:\nPaar {1, number}: {2} ?";
    }
    // n, m and s are passed in the order matching indexes 0, 1 and 2.
    return formatter().format(string, lcl, n, m, s);
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>REPLACE_PAIR_IN_ALL_LINEUPS(INTEGER, INTEGER, STRING)</code>.
   */
  public static String REPLACE_PAIR_IN_ALL_LINEUPS(int n, int m, String s)
  {
    return REPLACE_PAIR_IN_ALL_LINEUPS(Locale.getDefault(), n, m, s);
  }
  
  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>REPLACE_PLACEHOLDER_IN_ALL_LINEUPS(String, INTEGER, STRING)</code>.
   */
  public static String REPLACE_PLACEHOLDER_IN_ALL_LINEUPS(Locale lcl, String src, int n, String dst)
  {
    // Like REPLACE_PAIR_IN_ALL_LINEUPS but the first argument is text: src fills plain {0}, n
    // fills {1, number}, dst fills plain {2}.
    String string;
    try {
      string = getResourceBundle(lcl).getString("REPLACE_PLACEHOLDER_IN_ALL_LINEUPS");
      // Plain {0} for src, because the placeholder being replaced is given as a String.
      string = string.replaceAll("#1(?!\\d)", "{0}");
      string = string.replaceAll("#2(?!\\d)", "{1, number}");
      string = string.replaceAll("#3(?!\\d)", "{2}");
      string = string.replaceAll("#_", "#");
    } catch (MissingResourceException mre) {
      string = "Soll der Platzhalter {0} auch in allen anderen Line-Ups ersetzt werden durch:\nPaar {1, number}: {2} ?";
    }
    // src, n and dst go in the index order set by the three rewrites.
    return formatter().format(string, lcl, src, n, dst);
  }

  /**
   * This method returns the localized versions of human readable strings for
   * display in an UI.
   * @return The translated string <code>REPLACE_PLACEHOLDER_IN_ALL_LINEUPS(String, INTEGER, STRING)</code>.
   */
  public static String REPLACE_PLACEHOLDER_IN_ALL_LINEUPS(String src, int n, String dst)
  {
    return REPLACE_PLACEHOLDER_IN_ALL_LINEUPS(Locale.getDefault(), src, n, dst);
  }
  
  /**
   * Default-locale form for callers that need the bundle itself rather than one text.
   */
  public final static ResourceBundle getResourceBundle()
  {
    return getResourceBundle(Locale.getDefault());
  }

  /**
   * Unlike the accessors, this throws MissingResourceException when no bundle is found, and each
   * accessor catches it to pick its fallback.
   */
  public final static ResourceBundle getResourceBundle(Locale lcl)
  {
    try {
      // Passes the control from ResourceBundleControl on every call. The base name "Movements" has
      // no package, so the class or file it resolves to is decided by that control and the loader.
      return ResourceBundle.getBundle("Movements", lcl, classLoader(), ResourceBundleControl.getControl());
    } catch (MissingResourceException mre) {
      // retry without the custom class loader
      if (classLoader != null) {
        // Retried without an explicit loader, leaving the choice to getBundle. This branch runs
        // only when the field was set, that is, when the system property named a loader class.
        return ResourceBundle.getBundle("Movements", lcl, ResourceBundleControl.getControl());
      } else {
        // With no loader from the property there is nothing else to try, so the original exception
        // propagates. When the property is absent, classLoader() returns Movements' own loader
        // without storing it, so the field is still null and this branch is taken.
        throw mre;
      }
    }
  }

    /**
     * Supplies the key–text pairs this class serves as a ListResourceBundle; each row is {key,
     * value}, and ListResourceBundle throws NullPointerException for a null key or value. Values
     * are already in placeholder form such as {0} and {0, number}, not #n, so the accessors'
     * rewrite steps leave them unchanged. Text blocks lose their common indentation and, with the
     * closing quotes on the last text line, end without a newline, so they match the \n-joined
     * fallbacks.
     */
    @Override
    protected final Object[][] getContents() {
        // A new array is built per call; ListResourceBundle reads it when it first needs a key and
        // keeps its own map from it.
        return new Object[][]{
                {"SECTION", "Abteilung"},
                {"SECTION_ABBREVIATION", "Abt."},
                {"SECTIONS", "Abteilungen"},
                {"ALL_SECTIONS", "alle Abteilungen"},
                {"SECTION_X", "{0, number}. Abteilung"},
                {"SESSION", "Durchgang"},
                {"SESSIONS", "Durchgänge"},
                {"ALL_SESSIONS", "alle Durchgänge"},
                {"SESSION_X", "{0, number}. Durchgang"},
                {"MOVEMENT", "Movement"},
                {"ROUND", "Runde"},
                {"ROUNDS", "Runden"},
                {"BOARD", "Board"},
                {"BOARDS", "Boards"},
                {"BOARDS_PER_ROUND", "Boards pro Runde"},
                {"BOARDS_PER_SEGMENT", "Boards pro Segment"},
                {"BOARDS_PER_MATCH", "Boards pro Match"},
                {"SELECT_BOARDS", "Boards auswählen"},
                {"BOARDSET", "Boardsatz"},
                {"BOARDSET_SEQUENCE", "Boardsatzreihenfolge"},
                {"TABLE", "Tisch"},
                {"TABLES", "Tische"},
                {"BYE", "Bye"},
                {"SIT_OUT", "Sitzrunde"},
                {"SESSION_ABBREVIATION", "Dg."},
                {"SESSION_ABBREVIATION_X", "{0, number}. Dg."},
                {"NEW_MOVEMENT", "neues Movement"},
                {"IMPORTED_MOVEMENT", "importiertes Movement"},
                {"AXIS", "Achse"},
                {"LINE", "Linie"},
                {"LINES", "Linien"},
                {"ROUND_OF_SECOND_HALF", "Rückrunde"},
                {"DUPLICATED_BOARDS", "duplizierte Boards"},
                {"WITH_REMATCHES", "doppelrundig"},
                {"MOVEMENT_CHANGE", "Movement-Änderung"},
                {"SWISS", "Swiss"},
                {"DANISH", "Dänisch"},
                {"PREFERRED_BOARD_COUNT", "Bevorzugte Boardanzahl"},
                {"BOARDS_PER_SESSION", "Boards pro Durchgang"},
                {"SELECTABLE_MOVEMENTS", "Auswählbare Movements"},
                {"SCRAMBLE", "Scramble"},
                {"MITCHELL_SKIP_ROUND", "Hammelsprung"},
                {"ROVER", "Rover"},
                {"CLUB_TEAM_MOVEMENT", "Club-Team-Movement"},
                {"CHANGE", "Wechsel"},
                {"MOVEMENT_EDITOR", "Movement-Editor"},
                {"START_ROUND", "Startrunde"},
                {"LAST_ROUND", "Schlussrunde"},
                {"TO_PLAY", "zu spielen"},
                {"FROM_BOARD", "ab Board"},
                {"FROM_TABLE", "ab Tisch"},
                {"ROVER_PLAYERS", "Zusatzspieler"},
                {"ROVER_PAIRS", "Zusatzpaare"},
                {"STATIONARY_PAIR", "Sitzpaar"},
                {"MOVING_PAIR", "Laufpaar"},
                {"SITES", "Säle"},
                {"ROUNDS_AT_SITE", "Runden pro Saal"},
                {"UNIFORM_BOARDNUMBERS", "einheitliche Boardnummern"},
                {"REUSE_BOARDS", "Boards wiederverwenden"},
                {"SPLIT_SEGMENTS_IN_TRIANGLE_MATCH", "Segmente im Sandkasten splitten"},
                {"PAIRS_CHANGE_DIRECTION", "Achsenwechsel"},
                {"PAIRS_CHANGE_DIRECTION_IN_TRIANGLE_MATCH", "Achsenwechsel im Sandkasten"},
                {"EDIT_PAIR_MOVEMENT", "Paar-Movement bearbeiten"},
                {"EDIT_TEAM_LEAGUE_MOVEMENT", "Liga-Team-Movement bearbeiten"},
                {"EDIT_CLUB_TEAM_MOVEMENT", "Club-Team-Movement bearbeiten"},
                {"EDIT_INDIVIDUAL_MOVEMENT", "Individual-Movement bearbeiten"},
                {"START_POSITIONS", "Startliste"},
                {"PLAYING_SCHEDULE", "Rundenplan"},
                {"SELECT_SECTIONS", "Abteilungen wählen"},
                {"NO_ROVER_MOVEMENT_FOR_PLAYER_FOUND", "Es konte kein Movement für die Zusatzspieler ermittelt werden."},
                {"NO_ROVER_MOVEMENT_FOR_PAIR_FOUND", "Es konte kein Movement für die Zusatzpaare ermittelt werden."},
                {"MOVEMENT_ERROR", "Movement-Fehler"},
                {"SECTION_MOVEMENT_HAS_ERRORS", "Das Movement für Abteilung {0} ist nicht gültig."},
                {"PLAYER_MAPPING_NOT_UNIQUE", "Die Zuordnung {0} wurde mehreren Spielern zugewiesen."},
                {"PAIR_MAPPING_NOT_UNIQUE", "Die Zuordnung {0} wurde mehreren Paaren zugewiesen."},
                {"PLAYER_MAPPING_EMPTY_SECTION", "Es wurden der Abteilung {0} keine Spieler zugeordnet."},
                {"PAIR_MAPPING_EMPTY_SECTION", "Es wurden der Abteilung {0} keine Paare zugeordnet."},
                {"ILLEGAL_TABLE", "Unzulässiger Tisch"},
                {"ILLEGAL_ROUND", "Unzulässige Runde"},
                {"ILLEGAL_PLAYER", "Unzulässige Spielernummer"},
                {"ILLEGAL_PAIR", "Unzulässige Paarnummer"},
                {"ILLEGAL_BOARDSET", "Unzulässiger Boardsatz"},
                {"DOUBLE_ENTRY", "Doppelter Eintrag"},
                {"MINIMUM_ROUNDS", "Mindestrundenzahl"},
                {"MULTIPLE_SITOUT_PLAYERS", "Es gibt mehrere Fehlspieler"},
                {"MULTIPLE_SITOUT_PAIRS", "Es gibt mehrere Fehlpaare"},
                {"POSSIBLE_SITOUT", "Für {0} wurden keine Namen erfasst.\nIst {0} ein Fehlpaar?"},
                {"MISSING_BOARDSET", "Boardsätze müssen fortlaufend sein. Kein Eintrag für Boardsatz {0, number}"},
                {"MISSING_ROUND", "Keine Einträge für Runde {0, number}"},
                {"ERROR_IDENTIFICATION_MOVEMENT_FAMILY_NAME", "Fehler bei Ermittlung des Namens der Movement-Familie"},
                {"READ_MOVEMENT_ERROR", "Beim Einlesen des Movements ist ein Fehler aufgetreten"},
                {"NO_FURTHER_SWISS_ROUND_POSSIBLE", "Es gibt keine Möglichkeit, eine weitere Runde\nnach Schweizer System zu spielen."},
                {"LINKING_TABLES_INCOMPLETE", "Die Verbindungstische sind unvollständig konfiguriert."},
                {"LINKING_TABLE_PLACEHOLDERS_IN_SAME_SECTION", "Die Platzhalter eines Verbindungstisches müssen unterschiedlichen Abteilungen zugewiesen werden."},
                {"PAIR_MUST_NOT_PLAY_AGAINST_TEAMMATES", "Paar {0, number} kann nicht gegen die eigenen Komplementäre spielen."},
                {"MATCH_INCOMPLETE", "Das Match der Teams {0, number} gegen {1, number} ist unvollständig.\nEs müssen die gleichen Boards gegeneinander gespielt werden."},
                {"REDUNDANT_MATCH", "Überzähliges Match"},
                {"TRIANGLE_MATCH_AT_EVEN_TEAM_COUNT", "Sandkästen sind nur bei ungerader Teamzahl erlaubt."},
                {"TRIANGLE_MATCH_AT_EVEN_ROUND", "Sandkästen starten immer in einer ungeraden Runde."},
                {"PLAYERS_WITHOUT_NUMBERS", "Es konnten nicht alle Spieler zugeordnet werden."},
                {"PAIRS_WITHOUT_NUMBERS", "Es konnten nicht alle Paare zugeordnet werden."},
                {"TEAMS_WITHOUT_NUMBERS", "Es konnten nicht alle Teams zugeordnet werden."},
                {"MORE_PLAYERS_THAN_NUMBERS", "Für die Gruppe {0} wurden mehr Spieler ausgewählt als Startplätze vorhanden sind."},
                {"MORE_PAIRS_THAN_NUMBERS", "Für die Gruppe {0} wurden mehr Paare ausgewählt als Startplätze vorhanden sind."},
                {"MORE_TEAMS_THAN_NUMBERS", "Für die Gruppe {0} wurden mehr Teams ausgewählt als Startplätze vorhanden sind."},
                {"INCOMPLETE_ASSIGNMENT", "Zuordnung nicht vollständig"},
                {"UNKNOWN_FORMAT", "Unbekanntes Format."},
                {"INDIVIDUAL_MOVEMENT_FORMAT_ERROR", """
                        Es können nur Individualturnier-Movement-Dateien importiert werden,
                        die im Textformat vorliegen. In der Datei müssen die einzelnen
                        Paarungen zeilenweise aufgeführt werden.
                        Es werden folgende Formate erkannt:
                        1.) >=5 Einträge pro Zeile: Nord, Süd, Ost, West, Boardsatz
                        --- jeder Tisch wird eingeleitet durch eine Zeile der Art: Tisch 1
                        --- die Runden werden pro Tisch fortlaufend gezählt.
                        2.) >=6 Einträge pro Zeile: Runde, Nord, Ost, Süd, West, Boardsatz
                        --- jeder Tisch wird eingeleitet durch eine Zeile der Art: [Tisch "1"]
                        --- oder der Art: #Tisch1
                        Die Zahlen dürfen durch Leerfelder, Semikola oder Kommata getrennt sein.
                        Alle andersformatigen Zeilen werden ignoriert."""},
                {"MOVEMENT_FORMAT_ERROR", """
                        Es können nur Movement-Dateien importiert werden, die im Textformat
                        vorliegen. In der Datei müssen die einzelnen Paarungen zeilenweise
                        aufgeführt werden. Es werden folgende Formate erkannt:
                        1.) 5 Einträge pro Zeile: Nord-Süd, Ost-West, Boardsatz, Tisch, Runde
                        2.) 4 Einträge pro Zeile: Runde, Nord-Süd, Ost-West, Boardsatz
                        --- jeder Tisch wird eingeleitet durch eine Zeile der Art: [Tisch "1"]
                        --- oder der Art: #Tisch1
                        3.) 3 Einträge pro Zeile: Nord-Süd, Ost-West, Boardsatz
                        --- jeder Tisch wird eingeleitet durch eine Zeile der Art: #Tisch1
                        --- die Runden werden pro Tisch fortlaufend gezählt.
                        Die Zahlen dürfen durch Leerfelder, Semikola oder Kommata getrennt sein.
                        Alle andersformatigen Zeilen werden ignoriert."""},
                {"PLAYER_ALWAYS_SITOUT", "Der Spieler {0, number} setzt immer aus."},
                {"PAIR_ALWAYS_SITOUT", "Das Paar {0, number} setzt immer aus."},
                {"PAIR_SITOUT_ROUNDS", "Das Paar {0, number} setzt aus in Runde:"},
                {"CHANGE_PAIR_NUMBER_WITH_SCORES_TO_SITOUT", "Für das Paar {0, number} ({1})\nsind bereits Scores erfasst worden.\nAchtung! Diese gingen unwiderruflich verloren.\nWollen Sie trotzdem diese Paarnummer zum Fehlpaar erklären?"},
                {"PREINSTALLED_MOVEMENT_NAME", "{0} ist die Bezeichnung eines vorinstallierten Movements,\ndas nicht geändert werden kann."},
                {"SPECIFY_BOARDS_FOR_ALL_SEGMENTS", "Bitte geben Sie die Boards für alle Segmente an!"},
                {"TRIANGLE_MATCH_EVEN_SEGMENTS", "Sandkästen mit nicht sofortiger Rückrunde müssen\neine geradzahlige Segmentanzahl haben."},
                {"DUPLICATED_NOT_POSSIBLE", "Duplizierte Boards sind mit diesen Werten nicht möglich."},
                {"NO_MATCH_SELECTED", "Kein Match ausgewählt"},
                {"REMOVE_MATCH_WITH_SCORES", "In dem Match wurden bereits Scores erfasst.\nSoll das Match trotzdem gelöscht werden?"},
                {"NEW_MATCH", "Neues Match"},
                {"REMOVE_MATCH", "Match entfernen"},
                {"ALL_TABLES_OCCUPIED", "Alle Tische sind in Runde {0, number} bereits belegt."},
                {"TABLE_OCCUPIED", "Der Tisch {0, number} ist in Runde {1, number} bereits belegt."},
                {"SPECIFY_TEAM", "Bitte geben Sie ein Team an!"},
                {"SPECIFY_HOME_AND_VISITING", "Bitte geben Sie Home- und Visiting-Team an!"},
                {"HOME_EQUALS_VISITING", "Home- und Visiting-Team müssen verschieden sein."},
                {"SELECT_MATCH_TO_REMOVE", "Bitte wählen Sie zunächst das zu entfernende Match aus!"},
                {"UNSAVED_MOVEMENT", "Das derzeit bearbeitete Movement wurde noch nicht im aktuellen\nZustand gespeichert. Sollen die Änderungen verworfen werden?"},
                {"MOVEMENT_IS_VALID", "Das Movement ist gültig."},
                {"MOVEMENT_HAS_ERRORS", "Das Movement ist nicht gültig:"},
                {"MOVEMENT_HAS_WARNINGS", "Das Movement ist gültig, aber es gibt Warnungen:"},
                {"SAVE_MOVEMENT_NEVERTHELESS", "Soll es trotzdem gespeichert werden?"},
                {"SAVE_MOVEMENT", "Movement speichern"},
                {"CONFIRM_DELETE_MOVEMENT", "Soll das Movement gelöscht werden?"},
                {"DELETE_MOVEMENT", "Movement löschen"},
                {"INPUT_MOVEMENT_NAME", "Bitte geben Sie eine Bezeichnung für das Movement ein!"},
                {"INDIVIDUAL_MOVEMENT_NAME_PRESENT", "Zu dem Namen {0} ist bereits ein Movement für\n{1, number} Spieler und {2, number} Runden gespeichert."},
                {"MOVEMENT_NAME_PRESENT", "Zu dem Namen {0} ist bereits ein Movement für\n{1, number} Tische und {2, number} Runden gespeichert."},
                {"CONFIRM_OVERWRITE_MOVEMENT", "Soll das vorhandene Movement überschrieben werden?"},
                {"SELECT_MOVEMENT_FOR_EDIT", "Movement zur Bearbeitung wählen"},
                {"NO_EDITABLE_MOVEMENTS", "Es wurden noch keine bearbeitbaren Movements erfasst."},
                {"TEAM_MOVEMENT_CHANGE_WARNING", """
                        Möglicherweise erfasste spezielle Movementabweichungen, die
                        für einzelne Teamkämpfe erfasst wurden, wie z.B. eine vom
                        allgemeinen Schema abweichende Segmenteinteilung, werden bei
                        der Movementänderung zurückgesetzt."""},
                {"HOWELL_ON_GUIDE_CARDS", "{0} auf Laufkarten ausgeben"},
                {"HOWELL_ON_GUIDE_CARDS_TOOLTIP", """
                        Bei Wahl dieser Option erscheint auf Lauf- und Tischkarten
                        als Bezeichnung {0}. Anderenfalls würde der ursprüngliche
                        Name des Movements ausgegeben werden, z.B. {1}"""},
                {"SCRAMBLE_PRESET", "Scramblen voreingestellt"},
                {"RELAY_TABLE", "Relaistisch"},
                {"RELAY_TABLE_INSTEAD_OF_SKIP", "Relaistisch statt Hammelsprung"},
                {"ENABLE_REVENGE_ROUND", "Revancherunde ermöglichen"},
                {"SKIP_AFTER_HALF_OF_TABLES", "Hammelsprung nach halber Tischzahl"},
                {"SKIP_OPTION_TOOLTIP", """
                        Beispiel: {0, number} Tische, {1, number} Runden Mitchell:
                        Hammelsprung nach der {2, number}. Runde"""},
                {"SKIP_AFTER_HALF_OF_ROUNDS", "Hammelsprung nach halber Rundenzahl"},
                {"ROVER_PAIR_MITCHELL", "Roverpaar im Mitchell"},
                {"ROVER_PAIR_NS", "Roverpaar ersetzt die Sitzpaare (Nord-Süd)"},
                {"ROVER_PAIR_EW", "Roverpaar ersetzt die Laufpaare (Ost-West)"},
                {"ROVER_PAIR_ALL", "Roverpaar ersetzt Lauf- und Sitzpaare"},
                {"BALANCE_OPTIMIZING_MODE", "Balance-Optimierungsmodus"},
                {"STANDARD_BALANCE_OPTIMIZING", "Standard-Balance-Optimierung"},
                {"Q4_BALANCE_OPTIMIZING", "Balance-Optimierung mit Q4-Verfahren"},
                {"UNSHIFTED_MITCHELL_PREFERRED", "Mitchell ohne Versatz bevorzugt"},
                {"STAGGER_PREFERRED", "Stagger bevorzugt"},
                {"INTERWOVEN_TEAM_PREFERRED", "Interwoven Team bevorzugt"},
                {"NS_STAY_PREFERRED", "Nord-Süd bleiben möglichst sitzen"},
                {"FULL_MATCHES_PAIR_1_STAY_PREFERRED", "Bei Vollkämpfen bleibt Paar 1 sitzen"},
                {"CONFIRM_SESSION_WITH_SCORES_REMOVE_1", """
                        Für den {0, number}. Durchgang wurden bereits Scores erfasst.
                        Im neuen Movement gibt es keinen {0, number}. Durchgang.
                        Daher werden alle bereits erfassten Scores gelöscht werden."""},
                {"CONFIRM_SESSION_WITH_SCORES_REMOVE_2", """
                        Die Anzahl der zu spielenden Boards pro Runde weicht zwischen
                        bisherigem und neuem Movement ab."""},
                {"CONFIRM_SESSION_WITH_SCORES_REMOVE_3A", "Es wurden bereits Scores bis zur {0, number}. Runde erfasst."},
                {"CONFIRM_SESSION_WITH_SCORES_REMOVE_3B", """
                        Für den {0, number}. Durchgang wurden bereits Scores bis zur
                        {1, number}. Runde erfasst."""},
                {"CONFIRM_SESSION_WITH_SCORES_REMOVE_4", "Erfasste Scores, die nicht zum neuen Movement passen, werden gelöscht."},
                {"CONFIRM_REMOVE_EMPTY_MATCHES", "Sollen Matches ohne Scoreerfassung gelöscht werden?"},
                {"UNRESTRICTED_SELECTABLE", "uneingeschränkt auswählbar"},
                {"NOT_SELECTABLE", "nicht auswählbar"},
                {"ONLY_SELECTABLE_IN_FREE_COMBINATION", "nur in der freien Kombination\nfür Abteilungen auswählbar"},
                {"LAST_ROUND_DEVIATING1", """
                        Die letzte Runde weicht von der regulären Rundenzahl ab.
                        Dies entspricht einem vorzeitigen Turnierabbruch.
                        Bitte prüfen Sie, ob es ein besser geeignetes Movement gibt."""},
                {"LAST_ROUND_DEVIATING2", """
                        Die letzte Runde weicht von der regulären Rundenzahl ab.
                        Dies entspricht einem vorzeitigen Turnierabbruch und ist
                        nicht das bestmögliche Movement. Vorzuziehen wäre eine
                        Anpassung der regulären Rundenzahl."""},
                {"ROVER_SEARCHING_FOR_PLAYER", """
                        Bitte gedulden Sie sich. Es wird ein möglichst gut
                        ausbalanciertes Movement für die Zusatzspieler gesucht."""},
                {"ROVER_SEARCHING_FOR_PAIR", """
                        Bitte gedulden Sie sich. Es wird ein möglichst gut
                        ausbalanciertes Movement für die Zusatzpaare gesucht."""},
                {"MOVEMENT_SEARCHING", "Movement-Suche"},
                {"CONFIRM_MOVEMENT", "Soll das Movement so übernommen werden?"},
                {"MOVEMENT_INFORMATION", "Movement-Hinweis"},
                {"MOVEMENT_WARNING", "Movement-Warnhinweis"},
                {"ADD_SESSION", "Durchgang hinzufügen"},
                {"ADD_SECTION", "Abteilung hinzufügen"},
                {"ADD_LINE", "Linie hinzufügen"},
                {"PLAYER_NUMBERS_BY_LINE", "Spielernummern nach Linien"},
                {"PAIR_NUMBERS_BY_LINE", "Paarnummern nach Linien"},
                {"ROUNDS_VARY", "Die Rundenzahl variiert zwischen {0, number} und {1, number}."},
                {"ASSIGN_PLAYER_TO_AXIS", "Bitte ordnen Sie Spieler {0, number} einer Abteilungsachse zu!"},
                {"ASSIGN_PAIR_TO_AXIS", "Bitte ordnen Sie Paar {0, number} einer Abteilungsachse zu!"},
                {"MAP_PLAYER", "Spieler zuordnen"},
                {"MAP_PAIR", "Paar zuordnen"},
                {"PLAYER_MAPPING_SITOUT", "Es gibt einen Fehlspieler."},
                {"PLAYER_MAPPING_SITOUTS", "Es gibt {0, number} Fehlspieler."},
                {"PAIR_MAPPING_SITOUT", "Es gibt ein Fehlpaar."},
                {"PAIR_MAPPING_SITOUTS", "Es gibt {0, number} Fehlpaare."},
                {"PLAYER_NOT_MAPPED", "Der Spieler {0, number} wurde nicht zugeordnet und scheidet aus."},
                {"PAIR_NOT_MAPPED", "Das Paar {0, number} wurde nicht zugeordnet und scheidet aus."},
                {"PLAYER_MISSED_PREVIOUS_SESSION", "Der Spieler {0, number} hat am Vordurchgang nicht teilgenommen."},
                {"PAIR_MISSED_PREVIOUS_SESSION", "Das Paar {0, number} hat am Vordurchgang nicht teilgenommen."},
                {"UNMAPPED_PLAYERS", "Es wurden nicht alle Spieler zugeordnet."},
                {"UNMAPPED_PAIRS", "Es wurden nicht alle Paare zugeordnet."},
                {"START_ROUNDS_ROVER_PLAYERS", "Startrunden für Zusatzspieler"},
                {"START_ROUNDS_ROVER_PAIRS", "Startrunden für Zusatzpaare"},
                {"ROVER_PAIRS_DONT_MEET", "Zusatzpaare spielen nicht gegeneinander"},
                {"ROVER_PAIRS_ARROW_SWITCH_ALLOWED", "Zusatzpaare dürfen Achse wechseln"},
                {"ROVER_PLAYER_FROM_ROUND", "{0, number}. Zusatzspieler ab Runde"},
                {"ROVER_PAIR_FROM_ROUND", "{0, number}. Zusatzpaar ab Runde"},
                {"ROUNDS_IN_SESSION", "Runden im {0, number}. Dg."},
                {"TOTAL_ROUNDS", "Runden gesamt"},
                {"SKIP_FIRST_MITCHELL_ROUND", "erste Mitchellrunde streichen"},
                {"CONFIRM_SINGLE_SCRAMBLE_ROUND", """
                        Sie haben nur die Runde {0, number} als Scramble-Runde festgelegt.
                        Das bedeutet, dass nur in dieser Runde die Laufpaare auf Nord-Süd sitzen.
                        Ab Runde {1, number} nehmen dann wieder die Sitzpaare dort Platz.
                        Ist das von Ihnen beabsichtigt?"""},
                {"SCRAMBLE_RELAY_MITCHELL_INFORMATION", """
                        Bitte beachten Sie, dass in den Scramble-Runden eines Relais-Mitchells
                        das Sitzpaar an Tisch {0, number} weiterhin auf Nord-Süd spielt.
                        Alle anderen Sitzpaare hingegen wechseln die Achse wie gewohnt."""},
                {"MITCHELL_SKIP_AFTER_ROUND", "Hammelsprung nach Runde"},
                {"RELAY_TABLE_AFTER_TABLE", "Relaistisch nach Tisch"},
                {"NO_UNSCRAMBLED_ROVER", """
                        Die Zusatzpaare spielen nicht durchgängig auf einer Achse.
                        Daher wird es keine getrennten Klassements für Nord-Süd und
                        Ost-West geben.
                        Um ein ausgewogenes Movement zu erhalten, ist es empfehlenswert,
                        {0, number} Scrambling-Runde(n) auszuwählen."""},
                {"PERMUTATE_BOARDSETS", "Boardsätze permutieren"},
                {"EXTRA_BOARDSET", "zusätzlicher Boardsatz"},
                {"LINKING_TABLE_OPTIONS_INFORMATION", """
                        Die Movements der Abteilungen passen nicht so zusammen, dass
                        die Paare am Verbindungstisch die gleichen Boards spielen sollten.
                        Es gibt zwei Möglichkeiten, dies zu korrigieren:
                        1. Die Boardsets einer Abteilung werden so vertauscht, dass es passt.
                        2. Am Verbindungstisch wird ein zusätzlicher Boardsatz gespielt."""},
                {"LINKING_TABLE_OPTIONS", "Optionen für Verbindungstische"},
                {"SCRAMBLE_ROUNDS_EXPLANATION", "Scramble-Runden: Die Sitzpaare spielen auf Ost-West."},
                {"NORTH_SOUTH_STAY", "Nord-Süd bleiben sitzen"},
                {"PAIR_STAYS", "Paar {0, number} bleibt sitzen"},
                {"DUPLICATED_BOARDS_IN_TRIANGLE_MATCH_TOOLTIP", """
                        Wenn diese Option ausgewählt wird, spielen die ersten beiden
                        Tische des Sandkastens die gleichen Boards wie das Hauptfeld.
                        Die Boards am dritten Sandkastentisch werden nur dort gespielt.
                        Bitte beachten Sie, dass die Boards am zweiten Sandkastentisch bereits
                        im Einsatz sind, bevor sie im Hauptfeld gespielt werden.
                        Wenn beim Wechsel eine Pause eingelegt wird, ist es empfehlenswert
                        die Segmente im Sandkasten zu splitten, um zu vermeiden, dass Boards
                        des Hauptfelds bereits vorher im Sandkasten gespielt werden."""},
                {"UNIFORM_BOARDNUMBERS_IN_TRIANGLE_MATCH_TOOLTIP", """
                        Bei Aktivierung werden an allen drei Tischen des Sandkastens
                        Boards mit den gleichen Nummern gespielt, die jedoch nicht
                        dupliziert werden. Achtung! Die Verwechslungsgefahr ist erhöht.
                        Es ist empfehlenswert, diese Option nicht zu aktivieren."""},
                {"SPLIT_SEGMENTS_IN_TRIANGLE_MATCH_TOOLTIP", """
                        Wenn die Segmente im Sandkasten gesplittet werden, spielt der
                        Sandkasten jeweils zwei Segmente mit halber Boardzahl, während
                        das Hauptfeld ein Segment spielt. Bei duplizierten Boards werden ggf.
                        an zwei Tischen des Sandkastens die gleichen Boards gespielt, die auch
                        gleichzeitig im Hauptfeld im Einsatz sind."""},
                {"PAIRS_CHANGE_DIRECTION_TOOLTIP", """
                        Es wird ein Wechselplan erstellt, der möglichst jedes Paar gegen
                        jeweils beide Gegnerpaare spielen lässt. Die Paare müssen hierfür
                        die Achsen wechseln. Ohne diese Option spielt ein Paar immer auf
                        Nord-Süd, das andere Paar stets auf Ost-West."""},
                {"PAIRS_CHANGE_DIRECTION_IN_TRIANGLE_MATCH_TOOLTIP", """
                        Es wird ein Wechselplan im Sandkasten erstellt, der möglichst jedes Paar
                        gegen jeweils beide Gegnerpaare spielen lässt. Die Paare müssen hierfür
                        die Achsen wechseln. Ohne diese Option spielt ein Paar immer auf Nord-Süd,
                        das andere Paar stets auf Ost-West."""},
                {"REUSE_BOARDS_TOOLTIP", """
                        Die Boards bleiben liegen und werden in der nächsten Runde wiederverwendet.
                        Anderenfalls werden die Boards nur in einem Match verwendet."""},
                {"REPLACE_PAIR_IN_ALL_LINEUPS", "Soll das Paar {0, number} auch in allen anderen Line-Ups ersetzt werden durch:\nPaar {1, number}: {2} ?"},
                {"REPLACE_PLACEHOLDER_IN_ALL_LINEUPS", "Soll der Platzhalter {0} auch in allen anderen Line-Ups ersetzt werden durch:\nPaar {1, number}: {2} ?"}};
    }

    //	respects -DResourceBundleClassLoader
    private static final ClassLoader classLoader() {
        // Once a loader has been stored, the property is not read again, so changing it after the
        // first lookup has no effect.
        if (classLoader != null) {
            return classLoader;
        }
        // Read on every call while the field is null; when the property is absent, each call
        // returns Movements' own loader without storing it.
        String classLoaderProperty = System.getProperty("ResourceBundleClassLoader");

        if (classLoaderProperty != null) {
            try {
                // The named class must be a ClassLoader subclass; asSubclass throws
                // ClassCastException for any other class, which the catch below handles.
                Class<? extends ClassLoader> classLoaderClass = Class.forName(classLoaderProperty)
                        .asSubclass(ClassLoader.class);
                // newInstance needs an accessible no-argument constructor. The new loader is
                // stored and shared by all later lookups.
                classLoader = classLoaderClass.newInstance();
            } catch (Exception e) {
                // Any exception on the way, such as an unknown name, a wrong type or a failing
                // constructor, leads to Movements' own loader being stored instead. That stored
                // value also enables getResourceBundle's retry branch.
                classLoader = Movements.class.getClassLoader();
            }
            return classLoader;
        }
        // Returned without storing, so the field stays null and getResourceBundle rethrows instead
        // of retrying.
        return Movements.class.getClassLoader();
    }


    /**
     * Created on first use rather than at class load, so a program that reads only plain labels
     * never constructs a formatter.
     */
    private static final LocaleMessageFormatter formatter() {
        if (formatter == null) {
            // After this assignment every formatting accessor uses the same instance.
            formatter = new DefaultLocaleMessageFormatter();
        }
        return formatter;
    }
}
