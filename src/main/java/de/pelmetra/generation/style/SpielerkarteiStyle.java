/*
 * Holds the print layout settings for a player register: three fonts, page margin, line spacing, a
 * stretch flag, sort order, name format and four column switches. Each public field starts at a
 * matching private default, so a fresh instance is usable before anything is loaded.
 * loadFromPreferences and writeToPreferences move every field to and from LayoutStyle storage
 * under fixed keys. The two enums are stored by constant name and read back with a fallback to
 * their default. They override toString with localized labels, so combo boxes show readable text.
 */
package de.pelmetra.generation.style;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Players;
import de.pelmetra.i18n.Terms;
import de.pelmetra.util.FontInfo;
import de.pelmetra.util.PageMargin;

public class SpielerkarteiStyle extends LayoutStyle {

    /**
     * Sort order choices for the register. toString gives the localized label shown to the user,
     * while storage uses name(), so label text can change freely but renaming a constant makes
     * stored values fall back to NAME.
     */
    public enum Sortierung {
        NAME {
            @Override
            public String toString() { return Terms.NAME(); }
        },
        NUMMER {
            @Override
            public String toString() { return Terms.NUMBER(); }
        },
        /**
         * The label is rebuilt on each call from the current country setting's abbreviation, a
         * hyphen and the localized short term for number, so it follows the country setting at the
         * time it is shown.
         */
        VERBANDSNUMMER {
            @Override
            public String toString() { return PelmeTra.getLaendereinstellung().getKuerzel()+"-"+Terms.NR(); }
        }
    }

    /**
     * Name layout choices. The first three labels spell out the field order using localized field
     * names; SPALTE_DARSTELLUNG defers to the column presentation, which the selection dialog
     * previews through the display mode from NamenPreferences.
     */
    public enum Namensdarstellung {
        GRAD_ZUSATZ_NACHNAME_VORNAME {
            @Override
            public String toString() { return Players.ACADEMIC_DEGREE()+" "+Players.NAME_AFFIX()+" "+Players.LAST_NAME()+", "+Players.FIRST_NAME(); }
        },
        GRAD_VORNAME_ZUSATZ_NACHNAME {
            @Override
            public String toString() { return Players.ACADEMIC_DEGREE()+" "+Players.FIRST_NAME()+" "+Players.NAME_AFFIX()+" "+Players.LAST_NAME(); }
        },
        NACHNAME_GRAD_VORNAME_ZUSATZ {
            @Override
            public String toString() { return Players.LAST_NAME()+", "+Players.ACADEMIC_DEGREE()+" "+Players.FIRST_NAME()+" "+Players.NAME_AFFIX(); }
        },
        SPALTE_DARSTELLUNG {
            @Override
            public String toString() { return Players.LIKE_COLUMN_PRESENTATION(); }
        }
    }

    // default values
    private static final FontInfo         defaultFontInfo                  = new FontInfo("Serif", 10,FontInfo.FontStyle.NORMAL,FontInfo.FontWeight.NORMAL);
    private static final FontInfo         defaultUeberschriftFontInfo      = new FontInfo("Serif", 14,FontInfo.FontStyle.NORMAL,FontInfo.FontWeight.BOLD);
    private static final FontInfo         defaultSpaltenUeberschriftFontInfo      = new FontInfo("Serif",  9,FontInfo.FontStyle.NORMAL,FontInfo.FontWeight.BOLD);
    private static final PageMargin       defaultMargin                    = PageMargin.getDefaultMargin();
    private static final int              defaultAbstand                   = 0;
    private static final boolean          defaultStretch                   = false;
    private static final Sortierung       defaultSortierung                = Sortierung.NAME;
    private static final Namensdarstellung defaultNamensdarstellung         = Namensdarstellung.GRAD_ZUSATZ_NACHNAME_VORNAME;
    private static final boolean          defaultSpalteAnrede              = true;
    private static final boolean          defaultSpalteNummer              = true;
    private static final boolean          defaultSpalteVerbandsnummer      = true;
    private static final boolean          defaultSpalteMPSammler           = false;

