/*
 * Supplies German strings for BridgeScorer and BridgeTab, their control software and related
 * settings, database, file and BOS event dialogs, both as a ListResourceBundle table and through
 * static accessors. Every table key has a pair of accessors: one takes a Locale, loads the
 * "BridgeScorer" bundle through getResourceBundle and returns a literal equal to the table value
 * if the bundle or key is missing; the other passes Locale.getDefault(). Composite accessors feed
 * the localized product or control-software name into Bridgemate formatting methods. Bundle
 * loading first tries the loader picked by classLoader(), which a system property can configure
 * and a static field caches.
 */
package de.pelmetra.i18n;

import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Localization of BridgeScorer, BridgeTab and their control programs(German)
 */

public class BridgeScorer extends ListResourceBundle {

	/**
	 * Loader cached by classLoader(); it stays null until the ResourceBundleClassLoader property
	 * is seen, and getResourceBundle treats non-null as the sign that a retry with the default
	 * loader can help.
	 */
	private static ClassLoader classLoader;
	
    /**
     * Rows are {key, German text}. The keys are the strings the accessors below pass to getString,
     * and each text is repeated as that accessor's catch-block literal, so any edit to a key or
     * text must be made in both places to keep bundle and fallback in step.
     */
    @Override
    protected final Object[][] getContents() {
       return new Object[][] {
            	{ "BRIDGESCORER",                "BridgeScorer / BridgeTab" },
            	{ "BSC",                         "BridgeScorer Control Software" },
            	{ "TOP_TEN_ONLY",                "nur die Top-10" },
            	{ "SHOW_GOTO",                   "Wechselanweisungen" },
            	{ "ASK_PIN_CODE",                "PIN-Code" },
            	{ "DEAL",                        "Verteilung" },
            	{ "RECAP",                       "Privatscore mit Platzierung" },
            	{ "SHOW_FEEDBACK",               "Scores anderer Tische" },
            	{ "SHOW_ROUND_SUMMARY",          "Rundenergebnis" },
            	{ "PERMIT_CHANGE",               "Änderungen zulassen" },
            	{ "SHOW_NAMES",                  "Namen" },
            	{ "ASK_PLAYER_ID",               "Mitgliedsnummern" },
            	{ "CONFIRMATION",                "Bestätigung" },
            	{ "FROM_NORTH",                  "aus Nords Perspektive" },
            	{ "SHOW_BOARD_MATRIX",           "Boards in Matrixform" },
            	{ "BRIDGE_TAB_ONLY",             "nur BridgeTab verwenden" },
            	{ "AUTOSTART_BSC",               "BSC automatisch starten" },
            	{ "PRESET_PELMETRA",             "PelmeTra als BOS-Scoreprogramm voreinstellen" },
            	{ "POINT_TO_DECLARER",           "aus Sicht des Alleinspielers" },
            	{ "POINT_TO_NORTH_SOUTH",        "aus Sicht von Nord-Süd" },
            	{ "SHOW_SCORES",                 "Anzeige der Punkte" },
        		{ "TD_PIN",                      "TL-Pin" },
        		{ "UPDATE_SETTINGS_FAIL",        "Die Aktualisierung der Einstellungen ist fehlgeschlagen." },
        		{ "DB_OVERWRITE",                "Soll die vorhandene Datenbank überschrieben werden?" },
        		{ "DB_EXISTS",                   "Datenbank vorhanden" },
        		{ "DB_DELETE_FAIL",              "Die vorhandene Datenbank konnte nicht gelöscht werden." },
        		{ "DLM_FILE_WRITE_FAIL",         "Das Erzeugen der dlm-Datei ist fehlgeschlagen." },
        		{ "BSC_FILE_WRITE_FAIL",         "Das Erzeugen der bsc-Datei ist fehlgeschlagen." },
        		{ "DEAL_READ_FAIL",              "Das Einlesen der Verteilungen ist fehlgeschlagen." },
        		{ "BOS_EVENT_DIR_DESCRIPTION",   "BOS-Event-Verzeichnisse" },
        		{ "BOS_SELECT_EVENT",            "BOS-Event wählen" },
        		{ "BOS_SELECT_EVENT_MESSAGE",    "Bitte wählen Sie ein BOS-Event.\nSie können ein bestehendes Event wählen\noder ein neues Event anlegen." },
    	};
    }

