/*
 * Holds the print layout settings for a start list: six fonts, the page margin, line spacing and
 * the flags stretch, landscape, fehlpaare and teamnamen. Every public field starts at its private
 * default, so a fresh instance is usable before anything is loaded. loadFromPreferences reads each
 * field from LayoutStyle storage under a fixed key, with that default as fallback, and
 * writeToPreferences writes them back under the same keys. There are no enum settings here, so
 * every value goes through the typed getters and setters of LayoutStyle.
 */
package de.pelmetra.generation.style;

import de.pelmetra.util.FontInfo;
import de.pelmetra.util.PageMargin;

public class StartlisteStyle extends LayoutStyle {

    // default values
    private static final FontInfo   defaultFontInfo                  = new FontInfo("Serif", 16,FontInfo.FontStyle.NORMAL,FontInfo.FontWeight.NORMAL);
    private static final FontInfo   defaultTurnierFontInfo           = new FontInfo("Serif", 16,FontInfo.FontStyle.NORMAL,FontInfo.FontWeight.BOLD);
    private static final FontInfo   defaultPaarFontInfo              = new FontInfo("Serif", 16,FontInfo.FontStyle.NORMAL,FontInfo.FontWeight.NORMAL);
    private static final FontInfo   defaultUeberschriftFontInfo      = new FontInfo("Serif", 16,FontInfo.FontStyle.NORMAL,FontInfo.FontWeight.BOLD);
    private static final FontInfo   defaultSpaltenUeberschriftFontInfo      = new FontInfo("Serif", 14,FontInfo.FontStyle.NORMAL,FontInfo.FontWeight.NORMAL);
    private static final FontInfo   defaultDurchgangUeberschriftFontInfo      = new FontInfo("Serif", 12,FontInfo.FontStyle.NORMAL,FontInfo.FontWeight.NORMAL);
    private static final PageMargin defaultMargin                    = PageMargin.getDefaultMargin();
    private static final int        defaultAbstand                   = 0;
    private static final boolean    defaultStretch                   = false;
    private static final boolean    defaultLandscape                 = false;
    /**
     * fehlpaare defaults to true and teamnamen to false, and a new instance carries these values
     * even before any load call.
     */
    private static final boolean    defaultFehlpaare                 = true;
    private static final boolean    defaultTeamnamen                 = false;

    // data values
    public FontInfo       fontInfo                  = defaultFontInfo;
    public FontInfo       turnierFontInfo           = defaultTurnierFontInfo;
    public FontInfo       paarFontInfo              = defaultPaarFontInfo;
    public FontInfo       ueberschriftFontInfo      = defaultUeberschriftFontInfo;
    public FontInfo       spaltenUeberschriftFontInfo = defaultSpaltenUeberschriftFontInfo;
    public FontInfo       durchgangUeberschriftFontInfo = defaultDurchgangUeberschriftFontInfo;
    public PageMargin     margin                    = defaultMargin;
    public int            abstand                   = defaultAbstand;
    public boolean        stretch                   = defaultStretch;
    public boolean        landscape                 = defaultLandscape;
    public boolean        fehlpaare                 = defaultFehlpaare;
    public boolean        teamnamen                 = defaultTeamnamen;

    // Constructor

    public StartlisteStyle() {
        // The name handed to LayoutStyle differs from the one SpielerkarteiStyle uses, while
        // several keys such as font and ueberschriftFont are spelled the same in both classes.
        super("startliste");
    }

    /**
     * Returns a new instance after loadDefault from LayoutStyle; the field initializers already
     * hold the defaults before that call.
     */
    public static StartlisteStyle getDefault() {
        StartlisteStyle style = new StartlisteStyle();
        style.loadDefault();
        return style;
    }

    @Override
    public void loadFromPreferences() {
        // Each missing key falls back to its matching default. Every key must match the one in
        // writeToPreferences, or a saved value is never read back.
        fontInfo                  = getFontInfo("font",                 defaultFontInfo);
        turnierFontInfo           = getFontInfo("turnierFont",          defaultTurnierFontInfo);
        paarFontInfo              = getFontInfo("paarFont",             defaultPaarFontInfo);
        ueberschriftFontInfo      = getFontInfo("ueberschriftFont",     defaultUeberschriftFontInfo);
        spaltenUeberschriftFontInfo = getFontInfo("spaltenUeberschriftFont", defaultSpaltenUeberschriftFontInfo);
        durchgangUeberschriftFontInfo = getFontInfo("durchgangUeberschriftFont", defaultDurchgangUeberschriftFontInfo);
        margin                    = getPageMargin();
        abstand                   = getInt(      "abstand",             defaultAbstand);
        stretch                   = getBoolean(  "stretch",             defaultStretch);
        landscape                 = getBoolean(  "landscape",           defaultLandscape);
        fehlpaare                 = getBoolean(  "fehlpaare",           defaultFehlpaare);
        teamnamen                 = getBoolean(  "teamnamen",           defaultTeamnamen);
    }

    @Override
    public void writeToPreferences() {
        // Writes every field back; the margin goes through setPageMargin without a key, matching
        // getPageMargin in loadFromPreferences.
        setFontInfo("font",                 fontInfo);
        setFontInfo("turnierFont",          turnierFontInfo);
        setFontInfo("paarFont",             paarFontInfo);
        setFontInfo("ueberschriftFont",     ueberschriftFontInfo);
        setFontInfo("spaltenUeberschriftFont", spaltenUeberschriftFontInfo);
        setFontInfo("durchgangUeberschriftFont", durchgangUeberschriftFontInfo);
        setPageMargin(margin);
        setInt(     "abstand",              abstand);
        setBoolean( "stretch",              stretch);
        setBoolean( "landscape",            landscape);
        setBoolean( "fehlpaare",            fehlpaare);
        setBoolean( "teamnamen",            teamnamen);
    }

}