    // data values
    public FontInfo         fontInfo                  = defaultFontInfo;
    public FontInfo         ueberschriftFontInfo      = defaultUeberschriftFontInfo;
    public FontInfo         spaltenUeberschriftFontInfo = defaultSpaltenUeberschriftFontInfo;
    public PageMargin       margin                    = defaultMargin;
    public boolean          stretch                   = defaultStretch;
    public boolean          spalteAnrede              = defaultSpalteAnrede;
    public boolean          spalteNummer              = defaultSpalteNummer;
    public boolean          spalteVerbandsnummer      = defaultSpalteVerbandsnummer;
    public boolean          spalteMPSammler           = defaultSpalteMPSammler;
    public int              abstand                   = defaultAbstand;
    public Sortierung       sortierung                = defaultSortierung;
    public Namensdarstellung namensdarstellung         = defaultNamensdarstellung;

    // Constructor

    public SpielerkarteiStyle() {
        super("spielerkartei");
    }

    /**
     * Returns a new instance after loadDefault from LayoutStyle; the field initializers already
     * hold the defaults before that call.
     */
    public static SpielerkarteiStyle getDefault() {
        SpielerkarteiStyle style = new SpielerkarteiStyle();
        style.loadDefault();
        return style;
    }

    @Override
    public void loadFromPreferences() {
        // Each key falls back to the matching default when nothing is stored. The keys here must
        // match writeToPreferences exactly, or saved values are never read back.
        fontInfo                  = getFontInfo("font",                 defaultFontInfo);
        ueberschriftFontInfo      = getFontInfo("ueberschriftFont",     defaultUeberschriftFontInfo);
        spaltenUeberschriftFontInfo = getFontInfo("spaltenUeberschriftFont", defaultSpaltenUeberschriftFontInfo);
        margin                    = getPageMargin();
        abstand                   = getInt(     "abstand",              defaultAbstand);
        stretch                   = getBoolean( "stretch",              defaultStretch);
        sortierung                = getSortierung();
        namensdarstellung         = getNamensdarstellung();
        spalteAnrede              = getBoolean( "spalteAnrede",         defaultSpalteAnrede);
        spalteNummer              = getBoolean( "spalteNummer",         defaultSpalteNummer);
        spalteVerbandsnummer      = getBoolean( "spalteVerbandsnummer", defaultSpalteVerbandsnummer);
        spalteMPSammler           = getBoolean( "spalteMPSammler",      defaultSpalteMPSammler);
    }

    @Override
    public void writeToPreferences() {
        setFontInfo("font",                 fontInfo);
        setFontInfo("ueberschriftFont",     ueberschriftFontInfo);
        setFontInfo("spaltenUeberschriftFont", spaltenUeberschriftFontInfo);
        setPageMargin(margin);
        setInt(     "abstand",              abstand);
        setBoolean( "stretch",              stretch);
        setSortierung(sortierung);
        setNamensdarstellung(namensdarstellung);
        setBoolean( "spalteAnrede",         spalteAnrede);
        setBoolean( "spalteNummer",         spalteNummer);
        setBoolean( "spalteVerbandsnummer", spalteVerbandsnummer);
        setBoolean( "spalteMPSammler",      spalteMPSammler);
    }

    private Sortierung getSortierung() {
        // With no stored value s is null and Enum.valueOf throws NullPointerException; an unknown
        // name, such as one from a renamed constant, throws IllegalArgumentException. Both land in
        // the catch and yield NAME.
        String s = getString("sortierung",null);
        try {
            return Sortierung.valueOf(s);
        } catch (Exception e) {
            return defaultSortierung;
        }
    }

    private void setSortierung(Sortierung s) {
        // Stores name(), not toString(), because toString() returns a localized label that valueOf
        // could not parse back.
        setString("sortierung",s.name());
    }

    /**
     * Same fallback as getSortierung: a missing or unknown name yields
     * GRAD_ZUSATZ_NACHNAME_VORNAME.
     */
    private Namensdarstellung getNamensdarstellung() {
        String s = getString("namensdarstellung",null);
        try {
            return Namensdarstellung.valueOf(s);
        } catch (Exception e) {
            return defaultNamensdarstellung;
        }
    }

    private void setNamensdarstellung(Namensdarstellung s) {
        setString("namensdarstellung",s.name());
    }

}