    public static String BRIDGESCORER_SETTINGS() {
        // Passes the whole combined name as one argument, e.g. "BridgeScorer / BridgeTab" with the
        // German table.
        return Bridgemate.SETTINGS_OF(BRIDGESCORER());
    }

    public static String CRASH_WIZARD() {
        return Bridgemate.CRASH_WIZARD(BRIDGESCORER());
    }

    /**
     * The RUNNING, CRASHED and KILL variants differ only in which Bridgemate method receives the
     * localized control-software name from BSC().
     */
    public static String CRASH_WIZARD_BSC_RUNNING() {
        return Bridgemate.CRASH_WIZARD_RUNNING(BSC());
    }

    public static String CRASH_WIZARD_BSC_CRASHED() {
        return Bridgemate.CRASH_WIZARD_CRASHED(BSC());
    }

    public static String CRASH_WIZARD_BSC_KILL() {
        return Bridgemate.CRASH_WIZARD_KILL(BSC());
    }

    public static String CRASH_WIZARD_REINIT() {
        return Bridgemate.CRASH_WIZARD_REINIT(BRIDGESCORER());
    }

    public static String RESTART_ROUND() {
        return Bridgemate.RESTART_ROUND(BRIDGESCORER());
    }

    public static String CRASH_WIZARD_RECOVER() {
        String name = BRIDGESCORER();
        String breakFix = Bridgemate.BREAK_FIX();
        // Wraps the Bridgemate break-fix text in double quotes, e.g. a value abc becomes "abc"
        // with the quote characters included, before it is passed on.
        String doubleBreakQuote = "\"" + breakFix + "\"";
        return Bridgemate.CRASH_WIZARD_RECOVER(name, doubleBreakQuote);
    }

    public static String CRASH_WIZARD_RESTART() {
        String bsc = BSC();
        String breakFix = Bridgemate.BREAK_FIX();
        String doubleBreakQuote = "\"" + breakFix + "\"";
        // Same quoting as CRASH_WIZARD_RECOVER, but paired with the control-software name instead
        // of the product name.
        return Bridgemate.CRASH_WIZARD_RESTART(bsc, doubleBreakQuote);
    }

    public static String BSC_SHUTDOWN() {
        return Bridgemate.SHUTDOWN(BSC());
    }

    public static String BSC_SHUTDOWN_TITLE() {
        // Passes the fixed abbreviation "BSC" rather than the localized BSC() name, so this title
        // keeps that abbreviation whatever the bundle contains.
        return Bridgemate.SHUTDOWN_TITLE("BSC");
    }

    public static String BSC_SHUTDOWN_SUCCESS() {
        return Bridgemate.SHUTDOWN_SUCCESS(BSC());
    }

    public static String BSC_SHUTDOWN_FAIL() {
        // Like BSC_SHUTDOWN_TITLE this uses the fixed abbreviation, whereas the success message
        // above uses the full localized name.
        return Bridgemate.SHUTDOWN_FAIL("BSC");
    }

    public static String BSC_START_SUCCESS() {
        return Bridgemate.START_SUCCESS(BSC());
    }

    public static String BSC_START_FAIL() {
        return Bridgemate.START_FAIL(BSC());
    }

    public static String BSC_START() {
        return Bridgemate.START(BSC());
    }

    public static String BSC_START_TITLE() {
        return Bridgemate.START_TITLE(BSC());
    }

