package de.pelmetra.i18n;

import de.pelmetra.util.i18n.LocaleMessageFormatter;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Holds the movement-related UI texts. Each key has an accessor that reads it from the bundle for
 * the requested locale and falls back to the German text hard-coded in that accessor. Every
 * no-argument overload resolves Locale.getDefault() at call time, not once per class.
 */
public class Movements extends ListResourceBundle {
	private static LocaleMessageFormatter formatter;

	/**
	 * Uses the default locale as it stands on each call, so a later change of the default affects
	 * the next call.
	 */
	public static String SELECT_MATCH_TO_REMOVE() {
		return SELECT_MATCH_TO_REMOVE(Locale.getDefault());
	}

	/**
	 * Any MissingResourceException raised in the try block selects the German fallback, whether
	 * the bundle or only the key is absent. Other exceptions propagate to the caller.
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
	 * Bundle texts write parameters as #1, #2, #3 and a literal hash as #_. They are rewritten
	 * into {n} patterns before formatting. Argument order is fixed: name is #1, players is #2 and
	 * rounds is #3.
	 */
	public static String INDIVIDUAL_MOVEMENT_NAME_PRESENT(Locale locale, String name, int players, int rounds) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("INDIVIDUAL_MOVEMENT_NAME_PRESENT");
			// The lookahead keeps "#10" or "#12" from being read as "#1" followed by a digit. "#1
			// is taken" becomes "{0} is taken", and "#12" is left as is.
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			// Players and rounds go in as number patterns, so the formatter renders them for the
			// passed locale rather than as raw integers.
			msg = msg.replaceAll("#2(?!\\d)", "{1, number}");
			msg = msg.replaceAll("#3(?!\\d)", "{2, number}");
			// This must run after the placeholder rewrites. Done first, an escaped "#_1" would
			// turn into "#1" and then be replaced by "{0}" instead of staying a literal "#1".
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException e) {
			// The fallback is already in {n} syntax, so it skips the rewrite and goes straight to
			// the formatter. For example, name "Howell", players 14 and rounds 13 give "... Namen
			// Howell ... für\n14 Spieler und 13 Runden gespeichert."
			msg = "Zu dem Namen {0} ist bereits ein Movement für\n{1, number} Spieler und {2, number} Runden gespeichert.";
		}
		// Both the bundle text and the fallback end up here, so either path yields a fully
		// substituted message.
		msg = formatter().format(msg, locale, name, players, rounds);
		return msg;
	}

	public static String INDIVIDUAL_MOVEMENT_NAME_PRESENT(String name, int players, int rounds) {
		return INDIVIDUAL_MOVEMENT_NAME_PRESENT(Locale.getDefault(), name, players, rounds);
	}
	
	/**
	 * Same scheme as the individual variant, with tables in place of players: #1 is name, #2 is
	 * tables and #3 is rounds.
	 */
	public static String MOVEMENT_NAME_PRESENT(Locale locale, String name, int tables, int rounds) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MOVEMENT_NAME_PRESENT");
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#2(?!\\d)", "{1, number}");
			msg = msg.replaceAll("#3(?!\\d)", "{2, number}");
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException e) {
			msg = "Zu dem Namen {0} ist bereits ein Movement für\n{1, number} Tische und {2, number} Runden gespeichert.";
		}
		msg = formatter().format(msg, locale, name, tables, rounds);
		return msg;
	}

	public static String MOVEMENT_NAME_PRESENT(String name, int tables, int rounds) {
		return MOVEMENT_NAME_PRESENT(Locale.getDefault(), name, tables, rounds);
	}
	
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
	 * Only #1 exists here and maps to the name. Any other #n in the bundle text stays as written.
	 */
	public static String HOWELL_ON_GUIDE_CARDS(Locale locale, String name) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("HOWELL_ON_GUIDE_CARDS");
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
	 * Both arguments are inserted as plain text, so example is not number-formatted. #1 is name
	 * and #2 is example.
	 */
	public static String HOWELL_ON_GUIDE_CARDS_TOOLTIP(Locale locale, String name, String example) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("HOWELL_ON_GUIDE_CARDS_TOOLTIP");
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#2(?!\\d)", "{1}");
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException e) {
			msg = "Bei Wahl dieser Option erscheint auf Lauf- und Tischkarten\nals Bezeichnung {0}. Anderenfalls würde der ursprüngliche\nName des Movements ausgegeben werden, z.B. {1}";
		}
		msg = formatter().format(msg, locale, name, example);
		return msg;
	}

	public static String HOWELL_ON_GUIDE_CARDS_TOOLTIP(String name, String example) {
		return HOWELL_ON_GUIDE_CARDS_TOOLTIP(Locale.getDefault(), name, example);
	}
	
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
	 * All three parameters are numbers: #1 is tables, #2 is rounds and #3 is skipRound. With 8, 7
	 * and 4 the fallback reads "Beispiel: 8 Tische, 7 Runden Mitchell:\nHammelsprung nach der 4.
	 * Runde".
	 */
	public static String SKIP_OPTION_TOOLTIP(Locale locale, int tables, int rounds, int skipRound) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SKIP_OPTION_TOOLTIP");
			// Unlike the name-present messages, #1 maps to a number pattern because the first
			// argument here is an int.
			msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
			msg = msg.replaceAll("#2(?!\\d)", "{1, number}");
			msg = msg.replaceAll("#3(?!\\d)", "{2, number}");
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException e) {
			msg = "Beispiel: {0, number} Tische, {1, number} Runden Mitchell:\nHammelsprung nach der {2, number}. Runde";
		}
		msg = formatter().format(msg, locale, tables, rounds, skipRound);
		return msg;
	}

	public static String SKIP_OPTION_TOOLTIP(int tables, int rounds, int skipRound) {
		return SKIP_OPTION_TOOLTIP(Locale.getDefault(), tables, rounds, skipRound);
	}
	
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
	 * The session number appears more than once in the text. replaceAll rewrites every #1, so the
	 * bundle text may repeat it just as the fallback repeats {0}.
	 */
	public static String CONFIRM_SESSION_WITH_SCORES_REMOVE_1(Locale locale, int session) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CONFIRM_SESSION_WITH_SCORES_REMOVE_1");
			msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException e) {
			// Both {0} occurrences take the same session argument. Session 2 yields "2. Durchgang"
			// in both sentences.
			msg = "Für den {0, number}. Durchgang wurden bereits Scores erfasst.\nIm neuen Movement gibt es keinen {0, number}. Durchgang.\nDaher werden alle bereits erfassten Scores gelöscht werden.";
		}
		msg = formatter().format(msg, locale, session);
		return msg;
	}

	public static String CONFIRM_SESSION_WITH_SCORES_REMOVE_1(int session) {
		return CONFIRM_SESSION_WITH_SCORES_REMOVE_1(Locale.getDefault(), session);
	}
	
}
