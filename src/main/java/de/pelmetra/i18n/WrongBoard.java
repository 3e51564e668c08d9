package de.pelmetra.i18n;

import de.pelmetra.util.i18n.DefaultLocaleMessageFormatter;
import de.pelmetra.util.i18n.LocaleMessageFormatter;
import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Serves the messages of the wrong-board assistant in two ways: as a ListResourceBundle whose
 * contents are the German texts, and through static accessors that look up a localized bundle and
 * fall back to the same German literals.
 */
public class WrongBoard extends ListResourceBundle {
	/**
	 * Set only by classLoader(), and only when the ResourceBundleClassLoader system property is
	 * present. Once set, it is kept for the life of the class.
	 */
	private static ClassLoader classLoader = null;
	
	/**
	 * Created on first use by formatter(). It is private and assigned nowhere else, so it is
	 * always a DefaultLocaleMessageFormatter.
	 */
	private static LocaleMessageFormatter formatter = null;
	
    /**
     * The message format is: Falsches Board
     */
    public static String WRONG_BOARD(Locale locale) {
	    String msg;
	    try {
	        // MissingResourceException reaches this catch from two places: from getResourceBundle
	        // when no bundle can be found, and from getString when the bundle lacks this key.
	        // Either way the German literal below is used.
	        msg = getResourceBundle(locale).getString("WRONG_BOARD");
	    } catch (MissingResourceException e) {
	        // The fallback must stay word for word the same as the WRONG_BOARD entry in
	        // getContents, so that the result doesn't depend on whether a bundle was found.
	        msg= "Falsches Board";
	    }
	    return msg;
	}

    /**
     * The message format is: Falsches Board
     */
	public static String WRONG_BOARD() {
        // The default locale is read on each call, not captured once, so a later Locale.setDefault
        // affects the next message.
        return WRONG_BOARD(Locale.getDefault());
	}



    /**
     * The message format is: Falsches Board gespielt
     */
    public static String WRONG_BOARD_PLAYED(Locale locale) {
	    String msg;
	    try {
	        msg = getResourceBundle(locale).getString("WRONG_BOARD_PLAYED");
	    } catch (MissingResourceException e) {
	        msg= "Falsches Board gespielt";
	    }
	    return msg;
	}

    /**
     * The message format is: Falsches Board gespielt
     */
	public static String WRONG_BOARD_PLAYED() {
        return WRONG_BOARD_PLAYED(Locale.getDefault());
	}



    /**
     * The message format is: Statt Board {0, number} wurde gespielt:
     */
    public static String WRONG_BOARD_SELECTION(Locale locale, int board) {
	    String msg;
	    try {
	        msg = getResourceBundle(locale).getString("WRONG_BOARD_SELECTION");
	        // Turns bundle placeholders into the formatter's syntax: "#1" becomes argument 0
	        // formatted as a number. The lookahead (?!\d) keeps "#10" or "#12" from being read as
	        // "#1" followed by a digit. Text already written as "{0, number}" has no '#', so
	        // neither pattern touches it.
	        msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
	        // "#_" is the escape for a literal '#', and it must be replaced after the
	        // placeholders. In this order, "#_1" does not match "#1(?!\d)" and ends up as the
	        // plain text "#1". In the reverse order it would first become "#1" and then be turned
	        // into a placeholder.
	        msg = msg.replaceAll("#_", "#");
	    } catch (MissingResourceException e) {
	        msg= "Statt Board {0, number} wurde gespielt:";
	    }
	    // Only methods that take arguments pass the text through the formatter. The argument-free
	    // methods return the bundle string as it is, so a placeholder in their text would show up
	    // unresolved. Example: bundle text "Statt Board #1 wurde gespielt:" with board 7 becomes
	    // "Statt Board 7 wurde gespielt:", with the digits in the locale's number style.
	    msg = formatter().format(msg, locale, board);
	    return msg;
	}

    /**
     * The message format is: Statt Board {0, number} wurde gespielt:
     */
	public static String WRONG_BOARD_SELECTION(int board) {
        return WRONG_BOARD_SELECTION(Locale.getDefault(),board);
	}



