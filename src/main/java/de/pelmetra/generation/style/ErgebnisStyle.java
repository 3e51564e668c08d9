/*
 * Holds the fonts, page margin, spacing and on/off switches used for result output, tied to the
 * "ergebnis" name handed to LayoutStyle. Every public field starts at its matching static default,
 * so a new instance carries defaults before anything is loaded. loadFromPreferences overwrites
 * each field from a named key, falling back to that field's default, and writeToPreferences stores
 * the fields under the same keys. Each key string must match between the two methods, or a written
 * value will not be read back.
 */
package de.pelmetra.generation.style;

import de.pelmetra.util.FontInfo;
import de.pelmetra.util.FontInfo.FontStyle;
import de.pelmetra.util.FontInfo.FontWeight;
import de.pelmetra.util.PageMargin;

public class ErgebnisStyle extends LayoutStyle {
	/**
	 * These constants are shared by all instances: they are the initial field values and the
	 * fallbacks passed to getFontInfo when loading, so changing one changes both.
	 */
	private static final FontInfo defaultFontInfo = new FontInfo("Serif", 11, FontStyle.NORMAL, FontWeight.NORMAL);
	private static final FontInfo defaultTurnierFontInfo = new FontInfo("Serif", 16, FontStyle.NORMAL, FontWeight.BOLD);
	private static final FontInfo defaultTurnierleitungFontInfo = new FontInfo("Serif", 9, FontStyle.ITALIC, FontWeight.BOLD);
	private static final FontInfo defaultPaarFontInfo = new FontInfo("Serif", 11, FontStyle.NORMAL, FontWeight.BOLD);
	private static final FontInfo defaultKorrekturpunkteFontInfo = new FontInfo("Serif", 9, FontStyle.ITALIC, FontWeight.NORMAL);
	private static final FontInfo defaultTeamFontInfo = new FontInfo("Serif", 11, FontStyle.NORMAL, FontWeight.BOLD);
	private static final FontInfo defaultTeamBesetzungFontInfo = new FontInfo("Serif", 7, FontStyle.NORMAL, FontWeight.NORMAL);
	private static final FontInfo defaultUeberschriftFontInfo = new FontInfo("Serif", 11, FontStyle.NORMAL, FontWeight.BOLD);
	private static final FontInfo defaultGruppennameFontInfo = new FontInfo("Serif", 11, FontStyle.NORMAL, FontWeight.BOLD);
	private static final FontInfo defaultSpaltenUeberschriftFontInfo = new FontInfo("Serif", 11, FontStyle.NORMAL, FontWeight.NORMAL);
	private static final FontInfo defaultTabellenFontInfo = new FontInfo("Serif", 11, FontStyle.NORMAL, FontWeight.NORMAL);
	private static final FontInfo defaultMatchFontInfo = new FontInfo("SansSerif", 8, FontStyle.NORMAL, FontWeight.NORMAL);
	/**
	 * Computed once, when the class is initialised, from PageMargin.getDefaultMargin(); it only
	 * sets the initial margin field, because loadFromPreferences calls getPageMargin without a
	 * fallback.
	 */
	private static final PageMargin defaultMargin = PageMargin.getDefaultMargin();
	/**
	 * Zero is the starting and fallback value for abstand, used when no stored value exists.
	 */
	private static final int defaultAbstand = 0;
	private static final boolean defaultStretch = false;
	private static final boolean defaultOrtUndDatumZeile = false;
	/**
	 * Only three switches default to false (stretch, ortUndDatumZeile, letztenAnonymisieren);
	 * every other switch defaults to true.
	 */
	private static final boolean defaultZentriert = true;
	private static final boolean defaultTeamBesetzung = true;
	private static final boolean defaultPaarwertung = true;
	private static final boolean defaultKorrekturpunkte = true;
	private static final boolean defaultMasterpunkte = true;
	private static final boolean defaultTabelle = true;
	private static final boolean defaultTabelleNachRang = true;
	private static final boolean defaultTabelleGegnerSiegpunkte = true;
	private static final boolean defaultLetztenAnonymisieren = false;
	private static final boolean defaultRating = true;
	private static final boolean defaultTurnierleitung = true;

