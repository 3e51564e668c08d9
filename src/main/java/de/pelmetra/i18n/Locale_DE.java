package de.pelmetra.i18n;

import de.pelmetra.util.i18n.DefaultLocaleMessageFormatter;
import de.pelmetra.util.i18n.LocaleMessageFormatter;
import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Ruft Einträge aus den Resource-Bundles und liefert lokale Texte.
 *
 */
public class Locale_DE extends ListResourceBundle {

  /**
   * Class loader to use for loading the resource bundles.
   */
  private static ClassLoader classLoader;
  
  /**
   * LocaleMessageFormatter to use.
   */
  private static LocaleMessageFormatter formatter;
  
  /**
   * Returns the string: DEFAULT_CP_COLLECTOR
   * @param lc The locale to use for formatting
   * @return The string ("Voreinstellung CP-Sammler")
   */
  public static String DEFAULT_CP_COLLECTOR(Locale lc) {
    // Every accessor below follows this pattern. It looks up the key in the Locale-DE bundle and,
    // on MissingResourceException, returns the German literal instead. The catch covers both a
    // bundle that cannot be found at all and a bundle that lacks the key. Other failures, such as
    // a value under the key that is not a String, are not caught.
    String msg = null;

    try {
        // The key must match the getContents entry exactly. A misspelt key gives no error; it
        // silently yields the fallback literal.
        msg = getResourceBundle(lc).getString("DEFAULT_CP_COLLECTOR");
    } catch (MissingResourceException ex) {
        // This literal duplicates the getContents value. Change both together, or the text shown
        // will depend on whether the bundle loads.
        msg = "Voreinstellung CP-Sammler";
    }
    
    return msg;
		
  }

  /**
   * Returns the string: DEFAULT_CP_COLLECTOR
   * @return The string ("Voreinstellung CP-Sammler")
   */
  public static String DEFAULT_CP_COLLECTOR() {
    // Locale.getDefault() is read at call time, so a later Locale.setDefault changes what
    // subsequent calls return.
    return DEFAULT_CP_COLLECTOR(Locale.getDefault());
  }

  /**
   * Returns the string: GERMANY
   * @param lc The locale to use for formatting
   * @return The string ("Deutschland")
   */
  public static String GERMANY(Locale lc) {
    String msg = null;

    try {
        msg = getResourceBundle(lc).getString("GERMANY");
    } catch (MissingResourceException ex) {
        msg = "Deutschland";
    }
    
    return msg;
		
  }

  /**
   * Returns the string: GERMANY
   * @return The string ("Deutschland")
   */
  public static String GERMANY() {
    return GERMANY(Locale.getDefault());
  }

  /**
   * Returns the string: COLLECTIVE_CERTIFICATE
   * @param lc The locale to use for formatting
   * @return The string ("Sammelzertifikat")
   */
  public static String COLLECTIVE_CERTIFICATE(Locale lc) {
    String msg = null;

    try {
        msg = getResourceBundle(lc).getString("COLLECTIVE_CERTIFICATE");
    } catch (MissingResourceException ex) {
        msg = "Sammelzertifikat";
    }
    
    return msg;
		
  }

  /**
   * Returns the string: COLLECTIVE_CERTIFICATE
   * @return The string ("Sammelzertifikat")
   */
  public static String COLLECTIVE_CERTIFICATE() {
    return COLLECTIVE_CERTIFICATE(Locale.getDefault());
  }

  /**
   * Returns the string: PRINT_COLLECTIVE_CERTIFICATES_TITLE
   * @param lc The locale to use for formatting
   * @return The string ("Sammelzertifikate DIN A4 drucken")
   */
  public static String PRINT_COLLECTIVE_CERTIFICATES_TITLE(Locale lc) {
    String msg = null;

    try {
        msg = getResourceBundle(lc).getString("PRINT_COLLECTIVE_CERTIFICATES_TITLE");
    } catch (MissingResourceException ex) {
        msg = "Sammelzertifikate DIN A4 drucken";
    }
    
    return msg;
		
  }

  /**
   * Returns the string: PRINT_COLLECTIVE_CERTIFICATES_TITLE
   * @return The string ("Sammelzertifikate DIN A4 drucken")
   */
  public static String PRINT_COLLECTIVE_CERTIFICATES_TITLE() {
    return PRINT_COLLECTIVE_CERTIFICATES_TITLE(Locale.getDefault());
  }

  /**
   * Returns the string: PRINT_COLLECTIVE_CERTIFICATES
   * @param lc The locale to use for formatting
   * @return The string ("Sammelzertifikate drucken (Auswahl im Folgedialog)")
   */
  public static String PRINT_COLLECTIVE_CERTIFICATES(Locale lc) {
    String msg = null;

    try {
        msg = getResourceBundle(lc).getString("PRINT_COLLECTIVE_CERTIFICATES");
    } catch (MissingResourceException ex) {
        msg = "Sammelzertifikate drucken (Auswahl im Folgedialog)";
    }
    
    return msg;
		
  }