    /**
     * The message format is: Dieser Assistent hilft bei den notwendigen Korrekturen, wenn ein falsches Board gespielt wurde.
     */
    public static String WRONG_BOARD_ASSISTANT1(Locale locale) {
	    String msg;
	    try {
	        msg = getResourceBundle(locale).getString("WRONG_BOARD_ASSISTANT1");
	    } catch (MissingResourceException e) {
	        msg= "Dieser Assistent hilft bei den notwendigen Korrekturen, wenn ein falsches Board gespielt wurde.";
	    }
	    return msg;
	}

    /**
     * The message format is: Dieser Assistent hilft bei den notwendigen Korrekturen, wenn ein falsches Board gespielt wurde.
     */
	public static String WRONG_BOARD_ASSISTANT1() {
        return WRONG_BOARD_ASSISTANT1(Locale.getDefault());
	}



    /**
     * The message format is: Der Aufruf erfolgt immer aus der Scoreeingabe des ursprünglich zu spielenden Boards.
     */
    public static String WRONG_BOARD_ASSISTANT2(Locale locale) {
	    String msg;
	    try {
	        msg = getResourceBundle(locale).getString("WRONG_BOARD_ASSISTANT2");
	    } catch (MissingResourceException e) {
	        msg= "Der Aufruf erfolgt immer aus der Scoreeingabe des ursprünglich zu spielenden Boards.";
	    }
	    return msg;
	}

    /**
     * The message format is: Der Aufruf erfolgt immer aus der Scoreeingabe des ursprünglich zu spielenden Boards.
     */
	public static String WRONG_BOARD_ASSISTANT2() {
        return WRONG_BOARD_ASSISTANT2(Locale.getDefault());
	}



    /**
     * The message format is: Sollte der Turnierleiter angeordnet haben, das eigentlich zu spielende Board nachzuspielen, so tragen
     * Sie bitte dieses Ergebnis vor Aufruf des Assistenten ein!
     */
    public static String WRONG_BOARD_ASSISTANT3(Locale locale) {
	    String msg;
	    try {
	        msg = getResourceBundle(locale).getString("WRONG_BOARD_ASSISTANT3");
	    } catch (MissingResourceException e) {
	        msg= "Sollte der Turnierleiter angeordnet haben, das eigentlich zu spielende Board nachzuspielen, so tragen\n" + 
	        	 "Sie bitte dieses Ergebnis vor Aufruf des Assistenten ein!";
	    }
	    return msg;
	}

    /**
     * The message format is: Sollte der Turnierleiter angeordnet haben, das eigentlich zu spielende Board nachzuspielen, so tragen
     * Sie bitte dieses Ergebnis vor Aufruf des Assistenten ein!
     */
	public static String WRONG_BOARD_ASSISTANT3() {
        return WRONG_BOARD_ASSISTANT3(Locale.getDefault());
	}



    /**
     * The message format is: Assistent bei falschen Boards
     */
    public static String WRONG_BOARD_ASSISTANT(Locale locale) {
	    String msg;
	    try {
	        msg = getResourceBundle(locale).getString("WRONG_BOARD_ASSISTANT");
	    } catch (MissingResourceException e) {
	        msg= "Assistent bei falschen Boards";
	    }
	    return msg;
	}

    /**
     * The message format is: Assistent bei falschen Boards
     */
	public static String WRONG_BOARD_ASSISTANT() {
        return WRONG_BOARD_ASSISTANT(Locale.getDefault());
	}



    /**
     * The message format is: Geben Sie bitte die Nummer des ersatzweise gespielten Boards ein!
     */
    public static String ENTER_NUMBER_OF_WRONG_BOARD(Locale locale) {
	    String msg;
	    try {
	        msg = getResourceBundle(locale).getString("ENTER_NUMBER_OF_WRONG_BOARD");
	    } catch (MissingResourceException e) {
	        msg= "Geben Sie bitte die Nummer des ersatzweise gespielten Boards ein!";
	    }
	    return msg;
	}

    /**
     * The message format is: Geben Sie bitte die Nummer des ersatzweise gespielten Boards ein!
     */
	public static String ENTER_NUMBER_OF_WRONG_BOARD() {
        return ENTER_NUMBER_OF_WRONG_BOARD(Locale.getDefault());
	}