	/**
	 * Public fields are read and set directly by callers; only loadFromPreferences and
	 * writeToPreferences move them to and from stored preferences.
	 */
	public FontInfo fontInfo = defaultFontInfo;
	public FontInfo turnierFontInfo = defaultTurnierFontInfo;
	public FontInfo turnierleitungFontInfo = defaultTurnierleitungFontInfo;
	public FontInfo paarFontInfo = defaultPaarFontInfo;
	public FontInfo teamFontInfo = defaultTeamFontInfo;
	public FontInfo teamBesetzungFontInfo = defaultTeamBesetzungFontInfo;
	public FontInfo ueberschriftFontInfo = defaultUeberschriftFontInfo;
	public FontInfo gruppennameFontInfo = defaultGruppennameFontInfo;
	public FontInfo spaltenUeberschriftFontInfo = defaultSpaltenUeberschriftFontInfo;
	public FontInfo korrekturpunkteFontInfo = defaultKorrekturpunkteFontInfo;
	public FontInfo tabellenFontInfo = defaultTabellenFontInfo;
	public FontInfo matchFontInfo = defaultMatchFontInfo;
	public PageMargin margin = defaultMargin;
	public int abstand = defaultAbstand;
	public boolean stretch = defaultStretch;
	public boolean ortUndDatumZeile = defaultOrtUndDatumZeile;
	public boolean zentriert = defaultZentriert;
	public boolean teamBesetzung = defaultTeamBesetzung;
	public boolean paarwertung = defaultPaarwertung;
	public boolean korrekturpunkte = defaultKorrekturpunkte;
	public boolean masterpunkte = defaultMasterpunkte;
	public boolean tabelle = defaultTabelle;
	public boolean tabelleNachRang = defaultTabelleNachRang;
	public boolean tabelleGegnerSiegpunkte = defaultTabelleGegnerSiegpunkte;
	public boolean letztenAnonymisieren = defaultLetztenAnonymisieren;
	public boolean rating = defaultRating;
	public boolean turnierleitung = defaultTurnierleitung;

	/**
	 * The constructor only calls the superclass with "ergebnis"; the fields hold the static
	 * defaults until a load method runs.
	 */
	public ErgebnisStyle() {
		super("ergebnis");
	}

	/**
	 * Builds a new instance and runs the inherited loadDefault before returning it, so the result
	 * comes from that method rather than from stored preferences.
	 */
	public static ErgebnisStyle getDefault() {
		ErgebnisStyle style = new ErgebnisStyle();
		style.loadDefault();
		return style;
	}

