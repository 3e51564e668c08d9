package de.pelmetra.i18n;

import de.pelmetra.util.i18n.DefaultLocaleMessageFormatter;
import de.pelmetra.util.i18n.LocaleMessageFormatter;
import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Static accessors to internationalized text for TabScore.
 */
@SuppressWarnings("static-method")
public class TabScore extends ListResourceBundle {

	/**
	 * With the default texts this yields "TabScore-Einstellungen". The product name is looked up
	 * first and then put into the SETTINGS_OF pattern, both in the default locale.
	 */
	public static String TABSCORE_SETTINGS() {
		return SETTINGS_OF(TABSCORE());
	}

	/**
	 * The methods down to LOCALIZE_TSS fill Bridgemate templates with this bundle's product names,
	 * so a translated TABSCORE or TSS entry changes these texts as well.
	 */
	public static String CRASH_WIZARD() {
		return Bridgemate.CRASH_WIZARD(TABSCORE());
	}

	public static String CRASH_WIZARD_TSS_RUNNING() {
		return Bridgemate.CRASH_WIZARD_RUNNING(TSS());
	}

	public static String CRASH_WIZARD_ASK_RESTART() {
		return Bridgemate.CRASH_WIZARD_ASK_RESTART(TSS());
	}

	public static String CRASH_WIZARD_TSS_CRASHED() {
		return Bridgemate.CRASH_WIZARD_CRASHED(TSS());
	}

	public static String CRASH_WIZARD_TSS_KILL() {
		return Bridgemate.CRASH_WIZARD_KILL(TSS());
	}

	public static String CRASH_WIZARD_REINIT() {
		return Bridgemate.CRASH_WIZARD_REINIT(TABSCORE());
	}

	public static String RESTART_ROUND() {
		return Bridgemate.RESTART_ROUND(TABSCORE());
	}

	public static String CRASH_WIZARD_RECOVER() {
		// The break-fix label comes from Bridgemate, not from this class's BREAK_FIX. It is
		// wrapped in literal double quotes before being passed as the second argument.
		return Bridgemate.CRASH_WIZARD_RECOVER(TABSCORE(), "\"" + Bridgemate.BREAK_FIX() + "\"");
	}

	public static String CRASH_WIZARD_RESTART() {
		return Bridgemate.CRASH_WIZARD_RESTART(TSS(), "\"" + Bridgemate.BREAK_FIX() + "\"");
	}

	public static String TSS_SHUTDOWN() {
		return Bridgemate.SHUTDOWN(TSS());
	}

	public static String TSS_SHUTDOWN_TITLE() {
		// Passes the fixed abbreviation "TSS" rather than the localized TSS() name, so this
		// argument is the same in every locale. TSS_SHUTDOWN_FAIL does the same.
		return Bridgemate.SHUTDOWN_TITLE("TSS");
	}

	public static String TSS_SHUTDOWN_SUCCESS() {
		return Bridgemate.SHUTDOWN_SUCCESS(TSS());
	}

	public static String TSS_SHUTDOWN_FAIL() {
		return Bridgemate.SHUTDOWN_FAIL("TSS");
	}

	public static String TSS_START_SUCCESS() {
		return Bridgemate.START_SUCCESS(TSS());
	}

	public static String TSS_START_FAIL() {
		return Bridgemate.START_FAIL(TSS());
	}

	public static String TSS_START() {
		return Bridgemate.START(TSS());
	}

	public static String TSS_START_TITLE() {
		return Bridgemate.START_TITLE(TSS());
	}

	public static String LOCALIZE_TSS() {
		// With the default texts the argument is "TabScore Starter Software
		// (TabScoreStarter.exe)". The executable name is appended untranslated.
		return Bridgemate.LOCALIZE_PROGRAM(TSS() + " (TabScoreStarter.exe)");
	}