  /**
   * Returns the string: PRINT_COLLECTIVE_CERTIFICATES
   * @return The string ("Sammelzertifikate drucken (Auswahl im Folgedialog)")
   */
  public static String PRINT_COLLECTIVE_CERTIFICATES() {
    return PRINT_COLLECTIVE_CERTIFICATES(Locale.getDefault());
  }

  /**
   * Returns the string: PRINT_COLLECTIVE_CERTIFICATE_FOR
   * @param lc The locale to use for formatting
   * @return The string ("Sammelzertifikat drucken für:")
   */
  public static String PRINT_COLLECTIVE_CERTIFICATE_FOR(Locale lc) {
    String msg = null;

    try {
        msg = getResourceBundle(lc).getString("PRINT_COLLECTIVE_CERTIFICATE_FOR");
    } catch (MissingResourceException ex) {
        msg = "Sammelzertifikat drucken f\u00fcr:";
    }
    
    return msg;
		
  }

  /**
   * Returns the string: PRINT_COLLECTIVE_CERTIFICATE_FOR
   * @return The string ("Sammelzertifikat drucken für:")
   */
  public static String PRINT_COLLECTIVE_CERTIFICATE_FOR() {
    return PRINT_COLLECTIVE_CERTIFICATE_FOR(Locale.getDefault());
  }

  /**
   * Returns the string: PRINT_CP_CERTIFICATES_TITLE
   * @param lc The locale to use for formatting
   * @return The string ("Sammelzertifikate als CP-Zertifikate drucken")
   */
  public static String PRINT_CP_CERTIFICATES_TITLE(Locale lc) {
    String msg = null;

    try {
        msg = getResourceBundle(lc).getString("PRINT_CP_CERTIFICATES_TITLE");
    } catch (MissingResourceException ex) {
        msg = "Sammelzertifikate als CP-Zertifikate drucken";
    }
    
    return msg;
		
  }

  /**
   * Returns the string: PRINT_CP_CERTIFICATES_TITLE
   * @return The string ("Sammelzertifikate als CP-Zertifikate drucken")
   */
  public static String PRINT_CP_CERTIFICATES_TITLE() {
    return PRINT_CP_CERTIFICATES_TITLE(Locale.getDefault());
  }

  /**
   * Returns the string: PRINT_CP_CERTIFICATES
   * @param lc The locale to use for formatting
   * @return The string ("Standard-Clubpunktzertifikate drucken (Auswahl im Folgedialog)")
   */
  public static String PRINT_CP_CERTIFICATES(Locale lc) {
    String msg = null;

    try {
        msg = getResourceBundle(lc).getString("PRINT_CP_CERTIFICATES");
    } catch (MissingResourceException ex) {
        msg = "Standard-Clubpunktzertifikate drucken (Auswahl im Folgedialog)";
    }
    
    return msg;
		
  }

  /**
   * Returns the string: PRINT_CP_CERTIFICATES
   * @return The string ("Standard-Clubpunktzertifikate drucken (Auswahl im Folgedialog)")
   */
  public static String PRINT_CP_CERTIFICATES() {
    return PRINT_CP_CERTIFICATES(Locale.getDefault());
  }

  /**
   * Returns the string: CP
   * @param lc The locale to use for formatting
   * @return The string ("Clubpunkte")
   */
  public static String CP(Locale lc) {
    String msg = null;

    try {
        msg = getResourceBundle(lc).getString("CP");
    } catch (MissingResourceException ex) {
        msg = "Clubpunkte";
    }
    
    return msg;
		
  }

  /**
   * Returns the string: CP
   * @return The string ("Clubpunkte")
   */
  public static String CP() {
    return CP(Locale.getDefault());
  }

  /**
   * Returns the string: CP_SCALE
   * @param lc The locale to use for formatting
   * @return The string ("CP-Skala")
   */
  public static String CP_SCALE(Locale lc) {
    String msg = null;

    try {
        msg = getResourceBundle(lc).getString("CP_SCALE");
    } catch (MissingResourceException ex) {
        msg = "CP-Skala";
    }
    
    return msg;
		
  }

  /**
   * Returns the string: CP_SCALE
   * @return The string ("CP-Skala")
   */
  public static String CP_SCALE() {
    return CP_SCALE(Locale.getDefault());
  }

  /**
   * Returns the string: SPECIAL_CP_SCALE
   * @param lc The locale to use for formatting
   * @return The string ("Abweichende CP-Skala")
   */
  public static String SPECIAL_CP_SCALE(Locale lc) {
    String msg = null;

    try {
        msg = getResourceBundle(lc).getString("SPECIAL_CP_SCALE");
    } catch (MissingResourceException ex) {
        msg = "Abweichende CP-Skala";
    }
    
    return msg;
		
  }

