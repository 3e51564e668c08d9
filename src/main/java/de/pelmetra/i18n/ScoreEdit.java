package de.pelmetra.i18n;

import de.pelmetra.util.i18n.DefaultLocaleMessageFormatter;
import de.pelmetra.util.i18n.LocaleMessageFormatter;
import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * German texts for score entry. getContents supplies the German strings as the bundle content.
 * Each accessor looks its key up in the bundle for the requested locale. If the bundle or the key
 * cannot be found, it falls back to a hard-coded copy of the same German text. Adding a message
 * therefore means three matching pieces: a getContents entry, the key string passed to getString,
 * and the fallback literal.
 */
public class ScoreEdit extends ListResourceBundle {

	/**
	 * return the string for "Ergebniseingabe"
	 * 
	 * @param locale
	 *            the desired locale
	 */
	public static String EDIT_RESULT(Locale locale) {
		String msg;
		try {
			// getBundle throws MissingResourceException for a missing bundle, and getString throws
			// it for a missing key. Both cases land in the fallback.
			msg = getResourceBundle(locale).getString("EDIT_RESULT");
		} catch (MissingResourceException exc) {
			// Must stay equal to the EDIT_RESULT entry in getContents, so the text does not depend
			// on whether a bundle was found. The same holds for every accessor below.
			msg = "Ergebniseingabe";
		}
		return msg;
	}

	/**
	 * return the string for "Ergebniseingabe"
	 */
	public static String EDIT_RESULT() {
		// The default locale is read on every call, so a later Locale.setDefault changes what
		// subsequent calls return. All no-argument variants below work the same way.
		return EDIT_RESULT(Locale.getDefault());
	}

