/*
 * Supplies display texts for result lists, rankings, tie breaks and score sheets, looked up per
 * locale from the "Result" resource bundle with a German text as the fallback. Each locale-taking
 * accessor reads one key; when the bundle or the key cannot be found, it catches the
 * MissingResourceException and returns a hard-coded German text instead. Accessors with arguments
 * first rewrite "#n" markers in bundle text into MessageFormat slots, then pass pattern, locale
 * and arguments to one shared formatter. The class is also a ListResourceBundle whose getContents
 * lists the same keys with the same German texts as the fallbacks.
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
 * Serves two roles: as a ListResourceBundle it answers key lookups from getContents, and its
 * static accessors wrap lookups so that callers get a string for every key even when no bundle can
 * be loaded.
 */
public class Result extends ListResourceBundle {

	/**
	 * Loader used for bundle lookup; it stays null until classLoader() caches one on the
	 * system-property path, and being non-null is what enables the retry in getResourceBundle.
	 */
	private static ClassLoader classLoader;
	/**
	 * One formatter instance shared by every parameterized accessor; the locale is passed on each
	 * format call, so the same instance serves all locales.
	 */
	private static LocaleMessageFormatter formatter;

	/**
	 * getResourceBundle may itself throw MissingResourceException when no bundle is found, so this
	 * one catch covers both a missing bundle and a missing key; every plain-text accessor below
	 * follows the same shape.
	 */
	public static String RESULT(Locale locale) {
		String msg;
		try {
            msg = getResourceBundle(locale).getString("RESULT");
        } catch (MissingResourceException e) {
            // Same German text as the RESULT entry in getContents, so the output stays the same
            // whether or not the lookup reaches those contents.
            msg = "Ergebnis";
        }
		return msg;
	}
	
	/**
	 * Reads Locale.getDefault() on each call, so a later change of the JVM default locale affects
	 * later calls; every locale-less overload in this class delegates this way.
	 */
	public static String RESULT() {
		return RESULT(Locale.getDefault());
	}
	
	/**
	 * Singular and plural are separate keys that resolve independently, so a bundle lacking only
	 * one of them still yields the German fallback for that one.
	 */
	public static String RESULTS(Locale locale) {
		String msg;
		try {
            msg = getResourceBundle(locale).getString("RESULTS");
        } catch (MissingResourceException e) {
            msg = "Ergebnisse";
        }
		return msg;
	}
	
	public static String RESULTS() {
		return RESULTS(Locale.getDefault());
	}

	public static String PRIVATE_SCORE(Locale locale) {
		String msg;
		try {
            msg = getResourceBundle(locale).getString("PRIVATE_SCORE");
        } catch (MissingResourceException e) {
            msg = "Privatscore";
        }
		return msg;
	}
	
	public static String PRIVATE_SCORE() {
		return PRIVATE_SCORE(Locale.getDefault());
	}
	
	public static String PRIVATE_SCORES(Locale locale) {
		String msg;
		try {
            msg = getResourceBundle(locale).getString("PRIVATE_SCORES");
        } catch (MissingResourceException e) {
            msg = "Privatscores";
        }
		return msg;
	}
	
	public static String PRIVATE_SCORES() {
		return PRIVATE_SCORES(Locale.getDefault());
	}

	public static String TEAM_SCORES(Locale locale) {
		String msg;
		try {
            msg = getResourceBundle(locale).getString("TEAM_SCORES");
        } catch (MissingResourceException e) {
            msg = "Teamscores";
        }
		return msg;
	}
	
	public static String TEAM_SCORES() {
		return TEAM_SCORES(Locale.getDefault());
	}
	
	public static String RESULT_LISTS(Locale locale) {
		String msg;
		try {
            msg = getResourceBundle(locale).getString("RESULT_LISTS");
        } catch (MissingResourceException e) {
            msg = "Ergebnislisten";
        }
		return msg;
	}
	
	public static String RESULT_LISTS() {
		return RESULT_LISTS(Locale.getDefault());
	}
	
	public static String INTERMEDIATE_RESULT(Locale locale) {
		String msg;
		try {
            msg = getResourceBundle(locale).getString("INTERMEDIATE_RESULT");
        } catch (MissingResourceException e) {
            msg = "Zwischenstand";
        }
		return msg;
	}
	
	public static String INTERMEDIATE_RESULT() {
		return INTERMEDIATE_RESULT(Locale.getDefault());
	}

	/**
	 * Falls back to the same text, Paarwertung, as PAIR_RESULT further down; the keys are looked
	 * up separately, so a translation may give them different wording.
	 */
	public static String PAIR_RESULTS(Locale locale) {
		String msg;
		try {
            msg = getResourceBundle(locale).getString("PAIR_RESULTS");
        } catch (MissingResourceException e) {
            msg = "Paarwertung";
        }
		return msg;
	}
	
