package de.pelmetra.i18n;

import de.pelmetra.util.i18n.DefaultLocaleMessageFormatter;
import de.pelmetra.util.i18n.LocaleMessageFormatter;
import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Message bundle for the texts of the layout settings. As a ListResourceBundle it supplies German
 * texts through getContents. Each key also has a pair of static accessors: one without a locale,
 * which uses the JVM default locale, and one for a given locale. Each accessor returns a built-in
 * German text when the bundle or the key cannot be found, so the message methods never throw
 * MissingResourceException.
 */
public class Layout extends ListResourceBundle {
    
    /** The classloader to be used when loading the resource bundles */
    private static ClassLoader classLoader;
    
    /** The message formatter used to combine the messages with parameters */
    private static LocaleMessageFormatter formatter;
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String DEAL_DIAGRAM() {
        // Locale.getDefault() is read on each call, so a change of the default locale applies from
        // the next call on. All no-argument accessors behave this way.
        return DEAL_DIAGRAM(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String DEAL_DIAGRAM(Locale locale) {
        String msg;
        // getString throws MissingResourceException in two cases: when no bundle exists for the
        // locale, via getResourceBundle, and when the bundle lacks the key. Both end in the
        // fallback. A null locale makes getBundle throw NullPointerException, which this catch
        // does not take. The same holds for every accessor below.
        try {
            msg = getResourceBundle(locale).getString("DEAL_DIAGRAM");
        } catch (MissingResourceException e) {
            // Same text as the DEAL_DIAGRAM row in getContents; returned when the bundle or its
            // entry is missing.
            msg = "Verteilungsdiagramm";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String DEALS_PER_ROW() {
        return DEALS_PER_ROW(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String DEALS_PER_ROW(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("DEALS_PER_ROW");
        } catch (MissingResourceException e) {
            // Same text as the DEALS_PER_ROW row in getContents.
            msg = "Verteilungen pro Zeile";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String CONTRACT_AND_LEAD_COLOURED() {
        return CONTRACT_AND_LEAD_COLOURED(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String CONTRACT_AND_LEAD_COLOURED(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("CONTRACT_AND_LEAD_COLOURED");
        } catch (MissingResourceException e) {
            // Same text as the CONTRACT_AND_LEAD_COLOURED row in getContents.
            msg = "Kontrakt und Ausspiel in Farbe";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String SYMBOLS_AND_VULNERABILITY_COLOURED() {
        return SYMBOLS_AND_VULNERABILITY_COLOURED(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String SYMBOLS_AND_VULNERABILITY_COLOURED(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("SYMBOLS_AND_VULNERABILITY_COLOURED");
        } catch (MissingResourceException e) {
            // Same text as the SYMBOLS_AND_VULNERABILITY_COLOURED row in getContents.
            msg = "Symbole und Gefahrenlage in Farbe";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String DOUBLE_DUMMY_TABLE() {
        return DOUBLE_DUMMY_TABLE(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String DOUBLE_DUMMY_TABLE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("DOUBLE_DUMMY_TABLE");
        } catch (MissingResourceException e) {
            // Same text as the DOUBLE_DUMMY_TABLE row in getContents.
            msg = "Double-Dummy-Analyse als Tabelle";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String SHOW_OPTIMAL_CONTRACTS() {
        return SHOW_OPTIMAL_CONTRACTS(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String SHOW_OPTIMAL_CONTRACTS(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("SHOW_OPTIMAL_CONTRACTS");
        } catch (MissingResourceException e) {
            // Same text as the SHOW_OPTIMAL_CONTRACTS row in getContents.
            msg = "Anzeige der optimalen Kontrakte";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String SHOW_HCP() {
        return SHOW_HCP(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String SHOW_HCP(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("SHOW_HCP");
        } catch (MissingResourceException e) {
            // Same text as the SHOW_HCP row in getContents.
            msg = "Anzeige der Honneurpunkte";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String HIDE_LAST_RANK() {
        return HIDE_LAST_RANK(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String HIDE_LAST_RANK(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("HIDE_LAST_RANK");
        } catch (MissingResourceException e) {
            // Same text as the HIDE_LAST_RANK row in getContents.
            msg = "Anonymisierung der Letztplatzierten";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String TRAVELLER_SETTINGS() {
        return TRAVELLER_SETTINGS(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String TRAVELLER_SETTINGS(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("TRAVELLER_SETTINGS");
        } catch (MissingResourceException e) {
            // Same text as the TRAVELLER_SETTINGS row in getContents.
            msg = "Einstellungen für Boardzettel";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String TRAVELLERS_PER_ROW() {
        return TRAVELLERS_PER_ROW(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String TRAVELLERS_PER_ROW(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("TRAVELLERS_PER_ROW");
        } catch (MissingResourceException e) {
            // Same text as the TRAVELLERS_PER_ROW row in getContents.
            msg = "Boardzettel pro Zeile";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String COLUMN_HEADERS() {
        return COLUMN_HEADERS(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String COLUMN_HEADERS(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("COLUMN_HEADERS");
        } catch (MissingResourceException e) {
            // Same text as the COLUMN_HEADERS row in getContents.
            msg = "Spaltenüberschriften";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String PRINT_MARGINS_IN_MM() {
        return PRINT_MARGINS_IN_MM(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String PRINT_MARGINS_IN_MM(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("PRINT_MARGINS_IN_MM");
        } catch (MissingResourceException e) {
            // Same text as the PRINT_MARGINS_IN_MM row in getContents.
            msg = "Druckränder (in mm)";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String CUT_MARGIN_IN_MM() {
        return CUT_MARGIN_IN_MM(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String CUT_MARGIN_IN_MM(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("CUT_MARGIN_IN_MM");
        } catch (MissingResourceException e) {
            // Same text as the CUT_MARGIN_IN_MM row in getContents.
            msg = "Schnittrand (in mm)";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String LINE_SPACING() {
        return LINE_SPACING(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String LINE_SPACING(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("LINE_SPACING");
        } catch (MissingResourceException e) {
            // Same text as the LINE_SPACING row in getContents.
            msg = "Zeilenabstand";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String BASE() {
        return BASE(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String BASE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("BASE");
        } catch (MissingResourceException e) {
            // Same text as the BASE row in getContents.
            msg = "Basis";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String TITLE() {
        return TITLE(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String TITLE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("TITLE");
        } catch (MissingResourceException e) {
            // Same text as the TITLE row in getContents; TITLES has its own plural key and text.
            msg = "Überschrift";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String TITLES() {
        return TITLES(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String TITLES(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("TITLES");
        } catch (MissingResourceException e) {
            // Same text as the TITLES row in getContents.
            msg = "Überschriften";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String LOCATION_DATE_EXTRA_LINE() {
        return LOCATION_DATE_EXTRA_LINE(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String LOCATION_DATE_EXTRA_LINE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("LOCATION_DATE_EXTRA_LINE");
        } catch (MissingResourceException e) {
            // Same text as the LOCATION_DATE_EXTRA_LINE row in getContents.
            msg = "Ort und Datum in eigener Zeile";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String CENTERED_LAYOUT() {
        return CENTERED_LAYOUT(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String CENTERED_LAYOUT(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("CENTERED_LAYOUT");
        } catch (MissingResourceException e) {
            // Same text as the CENTERED_LAYOUT row in getContents.
            msg = "zentrierte Gesamtdarstellung";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String STRETCH_PAGE() {
        return STRETCH_PAGE(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String STRETCH_PAGE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("STRETCH_PAGE");
        } catch (MissingResourceException e) {
            // Same text as the STRETCH_PAGE row in getContents.
            msg = "Darstellung auf ganze Seite strecken";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String BY_RANK() {
        return BY_RANK(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String BY_RANK(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("BY_RANK");
        } catch (MissingResourceException e) {
            // Same text as the BY_RANK row in getContents.
            msg = "nach Rang";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String CROSS_TABLE() {
        return CROSS_TABLE(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String CROSS_TABLE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("CROSS_TABLE");
        } catch (MissingResourceException e) {
            // Same text as the CROSS_TABLE row in getContents.
            msg = "Match-Tabelle";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String RESULT_LIST_SETTINGS() {
        return RESULT_LIST_SETTINGS(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String RESULT_LIST_SETTINGS(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("RESULT_LIST_SETTINGS");
        } catch (MissingResourceException e) {
            // Same text as the RESULT_LIST_SETTINGS row in getContents.
            msg = "Einstellungen für Ergebnislisten";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String TEAM_SQUAD() {
        return TEAM_SQUAD(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String TEAM_SQUAD(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("TEAM_SQUAD");
        } catch (MissingResourceException e) {
            // Same text as the TEAM_SQUAD row in getContents.
            msg = "Teambesetzung";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String TEAM_TABLE() {
        return TEAM_TABLE(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String TEAM_TABLE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("TEAM_TABLE");
        } catch (MissingResourceException e) {
            // Same text as the TEAM_TABLE row in getContents.
            msg = "Teamtabelle";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String VP_LOST() {
        return VP_LOST(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String VP_LOST(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("VP_LOST");
        } catch (MissingResourceException e) {
            // Same text as the VP_LOST row in getContents.
            msg = "abgegebene SP";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String SHOW_SITOUT_PAIRS() {
        return SHOW_SITOUT_PAIRS(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String SHOW_SITOUT_PAIRS(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("SHOW_SITOUT_PAIRS");
        } catch (MissingResourceException e) {
            // Same text as the SHOW_SITOUT_PAIRS row in getContents.
            msg = "Fehlpaare ausgeben";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String AVAILABLE_FONTS() {
        return AVAILABLE_FONTS(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String AVAILABLE_FONTS(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("AVAILABLE_FONTS");
        } catch (MissingResourceException e) {
            // Same text as the AVAILABLE_FONTS row in getContents.
            msg = "Verfügbare Fonts";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String SELECTION_OF_USEABLE_FONTS() {
        return SELECTION_OF_USEABLE_FONTS(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String SELECTION_OF_USEABLE_FONTS(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("SELECTION_OF_USEABLE_FONTS");
        } catch (MissingResourceException e) {
            // Same text as the SELECTION_OF_USEABLE_FONTS row in getContents.
            msg = "Auswahl der verwendbaren Schriftarten";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String BETWEEN_ROUNDS() {
        return BETWEEN_ROUNDS(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String BETWEEN_ROUNDS(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("BETWEEN_ROUNDS");
        } catch (MissingResourceException e) {
            // Same text as the BETWEEN_ROUNDS row in getContents.
            msg = "zwischen Runden";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String BETWEEN_MATCHES() {
        return BETWEEN_MATCHES(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String BETWEEN_MATCHES(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("BETWEEN_MATCHES");
        } catch (MissingResourceException e) {
            // Same text as the BETWEEN_MATCHES row in getContents.
            msg = "zwischen Matches";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String SHOW_TOURNAMENT_AND_FLIGHT() {
        return SHOW_TOURNAMENT_AND_FLIGHT(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String SHOW_TOURNAMENT_AND_FLIGHT(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("SHOW_TOURNAMENT_AND_FLIGHT");
        } catch (MissingResourceException e) {
            // Same text as the SHOW_TOURNAMENT_AND_FLIGHT row in getContents.
            msg = "Turnier und Gruppe darstellen";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String PRIVATE_SCORE_SETTINGS() {
        return PRIVATE_SCORE_SETTINGS(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String PRIVATE_SCORE_SETTINGS(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("PRIVATE_SCORE_SETTINGS");
        } catch (MissingResourceException e) {
            // Same text as the PRIVATE_SCORE_SETTINGS row in getContents.
            msg = "Einstellungen für Privatscores";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String SHOW_OPPONENTS_RESULT() {
        return SHOW_OPPONENTS_RESULT(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String SHOW_OPPONENTS_RESULT(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("SHOW_OPPONENTS_RESULT");
        } catch (MissingResourceException e) {
            // Same text as the SHOW_OPPONENTS_RESULT row in getContents.
            msg = "Turnierergebnis der Gegner darstellen";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String START_LIST_SETTINGS() {
        return START_LIST_SETTINGS(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String START_LIST_SETTINGS(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("START_LIST_SETTINGS");
        } catch (MissingResourceException e) {
            // Same text as the START_LIST_SETTINGS row in getContents.
            msg = "Einstellungen für Startlisten";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String TEAM_LIST_SETTINGS() {
        return TEAM_LIST_SETTINGS(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String TEAM_LIST_SETTINGS(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("TEAM_LIST_SETTINGS");
        } catch (MissingResourceException e) {
            // Same text as the TEAM_LIST_SETTINGS row in getContents.
            msg = "Einstellungen für Teamlisten";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String TEAM_SCORE_SETTINGS() {
        return TEAM_SCORE_SETTINGS(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String TEAM_SCORE_SETTINGS(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("TEAM_SCORE_SETTINGS");
        } catch (MissingResourceException e) {
            // Same text as the TEAM_SCORE_SETTINGS row in getContents.
            msg = "Einstellungen für Teamscores";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String PLAY_SCHEDULE_SETTINGS() {
        return PLAY_SCHEDULE_SETTINGS(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String PLAY_SCHEDULE_SETTINGS(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("PLAY_SCHEDULE_SETTINGS");
        } catch (MissingResourceException e) {
            // Same text as the PLAY_SCHEDULE_SETTINGS row in getContents.
            msg = "Einstellungen für Rundenpläne";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String CONTESTANTS_LIST_SETTINGS() {
        return CONTESTANTS_LIST_SETTINGS(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String CONTESTANTS_LIST_SETTINGS(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("CONTESTANTS_LIST_SETTINGS");
        } catch (MissingResourceException e) {
            // Same text as the CONTESTANTS_LIST_SETTINGS row in getContents.
            msg = "Einstellungen für Teilnehmerlisten";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String DEAL_SETTINGS() {
        return DEAL_SETTINGS(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String DEAL_SETTINGS(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("DEAL_SETTINGS");
        } catch (MissingResourceException e) {
            // Same text as the DEAL_SETTINGS row in getContents.
            msg = "Einstellungen für Verteilungen";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String SHOW_PAIR_RESULTS() {
        return SHOW_PAIR_RESULTS(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String SHOW_PAIR_RESULTS(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("SHOW_PAIR_RESULTS");
        } catch (MissingResourceException e) {
            // Same text as the SHOW_PAIR_RESULTS row in getContents.
            msg = "Paarwertung darstellen";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String ORDER() {
        return ORDER(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String ORDER(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("ORDER");
        } catch (MissingResourceException e) {
            // Same text as the ORDER row in getContents.
            msg = "Sortierung";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String ORDER_BY_RANK() {
        return ORDER_BY_RANK(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String ORDER_BY_RANK(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("ORDER_BY_RANK");
        } catch (MissingResourceException e) {
            // Same text as the ORDER_BY_RANK row in getContents.
            msg = "Sortierung nach Rang";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String COLUMN_COUNT() {
        return COLUMN_COUNT(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String COLUMN_COUNT(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("COLUMN_COUNT");
        } catch (MissingResourceException e) {
            // Same text as the COLUMN_COUNT row in getContents.
            msg = "Spaltenanzahl";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String SESSION_TITLES() {
        return SESSION_TITLES(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String SESSION_TITLES(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("SESSION_TITLES");
        } catch (MissingResourceException e) {
            // Same text as the SESSION_TITLES row in getContents.
            msg = "Durchgangsüberschriften";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String TOTAL_IMPS() {
        return TOTAL_IMPS(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String TOTAL_IMPS(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("TOTAL_IMPS");
        } catch (MissingResourceException e) {
            // Same text as the TOTAL_IMPS row in getContents.
            msg = "Gesamt-Imps";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String LANDSCAPE() {
        return LANDSCAPE(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String LANDSCAPE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("LANDSCAPE");
        } catch (MissingResourceException e) {
            // Same text as the LANDSCAPE row in getContents.
            msg = "Querdruck";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String SHOW_LAST_NAMES() {
        return SHOW_LAST_NAMES(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String SHOW_LAST_NAMES(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("SHOW_LAST_NAMES");
        } catch (MissingResourceException e) {
            // Same text as the SHOW_LAST_NAMES row in getContents.
            msg = "nur Nachnamen anzeigen";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String SHOW_FULL_NAMES() {
        return SHOW_FULL_NAMES(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String SHOW_FULL_NAMES(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("SHOW_FULL_NAMES");
        } catch (MissingResourceException e) {
            // Same text as the SHOW_FULL_NAMES row in getContents.
            msg = "vollständige Namen anzeigen";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String SHOW_TEAM_NAMES() {
        return SHOW_TEAM_NAMES(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String SHOW_TEAM_NAMES(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("SHOW_TEAM_NAMES");
        } catch (MissingResourceException e) {
            // Same text as the SHOW_TEAM_NAMES row in getContents.
            msg = "Teamnamen anzeigen";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String PLACE_TOP_LEFT() {
        return PLACE_TOP_LEFT(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String PLACE_TOP_LEFT(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("PLACE_TOP_LEFT");
        } catch (MissingResourceException e) {
            // Same text as the PLACE_TOP_LEFT row in getContents.
            msg = "oben links platzieren";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String PLACE_TOP_RIGHT() {
        return PLACE_TOP_RIGHT(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String PLACE_TOP_RIGHT(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("PLACE_TOP_RIGHT");
        } catch (MissingResourceException e) {
            // Same text as the PLACE_TOP_RIGHT row in getContents.
            msg = "oben rechts platzieren";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String PLACE_BOTTOM_LEFT() {
        return PLACE_BOTTOM_LEFT(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String PLACE_BOTTOM_LEFT(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("PLACE_BOTTOM_LEFT");
        } catch (MissingResourceException e) {
            // Same text as the PLACE_BOTTOM_LEFT row in getContents.
            msg = "unten links platzieren";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String PLACE_BOTTOM_RIGHT() {
        return PLACE_BOTTOM_RIGHT(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String PLACE_BOTTOM_RIGHT(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("PLACE_BOTTOM_RIGHT");
        } catch (MissingResourceException e) {
            // Same text as the PLACE_BOTTOM_RIGHT row in getContents.
            msg = "unten rechts platzieren";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String LAYOUT_ROWWISE() {
        return LAYOUT_ROWWISE(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String LAYOUT_ROWWISE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("LAYOUT_ROWWISE");
        } catch (MissingResourceException e) {
            // Same text as the LAYOUT_ROWWISE row in getContents.
            msg = "zeilenweise anordnen";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String LAYOUT_COLUMNWISE() {
        return LAYOUT_COLUMNWISE(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String LAYOUT_COLUMNWISE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("LAYOUT_COLUMNWISE");
        } catch (MissingResourceException e) {
            // Same text as the LAYOUT_COLUMNWISE row in getContents.
            msg = "spaltenweise anordnen";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String COLUMN() {
        return COLUMN(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String COLUMN(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("COLUMN");
        } catch (MissingResourceException e) {
            // Same text as the COLUMN row in getContents.
            msg = "Spalte";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String RESET_LAYOUT_QUESTION() {
        return RESET_LAYOUT_QUESTION(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String RESET_LAYOUT_QUESTION(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("RESET_LAYOUT_QUESTION");
        } catch (MissingResourceException e) {
            // Contains a line break, so the text spans two lines. The same two-part text,
            // including the "\n", stands in the RESET_LAYOUT_QUESTION row of getContents.
            msg = "Wollen Sie die Einstellungen für dieses Layout\n" +
                      "wieder auf die PelmeTra-Standardwerte zurücksetzen?";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String RESET_LAYOUT_TITLE() {
        return RESET_LAYOUT_TITLE(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String RESET_LAYOUT_TITLE(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("RESET_LAYOUT_TITLE");
        } catch (MissingResourceException e) {
            // Same text as the RESET_LAYOUT_TITLE row in getContents.
            msg = "Zurücksetzen der Layout-Einstellungen";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @param   value   the first parameter of the message
     * @return          the name of the message
     */
    public static String USE_AS_MINUS(String value) {
        // value is handed on unchanged to the locale-specific variant.
        return USE_AS_MINUS(Locale.getDefault(), value);
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @param   value   the first parameter of the message
     * @return          the name of the message
     */
    public static String USE_AS_MINUS(Locale locale, String value) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("USE_AS_MINUS");
            // Bundle texts may write the first parameter as "#1", and it becomes "{0}" for the
            // formatter. The negative lookahead leaves "#10", "#12" and similar untouched, so they
            // are not taken as the first parameter. Example: "#1 als Minuszeichen" becomes "{0}
            // als Minuszeichen".
            msg = msg.replaceAll("#1(?!\\d)", "{0}");
            // "#_" stands for a literal "#". This must run after the "#1" replacement. "#_1" does
            // not match the first pattern and only turns into the plain text "#1" here. With the
            // two steps swapped, "#_1" would become "#1" first and then "{0}".
            msg = msg.replaceAll("#_", "#");
        } catch (MissingResourceException e) {
            // The fallback is already in "{0}" form, so it skips both replacements. The
            // getContents entry has no "#" either, so the two replacements leave it as it is.
            msg = "{0} als Minuszeichen verwenden";
        }
        // This runs for both the bundle text and the fallback, so value is inserted in either
        // case. The requested locale is passed on, not the default one.
        msg = formatter().format(msg, locale, value);
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String LINE_AND_PAGE_BREAKS() {
        return LINE_AND_PAGE_BREAKS(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String LINE_AND_PAGE_BREAKS(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("LINE_AND_PAGE_BREAKS");
        } catch (MissingResourceException e) {
            // Same text as the LINE_AND_PAGE_BREAKS row in getContents.
            msg = "Zeilen- und Seitenumbrüche";
        }
        return msg;
    }
    
    /**
     * Gets the name of the requested message as a String from the default
     * resource bundle. 
     *
     * @return  the name of the message
     */
    public static String SHOW_PREDICTED_PAGE_BREAKS() {
        return SHOW_PREDICTED_PAGE_BREAKS(Locale.getDefault());
    }
    
    /**
     * Gets the name of the requested message as a String from the requested
     * resource bundle. 
     *
     * @param   locale  the <code>Locale</code> instance of the message
     * @return          the name of the message
     */
    public static String SHOW_PREDICTED_PAGE_BREAKS(Locale locale) {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("SHOW_PREDICTED_PAGE_BREAKS");
        } catch (MissingResourceException e) {
            // Same text as the SHOW_PREDICTED_PAGE_BREAKS row in getContents.
            msg = "Voraussichtliche Seitenumbrüche anzeigen";
        }
        return msg;
    }
    
    /** Returns the <code>ResourceBundle</code> from the default <code>Locale</code>. */
    public final static ResourceBundle getResourceBundle() {
        // Unlike the message methods, this throws MissingResourceException when no bundle is
        // found.
        return getResourceBundle(Locale.getDefault());
    }
    
    /**
     * Returns the <code>ResourceBundle</code> from the specified locale,
     * using the configured classloader.
     */
    public final static ResourceBundle getResourceBundle(Locale locale) {
        try {
            // The first attempt uses classLoader(), which is either the loader named by the system
            // property or this class's own loader. The control from
            // ResourceBundleControl.getControl() governs how the base name "Layout" is resolved
            // into candidate bundles. ResourceBundle caches loaded bundles per loader, so repeated
            // calls do not reload them.
            return ResourceBundle.getBundle("Layout", locale, classLoader(), ResourceBundleControl.getControl());
        } catch (MissingResourceException e) {
            // Retry only when a loader has been stored in the static field, which happens only
            // when the ResourceBundleClassLoader property was set. Without the property the first
            // attempt already used this class's own loader, so a second lookup could only fail the
            // same way, and the exception is rethrown instead.
            if (Layout.classLoader != null) {
                // Without an explicit loader, getBundle uses the loader of this class. A bundle
                // that the custom loader cannot see is still found on the application's own class
                // path. If this lookup also fails, its MissingResourceException leaves the method
                // directly.
                return ResourceBundle.getBundle("Layout", locale, ResourceBundleControl.getControl());
            }
            // Reached only when no loader was stored in the field. Every message accessor above
            // catches this exception and returns its built-in German text, but callers of
            // getResourceBundle receive it.
            throw e;
        }
    }
    
    /** Returns the content of the <code>ResourceBundle</code> in a two-dimensional array. */
    @Override
    protected final Object[][] getContents() {
        // Each key must match the literal used by its accessor above, or getString fails and the
        // accessor returns its fallback. The texts should stay equal to those fallbacks, so the
        // output does not depend on whether the lookup succeeds. ListResourceBundle requires
        // non-null keys and values. The USE_AS_MINUS entry is already in "{0}" form.
        return new Object[][] {
            {"DEAL_DIAGRAM", "Verteilungsdiagramm"},
            {"DEALS_PER_ROW", "Verteilungen pro Zeile"},
            {"CONTRACT_AND_LEAD_COLOURED", "Kontrakt und Ausspiel in Farbe"},
            {"SYMBOLS_AND_VULNERABILITY_COLOURED", "Symbole und Gefahrenlage in Farbe"},
            {"DOUBLE_DUMMY_TABLE", "Double-Dummy-Analyse als Tabelle"},
            {"SHOW_OPTIMAL_CONTRACTS", "Anzeige der optimalen Kontrakte"},
            {"SHOW_HCP", "Anzeige der Honneurpunkte"},
            {"HIDE_LAST_RANK", "Anonymisierung der Letztplatzierten"},
            {"TRAVELLER_SETTINGS", "Einstellungen für Boardzettel"},
            {"TRAVELLERS_PER_ROW", "Boardzettel pro Zeile"},
            {"COLUMN_HEADERS", "Spaltenüberschriften"},
            {"PRINT_MARGINS_IN_MM", "Druckränder (in mm)"},
            {"CUT_MARGIN_IN_MM", "Schnittrand (in mm)"},
            {"LINE_SPACING", "Zeilenabstand"},
            {"BASE", "Basis"},
            {"TITLE", "Überschrift"},
            {"TITLES", "Überschriften"},
            {"LOCATION_DATE_EXTRA_LINE", "Ort und Datum in eigener Zeile"},
            {"CENTERED_LAYOUT", "zentrierte Gesamtdarstellung"},
            {"STRETCH_PAGE", "Darstellung auf ganze Seite strecken"},
            {"BY_RANK", "nach Rang"},
            {"CROSS_TABLE", "Match-Tabelle"},
            {"RESULT_LIST_SETTINGS", "Einstellungen für Ergebnislisten"},
            {"TEAM_SQUAD", "Teambesetzung"},
            {"TEAM_TABLE", "Teamtabelle"},
            {"VP_LOST", "abgegebene SP"},
            {"SHOW_SITOUT_PAIRS", "Fehlpaare ausgeben"},
            {"AVAILABLE_FONTS", "Verfügbare Fonts"},
            {"SELECTION_OF_USEABLE_FONTS", "Auswahl der verwendbaren Schriftarten"},
            {"BETWEEN_ROUNDS", "zwischen Runden"},
            {"BETWEEN_MATCHES", "zwischen Matches"},
            {"SHOW_TOURNAMENT_AND_FLIGHT", "Turnier und Gruppe darstellen"},
            {"PRIVATE_SCORE_SETTINGS", "Einstellungen für Privatscores"},
            {"SHOW_OPPONENTS_RESULT", "Turnierergebnis der Gegner darstellen"},
            {"START_LIST_SETTINGS", "Einstellungen für Startlisten"},
            {"TEAM_LIST_SETTINGS", "Einstellungen für Teamlisten"},
            {"TEAM_SCORE_SETTINGS", "Einstellungen für Teamscores"},
            {"PLAY_SCHEDULE_SETTINGS", "Einstellungen für Rundenpläne"},
            {"CONTESTANTS_LIST_SETTINGS", "Einstellungen für Teilnehmerlisten"},
            {"DEAL_SETTINGS", "Einstellungen für Verteilungen"},
            {"SHOW_PAIR_RESULTS", "Paarwertung darstellen"},
            {"ORDER", "Sortierung"},
            {"ORDER_BY_RANK", "Sortierung nach Rang"},
            {"COLUMN_COUNT", "Spaltenanzahl"},
            {"SESSION_TITLES", "Durchgangsüberschriften"},
            {"TOTAL_IMPS", "Gesamt-Imps"},
            {"LANDSCAPE", "Querdruck"},
            {"SHOW_LAST_NAMES", "nur Nachnamen anzeigen"},
            {"SHOW_FULL_NAMES", "vollständige Namen anzeigen"},
            {"SHOW_TEAM_NAMES", "Teamnamen anzeigen"},
            {"PLACE_TOP_LEFT", "oben links platzieren"},
            {"PLACE_TOP_RIGHT", "oben rechts platzieren"},
            {"PLACE_BOTTOM_LEFT", "unten links platzieren"},
            {"PLACE_BOTTOM_RIGHT", "unten rechts platzieren"},
            {"LAYOUT_ROWWISE", "zeilenweise anordnen"},
            {"LAYOUT_COLUMNWISE", "spaltenweise anordnen"},
            {"COLUMN", "Spalte"},
            {"RESET_LAYOUT_QUESTION",
                 "Wollen Sie die Einstellungen für dieses Layout\n" +
                 "wieder auf die PelmeTra-Standardwerte zurücksetzen?"},
            {"RESET_LAYOUT_TITLE", "Zurücksetzen der Layout-Einstellungen"},
            {"USE_AS_MINUS", "{0} als Minuszeichen verwenden"},
            {"LINE_AND_PAGE_BREAKS", "Zeilen- und Seitenumbrüche"},
            {"SHOW_PREDICTED_PAGE_BREAKS", "Voraussichtliche Seitenumbrüche anzeigen"}
        };
    }
    
    private final static ClassLoader classLoader() {
        // The static field acts as a cache. Once it is set, the system property is never consulted
        // again, so later changes to the property have no effect.
        if (classLoader != null) return classLoader;
        // The property must hold the fully qualified name of a ClassLoader subclass with an
        // accessible no-argument constructor.
        String classLoaderProperty = System.getProperty("ResourceBundleClassLoader");
        if (classLoaderProperty != null) {
            try {
                // Class.forName resolves the name with this class's own loader. asSubclass throws
                // ClassCastException when the named class is not a ClassLoader, and the catch
                // below takes that case.
                Class<? extends ClassLoader> classLoaderClass = Class.forName(classLoaderProperty).asSubclass(ClassLoader.class);
                // One instance is created and then reused for every lookup, so ResourceBundle's
                // per-loader cache stays effective.
                classLoader = classLoaderClass.newInstance();
            } catch (Exception e) {
                // Any failure falls back to this class's loader: an unknown class name, a class
                // that is not a ClassLoader, or no usable constructor. The field is still set, so
                // the property is not read again. getResourceBundle will also take its retry path,
                // with the same loader as the first attempt.
                classLoader = Layout.class.getClassLoader();
            }
            // Returns the stored loader, whether it is the configured one or the fallback.
            return classLoader;
        }
        // This result is not stored in the field. The property is therefore checked again on every
        // call, and a value set later takes effect. The field also stays null, which keeps
        // getResourceBundle from retrying.
        return Layout.class.getClassLoader();
    }
    
    private final static LocaleMessageFormatter formatter() {
        // Created on first use and then shared by all parameterised messages.
        if (formatter == null) {
            formatter = new DefaultLocaleMessageFormatter();
        }
        return formatter;
    }
}