    public static String LOCALIZE_BSC() {
        String bsc = BSC();
        String exe = " (BSControl.exe)";
        // With the German table this yields "BridgeScorer Control Software (BSControl.exe)"; the
        // executable name itself is not localized.
        String internalName = bsc + exe;
        return Bridgemate.LOCALIZE_PROGRAM(internalName);
    }


    
    // BridgeScorer / BridgeTab

	public static String BRIDGESCORER(Locale locale) {
		// MissingResourceException thrown by getResourceBundle (no bundle from either loader) or
		// by getString (key absent) ends in the same catch, so callers get the German literal
		// instead of an exception, whatever locale was requested.
		String s;
        try {
            s = BridgeScorer.getResourceBundle(locale)
            				   .getString("BRIDGESCORER");
        } catch (MissingResourceException e) {
           s = "BridgeScorer / BridgeTab";
        }
		return s;
	}

	public static String BRIDGESCORER() {
		// Reads Locale.getDefault() on every call, so a later change of the default locale affects
		// subsequent lookups.
		return BRIDGESCORER(Locale.getDefault());
	}

	// BridgeScorer Control Software

	public static String BSC(Locale locale) {
		// Most composite accessors above rely on this name; its fallback matches the "BSC" table
		// row.
		String s;
        try {
            s = BridgeScorer.getResourceBundle(locale)
            				   .getString("BSC");
        } catch (MissingResourceException e) {
        	s = "BridgeScorer Control Software";
        }
		return s;
	}

	public static String BSC() {
		return BSC(Locale.getDefault());
	}

	// nur die Top-10

	public static String TOP_TEN_ONLY(Locale locale) {
		// Follows the same lookup-then-literal pattern as BRIDGESCORER(Locale); the key and the
		// literal must both stay equal to the TOP_TEN_ONLY row of getContents.
		String s;
        try {
            s = BridgeScorer.getResourceBundle(locale)
            				   .getString("TOP_TEN_ONLY");
        } catch (MissingResourceException e) {
        	s = "nur die Top-10";
        }
		return s;
	}

	public static String TOP_TEN_ONLY() {
		return TOP_TEN_ONLY(Locale.getDefault());
	}

	// Wechselanweisungen

	public static String SHOW_GOTO(Locale locale) {
		// The key string passed to getString is the only link to the table row, so a misspelled
		// key here yields the fallback literal rather than an error.
		String s;
        try {
            s = BridgeScorer.getResourceBundle(locale)
            				   .getString("SHOW_GOTO");
        } catch (MissingResourceException e) {
        	s = "Wechselanweisungen";
        }
		return s;
	}

	public static String SHOW_GOTO() {
		return SHOW_GOTO(Locale.getDefault());
	}

	// PIN-Code

	public static String ASK_PIN_CODE(Locale locale) {
		// Returns label text only; no PIN value is read or checked here.
		String s;
        try {
            s = BridgeScorer.getResourceBundle(locale)
            				   .getString("ASK_PIN_CODE");
        } catch (MissingResourceException e) {
        	s = "PIN-Code";
        }
		return s;
	}

	public static String ASK_PIN_CODE() {
		return ASK_PIN_CODE(Locale.getDefault());
	}

	// Verteilung

	public static String DEAL(Locale locale) {
		String s;
        try {
            s = BridgeScorer.getResourceBundle(locale)
            				   .getString("DEAL");
        } catch (MissingResourceException e) {
        	s = "Verteilung";
        }
		return s;
	}

	public static String DEAL() {
		return DEAL(Locale.getDefault());
	}

	// Privatscore mit Platzierung

	public static String RECAP(Locale locale) {
		String s;
        try {
            s = BridgeScorer.getResourceBundle(locale)
            				   .getString("RECAP");
        } catch (MissingResourceException e) {
        	s = "Privatscore mit Platzierung";
        }
		return s;
	}

	public static String RECAP() {
		return RECAP(Locale.getDefault());
	}