  /**
   * Returns the string: SPECIAL_CP_SCALE
   * @return The string ("Abweichende CP-Skala")
   */
  public static String SPECIAL_CP_SCALE() {
    return SPECIAL_CP_SCALE(Locale.getDefault());
  }

  /**
   * Returns the string: FACTOR
   * @param lc The locale to use for formatting
   * @return The string ("Faktor")
   */
  public static String FACTOR(Locale lc) {
    String msg = null;

    try {
        msg = getResourceBundle(lc).getString("FACTOR");
    } catch (MissingResourceException ex) {
        msg = "Faktor";
    }
    
    return msg;
		
  }

  /**
   * Returns the string: FACTOR
   * @return The string ("Faktor")
   */
  public static String FACTOR() {
    return FACTOR(Locale.getDefault());
  }

  /**
   * Returns the string: CP_EXPORTED_TO_EXCEL
   * @param lc The locale to use for formatting
   * @return The string ("Die Clubpunkte wurden im Excel-Format gespeichert.")
   */
  public static String CP_EXPORTED_TO_EXCEL(Locale lc) {
    String msg = null;

    try {
        msg = getResourceBundle(lc).getString("CP_EXPORTED_TO_EXCEL");
    } catch (MissingResourceException ex) {
        msg = "Die Clubpunkte wurden im Excel-Format gespeichert.";
    }
    
    return msg;
		
  }

  /**
   * Returns the string: CP_EXPORTED_TO_EXCEL
   * @return The string ("Die Clubpunkte wurden im Excel-Format gespeichert.")
   */
  public static String CP_EXPORTED_TO_EXCEL() {
    return CP_EXPORTED_TO_EXCEL(Locale.getDefault());
  }

  /**
   * Returns the string: SELECTION_CP_CERTIFICATES_TO_PRINT
   * @param lc The locale to use for formatting
   * @return The string ("Auswahl der zu druckenden CP-Zertifikate")
   */
  public static String SELECTION_CP_CERTIFICATES_TO_PRINT(Locale lc) {
    String msg = null;

    try {
        msg = getResourceBundle(lc).getString("SELECTION_CP_CERTIFICATES_TO_PRINT");
    } catch (MissingResourceException ex) {
        msg = "Auswahl der zu druckenden CP-Zertifikate";
    }
    
    return msg;
		
  }

  /**
   * Returns the string: SELECTION_CP_CERTIFICATES_TO_PRINT
   * @return The string ("Auswahl der zu druckenden CP-Zertifikate")
   */
  public static String SELECTION_CP_CERTIFICATES_TO_PRINT() {
    return SELECTION_CP_CERTIFICATES_TO_PRINT(Locale.getDefault());
  }

  /**
   * Returns the string: WATERMARK_INTENSITY
   * @param lc The locale to use for formatting
   * @return The string ("Wasserzeichenintensität (nur Blanko)")
   */
  public static String WATERMARK_INTENSITY(Locale lc) {
    String msg = null;

    try {
        msg = getResourceBundle(lc).getString("WATERMARK_INTENSITY");
    } catch (MissingResourceException ex) {
        msg = "Wasserzeichenintensit\u00e4t (nur Blanko)";
    }
    
    return msg;
		
  }

  /**
   * Returns the string: WATERMARK_INTENSITY
   * @return The string ("Wasserzeichenintensität (nur Blanko)")
   */
  public static String WATERMARK_INTENSITY() {
    return WATERMARK_INTENSITY(Locale.getDefault());
  }

  /**
   * Returns the string: BLANCO_PAPER
   * @param lc The locale to use for formatting
   * @return The string ("Blankopapier")
   */
  public static String BLANCO_PAPER(Locale lc) {
    String msg = null;

    try {
        msg = getResourceBundle(lc).getString("BLANCO_PAPER");
    } catch (MissingResourceException ex) {
        msg = "Blankopapier";
    }
    
    return msg;
		
  }

  /**
   * Returns the string: BLANCO_PAPER
   * @return The string ("Blankopapier")
   */
  public static String BLANCO_PAPER() {
    return BLANCO_PAPER(Locale.getDefault());
  }

  /**
   * Returns the string: NO_CERTIFICATES_SELECTED
   * @param lc The locale to use for formatting
   * @return The string ("Es wurden keine Zertifikate für den Druck ausgewählt.")
   */
  public static String NO_CERTIFICATES_SELECTED(Locale lc) {
    String msg = null;

    try {
        msg = getResourceBundle(lc).getString("NO_CERTIFICATES_SELECTED");
    } catch (MissingResourceException ex) {
        msg = "Es wurden keine Zertifikate f\u00fcr den Druck ausgew\u00e4hlt.";
    }
    
    return msg;
		
  }

