/*
 * Holds the settings of the "laufkarte" layout style: thirteen font choices, five print switches,
 * a page margin and three integer measures. Each setting is a public field that starts at a static
 * default. Values move between these fields and a LayoutStylePreferences store through
 * loadFromPreferences and writeToPreferences, which use the same key for each field, so a key
 * renamed in one method must be renamed in the other. Construction only binds the store for the
 * default flavor, and the fields keep their defaults until a load runs; getDefault runs that load
 * at once.
 */
package de.pelmetra.generation.style;

import de.pelmetra.util.FontInfo;
import de.pelmetra.util.PageMargin;

public class LaufkarteStyle extends LayoutStyle {
    /**
     * The static defaults serve twice: as field initializers and as fallbacks in
     * loadFromPreferences when a key yields no stored value. A new instance's font fields refer to
     * these same FontInfo objects.
     */
    private static final FontInfo defaultMovementFontInfo = new FontInfo("Serif", 8,
            FontInfo.FontStyle.NORMAL, FontInfo.FontWeight.NORMAL);
    private static final FontInfo defaultMovementParameterFontInfo = new FontInfo("Serif", 8,
            FontInfo.FontStyle.NORMAL, FontInfo.FontWeight.NORMAL);
    private static final FontInfo defaultPaarnummerFontInfo = new FontInfo("SansSerif", 20,
            FontInfo.FontStyle.NORMAL, FontInfo.FontWeight.BOLD);
    private static final FontInfo defaultPaarFontInfo = new FontInfo("Serif", 8,
            FontInfo.FontStyle.ITALIC, FontInfo.FontWeight.NORMAL);
    private static final FontInfo defaultGruppennameFontInfo = new FontInfo("Serif", 8,
            FontInfo.FontStyle.NORMAL, FontInfo.FontWeight.NORMAL);
    private static final FontInfo defaultSpaltenueberschriftFontInfo = new FontInfo("SansSerif", 8,
            FontInfo.FontStyle.NORMAL, FontInfo.FontWeight.BOLD);
    private static final FontInfo defaultErlaeuterungFontInfo = new FontInfo("Serif", 8,
            FontInfo.FontStyle.NORMAL, FontInfo.FontWeight.NORMAL);
    private static final FontInfo defaultRundeFontInfo = new FontInfo("SansSerif", 10,
            FontInfo.FontStyle.NORMAL, FontInfo.FontWeight.NORMAL);
    private static final FontInfo defaultTischFontInfo = new FontInfo("SansSerif", 10,
            FontInfo.FontStyle.NORMAL, FontInfo.FontWeight.BOLD);
    private static final FontInfo defaultGegnerFontInfo = new FontInfo("SansSerif", 10,
            FontInfo.FontStyle.NORMAL, FontInfo.FontWeight.NORMAL);
    private static final FontInfo defaultGegnernamenFontInfo = new FontInfo("SansSerif", 8,
            FontInfo.FontStyle.ITALIC, FontInfo.FontWeight.NORMAL);
    private static final FontInfo defaultBoardsFontInfo = new FontInfo("SansSerif", 10,
            FontInfo.FontStyle.NORMAL, FontInfo.FontWeight.NORMAL);
    private static final FontInfo defaultTauschFontInfo = new FontInfo("SansSerif", 10,
            FontInfo.FontStyle.NORMAL, FontInfo.FontWeight.NORMAL);
    /**
     * Defaults for the print switches: movement and tausch start on, and the other three start
     * off.
     */
    private static final boolean defaultPersonalisiert = false;
    private static final boolean defaultGegnernamen = false;
    private static final boolean defaultGruppenname = false;
    private static final boolean defaultMovement = true;
    private static final boolean defaultTausch = true;
    /**
     * Computed once when the class loads. Only the field initializer uses it; the margin read in
     * loadFromPreferences is given no fallback.
     */
    private static final PageMargin defaultMargin = PageMargin.getDefaultMargin();
    /**
     * Default integer measures are abstand 0, laufkartenProZeile 2 and schnittrand 10. The
     * dialog's spinners accept 0 to 99, 1 to 9 and 0 to 99 for these three.
     */
    private static final int defaultAbstand = 0;
    private static final int defaultLaufkartenProZeile = 2;
    private static final int defaultSchnittrand = 10;
    /**
     * These fields are public and mutable so the selection dialog's adapt can assign them
     * directly. Such changes exist only in memory until writeToPreferences runs.
     */
    public FontInfo movementFontInfo = defaultMovementFontInfo;
    public FontInfo movementParameterFontInfo = defaultMovementParameterFontInfo;
    public FontInfo paarnummerFontInfo = defaultPaarnummerFontInfo;
    public FontInfo paarFontInfo = defaultPaarFontInfo;
    public FontInfo gruppennameFontInfo = defaultGruppennameFontInfo;
    public FontInfo spaltenueberschriftFontInfo = defaultSpaltenueberschriftFontInfo;
    public FontInfo erlaeuterungFontInfo = defaultErlaeuterungFontInfo;
    public FontInfo rundeFontInfo = defaultRundeFontInfo;
    public FontInfo tischFontInfo = defaultTischFontInfo;
    public FontInfo gegnerFontInfo = defaultGegnerFontInfo;
    public FontInfo gegnernamenFontInfo = defaultGegnernamenFontInfo;
    public FontInfo boardsFontInfo = defaultBoardsFontInfo;
    public FontInfo tauschFontInfo = defaultTauschFontInfo;
    public boolean personalisiert = defaultPersonalisiert;
    public boolean gruppenname = defaultGruppenname;
    public boolean gegnernamen = defaultGegnernamen;
    public boolean movement = defaultMovement;
    public boolean tausch = defaultTausch;
    public PageMargin margin = defaultMargin;
    public int abstand = defaultAbstand;
    public int laufkartenProZeile = defaultLaufkartenProZeile;
    public int schnittrand = defaultSchnittrand;