	// Scores anderer Tische

	public static String SHOW_FEEDBACK(Locale locale) {
		String s;
        try {
            s = BridgeScorer.getResourceBundle(locale)
            				   .getString("SHOW_FEEDBACK");
        } catch (MissingResourceException e) {
        	s = "Scores anderer Tische";
        }
		return s;
	}

	public static String SHOW_FEEDBACK() {
		return SHOW_FEEDBACK(Locale.getDefault());
	}

	// Rundenergebnis

	public static String SHOW_ROUND_SUMMARY(Locale locale) {
		String s;
        try {
            s = BridgeScorer.getResourceBundle(locale)
            				   .getString("SHOW_ROUND_SUMMARY");
        } catch (MissingResourceException e) {
        	s = "Rundenergebnis";
        }
		return s;
	}

	public static String SHOW_ROUND_SUMMARY() {
		return SHOW_ROUND_SUMMARY(Locale.getDefault());
	}

	// Änderungen zulassen

	public static String PERMIT_CHANGE(Locale locale) {
		String s;
        try {
            s = BridgeScorer.getResourceBundle(locale)
            				   .getString("PERMIT_CHANGE");
        } catch (MissingResourceException e) {
        	// The literal contains an umlaut, so the source must be compiled with a matching
        	// encoding for fallback and table text to agree.
        	s = "Änderungen zulassen";
        }
		return s;
	}

	public static String PERMIT_CHANGE() {
		return PERMIT_CHANGE(Locale.getDefault());
	}

	// Namen

	public static String SHOW_NAMES(Locale locale) {
		String s;
        try {
            s = BridgeScorer.getResourceBundle(locale)
            				   .getString("SHOW_NAMES");
        } catch (MissingResourceException e) {
        	s = "Namen";
        }
		return s;
	}

	public static String SHOW_NAMES() {
		return SHOW_NAMES(Locale.getDefault());
	}

	// Mitgliedsnummern

	public static String ASK_PLAYER_ID(Locale locale) {
		// Like ASK_PIN_CODE this is only a label; it performs no input or validation.
		String s;
        try {
            s = BridgeScorer.getResourceBundle(locale)
            				   .getString("ASK_PLAYER_ID");
        } catch (MissingResourceException e) {
        	s = "Mitgliedsnummern";
        }
		return s;
	}

	public static String ASK_PLAYER_ID() {
		return ASK_PLAYER_ID(Locale.getDefault());
	}

	// Bestätigung

	public static String CONFIRMATION(Locale locale) {
		String s;
        try {
            s = BridgeScorer.getResourceBundle(locale)
            				   .getString("CONFIRMATION");
        } catch (MissingResourceException e) {
        	s = "Bestätigung";
        }
		return s;
	}

	public static String CONFIRMATION() {
		return CONFIRMATION(Locale.getDefault());
	}

	// aus Nords Perspektive

	public static String FROM_NORTH(Locale locale) {
		String s;
        try {
            s = BridgeScorer.getResourceBundle(locale)
            				   .getString("FROM_NORTH");
        } catch (MissingResourceException e) {
        	s = "aus Nords Perspektive";
        }
		return s;
	}

	public static String FROM_NORTH() {
		return FROM_NORTH(Locale.getDefault());
	}

	// Boards in Matrixform

	public static String SHOW_BOARD_MATRIX(Locale locale) {
		String s;
        try {
            s = BridgeScorer.getResourceBundle(locale)
            				   .getString("SHOW_BOARD_MATRIX");
        } catch (MissingResourceException e) {
        	s = "Boards in Matrixform";
        }
		return s;
	}

	public static String SHOW_BOARD_MATRIX() {
		return SHOW_BOARD_MATRIX(Locale.getDefault());
	}

	// nur BridgeTab verwenden