  /**
   * Returns the string: NO_CERTIFICATES_SELECTED
   * @return The string ("Es wurden keine Zertifikate für den Druck ausgewählt.")
   */
  public static String NO_CERTIFICATES_SELECTED() {
    return NO_CERTIFICATES_SELECTED(Locale.getDefault());
  }

  /**
   * Returns the string: PRINT_CP
   * @param lc The locale to use for formatting
   * @return The string ("CP drucken")
   */
  public static String PRINT_CP(Locale lc) {
    String msg = null;

    try {
        msg = getResourceBundle(lc).getString("PRINT_CP");
    } catch (MissingResourceException ex) {
        msg = "CP drucken";
    }
    
    return msg;
		
  }

  /**
   * Returns the string: PRINT_CP
   * @return The string ("CP drucken")
   */
  public static String PRINT_CP() {
    return PRINT_CP(Locale.getDefault());
  }

  /**
   * Returns the string: CP_CERTIFICATE
   * @param lc The locale to use for formatting
   * @return The string ("Clubpunktzertifikat")
   */
  public static String CP_CERTIFICATE(Locale lc) {
    String msg = null;

    try {
        msg = getResourceBundle(lc).getString("CP_CERTIFICATE");
    } catch (MissingResourceException ex) {
        msg = "Clubpunktzertifikat";
    }
    
    return msg;
		
  }

  /**
   * Returns the string: CP_CERTIFICATE
   * @return The string ("Clubpunktzertifikat")
   */
  public static String CP_CERTIFICATE() {
    return CP_CERTIFICATE(Locale.getDefault());
  }

  /**
   * Returns the string: CP_CERTIFICATES
   * @param lc The locale to use for formatting
   * @return The string ("Clubpunktzertifikate")
   */
  public static String CP_CERTIFICATES(Locale lc) {
    String msg = null;

    try {
        msg = getResourceBundle(lc).getString("CP_CERTIFICATES");
    } catch (MissingResourceException ex) {
        msg = "Clubpunktzertifikate";
    }
    
    return msg;
		
  }

  /**
   * Returns the string: CP_CERTIFICATES
   * @return The string ("Clubpunktzertifikate")
   */
  public static String CP_CERTIFICATES() {
    return CP_CERTIFICATES(Locale.getDefault());
  }

  /**
   * Returns the string: NO_FACTOR
   * @param lc The locale to use for formatting
   * @return The string ("keine")
   */
  public static String NO_FACTOR(Locale lc) {
    String msg = null;

    try {
        msg = getResourceBundle(lc).getString("NO_FACTOR");
    } catch (MissingResourceException ex) {
        msg = "keine";
    }
    
    return msg;
		
  }

  /**
   * Returns the string: NO_FACTOR
   * @return The string ("keine")
   */
  public static String NO_FACTOR() {
    return NO_FACTOR(Locale.getDefault());
  }

  /**
   * Returns the string: VALUE
   * @param lc The locale to use for formatting
   * @return The string ("Wertung")
   */
  public static String VALUE(Locale lc) {
    String msg = null;

    try {
        msg = getResourceBundle(lc).getString("VALUE");
    } catch (MissingResourceException ex) {
        msg = "Wertung";
    }
    
    return msg;
		
  }

  /**
   * Returns the string: VALUE
   * @return The string ("Wertung")
   */
  public static String VALUE() {
    return VALUE(Locale.getDefault());
  }

  /**
   * Returns the string: GOLD
   * @param lc The locale to use for formatting
   * @return The string ("Gold")
   */
  public static String GOLD(Locale lc) {
    String msg = null;

    try {
        msg = getResourceBundle(lc).getString("GOLD");
    } catch (MissingResourceException ex) {
        msg = "Gold";
    }
    
    return msg;
		
  }

  /**
   * Returns the string: GOLD
   * @return The string ("Gold")
   */
  public static String GOLD() {
    return GOLD(Locale.getDefault());
  }

  /**
   * Returns the string: SILVER
   * @param lc The locale to use for formatting
   * @return The string ("Silber")
   */
  public static String SILVER(Locale lc) {
    String msg = null;

    try {
        msg = getResourceBundle(lc).getString("SILVER");
    } catch (MissingResourceException ex) {
        msg = "Silber";
    }
    
    return msg;
		
  }

  /**
   * Returns the string: SILVER
   * @return The string ("Silber")
   */
  public static String SILVER() {
    return SILVER(Locale.getDefault());
  }

  /**
   * Returns the string: BRONZE
   * @param lc The locale to use for formatting
   * @return The string ("Bronze")
   */
  public static String BRONZE(Locale lc) {
    String msg = null;

    try {
        msg = getResourceBundle(lc).getString("BRONZE");
    } catch (MissingResourceException ex) {
        msg = "Bronze";
    }
    
    return msg;
		
  }

