package de.pelmetra.i18n;

import de.pelmetra.util.i18n.LocaleMessageFormatter;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;

/*
 * Localized message lookups for movement-related terms, with fallback texts and
 * number formatting for the indexed variants.
 */
public class Movements extends ListResourceBundle {
	private static ClassLoader classLoader;
	private static LocaleMessageFormatter formatter;

	/**
	 * Each no-argument accessor reads Locale.getDefault() on every call. A later change of the
	 * default locale takes effect on the next call.
	 */
	public static String SECTION() {
		return SECTION(Locale.getDefault());		
	}
	/**
	 * Plain accessors return the bundle text unformatted. Only a MissingResourceException leads to
	 * the German fallback; any other failure of the lookup reaches the caller.
	 */
	public static String SECTION(Locale locale) {
		String msg;
		try {
			// The key must match the bundle entry exactly. A misspelt key does not fail; it
			// quietly yields the fallback in every locale.
			msg = getResourceBundle(locale).getString("SECTION");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "Abteilung";
		}
		// No placeholder conversion is done for plain keys, so a '#' or brace in the bundle text
		// reaches the caller unchanged.
		return msg;
	}

	public static String SECTION_ABBREVIATION() {
		return SECTION_ABBREVIATION(Locale.getDefault());		
	}
	/**
	 * The abbreviation uses its own key, separate from SECTION, so the two can be translated
	 * independently.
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

	/**
	 * ALL_SECTIONS is a key of its own and is not built from SECTIONS, so its wording can differ
	 * per locale.
	 */
	public static String ALL_SECTIONS() {
		return ALL_SECTIONS(Locale.getDefault());		
	}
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
	 * This uses the default locale. The number is passed on unchecked, so 0 or a negative value is
	 * formatted as given.
	 */
	public static String SECTION_X(int number) {
		return SECTION_X(Locale.getDefault(),number);		
	}
	/**
	 * Fetches the pattern, rewrites its #1 and #_ markers, then formats the number into it for the
	 * given locale. The marker rewrite applies only to text from the bundle.
	 */
	public static String SECTION_X(Locale locale,int number) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SECTION_X");
			// The bundle marks the number slot as #1, and this turns it into the formatter's
			// argument 0. The lookahead leaves #10 or #12 alone, so "#1. Abteilung" becomes "{0,
			// number}. Abteilung" while "#12" stays as it is.
			msg = msg.replaceAll("#1(?!\\d)","{0, number}");
			// #_ stands for a literal '#'. This must run after the #1 step: "#_1" passes the first
			// step untouched, because no digit follows the '#', and only then becomes "#1".
			// Swapping the two lines would turn it into a number slot.
			msg = msg.replaceAll("#_","#");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "{0, number}. Abteilung";
		}
		// Both the bundle text and the fallback pass through here. So a fallback for an indexed
		// key must already use the {0, number} form, not #1, because no marker rewrite is applied
		// to it.
		msg = formatter().format(msg, locale, number);
		return msg;
	}

	public static String SESSION() {
		return SESSION(Locale.getDefault());		
	}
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

	/**
	 * ALL_SESSIONS is a separate key from SESSIONS, and each has its own fallback.
	 */
	public static String ALL_SESSIONS() {
		return ALL_SESSIONS(Locale.getDefault());		
	}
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
	 * This uses the default locale, as SECTION_X does. The number is passed through without a
	 * range check.
	 */
	public static String SESSION_X(int number) {
		return SESSION_X(Locale.getDefault(),number);		
	}
	/**
	 * Indexed lookup for SESSION_X with the same marker rules as SECTION_X. The fallback puts the
	 * number before the word.
	 */
	public static String SESSION_X(Locale locale,int number) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SESSION_X");
			// This is the same #1 to {0, number} conversion as in SECTION_X, with the lookahead
			// sparing #10 and higher.
			msg = msg.replaceAll("#1(?!\\d)","{0, number}");
			// This must follow the previous line so that an escaped "#_1" ends as a literal "#1"
			// and not as a number slot.
			msg = msg.replaceAll("#_","#");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "{0, number}. Durchgang";
		}
		// The fallback also passes through here, which is why it is written as {0, number} rather
		// than #1.
		msg = formatter().format(msg, locale, number);
		return msg;
	}

	public static String MOVEMENT() {
		return MOVEMENT(Locale.getDefault());		
	}
	public static String MOVEMENT(Locale locale) {
		String msg;
		try {
			// The fallback here is the term itself rather than a German word, so a missing key is
			// not visible from the returned text.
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

	/**
	 * Each "boards per" label has its own key, so they are translated separately even though they
	 * share the same leading word.
	 */
	public static String BOARDS_PER_ROUND() {
		return BOARDS_PER_ROUND(Locale.getDefault());		
	}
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
	 * This uses the default locale, and the number is not checked.
	 */
	public static String SESSION_ABBREVIATION_X(int number) {
		return SESSION_ABBREVIATION_X(Locale.getDefault(),number);		
	}
	/**
	 * Indexed lookup for SESSION_ABBREVIATION_X with the same marker rules as SECTION_X. Its key
	 * is separate from SESSION_ABBREVIATION, so changing one bundle entry does not change the
	 * other.
	 */
	public static String SESSION_ABBREVIATION_X(Locale locale,int number) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SESSION_ABBREVIATION_X");
			// #1 becomes argument 0 only when no digit follows it, so "#1. Dg." becomes "{0,
			// number}. Dg.".
			msg = msg.replaceAll("#1(?!\\d)","{0, number}");
			// This must run after the #1 step so that an escaped "#_1" stays literal text.
			msg = msg.replaceAll("#_","#");
		}
		catch (MissingResourceException e) {
			// fallback
			msg = "{0, number}. Dg.";
		}
		// The fallback goes through the formatter as well, so it already uses the {0, number}
		// form.
		msg = formatter().format(msg, locale, number);
		return msg;
	}

	public static String NEW_MOVEMENT() {
		return NEW_MOVEMENT(Locale.getDefault());		
	}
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

	/**
	 * ROVER_PLAYERS and ROVER_PAIRS are separate keys from ROVER, and each falls back on its own.
	 */
	public static String ROVER_PLAYERS() {
		return ROVER_PLAYERS(Locale.getDefault());		
	}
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
}