	public static String PAIR_RESULTS() {
		return PAIR_RESULTS(Locale.getDefault());
	}
		
	public static String MATCH_SCORE_SHEET(Locale locale) {
		String msg;
		try {
            msg = getResourceBundle(locale).getString("MATCH_SCORE_SHEET");
        } catch (MissingResourceException e) {
            msg = "Matchabrechnung";
        }
		return msg;
	}
	
	public static String MATCH_SCORE_SHEET() {
		return MATCH_SCORE_SHEET(Locale.getDefault());
	}
	
	public static String MATCH_SCORE_SHEETS(Locale locale) {
		String msg;
		try {
            msg = getResourceBundle(locale).getString("MATCH_SCORE_SHEETS");
        } catch (MissingResourceException e) {
            msg = "Matchabrechnungen";
        }
		return msg;
	}
	
	public static String MATCH_SCORE_SHEETS() {
		return MATCH_SCORE_SHEETS(Locale.getDefault());
	}
	
	public static String SESSION_RESULT(Locale locale) {
		String msg;
		try {
            msg = getResourceBundle(locale).getString("SESSION_RESULT");
        } catch (MissingResourceException e) {
            msg = "Durchgangsergebnis";
        }
		return msg;
	}
	
	public static String SESSION_RESULT() {
		return SESSION_RESULT(Locale.getDefault());
	}	
	