    /**
     * Passing "laufkarte" makes the base class bind the store for that style's default flavor.
     * Java runs this class's field initializers after super returns, so any values loaded inside
     * the base constructor would be overwritten by the defaults; loading therefore has to be a
     * separate call made after construction.
     */
    public LaufkarteStyle() {
        super("laufkarte");
    }

    /**
     * Returns an instance already filled from the default flavor's stored values. Any key not
     * found there is filled with its static default.
     */
    public static LaufkarteStyle getDefault() {
        LaufkarteStyle style = new LaufkarteStyle();
        style.loadDefault();
        return style;
    }

    /**
     * Reads each field from the current flavor's store and falls back to the matching static
     * default. For example, if "laufkartenProZeile" was never stored, the field becomes 2. The
     * margin alone is read through getPageMargin, which takes no default.
     */
    @Override
    public void loadFromPreferences() {
        this.movementFontInfo = getFontInfo("movementFont", defaultMovementFontInfo);
        this.movementParameterFontInfo = getFontInfo("movementParameterFont", defaultMovementParameterFontInfo);
        this.paarnummerFontInfo = getFontInfo("paarnummerFont", defaultPaarnummerFontInfo);
        this.paarFontInfo = getFontInfo("paarFont", defaultPaarFontInfo);
        this.gruppennameFontInfo = getFontInfo("gruppennameFont", defaultGruppennameFontInfo);
        this.spaltenueberschriftFontInfo = getFontInfo("spaltenueberschriftFont", defaultSpaltenueberschriftFontInfo);
        this.erlaeuterungFontInfo = getFontInfo("erlaeuterungFont", defaultErlaeuterungFontInfo);
        this.rundeFontInfo = getFontInfo("rundeFont", defaultRundeFontInfo);
        this.tischFontInfo = getFontInfo("tischFont", defaultTischFontInfo);
        this.gegnerFontInfo = getFontInfo("gegnerFont", defaultGegnerFontInfo);
        this.gegnernamenFontInfo = getFontInfo("gegnernamenFont", defaultGegnernamenFontInfo);
        this.boardsFontInfo = getFontInfo("boardsFont", defaultBoardsFontInfo);
        this.tauschFontInfo = getFontInfo("tauschFont", defaultTauschFontInfo);
        this.personalisiert = getBoolean("personalisiert", defaultPersonalisiert);
        this.gruppenname = getBoolean("gruppenname", defaultGruppenname);
        this.gegnernamen = getBoolean("gegnernamen", defaultGegnernamen);
        this.movement = getBoolean("movement", defaultMovement);
        this.tausch = getBoolean("tausch", defaultTausch);
        this.margin = getPageMargin();
        this.abstand = getInt("abstand", defaultAbstand);
        this.laufkartenProZeile = getInt("laufkartenProZeile", defaultLaufkartenProZeile);
        this.schnittrand = getInt("schnittrand", defaultSchnittrand);
    }

    /**
     * Writes every field under the same key that loadFromPreferences reads for it, so the two
     * methods stay paired key for key. A field added to one method needs the same key in the
     * other.
     */
    @Override
    public void writeToPreferences() {
        setFontInfo("movementFont", this.movementFontInfo);
        setFontInfo("movementParameterFont", this.movementParameterFontInfo);
        setFontInfo("paarnummerFont", this.paarnummerFontInfo);
        setFontInfo("paarFont", this.paarFontInfo);
        setFontInfo("gruppennameFont", this.gruppennameFontInfo);
        setFontInfo("spaltenueberschriftFont", this.spaltenueberschriftFontInfo);
        setFontInfo("erlaeuterungFont", this.erlaeuterungFontInfo);
        setFontInfo("rundeFont", this.rundeFontInfo);
        setFontInfo("tischFont", this.tischFontInfo);
        setFontInfo("gegnerFont", this.gegnerFontInfo);
        setFontInfo("gegnernamenFont", this.gegnernamenFontInfo);
        setFontInfo("boardsFont", this.boardsFontInfo);
        setFontInfo("tauschFont", this.tauschFontInfo);
        setBoolean("personalisiert", this.personalisiert);
        setBoolean("gruppenname", this.gruppenname);
        setBoolean("gegnernamen", this.gegnernamen);
        setBoolean("movement", this.movement);
        setBoolean("tausch", this.tausch);
        setPageMargin(this.margin);
        setInt("abstand", this.abstand);
        setInt("laufkartenProZeile", this.laufkartenProZeile);
        setInt("schnittrand", this.schnittrand);
    }
}