	/**
	 * return the string for "Jeden Score durch Enter/Return abschließen"
	 * 
	 * @param locale
	 *            the desired locale
	 */
	public static String ENTER_TO_COMPLETE_SCORE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ENTER_TO_COMPLETE_SCORE");
		} catch (MissingResourceException exc) {
			msg = "Jeden Score durch Enter/Return abschließen";
		}
		return msg;
	}

	/**
	 * return the string for "Jeden Score durch Enter/Return abschließen"
	 */
	public static String ENTER_TO_COMPLETE_SCORE() {
		return ENTER_TO_COMPLETE_SCORE(Locale.getDefault());
	}

	/**
	 * return the string for "Automatisch zum nächsten Board wechseln"
	 * 
	 * @param locale
	 *            the desired locale
	 */
	public static String AUTOMATIC_SWITCH_TO_NEXT_BOARD(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("AUTOMATIC_SWITCH_TO_NEXT_BOARD");
		} catch (MissingResourceException exc) {
			msg = "Automatisch zum nächsten Board wechseln";
		}
		return msg;
	}

	/**
	 * return the string for "Automatisch zum nächsten Board wechseln"
	 */
	public static String AUTOMATIC_SWITCH_TO_NEXT_BOARD() {
		return AUTOMATIC_SWITCH_TO_NEXT_BOARD(Locale.getDefault());
	}

	/**
	 * return the string for "Letzte Null muss eingegeben werden"
	 * 
	 * @param locale
	 *            the desired locale
	 */
	public static String TYPE_TERMINATING_ZERO(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TYPE_TERMINATING_ZERO");
		} catch (MissingResourceException exc) {
			msg = "Letzte Null muss eingegeben werden";
		}
		return msg;
	}

	/**
	 * return the string for "Letzte Null muss eingegeben werden"
	 */
	public static String TYPE_TERMINATING_ZERO() {
		return TYPE_TERMINATING_ZERO(Locale.getDefault());
	}

	/**
	 * return the string for "Ziffernblock automatisch aktivieren"
	 * 
	 * @param locale
	 *            the desired locale
	 */
	public static String AUTOMATIC_ENABLE_NUMPAD(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("AUTOMATIC_ENABLE_NUMPAD");
		} catch (MissingResourceException exc) {
			msg = "Ziffernblock automatisch aktivieren";
		}
		return msg;
	}

	/**
	 * return the string for "Ziffernblock automatisch aktivieren"
	 */
	public static String AUTOMATIC_ENABLE_NUMPAD() {
		return AUTOMATIC_ENABLE_NUMPAD(Locale.getDefault());
	}

	/**
	 * return the string for "Ton (Dreiklang)"
	 * 
	 * @param locale
	 *            the desired locale
	 */
	public static String SOUND_TRIAD(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SOUND_TRIAD");
		} catch (MissingResourceException exc) {
			msg = "Ton (Dreiklang)";
		}
		return msg;
	}

	/**
	 * return the string for "Ton (Dreiklang)"
	 */
	public static String SOUND_TRIAD() {
		return SOUND_TRIAD(Locale.getDefault());
	}

	/**
	 * return the string for "Klangfarbe"
	 * 
	 * @param locale
	 *            the desired locale
	 */
	public static String TONE_COLOUR(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TONE_COLOUR");
		} catch (MissingResourceException exc) {
			msg = "Klangfarbe";
		}
		return msg;
	}

	/**
	 * return the string for "Klangfarbe"
	 */
	public static String TONE_COLOUR() {
		return TONE_COLOUR(Locale.getDefault());
	}

	/**
	 * return the string for "Ziffern bei Namenseingabe"
	 * 
	 * @param locale
	 *            the desired locale
	 */
	public static String DIGITS_AS_NAME(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("DIGITS_AS_NAME");
		} catch (MissingResourceException exc) {
			msg = "Ziffern bei Namenseingabe";
		}
		return msg;
	}

	/**
	 * return the string for "Ziffern bei Namenseingabe"
	 */
	public static String DIGITS_AS_NAME() {
		return DIGITS_AS_NAME(Locale.getDefault());
	}

	/**
	 * return the string for "Kontrakt anzeigen"
	 * 
	 * @param locale
	 *            the desired locale
	 */
	public static String SHOW_CONTRACT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SHOW_CONTRACT");
		} catch (MissingResourceException exc) {
			msg = "Kontrakt anzeigen";
		}
		return msg;
	}

	/**
	 * return the string for "Kontrakt anzeigen"
	 */
	public static String SHOW_CONTRACT() {
		return SHOW_CONTRACT(Locale.getDefault());
	}

	/**
	 * return the string for "Ausspiel anzeigen"
	 * 
	 * @param locale
	 *            the desired locale
	 */
	public static String SHOW_LEAD(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SHOW_LEAD");
		} catch (MissingResourceException exc) {
			msg = "Ausspiel anzeigen";
		}
		return msg;
	}

	/**
	 * return the string for "Ausspiel anzeigen"
	 */
	public static String SHOW_LEAD() {
		return SHOW_LEAD(Locale.getDefault());
	}

	/**
	 * return the string for "zum vorherigen Rundenslip"
	 * 
	 * @param locale
	 *            the desired locale
	 */
	public static String TO_PREVIOUS_SLIP(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TO_PREVIOUS_SLIP");
		} catch (MissingResourceException exc) {
			msg = "zum vorherigen Rundenslip";
		}
		return msg;
	}

	/**
	 * return the string for "zum vorherigen Rundenslip"
	 */
	public static String TO_PREVIOUS_SLIP() {
		return TO_PREVIOUS_SLIP(Locale.getDefault());
	}

	/**
	 * return the string for "zum vorherigen Rundenslip mit fehlenden Scores"
	 * 
	 * @param locale
	 *            the desired locale
	 */
	public static String TO_PREVIOUS_INCOMPLETE_SLIP(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TO_PREVIOUS_INCOMPLETE_SLIP");
		} catch (MissingResourceException exc) {
			msg = "zum vorherigen Rundenslip mit fehlenden Scores";
		}
		return msg;
	}

	/**
	 * return the string for "zum vorherigen Rundenslip mit fehlenden Scores"
	 */
	public static String TO_PREVIOUS_INCOMPLETE_SLIP() {
		return TO_PREVIOUS_INCOMPLETE_SLIP(Locale.getDefault());
	}

	/**
	 * return the string for "zum nächsten Rundenslip"
	 * 
	 * @param locale
	 *            the desired locale
	 */
	public static String TO_NEXT_SLIP(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TO_NEXT_SLIP");
		} catch (MissingResourceException exc) {
			msg = "zum nächsten Rundenslip";
		}
		return msg;
	}

	/**
	 * return the string for "zum nächsten Rundenslip"
	 */
	public static String TO_NEXT_SLIP() {
		return TO_NEXT_SLIP(Locale.getDefault());
	}

	/**
	 * return the string for "zum nächsten Rundenslip mit fehlenden Scores"
	 * 
	 * @param locale
	 *            the desired locale
	 */
	public static String TO_NEXT_INCOMPLETE_SLIP(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TO_NEXT_INCOMPLETE_SLIP");
		} catch (MissingResourceException exc) {
			msg = "zum nächsten Rundenslip mit fehlenden Scores";
		}
		return msg;
	}

	/**
	 * return the string for "zum nächsten Rundenslip mit fehlenden Scores"
	 */
	public static String TO_NEXT_INCOMPLETE_SLIP() {
		return TO_NEXT_INCOMPLETE_SLIP(Locale.getDefault());
	}

	/**
	 * return the string for "Bitte geben Sie eine Tischnummer oder
	 * Rundennummer und Tischnummer ein!"
	 * 
	 * @param locale
	 *            the desired locale
	 */
	public static String ENTER_SLIP_NUMBER(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ENTER_SLIP_NUMBER");
		} catch (MissingResourceException exc) {
			// The embedded \n makes the prompt two lines. The getContents entry carries the same
			// break.
			msg = "Bitte geben Sie eine Tischnummer oder\nRundennummer und Tischnummer ein!";
		}
		return msg;
	}

	/**
	 * return the string for "Bitte geben Sie eine Tischnummer oder
	 * Rundennummer und Tischnummer ein!"
	 */
	public static String ENTER_SLIP_NUMBER() {
		return ENTER_SLIP_NUMBER(Locale.getDefault());
	}

	/**
	 * build the string for "Es gibt kein Board mit der Nummer #"
	 * 
	 * @param locale
	 *            the desired locale
	 * @param number
	 *            the given integer value number
	 */
	public static String ILLEGAL_BOARD_NUMBER(Locale locale, int number) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ILLEGAL_BOARD_NUMBER");
			// Translated texts may mark the argument as #1. The lookahead (?!\d) leaves longer
			// markers such as #12 untouched, so only the first argument is rewritten into the {0,
			// number} placeholder. For example, "Board #1 fehlt" becomes "Board {0, number}
			// fehlt".
			msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
			// #_ stands for a literal #. This must run after the #1 rewrite. "Nr. #_1" survives
			// line 374 because "#_" does not match "#1", and only then becomes the literal "Nr.
			// #1". Swapping the two lines would turn it into a placeholder instead.
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException exc) {
			// The fallback is already written in placeholder syntax, so it skips the rewrite. It
			// must stay equal to the ILLEGAL_BOARD_NUMBER entry in getContents.
			msg = "Es gibt kein Board mit der Nummer {0, number}";
		}
		// Formatting runs on both paths, so the bundle text and the fallback must both carry the
		// {0, number} placeholder for the int argument.
		msg = formatter().format(msg, locale, number);
		return msg;
	}

	/**
	 * build the string for "Es gibt kein Board mit der Nummer #"
	 * 
	 * @param number
	 *            the given integer value number
	 */
	public static String ILLEGAL_BOARD_NUMBER(int number) {
		// Zero and negative numbers are passed through to the formatter as given. No range check
		// is done here.
		return ILLEGAL_BOARD_NUMBER(Locale.getDefault(), number);
	}

	/**
	 * return the string for "Unzulässige Boardnummer"
	 * 
	 * @param locale
	 *            the desired locale
	 */
	public static String ILLEGAL_BOARD_NUMBER_TITLE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ILLEGAL_BOARD_NUMBER_TITLE");
		} catch (MissingResourceException exc) {
			msg = "Unzulässige Boardnummer";
		}
		return msg;
	}

	/**
	 * return the string for "Unzulässige Boardnummer"
	 */
	public static String ILLEGAL_BOARD_NUMBER_TITLE() {
		return ILLEGAL_BOARD_NUMBER_TITLE(Locale.getDefault());
	}

	/**
	 * return the string for "zum vorherigen Paar"
	 * 
	 * @param locale
	 *            the desired locale
	 */
	public static String TO_PREVIOUS_PAIR(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TO_PREVIOUS_PAIR");
		} catch (MissingResourceException exc) {
			msg = "zum vorherigen Paar";
		}
		return msg;
	}

	/**
	 * return the string for "zum vorherigen Paar"
	 */
	public static String TO_PREVIOUS_PAIR() {
		return TO_PREVIOUS_PAIR(Locale.getDefault());
	}

	/**
	 * return the string for "zum vorherigen Paar mit fehlenden Scores"
	 * 
	 * @param locale
	 *            the desired locale
	 */
	public static String TO_PREVIOUS_INCOMPLETE_PAIR(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TO_PREVIOUS_INCOMPLETE_PAIR");
		} catch (MissingResourceException exc) {
			msg = "zum vorherigen Paar mit fehlenden Scores";
		}
		return msg;
	}

	/**
	 * return the string for "zum vorherigen Paar mit fehlenden Scores"
	 */
	public static String TO_PREVIOUS_INCOMPLETE_PAIR() {
		return TO_PREVIOUS_INCOMPLETE_PAIR(Locale.getDefault());
	}

	/**
	 * return the string for "zum nächsten Paar"
	 * 
	 * @param locale
	 *            the desired locale
	 */
	public static String TO_NEXT_PAIR(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TO_NEXT_PAIR");
		} catch (MissingResourceException exc) {
			msg = "zum nächsten Paar";
		}
		return msg;
	}

	/**
	 * return the string for "zum nächsten Paar"
	 */
	public static String TO_NEXT_PAIR() {
		return TO_NEXT_PAIR(Locale.getDefault());
	}

	/**
	 * return the string for "zum nächsten Paar mit fehlenden Scores"
	 * 
	 * @param locale
	 *            the desired locale
	 */
	public static String TO_NEXT_INCOMPLETE_PAIR(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TO_NEXT_INCOMPLETE_PAIR");
		} catch (MissingResourceException exc) {
			msg = "zum nächsten Paar mit fehlenden Scores";
		}
		return msg;
	}

	/**
	 * return the string for "zum nächsten Paar mit fehlenden Scores"
	 */
	public static String TO_NEXT_INCOMPLETE_PAIR() {
		return TO_NEXT_INCOMPLETE_PAIR(Locale.getDefault());
	}

	/**
	 * return the string for "Bitte geben Sie eine Paarnummer ein!"
	 * 
	 * @param locale
	 *            the desired locale
	 */
	public static String ENTER_PAIR_NUMBER(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ENTER_PAIR_NUMBER");
		} catch (MissingResourceException exc) {
			msg = "Bitte geben Sie eine Paarnummer ein!";
		}
		return msg;
	}

	/**
	 * return the string for "Bitte geben Sie eine Paarnummer ein!"
	 */
	public static String ENTER_PAIR_NUMBER() {
		return ENTER_PAIR_NUMBER(Locale.getDefault());
	}

	/**
	 * return the string for "Auswahl eines Matches"
	 * 
	 * @param locale
	 *            the desired locale
	 */
	public static String SELECTION_MATCH(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SELECTION_MATCH");
		} catch (MissingResourceException exc) {
			msg = "Auswahl eines Matches";
		}
		return msg;
	}

	/**
	 * return the string for "Auswahl eines Matches"
	 */
	public static String SELECTION_MATCH() {
		return SELECTION_MATCH(Locale.getDefault());
	}

	/**
	 * return the string for "kein Match"
	 * 
	 * @param locale
	 *            the desired locale
	 */
	public static String NO_MATCH(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NO_MATCH");
		} catch (MissingResourceException exc) {
			msg = "kein Match";
		}
		return msg;
	}

	/**
	 * return the string for "kein Match"
	 */
	public static String NO_MATCH() {
		return NO_MATCH(Locale.getDefault());
	}

	/**
	 * return the string for "zum vorherigen Match"
	 * 
	 * @param locale
	 *            the desired locale
	 */
	public static String TO_PREVIOUS_MATCH(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TO_PREVIOUS_MATCH");
		} catch (MissingResourceException exc) {
			msg = "zum vorherigen Match";
		}
		return msg;
	}

	/**
	 * return the string for "zum vorherigen Match"
	 */
	public static String TO_PREVIOUS_MATCH() {
		return TO_PREVIOUS_MATCH(Locale.getDefault());
	}

	/**
	 * return the string for "zum nächsten Match"
	 * 
	 * @param locale
	 *            the desired locale
	 */
	public static String TO_NEXT_MATCH(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TO_NEXT_MATCH");
		} catch (MissingResourceException exc) {
			msg = "zum nächsten Match";
		}
		return msg;
	}

	/**
	 * return the string for "zum nächsten Match"
	 */
	public static String TO_NEXT_MATCH() {
		return TO_NEXT_MATCH(Locale.getDefault());
	}

	/**
	 * return the string for "vorherige Runde"
	 * 
	 * @param locale
	 *            the desired locale
	 */
	public static String PREVIOUS_ROUND(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PREVIOUS_ROUND");
		} catch (MissingResourceException exc) {
			msg = "vorherige Runde";
		}
		return msg;
	}

	/**
	 * return the string for "vorherige Runde"
	 */
	public static String PREVIOUS_ROUND() {
		return PREVIOUS_ROUND(Locale.getDefault());
	}

	/**
	 * return the string for "nächste Runde"
	 * 
	 * @param locale
	 *            the desired locale
	 */
	public static String NEXT_ROUND(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NEXT_ROUND");
		} catch (MissingResourceException exc) {
			msg = "nächste Runde";
		}
		return msg;
	}

	/**
	 * return the string for "nächste Runde"
	 */
	public static String NEXT_ROUND() {
		return NEXT_ROUND(Locale.getDefault());
	}

	/**
	 * return the string for "zur vorherigen Runde"
	 * 
	 * @param locale
	 *            the desired locale
	 */
	public static String TO_PREVIOUS_ROUND(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TO_PREVIOUS_ROUND");
		} catch (MissingResourceException exc) {
			msg = "zur vorherigen Runde";
		}
		return msg;
	}

	/**
	 * return the string for "zur vorherigen Runde"
	 */
	public static String TO_PREVIOUS_ROUND() {
		return TO_PREVIOUS_ROUND(Locale.getDefault());
	}

	/**
	 * return the string for "zur nächsten Runde"
	 * 
	 * @param locale
	 *            the desired locale
	 */
	public static String TO_NEXT_ROUND(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TO_NEXT_ROUND");
		} catch (MissingResourceException exc) {
			msg = "zur nächsten Runde";
		}
		return msg;
	}

	/**
	 * return the string for "zur nächsten Runde"
	 */
	public static String TO_NEXT_ROUND() {
		return TO_NEXT_ROUND(Locale.getDefault());
	}

	/**
	 * return the string for "zum vorherigen Board"
	 * 
	 * @param locale
	 *            the desired locale
	 */
	public static String TO_PREVIOUS_BOARD(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TO_PREVIOUS_BOARD");
		} catch (MissingResourceException exc) {
			msg = "zum vorherigen Board";
		}
		return msg;
	}

	/**
	 * return the string for "zum vorherigen Board"
	 */
	public static String TO_PREVIOUS_BOARD() {
		return TO_PREVIOUS_BOARD(Locale.getDefault());
	}

	/**
	 * return the string for "zum vorherigen Board mit fehlenden Scores"
	 * 
	 * @param locale
	 *            the desired locale
	 */
	public static String TO_PREVIOUS_INCOMPLETE_BOARD(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TO_PREVIOUS_INCOMPLETE_BOARD");
		} catch (MissingResourceException exc) {
			msg = "zum vorherigen Board mit fehlenden Scores";
		}
		return msg;
	}

	/**
	 * return the string for "zum vorherigen Board mit fehlenden Scores"
	 */
	public static String TO_PREVIOUS_INCOMPLETE_BOARD() {
		return TO_PREVIOUS_INCOMPLETE_BOARD(Locale.getDefault());
	}

	/**
	 * return the string for "zum nächsten Board"
	 * 
	 * @param locale
	 *            the desired locale
	 */
	public static String TO_NEXT_BOARD(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TO_NEXT_BOARD");
		} catch (MissingResourceException exc) {
			msg = "zum nächsten Board";
		}
		return msg;
	}

	/**
	 * return the string for "zum nächsten Board"
	 */
	public static String TO_NEXT_BOARD() {
		return TO_NEXT_BOARD(Locale.getDefault());
	}

	/**
	 * return the string for "zum nächsten Board mit fehlenden Scores"
	 * 
	 * @param locale
	 *            the desired locale
	 */
	public static String TO_NEXT_INCOMPLETE_BOARD(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TO_NEXT_INCOMPLETE_BOARD");
		} catch (MissingResourceException exc) {
			msg = "zum nächsten Board mit fehlenden Scores";
		}
		return msg;
	}

	/**
	 * return the string for "zum nächsten Board mit fehlenden Scores"
	 */
	public static String TO_NEXT_INCOMPLETE_BOARD() {
		return TO_NEXT_INCOMPLETE_BOARD(Locale.getDefault());
	}

	/**
	 * return the string for "Bitte geben Sie eine Boardnummer ein!"
	 * 
	 * @param locale
	 *            the desired locale
	 */
	public static String INPUT_BOARD_NUMBER(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("INPUT_BOARD_NUMBER");
		} catch (MissingResourceException exc) {
			msg = "Bitte geben Sie eine Boardnummer ein!";
		}
		return msg;
	}

	/**
	 * return the string for "Bitte geben Sie eine Boardnummer ein!"
	 */
	public static String INPUT_BOARD_NUMBER() {
		return INPUT_BOARD_NUMBER(Locale.getDefault());
	}

	/**
	 * return the string for "Boardwechsel"
	 * 
	 * @param locale
	 *            the desired locale
	 */
	public static String CHANGE_BOARD(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CHANGE_BOARD");
		} catch (MissingResourceException exc) {
			msg = "Boardwechsel";
		}
		return msg;
	}

	/**
	 * return the string for "Boardwechsel"
	 */
	public static String CHANGE_BOARD() {
		return CHANGE_BOARD(Locale.getDefault());
	}

	/**
	 * return the string for "Zugewiesene Prozente müssen zwischen 0 und 100
	 * liegen."
	 * 
	 * @param locale
	 *            the desired locale
	 */
	public static String ILLEGAL_PERCENTAGE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ILLEGAL_PERCENTAGE");
		} catch (MissingResourceException exc) {
			msg = "Zugewiesene Prozente müssen zwischen 0 und 100 liegen.";
		}
		return msg;
	}

	/**
	 * return the string for "Zugewiesene Prozente müssen zwischen 0 und 100
	 * liegen."
	 */
	public static String ILLEGAL_PERCENTAGE() {
		return ILLEGAL_PERCENTAGE(Locale.getDefault());
	}

	/**
	 * return the string for "Bitte geben Sie einen Score ein!"
	 * 
	 * @param locale
	 *            the desired locale
	 */
	public static String INPUT_SCORE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("INPUT_SCORE");
		} catch (MissingResourceException exc) {
			msg = "Bitte geben Sie einen Score ein!";
		}
		return msg;
	}

	/**
	 * return the string for "Bitte geben Sie einen Score ein!"
	 */
	public static String INPUT_SCORE() {
		return INPUT_SCORE(Locale.getDefault());
	}

	/**
	 * build the string for "Der eingegebene Score {0} ist nicht möglich.
	 * Bitte korrigieren Sie die Eingabe oder Gefahrenlage!
	 * 
	 * Soll der Score dennoch übernommen werden?"
	 * 
	 * @param locale
	 *            the desired locale
	 * @param score
	 *            the given String value score
	 */
	public static String CONFIRM_IMPOSSIBLE_SCORE(Locale locale, String score) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CONFIRM_IMPOSSIBLE_SCORE");
			// This is the same #1 and #_ rewrite as for board numbers, but it produces a plain
			// {0}. The score is a String and is inserted as given, with no number formatting.
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException exc) {
			// The three sentences are separated by single \n breaks, matching the getContents
			// entry.
			msg = "Der eingegebene Score {0} ist nicht möglich.\nBitte korrigieren Sie die Eingabe oder Gefahrenlage!\nSoll der Score dennoch übernommen werden?";
		}
		msg = formatter().format(msg, locale, score);
		return msg;
	}

	/**
	 * build the string for "Der eingegebene Score {0} ist nicht möglich.
	 * Bitte korrigieren Sie die Eingabe oder Gefahrenlage!
	 * 
	 * Soll der Score dennoch übernommen werden?"
	 * 
	 * @param score
	 *            the given String value score
	 */
	public static String CONFIRM_IMPOSSIBLE_SCORE(String score) {
		return CONFIRM_IMPOSSIBLE_SCORE(Locale.getDefault(), score);
	}

	/**
	 * build the string for "Der eingegebene Score {0} ist außerhalb des
	 * zulässigen Bereichs.
	 * 
	 * Bitte korrigieren Sie die Eingabe!"
	 * 
	 * @param locale
	 *            the desired locale
	 * @param score
	 *            the given String value score
	 */
	public static String IMPOSSIBLE_SCORE_OUT_OF_RANGE(Locale locale, String score) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("IMPOSSIBLE_SCORE_OUT_OF_RANGE");
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException exc) {
			msg = "Der eingegebene Score {0} ist außerhalb des zulässigen Bereichs.\nBitte korrigieren Sie die Eingabe!";
		}
		msg = formatter().format(msg, locale, score);
		return msg;
	}

	/**
	 * build the string for "Der eingegebene Score {0} ist außerhalb des
	 * zulässigen Bereichs.
	 * 
	 * Bitte korrigieren Sie die Eingabe!"
	 * 
	 * @param score
	 *            the given String value score
	 */
	public static String IMPOSSIBLE_SCORE_OUT_OF_RANGE(String score) {
		return IMPOSSIBLE_SCORE_OUT_OF_RANGE(Locale.getDefault(), score);
	}

	/**
	 * build the string for "Der eingegebene Score {0} ist nicht möglich.
	 * Scores müssen durch 10 teilbar sein.
	 * 
	 * Bitte korrigieren Sie die Eingabe!"
	 * 
	 * @param locale
	 *            the desired locale
	 * @param score
	 *            the given String value score
	 */
	public static String IMPOSSIBLE_SCORE_NOT_DIVISIBLE_BY_TEN(Locale locale, String score) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("IMPOSSIBLE_SCORE_NOT_DIVISIBLE_BY_TEN");
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException exc) {
			msg = "Der eingegebene Score {0} ist nicht möglich.\nScores müssen durch 10 teilbar sein.\nBitte korrigieren Sie die Eingabe!";
		}
		msg = formatter().format(msg, locale, score);
		return msg;
	}

	/**
	 * build the string for "Der eingegebene Score {0} ist nicht möglich.
	 * Scores müssen durch 10 teilbar sein.
	 * 
	 * Bitte korrigieren Sie die Eingabe!"
	 * 
	 * @param score
	 *            the given String value score
	 */
	public static String IMPOSSIBLE_SCORE_NOT_DIVISIBLE_BY_TEN(String score) {
		return IMPOSSIBLE_SCORE_NOT_DIVISIBLE_BY_TEN(Locale.getDefault(), score);
	}

	/**
	 * return the string for "Unmöglicher Score"
	 * 
	 * @param locale
	 *            the desired locale
	 */
	public static String IMPOSSIBLE_SCORE_TITLE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("IMPOSSIBLE_SCORE_TITLE");
		} catch (MissingResourceException exc) {
			msg = "Unmöglicher Score";
		}
		return msg;
	}

	/**
	 * return the string for "Unmöglicher Score"
	 */
	public static String IMPOSSIBLE_SCORE_TITLE() {
		return IMPOSSIBLE_SCORE_TITLE(Locale.getDefault());
	}

	/**
	 * build the string for "Es müssen mindestens {0} zugewiesen werden."
	 * 
	 * @param locale
	 *            the desired locale
	 * @param score
	 *            the given String value score
	 */
	public static String ASSIGNED_SCORE_TOO_LOW(Locale locale, String score) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ASSIGNED_SCORE_TOO_LOW");
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException exc) {
			msg = "Es müssen mindestens {0} zugewiesen werden.";
		}
		msg = formatter().format(msg, locale, score);
		return msg;
	}

	/**
	 * build the string for "Es müssen mindestens {0} zugewiesen werden."
	 * 
	 * @param score
	 *            the given String value score
	 */
	public static String ASSIGNED_SCORE_TOO_LOW(String score) {
		return ASSIGNED_SCORE_TOO_LOW(Locale.getDefault(), score);
	}

	/**
	 * build the string for "Es dürfen höchstens {0} zugewiesen werden."
	 * 
	 * @param locale
	 *            the desired locale
	 * @param score
	 *            the given String value score
	 */
	public static String ASSIGNED_SCORE_TOO_HIGH(Locale locale, String score) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ASSIGNED_SCORE_TOO_HIGH");
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException exc) {
			msg = "Es dürfen höchstens {0} zugewiesen werden.";
		}
		msg = formatter().format(msg, locale, score);
		return msg;
	}

	/**
	 * build the string for "Es dürfen höchstens {0} zugewiesen werden."
	 * 
	 * @param score
	 *            the given String value score
	 */
	public static String ASSIGNED_SCORE_TOO_HIGH(String score) {
		return ASSIGNED_SCORE_TOO_HIGH(Locale.getDefault(), score);
	}

	/**
	 * return the string for "Spezialscores, z.B. künstlich zugewiesene
	 * Ergebnisse"
	 * 
	 * @param locale
	 *            the desired locale
	 */
	public static String SPECIAL_SCORES(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SPECIAL_SCORES");
		} catch (MissingResourceException exc) {
			msg = "Spezialscores, z.B. künstlich zugewiesene Ergebnisse";
		}
		return msg;
	}

	/**
	 * return the string for "Spezialscores, z.B. künstlich zugewiesene
	 * Ergebnisse"
	 */
	public static String SPECIAL_SCORES() {
		return SPECIAL_SCORES(Locale.getDefault());
	}

	/**
	 * return the string for "Spezialscore-Auswahl"
	 * 
	 * @param locale
	 *            the desired locale
	 */
	public static String SPECIAL_SCORE_SELECTION(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SPECIAL_SCORE_SELECTION");
		} catch (MissingResourceException exc) {
			msg = "Spezialscore-Auswahl";
		}
		return msg;
	}

	/**
	 * return the string for "Spezialscore-Auswahl"
	 */
	public static String SPECIAL_SCORE_SELECTION() {
		return SPECIAL_SCORE_SELECTION(Locale.getDefault());
	}

	/**
	 * return the string for "Korrekturpunkte erfassen"
	 * 
	 * @param locale
	 *            the desired locale
	 */
	public static String ADD_CORRECTION_POINTS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ADD_CORRECTION_POINTS");
		} catch (MissingResourceException exc) {
			msg = "Korrekturpunkte erfassen";
		}
		return msg;
	}

	/**
	 * return the string for "Korrekturpunkte erfassen"
	 */
	public static String ADD_CORRECTION_POINTS() {
		return ADD_CORRECTION_POINTS(Locale.getDefault());
	}

	/**
	 * return the string for "Korrekturpunkte bearbeiten"
	 * 
	 * @param locale
	 *            the desired locale
	 */
	public static String EDIT_CORRECTION_POINTS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("EDIT_CORRECTION_POINTS");
		} catch (MissingResourceException exc) {
			msg = "Korrekturpunkte bearbeiten";
		}
		return msg;
	}

	/**
	 * return the string for "Korrekturpunkte bearbeiten"
	 */
	public static String EDIT_CORRECTION_POINTS() {
		return EDIT_CORRECTION_POINTS(Locale.getDefault());
	}

	/**
	 * return the string for "Scores importieren"
	 * 
	 * @param locale
	 *            the desired locale
	 */
	public static String IMPORT_SCORES(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("IMPORT_SCORES");
		} catch (MissingResourceException exc) {
			msg = "Scores importieren";
		}
		return msg;
	}

	/**
	 * return the string for "Scores importieren"
	 */
	public static String IMPORT_SCORES() {
		return IMPORT_SCORES(Locale.getDefault());
	}

	/**
	 * return the string for "Scores hinzugefügt"
	 * 
	 * @param locale
	 *            the desired locale
	 */
	public static String SCORES_ADDED(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SCORES_ADDED");
		} catch (MissingResourceException exc) {
			msg = "Scores hinzugefügt";
		}
		return msg;
	}

	/**
	 * return the string for "Scores hinzugefügt"
	 */
	public static String SCORES_ADDED() {
		return SCORES_ADDED(Locale.getDefault());
	}

	/**
	 * return the string for "Scores nicht passend"
	 * 
	 * @param locale
	 *            the desired locale
	 */
	public static String SCORES_UNMATCHED(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SCORES_UNMATCHED");
		} catch (MissingResourceException exc) {
			msg = "Scores nicht passend";
		}
		return msg;
	}

	/**
	 * return the string for "Scores nicht passend"
	 */
	public static String SCORES_UNMATCHED() {
		return SCORES_UNMATCHED(Locale.getDefault());
	}

	/**
	 * return the string for "Scores schon vorhanden"
	 * 
	 * @param locale
	 *            the desired locale
	 */
	public static String SCORES_PRESENT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SCORES_PRESENT");
		} catch (MissingResourceException exc) {
			msg = "Scores schon vorhanden";
		}
		return msg;
	}

	/**
	 * return the string for "Scores schon vorhanden"
	 */
	public static String SCORES_PRESENT() {
		return SCORES_PRESENT(Locale.getDefault());
	}

	/** get the default resource bundle for the default locale */
	public static final ResourceBundle getResourceBundle() {
		// Resolves the default locale at call time, like the no-argument accessors.
		return getResourceBundle(Locale.getDefault());
	}

	/** get the resource bundle with the given locale */
	public static final ResourceBundle getResourceBundle(Locale locale) {
		try {
			// The base name is the bare "ScoreEdit", not the package-qualified class name. The
			// lookup goes through the loader chosen by classLoader() and the control from
			// ResourceBundleControl.
			return ResourceBundle.getBundle("ScoreEdit", locale, classLoader(), ResourceBundleControl.getControl());
		} catch (MissingResourceException exc) {
			// This tests the field, not the method. The field is non-null only when the
			// ResourceBundleClassLoader property was set. In that case classLoader() cached either
			// the custom loader or, after a failed load, this class's loader. Only then is a
			// second lookup with the default loader worth trying. A MissingResourceException from
			// that retry propagates to the caller.
			if (classLoader != null) {
				// retry with the default class loader
				return ResourceBundle.getBundle("ScoreEdit", locale, ResourceBundleControl.getControl());
			} else {
				// Without the property, the first attempt already used this class's own loader, so
				// there is nothing else to try. Every accessor above catches this exception and
				// returns its German literal.
				throw exc;
			}
		}
	}

	/** get the contents of the resource bundle */
	 @Override
	 protected final Object[][] getContents() {
		// Keys must match the strings passed to getString in the accessors exactly. A mismatch
		// fails silently, because the accessor then returns its fallback literal. Entries with an
		// argument are already written with {0}, so the #1 rewrite leaves them unchanged.
		// ListResourceBundle reads this array to build its lookup table.
		return new Object[][] {
				{"EDIT_RESULT", "Ergebniseingabe"},
				{"ENTER_TO_COMPLETE_SCORE", "Jeden Score durch Enter/Return abschließen"},
				{"AUTOMATIC_SWITCH_TO_NEXT_BOARD", "Automatisch zum nächsten Board wechseln"},
				{"TYPE_TERMINATING_ZERO", "Letzte Null muss eingegeben werden"},
				{"AUTOMATIC_ENABLE_NUMPAD", "Ziffernblock automatisch aktivieren"},
				{"SOUND_TRIAD", "Ton (Dreiklang)"},
				{"TONE_COLOUR", "Klangfarbe"},
				{"DIGITS_AS_NAME", "Ziffern bei Namenseingabe"},
				{"SHOW_CONTRACT", "Kontrakt anzeigen"},
				{"SHOW_LEAD", "Ausspiel anzeigen"},
				{"TO_PREVIOUS_SLIP", "zum vorherigen Rundenslip"},
				{"TO_PREVIOUS_INCOMPLETE_SLIP", "zum vorherigen Rundenslip mit fehlenden Scores"},
				{"TO_NEXT_SLIP", "zum nächsten Rundenslip"},
				{"TO_NEXT_INCOMPLETE_SLIP", "zum nächsten Rundenslip mit fehlenden Scores"},
				{"ENTER_SLIP_NUMBER", "Bitte geben Sie eine Tischnummer oder\nRundennummer und Tischnummer ein!"},
				{"ILLEGAL_BOARD_NUMBER", "Es gibt kein Board mit der Nummer {0, number}"},
				{"ILLEGAL_BOARD_NUMBER_TITLE", "Unzulässige Boardnummer"},
				{"TO_PREVIOUS_PAIR", "zum vorherigen Paar"},
				{"TO_PREVIOUS_INCOMPLETE_PAIR", "zum vorherigen Paar mit fehlenden Scores"},
				{"TO_NEXT_PAIR", "zum nächsten Paar"},
				{"TO_NEXT_INCOMPLETE_PAIR", "zum nächsten Paar mit fehlenden Scores"},
				{"ENTER_PAIR_NUMBER", "Bitte geben Sie eine Paarnummer ein!"},
				{"SELECTION_MATCH", "Auswahl eines Matches"},
				{"NO_MATCH", "kein Match"},
				{"TO_PREVIOUS_MATCH", "zum vorherigen Match"},
				{"TO_NEXT_MATCH", "zum nächsten Match"},
				{"PREVIOUS_ROUND", "vorherige Runde"},
				{"NEXT_ROUND", "nächste Runde"},
				{"TO_PREVIOUS_ROUND", "zur vorherigen Runde"},
				{"TO_NEXT_ROUND", "zur nächsten Runde"},
				{"TO_PREVIOUS_BOARD", "zum vorherigen Board"},
				{"TO_PREVIOUS_INCOMPLETE_BOARD", "zum vorherigen Board mit fehlenden Scores"},
				{"TO_NEXT_BOARD", "zum nächsten Board"},
				{"TO_NEXT_INCOMPLETE_BOARD", "zum nächsten Board mit fehlenden Scores"},
				{"INPUT_BOARD_NUMBER", "Bitte geben Sie eine Boardnummer ein!"},
				{"CHANGE_BOARD", "Boardwechsel"},
				{"ILLEGAL_PERCENTAGE", "Zugewiesene Prozente müssen zwischen 0 und 100 liegen."},
				{"INPUT_SCORE", "Bitte geben Sie einen Score ein!"},
				{"CONFIRM_IMPOSSIBLE_SCORE", "Der eingegebene Score {0} ist nicht möglich.\nBitte korrigieren Sie die Eingabe oder Gefahrenlage!\nSoll der Score dennoch übernommen werden?"},
				{"IMPOSSIBLE_SCORE_OUT_OF_RANGE", "Der eingegebene Score {0} ist außerhalb des zulässigen Bereichs.\nBitte korrigieren Sie die Eingabe!"},
				{"IMPOSSIBLE_SCORE_NOT_DIVISIBLE_BY_TEN", "Der eingegebene Score {0} ist nicht möglich.\nScores müssen durch 10 teilbar sein.\nBitte korrigieren Sie die Eingabe!"},
				{"IMPOSSIBLE_SCORE_TITLE", "Unmöglicher Score"},
				{"ASSIGNED_SCORE_TOO_LOW", "Es müssen mindestens {0} zugewiesen werden."},
				{"ASSIGNED_SCORE_TOO_HIGH", "Es dürfen höchstens {0} zugewiesen werden."},
				{"SPECIAL_SCORES", "Spezialscores, z.B. künstlich zugewiesene Ergebnisse"},
				{"SPECIAL_SCORE_SELECTION", "Spezialscore-Auswahl"},
				{"ADD_CORRECTION_POINTS", "Korrekturpunkte erfassen"},
				{"EDIT_CORRECTION_POINTS", "Korrekturpunkte bearbeiten"},
				{"IMPORT_SCORES", "Scores importieren"},
				{"SCORES_ADDED", "Scores hinzugefügt"},
				{"SCORES_UNMATCHED", "Scores nicht passend"},
				{"SCORES_PRESENT", "Scores schon vorhanden"},
		};
	}

	// --- private methods section ------------------------------------

	/**
	 * return the appropriate classloader depending on the existence of system
	 * property "ResourceBundleClassLoader"
	 */
	private static final ClassLoader classLoader() {
		// The field is set only when the property is present. Without the property, this class's
		// own loader is returned uncached, and the property is read again on the next call.
		if (classLoader != null) {
			return classLoader;
		} else {
			String classLoaderProperty = System.getProperty("ResourceBundleClassLoader");
			if (classLoaderProperty != null) {
				try {
					Class<? extends ClassLoader> classLoaderClass =
							Class.forName(classLoaderProperty).asSubclass(ClassLoader.class);
					// The named class needs a public no-argument constructor. Any failure falls
					// back below and is cached, so a bad property value is tried only once. This
					// includes a class that is not a ClassLoader, where asSubclass throws
					// ClassCastException.
					classLoader = classLoaderClass.newInstance();
				} catch (Exception exc) {
					// Caching this class's loader here makes the field non-null. That is what lets
					// getResourceBundle retry with the default loader.
					classLoader = ScoreEdit.class.getClassLoader();
				}
				return classLoader;
			} else {
				// Not stored in the field, so getResourceBundle will not retry when this loader
				// finds nothing.
				return ScoreEdit.class.getClassLoader();
			}
		}
	}

	/**
	 * Created on first use, then shared by every message that takes an argument.
	 */
	private static final LocaleMessageFormatter formatter() {
		if (formatter == null) {
			formatter = new DefaultLocaleMessageFormatter();
		}
		return formatter;
	}

	// --- private class variables section ----------------------------

	private static ClassLoader classLoader;

	/**
	 * Starts out null and is set by formatter() on first use.
	 */
	private static LocaleMessageFormatter formatter;

}