	// Bundle texts use "#n" placeholders; they are mapped to MessageFormat arguments before formatting
	public static String RESULT_OF_SESSION_X (Locale locale, String name, int session) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("RESULT_OF_SESSION_X");
			// The negative lookahead keeps multi-digit markers intact: in "#1 und #12" only the
			// first "#1" becomes "{0}", and "#12" is left as it is. Texts from getContents already
			// use {0} syntax, so for them these replacements change nothing.
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			// The second argument is an int, so its slot gets the number type; for example "#1 des
			// #2. Durchgangs" becomes "{0} des {1, number}. Durchgangs".
			msg = msg.replaceAll("#2(?!\\d)", "{1, number}");
			// Unescaping runs last so that "#_" can stand for a literal hash: "#_1" is not matched
			// by the "#1" rule above and only here turns into "#1", which then stays as text.
			// Running this step first would turn "#_1" into a slot.
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException e) {
			// Already in MessageFormat form, so the fallback skips the marker rewriting.
			msg = "{0} des {1, number}. Durchgangs";
		}
		// Formatting happens outside the try, so fallback and bundle text are formatted alike;
		// with name "Ergebnis" and session 2, slot {0} receives "Ergebnis" and slot {1, number}
		// receives 2.
		msg = formatter().format(msg, locale, name, session);
		return msg;
	}
	
	public static String RESULT_OF_SESSION_X (String name, int session) {
		return RESULT_OF_SESSION_X(Locale.getDefault(), name, session);
	}
	
	public static String RESULT_AFTER_SESSION (Locale locale, int session) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("RESULT_AFTER_SESSION");
			// Only one int argument, so marker #1 maps to a number slot rather than the plain {0}
			// used for name texts.
			msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException e) {
			msg = "Ergebnis nach dem {0, number}. Durchgang";
		}
		// Only #1 is mapped for this key, so a bundle text containing #2 is not rewritten and
		// keeps "#2" as literal text.
		msg = formatter().format(msg, locale, session);
		return msg;
	}

	public static String RESULT_AFTER_SESSION(int session) {
		return RESULT_AFTER_SESSION(Locale.getDefault(), session);
	}
	
	public static String INTERMEDIATE_RESULT_DURING_SESSION(Locale locale, int session) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("INTERMEDIATE_RESULT_DURING_SESSION");
			msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException e) {
			msg = "Zwischenstand während des {0, number}. Durchgangs";
		}
		msg = formatter().format(msg, locale, session);
		return msg;
	}
	
	public static String INTERMEDIATE_RESULT_DURING_SESSION(int session) {
		return INTERMEDIATE_RESULT_DURING_SESSION(Locale.getDefault(), session);
	}
	
	public static String AFTER_ROUND(Locale locale) {
		String msg;
		try {
            msg = getResourceBundle(locale).getString("AFTER_ROUND");
        } catch (MissingResourceException e) {
            msg = "nach Runde";
        }
		return msg;
	}
	
	public static String AFTER_ROUND() {
		return AFTER_ROUND(Locale.getDefault());
	}	
	
	/**
	 * Uses the same two-marker scheme as RESULT_OF_SESSION_X: #1 is the caller's name text and #2
	 * the round number, and the argument order in the format call must match those slot indexes.
	 */
	public static String RESULT_OF_ROUND (Locale locale, String name, int round) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("RESULT_OF_ROUND");
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#2(?!\\d)", "{1, number}");
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException e) {
			msg = "{0} der {1, number}. Runde";
		}
		msg = formatter().format(msg, locale, name, round);
		return msg;
	}
	
	public static String RESULT_OF_ROUND (String name, int round) {
		return RESULT_OF_ROUND(Locale.getDefault(), name, round);
	}
	
	public static String RESULT_AFTER_ROUND (Locale locale, String name, int round) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("RESULT_AFTER_ROUND");
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#2(?!\\d)", "{1, number}");
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException e) {
			msg = "{0} nach der {1, number}. Runde";
		}
		msg = formatter().format(msg, locale, name, round);
		return msg;
	}
	
	public static String RESULT_AFTER_ROUND (String name, int round) {
		return RESULT_AFTER_ROUND(Locale.getDefault(), name, round);
	}
	
	/**
	 * Three markers map to three slots in argument order; with name "Ergebnis", firstRound 1 and
	 * lastRound 4, slot {1} gets 1 and slot {2} gets 4.
	 */
	public static String RESULT_OF_ROUNDS (Locale locale, String name, int firstRound, int lastRound) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("RESULT_OF_ROUNDS");
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#2(?!\\d)", "{1, number}");
			// Each rule replaces only its own digit, so the order among the #1, #2 and #3 rules
			// does not matter; what matters is that "#_" is handled after all of them.
			msg = msg.replaceAll("#3(?!\\d)", "{2, number}");
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException e) {
			msg = "{0} der Runden {1, number} bis {2, number}";
		}
		msg = formatter().format(msg, locale, name, firstRound, lastRound);
		return msg;
	}
	
	public static String RESULT_OF_ROUNDS (String name, int firstRound, int lastRound) {
		return RESULT_OF_ROUNDS(Locale.getDefault(), name, firstRound, lastRound);
	}
	
	public static String RANK (Locale locale) {
		String msg;
		try {
            msg = getResourceBundle(locale).getString("RANK");
        } catch (MissingResourceException e) {
            msg = "Rang";
        }
		return msg;
	}
	
	public static String RANK () {
		return RANK(Locale.getDefault());
	}
	
	/**
	 * Builds a rank phrase from an int, for example rank 3 fills "{0, number}. Rang"; RANK_NUMBER
	 * below formats the same argument with only a trailing dot.
	 */
	public static String RANK_X (Locale locale, int rank) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("RANK_X");
			msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException e) {
			msg = "{0, number}. Rang";
		}
		msg = formatter().format(msg, locale, rank);
		return msg;
	}
	
	public static String RANK_X (int rank) {
		return RANK_X(Locale.getDefault(), rank);
	}
	
	public static String RANK_NUMBER (Locale locale, int rank) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("RANK_NUMBER");
			msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException e) {
			msg = "{0, number}.";
		}
		// The rank is formatted as given; zero or negative values are not range-checked.
		msg = formatter().format(msg, locale, rank);
		return msg;
	}
	
	public static String RANK_NUMBER (int rank) {
		return RANK_NUMBER(Locale.getDefault(), rank);
	}
	
	public static String ANONYMOUS(Locale locale) {
		String msg;
		try {
            msg = getResourceBundle(locale).getString("ANONYMOUS");
        } catch (MissingResourceException e) {
            msg = "ohne Namensnennung";
        }
		return msg;
	}
	
	public static String ANONYMOUS() {
		return ANONYMOUS(Locale.getDefault());
	}
	
	public static String DID_NOT_FINISH(Locale locale) {
		String msg;
		try {
            msg = getResourceBundle(locale).getString("DID_NOT_FINISH");
        } catch (MissingResourceException e) {
            msg = "ohne Wertung";
        }
		return msg;
	}
	
	public static String DID_NOT_FINISH() {
		return DID_NOT_FINISH(Locale.getDefault());
	}
	
	public static String DID_NOT_FINISH_SESSION(Locale locale) {
		String msg;
		try {
            msg = getResourceBundle(locale).getString("DID_NOT_FINISH_SESSION");
        } catch (MissingResourceException e) {
            msg = "ohne Durchgangswertung";
        }
		return msg;
	}
	
	public static String DID_NOT_FINISH_SESSION() {
		return DID_NOT_FINISH_SESSION(Locale.getDefault());
	}
	
	public static String PAIRS_DID_NOT_FINISH(Locale locale) {
		String msg;
		try {
            msg = getResourceBundle(locale).getString("PAIRS_DID_NOT_FINISH");
        } catch (MissingResourceException e) {
            msg = "Paare ohne Wertung";
        }
		return msg;
	}
	
	public static String PAIRS_DID_NOT_FINISH() {
		return PAIRS_DID_NOT_FINISH(Locale.getDefault());
	}
	
	public static String PLAYERS_DID_NOT_FINISH(Locale locale) {
		String msg;
		try {
            msg = getResourceBundle(locale).getString("PLAYERS_DID_NOT_FINISH");
        } catch (MissingResourceException e) {
            msg = "Spieler ohne Wertung";
        }
		return msg;
	}
	
	public static String PLAYERS_DID_NOT_FINISH() {
		return PLAYERS_DID_NOT_FINISH(Locale.getDefault());
	}
	
	public static String TEAMS_DID_NOT_FINISH(Locale locale) {
		String msg;
		try {
            msg = getResourceBundle(locale).getString("TEAMS_DID_NOT_FINISH");
        } catch (MissingResourceException e) {
            msg = "Teams ohne Wertung";
        }
		return msg;
	}
	
	public static String TEAMS_DID_NOT_FINISH() {
		return TEAMS_DID_NOT_FINISH(Locale.getDefault());
	}
	
	public static String ROUND_RESULT(Locale locale) {
		String msg;
		try {
            msg = getResourceBundle(locale).getString("ROUND_RESULT");
        } catch (MissingResourceException e) {
            msg = "Rundenergebnis";
        }
		return msg;
	}
	
	public static String ROUND_RESULT() {
		return ROUND_RESULT(Locale.getDefault());
	}
	
	public static String ROUND_RESULTS(Locale locale) {
		String msg;
		try {
            msg = getResourceBundle(locale).getString("ROUND_RESULTS");
        } catch (MissingResourceException e) {
            msg = "Rundenergebnisse";
        }
		return msg;
	}
	
	public static String ROUND_RESULTS() {
		return ROUND_RESULTS(Locale.getDefault());
	}
	
	public static String INTERMEDIATE_RESULTS_ITALIC(Locale locale) {
		String msg;
		try {
            msg = getResourceBundle(locale).getString("INTERMEDIATE_RESULTS_ITALIC");
        } catch (MissingResourceException e) {
            msg = "Zwischenergebnisse kursiv darstellen";
        }
		return msg;
	}
	
	public static String INTERMEDIATE_RESULTS_ITALIC() {
		return INTERMEDIATE_RESULTS_ITALIC(Locale.getDefault());
	}
	
	public static String CHOOSE_RANK_FOR_TIE(Locale locale) {
		String msg;
		try {
            msg = getResourceBundle(locale).getString("CHOOSE_RANK_FOR_TIE");
        } catch (MissingResourceException e) {
            // The fallback contains a line break, so it is shown as two lines; the getContents
            // entry carries the same break.
            msg = "Bitte wählen Sie den Rang, dessen\nGleichstand aufzulösen ist.";
        }
		return msg;
	}
	
	public static String CHOOSE_RANK_FOR_TIE() {
		return CHOOSE_RANK_FOR_TIE(Locale.getDefault());
	}
	
	/**
	 * Takes the rank whose tie must be decided and places it in the sentence through slot {0,
	 * number}.
	 */
	public static String TIE_BREAK_WITHOUT_RESULT (Locale locale, int rank) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TIE_BREAK_WITHOUT_RESULT");
			msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException e) {
			msg = "Das Los muss über Platz {0, number} entscheiden!";
		}
		msg = formatter().format(msg, locale, rank);
		return msg;
	}
	
	public static String TIE_BREAK_WITHOUT_RESULT (int rank) {
		return TIE_BREAK_WITHOUT_RESULT(Locale.getDefault(), rank);
	}
	
	/**
	 * The two sentences of the fallback are separated by a line break, matching the getContents
	 * text.
	 */
	public static String RESULT_HAS_CHANGED_NO_TIE (Locale locale, int rank) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("RESULT_HAS_CHANGED_NO_TIE");
			msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException e) {
			msg = "Das Ergebnis hat sich zwischenzeitlich geändert.\nDer Rang {0, number} ist nicht mehr geteilt.";
		}
		msg = formatter().format(msg, locale, rank);
		return msg;
	}
	
	public static String RESULT_HAS_CHANGED_NO_TIE (int rank) {
		return RESULT_HAS_CHANGED_NO_TIE(Locale.getDefault(), rank);
	}
	
	public static String MATCH_RESULT(Locale locale) {
		String msg;
		try {
            msg = getResourceBundle(locale).getString("MATCH_RESULT");
        } catch (MissingResourceException e) {
            msg = "Matchergebnis";
        }
		return msg;
	}
	
	public static String MATCH_RESULT() {
		return MATCH_RESULT(Locale.getDefault());
	}
	
	public static String MATCH_RESULTS(Locale locale) {
		String msg;
		try {
            msg = getResourceBundle(locale).getString("MATCH_RESULTS");
        } catch (MissingResourceException e) {
            msg = "Matchergebnisse";
        }
		return msg;
	}
	
	public static String MATCH_RESULTS() {
		return MATCH_RESULTS(Locale.getDefault());
	}
	
	public static String SEGMENT_RESULT(Locale locale) {
		String msg;
		try {
            msg = getResourceBundle(locale).getString("SEGMENT_RESULT");
        } catch (MissingResourceException e) {
            msg = "Segmentergebnis";
        }
		return msg;
	}
	
	public static String SEGMENT_RESULT() {
		return SEGMENT_RESULT(Locale.getDefault());
	}
	
	public static String SEGMENT_RESULTS(Locale locale) {
		String msg;
		try {
            msg = getResourceBundle(locale).getString("SEGMENT_RESULTS");
        } catch (MissingResourceException e) {
            msg = "Segmentergebnisse";
        }
		return msg;
	}
	
	public static String SEGMENT_RESULTS() {
		return SEGMENT_RESULTS(Locale.getDefault());
	}
	
	/**
	 * The name is a String, so #1 maps to the plain slot {0} without a number type.
	 */
	public static String PRIVATE_SCORE_FOR(Locale locale, String name) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PRIVATE_SCORE_FOR");
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException e) {
			msg = "Privatscore für {0}";
		}
		msg = formatter().format(msg, locale, name);
		return msg;
	}
	
	public static String PRIVATE_SCORE_FOR(String name) {
		return PRIVATE_SCORE_FOR(Locale.getDefault(), name);
	}
	
	public static String PAIR_RESULT(Locale locale) {
		String msg;
		try {
            msg = getResourceBundle(locale).getString("PAIR_RESULT");
        } catch (MissingResourceException e) {
            msg = "Paarwertung";
        }
		return msg;
	}
	
	public static String PAIR_RESULT() {
		return PAIR_RESULT(Locale.getDefault());
	}
	
	public static String TEAM_RESULT(Locale locale) {
		String msg;
		try {
            msg = getResourceBundle(locale).getString("TEAM_RESULT");
        } catch (MissingResourceException e) {
            msg = "Teamwertung";
        }
		return msg;
	}
	
	public static String TEAM_RESULT() {
		return TEAM_RESULT(Locale.getDefault());
	}
	
	public static String NO_MATCHES_ENDING_IN_ROUND (Locale locale, int round) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NO_MATCHES_ENDING_IN_ROUND");
			msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException e) {
			msg = "In Runde {0, number} werden keine Teamkämpfe beendet.";
		}
		msg = formatter().format(msg, locale, round);
		return msg;
	}
	
	public static String NO_MATCHES_ENDING_IN_ROUND (int round) {
		return NO_MATCHES_ENDING_IN_ROUND(Locale.getDefault(), round);
	}
	
	public static String NO_MATCHES_ENDING_BETWEEN_ROUNDS (Locale locale, int firstRound, int lastRound) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NO_MATCHES_ENDING_BETWEEN_ROUNDS");
			msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
			msg = msg.replaceAll("#2(?!\\d)", "{1, number}");
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException e) {
			msg = "In den Runden {0, number} bis {1, number} werden keine Teamkämpfe beendet.";
		}
		// The argument order firstRound, lastRound matches slots {0} and {1}; swapping them in a
		// call swaps the numbers in the sentence.
		msg = formatter().format(msg, locale, firstRound, lastRound);
		return msg;
	}
	
	public static String NO_MATCHES_ENDING_BETWEEN_ROUNDS (int firstRound, int lastRound) {
		return NO_MATCHES_ENDING_BETWEEN_ROUNDS(Locale.getDefault(), firstRound, lastRound);
	}
	
	public static String MATCH_RESULTS_FOR_ROUND (Locale locale, int round) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MATCH_RESULTS_FOR_ROUND");
			msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException e) {
			msg = "Abrechnungen für Runde {0, number}";
		}
		msg = formatter().format(msg, locale, round);
		return msg;
	}
	
	public static String MATCH_RESULTS_FOR_ROUND (int round) {
		return MATCH_RESULTS_FOR_ROUND(Locale.getDefault(), round);
	}
	
	public static String MATCH_RESULTS_FOR_ROUNDS (Locale locale, int firstRound, int lastRound) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MATCH_RESULTS_FOR_ROUNDS");
			msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
			msg = msg.replaceAll("#2(?!\\d)", "{1, number}");
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException e) {
			msg = "Abrechnungen für Runde {0, number} bis {1, number}";
		}
		msg = formatter().format(msg, locale, firstRound, lastRound);
		return msg;
	}
	
	public static String MATCH_RESULTS_FOR_ROUNDS (int firstRound, int lastRound) {
		return MATCH_RESULTS_FOR_ROUNDS(Locale.getDefault(), firstRound, lastRound);
	}
	
	public static String SEPARATE_RESULTS_NS_EW(Locale locale) {
		String msg;
		try {
            msg = getResourceBundle(locale).getString("SEPARATE_RESULTS_NS_EW");
        } catch (MissingResourceException e) {
            msg = "Getrennte Ergebnisse für Nord-Süd und Ost-West";
        }
		return msg;
	}
	
	public static String SEPARATE_RESULTS_NS_EW() {
		return SEPARATE_RESULTS_NS_EW(Locale.getDefault());
	}
	
	public static String PRINT_PRIVATE_SCORES(Locale locale) {
		String msg;
		try {
            msg = getResourceBundle(locale).getString("PRINT_PRIVATE_SCORES");
        } catch (MissingResourceException e) {
            msg = "Privatscores drucken";
        }
		return msg;
	}
	
	public static String PRINT_PRIVATE_SCORES() {
		return PRINT_PRIVATE_SCORES(Locale.getDefault());
	}
	
	public static String PRINT_TEAM_SCORES(Locale locale) {
		String msg;
		try {
            msg = getResourceBundle(locale).getString("PRINT_TEAM_SCORES");
        } catch (MissingResourceException e) {
            msg = "Teamscores drucken";
        }
		return msg;
	}
	
	public static String PRINT_TEAM_SCORES() {
		return PRINT_TEAM_SCORES(Locale.getDefault());
	}
	
	public static String BREAK_TIE(Locale locale) {
		String msg;
		try {
            msg = getResourceBundle(locale).getString("BREAK_TIE");
        } catch (MissingResourceException e) {
            msg = "Gleichstand auflösen";
        }
		return msg;
	}
	
	public static String BREAK_TIE() {
		return BREAK_TIE(Locale.getDefault());
	}
	
	public static String NO_FINAL_RESULT(Locale locale) {
		String msg;
		try {
            msg = getResourceBundle(locale).getString("NO_FINAL_RESULT");
        } catch (MissingResourceException e) {
            msg = "Es liegt kein Endergebnis vor.";
        }
		return msg;
	}
	
	public static String NO_FINAL_RESULT() {
		return NO_FINAL_RESULT(Locale.getDefault());
	}

	/**
	 * Heading text without arguments; the four UPVALUATION_ variants that follow add a board or
	 * round count and a value.
	 */
	public static String UPVALUATION(Locale locale) {
		String msg;
		try {
            msg = getResourceBundle(locale).getString("UPVALUATION");
        } catch (MissingResourceException e) {
            msg = "Aufwertung";
        }
		return msg;
	}
	
	public static String UPVALUATION() {
		return UPVALUATION(Locale.getDefault());
	}
	
	/**
	 * The board arrives as a String and is inserted through plain slot {0}, unlike the int count
	 * taken by the several-boards variant.
	 */
	public static String UPVALUATION_ONE_BOARD (Locale locale, String board) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("UPVALUATION_ONE_BOARD");
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException e) {
			msg = "für 1 Board {0}";
		}
		msg = formatter().format(msg, locale, board);
		return msg;
	}
	
	public static String UPVALUATION_ONE_BOARD (String board) {
		return UPVALUATION_ONE_BOARD(Locale.getDefault(), board);
	}
	
	public static String UPVALUATION_SEVERAL_BOARDS (Locale locale, int boardCount, String value) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("UPVALUATION_SEVERAL_BOARDS");
			msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
			// #2 carries the String value, so it maps to plain {1}, while the int count in #1 gets
			// the number type.
			msg = msg.replaceAll("#2(?!\\d)", "{1}");
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException e) {
			msg = "für {0, number} Boards: je {1}";
		}
		msg = formatter().format(msg, locale, boardCount, value);
		return msg;
	}
	
	public static String UPVALUATION_SEVERAL_BOARDS (int boardCount, String value) {
		return UPVALUATION_SEVERAL_BOARDS(Locale.getDefault(), boardCount, value);
	}
	
	/**
	 * The value is a String placed in plain slot {0}; the count of one is written into the text
	 * rather than passed as an argument.
	 */
	public static String UPVALUATION_ONE_ROUND (Locale locale, String value) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("UPVALUATION_ONE_ROUND");
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException e) {
			msg = "für 1 Runde {0}";
		}
		msg = formatter().format(msg, locale, value);
		return msg;
	}
	
	public static String UPVALUATION_ONE_ROUND (String value) {
		return UPVALUATION_ONE_ROUND(Locale.getDefault(), value);
	}
	
	public static String UPVALUATION_SEVERAL_ROUNDS (Locale locale, int roundCount, String value) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("UPVALUATION_SEVERAL_ROUNDS");
			// Mirrors the several-boards variant: the count goes into number slot {0} and the
			// value text into plain slot {1}.
			msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
			msg = msg.replaceAll("#2(?!\\d)", "{1}");
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException e) {
			msg = "für {0, number} Runden: je {1}";
		}
		msg = formatter().format(msg, locale, roundCount, value);
		return msg;
	}

	public static String UPVALUATION_SEVERAL_ROUNDS (int roundCount, String value) {
		return UPVALUATION_SEVERAL_ROUNDS(Locale.getDefault(), roundCount, value);
	}
	
	public static String MATRIX(Locale locale) {
		String msg;
		try {
            msg = getResourceBundle(locale).getString("MATRIX");
        } catch (MissingResourceException e) {
            msg = "Matrix";
        }
		return msg;
	}
	
	public static String MATRIX() {
		return MATRIX(Locale.getDefault());
	}

	/**
	 * Resolves the bundle for the JVM default locale; the accessors in this class call the
	 * locale-taking version directly.
	 */
	public static final ResourceBundle getResourceBundle() {
        return getResourceBundle(Locale.getDefault());
    }

    /**
     * Resolves the bundle named "Result" for the given locale, using the loader from classLoader()
     * and the Control from ResourceBundleControl.getControl(). The accessors above catch the
     * MissingResourceException this can throw and substitute their fallback text.
     */
    public static final ResourceBundle getResourceBundle(Locale locale) {
        try {
            return ResourceBundle.getBundle("Result", locale, classLoader(), ResourceBundleControl.getControl());
        } catch (MissingResourceException e) {
            // retry with the caller's class loader if a custom loader was configured
            if (classLoader != null) {
                // Reached whenever classLoader() has cached a loader, including the case where
                // instantiating the named class failed and the field holds this class's own
                // loader; a failure of this second attempt is not caught and propagates.
                return ResourceBundle.getBundle("Result", locale, ResourceBundleControl.getControl());
            }
            // Without a cached loader the first attempt already used this class's own loader, so
            // nothing else is tried and the exception propagates.
            throw e;
        }
    }

    /**
     * ListResourceBundle reads this array to build its key lookup; each key must match the string
     * an accessor passes to getString, and a key missing here makes that accessor use its
     * fallback. The patterns are already in MessageFormat syntax and contain no "#n" markers.
     */
    @Override
    protected final Object[][] getContents() {
        // A new array is built on each call; the trailing comma after the last row is allowed in
        // Java array initializers.
        return new Object[][] {
        {"RESULT", "Ergebnis"},
        {"RESULTS", "Ergebnisse"},
        {"PRIVATE_SCORE", "Privatscore"},
        {"PRIVATE_SCORES", "Privatscores"},
        {"TEAM_SCORES", "Teamscores"},
        {"RESULT_LISTS", "Ergebnislisten"},
        {"INTERMEDIATE_RESULT", "Zwischenstand"},
        {"PAIR_RESULTS", "Paarwertung"},
        {"MATCH_SCORE_SHEET", "Matchabrechnung"},
        {"MATCH_SCORE_SHEETS", "Matchabrechnungen"},
        {"SESSION_RESULT", "Durchgangsergebnis"},
        {"RESULT_OF_SESSION_X", "{0} des {1, number}. Durchgangs"},
        {"RESULT_AFTER_SESSION", "Ergebnis nach dem {0, number}. Durchgang"},
        {"INTERMEDIATE_RESULT_DURING_SESSION", "Zwischenstand während des {0, number}. Durchgangs"},
        {"AFTER_ROUND", "nach Runde"},
        {"RESULT_OF_ROUND", "{0} der {1, number}. Runde"},
        {"RESULT_AFTER_ROUND", "{0} nach der {1, number}. Runde"},
        {"RESULT_OF_ROUNDS", "{0} der Runden {1, number} bis {2, number}"},
        {"RANK", "Rang"},
        {"RANK_X", "{0, number}. Rang"},
        {"RANK_NUMBER", "{0, number}."},
        {"ANONYMOUS", "ohne Namensnennung"},
        {"DID_NOT_FINISH", "ohne Wertung"},
        {"DID_NOT_FINISH_SESSION", "ohne Durchgangswertung"},
        {"PAIRS_DID_NOT_FINISH", "Paare ohne Wertung"},
        {"PLAYERS_DID_NOT_FINISH", "Spieler ohne Wertung"},
        {"TEAMS_DID_NOT_FINISH", "Teams ohne Wertung"},
        {"ROUND_RESULT", "Rundenergebnis"},
        {"ROUND_RESULTS", "Rundenergebnisse"},
        {"INTERMEDIATE_RESULTS_ITALIC", "Zwischenergebnisse kursiv darstellen"},
        {"CHOOSE_RANK_FOR_TIE", "Bitte wählen Sie den Rang, dessen\nGleichstand aufzulösen ist."},
        {"TIE_BREAK_WITHOUT_RESULT", "Das Los muss über Platz {0, number} entscheiden!"},
        {"RESULT_HAS_CHANGED_NO_TIE", "Das Ergebnis hat sich zwischenzeitlich geändert.\nDer Rang {0, number} ist nicht mehr geteilt."},
        {"MATCH_RESULT", "Matchergebnis"},
        {"MATCH_RESULTS", "Matchergebnisse"},
        {"SEGMENT_RESULT", "Segmentergebnis"},
        {"SEGMENT_RESULTS", "Segmentergebnisse"},
        {"PRIVATE_SCORE_FOR", "Privatscore für {0}"},
        {"PAIR_RESULT", "Paarwertung"},
        {"TEAM_RESULT", "Teamwertung"},
        {"NO_MATCHES_ENDING_IN_ROUND", "In Runde {0, number} werden keine Teamkämpfe beendet."},
        {"NO_MATCHES_ENDING_BETWEEN_ROUNDS", "In den Runden {0, number} bis {1, number} werden keine Teamkämpfe beendet."},
        {"MATCH_RESULTS_FOR_ROUND", "Abrechnungen für Runde {0, number}"},
        {"MATCH_RESULTS_FOR_ROUNDS", "Abrechnungen für Runde {0, number} bis {1, number}"},
        {"SEPARATE_RESULTS_NS_EW", "Getrennte Ergebnisse für Nord-Süd und Ost-West"},
        {"PRINT_PRIVATE_SCORES", "Privatscores drucken"},
        {"PRINT_TEAM_SCORES", "Teamscores drucken"},
        {"BREAK_TIE", "Gleichstand auflösen"},
        {"NO_FINAL_RESULT", "Es liegt kein Endergebnis vor."},
        {"UPVALUATION", "Aufwertung"},
        {"UPVALUATION_ONE_BOARD", "für 1 Board {0}"},
        {"UPVALUATION_SEVERAL_BOARDS", "für {0, number} Boards: je {1}"},
        {"UPVALUATION_ONE_ROUND", "für 1 Runde {0}"},
        {"UPVALUATION_SEVERAL_ROUNDS", "für {0, number} Runden: je {1}"},
        {"MATRIX", "Matrix"},
        
        };
    }

	/**
	 * Returns the cached loader if there is one; otherwise it instantiates the class named by the
	 * ResourceBundleClassLoader system property, or uses this class's own loader.
	 */
	private static final ClassLoader classLoader() {
        if (classLoader != null) {
            return classLoader;
        }
        String classLoaderProperty = System
                .getProperty("ResourceBundleClassLoader");
        // Only this branch writes the static field, so when the property is absent nothing is
        // cached and the property is read again on the next lookup; once a loader is cached, later
        // property changes are ignored.
        if (classLoaderProperty != null) {
            try {
                Class<? extends ClassLoader> classLoaderClass = Class
                        .forName(classLoaderProperty).asSubclass(
                                ClassLoader.class);
                // Creates the loader through the class's no-argument constructor; the result is
                // cached for all later lookups.
                classLoader = classLoaderClass.newInstance();
            } catch (Exception e) {
                // Any Exception is swallowed here: an unknown class, a class that is not a
                // ClassLoader (asSubclass throws ClassCastException) or a failing constructor.
                // This class's own loader is then cached in its place.
                classLoader = Result.class.getClassLoader();
            }
            return classLoader;
        }
        // Property absent: the loader that loaded this class is returned without being cached.
        return Result.class.getClassLoader();
    }

	/**
	 * Created on first use by any parameterized accessor and kept afterwards; the plain-text
	 * accessors never call this.
	 */
	private static final LocaleMessageFormatter formatter() {
		if (formatter == null) {
			formatter = new DefaultLocaleMessageFormatter();
		}
		return formatter;
	}

}