	/**
	 * Replaces every field with the stored value for its key, or the matching default when
	 * getFontInfo, getInt or getBoolean returns the fallback. For example, if "zentriert" has no
	 * stored value, zentriert becomes true, and abstand becomes 0 when "abstand" is missing.
	 */
	@Override
	public void loadFromPreferences() {
		this.fontInfo = this.getFontInfo("font", defaultFontInfo);
		this.turnierFontInfo = this.getFontInfo("turnierFont", defaultTurnierFontInfo);
		this.turnierleitungFontInfo = this.getFontInfo("turnierleitungFont", defaultTurnierleitungFontInfo);
		this.paarFontInfo = this.getFontInfo("paarFont", defaultPaarFontInfo);
		this.teamFontInfo = this.getFontInfo("teamFont", defaultTeamFontInfo);
		this.teamBesetzungFontInfo = this.getFontInfo("teamBesetzungFont", defaultTeamBesetzungFontInfo);
		this.ueberschriftFontInfo = this.getFontInfo("ueberschriftFont", defaultUeberschriftFontInfo);
		this.gruppennameFontInfo = this.getFontInfo("gruppennameFont", defaultGruppennameFontInfo);
		this.spaltenUeberschriftFontInfo = this.getFontInfo("spaltenUeberschriftFont", defaultSpaltenUeberschriftFontInfo);
		this.korrekturpunkteFontInfo = this.getFontInfo("korrekturpunkteFont", defaultKorrekturpunkteFontInfo);
		this.tabellenFontInfo = this.getFontInfo("tabellenFont", defaultTabellenFontInfo);
		this.matchFontInfo = this.getFontInfo("matchFont", defaultMatchFontInfo);
		// The margin is the one setting read without a key or default argument, so both are left
		// to LayoutStyle's getPageMargin.
		this.margin = this.getPageMargin();
		this.abstand = this.getInt("abstand", defaultAbstand);
		this.stretch = this.getBoolean("stretch", defaultStretch);
		this.ortUndDatumZeile = this.getBoolean("ortUndDatumZeile", defaultOrtUndDatumZeile);
		this.zentriert = this.getBoolean("zentriert", defaultZentriert);
		this.teamBesetzung = this.getBoolean("teamBesetzung", defaultTeamBesetzung);
		this.paarwertung = this.getBoolean("paarwertung", defaultPaarwertung);
		this.korrekturpunkte = this.getBoolean("korrekturpunkte", defaultKorrekturpunkte);
		this.masterpunkte = this.getBoolean("masterpunkte", defaultMasterpunkte);
		this.tabelle = this.getBoolean("tabelle", defaultTabelle);
		this.tabelleNachRang = this.getBoolean("tabelleNachRang", defaultTabelleNachRang);
		this.tabelleGegnerSiegpunkte = this.getBoolean("tabelleGegnerSiegpunkte", defaultTabelleGegnerSiegpunkte);
		this.letztenAnonymisieren = this.getBoolean("letztenAnonymisieren", defaultLetztenAnonymisieren);
		this.rating = this.getBoolean("rating", defaultRating);
		this.turnierleitung = this.getBoolean("turnierleitung", defaultTurnierleitung);
	}

	/**
	 * Writes every field back under the same keys that loadFromPreferences reads, so a write
	 * followed by a load restores the same values; a new field needs an entry in both methods.
	 */
	@Override
	public void writeToPreferences() {
		this.setFontInfo("font", this.fontInfo);
		this.setFontInfo("turnierFont", this.turnierFontInfo);
		this.setFontInfo("turnierleitungFont", this.turnierleitungFontInfo);
		this.setFontInfo("paarFont", this.paarFontInfo);
		this.setFontInfo("teamFont", this.teamFontInfo);
		this.setFontInfo("teamBesetzungFont", this.teamBesetzungFontInfo);
		this.setFontInfo("ueberschriftFont", this.ueberschriftFontInfo);
		this.setFontInfo("gruppennameFont", this.gruppennameFontInfo);
		this.setFontInfo("spaltenUeberschriftFont", this.spaltenUeberschriftFontInfo);
		this.setFontInfo("korrekturpunkteFont", this.korrekturpunkteFontInfo);
		this.setFontInfo("tabellenFont", this.tabellenFontInfo);
		this.setFontInfo("matchFont", this.matchFontInfo);
		// As in loading, the margin is stored through its own setter with no key argument.
		this.setPageMargin(this.margin);
		this.setInt("abstand", this.abstand);
		this.setBoolean("stretch", this.stretch);
		this.setBoolean("ortUndDatumZeile", this.ortUndDatumZeile);
		this.setBoolean("zentriert", this.zentriert);
		this.setBoolean("teamBesetzung", this.teamBesetzung);
		this.setBoolean("paarwertung", this.paarwertung);
		this.setBoolean("korrekturpunkte", this.korrekturpunkte);
		this.setBoolean("masterpunkte", this.masterpunkte);
		this.setBoolean("tabelle", this.tabelle);
		this.setBoolean("tabelleNachRang", this.tabelleNachRang);
		this.setBoolean("tabelleGegnerSiegpunkte", this.tabelleGegnerSiegpunkte);
		this.setBoolean("letztenAnonymisieren", this.letztenAnonymisieren);
		this.setBoolean("rating", this.rating);
		this.setBoolean("turnierleitung", this.turnierleitung);
	}
}