    /**
     * The message format is: Nord-Süd sind primär für die Richtigkeit der Boards verantwortlich.
     * Ost-West trifft jedoch eine Mitschuld, wenn eine Kontrolle zumutbar ist.
     * Dies ist insbesondere der Fall, wenn Laufkarten ausgeteilt wurden.
     * Hält der Turnierleiter Ost-West für mitschuldig?
     */
    public static String WRONG_BOARD_BLAME(Locale locale) {
	    String msg;
	    try {
	        msg = getResourceBundle(locale).getString("WRONG_BOARD_BLAME");
	    } catch (MissingResourceException e) {
	        msg= "Nord-Süd sind primär für die Richtigkeit der Boards verantwortlich.\n" +
	        	 "Ost-West trifft jedoch eine Mitschuld, wenn eine Kontrolle zumutbar ist.\n" +
	        	 "Dies ist insbesondere der Fall, wenn Laufkarten ausgeteilt wurden.\n" +
	        	 "Hält der Turnierleiter Ost-West für mitschuldig?";
	    }
	    return msg;
	}

    /**
     * The message format is: Nord-Süd sind primär für die Richtigkeit der Boards verantwortlich.
     * Ost-West trifft jedoch eine Mitschuld, wenn eine Kontrolle zumutbar ist.
     * Dies ist insbesondere der Fall, wenn Laufkarten ausgeteilt wurden.
     * Hält der Turnierleiter Ost-West für mitschuldig?
     */
	public static String WRONG_BOARD_BLAME() {
        return WRONG_BOARD_BLAME(Locale.getDefault());
	}



    /**
     * The message format is: Beide Paare hätten das Board {0, number} nicht spielen sollen.
     * Das Ergebnis kann nicht gewertet werden.
     */
    public static String WRONG_BOARD_RESULT1(Locale locale, int board) {
	    String msg;
	    try {
	        msg = getResourceBundle(locale).getString("WRONG_BOARD_RESULT1");
	        msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
	        msg = msg.replaceAll("#_", "#");
	    } catch (MissingResourceException e) {
	        msg= "Beide Paare hätten das Board {0, number} nicht spielen sollen.\n" +
	        	 "Das Ergebnis kann nicht gewertet werden.";
	    }
	    msg = formatter().format(msg, locale, board);
	    return msg;
	}

    /**
     * The message format is: Beide Paare hätten das Board {0, number} nicht spielen sollen.
     * Das Ergebnis kann nicht gewertet werden.
     */
	public static String WRONG_BOARD_RESULT1(int board) {
        return WRONG_BOARD_RESULT1(Locale.getDefault(),board);
	}



    /**
     * The message format is: Beide Paare haben das Board {0, number} zuvor nicht gespielt.
     * Daher zählt das Ergebnis dieses Boards.
     * Der Boardzettel wurde entsprechend angepasst.
     * Bitte tragen Sie das erzielte Ergebnis dort ein!
     */
    public static String WRONG_BOARD_RESULT2(Locale locale, int board) {
	    String msg;
	    try {
	        msg = getResourceBundle(locale).getString("WRONG_BOARD_RESULT2");
	        msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
	        msg = msg.replaceAll("#_", "#");
	    } catch (MissingResourceException e) {
	        msg= "Beide Paare haben das Board {0, number} zuvor nicht gespielt.\n" +
	        	 "Daher zählt das Ergebnis dieses Boards.\n" +
	        	 "Der Boardzettel wurde entsprechend angepasst.\n" +
	        	 "Bitte tragen Sie das erzielte Ergebnis dort ein!";
	    }
	    msg = formatter().format(msg, locale, board);
	    return msg;
	}

    /**
     * The message format is: Beide Paare haben das Board {0, number} zuvor nicht gespielt.
     * Daher zählt das Ergebnis dieses Boards.
     * Der Boardzettel wurde entsprechend angepasst.
     * Bitte tragen Sie das erzielte Ergebnis dort ein!
     */
	public static String WRONG_BOARD_RESULT2(int board) {
        return WRONG_BOARD_RESULT2(Locale.getDefault(),board);
	}



    /**
     * The message format is: Beide Paare haben das Board {0, number} zuvor gespielt.
     * Das später erzielte Ergebnis zählt nicht.
     */
    public static String WRONG_BOARD_RESULT3(Locale locale, int board) {
	    String msg;
	    try {
	        msg = getResourceBundle(locale).getString("WRONG_BOARD_RESULT3");
	        msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
	        msg = msg.replaceAll("#_", "#");
	    } catch (MissingResourceException e) {
	        msg= "Beide Paare haben das Board {0, number} zuvor gespielt.\n" +
	        	 "Das später erzielte Ergebnis zählt nicht.";
	    }
	    msg = formatter().format(msg, locale, board);
	    return msg;
	}