  /**
   * Returns the string: BRONZE
   * @return The string ("Bronze")
   */
  public static String BRONZE() {
    return BRONZE(Locale.getDefault());
  }

  /**
   * Returns the string: AUTOMATIC_CALCULATION_TABLE_COUNT
   * @param lc The locale to use for formatting
   * @return The string ("Automatische Berechnung der Tischzahl der untergeordneten Gruppen")
   */
  public static String AUTOMATIC_CALCULATION_TABLE_COUNT(Locale lc) {
    String msg = null;

    try {
        msg = getResourceBundle(lc).getString("AUTOMATIC_CALCULATION_TABLE_COUNT");
    } catch (MissingResourceException ex) {
        msg = "Automatische Berechnung der Tischzahl der untergeordneten Gruppen";
    }
    
    return msg;
		
  }

  /**
   * Returns the string: AUTOMATIC_CALCULATION_TABLE_COUNT
   * @return The string ("Automatische Berechnung der Tischzahl der untergeordneten Gruppen")
   */
  public static String AUTOMATIC_CALCULATION_TABLE_COUNT() {
    return AUTOMATIC_CALCULATION_TABLE_COUNT(Locale.getDefault());
  }

  /**
   * Returns the string: MANUAL_SETTING_TABLE_COUNT
   * @param lc The locale to use for formatting
   * @return The string ("Manuelle Vorgabe der Tischzahl der untergeordneten Gruppen")
   */
  public static String MANUAL_SETTING_TABLE_COUNT(Locale lc) {
    String msg = null;

    try {
        msg = getResourceBundle(lc).getString("MANUAL_SETTING_TABLE_COUNT");
    } catch (MissingResourceException ex) {
        msg = "Manuelle Vorgabe der Tischzahl der untergeordneten Gruppen";
    }
    
    return msg;
		
  }

  /**
   * Returns the string: MANUAL_SETTING_TABLE_COUNT
   * @return The string ("Manuelle Vorgabe der Tischzahl der untergeordneten Gruppen")
   */
  public static String MANUAL_SETTING_TABLE_COUNT() {
    return MANUAL_SETTING_TABLE_COUNT(Locale.getDefault());
  }

  /**
   * Returns the string: OWN_TABLES_PLUS
   * @param lc The locale to use for formatting
   * @return The string ("eigene Tische zzgl.")
   */
  public static String OWN_TABLES_PLUS(Locale lc) {
    String msg = null;

    try {
        msg = getResourceBundle(lc).getString("OWN_TABLES_PLUS");
    } catch (MissingResourceException ex) {
        msg = "eigene Tische zzgl.";
    }
    
    return msg;
		
  }

  /**
   * Returns the string: OWN_TABLES_PLUS
   * @return The string ("eigene Tische zzgl.")
   */
  public static String OWN_TABLES_PLUS() {
    return OWN_TABLES_PLUS(Locale.getDefault());
  }

  /**
   * Returns the string: SUBORDINATED_TABLES_RESULT_IN
   * @param lc The locale to use for formatting
   * @return The string ("untergeordnete Tische ergeben")
   */
  public static String SUBORDINATED_TABLES_RESULT_IN(Locale lc) {
    String msg = null;

    try {
        msg = getResourceBundle(lc).getString("SUBORDINATED_TABLES_RESULT_IN");
    } catch (MissingResourceException ex) {
        msg = "untergeordnete Tische ergeben";
    }
    
    return msg;
		
  }

  /**
   * Returns the string: SUBORDINATED_TABLES_RESULT_IN
   * @return The string ("untergeordnete Tische ergeben")
   */
  public static String SUBORDINATED_TABLES_RESULT_IN() {
    return SUBORDINATED_TABLES_RESULT_IN(Locale.getDefault());
  }

  /**
   * Returns the string: TABLES_AS_BASE_FOR_CP_CALCULATION
   * @param lc The locale to use for formatting
   * @return The string ("Tische als Basis für die CP-Berechnung.")
   */
  public static String TABLES_AS_BASE_FOR_CP_CALCULATION(Locale lc) {
    String msg = null;

    try {
        msg = getResourceBundle(lc).getString("TABLES_AS_BASE_FOR_CP_CALCULATION");
    } catch (MissingResourceException ex) {
        msg = "Tische als Basis f\u00fcr die CP-Berechnung.";
    }
    
    return msg;
		
  }

  /**
   * Returns the string: TABLES_AS_BASE_FOR_CP_CALCULATION
   * @return The string ("Tische als Basis für die CP-Berechnung.")
   */
  public static String TABLES_AS_BASE_FOR_CP_CALCULATION() {
    return TABLES_AS_BASE_FOR_CP_CALCULATION(Locale.getDefault());
  }

