/*
 * Holds the print settings for a member list: fonts, page margin, line spacing, a stretch flag,
 * which columns are printed, the sort order and the name layout. Each setting is a public field
 * that starts at its static default, so a new instance is complete before anything is loaded.
 * loadFromPreferences and writeToPreferences move the same fields through the inherited
 * LayoutStyle accessors under matching string keys. Both nested enums are stored by constant name
 * but display localized labels through toString.
 */
package de.pelmetra.generation.style;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Players;
import de.pelmetra.i18n.Terms;
import de.pelmetra.util.FontInfo;
import de.pelmetra.util.PageMargin;

public class MitgliederlisteStyle extends LayoutStyle
{
	/**
	 * Sort order for the list. toString returns a localized label, which suits display but not
	 * storage, so persistence goes through name() and valueOf instead.
	 */
	public enum Sortierung {
		NAME {
			@Override
			public String toString() {
				return Terms.NAME();
			}
		},
		VERBANDSNUMMER {
			@Override
			public String toString() {
				// The label is read from the current country setting on every call, so it follows
				// any change of that setting.
				return PelmeTra.getLaendereinstellung().getVerbandsnrBez();
			}
		};
	}

	/**
	 * Order in which academic degree, name affix, last name and first name are combined. Each
	 * toString spells that order out with localized field labels; the first constant reads as
	 * degree, affix, last name, comma, first name.
	 */
	public enum Namensdarstellung {
		GRAD_ZUSATZ_NACHNAME_VORNAME {
			@Override
			public String toString() {
				return Players.ACADEMIC_DEGREE() + " " + Players.NAME_AFFIX() + " " + Players.LAST_NAME() + ", " + Players.FIRST_NAME();
			}
		},
		GRAD_VORNAME_ZUSATZ_NACHNAME {
			@Override
			public String toString() {
				return Players.ACADEMIC_DEGREE() + " " + Players.FIRST_NAME() + " " + Players.NAME_AFFIX() + " " + Players.LAST_NAME();
			}
		},
		NACHNAME_GRAD_VORNAME_ZUSATZ {
			@Override
			public String toString() {
				return Players.LAST_NAME() + ", " + Players.ACADEMIC_DEGREE() + " " + Players.FIRST_NAME() + " " + Players.NAME_AFFIX();
			}
		};
	}
	
	/**
	 * Base text font. The club and heading defaults below are bold variants of the same family at
	 * 16 and 14 points, against 10 here.
	 */
	private static final FontInfo defaultFontInfo = new FontInfo("Serif", 10, FontInfo.FontStyle.NORMAL, FontInfo.FontWeight.NORMAL);
	private static final FontInfo defaultClubFontInfo = new FontInfo("Serif", 16, FontInfo.FontStyle.NORMAL, FontInfo.FontWeight.BOLD);
	private static final FontInfo defaultUeberschriftFontInfo = new FontInfo("Serif", 14, FontInfo.FontStyle.NORMAL, FontInfo.FontWeight.BOLD);
	private static final PageMargin defaultMargin = PageMargin.getDefaultMargin();
	private static final int defaultAbstand = 0;
	private static final boolean defaultStretch = false;
	
	private static final Sortierung defaultSortierung = MitgliederlisteStyle.Sortierung.NAME;
	private static final Namensdarstellung defaultNamensdarstellung = MitgliederlisteStyle.Namensdarstellung.GRAD_ZUSATZ_NACHNAME_VORNAME;

	private static final boolean defaultSpalteLfdNr = true;
	private static final boolean defaultSpalteAnrede = true;
	private static final boolean defaultSpalteVerbandsnummer = true;
	private static final boolean defaultSpalteMPSammler = true;
	private static final boolean defaultSpalteErstmitglied = true;
	private static final boolean defaultSpalteAnschrift = true;
	private static final boolean defaultSpalteTelefon = true;
	private static final boolean defaultSpalteEMail = true;
	private static final boolean defaultSpalteGeburtsdatum = true;
	private static final boolean defaultSpalteMitgliedsdaten = true;
	
	/**
	 * The public fields start at the defaults, so a fresh instance has a full setting even if no
	 * load runs.
	 */
	public FontInfo fontInfo = defaultFontInfo;
	public FontInfo clubFontInfo = defaultClubFontInfo;
	public FontInfo ueberschriftFontInfo = defaultUeberschriftFontInfo;
	public PageMargin margin = defaultMargin;
	
	public boolean stretch = defaultStretch;
	public boolean spalteLfdNr = defaultSpalteLfdNr;
	public boolean spalteAnrede = defaultSpalteAnrede;
	public boolean spalteVerbandsnummer = defaultSpalteVerbandsnummer;
	public boolean spalteMPSammler = defaultSpalteMPSammler;
	public boolean spalteErstmitglied = defaultSpalteErstmitglied;
	public boolean spalteAnschrift = defaultSpalteAnschrift;
	public boolean spalteTelefon = defaultSpalteTelefon;
	public boolean spalteEMail = defaultSpalteEMail;
	public boolean spalteGeburtsdatum = defaultSpalteGeburtsdatum;
	public boolean spalteMitgliedsdaten = defaultSpalteMitgliedsdaten;

