package de.pelmetra.i18n;
import de.pelmetra.util.i18n.LocaleMessageFormatter;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Localize Strings pertaining to movements
 */

public class Movements extends ListResourceBundle {

	/**
	 * This field is not read directly in the methods shown; the methods call formatter() instead.
	 */
	private static LocaleMessageFormatter formatter;

	/**
	 * Returns the bundle text for this key unchanged. No "#" rewriting or formatting is done for
	 * messages without arguments.
	 */
	public static String UNIFORM_BOARDNUMBERS (Locale locale) {
		String msg;
		try {
			// The key string must match the method name, because the bundle entries are looked up
			// by that name.
			msg = getResourceBundle(locale).getString("UNIFORM_BOARDNUMBERS");
		} catch (MissingResourceException e) {
			msg = "einheitliche Boardnummern";
		}
		return msg;
	}

	/**
	 * Locale.getDefault() is read on every call, so changing the default locale affects later
	 * calls without any reset here.
	 */
	public static String UNIFORM_BOARDNUMBERS () {
		return UNIFORM_BOARDNUMBERS(Locale.getDefault());
	}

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

	public static String NO_ROVER_MOVEMENT_FOR_PLAYER_FOUND (Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NO_ROVER_MOVEMENT_FOR_PLAYER_FOUND");
		} catch (MissingResourceException e) {
			msg = "Es konte kein Movement für die Zusatzspieler ermittelt werden.";
		}
		return msg;
	}

	public static String NO_ROVER_MOVEMENT_FOR_PLAYER_FOUND () {
		return NO_ROVER_MOVEMENT_FOR_PLAYER_FOUND(Locale.getDefault());
	}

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
	 * Messages with arguments take the text from the bundle, rewrite its "#" placeholders into
	 * formatter syntax, and then format them with arg0 for the given locale.
	 */
	public static String SECTION_MOVEMENT_HAS_ERRORS (Locale locale, String arg0) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SECTION_MOVEMENT_HAS_ERRORS");
			// Bundle texts mark the argument as "#1"; this turns it into the "{0}" slot the
			// formatter fills. The lookahead stops "#1" inside "#10" or "#12" from matching, so
			// "Abteilung #1, Tisch #12" becomes "Abteilung {0}, Tisch #12". Every "#1" is
			// replaced, so a text may use the argument more than once.
			msg = msg.replaceAll("#1(?!\\d)","{0}");
			// This must run after the "#1" step. "#_" is how a bundle text writes a literal "#",
			// so "#_1" must survive the first step and only then become the plain text "#1".
			// Swapping the two lines would turn it into "{0}".
			msg = msg.replaceAll("#_","#");
		} catch (MissingResourceException e) {
			// The fallback is already written with "{0}" slots, so it skips the "#" rewriting
			// above. A bundle text and its fallback must use the same slot numbers.
			msg = "Das Movement für Abteilung {0} ist nicht gültig.";
		}
		// This runs outside the try, so the bundle text and the fallback both go through the
		// formatter with the same locale and argument. Anything the formatter throws reaches the
		// caller.
		msg = formatter().format(msg, locale, arg0);
		return msg;
	}

	/**
	 * Uses the default locale both to choose the text and to format the argument.
	 */
	public static String SECTION_MOVEMENT_HAS_ERRORS (String arg0) {
		return SECTION_MOVEMENT_HAS_ERRORS(Locale.getDefault(), arg0);
	}

	public static String PLAYER_MAPPING_NOT_UNIQUE (Locale locale, String arg0) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PLAYER_MAPPING_NOT_UNIQUE");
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

	public static String POSSIBLE_SITOUT (Locale locale, String arg0) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("POSSIBLE_SITOUT");
			msg = msg.replaceAll("#1(?!\\d)","{0}");
			msg = msg.replaceAll("#_","#");
		} catch (MissingResourceException e) {
			// "{0}" appears twice, and both places receive the same arg0. The "\n" means callers
			// get text split over two lines.
			msg = "Für {0} wurden keine Namen erfasst.\nIst {0} ein Fehlpaar?";
		}
		msg = formatter().format(msg, locale, arg0);
		return msg;
	}

	public static String POSSIBLE_SITOUT (String arg0) {
		return POSSIBLE_SITOUT(Locale.getDefault(), arg0);
	}

	/**
	 * The argument is an int, so the slot below is a number slot rather than a plain text slot.
	 */
	public static String MISSING_BOARDSET (Locale locale, int arg0) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MISSING_BOARDSET");
			// Integer arguments get "{0, number}" instead of "{0}", so the formatter is asked for
			// a number slot, the same as in the German fallback below.
			msg = msg.replaceAll("#1(?!\\d)","{0, number}");
			msg = msg.replaceAll("#_","#");
		} catch (MissingResourceException e) {
			// This German text is only used when the lookup throws MissingResourceException, and
			// it still gets arg0 through the formatter.
			msg = "Boardsätze müssen fortlaufend sein. Kein Eintrag für Boardsatz {0, number}";
		}
		msg = formatter().format(msg, locale, arg0);
		return msg;
	}

	public static String MISSING_BOARDSET (int arg0) {
		return MISSING_BOARDSET(Locale.getDefault(), arg0);
	}

	public static String MISSING_ROUND (Locale locale, int arg0) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MISSING_ROUND");
			msg = msg.replaceAll("#1(?!\\d)","{0, number}");
			msg = msg.replaceAll("#_","#");
		} catch (MissingResourceException e) {
			msg = "Keine Einträge für Runde {0, number}";
		}
		msg = formatter().format(msg, locale, arg0);
		return msg;
	}

	public static String MISSING_ROUND (int arg0) {
		return MISSING_ROUND(Locale.getDefault(), arg0);
	}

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

	public static String NO_FURTHER_SWISS_ROUND_POSSIBLE (Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NO_FURTHER_SWISS_ROUND_POSSIBLE");
		} catch (MissingResourceException e) {
			// The line break is part of the message, so the fallback text always shows on two
			// lines.
			msg = "Es gibt keine Möglichkeit, eine weitere Runde\nnach Schweizer System zu spielen.";
		}
		return msg;
	}

	public static String NO_FURTHER_SWISS_ROUND_POSSIBLE () {
		return NO_FURTHER_SWISS_ROUND_POSSIBLE(Locale.getDefault());
	}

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
	 * Same pattern as the other int-argument messages: "#1" becomes "{0, number}" and "#_" becomes
	 * "#".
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
}
