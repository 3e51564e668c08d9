/*
 * Holds the play-schedule print settings: nine fonts, the page margin, the line spacing and three
 * on/off options, each a public field preset to a fixed default. loadFromPreferences reads every
 * setting under a string key and falls back to the matching default. writeToPreferences stores the
 * same fields under the same keys, so a key renamed in one method must be renamed in the other.
 * getDefault returns a new style after calling loadDefault on it.
 */
package de.pelmetra.generation.style;

import de.pelmetra.util.FontInfo;
import de.pelmetra.util.PageMargin;

public class RundenplanStyle extends LayoutStyle {

    /**
     * Every default font is Serif: the tournament heading is 16 point bold, the column headers 9
     * point normal, and the rest 11 point, bold for rounds, flight names and pairs.
     */
    private static final FontInfo defaultTurnierFontInfo = new FontInfo("Serif", 16, FontInfo.FontStyle.NORMAL,
            FontInfo.FontWeight.BOLD);
    private static final FontInfo defaultRundenFontInfo = new FontInfo("Serif", 11, FontInfo.FontStyle.NORMAL,
            FontInfo.FontWeight.BOLD);
    private static final FontInfo defaultGruppennameFontInfo = new FontInfo("Serif", 11, FontInfo.FontStyle.NORMAL,
            FontInfo.FontWeight.BOLD);
    private static final FontInfo defaultSpaltenUeberschriftFontInfo = new FontInfo("Serif", 9,
            FontInfo.FontStyle.NORMAL, FontInfo.FontWeight.NORMAL);
    private static final FontInfo defaultTischFontInfo = new FontInfo("Serif", 11, FontInfo.FontStyle.NORMAL,
            FontInfo.FontWeight.NORMAL);
    private static final FontInfo defaultPaarNrFontInfo = new FontInfo("Serif", 11, FontInfo.FontStyle.NORMAL,
            FontInfo.FontWeight.NORMAL);
    private static final FontInfo defaultPaarFontInfo = new FontInfo("Serif", 11, FontInfo.FontStyle.NORMAL,
            FontInfo.FontWeight.BOLD);
    private static final FontInfo defaultAbteilungFontInfo = new FontInfo("Serif", 11, FontInfo.FontStyle.NORMAL,
            FontInfo.FontWeight.NORMAL);
    private static final FontInfo defaultBoardsFontInfo = new FontInfo("Serif", 11, FontInfo.FontStyle.NORMAL,
            FontInfo.FontWeight.NORMAL);
    /**
     * The default margin is taken from PageMargin once, when the class is initialised.
     */
    private static final PageMargin defaultMargin = PageMargin.getDefaultMargin();
    private static final int defaultAbstand = 0;
    private static final boolean defaultStretch = false;
    private static final boolean defaultOrtUndDatumZeile = false;
    private static final boolean defaultZentriert = true;
    /**
     * The public fields are read and written directly by RundenplanStyleSelectionDialog; each
     * starts at its default, so a new style has usable values before anything is loaded.
     */
    public FontInfo turnierFontInfo = RundenplanStyle.defaultTurnierFontInfo;
    public FontInfo rundenFontInfo = RundenplanStyle.defaultRundenFontInfo;
    public FontInfo gruppennameFontInfo = RundenplanStyle.defaultGruppennameFontInfo;
    public FontInfo spaltenUeberschriftFontInfo = RundenplanStyle.defaultSpaltenUeberschriftFontInfo;
    public FontInfo tischFontInfo = RundenplanStyle.defaultTischFontInfo;
    public FontInfo paarNrFontInfo = RundenplanStyle.defaultPaarNrFontInfo;
    public FontInfo paarFontInfo = RundenplanStyle.defaultPaarFontInfo;
    public FontInfo abteilungFontInfo = RundenplanStyle.defaultAbteilungFontInfo;
    public FontInfo boardsFontInfo = RundenplanStyle.defaultBoardsFontInfo;
    public PageMargin margin = RundenplanStyle.defaultMargin;
    public int abstand = RundenplanStyle.defaultAbstand;
    public boolean stretch = RundenplanStyle.defaultStretch;
    public boolean ortUndDatumZeile = RundenplanStyle.defaultOrtUndDatumZeile;
    public boolean zentriert = RundenplanStyle.defaultZentriert;

    public RundenplanStyle() {
        super("rundenplan");
    }

    public static RundenplanStyle getDefault() {
        RundenplanStyle style = new RundenplanStyle();
        style.loadDefault();
        return style;
    }

    /**
     * Overwrites every field from the stored values, with the default for any missing key; for
     * example, with no stored "abstand" the spacing becomes 0 and with no "zentriert" centering
     * stays on.
     */
    @Override
    public void loadFromPreferences() {
        turnierFontInfo = getFontInfo("turnierFont", RundenplanStyle.defaultTurnierFontInfo);
        rundenFontInfo = getFontInfo("rundenFont", RundenplanStyle.defaultRundenFontInfo);
        gruppennameFontInfo = getFontInfo("gruppennameFont", RundenplanStyle.defaultGruppennameFontInfo);
        spaltenUeberschriftFontInfo = getFontInfo("spaltenUeberschriftFont",
                RundenplanStyle.defaultSpaltenUeberschriftFontInfo);
        tischFontInfo = getFontInfo("tischFont", RundenplanStyle.defaultTischFontInfo);
        paarNrFontInfo = getFontInfo("paarNrFont", RundenplanStyle.defaultPaarNrFontInfo);
        paarFontInfo = getFontInfo("paarFont", RundenplanStyle.defaultPaarFontInfo);
        abteilungFontInfo = getFontInfo("abteilungFont", RundenplanStyle.defaultAbteilungFontInfo);
        boardsFontInfo = getFontInfo("boardsFont", RundenplanStyle.defaultBoardsFontInfo);
        // The margin is the only setting read without a default given here; getPageMargin decides
        // its fallback.
        margin = getPageMargin();
        abstand = getInt("abstand", RundenplanStyle.defaultAbstand);
        stretch = getBoolean("stretch", RundenplanStyle.defaultStretch);
        ortUndDatumZeile = getBoolean("ortUndDatumZeile", RundenplanStyle.defaultOrtUndDatumZeile);
        zentriert = getBoolean("zentriert", RundenplanStyle.defaultZentriert);
    }

    /**
     * Stores every field, including those still at their defaults, under the keys
     * loadFromPreferences reads back.
     */
    @Override
    public void writeToPreferences() {
        setFontInfo("turnierFont", turnierFontInfo);
        setFontInfo("rundenFont", rundenFontInfo);
        setFontInfo("gruppennameFont", gruppennameFontInfo);
        setFontInfo("spaltenUeberschriftFont", spaltenUeberschriftFontInfo);
        setFontInfo("tischFont", tischFontInfo);
        setFontInfo("paarNrFont", paarNrFontInfo);
        setFontInfo("paarFont", paarFontInfo);
        setFontInfo("abteilungFont", abteilungFontInfo);
        setFontInfo("boardsFont", boardsFontInfo);
        setPageMargin(margin);
        setInt("abstand", abstand);
        setBoolean("stretch", stretch);
        setBoolean("ortUndDatumZeile", ortUndDatumZeile);
        setBoolean("zentriert", zentriert);
    }
}