	/** "{0}-Einstellungen" */
	public static String SETTINGS_OF(final Locale locale, final String par0) {
		String msg;
		try {
			// A missing bundle and a missing key both raise MissingResourceException, and both end
			// in the German fallback below.
			msg = getResourceBundle(locale).getString("SETTINGS_OF"); //$NON-NLS-1$
			// Rewrites the translator placeholder "#1" into the "{0}" form handed to the
			// formatter. The lookahead skips a "#1" followed by a digit, so "#12" stays as it is.
			msg = msg.replaceAll("#1(?!\\d)", "{0}"); //$NON-NLS-1$ //$NON-NLS-2$
			// Must run after the line above, because "#_" escapes a literal "#". Example: "#_1"
			// survives the previous replace and only here becomes "#1". With the two lines
			// swapped, "#_1" would turn into "{0}".
			msg = msg.replaceAll("#_", "#"); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (final MissingResourceException e) {
			// The fallback is already written with "{0}", so it skips the "#" rewrites.
			msg = "{0}-Einstellungen"; //$NON-NLS-1$
		}
		// Both the bundle text and the fallback go through the formatter. So par0 is inserted on
		// either path, using the requested locale.
		msg = formatter().format(msg, locale, par0);
		return msg;
	}

	/** "{0}-Einstellungen" */
	public static String SETTINGS_OF(final String par0) {
		// The default locale is read on every call, so a change to it takes effect on the next
		// call.
		return SETTINGS_OF(Locale.getDefault(), par0);
	}

	/** "TabScore" */
	public static String TABSCORE(final Locale locale) {
		// The accessors from here on follow one pattern: look up the key, or return the German
		// default if the bundle or the key is missing. Each key string must match an entry in
		// getContents.
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TABSCORE"); //$NON-NLS-1$
		} catch (final MissingResourceException e) {
			msg = "TabScore"; //$NON-NLS-1$
		}
		return msg;
	}

	/** "TabScore" */
	public static String TABSCORE() {
		return TABSCORE(Locale.getDefault());
	}