	public static String BRIDGE_TAB_ONLY(Locale locale) {
		// The device name BridgeTab is fixed inside this text, independent of the BRIDGESCORER
		// entry.
		String s;
        try {
            s = BridgeScorer.getResourceBundle(locale)
            				   .getString("BRIDGE_TAB_ONLY");
        } catch (MissingResourceException e) {
        	s = "nur BridgeTab verwenden";
        }
		return s;
	}

	public static String BRIDGE_TAB_ONLY() {
		return BRIDGE_TAB_ONLY(Locale.getDefault());
	}

	// BSC automatisch starten
	
	public static String AUTOSTART_BSC(Locale locale) {
		String s;
        try {
            s = BridgeScorer.getResourceBundle(locale)
            				   .getString("AUTOSTART_BSC");
        } catch (MissingResourceException e) {
        	// The literal embeds the abbreviation BSC directly instead of calling BSC(), so
        	// changing the BSC table entry does not change this text.
        	s = "BSC automatisch starten";
        }
		return s;
	}

	public static String AUTOSTART_BSC() {
		return AUTOSTART_BSC(Locale.getDefault());
	}

	// PelmeTra als BOS-Scoreprogramm voreinstellen
	
	public static String PRESET_PELMETRA(Locale locale) {
		String s;
        try {
            s = BridgeScorer.getResourceBundle(locale)
            				   .getString("PRESET_PELMETRA");
        } catch (MissingResourceException e) {
        	// Fixed German text; unlike the composite accessors, no other localized name is
        	// inserted.
        	s = "PelmeTra als BOS-Scoreprogramm voreinstellen";
        }
		return s;
	}

	public static String PRESET_PELMETRA() {
		return PRESET_PELMETRA(Locale.getDefault());
	}

	// aus Sicht des Alleinspielers

	public static String POINT_TO_DECLARER(Locale locale) {
		String s;
        try {
            s = BridgeScorer.getResourceBundle(locale)
            				   .getString("POINT_TO_DECLARER");
        } catch (MissingResourceException e) {
        	s = "aus Sicht des Alleinspielers";
        }
		return s;
	}

	public static String POINT_TO_DECLARER() {
		return POINT_TO_DECLARER(Locale.getDefault());
	}

	// aus Sicht von Nord-Süd

	public static String POINT_TO_NORTH_SOUTH(Locale locale) {
		String s;
        try {
            s = BridgeScorer.getResourceBundle(locale)
            				   .getString("POINT_TO_NORTH_SOUTH");
        } catch (MissingResourceException e) {
        	// Contains an umlaut, as does the matching table row; both must use the same character
        	// for bundle and fallback to agree.
        	s = "aus Sicht von Nord-Süd";
        }
		return s;
	}

	public static String POINT_TO_NORTH_SOUTH() {
		return POINT_TO_NORTH_SOUTH(Locale.getDefault());
	}

	// Anzeige der Punkte

	public static String SHOW_SCORES(Locale locale) {
		String s;
        try {
            s = BridgeScorer.getResourceBundle(locale)
            				   .getString("SHOW_SCORES");
        } catch (MissingResourceException e) {
        	s = "Anzeige der Punkte";
        }
		return s;
	}

	public static String SHOW_SCORES() {
		return SHOW_SCORES(Locale.getDefault());
	}
	
	// TD-Pin

	public static String TD_PIN(Locale locale) {
		String s;
        try {
            s = BridgeScorer.getResourceBundle(locale)
            				   .getString("TD_PIN");
        } catch (MissingResourceException e) {
        	// Both the fallback and the table entry read "TL-Pin"; key and text differ in
        	// spelling, so search for this entry by key rather than by text.
        	s = "TL-Pin";
        }
		return s;
	}

	public static String TD_PIN() {
		return TD_PIN(Locale.getDefault());
	}

	// Die Aktualisierung der Einstellungen ist fehlgeschlagen.