	public int abstand = defaultAbstand;

	public Sortierung sortierung = defaultSortierung;
	public Namensdarstellung namensdarstellung = defaultNamensdarstellung;

	public MitgliederlisteStyle()
	{
		super("mitgliederkartei");
	}

	/**
	 * Builds an instance and calls the inherited loadDefault on it, instead of reading stored
	 * preferences.
	 */
	public static MitgliederlisteStyle getDefault() {
		MitgliederlisteStyle style = new MitgliederlisteStyle();
		style.loadDefault();
		return style;
	}

	/**
	 * Each key here must match the one used in writeToPreferences. If one side is renamed, the
	 * stored value is no longer found and the default is used instead.
	 */
	@Override
	public void loadFromPreferences()
	{
		fontInfo = getFontInfo("font", defaultFontInfo);
		clubFontInfo = getFontInfo("clubFont", defaultClubFontInfo);
		ueberschriftFontInfo = getFontInfo("ueberschriftFont", defaultUeberschriftFontInfo);
		margin = getPageMargin();
		abstand = getInt("abstand", defaultAbstand);
		stretch = getBoolean("stretch", defaultStretch);

		sortierung = getSortierung();
		namensdarstellung = getNamensdarstellung();

		spalteLfdNr = getBoolean("spalteLfdNr", defaultSpalteLfdNr);
		spalteAnrede = getBoolean("spalteAnrede", defaultSpalteAnrede);
		spalteVerbandsnummer = getBoolean("spalteVerbandsnummer", defaultSpalteVerbandsnummer);
		spalteMPSammler = getBoolean("spalteMPSammler", defaultSpalteMPSammler);
		spalteErstmitglied = getBoolean("spalteErstmitglied", defaultSpalteErstmitglied);
		spalteAnschrift = getBoolean("spalteAnschrift", defaultSpalteAnschrift);
		spalteTelefon = getBoolean("spalteTelefon", defaultSpalteTelefon);
		spalteEMail = getBoolean("spalteEMail", defaultSpalteEMail);
		spalteGeburtsdatum = getBoolean("spalteGeburtsdatum", defaultSpalteGeburtsdatum);
		spalteMitgliedsdaten = getBoolean("spalteMitgliedsdaten", defaultSpalteMitgliedsdaten);
	}

	@Override
	public void writeToPreferences()
	{
		setFontInfo("font", fontInfo);
		setFontInfo("clubFont", clubFontInfo);
		setFontInfo("ueberschriftFont", ueberschriftFontInfo);
		setPageMargin(margin);
		setInt("abstand", abstand);
		setBoolean("stretch", stretch);
		
		setSortierung(sortierung);
		setNamensdarstellung(namensdarstellung);
		
		setBoolean("spalteLfdNr", spalteLfdNr);
		setBoolean("spalteAnrede", spalteAnrede);
		setBoolean("spalteVerbandsnummer", spalteVerbandsnummer);
		setBoolean("spalteMPSammler", spalteMPSammler);
		setBoolean("spalteErstmitglied", spalteErstmitglied);
		setBoolean("spalteAnschrift", spalteAnschrift);
		setBoolean("spalteTelefon", spalteTelefon);
		setBoolean("spalteEMail", spalteEMail);
		setBoolean("spalteGeburtsdatum", spalteGeburtsdatum);
		setBoolean("spalteMitgliedsdaten", spalteMitgliedsdaten);
	}

	/**
	 * Reads the stored constant name with a null fallback. A missing key gives valueOf null, which
	 * throws NullPointerException, and an unknown name throws IllegalArgumentException; both are
	 * caught and yield NAME. A stored "VERBANDSNUMMER" returns VERBANDSNUMMER, while "Name"
	 * returns the default because valueOf is case sensitive.
	 */
	private Sortierung getSortierung()
	{
		String s = getString("sortierung", null);
		try {
			return Sortierung.valueOf(s);
		}
		catch (Exception e) {
			return defaultSortierung;
		}
	}
	
	/**
	 * Stores name(), not toString(), because toString is a localized label that valueOf could not
	 * parse back.
	 */
	private void setSortierung(Sortierung s) {
		setString("sortierung", s.name());
	}

	/**
	 * Uses the same fallback as getSortierung: a missing or unknown name gives
	 * GRAD_ZUSATZ_NACHNAME_VORNAME.
	 */
	private Namensdarstellung getNamensdarstellung()
	{
		String s = getString("namensdarstellung", null);
		try {
			return Namensdarstellung.valueOf(s);
		}
		catch (Exception e) {
			return defaultNamensdarstellung;
		}
	}
	
	private void setNamensdarstellung(Namensdarstellung s) {
		setString("namensdarstellung", s.name());
	}
}
