/*
 * Provides the texts for the Bridgemate dialogs and settings. Each text is looked up by key in a
 * ResourceBundle named "Bridgemate". If the bundle or the key is missing, the method returns a
 * literal German copy of the same text, which getContents also lists. Every lookup goes through
 * getResourceBundle, which loads with a lazily chosen class loader and the control from
 * ResourceBundleControl, and can retry once with the default lookup. Texts with arguments first
 * rewrite translator markers #1, #2, #3 into {0}, {1}, {2} patterns, then hand pattern, locale and
 * arguments to one shared formatter. Argument-free wrappers at the top build composite texts from
 * other keys in the default locale.
 */
package de.pelmetra.i18n;

import de.pelmetra.util.i18n.DefaultLocaleMessageFormatter;
import de.pelmetra.util.i18n.LocaleMessageFormatter;
import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * As a ListResourceBundle the class can itself act as a bundle that returns the table from
 * getContents. The static accessors never read that table directly; they always go through
 * getResourceBundle. The table and the fallback literals in the accessors therefore hold the same
 * strings twice and must be kept in step by hand.
 */
public class Bridgemate extends ListResourceBundle {

	/**
	 * Cached loader for bundle lookups. It stays null until classLoader() finds the
	 * ResourceBundleClassLoader system property. getResourceBundle retries with the default lookup
	 * only when this field is non-null.
	 */
	private static ClassLoader classLoader;

	/**
	 * Shared by every accessor that takes arguments. It is created on the first such call by
	 * formatter(), and nothing in this class replaces it afterwards.
	 */
	private static LocaleMessageFormatter formatter;

	/**
	 * Nests two lookups in the default locale: the device name from BRIDGEMATE() becomes argument
	 * 0 of SETTINGS_OF. With the built-in texts the result is "Bridgemate-Einstellungen".
	 */
	public static String BRIDGEMATE_SETTINGS() {
		return SETTINGS_OF( BRIDGEMATE() );
	}

	/**
	 * With the built-in texts, {0} in the CRASH_WIZARD pattern becomes "Bridgemate", giving
	 * "...die Anbindung von\nPelmeTra an Bridgemate nach einem...".
	 */
	public static String CRASH_WIZARD() {
		// The name is looked up before the pattern, both through Locale.getDefault(), so a
		// translated BRIDGEMATE entry also changes the wording of this sentence.
		return CRASH_WIZARD( BRIDGEMATE() );
	}

	/**
	 * Uses the full product name from BCS(), not the short form. With the built-in texts this
	 * reads "Die Bridgemate Control Software läuft zurzeit.".
	 */
	public static String CRASH_WIZARD_BCS_RUNNING() {
		return CRASH_WIZARD_RUNNING( BCS() );
	}

	/**
	 * Both the product name and the question pattern come from the default locale. With the
	 * built-in texts the first line becomes "Soll die Bridgemate Control Software ohne
	 * Server-Rücksetzung neu gestartet werden?".
	 */
	public static String CRASH_WIZARD_ASK_RESTART() {
		return CRASH_WIZARD_ASK_RESTART( BCS() );
	}

	/**
	 * Supplies the BCS() name to CRASH_WIZARD_CRASHED. The pattern breaks the line right after
	 * {0}, so the program name ends the first line of the question.
	 */
	public static String CRASH_WIZARD_BCS_CRASHED() {
		return CRASH_WIZARD_CRASHED( BCS() );
	}

	/**
	 * The KILL pattern contains {0} twice. Because replaceAll rewrites every #1 in a translation,
	 * both positions receive the same BCS() value, so a translator may name the program as often
	 * as the sentence needs.
	 */
	public static String CRASH_WIZARD_BCS_KILL() {
		return CRASH_WIZARD_KILL( BCS() );
	}

	/**
	 * Passes the fixed word "Bridgemate" instead of calling BRIDGEMATE(). A translated BRIDGEMATE
	 * key therefore does not change this question; only the CRASH_WIZARD_REINIT pattern itself is
	 * localized.
	 */
	public static String CRASH_WIZARD_REINIT() {
		return CRASH_WIZARD_REINIT( "Bridgemate" );
	}

	/**
	 * With the built-in texts this yields "Runde für Bridgemate-Neustart"; the hyphen in the
	 * pattern joins the device name to the noun.
	 */
	public static String RESTART_ROUND() {
		return RESTART_ROUND( BRIDGEMATE() );
	}

	/**
	 * Builds the recovery notice from two lookups: the device name becomes argument 0 and the
	 * BREAK_FIX label becomes argument 1.
	 */
	public static String CRASH_WIZARD_RECOVER() {
		String bridgemate = BRIDGEMATE();
		String breakFix = BREAK_FIX();
		// Wraps the label in double quotes so that it reads as a quoted function name. With the
		// built-in texts the last line becomes: die "Störungsbehebung"-Funktion erneut auf!
		breakFix = "\"" + breakFix + "\"";
		return CRASH_WIZARD_RECOVER( bridgemate, breakFix );
	}

	/**
	 * Same shape as CRASH_WIZARD_RECOVER, but argument 0 is the BCS program name instead of the
	 * device name. With the built-in texts the first line is "Die Bridgemate Control Software wird
	 * jetzt neu gestartet.".
	 */
	public static String CRASH_WIZARD_RESTART() {
		String bcs = BCS();
		String breakFix = BREAK_FIX();
		// Quoted exactly as in CRASH_WIZARD_RECOVER, because both texts send the user back to the
		// same break-fix function by name.
		breakFix = "\"" + breakFix + "\"";
		return CRASH_WIZARD_RESTART( bcs, breakFix );
	}

	/**
	 * With the built-in texts: "Die laufende Bridgemate Control Software wird beendet.".
	 */
	public static String BCS_SHUTDOWN() {
		return SHUTDOWN( BCS() );
	}

	/**
	 * Passes the literal abbreviation "BCS" rather than BCS(), which keeps the title short: "BCS
	 * wird beendet". The body text from BCS_SHUTDOWN spells out the full name.
	 */
	public static String BCS_SHUTDOWN_TITLE() {
		return SHUTDOWN_TITLE( "BCS" );
	}

	/**
	 * Uses the full product name again, giving "Bridgemate Control Software wurde beendet." with
	 * the built-in texts.
	 */
	public static String BCS_SHUTDOWN_SUCCESS() {
		return SHUTDOWN_SUCCESS( BCS() );
	}

	/**
	 * Like the shutdown title, passes the short literal "BCS", giving "BCS-Beendigung
	 * fehlgeschlagen.". A translation of BCS does not reach this message.
	 */
	public static String BCS_SHUTDOWN_FAIL() {
		return SHUTDOWN_FAIL( "BCS" );
	}

	/**
	 * The four start wrappers (this one, BCS_START_FAIL, BCS_START and BCS_START_TITLE) pass the
	 * full BCS() name. This one yields "Bridgemate Control Software wurde gestartet.".
	 */
	public static String BCS_START_SUCCESS() {
		return START_SUCCESS( BCS() );
	}

	/**
	 * Yields "Start der Bridgemate Control Software fehlgeschlagen." with the built-in texts.
	 */
	public static String BCS_START_FAIL() {
		return START_FAIL( BCS() );
	}

	/**
	 * Wait notice. The built-in pattern breaks the line after {0}, so the program name closes the
	 * first line and "gestartet und initialisiert wurde." follows on the next.
	 */
	public static String BCS_START() {
		return START( BCS() );
	}

	/**
	 * Title shown while starting. Unlike BCS_SHUTDOWN_TITLE it uses the long name: "Bridgemate
	 * Control Software wird gestartet".
	 */
	public static String BCS_START_TITLE() {
		return START_TITLE( BCS() );
	}

	/**
	 * Asks the user to locate the program. The looked-up product name is extended with the
	 * executable name before it becomes argument 0 of LOCALIZE_PROGRAM.
	 */
	public static String LOCALIZE_BCS() {
		String bcs = BCS();
		// Appended after the lookup, so the executable name is never translated. Result with the
		// built-in texts: "Bitte lokalisieren Sie die Bridgemate Control Software (BMPro.exe)".
		bcs += " (BMPro.exe)";
		return LOCALIZE_PROGRAM( bcs );
	}

	/**
	 * Template for every one-argument accessor below. Look up the key; convert translator markers;
	 * on MissingResourceException use the built-in pattern; then format with locale and argument.
	 * The String argument is inserted with the plain {0} style.
	 */
	public static String SETTINGS_OF( final Locale locale, final String arg0 ) {
		String msg;
		try {
			// getResourceBundle and getString both signal absence with MissingResourceException. A
			// missing bundle and a missing key therefore end in the same fallback.
			msg = getResourceBundle( locale ).getString( "SETTINGS_OF" );
			// Translations write #1 for the first argument. The negative lookahead leaves #10, #12
			// and the like untouched, so "#1-Einstellungen" becomes "{0}-Einstellungen" while
			// "#12" stays text. A #1 at the very end of the string is still replaced, because the
			// lookahead also succeeds at end of input.
			msg = msg.replaceAll( "#1(?!\\d)", "{0}" );
			// Runs after the placeholder pass so that "#_" can escape a literal hash. "#_1" is not
			// matched by the first pattern and only here turns into the plain text "#1". Swapping
			// the two lines would turn it into {0} instead.
			msg = msg.replaceAll( "#_", "#" );
		} catch ( final MissingResourceException e ) {
			// The fallback is already written in {0} form and skips both replacements, so it must
			// not use #1 markers. It matches the SETTINGS_OF row in getContents.
			msg = "{0}-Einstellungen";
		}
		// Formatting sits outside the try and applies to both the bundle text and the fallback.
		// Exceptions thrown by the formatter are not caught here and reach the caller.
		msg = formatter().format( msg, locale, arg0 );
		return msg;
	}

	/**
	 * Reads Locale.getDefault() on every call, so changing the default locale affects the next
	 * message without any reset of cached state.
	 */
	public static String SETTINGS_OF( final String arg0 ) {
		return SETTINGS_OF( Locale.getDefault(), arg0 );
	}

	/**
	 * Template for the argument-free lookups. The bundle text is returned exactly as stored, with
	 * no marker conversion and no formatting, so any braces or #1 markers in a translation appear
	 * literally.
	 */
	public static String BRIDGEMATE( final Locale locale ) {
		String msg;
		try {
			// A value other than a String under this key would make getString throw
			// ClassCastException. Only MissingResourceException is caught, so that case is not
			// turned into the fallback.
			msg = getResourceBundle( locale ).getString( "BRIDGEMATE" );
		} catch ( final MissingResourceException e ) {
			// This text also becomes argument 0 of several wrappers above, so when no bundle is
			// found this fallback shapes those composite messages too.
			msg = "Bridgemate";
		}
		return msg;
	}

	/**
	 * Called by BRIDGEMATE_SETTINGS, CRASH_WIZARD, RESTART_ROUND and CRASH_WIZARD_RECOVER.
	 * CRASH_WIZARD_REINIT passes its own literal instead of calling this.
	 */
	public static String BRIDGEMATE() {
		return BRIDGEMATE( Locale.getDefault() );
	}