	/** "TabScore Starter Software" */
	public static String TSS(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TSS"); //$NON-NLS-1$
		} catch (final MissingResourceException e) {
			msg = "TabScore Starter Software"; //$NON-NLS-1$
		}
		return msg;
	}

	/** "TabScore Starter Software" */
	public static String TSS() {
		return TSS(Locale.getDefault());
	}

	/** "Abfrageintervall" */
	public static String FREQUENCY(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("FREQUENCY"); //$NON-NLS-1$
		} catch (final MissingResourceException e) {
			msg = "Abfrageintervall"; //$NON-NLS-1$
		}
		return msg;
	}

	/** "Abfrageintervall" */
	public static String FREQUENCY() {
		return FREQUENCY(Locale.getDefault());
	}

	/** "Verteilungen drehen" */
	public static String TURN_HAND_RECORD(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TURN_HAND_RECORD"); //$NON-NLS-1$
		} catch (final MissingResourceException e) {
			msg = "Verteilungen drehen"; //$NON-NLS-1$
		}
		return msg;
	}

	/** "Verteilungen drehen" */
	public static String TURN_HAND_RECORD() {
		return TURN_HAND_RECORD(Locale.getDefault());
	}

	/** "Tablet pro Tisch" */
	public static String TABLE_MODE(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TABLE_MODE"); //$NON-NLS-1$
		} catch (final MissingResourceException e) {
			msg = "Tablet pro Tisch"; //$NON-NLS-1$
		}
		return msg;
	}

	/** "Tablet pro Tisch" */
	public static String TABLE_MODE() {
		return TABLE_MODE(Locale.getDefault());
	}

	/** "Persönliche Tablets" */
	public static String PERSONAL_MODE(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PERSONAL_MODE"); //$NON-NLS-1$
		} catch (final MissingResourceException e) {
			msg = "Persönliche Tablets"; //$NON-NLS-1$
		}
		return msg;
	}

	/** "Persönliche Tablets" */
	public static String PERSONAL_MODE() {
		return PERSONAL_MODE(Locale.getDefault());
	}

	/** "Bridgeuhr" */
	public static String BRIDGE_TIMER(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("BRIDGE_TIMER"); //$NON-NLS-1$
		} catch (final MissingResourceException e) {
			msg = "Bridgeuhr"; //$NON-NLS-1$
		}
		return msg;
	}

	/** "Bridgeuhr" */
	public static String BRIDGE_TIMER() {
		return BRIDGE_TIMER(Locale.getDefault());
	}

	/** "Bridgeuhr anzeigen" */
	public static String SHOW_TIMER(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SHOW_TIMER"); //$NON-NLS-1$
		} catch (final MissingResourceException e) {
			msg = "Bridgeuhr anzeigen"; //$NON-NLS-1$
		}
		return msg;
	}

	/** "Bridgeuhr anzeigen" */
	public static String SHOW_TIMER() {
		return SHOW_TIMER(Locale.getDefault());
	}

	/** "Minuten pro Board" */
	public static String MINUTES_PER_BOARD(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MINUTES_PER_BOARD"); //$NON-NLS-1$
		} catch (final MissingResourceException e) {
			msg = "Minuten pro Board"; //$NON-NLS-1$
		}
		return msg;
	}

	/** "Minuten pro Board" */
	public static String MINUTES_PER_BOARD() {
		return MINUTES_PER_BOARD(Locale.getDefault());
	}

	/** "zusätzlich pro Runde" */
	public static String ADDITIONAL_MINUTES_PER_ROUND(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ADDITIONAL_MINUTES_PER_ROUND"); //$NON-NLS-1$
		} catch (final MissingResourceException e) {
			msg = "zusätzlich pro Runde"; //$NON-NLS-1$
		}
		return msg;
	}

	/** "zusätzlich pro Runde" */
	public static String ADDITIONAL_MINUTES_PER_ROUND() {
		return ADDITIONAL_MINUTES_PER_ROUND(Locale.getDefault());
	}

	/** "Korrigierte Scores an TabScore übertragen" */
	public static String EXTERNAL_UPDATE(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("EXTERNAL_UPDATE"); //$NON-NLS-1$
		} catch (final MissingResourceException e) {
			msg = "Korrigierte Scores an TabScore übertragen"; //$NON-NLS-1$
		}
		return msg;
	}

	/** "Korrigierte Scores an TabScore übertragen" */
	public static String EXTERNAL_UPDATE() {
		return EXTERNAL_UPDATE(Locale.getDefault());
	}

	/** "Ergebnisse anderer Tische anzeigen" */
	public static String SHOW_RESULTS(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SHOW_RESULTS"); //$NON-NLS-1$
		} catch (final MissingResourceException e) {
			msg = "Ergebnisse anderer Tische anzeigen"; //$NON-NLS-1$
		}
		return msg;
	}

	/** "Ergebnisse anderer Tische anzeigen" */
	public static String SHOW_RESULTS() {
		return SHOW_RESULTS(Locale.getDefault());
	}

	/** "auch in Teamturnieren" */
	public static String SHOW_RESULTS_TEAM(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SHOW_RESULTS_TEAM"); //$NON-NLS-1$
		} catch (final MissingResourceException e) {
			msg = "auch in Teamturnieren"; //$NON-NLS-1$
		}
		return msg;
	}

	/** "auch in Teamturnieren" */
	public static String SHOW_RESULTS_TEAM() {
		return SHOW_RESULTS_TEAM(Locale.getDefault());
	}

	/** "Ergebnis in Prozent anzeigen" */
	public static String SHOW_PERCENTAGE(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SHOW_PERCENTAGE"); //$NON-NLS-1$
		} catch (final MissingResourceException e) {
			msg = "Ergebnis in Prozent anzeigen"; //$NON-NLS-1$
		}
		return msg;
	}

	/** "Ergebnis in Prozent anzeigen" */
	public static String SHOW_PERCENTAGE() {
		return SHOW_PERCENTAGE(Locale.getDefault());
	}

	/** "Ergebnisnotation" */
	public static String ENTER_RESULTS_METHOD(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ENTER_RESULTS_METHOD"); //$NON-NLS-1$
		} catch (final MissingResourceException e) {
			msg = "Ergebnisnotation"; //$NON-NLS-1$
		}
		return msg;
	}

	/** "Ergebnisnotation" */
	public static String ENTER_RESULTS_METHOD() {
		return ENTER_RESULTS_METHOD(Locale.getDefault());
	}

	/** "Überstiche/Faller" */
	public static String RESULTS_METHOD_OVER_UNDER_TRICKS(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("RESULTS_METHOD_OVER_UNDER_TRICKS"); //$NON-NLS-1$
		} catch (final MissingResourceException e) {
			msg = "Überstiche/Faller"; //$NON-NLS-1$
		}
		return msg;
	}

	/** "Überstiche/Faller" */
	public static String RESULTS_METHOD_OVER_UNDER_TRICKS() {
		return RESULTS_METHOD_OVER_UNDER_TRICKS(Locale.getDefault());
	}

	/** "Stichzahl" */
	public static String RESULTS_METHOD_GAINED_TRICKS(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("RESULTS_METHOD_GAINED_TRICKS"); //$NON-NLS-1$
		} catch (final MissingResourceException e) {
			msg = "Stichzahl"; //$NON-NLS-1$
		}
		return msg;
	}

	/** "Stichzahl" */
	public static String RESULTS_METHOD_GAINED_TRICKS() {
		return RESULTS_METHOD_GAINED_TRICKS(Locale.getDefault());
	}

	/** "Eingabe des Ausspiels" */
	public static String LEAD_CARD(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("LEAD_CARD"); //$NON-NLS-1$
		} catch (final MissingResourceException e) {
			msg = "Eingabe des Ausspiels"; //$NON-NLS-1$
		}
		return msg;
	}

	/** "Eingabe des Ausspiels" */
	public static String LEAD_CARD() {
		return LEAD_CARD(Locale.getDefault());
	}

	/** "validieren" */
	public static String VALIDATE_LEAD_CARD(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("VALIDATE_LEAD_CARD"); //$NON-NLS-1$
		} catch (final MissingResourceException e) {
			msg = "validieren"; //$NON-NLS-1$
		}
		return msg;
	}

	/** "validieren" */
	public static String VALIDATE_LEAD_CARD() {
		return VALIDATE_LEAD_CARD(Locale.getDefault());
	}

	/** "Eingabe der Verteilungen ermöglichen" */
	public static String ENTER_HAND_RECORD(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ENTER_HAND_RECORD"); //$NON-NLS-1$
		} catch (final MissingResourceException e) {
			msg = "Eingabe der Verteilungen ermöglichen"; //$NON-NLS-1$
		}
		return msg;
	}

	/** "Eingabe der Verteilungen ermöglichen" */
	public static String ENTER_HAND_RECORD() {
		return ENTER_HAND_RECORD(Locale.getDefault());
	}

	/** "Spielernummer" */
	public static String PLAYER_NUMBER(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PLAYER_NUMBER"); //$NON-NLS-1$
		} catch (final MissingResourceException e) {
			msg = "Spielernummer"; //$NON-NLS-1$
		}
		return msg;
	}

	/** "Spielernummer" */
	public static String PLAYER_NUMBER() {
		return PLAYER_NUMBER(Locale.getDefault());
	}

	/** "Teambezogene Nummer in Teamturnieren (außer Club-Team-Movements)" */
	public static String TEAM_PLAYER_NUMBER(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TEAM_PLAYER_NUMBER"); //$NON-NLS-1$
		} catch (final MissingResourceException e) {
			msg = "Teambezogene Nummer in Teamturnieren (außer Club-Team-Movements)"; //$NON-NLS-1$
		}
		return msg;
	}

	/** "Teambezogene Nummer in Teamturnieren (außer Club-Team-Movements)" */
	public static String TEAM_PLAYER_NUMBER() {
		return TEAM_PLAYER_NUMBER(Locale.getDefault());
	}

	/** "Hinzufügen von Ersatzspielern in Teamturnieren" */
	public static String TEAM_ADDING_SUBSTITUTE_PLAYERS(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TEAM_ADDING_SUBSTITUTE_PLAYERS"); //$NON-NLS-1$
		} catch (final MissingResourceException e) {
			msg = "Hinzufügen von Ersatzspielern in Teamturnieren"; //$NON-NLS-1$
		}
		return msg;
	}

	/** "Hinzufügen von Ersatzspielern in Teamturnieren" */
	public static String TEAM_ADDING_SUBSTITUTE_PLAYERS() {
		return TEAM_ADDING_SUBSTITUTE_PLAYERS(Locale.getDefault());
	}

	/** "Anzeige der Verteilungen ermöglichen" */
	public static String VIEW_HAND_RECORD(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("VIEW_HAND_RECORD"); //$NON-NLS-1$
		} catch (final MissingResourceException e) {
			msg = "Anzeige der Verteilungen ermöglichen"; //$NON-NLS-1$
		}
		return msg;
	}

	/** "Anzeige der Verteilungen ermöglichen" */
	public static String VIEW_HAND_RECORD() {
		return VIEW_HAND_RECORD(Locale.getDefault());
	}

	/** "keine Anzeige" */
	public static String SHOW_NONE(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SHOW_NONE"); //$NON-NLS-1$
		} catch (final MissingResourceException e) {
			msg = "keine Anzeige"; //$NON-NLS-1$
		}
		return msg;
	}

	/** "keine Anzeige" */
	public static String SHOW_NONE() {
		return SHOW_NONE(Locale.getDefault());
	}

	/** "nach jeder Runde" */
	public static String SHOW_AFTER_EACH_ROUND(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SHOW_AFTER_EACH_ROUND"); //$NON-NLS-1$
		} catch (final MissingResourceException e) {
			msg = "nach jeder Runde"; //$NON-NLS-1$
		}
		return msg;
	}

	/** "nach jeder Runde" */
	public static String SHOW_AFTER_EACH_ROUND() {
		return SHOW_AFTER_EACH_ROUND(Locale.getDefault());
	}

	/** "nach Durchgangsende" */
	public static String SHOW_AFTER_SESSION_END(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SHOW_AFTER_SESSION_END"); //$NON-NLS-1$
		} catch (final MissingResourceException e) {
			msg = "nach Durchgangsende"; //$NON-NLS-1$
		}
		return msg;
	}

	/** "nach Durchgangsende" */
	public static String SHOW_AFTER_SESSION_END() {
		return SHOW_AFTER_SESSION_END(Locale.getDefault());
	}

	/** "Störungsbehebung" */
	public static String BREAK_FIX(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("BREAK_FIX"); //$NON-NLS-1$
		} catch (final MissingResourceException e) {
			msg = "Störungsbehebung"; //$NON-NLS-1$
		}
		return msg;
	}

	/** "Störungsbehebung" */
	public static String BREAK_FIX() {
		return BREAK_FIX(Locale.getDefault());
	}

	/** "Hilfe nach Funktionsstörung" */
	public static String CRASH_WIZARD_TITLE(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CRASH_WIZARD_TITLE"); //$NON-NLS-1$
		} catch (final MissingResourceException e) {
			msg = "Hilfe nach Funktionsstörung"; //$NON-NLS-1$
		}
		return msg;
	}

	/** "Hilfe nach Funktionsstörung" */
	public static String CRASH_WIZARD_TITLE() {
		return CRASH_WIZARD_TITLE(Locale.getDefault());
	}

	public static final ResourceBundle getResourceBundle() {
		return getResourceBundle(Locale.getDefault());
	}

	/**
	 * Looks up the bundle through classLoader() first. If that fails and a loader from the
	 * ResourceBundleClassLoader property has been cached, it retries with the loader of the
	 * calling class.
	 */
	public static final ResourceBundle getResourceBundle(final Locale locale) {
		try {
			return ResourceBundle.getBundle("TabScore", locale, classLoader(), ResourceBundleControl //$NON-NLS-1$
					.getControl());
		} catch (final MissingResourceException e) {
			// Without that property the field stays null, and the exception goes to the caller.
			// Each accessor then turns it into its default text.
			if (classLoader != null) {
				return ResourceBundle.getBundle("TabScore", locale, ResourceBundleControl //$NON-NLS-1$
						.getControl());
			}
			// When the field is null, classLoader() already returned this class's own loader. A
			// retry with the caller's loader would repeat the same lookup.
			throw e;
		}
	}

	@Override
	protected final Object[][] getContents() {
		// Every key here must match the getString key of an accessor above. The values repeat the
		// accessors' fallback texts, so a change to a text has to be made in both places.
		return new Object[][] {
			/**
			 * {@code "{0}-Einstellungen"}
			 */
			{"SETTINGS_OF", "{0}-Einstellungen"}, //$NON-NLS-1$ //$NON-NLS-2$
			/**
			 * {@code "TabScore"}
			 */
			{"TABSCORE", "TabScore"}, //$NON-NLS-1$ //$NON-NLS-2$
			/**
			 * {@code "TabScore Starter Software"}
			 */
			{"TSS", "TabScore Starter Software"}, //$NON-NLS-1$ //$NON-NLS-2$
			/**
			 * {@code "Abfrageintervall"}
			 */
			{"FREQUENCY", "Abfrageintervall"}, //$NON-NLS-1$ //$NON-NLS-2$
			/**
			 * {@code "Verteilungen drehen"}
			 */
			{"TURN_HAND_RECORD", "Verteilungen drehen"}, //$NON-NLS-1$ //$NON-NLS-2$
			/**
			 * {@code "Tablet pro Tisch"}
			 */
			{"TABLE_MODE", "Tablet pro Tisch"}, //$NON-NLS-1$ //$NON-NLS-2$
			/**
			 * {@code "Persönliche Tablets"}
			 */
			{"PERSONAL_MODE", "Persönliche Tablets"}, //$NON-NLS-1$ //$NON-NLS-2$
			/**
			 * {@code "Bridgeuhr"}
			 */
			{"BRIDGE_TIMER", "Bridgeuhr"}, //$NON-NLS-1$ //$NON-NLS-2$
			/**
			 * {@code "Bridgeuhr anzeigen"}
			 */
			{"SHOW_TIMER", "Bridgeuhr anzeigen"}, //$NON-NLS-1$ //$NON-NLS-2$
			/**
			 * {@code "Minuten pro Board"}
			 */
			{"MINUTES_PER_BOARD", "Minuten pro Board"}, //$NON-NLS-1$ //$NON-NLS-2$
			/**
			 * {@code "zusätzlich pro Runde"}
			 */
			{"ADDITIONAL_MINUTES_PER_ROUND", "zusätzlich pro Runde"}, //$NON-NLS-1$ //$NON-NLS-2$
			/**
			 * {@code "Korrigierte Scores an TabScore übertragen"}
			 */
			{"EXTERNAL_UPDATE", "Korrigierte Scores an TabScore übertragen"}, //$NON-NLS-1$ //$NON-NLS-2$
			/**
			 * {@code "Ergebnisse anderer Tische anzeigen"}
			 */
			{"SHOW_RESULTS", "Ergebnisse anderer Tische anzeigen"}, //$NON-NLS-1$ //$NON-NLS-2$
			/**
			 * {@code "auch in Teamturnieren"}
			 */
			{"SHOW_RESULTS_TEAM", "auch in Teamturnieren"}, //$NON-NLS-1$ //$NON-NLS-2$
			/**
			 * {@code "Ergebnis in Prozent anzeigen"}
			 */
			{"SHOW_PERCENTAGE", "Ergebnis in Prozent anzeigen"}, //$NON-NLS-1$ //$NON-NLS-2$
			/**
			 * {@code "Ergebnisnotation"}
			 */
			{"ENTER_RESULTS_METHOD", "Ergebnisnotation"}, //$NON-NLS-1$ //$NON-NLS-2$
			/**
			 * {@code "Überstiche/Faller"}
			 */
			{"RESULTS_METHOD_OVER_UNDER_TRICKS", "Überstiche/Faller"}, //$NON-NLS-1$ //$NON-NLS-2$
			/**
			 * {@code "Stichzahl"}
			 */
			{"RESULTS_METHOD_GAINED_TRICKS", "Stichzahl"}, //$NON-NLS-1$ //$NON-NLS-2$
			/**
			 * {@code "Eingabe des Ausspiels"}
			 */
			{"LEAD_CARD", "Eingabe des Ausspiels"}, //$NON-NLS-1$ //$NON-NLS-2$
			/**
			 * {@code "validieren"}
			 */
			{"VALIDATE_LEAD_CARD", "validieren"}, //$NON-NLS-1$ //$NON-NLS-2$
			/**
			 * {@code "Eingabe der Verteilungen ermöglichen"}
			 */
			{"ENTER_HAND_RECORD", "Eingabe der Verteilungen ermöglichen"}, //$NON-NLS-1$ //$NON-NLS-2$
			/**
			 * {@code "Spielernummer"}
			 */
			{"PLAYER_NUMBER", "Spielernummer"}, //$NON-NLS-1$ //$NON-NLS-2$
			/**
			 * {@code "Teambezogene Nummer in Teamturnieren (außer Club-Team-Movements)"}
			 */
			{"TEAM_PLAYER_NUMBER", "Teambezogene Nummer in Teamturnieren (außer Club-Team-Movements)"}, //$NON-NLS-1$ //$NON-NLS-2$
			/**
			 * {@code "Hinzufügen von Ersatzspielern in Teamturnieren"}
			 */
			{"TEAM_ADDING_SUBSTITUTE_PLAYERS",  //$NON-NLS-1$
					"Hinzufügen von Ersatzspielern in Teamturnieren"}, //$NON-NLS-1$
			/**
			 * {@code "Anzeige der Verteilungen ermöglichen"}
			 */
			{"VIEW_HAND_RECORD", "Anzeige der Verteilungen ermöglichen"}, //$NON-NLS-1$ //$NON-NLS-2$
			/**
			 * {@code "keine Anzeige"}
			 */
			{"SHOW_NONE", "keine Anzeige"}, //$NON-NLS-1$ //$NON-NLS-2$
			/**
			 * {@code "nach jeder Runde"}
			 */
			{"SHOW_AFTER_EACH_ROUND", "nach jeder Runde"}, //$NON-NLS-1$ //$NON-NLS-2$
			/**
			 * {@code "nach Durchgangsende"}
			 */
			{"SHOW_AFTER_SESSION_END", "nach Durchgangsende"}, //$NON-NLS-1$ //$NON-NLS-2$
			/**
			 * {@code "Störungsbehebung"}
			 */
			{"BREAK_FIX", "Störungsbehebung"}, //$NON-NLS-1$ //$NON-NLS-2$
			/**
			 * {@code "Hilfe nach Funktionsstörung"}
			 */
			{"CRASH_WIZARD_TITLE", "Hilfe nach Funktionsstörung"} //$NON-NLS-1$ //$NON-NLS-2$
		};
	}

	/**
	 * Set only when the ResourceBundleClassLoader system property is present. Otherwise it stays
	 * null, and getResourceBundle uses that to decide whether to retry.
	 */
	private static ClassLoader classLoader;

	private static final ClassLoader classLoader() {
		if (classLoader != null) {
			return classLoader;
		}
		// While the field is null, the property is read again on each call. Setting it later
		// therefore still takes effect.
		final String classLoaderProperty = System.getProperty("ResourceBundleClassLoader");
		if (classLoaderProperty != null) {
			try {
				// asSubclass throws ClassCastException if the named class is not a ClassLoader.
				// newInstance needs an accessible no-argument constructor.
				final Class<? extends ClassLoader> classLoaderClass = Class.forName(classLoaderProperty).asSubclass(
						ClassLoader.class);
				classLoader = classLoaderClass.newInstance();
			} catch (final Exception e) {
				// Any failure (unknown class, wrong type, error in construction) falls back to
				// this class's own loader and caches it. After that the property is not consulted
				// again.
				classLoader = TabScore.class.getClassLoader();
			}
			return classLoader;
		} else {
			// Not cached, so the field stays null in this branch.
			return TabScore.class.getClassLoader();
		}
	}

	private static LocaleMessageFormatter formatter;

	/**
	 * Created on first use and reused afterwards. Every SETTINGS_OF call shares this instance.
	 */
	private static final LocaleMessageFormatter formatter() {
		if (formatter == null) {
			formatter = new DefaultLocaleMessageFormatter();
		}
		return formatter;
	}

}