    /**
     * The message format is: Beide Paare haben das Board {0, number} zuvor gespielt.
     * Das später erzielte Ergebnis zählt nicht.
     */
	public static String WRONG_BOARD_RESULT3(int board) {
        return WRONG_BOARD_RESULT3(Locale.getDefault(),board);
	}



    /**
     * The message format is: Das Board {0, number} haben {1} zuvor gespielt.
     * Das später erzielte Ergebnis zählt nicht.
     */
    public static String WRONG_BOARD_RESULT4(Locale locale, int board, String pair) {
	    String msg;
	    try {
	        msg = getResourceBundle(locale).getString("WRONG_BOARD_RESULT4");
	        msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
	        // Each "#n" maps to argument index n-1, matching the order of the values passed to
	        // format below: "#1" is board and "#2" is pair.
	        msg = msg.replaceAll("#2(?!\\d)", "{1}");
	        msg = msg.replaceAll("#_", "#");
	    } catch (MissingResourceException e) {
	        msg= "Das Board {0, number} haben {1} zuvor gespielt.\n" +
	        	 "Das später erzielte Ergebnis zählt nicht.";
	    }
	    msg = formatter().format(msg, locale, board, pair);
	    return msg;
	}

    /**
     * The message format is: Das Board {0, number} haben {1} zuvor gespielt.
     * Das später erzielte Ergebnis zählt nicht.
     */
	public static String WRONG_BOARD_RESULT4(int board, String pair) {
        return WRONG_BOARD_RESULT4(Locale.getDefault(),board, pair);
	}



    /**
     * The message format is: Regulär sollte {0} das Board später spielen.
     * Aufgrund der Kenntnisnahme kann dieser Score ebenfalls nicht gelten.
     */
    public static String WRONG_BOARD_RESULT5(Locale locale, String pair) {
	    String msg;
	    try {
	        msg = getResourceBundle(locale).getString("WRONG_BOARD_RESULT5");
	        // The single argument is a pair name string, so "#1" maps to a plain "{0}" with no
	        // number style.
	        msg = msg.replaceAll("#1(?!\\d)", "{0}");
	        msg = msg.replaceAll("#_", "#");
	    } catch (MissingResourceException e) {
	        msg= "Regulär sollte {0} das Board später spielen.\n" +
	        	 "Aufgrund der Kenntnisnahme kann dieser Score ebenfalls nicht gelten.";
	    }
	    msg = formatter().format(msg, locale, pair);
	    return msg;
	}

    /**
     * The message format is: Regulär sollte {0} das Board später spielen.
     * Aufgrund der Kenntnisnahme kann dieser Score ebenfalls nicht gelten.
     */
	public static String WRONG_BOARD_RESULT5(String pair) {
        return WRONG_BOARD_RESULT5(Locale.getDefault(), pair);
	}



    /**
     * The message format is: {0} erhalten Durchschnitt, die schuldlosen Gegner Plusdurchschnitt.
     */
    public static String WRONG_BOARD_RESULT6(Locale locale, String pair) {
	    String msg;
	    try {
	        msg = getResourceBundle(locale).getString("WRONG_BOARD_RESULT6");
	        msg = msg.replaceAll("#1(?!\\d)", "{0}");
	        msg = msg.replaceAll("#_", "#");
	    } catch (MissingResourceException e) {
	        msg= "{0} erhalten Durchschnitt, die schuldlosen Gegner Plusdurchschnitt.";
	    }
	    msg = formatter().format(msg, locale, pair);
	    return msg;
	}

    /**
     * The message format is: {0} erhalten Durchschnitt, die schuldlosen Gegner Plusdurchschnitt.
     */
	public static String WRONG_BOARD_RESULT6(String pair) {
        return WRONG_BOARD_RESULT6(Locale.getDefault(), pair);
	}