	/**
	 * An independent lookup. HYBRID_MODE does not call it and spells both product names inside its
	 * own text, so changing this entry leaves that label as it is.
	 */
	public static String BRIDGEMATE2( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "BRIDGEMATE2" );
		} catch ( final MissingResourceException e ) {
			msg = "Bridgemate II";
		}
		return msg;
	}

	public static String BRIDGEMATE2() {
		return BRIDGEMATE2( Locale.getDefault() );
	}

	/**
	 * Independent key as well; the same product name also appears verbatim inside the HYBRID_MODE
	 * and BMPRO_RESTART texts.
	 */
	public static String BRIDGEMATE_PRO( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "BRIDGEMATE_PRO" );
		} catch ( final MissingResourceException e ) {
			msg = "Bridgemate Pro";
		}
		return msg;
	}

	public static String BRIDGEMATE_PRO() {
		return BRIDGEMATE_PRO( Locale.getDefault() );
	}

	/**
	 * Label naming both device kinds in one string, returned unformatted like the other single-key
	 * lookups.
	 */
	public static String HYBRID_MODE( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "HYBRID_MODE" );
		} catch ( final MissingResourceException e ) {
			msg = "Parallelbetrieb Bridgemate II und Bridgemate Pro";
		}
		return msg;
	}

	public static String HYBRID_MODE() {
		return HYBRID_MODE( Locale.getDefault() );
	}

	/**
	 * Long product name fed as argument 0 by the BCS_* wrappers, by several CRASH_WIZARD_*
	 * wrappers and by LOCALIZE_BCS. BCS_SHUTDOWN_TITLE and BCS_SHUTDOWN_FAIL pass the literal
	 * "BCS" instead, so they are unaffected by this key.
	 */
	public static String BCS( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "BCS" );
		} catch ( final MissingResourceException e ) {
			msg = "Bridgemate Control Software";
		}
		return msg;
	}

	/**
	 * Resolved on every call, so each wrapper that embeds the name performs one extra bundle
	 * lookup before its own pattern lookup.
	 */
	public static String BCS() {
		return BCS( Locale.getDefault() );
	}

	/**
	 * A separate key from BRIDGEMATE, so a translation can name the system and the single device
	 * differently.
	 */
	public static String BRIDGEMATE_SYSTEM( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "BRIDGEMATE_SYSTEM" );
		} catch ( final MissingResourceException e ) {
			msg = "Bridgemate-System";
		}
		return msg;
	}

	public static String BRIDGEMATE_SYSTEM() {
		return BRIDGEMATE_SYSTEM( Locale.getDefault() );
	}

	/**
	 * Plain label with no argument; any interval value shown next to it is not part of this text.
	 */
	public static String FREQUENCY( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "FREQUENCY" );
		} catch ( final MissingResourceException e ) {
			msg = "Abfrageintervall";
		}
		return msg;
	}

	public static String FREQUENCY() {
		return FREQUENCY( Locale.getDefault() );
	}

	/**
	 * The option text writes the abbreviation "BCS" inside the string itself rather than using the
	 * BCS() name.
	 */
	public static String AUTOSHUTDOWN( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "AUTOSHUTDOWN" );
		} catch ( final MissingResourceException e ) {
			msg = "BCS beendet sich selbst nach Abmeldung des letzten Geräts";
		}
		return msg;
	}

	public static String AUTOSHUTDOWN() {
		return AUTOSHUTDOWN( Locale.getDefault() );
	}

	/**
	 * Option label returned verbatim; it contains no placeholder even though it names the server.
	 */
	public static String CLEANUP_SERVER( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "CLEANUP_SERVER" );
		} catch ( final MissingResourceException e ) {
			msg = "Aufräumen des Bridgemate-Servers bei Beendigung";
		}
		return msg;
	}

	public static String CLEANUP_SERVER() {
		return CLEANUP_SERVER( Locale.getDefault() );
	}

	/**
	 * Like AUTOSHUTDOWN, embeds the short "BCS" inside the text rather than taking it as an
	 * argument.
	 */
	public static String EXTERNAL_UPDATE( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "EXTERNAL_UPDATE" );
		} catch ( final MissingResourceException e ) {
			msg = "Korrigierte Scores an BCS übertragen";
		}
		return msg;
	}

	public static String EXTERNAL_UPDATE() {
		return EXTERNAL_UPDATE( Locale.getDefault() );
	}

	/**
	 * First of two fragments, AUTO_DELETE_1 and AUTO_DELETE_2, neither of which carries a
	 * placeholder. Whatever stands between them is not part of either text.
	 */
	public static String AUTO_DELETE_1( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "AUTO_DELETE_1" );
		} catch ( final MissingResourceException e ) {
			msg = "Löschen alter Datenbanken nach";
		}
		return msg;
	}

	public static String AUTO_DELETE_1() {
		return AUTO_DELETE_1( Locale.getDefault() );
	}

	/**
	 * Second fragment, fetched on its own. The code does not link it to AUTO_DELETE_1, so a
	 * translation must keep the pair consistent.
	 */
	public static String AUTO_DELETE_2( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "AUTO_DELETE_2" );
		} catch ( final MissingResourceException e ) {
			msg = "Tagen";
		}
		return msg;
	}

	public static String AUTO_DELETE_2() {
		return AUTO_DELETE_2( Locale.getDefault() );
	}

	public static String SHOW_RESULTS( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "SHOW_RESULTS" );
		} catch ( final MissingResourceException e ) {
			msg = "Ergebnisse anderer Tische anzeigen";
		}
		return msg;
	}

	public static String SHOW_RESULTS() {
		return SHOW_RESULTS( Locale.getDefault() );
	}

	/**
	 * Starts in lower case ("auch in Teamturnieren") and reads as a continuation of SHOW_RESULTS.
	 * The two are fetched separately and nothing here joins them.
	 */
	public static String SHOW_RESULTS_TEAM( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "SHOW_RESULTS_TEAM" );
		} catch ( final MissingResourceException e ) {
			msg = "auch in Teamturnieren";
		}
		return msg;
	}

	public static String SHOW_RESULTS_TEAM() {
		return SHOW_RESULTS_TEAM( Locale.getDefault() );
	}

	/**
	 * Lower-case continuation text as well, fetched independently of SHOW_RESULTS.
	 */
	public static String SHOW_OWN_RESULT( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "SHOW_OWN_RESULT" );
		} catch ( final MissingResourceException e ) {
			msg = "inklusive eigenem Ergebnis";
		}
		return msg;
	}

	public static String SHOW_OWN_RESULT() {
		return SHOW_OWN_RESULT( Locale.getDefault() );
	}

	public static String REPEAT_RESULTS( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "REPEAT_RESULTS" );
		} catch ( final MissingResourceException e ) {
			msg = "Wiederholung der Ergebnisanzeige ermöglichen";
		}
		return msg;
	}

	public static String REPEAT_RESULTS() {
		return REPEAT_RESULTS( Locale.getDefault() );
	}

	/**
	 * Option label without argument; the percentage itself is not formatted here.
	 */
	public static String SHOW_PERCENTAGE( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "SHOW_PERCENTAGE" );
		} catch ( final MissingResourceException e ) {
			msg = "Ergebnis in Prozent anzeigen";
		}
		return msg;
	}

	public static String SHOW_PERCENTAGE() {
		return SHOW_PERCENTAGE( Locale.getDefault() );
	}

	/**
	 * Heading for the three notation choices that follow. Each choice is its own key and lookup.
	 */
	public static String ENTER_RESULTS_METHOD( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "ENTER_RESULTS_METHOD" );
		} catch ( final MissingResourceException e ) {
			msg = "Ergebnisnotation";
		}
		return msg;
	}

	public static String ENTER_RESULTS_METHOD() {
		return ENTER_RESULTS_METHOD( Locale.getDefault() );
	}

	/**
	 * First notation choice; the slash in the text is literal and has no meaning for the lookup.
	 */
	public static String RESULTS_METHOD_OVER_UNDER_TRICKS( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "RESULTS_METHOD_OVER_UNDER_TRICKS" );
		} catch ( final MissingResourceException e ) {
			msg = "Überstiche/Faller";
		}
		return msg;
	}

	public static String RESULTS_METHOD_OVER_UNDER_TRICKS() {
		return RESULTS_METHOD_OVER_UNDER_TRICKS( Locale.getDefault() );
	}

	/**
	 * Second notation choice, a single word in the built-in text.
	 */
	public static String RESULTS_METHOD_GAINED_TRICKS( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "RESULTS_METHOD_GAINED_TRICKS" );
		} catch ( final MissingResourceException e ) {
			msg = "Stichzahl";
		}
		return msg;
	}

	public static String RESULTS_METHOD_GAINED_TRICKS() {
		return RESULTS_METHOD_GAINED_TRICKS( Locale.getDefault() );
	}

	/**
	 * Third notation choice. Its built-in text combines the wording of the two others.
	 */
	public static String RESULTS_METHOD_AMERICAN( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "RESULTS_METHOD_AMERICAN" );
		} catch ( final MissingResourceException e ) {
			msg = "Stichzahl/Faller";
		}
		return msg;
	}

	public static String RESULTS_METHOD_AMERICAN() {
		return RESULTS_METHOD_AMERICAN( Locale.getDefault() );
	}

	/**
	 * One of two display choices together with LETTERS; both are plain lookups.
	 */
	public static String SUIT_SYMBOLS( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "SUIT_SYMBOLS" );
		} catch ( final MissingResourceException e ) {
			msg = "Farbsymbole";
		}
		return msg;
	}

	public static String SUIT_SYMBOLS() {
		return SUIT_SYMBOLS( Locale.getDefault() );
	}

	/**
	 * Counterpart of SUIT_SYMBOLS.
	 */
	public static String LETTERS( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "LETTERS" );
		} catch ( final MissingResourceException e ) {
			msg = "Buchstaben";
		}
		return msg;
	}

	public static String LETTERS() {
		return LETTERS( Locale.getDefault() );
	}

	/**
	 * Prefix that ends without a noun ("Ergebnis aus Sicht von"). The two following keys supply
	 * the alternatives; they are separate lookups, not arguments.
	 */
	public static String SCORE_POINTS( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "SCORE_POINTS" );
		} catch ( final MissingResourceException e ) {
			msg = "Ergebnis aus Sicht von";
		}
		return msg;
	}

	public static String SCORE_POINTS() {
		return SCORE_POINTS( Locale.getDefault() );
	}

	/**
	 * First alternative for SCORE_POINTS.
	 */
	public static String SCORE_POINTS_NORTH_SOUTH( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "SCORE_POINTS_NORTH_SOUTH" );
		} catch ( final MissingResourceException e ) {
			msg = "Nord-Süd";
		}
		return msg;
	}

	public static String SCORE_POINTS_NORTH_SOUTH() {
		return SCORE_POINTS_NORTH_SOUTH( Locale.getDefault() );
	}

	/**
	 * Second alternative for SCORE_POINTS.
	 */
	public static String SCORE_POINTS_DECLARER( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "SCORE_POINTS_DECLARER" );
		} catch ( final MissingResourceException e ) {
			msg = "Alleinspieler";
		}
		return msg;
	}

	public static String SCORE_POINTS_DECLARER() {
		return SCORE_POINTS_DECLARER( Locale.getDefault() );
	}

	public static String LEAD_CARD( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "LEAD_CARD" );
		} catch ( final MissingResourceException e ) {
			msg = "Eingabe des Ausspiels";
		}
		return msg;
	}

	public static String LEAD_CARD() {
		return LEAD_CARD( Locale.getDefault() );
	}

	/**
	 * Lower-case word ("validieren") that follows LEAD_CARD; fetched separately.
	 */
	public static String VALIDATE_LEAD_CARD( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "VALIDATE_LEAD_CARD" );
		} catch ( final MissingResourceException e ) {
			msg = "validieren";
		}
		return msg;
	}

	public static String VALIDATE_LEAD_CARD() {
		return VALIDATE_LEAD_CARD( Locale.getDefault() );
	}

	public static String BOARD_ORDER( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "BOARD_ORDER" );
		} catch ( final MissingResourceException e ) {
			msg = "Reihenfolge";
		}
		return msg;
	}

	public static String BOARD_ORDER() {
		return BOARD_ORDER( Locale.getDefault() );
	}

	/**
	 * Longer option label; the word "Boardreihenfolge" in it is part of the text, not a reference
	 * to BOARD_ORDER.
	 */
	public static String BOARD_ORDER_VERIFICATION( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "BOARD_ORDER_VERIFICATION" );
		} catch ( final MissingResourceException e ) {
			msg = "Bestätigung bei Abweichen von der Boardreihenfolge";
		}
		return msg;
	}

	public static String BOARD_ORDER_VERIFICATION() {
		return BOARD_ORDER_VERIFICATION( Locale.getDefault() );
	}

	public static String MEMBER_NUMBERS( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "MEMBER_NUMBERS" );
		} catch ( final MissingResourceException e ) {
			msg = "Mitgliedsnummern";
		}
		return msg;
	}

	public static String MEMBER_NUMBERS() {
		return MEMBER_NUMBERS( Locale.getDefault() );
	}

	public static String ENTER_MEMBER_NUMBERS( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "ENTER_MEMBER_NUMBERS" );
		} catch ( final MissingResourceException e ) {
			msg = "Eingabe der Mitgliedsnummern";
		}
		return msg;
	}

	public static String ENTER_MEMBER_NUMBERS() {
		return ENTER_MEMBER_NUMBERS( Locale.getDefault() );
	}

	/**
	 * Short qualifier for ENTER_MEMBER_NUMBERS, fetched as its own key.
	 */
	public static String ENTER_MEMBER_NUMBERS_MANDATORY( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "ENTER_MEMBER_NUMBERS_MANDATORY" );
		} catch ( final MissingResourceException e ) {
			msg = "Eingabe erforderlich";
		}
		return msg;
	}

	public static String ENTER_MEMBER_NUMBERS_MANDATORY() {
		return ENTER_MEMBER_NUMBERS_MANDATORY( Locale.getDefault() );
	}

	public static String PLAYER_NUMBER( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "PLAYER_NUMBER" );
		} catch ( final MissingResourceException e ) {
			msg = "Spielernummer";
		}
		return msg;
	}

	public static String PLAYER_NUMBER() {
		return PLAYER_NUMBER( Locale.getDefault() );
	}

	/**
	 * The parentheses in the built-in text are literal characters; no formatting is applied to
	 * simple lookups.
	 */
	public static String TEAM_PLAYER_NUMBER( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "TEAM_PLAYER_NUMBER" );
		} catch ( final MissingResourceException e ) {
			msg = "Teambezogene Nummer in Teamturnieren (außer Club-Team-Movements)";
		}
		return msg;
	}

	public static String TEAM_PLAYER_NUMBER() {
		return TEAM_PLAYER_NUMBER( Locale.getDefault() );
	}

	public static String TEAM_ADDING_SUBSTITUTE_PLAYERS( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "TEAM_ADDING_SUBSTITUTE_PLAYERS" );
		} catch ( final MissingResourceException e ) {
			msg = "Hinzufügen von Ersatzspielern in Teamturnieren";
		}
		return msg;
	}

	public static String TEAM_ADDING_SUBSTITUTE_PLAYERS() {
		return TEAM_ADDING_SUBSTITUTE_PLAYERS( Locale.getDefault() );
	}

	public static String DISPLAY_TIME( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "DISPLAY_TIME" );
		} catch ( final MissingResourceException e ) {
			msg = "Anzeigedauer";
		}
		return msg;
	}

	public static String DISPLAY_TIME() {
		return DISPLAY_TIME( Locale.getDefault() );
	}

	/**
	 * Label only; no time value is inserted.
	 */
	public static String AUTO_POWER_OFF_TIME( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "AUTO_POWER_OFF_TIME" );
		} catch ( final MissingResourceException e ) {
			msg = "Ausschaltzeit";
		}
		return msg;
	}

	public static String AUTO_POWER_OFF_TIME() {
		return AUTO_POWER_OFF_TIME( Locale.getDefault() );
	}

	public static String VERIFICATION_TIME( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "VERIFICATION_TIME" );
		} catch ( final MissingResourceException e ) {
			msg = "Bestätigungsaufforderung";
		}
		return msg;
	}

	public static String VERIFICATION_TIME() {
		return VERIFICATION_TIME( Locale.getDefault() );
	}

	public static String SECURITY( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "SECURITY" );
		} catch ( final MissingResourceException e ) {
			msg = "Sicherheit";
		}
		return msg;
	}

	public static String SECURITY() {
		return SECURITY( Locale.getDefault() );
	}

	/**
	 * Label only; the text never contains a PIN value.
	 */
	public static String PIN_CODE( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "PIN_CODE" );
		} catch ( final MissingResourceException e ) {
			msg = "PIN-Code";
		}
		return msg;
	}

	public static String PIN_CODE() {
		return PIN_CODE( Locale.getDefault() );
	}

	/**
	 * Abbreviation "TL" is part of the stored text and is returned unchanged.
	 */
	public static String CONFIRM_NOT_PLAYED( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "CONFIRM_NOT_PLAYED" );
		} catch ( final MissingResourceException e ) {
			msg = "TL muss Auslassen von Boards bestätigen";
		}
		return msg;
	}

	public static String CONFIRM_NOT_PLAYED() {
		return CONFIRM_NOT_PLAYED( Locale.getDefault() );
	}

	public static String SCORE_RECAP( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "SCORE_RECAP" );
		} catch ( final MissingResourceException e ) {
			msg = "Anzeige der eingegebenen Scores der laufenden Runde ermöglichen";
		}
		return msg;
	}

	public static String SCORE_RECAP() {
		return SCORE_RECAP( Locale.getDefault() );
	}

	public static String AUTO_SHOW_SCORE( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "AUTO_SHOW_SCORE" );
		} catch ( final MissingResourceException e ) {
			msg = "Automatische Anzeige der Scores nach Rundenende";
		}
		return msg;
	}

	public static String AUTO_SHOW_SCORE() {
		return AUTO_SHOW_SCORE( Locale.getDefault() );
	}

	public static String SCORE_CORRECTION( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "SCORE_CORRECTION" );
		} catch ( final MissingResourceException e ) {
			msg = "Korrektur der eingegebenen Scores der laufenden Runde ermöglichen";
		}
		return msg;
	}

	public static String SCORE_CORRECTION() {
		return SCORE_CORRECTION( Locale.getDefault() );
	}

	public static String VIEW_HAND_RECORD( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "VIEW_HAND_RECORD" );
		} catch ( final MissingResourceException e ) {
			msg = "Anzeige der Verteilungen ermöglichen";
		}
		return msg;
	}

	public static String VIEW_HAND_RECORD() {
		return VIEW_HAND_RECORD( Locale.getDefault() );
	}

	public static String ENABLE_RESET( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "ENABLE_RESET" );
		} catch ( final MissingResourceException e ) {
			msg = "Reset ermöglichen";
		}
		return msg;
	}

	public static String ENABLE_RESET() {
		return ENABLE_RESET( Locale.getDefault() );
	}

	/**
	 * Section heading; the keys that follow are independent lookups.
	 */
	public static String DISPLAY( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "DISPLAY" );
		} catch ( final MissingResourceException e ) {
			msg = "Anzeige";
		}
		return msg;
	}

	public static String DISPLAY() {
		return DISPLAY( Locale.getDefault() );
	}

	public static String REMAINING_BOARDS( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "REMAINING_BOARDS" );
		} catch ( final MissingResourceException e ) {
			msg = "Anzahl verbleibender Boards anzeigen";
		}
		return msg;
	}

	public static String REMAINING_BOARDS() {
		return REMAINING_BOARDS( Locale.getDefault() );
	}

	public static String SHOW_PLAYER_NAMES( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "SHOW_PLAYER_NAMES" );
		} catch ( final MissingResourceException e ) {
			msg = "Spielernamen";
		}
		return msg;
	}

	public static String SHOW_PLAYER_NAMES() {
		return SHOW_PLAYER_NAMES( Locale.getDefault() );
	}

	public static String NEXT_SEATINGS( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "NEXT_SEATINGS" );
		} catch ( final MissingResourceException e ) {
			msg = "Wechselanweisungen anzeigen";
		}
		return msg;
	}

	public static String NEXT_SEATINGS() {
		return NEXT_SEATINGS( Locale.getDefault() );
	}

	public static String AUTO_BOARD_NUMBER( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "AUTO_BOARD_NUMBER" );
		} catch ( final MissingResourceException e ) {
			msg = "Boardnummer vorbelegen";
		}
		return msg;
	}

	public static String AUTO_BOARD_NUMBER() {
		return AUTO_BOARD_NUMBER( Locale.getDefault() );
	}

	public static String FIRST_BOARD_MANUALLY( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "FIRST_BOARD_MANUALLY" );
		} catch ( final MissingResourceException e ) {
			msg = "Keine Vorbelegung für das erste Board";
		}
		return msg;
	}

	public static String FIRST_BOARD_MANUALLY() {
		return FIRST_BOARD_MANUALLY( Locale.getDefault() );
	}

	public static String ENTER_HAND_RECORD( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "ENTER_HAND_RECORD" );
		} catch ( final MissingResourceException e ) {
			msg = "Eingabe der Verteilungen";
		}
		return msg;
	}

	public static String ENTER_HAND_RECORD() {
		return ENTER_HAND_RECORD( Locale.getDefault() );
	}

	public static String GAME_SUMMARY( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "GAME_SUMMARY" );
		} catch ( final MissingResourceException e ) {
			msg = "Privatscore nach letzter Runde anzeigen";
		}
		return msg;
	}

	public static String GAME_SUMMARY() {
		return GAME_SUMMARY( Locale.getDefault() );
	}

	/**
	 * Layout label; SINGLE_COLUMN and DOUBLE_COLUMN provide lower-case choices.
	 */
	public static String ROWS( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "ROWS" );
		} catch ( final MissingResourceException e ) {
			msg = "Zeilen";
		}
		return msg;
	}

	public static String ROWS() {
		return ROWS( Locale.getDefault() );
	}

	/**
	 * Lower-case choice text.
	 */
	public static String SINGLE_COLUMN( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "SINGLE_COLUMN" );
		} catch ( final MissingResourceException e ) {
			msg = "einspaltig";
		}
		return msg;
	}

	public static String SINGLE_COLUMN() {
		return SINGLE_COLUMN( Locale.getDefault() );
	}

	/**
	 * Lower-case choice text.
	 */
	public static String DOUBLE_COLUMN( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "DOUBLE_COLUMN" );
		} catch ( final MissingResourceException e ) {
			msg = "zweispaltig";
		}
		return msg;
	}

	public static String DOUBLE_COLUMN() {
		return DOUBLE_COLUMN( Locale.getDefault() );
	}

	/**
	 * First of five lower-case timing choices that end with SHOW_AFTER_SESSION_END.
	 */
	public static String SHOW_NONE( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "SHOW_NONE" );
		} catch ( final MissingResourceException e ) {
			msg = "keine Anzeige";
		}
		return msg;
	}

	public static String SHOW_NONE() {
		return SHOW_NONE( Locale.getDefault() );
	}

	/**
	 * Timing choice.
	 */
	public static String SHOW_BEFORE_EACH_ROUND( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "SHOW_BEFORE_EACH_ROUND" );
		} catch ( final MissingResourceException e ) {
			msg = "in jeder Runde";
		}
		return msg;
	}

	public static String SHOW_BEFORE_EACH_ROUND() {
		return SHOW_BEFORE_EACH_ROUND( Locale.getDefault() );
	}

	/**
	 * Timing choice; "nur" in the built-in text marks the restriction.
	 */
	public static String SHOW_BEFORE_FIRST_ROUND( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "SHOW_BEFORE_FIRST_ROUND" );
		} catch ( final MissingResourceException e ) {
			msg = "nur in erster Runde";
		}
		return msg;
	}

	public static String SHOW_BEFORE_FIRST_ROUND() {
		return SHOW_BEFORE_FIRST_ROUND( Locale.getDefault() );
	}

	/**
	 * Timing choice.
	 */
	public static String SHOW_AFTER_EACH_ROUND( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "SHOW_AFTER_EACH_ROUND" );
		} catch ( final MissingResourceException e ) {
			msg = "nach jeder Runde";
		}
		return msg;
	}

	public static String SHOW_AFTER_EACH_ROUND() {
		return SHOW_AFTER_EACH_ROUND( Locale.getDefault() );
	}

	/**
	 * Last timing choice.
	 */
	public static String SHOW_AFTER_SESSION_END( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "SHOW_AFTER_SESSION_END" );
		} catch ( final MissingResourceException e ) {
			msg = "nach Durchgangsende";
		}
		return msg;
	}

	public static String SHOW_AFTER_SESSION_END() {
		return SHOW_AFTER_SESSION_END( Locale.getDefault() );
	}

	/**
	 * First of three input timing choices ending with INPUT_AFTER_BOARD.
	 */
	public static String NO_INPUT( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "NO_INPUT" );
		} catch ( final MissingResourceException e ) {
			msg = "keine Eingabe";
		}
		return msg;
	}

	public static String NO_INPUT() {
		return NO_INPUT( Locale.getDefault() );
	}

	/**
	 * Input timing choice.
	 */
	public static String INPUT_AFTER_ROUND_END( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "INPUT_AFTER_ROUND_END" );
		} catch ( final MissingResourceException e ) {
			msg = "nach Rundenende";
		}
		return msg;
	}

	public static String INPUT_AFTER_ROUND_END() {
		return INPUT_AFTER_ROUND_END( Locale.getDefault() );
	}

	/**
	 * Input timing choice.
	 */
	public static String INPUT_AFTER_BOARD( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "INPUT_AFTER_BOARD" );
		} catch ( final MissingResourceException e ) {
			msg = "nach jedem Board";
		}
		return msg;
	}

	public static String INPUT_AFTER_BOARD() {
		return INPUT_AFTER_BOARD( Locale.getDefault() );
	}

	/**
	 * Title paired with ADOPT_SETTINGS.
	 */
	public static String ADOPT_SETTINGS_TITLE( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "ADOPT_SETTINGS_TITLE" );
		} catch ( final MissingResourceException e ) {
			msg = "Übernahme der Bridgemate-Einstellungen";
		}
		return msg;
	}

	public static String ADOPT_SETTINGS_TITLE() {
		return ADOPT_SETTINGS_TITLE( Locale.getDefault() );
	}

	/**
	 * The built-in text contains a \n line break. Simple lookups pass it through unchanged, so the
	 * dialog shows two lines.
	 */
	public static String ADOPT_SETTINGS( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "ADOPT_SETTINGS" );
		} catch ( final MissingResourceException e ) {
			msg = "Wählen Sie die Sektionen, die sofort\ndie neuen Einstellungen übernehmen sollen:";
		}
		return msg;
	}

	public static String ADOPT_SETTINGS() {
		return ADOPT_SETTINGS( Locale.getDefault() );
	}

	/**
	 * Also used, wrapped in double quotes, as argument 1 of CRASH_WIZARD_RECOVER and
	 * CRASH_WIZARD_RESTART. A translation of this key therefore changes those two texts as well.
	 */
	public static String BREAK_FIX( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "BREAK_FIX" );
		} catch ( final MissingResourceException e ) {
			msg = "Störungsbehebung";
		}
		return msg;
	}

	public static String BREAK_FIX() {
		return BREAK_FIX( Locale.getDefault() );
	}

	/**
	 * Title for the crash-wizard dialogs; returned unformatted.
	 */
	public static String CRASH_WIZARD_TITLE( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "CRASH_WIZARD_TITLE" );
		} catch ( final MissingResourceException e ) {
			msg = "Hilfe nach Funktionsstörung";
		}
		return msg;
	}

	public static String CRASH_WIZARD_TITLE() {
		return CRASH_WIZARD_TITLE( Locale.getDefault() );
	}

	/**
	 * Same steps as SETTINGS_OF with the CRASH_WIZARD key. The argument is the device name when
	 * called through the no-argument wrapper.
	 */
	public static String CRASH_WIZARD( final Locale locale, final String arg0 ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "CRASH_WIZARD" );
			msg = msg.replaceAll( "#1(?!\\d)", "{0}" );
			msg = msg.replaceAll( "#_", "#" );
		} catch ( final MissingResourceException e ) {
			// Multi-line fallback; the \n escapes become real line breaks in the Java string. It
			// equals the CRASH_WIZARD row in getContents.
			msg = "Diese Funktion dient ausschließlich dazu, die Anbindung von\nPelmeTra an {0} nach einem eventuellen Stromausfall\noder Programmabsturz wiederherzustellen.\nSollte es keine Funktionsstörung gegeben haben, wählen Sie\nbitte die Schaltfläche \"Nein\"!\nFortfahren?";
		}
		msg = formatter().format( msg, locale, arg0 );
		return msg;
	}

	public static String CRASH_WIZARD( final String arg0 ) {
		return CRASH_WIZARD( Locale.getDefault(), arg0 );
	}

	/**
	 * Multi-line text without placeholders, so it is a simple lookup despite belonging to the
	 * crash wizard.
	 */
	public static String CRASH_WIZARD_SELECTION( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "CRASH_WIZARD_SELECTION" );
		} catch ( final MissingResourceException e ) {
			msg = "Bitte wählen Sie im folgenden Dialog Durchgänge und Buchstaben-\nZuordnungen so aus, wie sie vor der Funktionsstörung eingerichtet\nwaren!";
		}
		return msg;
	}

	public static String CRASH_WIZARD_SELECTION() {
		return CRASH_WIZARD_SELECTION( Locale.getDefault() );
	}

	/**
	 * Status line for the crash wizard. Its built-in pattern reads "Die {0} läuft zurzeit.", so
	 * the argument must fit after a feminine article.
	 */
	public static String CRASH_WIZARD_RUNNING( final Locale locale, final String arg0 ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "CRASH_WIZARD_RUNNING" );
			msg = msg.replaceAll( "#1(?!\\d)", "{0}" );
			msg = msg.replaceAll( "#_", "#" );
		} catch ( final MissingResourceException e ) {
			msg = "Die {0} läuft zurzeit.";
		}
		msg = formatter().format( msg, locale, arg0 );
		return msg;
	}

	public static String CRASH_WIZARD_RUNNING( final String arg0 ) {
		return CRASH_WIZARD_RUNNING( Locale.getDefault(), arg0 );
	}

	/**
	 * Argument 0 is the program name from CRASH_WIZARD_ASK_RESTART(); the pattern runs over two
	 * lines.
	 */
	public static String CRASH_WIZARD_ASK_RESTART( final Locale locale, final String arg0 ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "CRASH_WIZARD_ASK_RESTART" );
			msg = msg.replaceAll( "#1(?!\\d)", "{0}" );
			msg = msg.replaceAll( "#_", "#" );
		} catch ( final MissingResourceException e ) {
			msg = "Soll die {0} ohne Server-Rücksetzung neu gestartet werden?\nDas ist der empfohlene erste Versuch zur Fehlerbehebung.";
		}
		msg = formatter().format( msg, locale, arg0 );
		return msg;
	}

	public static String CRASH_WIZARD_ASK_RESTART( final String arg0 ) {
		return CRASH_WIZARD_ASK_RESTART( Locale.getDefault(), arg0 );
	}

	/**
	 * The literal double quotes around abgestürzt belong to the pattern text and are not
	 * formatting syntax of the #n markers.
	 */
	public static String CRASH_WIZARD_CRASHED( final Locale locale, final String arg0 ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "CRASH_WIZARD_CRASHED" );
			msg = msg.replaceAll( "#1(?!\\d)", "{0}" );
			msg = msg.replaceAll( "#_", "#" );
		} catch ( final MissingResourceException e ) {
			msg = "Besteht das Problem darin, dass die {0}\nnicht mehr reagiert, also \"abgestürzt\" ist?";
		}
		msg = formatter().format( msg, locale, arg0 );
		return msg;
	}

	public static String CRASH_WIZARD_CRASHED( final String arg0 ) {
		return CRASH_WIZARD_CRASHED( Locale.getDefault(), arg0 );
	}

	/**
	 * Two {0} positions in the built-in pattern. A translation can reuse #1 as often as needed,
	 * because replaceAll rewrites every occurrence.
	 */
	public static String CRASH_WIZARD_KILL( final Locale locale, final String arg0 ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "CRASH_WIZARD_KILL" );
			msg = msg.replaceAll( "#1(?!\\d)", "{0}" );
			msg = msg.replaceAll( "#_", "#" );
		} catch ( final MissingResourceException e ) {
			msg = "Sie sollten immer zunächst versuchen, die {0}\nregulär zu beenden. Fahren Sie bitte hier nur fort, falls Sie dies\nbereits erfolglos versucht haben!\nSoll die {0} \"hart\" beendet und neu gestartet werden?";
		}
		msg = formatter().format( msg, locale, arg0 );
		return msg;
	}

	public static String CRASH_WIZARD_KILL( final String arg0 ) {
		return CRASH_WIZARD_KILL( Locale.getDefault(), arg0 );
	}

	/**
	 * Called with the literal "Bridgemate" from the no-argument wrapper; any other name can be
	 * passed here directly.
	 */
	public static String CRASH_WIZARD_REINIT( final Locale locale, final String arg0 ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "CRASH_WIZARD_REINIT" );
			msg = msg.replaceAll( "#1(?!\\d)", "{0}" );
			msg = msg.replaceAll( "#_", "#" );
		} catch ( final MissingResourceException e ) {
			msg = "Möchten Sie {0} so reinitialisieren,\ndass das Turnier ab einer von Ihnen vorgegebenen Runde\nfortgesetzt werden kann?";
		}
		msg = formatter().format( msg, locale, arg0 );
		return msg;
	}

	public static String CRASH_WIZARD_REINIT( final String arg0 ) {
		return CRASH_WIZARD_REINIT( Locale.getDefault(), arg0 );
	}

	/**
	 * Short pattern; the argument is joined to "-Neustart" by the hyphen in the built-in text.
	 */
	public static String RESTART_ROUND( final Locale locale, final String arg0 ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "RESTART_ROUND" );
			msg = msg.replaceAll( "#1(?!\\d)", "{0}" );
			msg = msg.replaceAll( "#_", "#" );
		} catch ( final MissingResourceException e ) {
			msg = "Runde für {0}-Neustart";
		}
		msg = formatter().format( msg, locale, arg0 );
		return msg;
	}

	public static String RESTART_ROUND( final String arg0 ) {
		return RESTART_ROUND( Locale.getDefault(), arg0 );
	}

	/**
	 * Multi-line closing text without placeholders, returned as stored.
	 */
	public static String CRASH_WIZARD_REGRET( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "CRASH_WIZARD_REGRET" );
		} catch ( final MissingResourceException e ) {
			msg = "Leider können keine weiteren Lösungsvorschläge zur\nProblembeseitigung angeboten werden. Bitte melden Sie\ndas entstandene Problem möglichst detailliert dem\nPelmeTra-Support!";
		}
		return msg;
	}

	public static String CRASH_WIZARD_REGRET() {
		return CRASH_WIZARD_REGRET( Locale.getDefault() );
	}

	/**
	 * Two-argument variant: #1 maps to {0} and #2 to {1}, and both arguments go to the formatter
	 * in that order.
	 */
	public static String CRASH_WIZARD_RECOVER( final Locale locale, final String arg0, final String arg1 ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "CRASH_WIZARD_RECOVER" );
			msg = msg.replaceAll( "#1(?!\\d)", "{0}" );
			// The lookahead keeps #2 apart from #20, just as #1 is kept apart from #10. This pass
			// runs after the #1 pass, but the two patterns cannot overlap.
			msg = msg.replaceAll( "#2(?!\\d)", "{1}" );
			msg = msg.replaceAll( "#_", "#" );
		} catch ( final MissingResourceException e ) {
			// Argument 0 names the device and argument 1 the break-fix function;
			// CRASH_WIZARD_RECOVER() fills both.
			msg = "Die Daten zwischen {0} und PelmeTra wurden abgeglichen.\nSollte der Abgleich nicht erfolgreich verlaufen sein, rufen Sie bitte\ndie {1}-Funktion erneut auf!";
		}
		msg = formatter().format( msg, locale, arg0, arg1 );
		return msg;
	}

	public static String CRASH_WIZARD_RECOVER( final String arg0, final String arg1 ) {
		return CRASH_WIZARD_RECOVER( Locale.getDefault(), arg0, arg1 );
	}

	/**
	 * Same two-placeholder handling as CRASH_WIZARD_RECOVER. Argument 0 is the program being
	 * restarted and argument 1 the function to call again.
	 */
	public static String CRASH_WIZARD_RESTART( final Locale locale, final String arg0, final String arg1 ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "CRASH_WIZARD_RESTART" );
			msg = msg.replaceAll( "#1(?!\\d)", "{0}" );
			msg = msg.replaceAll( "#2(?!\\d)", "{1}" );
			msg = msg.replaceAll( "#_", "#" );
		} catch ( final MissingResourceException e ) {
			msg = "Die {0} wird jetzt neu gestartet.\nSollte die Störung hierdurch noch nicht behoben sein, rufen Sie bitte\ndie {1}-Funktion erneut auf!";
		}
		msg = formatter().format( msg, locale, arg0, arg1 );
		return msg;
	}

	public static String CRASH_WIZARD_RESTART( final String arg0, final String arg1 ) {
		return CRASH_WIZARD_RESTART( Locale.getDefault(), arg0, arg1 );
	}

	/**
	 * Generic shutdown notice. BCS_SHUTDOWN passes the long product name; the built-in pattern
	 * starts with "Die laufende".
	 */
	public static String SHUTDOWN( final Locale locale, final String arg0 ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "SHUTDOWN" );
			msg = msg.replaceAll( "#1(?!\\d)", "{0}" );
			msg = msg.replaceAll( "#_", "#" );
		} catch ( final MissingResourceException e ) {
			msg = "Die laufende {0} wird beendet.";
		}
		msg = formatter().format( msg, locale, arg0 );
		return msg;
	}

	public static String SHUTDOWN( final String arg0 ) {
		return SHUTDOWN( Locale.getDefault(), arg0 );
	}

	/**
	 * Title pattern. BCS_SHUTDOWN_TITLE passes the short "BCS", so with the built-in text the
	 * title is "BCS wird beendet".
	 */
	public static String SHUTDOWN_TITLE( final Locale locale, final String arg0 ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "SHUTDOWN_TITLE" );
			msg = msg.replaceAll( "#1(?!\\d)", "{0}" );
			msg = msg.replaceAll( "#_", "#" );
		} catch ( final MissingResourceException e ) {
			msg = "{0} wird beendet";
		}
		msg = formatter().format( msg, locale, arg0 );
		return msg;
	}

	public static String SHUTDOWN_TITLE( final String arg0 ) {
		return SHUTDOWN_TITLE( Locale.getDefault(), arg0 );
	}

	/**
	 * Success notice with {0} at the start of the built-in text.
	 */
	public static String SHUTDOWN_SUCCESS( final Locale locale, final String arg0 ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "SHUTDOWN_SUCCESS" );
			msg = msg.replaceAll( "#1(?!\\d)", "{0}" );
			msg = msg.replaceAll( "#_", "#" );
		} catch ( final MissingResourceException e ) {
			msg = "{0} wurde beendet.";
		}
		msg = formatter().format( msg, locale, arg0 );
		return msg;
	}

	public static String SHUTDOWN_SUCCESS( final String arg0 ) {
		return SHUTDOWN_SUCCESS( Locale.getDefault(), arg0 );
	}

	/**
	 * Failure notice. The argument is joined to "-Beendigung" by a hyphen in the built-in text.
	 */
	public static String SHUTDOWN_FAIL( final Locale locale, final String arg0 ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "SHUTDOWN_FAIL" );
			msg = msg.replaceAll( "#1(?!\\d)", "{0}" );
			msg = msg.replaceAll( "#_", "#" );
		} catch ( final MissingResourceException e ) {
			msg = "{0}-Beendigung fehlgeschlagen.";
		}
		msg = formatter().format( msg, locale, arg0 );
		return msg;
	}

	public static String SHUTDOWN_FAIL( final String arg0 ) {
		return SHUTDOWN_FAIL( Locale.getDefault(), arg0 );
	}

	/**
	 * Success notice for starting; mirrors SHUTDOWN_SUCCESS.
	 */
	public static String START_SUCCESS( final Locale locale, final String arg0 ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "START_SUCCESS" );
			msg = msg.replaceAll( "#1(?!\\d)", "{0}" );
			msg = msg.replaceAll( "#_", "#" );
		} catch ( final MissingResourceException e ) {
			msg = "{0} wurde gestartet.";
		}
		msg = formatter().format( msg, locale, arg0 );
		return msg;
	}

	public static String START_SUCCESS( final String arg0 ) {
		return START_SUCCESS( Locale.getDefault(), arg0 );
	}

	/**
	 * Failure notice for starting; the built-in text places {0} after "Start der".
	 */
	public static String START_FAIL( final Locale locale, final String arg0 ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "START_FAIL" );
			msg = msg.replaceAll( "#1(?!\\d)", "{0}" );
			msg = msg.replaceAll( "#_", "#" );
		} catch ( final MissingResourceException e ) {
			msg = "Start der {0} fehlgeschlagen.";
		}
		msg = formatter().format( msg, locale, arg0 );
		return msg;
	}

	public static String START_FAIL( final String arg0 ) {
		return START_FAIL( Locale.getDefault(), arg0 );
	}

	/**
	 * Wait notice over two lines, with the argument at the end of the first line.
	 */
	public static String START( final Locale locale, final String arg0 ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "START" );
			msg = msg.replaceAll( "#1(?!\\d)", "{0}" );
			msg = msg.replaceAll( "#_", "#" );
		} catch ( final MissingResourceException e ) {
			msg = "Bitte warten Sie, bis die {0}\ngestartet und initialisiert wurde.";
		}
		msg = formatter().format( msg, locale, arg0 );
		return msg;
	}

	public static String START( final String arg0 ) {
		return START( Locale.getDefault(), arg0 );
	}

	/**
	 * Title counterpart of START; mirrors SHUTDOWN_TITLE.
	 */
	public static String START_TITLE( final Locale locale, final String arg0 ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "START_TITLE" );
			msg = msg.replaceAll( "#1(?!\\d)", "{0}" );
			msg = msg.replaceAll( "#_", "#" );
		} catch ( final MissingResourceException e ) {
			msg = "{0} wird gestartet";
		}
		msg = formatter().format( msg, locale, arg0 );
		return msg;
	}

	public static String START_TITLE( final String arg0 ) {
		return START_TITLE( Locale.getDefault(), arg0 );
	}

	/**
	 * Generic request to locate a program. LOCALIZE_BCS passes the product name with the
	 * executable name already appended.
	 */
	public static String LOCALIZE_PROGRAM( final Locale locale, final String arg0 ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "LOCALIZE_PROGRAM" );
			msg = msg.replaceAll( "#1(?!\\d)", "{0}" );
			msg = msg.replaceAll( "#_", "#" );
		} catch ( final MissingResourceException e ) {
			msg = "Bitte lokalisieren Sie die {0}";
		}
		msg = formatter().format( msg, locale, arg0 );
		return msg;
	}

	public static String LOCALIZE_PROGRAM( final String arg0 ) {
		return LOCALIZE_PROGRAM( Locale.getDefault(), arg0 );
	}

	/**
	 * Word for a section; further section texts follow as their own keys.
	 */
	public static String BM_SECTION( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "BM_SECTION" );
		} catch ( final MissingResourceException e ) {
			msg = "Sektion";
		}
		return msg;
	}

	public static String BM_SECTION() {
		return BM_SECTION( Locale.getDefault() );
	}

	public static String BM_SECTION_SELECTION( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "BM_SECTION_SELECTION" );
		} catch ( final MissingResourceException e ) {
			msg = "Sektionen auswählen";
		}
		return msg;
	}

	public static String BM_SECTION_SELECTION() {
		return BM_SECTION_SELECTION( Locale.getDefault() );
	}

	/**
	 * Plain error label without the offending value.
	 */
	public static String ILLEGAL_DIRECTION( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "ILLEGAL_DIRECTION" );
		} catch ( final MissingResourceException e ) {
			msg = "Unzulässige Richtung";
		}
		return msg;
	}

	public static String ILLEGAL_DIRECTION() {
		return ILLEGAL_DIRECTION( Locale.getDefault() );
	}

	/**
	 * Range error with two int arguments. #1 and #2 become number-styled {0, number} and {1,
	 * number}, so the formatter receives ints and the pattern asks for number formatting.
	 */
	public static String ILLEGAL_TABLE_NUMBER( final Locale locale, final int arg0, final int arg1 ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "ILLEGAL_TABLE_NUMBER" );
			// Unlike the String accessors, the numeric ones insert the ", number" format type
			// during the rewrite. A translator therefore writes only #1 and does not need to know
			// the pattern syntax.
			msg = msg.replaceAll( "#1(?!\\d)", "{0, number}" );
			msg = msg.replaceAll( "#2(?!\\d)", "{1, number}" );
			msg = msg.replaceAll( "#_", "#" );
		} catch ( final MissingResourceException e ) {
			// The arguments appear in reverse order in the text. With arg0 = 12 and arg1 = 10 the
			// built-in text reads "Unzulässige Tischnummer (1 bis 10): 12". arg0 is the rejected
			// value and arg1 the upper bound.
			msg = "Unzulässige Tischnummer (1 bis {1, number}): {0, number}";
		}
		msg = formatter().format( msg, locale, arg0, arg1 );
		return msg;
	}

	public static String ILLEGAL_TABLE_NUMBER( final int arg0, final int arg1 ) {
		return ILLEGAL_TABLE_NUMBER( Locale.getDefault(), arg0, arg1 );
	}

	/**
	 * Same two-number layout as ILLEGAL_TABLE_NUMBER: arg0 is the rejected round number and arg1
	 * the highest allowed one.
	 */
	public static String ILLEGAL_ROUND_NUMBER( final Locale locale, final int arg0, final int arg1 ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "ILLEGAL_ROUND_NUMBER" );
			msg = msg.replaceAll( "#1(?!\\d)", "{0, number}" );
			msg = msg.replaceAll( "#2(?!\\d)", "{1, number}" );
			msg = msg.replaceAll( "#_", "#" );
		} catch ( final MissingResourceException e ) {
			msg = "Unzulässige Rundennummer (1 bis {1, number}): {0, number}";
		}
		msg = formatter().format( msg, locale, arg0, arg1 );
		return msg;
	}

	public static String ILLEGAL_ROUND_NUMBER( final int arg0, final int arg1 ) {
		return ILLEGAL_ROUND_NUMBER( Locale.getDefault(), arg0, arg1 );
	}

	/**
	 * Same layout: arg0 is the rejected pair number and arg1 the maximum.
	 */
	public static String ILLEGAL_PAIR_NUMBER( final Locale locale, final int arg0, final int arg1 ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "ILLEGAL_PAIR_NUMBER" );
			msg = msg.replaceAll( "#1(?!\\d)", "{0, number}" );
			msg = msg.replaceAll( "#2(?!\\d)", "{1, number}" );
			msg = msg.replaceAll( "#_", "#" );
		} catch ( final MissingResourceException e ) {
			msg = "Unzulässige Paarnummer (1 bis {1, number}): {0, number}";
		}
		msg = formatter().format( msg, locale, arg0, arg1 );
		return msg;
	}

	public static String ILLEGAL_PAIR_NUMBER( final int arg0, final int arg1 ) {
		return ILLEGAL_PAIR_NUMBER( Locale.getDefault(), arg0, arg1 );
	}

	/**
	 * Same layout: arg0 is the rejected board number and arg1 the maximum.
	 */
	public static String ILLEGAL_BOARD_NUMBER( final Locale locale, final int arg0, final int arg1 ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "ILLEGAL_BOARD_NUMBER" );
			msg = msg.replaceAll( "#1(?!\\d)", "{0, number}" );
			msg = msg.replaceAll( "#2(?!\\d)", "{1, number}" );
			msg = msg.replaceAll( "#_", "#" );
		} catch ( final MissingResourceException e ) {
			msg = "Unzulässige Boardnummer (1 bis {1, number}): {0, number}";
		}
		msg = formatter().format( msg, locale, arg0, arg1 );
		return msg;
	}

	public static String ILLEGAL_BOARD_NUMBER( final int arg0, final int arg1 ) {
		return ILLEGAL_BOARD_NUMBER( Locale.getDefault(), arg0, arg1 );
	}

	/**
	 * Same layout for boards per round. For example, arg0 = 5 and arg1 = 4 gives "Unzulässige
	 * Anzahl Boards pro Runde (1 bis 4): 5".
	 */
	public static String ILLEGAL_BOARD_COUNT( final Locale locale, final int arg0, final int arg1 ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "ILLEGAL_BOARD_COUNT" );
			msg = msg.replaceAll( "#1(?!\\d)", "{0, number}" );
			msg = msg.replaceAll( "#2(?!\\d)", "{1, number}" );
			msg = msg.replaceAll( "#_", "#" );
		} catch ( final MissingResourceException e ) {
			msg = "Unzulässige Anzahl Boards pro Runde (1 bis {1, number}): {0, number}";
		}
		msg = formatter().format( msg, locale, arg0, arg1 );
		return msg;
	}

	public static String ILLEGAL_BOARD_COUNT( final int arg0, final int arg1 ) {
		return ILLEGAL_BOARD_COUNT( Locale.getDefault(), arg0, arg1 );
	}

	/**
	 * Plain error text. No numbers are inserted even though it names two counts.
	 */
	public static String ILLEGAL_COMBINATION( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "ILLEGAL_COMBINATION" );
		} catch ( final MissingResourceException e ) {
			msg = "Unzulässige Kombination aus Rundenzahl und Anzahl der Boards";
		}
		return msg;
	}

	public static String ILLEGAL_COMBINATION() {
		return ILLEGAL_COMBINATION( Locale.getDefault() );
	}

	/**
	 * Three-number variant: #1, #2 and #3 map to {0}, {1} and {2}, all number-styled. With arg0 =
	 * 30, arg1 = 2 and arg2 = 24 the built-in text reads "Unzulässige Tischzahl bei 2 Sektionen
	 * (max. 24): 30".
	 */
	public static String ILLEGAL_TABLE_BM_SECTION_COMBINATION( final Locale locale, final int arg0, final int arg1, final int arg2 ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "ILLEGAL_TABLE_BM_SECTION_COMBINATION" );
			msg = msg.replaceAll( "#1(?!\\d)", "{0, number}" );
			msg = msg.replaceAll( "#2(?!\\d)", "{1, number}" );
			// The third marker is handled only by this method; other accessors leave a #3 in a
			// translation as text.
			msg = msg.replaceAll( "#3(?!\\d)", "{2, number}" );
			msg = msg.replaceAll( "#_", "#" );
		} catch ( final MissingResourceException e ) {
			msg = "Unzulässige Tischzahl bei {1, number} Sektionen (max. {2, number}): {0, number}";
		}
		// All three ints go to the formatter in declaration order, matching the {0} to {2} indexes
		// created above.
		msg = formatter().format( msg, locale, arg0, arg1, arg2 );
		return msg;
	}

	public static String ILLEGAL_TABLE_BM_SECTION_COMBINATION( final int arg0, final int arg1, final int arg2 ) {
		return ILLEGAL_TABLE_BM_SECTION_COMBINATION( Locale.getDefault(), arg0, arg1, arg2 );
	}

	/**
	 * Two-number variant without a lower bound in the text: arg1 is the maximum and arg0 the
	 * rejected count.
	 */
	public static String ILLEGAL_TABLE_COUNT( final Locale locale, final int arg0, final int arg1 ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "ILLEGAL_TABLE_COUNT" );
			msg = msg.replaceAll( "#1(?!\\d)", "{0, number}" );
			msg = msg.replaceAll( "#2(?!\\d)", "{1, number}" );
			msg = msg.replaceAll( "#_", "#" );
		} catch ( final MissingResourceException e ) {
			msg = "Unzulässige Tischzahl (max. {1, number}): {0, number}";
		}
		msg = formatter().format( msg, locale, arg0, arg1 );
		return msg;
	}

	public static String ILLEGAL_TABLE_COUNT( final int arg0, final int arg1 ) {
		return ILLEGAL_TABLE_COUNT( Locale.getDefault(), arg0, arg1 );
	}

	/**
	 * Long notice without placeholders. It names the product and program inside the text rather
	 * than using BRIDGEMATE_PRO() or BCS().
	 */
	public static String BMPRO_RESTART( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "BMPRO_RESTART" );
		} catch ( final MissingResourceException e ) {
			msg = "Damit die Bridgemate-Pro-Geräte nicht weiterhin die Scores\naller Sektionen zusammenfassen, wäre es erforderlich, die\nBridgemate Control Software neu zu starten und dabei den Server\nzurückzusetzen. PelmeTra wertet die Boards in jedem Fall korrekt aus.";
		}
		return msg;
	}

	public static String BMPRO_RESTART() {
		return BMPRO_RESTART( Locale.getDefault() );
	}

	/**
	 * The section is passed as a String, so the rewrite uses the plain {0} style, not the number
	 * style of the ILLEGAL_* messages.
	 */
	public static String BM_SECTION_ADDED( final Locale locale, final String arg0 ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "BM_SECTION_ADDED" );
			msg = msg.replaceAll( "#1(?!\\d)", "{0}" );
			msg = msg.replaceAll( "#_", "#" );
		} catch ( final MissingResourceException e ) {
			msg = "Sektion {0} hinzugefügt.";
		}
		msg = formatter().format( msg, locale, arg0 );
		return msg;
	}

	public static String BM_SECTION_ADDED( final String arg0 ) {
		return BM_SECTION_ADDED( Locale.getDefault(), arg0 );
	}

	/**
	 * Counterpart of BM_SECTION_ADDED with the same String argument handling.
	 */
	public static String BM_SECTION_REMOVED( final Locale locale, final String arg0 ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "BM_SECTION_REMOVED" );
			msg = msg.replaceAll( "#1(?!\\d)", "{0}" );
			msg = msg.replaceAll( "#_", "#" );
		} catch ( final MissingResourceException e ) {
			msg = "Sektion {0} entfernt.";
		}
		msg = formatter().format( msg, locale, arg0 );
		return msg;
	}

	public static String BM_SECTION_REMOVED( final String arg0 ) {
		return BM_SECTION_REMOVED( Locale.getDefault(), arg0 );
	}

	public static String RESULTS_FETCHED( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "RESULTS_FETCHED" );
		} catch ( final MissingResourceException e ) {
			msg = "Ergebnisse wurden abgerufen.";
		}
		return msg;
	}

	public static String RESULTS_FETCHED() {
		return RESULTS_FETCHED( Locale.getDefault() );
	}

	public static String SCORE_UPDATED( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "SCORE_UPDATED" );
		} catch ( final MissingResourceException e ) {
			msg = "Korrektur an Bridgemate übertragen";
		}
		return msg;
	}

	public static String SCORE_UPDATED() {
		return SCORE_UPDATED( Locale.getDefault() );
	}

	/**
	 * Two-line text; the \n is kept because simple lookups do no processing.
	 */
	public static String UPDATE_WAIT_FAIL( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "UPDATE_WAIT_FAIL" );
		} catch ( final MissingResourceException e ) {
			msg = "Das Warten auf Rückmeldung der Bridgemate-Aktualisierungen\ndurch BCS wurde erfolglos abgebrochen.";
		}
		return msg;
	}

	public static String UPDATE_WAIT_FAIL() {
		return UPDATE_WAIT_FAIL( Locale.getDefault() );
	}

	public static String INIT_NAMES_FAIL( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "INIT_NAMES_FAIL" );
		} catch ( final MissingResourceException e ) {
			msg = "Die Initialisierung der Spielernamen ist fehlgeschlagen.";
		}
		return msg;
	}

	public static String INIT_NAMES_FAIL() {
		return INIT_NAMES_FAIL( Locale.getDefault() );
	}

	public static String INIT_DB_FAIL( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "INIT_DB_FAIL" );
		} catch ( final MissingResourceException e ) {
			msg = "Die Initialisierung der Datenbank ist fehlgeschlagen.";
		}
		return msg;
	}

	public static String INIT_DB_FAIL() {
		return INIT_DB_FAIL( Locale.getDefault() );
	}

	public static String SELECT_LINE( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "SELECT_LINE" );
		} catch ( final MissingResourceException e ) {
			msg = "Selektieren Sie zunächst die betreffende Zeile!";
		}
		return msg;
	}

	public static String SELECT_LINE() {
		return SELECT_LINE( Locale.getDefault() );
	}

	/**
	 * Body text paired with BM_SECTION_NOT_COMPLETE_TITLE.
	 */
	public static String BM_SECTION_NOT_COMPLETE( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "BM_SECTION_NOT_COMPLETE" );
		} catch ( final MissingResourceException e ) {
			msg = "Es wurden noch nicht alle Scores erfasst.";
		}
		return msg;
	}

	public static String BM_SECTION_NOT_COMPLETE() {
		return BM_SECTION_NOT_COMPLETE( Locale.getDefault() );
	}

	public static String BM_SECTION_NOT_COMPLETE_TITLE( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "BM_SECTION_NOT_COMPLETE_TITLE" );
		} catch ( final MissingResourceException e ) {
			msg = "Achtung! Fehlende Scores";
		}
		return msg;
	}

	public static String BM_SECTION_NOT_COMPLETE_TITLE() {
		return BM_SECTION_NOT_COMPLETE_TITLE( Locale.getDefault() );
	}

	/**
	 * Singular question; REMOVE_BM_SECTIONS_NEVERTHELESS is the plural form under its own key, so
	 * choosing between them is up to the caller.
	 */
	public static String REMOVE_BM_SECTION_NEVERTHELESS( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "REMOVE_BM_SECTION_NEVERTHELESS" );
		} catch ( final MissingResourceException e ) {
			msg = "Soll die ausgewählte Sektion trotzdem entfernt werden?";
		}
		return msg;
	}

	public static String REMOVE_BM_SECTION_NEVERTHELESS() {
		return REMOVE_BM_SECTION_NEVERTHELESS( Locale.getDefault() );
	}

	public static String REMOVE_BM_SECTIONS_NEVERTHELESS( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "REMOVE_BM_SECTIONS_NEVERTHELESS" );
		} catch ( final MissingResourceException e ) {
			msg = "Sollen die ausgewählten Sektionen trotzdem entfernt werden?";
		}
		return msg;
	}

	public static String REMOVE_BM_SECTIONS_NEVERTHELESS() {
		return REMOVE_BM_SECTIONS_NEVERTHELESS( Locale.getDefault() );
	}

	public static String FETCH_ALL_SCORES( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "FETCH_ALL_SCORES" );
		} catch ( final MissingResourceException e ) {
			msg = "Scores neu übertragen";
		}
		return msg;
	}

	public static String FETCH_ALL_SCORES() {
		return FETCH_ALL_SCORES( Locale.getDefault() );
	}

	/**
	 * Four-line confirmation with one String argument. The built-in text joins it to "-System",
	 * giving "Bridgemate-System" when passed "Bridgemate".
	 */
	public static String FETCH_ALL_SCORES_MESSAGE( final Locale locale, final String arg0 ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "FETCH_ALL_SCORES_MESSAGE" );
			msg = msg.replaceAll( "#1(?!\\d)", "{0}" );
			msg = msg.replaceAll( "#_", "#" );
		} catch ( final MissingResourceException e ) {
			msg = "Alle Scores werden vom {0}-System erneut abgerufen.\nIm Scoreprogramm zuvor getätigte Änderungen bleiben jedoch\nerhalten. Nur fehlende Scores werden ergänzt.\nSollen die Scores jetzt neu abgerufen werden?";
		}
		msg = formatter().format( msg, locale, arg0 );
		return msg;
	}

	public static String FETCH_ALL_SCORES_MESSAGE( final String arg0 ) {
		return FETCH_ALL_SCORES_MESSAGE( Locale.getDefault(), arg0 );
	}

	public static String BM_SECTION_ASSIGNMENT( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "BM_SECTION_ASSIGNMENT" );
		} catch ( final MissingResourceException e ) {
			msg = "Sektionen zuordnen";
		}
		return msg;
	}

	public static String BM_SECTION_ASSIGNMENT() {
		return BM_SECTION_ASSIGNMENT( Locale.getDefault() );
	}

	public static String SHOW_ALL_BM_SECTIONS( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "SHOW_ALL_BM_SECTIONS" );
		} catch ( final MissingResourceException e ) {
			msg = "alle Sektionen anzeigen";
		}
		return msg;
	}

	public static String SHOW_ALL_BM_SECTIONS() {
		return SHOW_ALL_BM_SECTIONS( Locale.getDefault() );
	}

	/**
	 * Short lower-case phrase with the argument in the middle ("mit {0} verwalten").
	 */
	public static String START_SCORING( final Locale locale, final String arg0 ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "START_SCORING" );
			msg = msg.replaceAll( "#1(?!\\d)", "{0}" );
			msg = msg.replaceAll( "#_", "#" );
		} catch ( final MissingResourceException e ) {
			msg = "mit {0} verwalten";
		}
		msg = formatter().format( msg, locale, arg0 );
		return msg;
	}

	public static String START_SCORING( final String arg0 ) {
		return START_SCORING( Locale.getDefault(), arg0 );
	}

	/**
	 * The built-in text speaks of tournaments although the key name mentions sections; the lookup
	 * uses the key exactly as written.
	 */
	public static String NO_BM_SECTIONS_AVAILABLE( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "NO_BM_SECTIONS_AVAILABLE" );
		} catch ( final MissingResourceException e ) {
			msg = "Es stehen keine Turniere zur Auswahl!";
		}
		return msg;
	}

	public static String NO_BM_SECTIONS_AVAILABLE() {
		return NO_BM_SECTIONS_AVAILABLE( Locale.getDefault() );
	}

	public static String INCORRECT_LEAD_INPUT( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "INCORRECT_LEAD_INPUT" );
		} catch ( final MissingResourceException e ) {
			msg = "Falsch erfasstes Ausspiel";
		}
		return msg;
	}

	public static String INCORRECT_LEAD_INPUT() {
		return INCORRECT_LEAD_INPUT( Locale.getDefault() );
	}

	public static String LEAD_FROM_WRONG_SIDE( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "LEAD_FROM_WRONG_SIDE" );
		} catch ( final MissingResourceException e ) {
			msg = "Ausspiel von der falschen Seite";
		}
		return msg;
	}

	public static String LEAD_FROM_WRONG_SIDE() {
		return LEAD_FROM_WRONG_SIDE( Locale.getDefault() );
	}

	public static String DOESNT_FIT_MOVEMENT( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "DOESNT_FIT_MOVEMENT" );
		} catch ( final MissingResourceException e ) {
			msg = "passt nicht zum Movement";
		}
		return msg;
	}

	public static String DOESNT_FIT_MOVEMENT() {
		return DOESNT_FIT_MOVEMENT( Locale.getDefault() );
	}

	public static String DOESNT_FIT_TRAVELLER( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "DOESNT_FIT_TRAVELLER" );
		} catch ( final MissingResourceException e ) {
			msg = "passt nicht zum Boardzettel";
		}
		return msg;
	}

	public static String DOESNT_FIT_TRAVELLER() {
		return DOESNT_FIT_TRAVELLER( Locale.getDefault() );
	}

	public static String SCORE_ADDED( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "SCORE_ADDED" );
		} catch ( final MissingResourceException e ) {
			msg = "Score hinzugefügt";
		}
		return msg;
	}

	public static String SCORE_ADDED() {
		return SCORE_ADDED( Locale.getDefault() );
	}

	public static String UNKNOWN_MEMBER_NUMBER( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "UNKNOWN_MEMBER_NUMBER" );
		} catch ( final MissingResourceException e ) {
			msg = "Mitgliedsnummer ist unbekannt";
		}
		return msg;
	}

	public static String UNKNOWN_MEMBER_NUMBER() {
		return UNKNOWN_MEMBER_NUMBER( Locale.getDefault() );
	}

	public static String UNKNOWN_PLAYER_NUMBER( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "UNKNOWN_PLAYER_NUMBER" );
		} catch ( final MissingResourceException e ) {
			msg = "Spielernummer ist unbekannt";
		}
		return msg;
	}

	public static String UNKNOWN_PLAYER_NUMBER() {
		return UNKNOWN_PLAYER_NUMBER( Locale.getDefault() );
	}

	public static String UNKNOWN_TEAM_PLAYER( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "UNKNOWN_TEAM_PLAYER" );
		} catch ( final MissingResourceException e ) {
			msg = "Team-Spieler ist unbekannt";
		}
		return msg;
	}

	public static String UNKNOWN_TEAM_PLAYER() {
		return UNKNOWN_TEAM_PLAYER( Locale.getDefault() );
	}

	/**
	 * Four-line notice. The argument is inserted in the third line after "ab welcher Runde".
	 */
	public static String RESTART_AFTER_MOVEMENT_CHANGE( final Locale locale, final String arg0 ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "RESTART_AFTER_MOVEMENT_CHANGE" );
			msg = msg.replaceAll( "#1(?!\\d)", "{0}" );
			msg = msg.replaceAll( "#_", "#" );
		} catch ( final MissingResourceException e ) {
			msg = "Es sind bereits Scores für Runden erfasst worden,\ndie mit dem neuen Movement nicht kompatibel sind.\nSie können wählen, ab welcher Runde {0}\nmit dem neuen Movement initialisiert werden soll.";
		}
		msg = formatter().format( msg, locale, arg0 );
		return msg;
	}

	public static String RESTART_AFTER_MOVEMENT_CHANGE( final String arg0 ) {
		return RESTART_AFTER_MOVEMENT_CHANGE( Locale.getDefault(), arg0 );
	}

	/**
	 * Fixed error text; it carries no detail about which match was searched.
	 */
	public static String MATCH_NOT_FOUND( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "MATCH_NOT_FOUND" );
		} catch ( final MissingResourceException e ) {
			msg = "Technischer Fehler: Match nicht gefunden.";
		}
		return msg;
	}

	public static String MATCH_NOT_FOUND() {
		return MATCH_NOT_FOUND( Locale.getDefault() );
	}

	public static String SEGMENT_NOT_FOUND( final Locale locale ) {
		String msg;
		try {
			msg = getResourceBundle( locale ).getString( "SEGMENT_NOT_FOUND" );
		} catch ( final MissingResourceException e ) {
			msg = "Technischer Fehler: Segment nicht gefunden.";
		}
		return msg;
	}

	public static String SEGMENT_NOT_FOUND() {
		return SEGMENT_NOT_FOUND( Locale.getDefault() );
	}

	/**
	 * Convenience overload that resolves the bundle for the default locale at call time.
	 */
	public static final ResourceBundle getResourceBundle() {
		return getResourceBundle( Locale.getDefault() );
	}

	/**
	 * Central loader for every accessor. getBundle raises NullPointerException for a null locale,
	 * which no accessor catches. Repeated calls rely on the caching of ResourceBundle under the
	 * supplied control rather than on a field here.
	 */
	public static final ResourceBundle getResourceBundle( final Locale locale ) {
		try {
			// The base name "Bridgemate" has no package prefix. The control from
			// ResourceBundleControl decides how that name is turned into classes or resources for
			// the given locale.
			return ResourceBundle.getBundle( "Bridgemate", locale, classLoader(), ResourceBundleControl.getControl() );
		} catch ( final MissingResourceException e ) {
			// The retry happens only when a loader was cached from the system property. With the
			// field null, classLoader() already returned this class's own loader, which the retry
			// would use as well, so the exception is rethrown instead.
			if ( Bridgemate.classLoader != null ) {
				// The three-argument getBundle takes the caller's class loader rather than the one
				// from classLoader(). A custom loader that cannot find the bundle thus falls back
				// to the normal lookup.
				return ResourceBundle.getBundle( "Bridgemate", locale, ResourceBundleControl.getControl() );
			}
			// Rethrown to the caller. Every accessor above catches it and returns its literal
			// German text, so a missing bundle never stops a message from being shown.
			throw e;
		}
	}

	/**
	 * ListResourceBundle reads this array to build its lookup table. Each row pairs a key with its
	 * String value, and neither may be null. The keys are the strings the accessors pass to
	 * getString, and the values equal the accessors' fallback literals, so a text change belongs
	 * in both places.
	 */
	@Override
	protected final Object[][] getContents() {
		// A fresh array is built on each call; ListResourceBundle keeps its own lookup table after
		// the first load.
		return new Object[][] {
			{ "SETTINGS_OF", "{0}-Einstellungen" },
			{ "BRIDGEMATE", "Bridgemate" },
			{ "BRIDGEMATE2", "Bridgemate II" },
			{ "BRIDGEMATE_PRO", "Bridgemate Pro" },
			{ "HYBRID_MODE", "Parallelbetrieb Bridgemate II und Bridgemate Pro" },
			{ "BCS", "Bridgemate Control Software" },
			{ "BRIDGEMATE_SYSTEM", "Bridgemate-System" },
			{ "FREQUENCY", "Abfrageintervall" },
			{ "AUTOSHUTDOWN", "BCS beendet sich selbst nach Abmeldung des letzten Geräts" },
			{ "CLEANUP_SERVER", "Aufräumen des Bridgemate-Servers bei Beendigung" },
			{ "EXTERNAL_UPDATE", "Korrigierte Scores an BCS übertragen" },
			{ "AUTO_DELETE_1", "Löschen alter Datenbanken nach" },
			{ "AUTO_DELETE_2", "Tagen" },
			{ "SHOW_RESULTS", "Ergebnisse anderer Tische anzeigen" },
			{ "SHOW_RESULTS_TEAM", "auch in Teamturnieren" },
			{ "SHOW_OWN_RESULT", "inklusive eigenem Ergebnis" },
			{ "REPEAT_RESULTS", "Wiederholung der Ergebnisanzeige ermöglichen" },
			{ "SHOW_PERCENTAGE", "Ergebnis in Prozent anzeigen" },
			{ "ENTER_RESULTS_METHOD", "Ergebnisnotation" },
			{ "RESULTS_METHOD_OVER_UNDER_TRICKS", "Überstiche/Faller" },
			{ "RESULTS_METHOD_GAINED_TRICKS", "Stichzahl" },
			{ "RESULTS_METHOD_AMERICAN", "Stichzahl/Faller" },
			{ "SUIT_SYMBOLS", "Farbsymbole" },
			{ "LETTERS", "Buchstaben" },
			{ "SCORE_POINTS", "Ergebnis aus Sicht von" },
			{ "SCORE_POINTS_NORTH_SOUTH", "Nord-Süd" },
			{ "SCORE_POINTS_DECLARER", "Alleinspieler" },
			{ "LEAD_CARD", "Eingabe des Ausspiels" },
			{ "VALIDATE_LEAD_CARD", "validieren" },
			{ "BOARD_ORDER", "Reihenfolge" },
			{ "BOARD_ORDER_VERIFICATION", "Bestätigung bei Abweichen von der Boardreihenfolge" },
			{ "MEMBER_NUMBERS", "Mitgliedsnummern" },
			{ "ENTER_MEMBER_NUMBERS", "Eingabe der Mitgliedsnummern" },
			{ "ENTER_MEMBER_NUMBERS_MANDATORY", "Eingabe erforderlich" },
			{ "PLAYER_NUMBER", "Spielernummer" },
			{ "TEAM_PLAYER_NUMBER", "Teambezogene Nummer in Teamturnieren (außer Club-Team-Movements)" },
			{ "TEAM_ADDING_SUBSTITUTE_PLAYERS", "Hinzufügen von Ersatzspielern in Teamturnieren" },
			{ "DISPLAY_TIME", "Anzeigedauer" },
			{ "AUTO_POWER_OFF_TIME", "Ausschaltzeit" },
			{ "VERIFICATION_TIME", "Bestätigungsaufforderung" },
			{ "SECURITY", "Sicherheit" },
			{ "PIN_CODE", "PIN-Code" },
			{ "CONFIRM_NOT_PLAYED", "TL muss Auslassen von Boards bestätigen" },
			{ "SCORE_RECAP", "Anzeige der eingegebenen Scores der laufenden Runde ermöglichen" },
			{ "AUTO_SHOW_SCORE", "Automatische Anzeige der Scores nach Rundenende" },
			{ "SCORE_CORRECTION", "Korrektur der eingegebenen Scores der laufenden Runde ermöglichen" },
			{ "VIEW_HAND_RECORD", "Anzeige der Verteilungen ermöglichen" },
			{ "ENABLE_RESET", "Reset ermöglichen" },
			{ "DISPLAY", "Anzeige" },
			{ "REMAINING_BOARDS", "Anzahl verbleibender Boards anzeigen" },
			{ "SHOW_PLAYER_NAMES", "Spielernamen" },
			{ "NEXT_SEATINGS", "Wechselanweisungen anzeigen" },
			{ "AUTO_BOARD_NUMBER", "Boardnummer vorbelegen" },
			{ "FIRST_BOARD_MANUALLY", "Keine Vorbelegung für das erste Board" },
			{ "ENTER_HAND_RECORD", "Eingabe der Verteilungen" },
			{ "GAME_SUMMARY", "Privatscore nach letzter Runde anzeigen" },
			{ "ROWS", "Zeilen" },
			{ "SINGLE_COLUMN", "einspaltig" },
			{ "DOUBLE_COLUMN", "zweispaltig" },
			{ "SHOW_NONE", "keine Anzeige" },
			{ "SHOW_BEFORE_EACH_ROUND", "in jeder Runde" },
			{ "SHOW_BEFORE_FIRST_ROUND", "nur in erster Runde" },
			{ "SHOW_AFTER_EACH_ROUND", "nach jeder Runde" },
			{ "SHOW_AFTER_SESSION_END", "nach Durchgangsende" },
			{ "NO_INPUT", "keine Eingabe" },
			{ "INPUT_AFTER_ROUND_END", "nach Rundenende" },
			{ "INPUT_AFTER_BOARD", "nach jedem Board" },
			{ "ADOPT_SETTINGS_TITLE", "Übernahme der Bridgemate-Einstellungen" },
			{ "ADOPT_SETTINGS", "Wählen Sie die Sektionen, die sofort\ndie neuen Einstellungen übernehmen sollen:" },
			{ "BREAK_FIX", "Störungsbehebung" },
			{ "CRASH_WIZARD_TITLE", "Hilfe nach Funktionsstörung" },
			{ "CRASH_WIZARD", "Diese Funktion dient ausschließlich dazu, die Anbindung von\nPelmeTra an {0} nach einem eventuellen Stromausfall\noder Programmabsturz wiederherzustellen.\nSollte es keine Funktionsstörung gegeben haben, wählen Sie\nbitte die Schaltfläche \"Nein\"!\nFortfahren?" },
			{ "CRASH_WIZARD_SELECTION", "Bitte wählen Sie im folgenden Dialog Durchgänge und Buchstaben-\nZuordnungen so aus, wie sie vor der Funktionsstörung eingerichtet\nwaren!" },
			{ "CRASH_WIZARD_RUNNING", "Die {0} läuft zurzeit." },
			{ "CRASH_WIZARD_ASK_RESTART", "Soll die {0} ohne Server-Rücksetzung neu gestartet werden?\nDas ist der empfohlene erste Versuch zur Fehlerbehebung." },
			{ "CRASH_WIZARD_CRASHED", "Besteht das Problem darin, dass die {0}\nnicht mehr reagiert, also \"abgestürzt\" ist?" },
			{ "CRASH_WIZARD_KILL", "Sie sollten immer zunächst versuchen, die {0}\nregulär zu beenden. Fahren Sie bitte hier nur fort, falls Sie dies\nbereits erfolglos versucht haben!\nSoll die {0} \"hart\" beendet und neu gestartet werden?" },
			{ "CRASH_WIZARD_REINIT", "Möchten Sie {0} so reinitialisieren,\ndass das Turnier ab einer von Ihnen vorgegebenen Runde\nfortgesetzt werden kann?" },
			{ "RESTART_ROUND", "Runde für {0}-Neustart" },
			{ "CRASH_WIZARD_REGRET", "Leider können keine weiteren Lösungsvorschläge zur\nProblembeseitigung angeboten werden. Bitte melden Sie\ndas entstandene Problem möglichst detailliert dem\nPelmeTra-Support!" },
			{ "CRASH_WIZARD_RECOVER", "Die Daten zwischen {0} und PelmeTra wurden abgeglichen.\nSollte der Abgleich nicht erfolgreich verlaufen sein, rufen Sie bitte\ndie {1}-Funktion erneut auf!" },
			{ "CRASH_WIZARD_RESTART", "Die {0} wird jetzt neu gestartet.\nSollte die Störung hierdurch noch nicht behoben sein, rufen Sie bitte\ndie {1}-Funktion erneut auf!" },
			{ "SHUTDOWN", "Die laufende {0} wird beendet." },
			{ "SHUTDOWN_TITLE", "{0} wird beendet" },
			{ "SHUTDOWN_SUCCESS", "{0} wurde beendet." },
			{ "SHUTDOWN_FAIL", "{0}-Beendigung fehlgeschlagen." },
			{ "START_SUCCESS", "{0} wurde gestartet." },
			{ "START_FAIL", "Start der {0} fehlgeschlagen." },
			{ "START", "Bitte warten Sie, bis die {0}\ngestartet und initialisiert wurde." },
			{ "START_TITLE", "{0} wird gestartet" },
			{ "LOCALIZE_PROGRAM", "Bitte lokalisieren Sie die {0}" },
			{ "BM_SECTION", "Sektion" },
			{ "BM_SECTION_SELECTION", "Sektionen auswählen" },
			{ "ILLEGAL_DIRECTION", "Unzulässige Richtung" },
			{ "ILLEGAL_TABLE_NUMBER", "Unzulässige Tischnummer (1 bis {1, number}): {0, number}" },
			{ "ILLEGAL_ROUND_NUMBER", "Unzulässige Rundennummer (1 bis {1, number}): {0, number}" },
			{ "ILLEGAL_PAIR_NUMBER", "Unzulässige Paarnummer (1 bis {1, number}): {0, number}" },
			{ "ILLEGAL_BOARD_NUMBER", "Unzulässige Boardnummer (1 bis {1, number}): {0, number}" },
			{ "ILLEGAL_BOARD_COUNT", "Unzulässige Anzahl Boards pro Runde (1 bis {1, number}): {0, number}" },
			{ "ILLEGAL_COMBINATION", "Unzulässige Kombination aus Rundenzahl und Anzahl der Boards" },
			{ "ILLEGAL_TABLE_BM_SECTION_COMBINATION", "Unzulässige Tischzahl bei {1, number} Sektionen (max. {2, number}): {0, number}" },
			{ "ILLEGAL_TABLE_COUNT", "Unzulässige Tischzahl (max. {1, number}): {0, number}" },
			{ "BMPRO_RESTART", "Damit die Bridgemate-Pro-Geräte nicht weiterhin die Scores\naller Sektionen zusammenfassen, wäre es erforderlich, die\nBridgemate Control Software neu zu starten und dabei den Server\nzurückzusetzen. PelmeTra wertet die Boards in jedem Fall korrekt aus." },
			{ "BM_SECTION_ADDED", "Sektion {0} hinzugefügt." },
			{ "BM_SECTION_REMOVED", "Sektion {0} entfernt." },
			{ "RESULTS_FETCHED", "Ergebnisse wurden abgerufen." },
			{ "SCORE_UPDATED", "Korrektur an Bridgemate übertragen" },
			{ "UPDATE_WAIT_FAIL", "Das Warten auf Rückmeldung der Bridgemate-Aktualisierungen\ndurch BCS wurde erfolglos abgebrochen." },
			{ "INIT_NAMES_FAIL", "Die Initialisierung der Spielernamen ist fehlgeschlagen." },
			{ "INIT_DB_FAIL", "Die Initialisierung der Datenbank ist fehlgeschlagen." },
			{ "SELECT_LINE", "Selektieren Sie zunächst die betreffende Zeile!" },
			{ "BM_SECTION_NOT_COMPLETE", "Es wurden noch nicht alle Scores erfasst." },
			{ "BM_SECTION_NOT_COMPLETE_TITLE", "Achtung! Fehlende Scores" },
			{ "REMOVE_BM_SECTION_NEVERTHELESS", "Soll die ausgewählte Sektion trotzdem entfernt werden?" },
			{ "REMOVE_BM_SECTIONS_NEVERTHELESS", "Sollen die ausgewählten Sektionen trotzdem entfernt werden?" },
			{ "FETCH_ALL_SCORES", "Scores neu übertragen" },
			{ "FETCH_ALL_SCORES_MESSAGE", "Alle Scores werden vom {0}-System erneut abgerufen.\nIm Scoreprogramm zuvor getätigte Änderungen bleiben jedoch\nerhalten. Nur fehlende Scores werden ergänzt.\nSollen die Scores jetzt neu abgerufen werden?" },
			{ "BM_SECTION_ASSIGNMENT", "Sektionen zuordnen" },
			{ "SHOW_ALL_BM_SECTIONS", "alle Sektionen anzeigen" },
			{ "START_SCORING", "mit {0} verwalten" },
			{ "NO_BM_SECTIONS_AVAILABLE", "Es stehen keine Turniere zur Auswahl!" },
			{ "INCORRECT_LEAD_INPUT", "Falsch erfasstes Ausspiel" },
			{ "LEAD_FROM_WRONG_SIDE", "Ausspiel von der falschen Seite" },
			{ "DOESNT_FIT_MOVEMENT", "passt nicht zum Movement" },
			{ "DOESNT_FIT_TRAVELLER", "passt nicht zum Boardzettel" },
			{ "SCORE_ADDED", "Score hinzugefügt" },
			{ "UNKNOWN_MEMBER_NUMBER", "Mitgliedsnummer ist unbekannt" },
			{ "UNKNOWN_PLAYER_NUMBER", "Spielernummer ist unbekannt" },
			{ "UNKNOWN_TEAM_PLAYER", "Team-Spieler ist unbekannt" },
			{ "RESTART_AFTER_MOVEMENT_CHANGE", "Es sind bereits Scores für Runden erfasst worden,\ndie mit dem neuen Movement nicht kompatibel sind.\nSie können wählen, ab welcher Runde {0}\nmit dem neuen Movement initialisiert werden soll." },
			{ "MATCH_NOT_FOUND", "Technischer Fehler: Match nicht gefunden." },
			{ "SEGMENT_NOT_FOUND", "Technischer Fehler: Segment nicht gefunden." },
		};
	}

	/**
	 * Chooses the class loader for bundle lookups and caches it in the static field once the
	 * ResourceBundleClassLoader system property has been acted on.
	 */
	private static final ClassLoader classLoader() {
		// A cached loader wins. Once a loader has been stored, later changes of the system
		// property have no effect.
		if( classLoader != null ) {
			return classLoader;
		}
		// Read only while nothing is cached. When the property is absent nothing is stored, so it
		// is read again on every lookup.
		final String classLoaderProperty = System.getProperty( "ResourceBundleClassLoader" );
		// Only a set property leads to caching. This also switches on the retry branch in
		// getResourceBundle, which checks the field for null.
		if( classLoaderProperty != null ) {
			try {
				// asSubclass throws ClassCastException when the named class is not a ClassLoader.
				// The catch below handles that exactly like an unknown class name.
				final Class <? extends ClassLoader> classLoaderClass = Class.forName( classLoaderProperty ).asSubclass( ClassLoader.class );
				// Class.newInstance needs an accessible no-argument constructor. The instance is
				// created once and then reused through the field for all later lookups.
				classLoader = classLoaderClass.newInstance();
			} catch ( final Exception e ) {
				// A failure is cached as well, so the class name is not tried again. Later lookups
				// use this class's own loader, while the non-null field still enables the retry in
				// getResourceBundle.
				classLoader = Bridgemate.class.getClassLoader();
			}
			// Returns whatever was just cached, either the new instance or this class's loader.
			return classLoader;
		}
		// Reached only without the property; the loader is returned without being stored.
		return Bridgemate.class.getClassLoader();
	}

	/**
	 * Lazily creates and returns the formatter shared by all accessors that take arguments. The
	 * locale is passed with each format call rather than bound to the instance, so one instance
	 * serves every locale.
	 */
	private static final LocaleMessageFormatter formatter() {
		// Created on the first message that needs formatting; argument-free lookups never trigger
		// this.
		if ( formatter == null ) {
			formatter = new DefaultLocaleMessageFormatter();
		}
		// The same instance is returned on every later call, since nothing here resets the field.
		return formatter; 
	}
}