  /**
   * Returns the string: CP_PER_WON_MATCH
   * @param lc The locale to use for formatting
   * @return The string ("Clubpunkte pro gewonnenem Teamkampf")
   */
  public static String CP_PER_WON_MATCH(Locale lc) {
    String msg = null;

    try {
        msg = getResourceBundle(lc).getString("CP_PER_WON_MATCH");
    } catch (MissingResourceException ex) {
        msg = "Clubpunkte pro gewonnenem Teamkampf";
    }
    
    return msg;
		
  }

  /**
   * Returns the string: CP_PER_WON_MATCH
   * @return The string ("Clubpunkte pro gewonnenem Teamkampf")
   */
  public static String CP_PER_WON_MATCH() {
    return CP_PER_WON_MATCH(Locale.getDefault());
  }

  /**
   * Returns the string: PER_TEAM
   * @param lc The locale to use for formatting
   * @return The string ("pro Team")
   */
  public static String PER_TEAM(Locale lc) {
    String msg = null;

    try {
        msg = getResourceBundle(lc).getString("PER_TEAM");
    } catch (MissingResourceException ex) {
        msg = "pro Team";
    }
    
    return msg;
		
  }

  /**
   * Returns the string: PER_TEAM
   * @return The string ("pro Team")
   */
  public static String PER_TEAM() {
    return PER_TEAM(Locale.getDefault());
  }

  /**
   * Returns the string: PER_PLAYER
   * @param lc The locale to use for formatting
   * @return The string ("pro Spieler")
   */
  public static String PER_PLAYER(Locale lc) {
    String msg = null;

    try {
        msg = getResourceBundle(lc).getString("PER_PLAYER");
    } catch (MissingResourceException ex) {
        msg = "pro Spieler";
    }
    
    return msg;
		
  }

  /**
   * Returns the string: PER_PLAYER
   * @return The string ("pro Spieler")
   */
  public static String PER_PLAYER() {
    return PER_PLAYER(Locale.getDefault());
  }

  /**
   * Returns the string: CP_WARNING_MIN_BOARDS
   * @param lc The locale to use for formatting
   * @param arg0 ${1} The string ("1")
   * @param arg1 ${2, number} The number (2)
   * @return The string ("CP-Warnung: Für {0} sind {1, number} Boards das Minimum.")
   */
  public static String CP_WARNING_MIN_BOARDS(Locale lc, String arg0, int arg1) {
    String msg = null;

    try {
        msg = getResourceBundle(lc).getString("CP_WARNING_MIN_BOARDS");
// The bundle text marks arguments as #1 and #2, not MessageFormat braces, so these lines rewrite
// them before formatting. The lookahead (?!\d) stops #1 from matching the start of #10 or #12, so
// only a lone digit is converted. Example: "Für #1 sind #2 Boards das Minimum." becomes "Für {0}
// sind {1, number} Boards das Minimum.".
msg = msg.replaceAll("#1(?!\\d)", "{0}");
// #2 becomes the same {1, number} element the fallback text uses, so the formatter gets identical
// placeholders whichever path produced msg. Text already in brace form has no # markers and passes
// these lines unchanged.
msg = msg.replaceAll("#2(?!\\d)", "{1, number}");
// This runs after the two numbered replacements so that an escaped "#_1" survives as the literal
// text "#1". The lookahead skips "#_1" because "_" is not the digit 1, and only then is "#_"
// unescaped. Swapping the order would turn the escape into a {0} placeholder.
msg = msg.replaceAll("#_", "#");
    } catch (MissingResourceException ex) {
        // The fallback is already in brace form, so it skips the rewriting and goes straight to
        // the formatter. Keep it identical to the CP_WARNING_MIN_BOARDS entry in getContents.
        msg = "CP-Warnung: F\u00fcr {0} sind {1, number} Boards das Minimum.";
    }
    
    // Formatting sits after the try/catch, so bundle text and fallback are both formatted with lc
    // and the same two arguments. This is the only accessor that creates the formatter.
    msg = formatter().format(msg, lc, arg0, arg1);

    return msg;
		
  }

  /**
   * Returns the string: CP_WARNING_MIN_BOARDS
   * @param arg0 ${1} The string ("1")
   * @param arg1 ${2, number} The number (2)
   * @return The string ("CP-Warnung: Für {0} sind {1, number} Boards das Minimum.")
   */
  public static String CP_WARNING_MIN_BOARDS(String arg0, int arg1) {
    // The locale is taken as in the other no-argument overloads. arg1 is an int, so the number
    // element formats a whole number.
    return CP_WARNING_MIN_BOARDS(Locale.getDefault(), arg0, arg1);
  }