    /**
     * The message format is: Beide Seiten erhalten Plusdurchschnitt.
     */
    public static String WRONG_BOARD_RESULT7(Locale locale) {
	    String msg;
	    try {
	        msg = getResourceBundle(locale).getString("WRONG_BOARD_RESULT7");
	    } catch (MissingResourceException e) {
	        msg= "Beide Seiten erhalten Plusdurchschnitt.";
	    }
	    return msg;
	}

    /**
     * The message format is: Beide Seiten erhalten Plusdurchschnitt.
     */
	public static String WRONG_BOARD_RESULT7() {
        return WRONG_BOARD_RESULT7(Locale.getDefault());
	}



    /**
     * The message format is: Sie sollten erwägen, Strafpunkte zu verhängen.
     * Angemessen erscheinen {0, number}% eines Tops für {1}.
     */
    public static String WRONG_BOARD_RESULT8(Locale locale, int percent, String pair) {
	    String msg;
	    try {
	        msg = getResourceBundle(locale).getString("WRONG_BOARD_RESULT8");
	        msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
	        msg = msg.replaceAll("#2(?!\\d)", "{1}");
	        msg = msg.replaceAll("#_", "#");
	    } catch (MissingResourceException e) {
	        msg= "Sie sollten erwägen, Strafpunkte zu verhängen.\n" +
	        	 "Angemessen erscheinen {0, number}% eines Tops für {1}.";
	    }
	    // The '%' that follows the number in the text is a literal character. percent is already a
	    // percentage, so 25 prints as "25%", not as 2500%. Example: percent 25 and pair "NS 3"
	    // give "Angemessen erscheinen 25% eines Tops für NS 3."
	    msg = formatter().format(msg, locale, percent, pair);
	    return msg;
	}

    /**
     * The message format is: Sie sollten erwägen, Strafpunkte zu verhängen.
     * Angemessen erscheinen {0, number}% eines Tops für {1}.
     */
	public static String WRONG_BOARD_RESULT8(int percent, String pair) {
        return WRONG_BOARD_RESULT8(Locale.getDefault(),percent, pair);
	}



    /**
     * The message format is: {0} sollten aufgrund der Mitschuld ebenfalls mit
     * einem Abzug von {1, number}% eines Tops bestraft werden.
     * Die Strafpunkte werden nicht automatisch vergeben!
     */
    public static String WRONG_BOARD_RESULT9(Locale locale, String pair, int percent) {
	    String msg;
	    try {
	        msg = getResourceBundle(locale).getString("WRONG_BOARD_RESULT9");
	        // Here the argument order is reversed compared with WRONG_BOARD_RESULT8: the pair name
	        // is argument 0 and the percentage is argument 1. The replacements must keep "#1" as
	        // text and "#2" as the number.
	        msg = msg.replaceAll("#1(?!\\d)", "{0}");
	        msg = msg.replaceAll("#2(?!\\d)", "{1, number}");
	        msg = msg.replaceAll("#_", "#");
	    } catch (MissingResourceException e) {
	        msg= "{0} sollten aufgrund der Mitschuld ebenfalls mit\n" +
	        	 "einem Abzug von {1, number}% eines Tops bestraft werden.\n" +
	        	 "Die Strafpunkte werden nicht automatisch vergeben!";
	    }
	    msg = formatter().format(msg, locale, pair, percent);
	    return msg;
	}

    /**
     * The message format is: {0} sollten aufgrund der Mitschuld ebenfalls mit
     * einem Abzug von {1, number}% eines Tops bestraft werden.
     * Die Strafpunkte werden nicht automatisch vergeben!
     */
	public static String WRONG_BOARD_RESULT9(String pair, int percent) {
        return WRONG_BOARD_RESULT9(Locale.getDefault(), pair, percent);
	}



