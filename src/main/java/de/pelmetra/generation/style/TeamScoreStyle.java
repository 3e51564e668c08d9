/*
 * Holds the print settings for the team score sheet: fonts for its text elements, a page margin,
 * spacings and on/off switches. Each setting is a public field that starts at a matching static
 * default. loadFromPreferences replaces the fields with stored values and falls back to those
 * defaults key by key. writeToPreferences stores them under the same key names, and the preference
 * helpers come from LayoutStyle.
 */
package de.pelmetra.generation.style;

import de.pelmetra.util.FontInfo;
import de.pelmetra.util.PageMargin;

public class TeamScoreStyle extends LayoutStyle
{
    /**
     * Default fonts: most are 10 pt Serif, the tournament line is bold, headings are 14 pt bold,
     * match text is 12 pt and contracts are monospaced.
     */
    private static final FontInfo defaultFontInfo = new FontInfo("Serif", 10, FontInfo.FontStyle.NORMAL, FontInfo.FontWeight.NORMAL);
    private static final FontInfo defaultTurnierFontInfo = new FontInfo("Serif", 10, FontInfo.FontStyle.NORMAL, FontInfo.FontWeight.BOLD);
    private static final FontInfo defaultUeberschriftFontInfo = new FontInfo("Serif", 14, FontInfo.FontStyle.NORMAL, FontInfo.FontWeight.BOLD);
    private static final FontInfo defaultKontraktFontInfo = new FontInfo("Monospaced", 10, FontInfo.FontStyle.NORMAL, FontInfo.FontWeight.NORMAL);
    private static final FontInfo defaultMatchFontInfo = new FontInfo("Serif", 12, FontInfo.FontStyle.NORMAL, FontInfo.FontWeight.NORMAL);
    private static final FontInfo defaultPaarFontInfo = new FontInfo("Serif", 10, FontInfo.FontStyle.NORMAL, FontInfo.FontWeight.NORMAL);
    private static final FontInfo defaultErgebnisFontInfo = new FontInfo("Serif", 10, FontInfo.FontStyle.NORMAL, FontInfo.FontWeight.NORMAL);
    private static final FontInfo defaultKorrekturFontInfo = new FontInfo("Serif", 10, FontInfo.FontStyle.NORMAL, FontInfo.FontWeight.NORMAL);

    /**
     * Read once when the class loads; every instance shares this object as its default margin.
     */
    private static final PageMargin defaultMargin = PageMargin.getDefaultMargin();

    /**
     * Spacing defaults are no extra line spacing and 6 between rounds.
     */
    private static final int defaultAbstand = 0;
    private static final int defaultRundenAbstand = 6;
    private static final boolean defaultStretch = false;
    private static final boolean defaultColorMode = true;
    private static final boolean defaultTurnierUndGruppenZeile = false;
    private static final boolean defaultPaarwertung = true;

    /**
     * Fields start with the defaults, so a new instance has usable values without reading
     * preferences.
     */
    public FontInfo fontInfo = defaultFontInfo;
    public FontInfo turnierFontInfo = defaultTurnierFontInfo;
    public FontInfo ueberschriftFontInfo = defaultUeberschriftFontInfo;
    public FontInfo kontraktFontInfo = defaultKontraktFontInfo;
    public FontInfo ergebnisFontInfo = defaultErgebnisFontInfo;
    public FontInfo matchFontInfo = defaultMatchFontInfo;
    public FontInfo paarFontInfo = defaultPaarFontInfo;
    public FontInfo korrekturFontInfo = defaultKorrekturFontInfo;

    public PageMargin margin = defaultMargin;

    public int abstand = defaultAbstand;
    public int rundenAbstand = defaultRundenAbstand;

    public boolean colorMode = defaultColorMode;
    public boolean turnierUndGruppenZeile = defaultTurnierUndGruppenZeile;
    public boolean paarwertung = defaultPaarwertung;
    public boolean stretch = defaultStretch;

    public TeamScoreStyle()
            {
        super("teamScore");
    }

    /**
     * Factory that builds an instance and then applies loadDefault, which is inherited from
     * LayoutStyle.
     */
    public static TeamScoreStyle getDefault()
    {
        TeamScoreStyle style = new TeamScoreStyle();
        style.loadDefault();
        return style;
    }

    @Override
    public void loadFromPreferences()
    {
        // Each getter takes a key and the default used when nothing is stored under it.
        fontInfo = getFontInfo("font", defaultFontInfo);
        turnierFontInfo = getFontInfo("turnierFont", defaultTurnierFontInfo);
        ueberschriftFontInfo = getFontInfo("ueberschriftFont", defaultUeberschriftFontInfo);
        kontraktFontInfo = getFontInfo("kontraktFont", defaultKontraktFontInfo);
        ergebnisFontInfo = getFontInfo("ergebnisFont", defaultErgebnisFontInfo);
        matchFontInfo = getFontInfo("matchFont", defaultMatchFontInfo);
        paarFontInfo = getFontInfo("paarFont", defaultPaarFontInfo);
        korrekturFontInfo = getFontInfo("korrekturFont", defaultKorrekturFontInfo);

        // The margin is read with no key or explicit default, unlike the other settings.
        margin = getPageMargin();

        abstand = getInt("abstand", defaultAbstand);
        rundenAbstand = getInt("rundenAbstand", defaultRundenAbstand);
        stretch = getBoolean("stretch", defaultStretch);

        colorMode = getBoolean("colorMode", defaultColorMode);
        turnierUndGruppenZeile = getBoolean("turnierUndGruppenZeile", defaultTurnierUndGruppenZeile);
        paarwertung = getBoolean("paarwertung", defaultPaarwertung);
    }

    @Override
    public void writeToPreferences()
    {
        // Key names match the ones loadFromPreferences reads.
        setFontInfo("font", fontInfo);
        setFontInfo("turnierFont", turnierFontInfo);
        setFontInfo("ueberschriftFont", ueberschriftFontInfo);
        setFontInfo("kontraktFont", kontraktFontInfo);
        setFontInfo("ergebnisFont", ergebnisFontInfo);
        setFontInfo("matchFont", matchFontInfo);
        setFontInfo("rundenFont", matchFontInfo);
        setFontInfo("paarFont", paarFontInfo);
        setFontInfo("korrekturFont", korrekturFontInfo);

        setPageMargin(margin);

        setInt("abstand", abstand);
        setInt("rundenAbstand", rundenAbstand);
        setBoolean("stretch", stretch);

        setBoolean("colorMode", colorMode);
        setBoolean("turnierUndGruppenZeile", turnierUndGruppenZeile);
        setBoolean("paarwertung", paarwertung);
    }
}