  /**
   * Returns the string: ASK_CONFIRM_MOVEMENT
   * @param lc The locale to use for formatting
   * @return The string ("Soll das Movement trotzdem übernommen werden?")
   */
  public static String ASK_CONFIRM_MOVEMENT(Locale lc) {
    String msg = null;

    try {
        msg = getResourceBundle(lc).getString("ASK_CONFIRM_MOVEMENT");
    } catch (MissingResourceException ex) {
        msg = "Soll das Movement trotzdem \u00fcbernommen werden?";
    }
    
    return msg;
		
  }

  /**
   * Returns the string: ASK_CONFIRM_MOVEMENT
   * @return The string ("Soll das Movement trotzdem übernommen werden?")
   */
  public static String ASK_CONFIRM_MOVEMENT() {
    return ASK_CONFIRM_MOVEMENT(Locale.getDefault());
  }

  /**
   * Returns the string: ASK_CONFIRM_FACTOR
   * @param lc The locale to use for formatting
   * @return The string ("Soll der CP-Faktor trotzdem übernommen werden?")
   */
  public static String ASK_CONFIRM_FACTOR(Locale lc) {
    String msg = null;

    try {
        msg = getResourceBundle(lc).getString("ASK_CONFIRM_FACTOR");
    } catch (MissingResourceException ex) {
        msg = "Soll der CP-Faktor trotzdem \u00fcbernommen werden?";
    }
    
    return msg;
		
  }

  /**
   * Returns the string: ASK_CONFIRM_FACTOR
   * @return The string ("Soll der CP-Faktor trotzdem übernommen werden?")
   */
  public static String ASK_CONFIRM_FACTOR() {
    return ASK_CONFIRM_FACTOR(Locale.getDefault());
  }

  /**
   * Returns the string: CP_WARNING
   * @param lc The locale to use for formatting
   * @return The string ("Clubpunkt-Warnung")
   */
  public static String CP_WARNING(Locale lc) {
    String msg = null;

    try {
        msg = getResourceBundle(lc).getString("CP_WARNING");
    } catch (MissingResourceException ex) {
        msg = "Clubpunkt-Warnung";
    }
    
    return msg;
		
  }

  /**
   * Returns the string: CP_WARNING
   * @return The string ("Clubpunkt-Warnung")
   */
  public static String CP_WARNING() {
    return CP_WARNING(Locale.getDefault());
  }

	/**
	 * Liefert den Context der verwendeten Ressourcen.
	 * 
	 * @return Der Ressourcenkontext
	 */
	public static final ResourceBundle getResourceBundle() {
		// The default locale is resolved at call time, as in the accessor overloads.
		return getResourceBundle(Locale.getDefault ());
	}

	/**
	 * Liefert den Context der verwendeten Ressourcen.
	 * 
	 * @param lc Die Locale, für die die Ressourcen geladen werden sollen.
	 * @return Der Ressourcenkontext
	 */
	public static final ResourceBundle getResourceBundle(Locale lc) {
		try {
			// The bundle is loaded under the base name "Locale-DE" through the configured class
			// loader and the shared control. ResourceBundle caches loaded bundles unless the
			// control limits that, so calling this once per message is a cache lookup, not a
			// reload.
			return ResourceBundle.getBundle ("Locale-DE", lc
					, classLoader(), ResourceBundleControl.getControl ());
		} catch (MissingResourceException mre) {
		  // This checks the field, not classLoader(). The field is set only once the system
		  // property path has run, so the retry happens only when a loader was configured. Without
		  // the property, the first attempt already used this class's own loader. If instantiating
		  // the configured loader failed, the field holds this class's loader and the retry
		  // repeats the same search.
		  if (classLoader != null) {
		    // Retry without the configured class loader
	      return ResourceBundle.getBundle ("Locale-DE", lc, ResourceBundleControl.getControl ());
		  }
			// Without a configured loader, the exception goes to the caller. The accessors above
			// catch it and fall back to their literals; other callers of this public method must
			// handle it themselves.
			throw mre;
		}
	}