    /**
     * The message format is: Ob und ggf. wie viele Strafpunkte vergeben werden sollen,
     * ist für jede Situation vom Turnierleiter individuell zu bewerten.
     * Die obige Empfehlung gilt für einfache Sachverhalte.
     * Sind bspw. mehrere Boards falsch gespielt worden, so sind
     * stets die individuelle Schuld und die automatisch erfolgte
     * "Bestrafung" durch 40-%-Scores oder das Profitieren
     * durch 60+%-Scores zu berücksichtigen.
     */
    public static String WRONG_BOARD_RESULT10(Locale locale) {
	    String msg;
	    try {
	        msg = getResourceBundle(locale).getString("WRONG_BOARD_RESULT10");
	    } catch (MissingResourceException e) {
	        msg= "Ob und ggf. wie viele Strafpunkte vergeben werden sollen,\n" +
	        	 "ist für jede Situation vom Turnierleiter individuell zu bewerten.\n" +
	        	 "Die obige Empfehlung gilt für einfache Sachverhalte.\n" +
	        	 "Sind bspw. mehrere Boards falsch gespielt worden, so sind\n" +
	        	 "stets die individuelle Schuld und die automatisch erfolgte\n" +
	        	 "\"Bestrafung\" durch 40-%-Scores oder das Profitieren\n" +
	        	 "durch 60+%-Scores zu berücksichtigen.";
	    }
	    return msg;
	}

    /**
     * The message format is: Ob und ggf. wie viele Strafpunkte vergeben werden sollen,
     * ist für jede Situation vom Turnierleiter individuell zu bewerten.
     * Die obige Empfehlung gilt für einfache Sachverhalte.
     * Sind bspw. mehrere Boards falsch gespielt worden, so sind
     * stets die individuelle Schuld und die automatisch erfolgte
     * "Bestrafung" durch 40-%-Scores oder das Profitieren
     * durch 60+%-Scores zu berücksichtigen.
     */
	public static String WRONG_BOARD_RESULT10() {
        return WRONG_BOARD_RESULT10(Locale.getDefault());
	}



    /**
     * The message format is: Da das Board {0, number} nicht gespielt werden konnte, wird der
     * Score für beide Paare auf Minusdurchschnitt gesetzt.
     */
    public static String WRONG_BOARD_RESULT11(Locale locale, int board) {
	    String msg;
	    try {
	        msg = getResourceBundle(locale).getString("WRONG_BOARD_RESULT11");
	        msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
	        msg = msg.replaceAll("#_", "#");
	    } catch (MissingResourceException e) {
	        msg= "Da das Board {0, number} nicht gespielt werden konnte, wird der\n" +
	        	 "Score für beide Paare auf Minusdurchschnitt gesetzt.";
	    }
	    msg = formatter().format(msg, locale, board);
	    return msg;
	}

    /**
     * The message format is: Da das Board {0, number} nicht gespielt werden konnte, wird der
     * Score für beide Paare auf Minusdurchschnitt gesetzt.
     */
	public static String WRONG_BOARD_RESULT11(int board) {
        return WRONG_BOARD_RESULT11(Locale.getDefault(),board);
	}



    /**
     * The message format is: Das Board {0, number} konnte nicht gespielt werden.
     * {1} erhält Minusdurchschnitt.
     * {2} erhält Durchschnitt.
     */
    public static String WRONG_BOARD_RESULT12(Locale locale, int board, String pair1, String pair2) {
	    String msg;
	    try {
	        msg = getResourceBundle(locale).getString("WRONG_BOARD_RESULT12");
	        msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
	        msg = msg.replaceAll("#2(?!\\d)", "{1}");
	        // With three arguments, every "#n" in the bundle text must be rewritten before the
	        // "#_" escape is undone. "#3" maps to pair2.
	        msg = msg.replaceAll("#3(?!\\d)", "{2}");
	        msg = msg.replaceAll("#_", "#");
	    } catch (MissingResourceException e) {
	        msg= "Das Board {0, number} konnte nicht gespielt werden.\n" +
	        	 "{1} erhält Minusdurchschnitt.\n" +
	        	 "{2} erhält Durchschnitt.";
	    }
	    // The argument order board, pair1, pair2 is fixed by the indices {0}, {1}, {2}. Swapping
	    // pair1 and pair2 swaps who is shown as receiving minus average and who receives average.
	    msg = formatter().format(msg, locale, board, pair1, pair2);
	    return msg;
	}

    /**
     * The message format is: Das Board {0, number} konnte nicht gespielt werden.
     * {1} erhält Minusdurchschnitt.
     * {2} erhält Durchschnitt.
     */
	public static String WRONG_BOARD_RESULT12(int board, String pair1, String pair2) {
        return WRONG_BOARD_RESULT12(Locale.getDefault(),board, pair1, pair2);
	}