	public static String UPDATE_SETTINGS_FAIL(Locale locale) {
		// Unlike the short labels above, this and the following failure and database texts are
		// complete sentences that already end in punctuation.
		String s;
        try {
            s = BridgeScorer.getResourceBundle(locale)
            				   .getString("UPDATE_SETTINGS_FAIL");
        } catch (MissingResourceException e) {
        	s = "Die Aktualisierung der Einstellungen ist fehlgeschlagen.";
        }
		return s;
	}

	public static String UPDATE_SETTINGS_FAIL() {
		return UPDATE_SETTINGS_FAIL(Locale.getDefault());
	}
	
	// Soll die vorhandene Datenbank überschrieben werden?

	public static String DB_OVERWRITE(Locale locale) {
		// Question text only; this method makes no decision and touches no database.
		String s;
        try {
            s = BridgeScorer.getResourceBundle(locale)
            				   .getString("DB_OVERWRITE");
        } catch (MissingResourceException e) {
        	s = "Soll die vorhandene Datenbank überschrieben werden?";
        }
		return s;
	}

	public static String DB_OVERWRITE() {
		return DB_OVERWRITE(Locale.getDefault());
	}
	
	// Datenbank vorhanden

	public static String DB_EXISTS(Locale locale) {
		// Short title text, kept under its own key apart from the DB_OVERWRITE question.
		String s;
        try {
            s = BridgeScorer.getResourceBundle(locale)
            				   .getString("DB_EXISTS");
        } catch (MissingResourceException e) {
        	s = "Datenbank vorhanden";
        }
		return s;
	}

	public static String DB_EXISTS() {
		return DB_EXISTS(Locale.getDefault());
	}
	
	// Die vorhandene Datenbank konnte nicht gelöscht werden.

	public static String DB_DELETE_FAIL(Locale locale) {
		String s;
        try {
            s = BridgeScorer.getResourceBundle(locale)
            				   .getString("DB_DELETE_FAIL");
        } catch (MissingResourceException e) {
        	s = "Die vorhandene Datenbank konnte nicht gelöscht werden.";
        }
		return s;
	}

	public static String DB_DELETE_FAIL() {
		return DB_DELETE_FAIL(Locale.getDefault());
	}
	
	// Das Erzeugen der dlm-Datei ist fehlgeschlagen.

	public static String DLM_FILE_WRITE_FAIL(Locale locale) {
		String s;
        try {
            s = BridgeScorer.getResourceBundle(locale)
            				   .getString("DLM_FILE_WRITE_FAIL");
        } catch (MissingResourceException e) {
        	// The file types dlm and bsc appear in lower case inside the literals and are not
        	// localized separately.
        	s = "Das Erzeugen der dlm-Datei ist fehlgeschlagen.";
        }
		return s;
	}

	public static String DLM_FILE_WRITE_FAIL() {
		return DLM_FILE_WRITE_FAIL(Locale.getDefault());
	}
	
	// Das Erzeugen der bsc-Datei ist fehlgeschlagen.

	public static String BSC_FILE_WRITE_FAIL(Locale locale) {
		String s;
        try {
            s = BridgeScorer.getResourceBundle(locale)
            				   .getString("BSC_FILE_WRITE_FAIL");
        } catch (MissingResourceException e) {
        	s = "Das Erzeugen der bsc-Datei ist fehlgeschlagen.";
        }
		return s;
	}

	public static String BSC_FILE_WRITE_FAIL() {
		return BSC_FILE_WRITE_FAIL(Locale.getDefault());
	}
	
	// Das Einlesen der Verteilungen ist fehlgeschlagen.

	public static String DEAL_READ_FAIL(Locale locale) {
		String s;
        try {
            s = BridgeScorer.getResourceBundle(locale)
            				   .getString("DEAL_READ_FAIL");
        } catch (MissingResourceException e) {
        	s = "Das Einlesen der Verteilungen ist fehlgeschlagen.";
        }
		return s;
	}

	public static String DEAL_READ_FAIL() {
		return DEAL_READ_FAIL(Locale.getDefault());
	}
	