	/**
	 * The keys here are the lookup keys the accessors use. ListResourceBundle reads this array
	 * once per bundle instance to build its lookup table. A null key or value makes that fail with
	 * NullPointerException, and a repeated key keeps the later value.
	 */
	@Override
	protected final Object [] [] getContents() {
		// Only CP_WARNING_MIN_BOARDS carries placeholders, and it is written directly in {n} form.
		// The # rewriting in that accessor therefore finds nothing to change when this text is
		// used.
		return new Object [] [] {
			{ "DEFAULT_CP_COLLECTOR", "Voreinstellung CP-Sammler" },
			{ "GERMANY", "Deutschland" },
			{ "COLLECTIVE_CERTIFICATE", "Sammelzertifikat" },
			{ "PRINT_COLLECTIVE_CERTIFICATES_TITLE", "Sammelzertifikate DIN A4 drucken" },
			{ "PRINT_COLLECTIVE_CERTIFICATES", "Sammelzertifikate drucken (Auswahl im Folgedialog)" },
			{ "PRINT_COLLECTIVE_CERTIFICATE_FOR", "Sammelzertifikat drucken f\u00fcr:" },
			{ "PRINT_CP_CERTIFICATES_TITLE", "Sammelzertifikate als CP-Zertifikate drucken" },
			{ "PRINT_CP_CERTIFICATES", "Standard-Clubpunktzertifikate drucken (Auswahl im Folgedialog)" },
			{ "CP", "Clubpunkte" },
			{ "CP_SCALE", "CP-Skala" },
			{ "SPECIAL_CP_SCALE", "Abweichende CP-Skala" },
			{ "FACTOR", "Faktor" },
			{ "CP_EXPORTED_TO_EXCEL", "Die Clubpunkte wurden im Excel-Format gespeichert." },
			{ "SELECTION_CP_CERTIFICATES_TO_PRINT", "Auswahl der zu druckenden CP-Zertifikate" },
			{ "WATERMARK_INTENSITY", "Wasserzeichenintensit\u00e4t (nur Blanko)" },
			{ "BLANCO_PAPER", "Blankopapier" },
			{ "NO_CERTIFICATES_SELECTED", "Es wurden keine Zertifikate f\u00fcr den Druck ausgew\u00e4hlt." },
			{ "PRINT_CP", "CP drucken" },
			{ "CP_CERTIFICATE", "Clubpunktzertifikat" },
			{ "CP_CERTIFICATES", "Clubpunktzertifikate" },
			{ "NO_FACTOR", "keine" },
			{ "VALUE", "Wertung" },
			{ "GOLD", "Gold" },
			{ "SILVER", "Silber" },
			{ "BRONZE", "Bronze" },
			{ "AUTOMATIC_CALCULATION_TABLE_COUNT", "Automatische Berechnung der Tischzahl der untergeordneten Gruppen" },
			{ "MANUAL_SETTING_TABLE_COUNT", "Manuelle Vorgabe der Tischzahl der untergeordneten Gruppen" },
			{ "OWN_TABLES_PLUS", "eigene Tische zzgl." },
			{ "SUBORDINATED_TABLES_RESULT_IN", "untergeordnete Tische ergeben" },
			{ "TABLES_AS_BASE_FOR_CP_CALCULATION", "Tische als Basis f\u00fcr die CP-Berechnung." },
			{ "CP_PER_WON_MATCH", "Clubpunkte pro gewonnenem Teamkampf" },
			{ "PER_TEAM", "pro Team" },
			{ "PER_PLAYER", "pro Spieler" },
			{ "CP_WARNING_MIN_BOARDS", "CP-Warnung: F\u00fcr {0} sind {1, number} Boards das Minimum." },
			{ "ASK_CONFIRM_MOVEMENT", "Soll das Movement trotzdem \u00fcbernommen werden?" },
			{ "ASK_CONFIRM_FACTOR", "Soll der CP-Faktor trotzdem \u00fcbernommen werden?" },
			{ "CP_WARNING", "Clubpunkt-Warnung" }
		};
	}

	/**
	 * Returns the ClassLoader to use.
	 */
	private final static ClassLoader classLoader () {
		// Once the property path has filled the field, it is returned without reading the property
		// again. While the field is null, the property is read on every call, so a property set
		// later still takes effect.
		if (classLoader != null) {
			return classLoader;
		}

		String classLoaderProperty = System.
				getProperty ("ResourceBundleClassLoader");
		if (classLoaderProperty != null) {
			try {
				// The named class must be a ClassLoader subtype with an accessible no-argument
				// constructor. asSubclass throws ClassCastException otherwise, and the catch below
				// treats that like a missing class or a failed constructor.
				Class <? extends ClassLoader> classLoaderClass = Class.
						forName (classLoaderProperty).asSubclass (ClassLoader.class);
				classLoader = classLoaderClass.newInstance ();
			} catch (Exception ex) {
				// Use default class loader.
				classLoader = Locale_DE.class.getClassLoader ();
			}
			// A loader is cached on success and on failure alike, so a bad property value is tried
			// only once per JVM. After a failure the field holds Locale_DE's own class loader, not
			// null.
			return classLoader;
		}
		// This result is not stored in the field. That keeps the field null when no property is
		// set, and so stops getResourceBundle from retrying.
		return Locale_DE.class.getClassLoader ();
	}
	
	/**
	 * Returns the LocaleMessageFormatter to use.
	 */
	private final static LocaleMessageFormatter formatter () {
		// The formatter is created on the first formatted message. In this class the field is
		// assigned nowhere else, so it is always a DefaultLocaleMessageFormatter once set.
		if (formatter == null) {
			formatter = new DefaultLocaleMessageFormatter ();
		}
		return formatter;
	}
}