    /**
     * The message format is: Sie haben dasselbe Board als Ersatzboard benannt.
     */
    public static String ILLEGAL_SUBSTITUTE_BOARD(Locale locale) {
	    String msg;
	    try {
	        msg = getResourceBundle(locale).getString("ILLEGAL_SUBSTITUTE_BOARD");
	    } catch (MissingResourceException e) {
	        msg= "Sie haben dasselbe Board als Ersatzboard benannt.";
	    }
	    return msg;
	}

    /**
     * The message format is: Sie haben dasselbe Board als Ersatzboard benannt.
     */
	public static String ILLEGAL_SUBSTITUTE_BOARD() {
        return ILLEGAL_SUBSTITUTE_BOARD(Locale.getDefault());
	}


    /**
     * Uses the default locale as it is at call time.
     */
    public static final ResourceBundle getResourceBundle() {
        return getResourceBundle(Locale.getDefault());
    }

    /**
     * Throws MissingResourceException if neither lookup finds a bundle. The message accessors
     * above catch it and fall back to their literals.
     */
    public static final ResourceBundle getResourceBundle(Locale locale) {
        try {
            // The lookup goes through the loader chosen by classLoader() and the project's
            // ResourceBundleControl. The base name "WrongBoard" has no package prefix.
            return ResourceBundle.getBundle("WrongBoard", 
                                            locale,
                                            classLoader(),
                                            ResourceBundleControl.getControl());
        }
        catch (MissingResourceException e) {
            // The static field is non-null only when the ResourceBundleClassLoader property was
            // set. In that case the retry drops the configured loader, and getBundle then uses the
            // caller's loader. When the field is null, classLoader() has already returned this
            // class's own loader, so a retry would repeat the same lookup.
            if (classLoader != null) {
                return ResourceBundle.getBundle("WrongBoard", 
                                                locale,
                                                ResourceBundleControl.getControl());
            }
            // Rethrows the exception from the first lookup, not one from the retry.
            throw e;
        }
    }

