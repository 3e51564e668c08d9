/*
 * Supplies the user-facing texts for guide cards and table cards for a given locale, with German
 * as the built-in default. Each accessor looks up a key in the "GuideCard" resource bundle and
 * falls back to a hard-coded German string when the bundle or key cannot be found. Accessors that
 * take arguments first rewrite "#1"/"#2" markers in bundle text into "{0}"/"{1}" placeholders,
 * then pass the text to a lazily created shared formatter. Bundles are loaded through a class
 * loader that a system property can name and that is then cached in a static field. Every overload
 * without a Locale delegates using Locale.getDefault() at call time.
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
 * Extends ListResourceBundle, so getContents below supplies key/value pairs whose values repeat
 * the German fallbacks used by the accessors.
 */
public class GuideCard extends ListResourceBundle {

	
	/**
	 * Cached loader used for bundle lookups; stays null unless classLoader() found the
	 * "ResourceBundleClassLoader" system property, so a non-null value also tells
	 * getResourceBundle that a custom loader is in use.
	 */
	private static ClassLoader classLoader = null;
	/**
	 * Shared by every parameterised accessor; created on first use by formatter().
	 */
	private static LocaleMessageFormatter formatter = null;


	/**
	 * getResourceBundle throws MissingResourceException when no bundle is found, and getString
	 * throws it when the key is absent, so the single catch covers both cases.
	 */
	public static String GUIDE_CARD(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("GUIDE_CARD");
		} catch (MissingResourceException e) {
			// Same text as the "GUIDE_CARD" entry in getContents; change both together to keep the
			// fallback and the bundle default in step.
			msg = "Laufkarte";
		}
		return msg;
	} 

	/**
	 * The default locale is read at each call, so a later Locale.setDefault changes what this
	 * returns.
	 */
	public static String GUIDE_CARD() {
		return GUIDE_CARD(Locale.getDefault());
	}

	/**
	 * Plural form under its own key, so translations can set singular and plural separately.
	 */
	public static String GUIDE_CARDS(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("GUIDE_CARDS");
		} catch (MissingResourceException e) {
			msg = "Laufkarten";
		}
		return msg;
	} 

	public static String GUIDE_CARDS() {
		return GUIDE_CARDS(Locale.getDefault());
	}

	public static String TABLE_GUIDE_CARD(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TABLE_GUIDE_CARD");
		} catch (MissingResourceException e) {
			msg = "Tischkarte";
		}
		return msg;
	} 

	public static String TABLE_GUIDE_CARD() {
		return TABLE_GUIDE_CARD(Locale.getDefault());
	}

	public static String TABLE_GUIDE_CARDS(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TABLE_GUIDE_CARDS");
		} catch (MissingResourceException e) {
			msg = "Tischkarten";
		}
		return msg;
	} 

	public static String TABLE_GUIDE_CARDS() {
		return TABLE_GUIDE_CARDS(Locale.getDefault());
	}

	/**
	 * Bundle text uses "#1" for the argument; the fallback is written directly with "{0}" and so
	 * skips the rewriting inside the try block.
	 */
	public static String SHARE_EXPLANATION(final Locale locale, final String p1) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SHARE_EXPLANATION");
			// The negative lookahead keeps "#1" from matching the start of "#10" or "#12", so only
			// a standalone marker becomes "{0}"; for example "Die Spalte #1 gibt an" becomes "Die
			// Spalte {0} gibt an".
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			// "#_" is the escape for a literal "#". It runs after the marker rewrite so that "#_1"
			// turns into the literal text "#1" instead of being read as a placeholder; in the
			// reverse order it would become "{0}".
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException e) {
			msg = "Die Spalte {0} gibt an, mit welchen\nTischen Sie ggf. Boards im Austausch spielen.";
		}
		// Runs for both the bundle text and the fallback, filling "{0}" with p1 using the locale
		// passed in.
		msg = formatter().format(msg, locale, p1);
		return msg;
	} 

	public static String SHARE_EXPLANATION(String p1) {
		return SHARE_EXPLANATION(Locale.getDefault(), p1);
	}

	public static String OPPONENTS_GUIDE_CARD_HEADER(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("OPPONENTS_GUIDE_CARD_HEADER");
		} catch (MissingResourceException e) {
			msg = "Gegner";
		}
		return msg;
	} 

	public static String OPPONENTS_GUIDE_CARD_HEADER() {
		return OPPONENTS_GUIDE_CARD_HEADER(Locale.getDefault());
	}

	public static String PARTNER_GUIDE_CARD_HEADER(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PARTNER_GUIDE_CARD_HEADER");
		} catch (MissingResourceException e) {
			msg = "Partner";
		}
		return msg;
	} 

	public static String PARTNER_GUIDE_CARD_HEADER() {
		return PARTNER_GUIDE_CARD_HEADER(Locale.getDefault());
	}

	/**
	 * Has the same German text as SHARE, but the separate key lets a translation word the column
	 * header differently.
	 */
	public static String SHARE_GUIDE_CARD_HEADER(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SHARE_GUIDE_CARD_HEADER");
		} catch (MissingResourceException e) {
			msg = "Tausch";
		}
		return msg;
	} 

	public static String SHARE_GUIDE_CARD_HEADER() {
		return SHARE_GUIDE_CARD_HEADER(Locale.getDefault());
	}

	public static String PRINT_FLIGHT(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PRINT_FLIGHT");
		} catch (MissingResourceException e) {
			msg = "Gruppenname drucken";
		}
		return msg;
	} 

	public static String PRINT_FLIGHT() {
		return PRINT_FLIGHT(Locale.getDefault());
	}

	public static String PRINT_MOVEMENT_NAME(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PRINT_MOVEMENT_NAME");
		} catch (MissingResourceException e) {
			msg = "Namen des Movements drucken";
		}
		return msg;
	} 

	public static String PRINT_MOVEMENT_NAME() {
		return PRINT_MOVEMENT_NAME(Locale.getDefault());
	}

	public static String PRINT_SHARE_COLUMN(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PRINT_SHARE_COLUMN");
		} catch (MissingResourceException e) {
			msg = "Tauschspalte drucken";
		}
		return msg;
	} 

	public static String PRINT_SHARE_COLUMN() {
		return PRINT_SHARE_COLUMN(Locale.getDefault());
	}

	public static String GUIDE_CARDS_PER_ROW(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("GUIDE_CARDS_PER_ROW");
		} catch (MissingResourceException e) {
			msg = "Laufkarten pro Zeile";
		}
		return msg;
	} 

	public static String GUIDE_CARDS_PER_ROW() {
		return GUIDE_CARDS_PER_ROW(Locale.getDefault());
	}

	public static String GUIDE_CARD_SETTINGS(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("GUIDE_CARD_SETTINGS");
		} catch (MissingResourceException e) {
			msg = "Einstellungen für Laufkarten";
		}
		return msg;
	} 

	public static String GUIDE_CARD_SETTINGS() {
		return GUIDE_CARD_SETTINGS(Locale.getDefault());
	}

	public static String TABLE_GUIDE_CARD_SETTINGS(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TABLE_GUIDE_CARD_SETTINGS");
		} catch (MissingResourceException e) {
			msg = "Einstellungen für Tischkarten";
		}
		return msg;
	} 

	public static String TABLE_GUIDE_CARD_SETTINGS() {
		return TABLE_GUIDE_CARD_SETTINGS(Locale.getDefault());
	}

	public static String PERSONAL_GUIDE_CARDS(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PERSONAL_GUIDE_CARDS");
		} catch (MissingResourceException e) {
			msg = "personalisierte Laufkarten";
		}
		return msg;
	} 

	public static String PERSONAL_GUIDE_CARDS() {
		return PERSONAL_GUIDE_CARDS(Locale.getDefault());
	}

	public static String OPPONENTS_NAMES(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("OPPONENTS_NAMES");
		} catch (MissingResourceException e) {
			msg = "Gegnernamen";
		}
		return msg;
	} 

	public static String OPPONENTS_NAMES() {
		return OPPONENTS_NAMES(Locale.getDefault());
	}

	public static String PRINT_OPPONENTS_NAMES(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PRINT_OPPONENTS_NAMES");
		} catch (MissingResourceException e) {
			msg = "Gegnernamen drucken";
		}
		return msg;
	} 

	public static String PRINT_OPPONENTS_NAMES() {
		return PRINT_OPPONENTS_NAMES(Locale.getDefault());
	}

	public static String TABLE_NUMBER(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TABLE_NUMBER");
		} catch (MissingResourceException e) {
			msg = "Tischnummer";
		}
		return msg;
	} 

	public static String TABLE_NUMBER() {
		return TABLE_NUMBER(Locale.getDefault());
	}

	public static String SHOW_TABLE_NUMBER(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SHOW_TABLE_NUMBER");
		} catch (MissingResourceException e) {
			msg = "Tischnummer anzeigen";
		}
		return msg;
	} 

	public static String SHOW_TABLE_NUMBER() {
		return SHOW_TABLE_NUMBER(Locale.getDefault());
	}

	public static String SHOW_MOVEMENT_NAME(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SHOW_MOVEMENT_NAME");
		} catch (MissingResourceException e) {
			msg = "Movementnamen anzeigen";
		}
		return msg;
	} 

	public static String SHOW_MOVEMENT_NAME() {
		return SHOW_MOVEMENT_NAME(Locale.getDefault());
	}

	public static String MOVE_INSTRUCTIONS(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MOVE_INSTRUCTIONS");
		} catch (MissingResourceException e) {
			msg = "Wechselanweisungen";
		}
		return msg;
	} 

	public static String MOVE_INSTRUCTIONS() {
		return MOVE_INSTRUCTIONS(Locale.getDefault());
	}

	public static String SHOW_MOVE_INSTRUCTIONS(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SHOW_MOVE_INSTRUCTIONS");
		} catch (MissingResourceException e) {
			msg = "Wechselanweisungen anzeigen";
		}
		return msg;
	} 

	public static String SHOW_MOVE_INSTRUCTIONS() {
		return SHOW_MOVE_INSTRUCTIONS(Locale.getDefault());
	}

	public static String SHOW_MOVE_COLUMN(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SHOW_MOVE_COLUMN");
		} catch (MissingResourceException e) {
			msg = "Wechselspalte anzeigen";
		}
		return msg;
	} 

	public static String SHOW_MOVE_COLUMN() {
		return SHOW_MOVE_COLUMN(Locale.getDefault());
	}

	public static String SHOW_SHARE_COLUMN_IF_REQUIRED(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SHOW_SHARE_COLUMN_IF_REQUIRED");
		} catch (MissingResourceException e) {
			msg = "Tauschspalte anzeigen sofern erforderlich";
		}
		return msg;
	} 

	public static String SHOW_SHARE_COLUMN_IF_REQUIRED() {
		return SHOW_SHARE_COLUMN_IF_REQUIRED(Locale.getDefault());
	}

	public static String CORNER_NUMBERS(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CORNER_NUMBERS");
		} catch (MissingResourceException e) {
			msg = "Ecknummern";
		}
		return msg;
	} 

	public static String CORNER_NUMBERS() {
		return CORNER_NUMBERS(Locale.getDefault());
	}

	public static String SHOW_CORNER_NUMBERS(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SHOW_CORNER_NUMBERS");
		} catch (MissingResourceException e) {
			msg = "Ecknummern anzeigen";
		}
		return msg;
	} 

	public static String SHOW_CORNER_NUMBERS() {
		return SHOW_CORNER_NUMBERS(Locale.getDefault());
	}

	public static String CARDINAL_POINTS(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CARDINAL_POINTS");
		} catch (MissingResourceException e) {
			msg = "Himmelsrichtungen";
		}
		return msg;
	} 

	public static String CARDINAL_POINTS() {
		return CARDINAL_POINTS(Locale.getDefault());
	}

	public static String SCHEME(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SCHEME");
		} catch (MissingResourceException e) {
			msg = "Tabelle";
		}
		return msg;
	} 

	public static String SCHEME() {
		return SCHEME(Locale.getDefault());
	}

	public static String SCHEME_ORIENTATION(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SCHEME_ORIENTATION");
		} catch (MissingResourceException e) {
			msg = "Leserichtung";
		}
		return msg;
	} 

	public static String SCHEME_ORIENTATION() {
		return SCHEME_ORIENTATION(Locale.getDefault());
	}

	public static String SCHEME_CONTRAST(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SCHEME_CONTRAST");
		} catch (MissingResourceException e) {
			msg = "Tabellenkontrast";
		}
		return msg;
	} 

	public static String SCHEME_CONTRAST() {
		return SCHEME_CONTRAST(Locale.getDefault());
	}

	/**
	 * Plain sentence fragment with no placeholder, so it is returned without formatting.
	 */
	public static String NEXT_ROUND_BYE(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NEXT_ROUND_BYE");
		} catch (MissingResourceException e) {
			msg = "setzt nächste Runde aus.";
		}
		return msg;
	} 

	public static String NEXT_ROUND_BYE() {
		return NEXT_ROUND_BYE(Locale.getDefault());
	}

	/**
	 * Same rewrite-then-format steps as SHARE_EXPLANATION, with p1 filling the single placeholder.
	 */
	public static String NEXT_ROUND_CHANGE(final Locale locale, final String p1) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NEXT_ROUND_CHANGE");
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException e) {
			msg = "wechselt gemäß {0}.";
		}
		msg = formatter().format(msg, locale, p1);
		return msg;
	} 

	public static String NEXT_ROUND_CHANGE(String p1) {
		return NEXT_ROUND_CHANGE(Locale.getDefault(), p1);
	}

	/**
	 * p1 is a String, so a table number is inserted exactly as the caller formatted it.
	 */
	public static String NEXT_ROUND_CHANGE_TABLE(final Locale locale, final String p1) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NEXT_ROUND_CHANGE_TABLE");
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException e) {
			msg = "wechselt an Tisch {0}.";
		}
		msg = formatter().format(msg, locale, p1);
		return msg;
	} 

	public static String NEXT_ROUND_CHANGE_TABLE(String p1) {
		return NEXT_ROUND_CHANGE_TABLE(Locale.getDefault(), p1);
	}

	/**
	 * Two markers are rewritten one after the other: "an Tisch #1 als #2" becomes "an Tisch {0}
	 * als {1}", then p1 and p2 fill them in that order.
	 */
	public static String NEXT_ROUND_CHANGE_TABLE_DIRECTION(final Locale locale, final String p1, final String p2) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NEXT_ROUND_CHANGE_TABLE_DIRECTION");
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#2(?!\\d)", "{1}");
			// The "#_" escape is still applied last, after both markers, for the same reason as in
			// SHARE_EXPLANATION.
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException e) {
			msg = "wechselt an Tisch {0} als {1}.";
		}
		msg = formatter().format(msg, locale, p1, p2);
		return msg;
	} 

	public static String NEXT_ROUND_CHANGE_TABLE_DIRECTION(String p1, String p2) {
		return NEXT_ROUND_CHANGE_TABLE_DIRECTION(Locale.getDefault(), p1, p2);
	}

	/**
	 * One-argument message. Its rewrite and format steps match NEXT_ROUND_CHANGE, and only the key
	 * and the fallback differ.
	 */
	public static String NEXT_ROUND_STAY(final Locale locale, final String p1) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NEXT_ROUND_STAY");
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException e) {
			msg = "bleibt oder dreht gemäß {0}.";
		}
		msg = formatter().format(msg, locale, p1);
		return msg;
	} 

	public static String NEXT_ROUND_STAY(String p1) {
		return NEXT_ROUND_STAY(Locale.getDefault(), p1);
	}

	/**
	 * Uses one argument, unlike NEXT_ROUND_CHANGE_TABLE_DIRECTION. The same marker "#1" therefore
	 * maps to "{0}" here.
	 */
	public static String NEXT_ROUND_STAY_DIRECTION(final Locale locale, final String p1) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NEXT_ROUND_STAY_DIRECTION");
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException e) {
			msg = "bleibt hier als {0}.";
		}
		msg = formatter().format(msg, locale, p1);
		return msg;
	} 

	public static String NEXT_ROUND_STAY_DIRECTION(String p1) {
		return NEXT_ROUND_STAY_DIRECTION(Locale.getDefault(), p1);
	}

	/**
	 * Returned as is. Callers put it before the NEXT_ROUND texts, which start in lower case.
	 */
	public static String THE_OPPONENT_PAIR(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("THE_OPPONENT_PAIR");
		} catch (MissingResourceException e) {
			msg = "Das Gegnerpaar";
		}
		return msg;
	} 

	public static String THE_OPPONENT_PAIR() {
		return THE_OPPONENT_PAIR(Locale.getDefault());
	}

	/**
	 * Unlike the String-argument accessors, the markers here become "{0, number}" and "{1,
	 * number}", giving the formatter a number format type for the two int arguments.
	 */
	public static String ROUNDS_A_X_BOARDS(final Locale locale, final int p1, final int p2) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ROUNDS_A_X_BOARDS");
			msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
			msg = msg.replaceAll("#2(?!\\d)", "{1, number}");
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException e) {
			// The fallback already carries the number format type, so it matches what the rewrite
			// produces from bundle text.
			msg = "{0, number} Runden zu {1, number} Boards";
		}
		msg = formatter().format(msg, locale, p1, p2);
		return msg;
	} 

	public static String ROUNDS_A_X_BOARDS(int p1, int p2) {
		return ROUNDS_A_X_BOARDS(Locale.getDefault(), p1, p2);
	}

	/**
	 * Simple lookup with a German fallback; no arguments.
	 */
	public static String NO_SCHEME(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NO_SCHEME");
		} catch (MissingResourceException e) {
			msg = "keine Tabelle";
		}
		return msg;
	} 

	public static String NO_SCHEME() {
		return NO_SCHEME(Locale.getDefault());
	}

	/**
	 * Simple lookup that shares its German text with SHARE_GUIDE_CARD_HEADER but uses its own key.
	 */
	public static String SHARE(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SHARE");
		} catch (MissingResourceException e) {
			msg = "Tausch";
		}
		return msg;
	} 

	public static String SHARE() {
		return SHARE(Locale.getDefault());
	}

	/**
	 * Both the bundle text and the fallback can hold "\n", which is kept through formatting, so
	 * the message spans two lines.
	 */
	public static String NO_TABLE_GUIDE_CARDS_AVAILABLE(final Locale locale, final String p1) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NO_TABLE_GUIDE_CARDS_AVAILABLE");
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException e) {
			msg = "Für das Movement {0} können keine Tischkarten erstellt werden.\nBitte verwenden Sie Laufkarten.";
		}
		msg = formatter().format(msg, locale, p1);
		return msg;
	} 

	public static String NO_TABLE_GUIDE_CARDS_AVAILABLE(String p1) {
		return NO_TABLE_GUIDE_CARDS_AVAILABLE(Locale.getDefault(), p1);
	}

	/**
	 * Convenience overload bound to the default locale at call time.
	 */
	public static final ResourceBundle getResourceBundle() {
		return getResourceBundle(Locale.getDefault());
	}

	/**
	 * Tries the configured loader first. When that fails and a property-named loader is cached, it
	 * retries without an explicit loader. Otherwise it rethrows, and the accessors turn that into
	 * their hard-coded fallback.
	 */
	public static final ResourceBundle getResourceBundle(Locale locale) {
		try {
			// The base name has no package prefix, and lookup goes through
			// ResourceBundleControl.getControl(), so the control decides how candidates are
			// located and formatted.
			return ResourceBundle.getBundle("GuideCard",locale, classLoader(), ResourceBundleControl.getControl());
		} catch (MissingResourceException e) {
			// classLoader is non-null only when the system property path ran, so the retry happens
			// only when a custom loader was in use and found nothing.
			if (classLoader != null)
				return ResourceBundle.getBundle("GuideCard", locale, ResourceBundleControl.getControl());
			else {
				// Without a custom loader the first attempt already used this class's own loader,
				// so a retry would repeat the same lookup.
				throw e;
			}
		}
	}

	/**
	 * ListResourceBundle builds its key lookup from this array. Every key matches a string passed
	 * to getString above, and every value matches the corresponding catch-block fallback.
	 */
	@Override
	final protected Object[][] getContents() {
		// Values here use "{0}" placeholders, not "#1", so the accessors' marker rewriting leaves
		// them unchanged when this table answers a lookup.
		return new Object[][] {
				{"GUIDE_CARD", "Laufkarte"},
				{"GUIDE_CARDS", "Laufkarten"},
				{"TABLE_GUIDE_CARD", "Tischkarte"},
				{"TABLE_GUIDE_CARDS", "Tischkarten"},
				{"SHARE_EXPLANATION", "Die Spalte {0} gibt an, mit welchen\nTischen Sie ggf. Boards im Austausch spielen."},
				{"OPPONENTS_GUIDE_CARD_HEADER", "Gegner"},
				{"PARTNER_GUIDE_CARD_HEADER", "Partner"},
				{"SHARE_GUIDE_CARD_HEADER", "Tausch"},
				{"PRINT_FLIGHT", "Gruppenname drucken"},
				{"PRINT_MOVEMENT_NAME", "Namen des Movements drucken"},
				{"PRINT_SHARE_COLUMN", "Tauschspalte drucken"},
				{"GUIDE_CARDS_PER_ROW", "Laufkarten pro Zeile"},
				{"GUIDE_CARD_SETTINGS", "Einstellungen für Laufkarten"},
				{"TABLE_GUIDE_CARD_SETTINGS", "Einstellungen für Tischkarten"},
				{"PERSONAL_GUIDE_CARDS", "personalisierte Laufkarten"},
				{"OPPONENTS_NAMES", "Gegnernamen"},
				{"PRINT_OPPONENTS_NAMES", "Gegnernamen drucken"},
				{"TABLE_NUMBER", "Tischnummer"},
				{"SHOW_TABLE_NUMBER", "Tischnummer anzeigen"},
				{"SHOW_MOVEMENT_NAME", "Movementnamen anzeigen"},
				{"MOVE_INSTRUCTIONS", "Wechselanweisungen"},
				{"SHOW_MOVE_INSTRUCTIONS", "Wechselanweisungen anzeigen"},
				{"SHOW_MOVE_COLUMN", "Wechselspalte anzeigen"},
				{"SHOW_SHARE_COLUMN_IF_REQUIRED", "Tauschspalte anzeigen sofern erforderlich"},
				{"CORNER_NUMBERS", "Ecknummern"},
				{"SHOW_CORNER_NUMBERS", "Ecknummern anzeigen"},
				{"CARDINAL_POINTS", "Himmelsrichtungen"},
				{"SCHEME", "Tabelle"},
				{"SCHEME_ORIENTATION", "Leserichtung"},
				{"SCHEME_CONTRAST", "Tabellenkontrast"},
				{"NEXT_ROUND_BYE", "setzt nächste Runde aus."},
				{"NEXT_ROUND_CHANGE", "wechselt gemäß {0}."},
				{"NEXT_ROUND_CHANGE_TABLE", "wechselt an Tisch {0}."},
				{"NEXT_ROUND_CHANGE_TABLE_DIRECTION", "wechselt an Tisch {0} als {1}."},
				{"NEXT_ROUND_STAY", "bleibt oder dreht gemäß {0}."},
				{"NEXT_ROUND_STAY_DIRECTION", "bleibt hier als {0}."},
				{"THE_OPPONENT_PAIR", "Das Gegnerpaar"},
				{"ROUNDS_A_X_BOARDS", "{0, number} Runden zu {1, number} Boards"},
				{"NO_SCHEME", "keine Tabelle"},
				{"SHARE", "Tausch"},
				{"NO_TABLE_GUIDE_CARDS_AVAILABLE", "Für das Movement {0} können keine Tischkarten erstellt werden.\nBitte verwenden Sie Laufkarten."}
		};
	}

	/**
	 * Resolves the loader for bundle lookups. It returns the cached value when present, otherwise
	 * it reads the system property that names a loader class.
	 */
	private static final ClassLoader classLoader() {
		if (classLoader != null)
			return classLoader;
		// The property holds a fully qualified class name. Without it, this class's own loader is
		// returned each time and nothing is cached.
		String classLoaderProperty = System.getProperty("ResourceBundleClassLoader");
		if (classLoaderProperty != null) {
			try {
				// asSubclass throws ClassCastException when the named class is not a ClassLoader.
				// newInstance needs an accessible no-argument constructor.
				Class<? extends ClassLoader> classLoaderClass = Class.forName(classLoaderProperty).asSubclass(ClassLoader.class);
				// The created loader is stored, so later calls skip reflection and reuse the same
				// instance.
				classLoader = classLoaderClass.newInstance();
			} catch (Exception e) {
				// Any failure, such as an unknown class, a wrong type or a failed construction,
				// falls back to this class's loader. That loader is also cached, which makes
				// getResourceBundle treat it as a custom loader.
				classLoader = GuideCard.class.getClassLoader();
			}
			return classLoader;
		} else {
			// Not stored in the field, so the property is read again on the next call and
			// classLoader stays null.
			return GuideCard.class.getClassLoader();
		}
	}

	/**
	 * Creates the DefaultLocaleMessageFormatter on first call and returns the same instance
	 * afterwards, so every formatting accessor shares one formatter.
	 */
	private final static LocaleMessageFormatter formatter() {
		if (formatter == null) {
			formatter = new DefaultLocaleMessageFormatter();
		}
		return formatter;
	}

}