	// BOS-Event-Verzeichnisse

	public static String BOS_EVENT_DIR_DESCRIPTION(Locale locale) {
		String s;
        try {
            s = BridgeScorer.getResourceBundle(locale)
            				   .getString("BOS_EVENT_DIR_DESCRIPTION");
        } catch (MissingResourceException e) {
        	s = "BOS-Event-Verzeichnisse";
        }
		return s;
	}

	public static String BOS_EVENT_DIR_DESCRIPTION() {
		return BOS_EVENT_DIR_DESCRIPTION(Locale.getDefault());
	}
	
	// BOS-Event wählen

	public static String BOS_SELECT_EVENT(Locale locale) {
		// Short title text; the longer explanation has its own key, BOS_SELECT_EVENT_MESSAGE,
		// below.
		String s;
        try {
            s = BridgeScorer.getResourceBundle(locale)
            				   .getString("BOS_SELECT_EVENT");
        } catch (MissingResourceException e) {
        	s = "BOS-Event wählen";
        }
		return s;
	}

	public static String BOS_SELECT_EVENT() {
		return BOS_SELECT_EVENT(Locale.getDefault());
	}
	
	// Bitte wählen Sie ein BOS-Event ...

	public static String BOS_SELECT_EVENT_MESSAGE(Locale locale) {
		String s;
        try {
            s = BridgeScorer.getResourceBundle(locale)
            				   .getString("BOS_SELECT_EVENT_MESSAGE");
        } catch (MissingResourceException e) {
        	// Contains \n line breaks, so the text shows as three lines only where the caller's
        	// display honours newlines.
        	s = "Bitte wählen Sie ein BOS-Event.\nSie können ein bestehendes Event wählen\noder ein neues Event anlegen.";
        }
		return s;
	}

	public static String BOS_SELECT_EVENT_MESSAGE() {
		return BOS_SELECT_EVENT_MESSAGE(Locale.getDefault());
	}
	
	
	/**
	 * Default-locale form; unlike the string accessors it lets MissingResourceException reach the
	 * caller.
	 */
	public static final ResourceBundle getResourceBundle() {
        return BridgeScorer.getResourceBundle(Locale.getDefault());
    }

	public static final ResourceBundle getResourceBundle(Locale locale) {
        try {
            // First attempt uses the loader from classLoader() together with the
            // ResourceBundleControl, the same Control as in the retry.
            return ResourceBundle.getBundle("BridgeScorer", locale, classLoader(), 
            		                        ResourceBundleControl.getControl());
        } catch (MissingResourceException e) {
        	// The field is non-null only after classLoader() found the ResourceBundleClassLoader
        	// property, so only then is a second lookup with the caller's default loader tried;
        	// without the property the first attempt already used this class's loader and the
        	// failure is rethrown, to be caught by the accessors.
        	if (classLoader != null) {
        		return ResourceBundle.getBundle("BridgeScorer", locale, ResourceBundleControl.getControl());
        	} else {
        		throw e;
        	}
        }
    }

    private static final ClassLoader classLoader() {
        // Once a loader is stored it is returned without reading the property again.
        if (classLoader != null) {
            return classLoader;
        }
        // The property, if set, must name a ClassLoader subclass with an accessible no-argument
        // constructor; Class.newInstance creates it once.
        String className = System.getProperty("ResourceBundleClassLoader");
        if (className != null) {
            try {
                Class<? extends ClassLoader> clazz =
                    Class.forName(className).asSubclass(ClassLoader.class);
                classLoader = clazz.newInstance();
            } catch (Exception e) {
                classLoader = BridgeScorer.class.getClassLoader();
            }
            return classLoader;
        } else {
            // Without the property nothing is stored, so later calls read the property again and a
            // property set afterwards still takes effect.
            return BridgeScorer.class.getClassLoader();
        } 
    }
    
}