    /**
     * Each row pairs a key with its German text. The keys must match the strings passed to
     * getString above, and the texts must match the fallback literals in the accessors. Multi-line
     * texts keep their embedded "\n" line breaks.
     */
    protected final Object[][] getContents() {
         return new Object[][] {
			 { "WRONG_BOARD", "Falsches Board"},
			 { "WRONG_BOARD_PLAYED", "Falsches Board gespielt"},
			 { "WRONG_BOARD_SELECTION", "Statt Board {0, number} wurde gespielt:"},
			 { "WRONG_BOARD_ASSISTANT1", "Dieser Assistent hilft bei den notwendigen Korrekturen, wenn ein falsches Board gespielt wurde."},
			 { "WRONG_BOARD_ASSISTANT2", "Der Aufruf erfolgt immer aus der Scoreeingabe des ursprünglich zu spielenden Boards."},
			 { "WRONG_BOARD_ASSISTANT3", 
                                "Sollte der Turnierleiter angeordnet haben, das eigentlich zu spielende Board nachzuspielen, so tragen\n" + 
			 	 "Sie bitte dieses Ergebnis vor Aufruf des Assistenten ein!"},
			 { "WRONG_BOARD_ASSISTANT", "Assistent bei falschen Boards"},
			 { "ENTER_NUMBER_OF_WRONG_BOARD", "Geben Sie bitte die Nummer des ersatzweise gespielten Boards ein!"},
			 { "WRONG_BOARD_BLAME", 
                                "Nord-Süd sind primär für die Richtigkeit der Boards verantwortlich.\n" +
	        	 	"Ost-West trifft jedoch eine Mitschuld, wenn eine Kontrolle zumutbar ist.\n" +
	        	 	"Dies ist insbesondere der Fall, wenn Laufkarten ausgeteilt wurden.\n" +
	        	 	"Hält der Turnierleiter Ost-West für mitschuldig?"},
			 { "WRONG_BOARD_RESULT1", 
				"Beide Paare hätten das Board {0, number} nicht spielen sollen.\n" +
	        	 	"Das Ergebnis kann nicht gewertet werden."},
			 { "WRONG_BOARD_RESULT2", 
			 	"Beide Paare haben das Board {0, number} zuvor nicht gespielt.\n" +
	        		"Daher zählt das Ergebnis dieses Boards.\n" +
	        		"Der Boardzettel wurde entsprechend angepasst.\n" +
	        		"Bitte tragen Sie das erzielte Ergebnis dort ein!"},
			 { "WRONG_BOARD_RESULT3", 
			 	"Beide Paare haben das Board {0, number} zuvor gespielt.\n" +
        		 	"Das später erzielte Ergebnis zählt nicht."},
			 { "WRONG_BOARD_RESULT4", 
			 	"Das Board {0, number} haben {1} zuvor gespielt.\n" +
        		 	"Das später erzielte Ergebnis zählt nicht."},
			 { "WRONG_BOARD_RESULT5", 
			 	"Regulär sollte {0} das Board später spielen.\n" +
        		 	"Aufgrund der Kenntnisnahme kann dieser Score ebenfalls nicht gelten."},
			 { "WRONG_BOARD_RESULT6", "{0} erhalten Durchschnitt, die schuldlosen Gegner Plusdurchschnitt."},
			 { "WRONG_BOARD_RESULT7", "Beide Seiten erhalten Plusdurchschnitt."},
			 { "WRONG_BOARD_RESULT8", 
			 	"Sie sollten erwägen, Strafpunkte zu verhängen.\n" +
        		 	"Angemessen erscheinen {0, number}% eines Tops für {1}."},
			 { "WRONG_BOARD_RESULT9", 
			 	"{0} sollten aufgrund der Mitschuld ebenfalls mit\n" +
        		 	"einem Abzug von {1, number}% eines Tops bestraft werden.\n" +
        		 	"Die Strafpunkte werden nicht automatisch vergeben!"},
			 { "WRONG_BOARD_RESULT10", 
			 	"Ob und ggf. wie viele Strafpunkte vergeben werden sollen,\n" +
        		 	"ist für jede Situation vom Turnierleiter individuell zu bewerten.\n" +
        		 	"Die obige Empfehlung gilt für einfache Sachverhalte.\n" +
        		 	"Sind bspw. mehrere Boards falsch gespielt worden, so sind\n" +
        		 	"stets die individuelle Schuld und die automatisch erfolgte\n" +
        		 	"\"Bestrafung\" durch 40-%-Scores oder das Profitieren\n" +
        		 	"durch 60+%-Scores zu berücksichtigen."},
			 { "WRONG_BOARD_RESULT11", 
				"Da das Board {0, number} nicht gespielt werden konnte, wird der\n" +
        		 	"Score für beide Paare auf Minusdurchschnitt gesetzt."},
			 { "WRONG_BOARD_RESULT12", 
                                "Das Board {0, number} konnte nicht gespielt werden.\n" +
	        	 	"{1} erhält Minusdurchschnitt.\n" +
	        	 	"{2} erhält Durchschnitt."},
			 { "ILLEGAL_SUBSTITUTE_BOARD", 
			 	"Sie haben dasselbe Board als Ersatzboard benannt."}
                        };
    }

    private static final ClassLoader classLoader() {
        if (classLoader != null) {
            return classLoader;
        }

        // Nothing is cached while the property is absent, so it is read again on every call until
        // it appears.
        final String classLoaderProperty = System.getProperty("ResourceBundleClassLoader");

        if (classLoaderProperty != null) {
            Class<? extends ClassLoader> classLoaderClass = null;
            try {
                // The property must name a class visible to Class.forName from here. asSubclass
                // throws ClassCastException if the class is not a ClassLoader, and the catch below
                // handles that.
                classLoaderClass = Class.forName(classLoaderProperty)
                                        .asSubclass(ClassLoader.class);
                // Requires an accessible no-argument constructor. A failure here is also handled
                // by the catch below.
                classLoader = classLoaderClass.newInstance();
            }
            catch (Exception e) {
                // Any failure to load or instantiate the named class falls back to this class's
                // own loader. That fallback is cached, so the property is not tried again, and
                // getResourceBundle will still make its retry because the field is now non-null.
                classLoader = WrongBoard.class.getClassLoader();
            }
            return classLoader;
        }

        // Not stored in the field, so getResourceBundle skips its retry when no property is set.
        return WrongBoard.class.getClassLoader();
    }

    private static final LocaleMessageFormatter formatter() {
        // Lazily created on the first formatted message; accessors without arguments never trigger
        // it.
        if (formatter == null) {
            // Use the default formatting policy
            formatter = new DefaultLocaleMessageFormatter();
        }
        return formatter;
    }

}
