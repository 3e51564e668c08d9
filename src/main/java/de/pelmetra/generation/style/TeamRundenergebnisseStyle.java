/*
 * Holds the layout settings for the team round results printout: ten fonts, a page margin, line
 * spacing and four layout switches. Each public field starts from a static default.
 * loadFromPreferences refills the fields from stored values and falls back to those defaults when
 * nothing is stored, and writeToPreferences stores the current values. The two methods must use
 * the same keys, field for field, so that a written style can be read back.
 */
package de.pelmetra.generation.style;

import de.pelmetra.util.FontInfo;
import de.pelmetra.util.PageMargin;

public class TeamRundenergebnisseStyle extends LayoutStyle {
    /**
     * These static defaults are assigned by reference to the fields of every new instance, and
     * they are also used as fallbacks when reading preferences.
     */
    private static final FontInfo defaultTurnierFontInfo = new FontInfo("Serif", 16, FontInfo.FontStyle.NORMAL, FontInfo.FontWeight.BOLD);
    private static final FontInfo defaultRundenFontInfo = new FontInfo("Serif", 11, FontInfo.FontStyle.NORMAL, FontInfo.FontWeight.BOLD);
    private static final FontInfo defaultGruppennameFontInfo = new FontInfo("Serif", 11, FontInfo.FontStyle.NORMAL, FontInfo.FontWeight.BOLD);
    private static final FontInfo defaultSpaltenUeberschriftFontInfo = new FontInfo("Serif", 9, FontInfo.FontStyle.NORMAL, FontInfo.FontWeight.NORMAL);
    private static final FontInfo defaultTischFontInfo = new FontInfo("Serif", 11, FontInfo.FontStyle.NORMAL, FontInfo.FontWeight.NORMAL);
    private static final FontInfo defaultTeamNrFontInfo = new FontInfo("Serif", 11, FontInfo.FontStyle.NORMAL, FontInfo.FontWeight.NORMAL);
    private static final FontInfo defaultTeamFontInfo = new FontInfo("Serif", 11, FontInfo.FontStyle.NORMAL, FontInfo.FontWeight.BOLD);
    private static final FontInfo defaultSegmentFontInfo = new FontInfo("Serif", 11, FontInfo.FontStyle.NORMAL, FontInfo.FontWeight.NORMAL);
    private static final FontInfo defaultImpFontInfo = new FontInfo("Serif", 11, FontInfo.FontStyle.NORMAL, FontInfo.FontWeight.BOLD);
    private static final FontInfo defaultSPFontInfo = new FontInfo("Serif", 11, FontInfo.FontStyle.NORMAL, FontInfo.FontWeight.BOLD);
    private static final PageMargin defaultMargin = PageMargin.getDefaultMargin();
    private static final int defaultAbstand = 0;
    private static final boolean defaultStretch = false;
    /**
     * The place-and-date line is off by default, while centering and italic intermediate results
     * are on.
     */
    private static final boolean defaultOrtUndDatumZeile = false;
    private static final boolean defaultZentriert = true;
    private static final boolean defaultZwischenErgebnisKursiv = true;

    public FontInfo turnierFontInfo = defaultTurnierFontInfo;
    public FontInfo rundenFontInfo = defaultRundenFontInfo;
    public FontInfo gruppennameFontInfo = defaultGruppennameFontInfo;
    public FontInfo spaltenUeberschriftFontInfo = defaultSpaltenUeberschriftFontInfo;
    public FontInfo tischFontInfo = defaultTischFontInfo;
    public FontInfo teamNrFontInfo = defaultTeamNrFontInfo;
    public FontInfo teamFontInfo = defaultTeamFontInfo;
    public FontInfo segmentFontInfo = defaultSegmentFontInfo;
    public FontInfo impFontInfo = defaultImpFontInfo;
    public FontInfo spFontInfo = defaultSPFontInfo;
    public PageMargin margin = defaultMargin;
    public int abstand = defaultAbstand;
    public boolean stretch = defaultStretch;
    public boolean ortUndDatumZeile = defaultOrtUndDatumZeile;
    public boolean zentriert = defaultZentriert;
    public boolean zwischenErgebnisKursiv = defaultZwischenErgebnisKursiv;

    public TeamRundenergebnisseStyle() {
        // The name passed to LayoutStyle is fixed, so all instances of this class share it.
        super("teamRundenergebnisse");
    }

    /**
     * Builds an instance and then applies loadDefault from the base class before returning it.
     */
    public static TeamRundenergebnisseStyle getDefault() {
        TeamRundenergebnisseStyle style = new TeamRundenergebnisseStyle();
        style.loadDefault();
        return style;
    }

    /**
     * Every font, spacing and boolean value is read under its own key, with the matching static
     * default as the fallback; the margin is read through getPageMargin, which takes no key here.
     */
    @Override
    public void loadFromPreferences() {
        turnierFontInfo = getFontInfo("turnierFont", defaultTurnierFontInfo);
        rundenFontInfo = getFontInfo("rundenFont", defaultRundenFontInfo);
        gruppennameFontInfo = getFontInfo("gruppennameFont", defaultGruppennameFontInfo);;
        spaltenUeberschriftFontInfo = getFontInfo("spaltenUeberschriftFont", defaultSpaltenUeberschriftFontInfo);;
        tischFontInfo = getFontInfo("tischFont", defaultTischFontInfo);;
        teamNrFontInfo = getFontInfo("teamNrFont", defaultTeamNrFontInfo);;
        teamFontInfo = getFontInfo("teamFont", defaultTeamFontInfo);;
        segmentFontInfo = getFontInfo("segmentFont", defaultSegmentFontInfo);;
        impFontInfo = getFontInfo("impFont", defaultImpFontInfo);;
        spFontInfo = getFontInfo("spFont", defaultSPFontInfo);;
        // The margin is read and written without a per-field key, unlike the other settings.
        margin = getPageMargin();
        abstand = getInt("abstand",defaultAbstand);
        stretch = getBoolean("stretch",defaultStretch);
        ortUndDatumZeile = getBoolean("ortUndDatumZeile",defaultOrtUndDatumZeile);
        zentriert = getBoolean("zentriert",defaultZentriert);
        zwischenErgebnisKursiv = getBoolean("zwischenErgebnisKursiv",defaultZwischenErgebnisKursiv);
    }

    /**
     * Uses the same key strings as loadFromPreferences, so renaming a key on one side only would
     * make the stored value unreadable and the default would be used instead.
     */
    @Override
    public void writeToPreferences() {
        setFontInfo("turnierFont", turnierFontInfo);
        setFontInfo("rundenFont", rundenFontInfo);
        setFontInfo("gruppennameFont", gruppennameFontInfo);
        setFontInfo("spaltenUeberschriftFont", spaltenUeberschriftFontInfo);
        setFontInfo("tischFont", tischFontInfo);
        setFontInfo("teamNrFont", teamNrFontInfo);
        setFontInfo("teamFont", teamFontInfo);
        setFontInfo("segmentFont", segmentFontInfo);
        setFontInfo("impFont", impFontInfo);
        setFontInfo("spFont", spFontInfo);
        setPageMargin(margin);
        setInt("abstand",abstand);
        setBoolean("stretch",stretch);
        setBoolean("ortUndDatumZeile",ortUndDatumZeile);
        setBoolean("zentriert",zentriert);
        setBoolean("zwischenErgebnisKursiv",zwischenErgebnisKursiv);
    }
}
