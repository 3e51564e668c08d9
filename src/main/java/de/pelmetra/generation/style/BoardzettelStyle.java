/*
 * Holds the print-layout settings for travellers: eight fonts, the page margin, line spacing, how
 * many travellers go on one row, and five display flags. Each setting is a public field that
 * starts at a static default. loadFromPreferences replaces every field through the inherited
 * LayoutStyle getters, and writeToPreferences stores every field back under the same keys. On
 * load, the double-dummy and par-contract flags are forced off whenever
 * DoubleDummySolver.isSupported() is false.
 */
package de.pelmetra.generation.style;

import de.pelmetra.bridge.dds.jna.DoubleDummySolver;
import de.pelmetra.util.FontInfo;
import de.pelmetra.util.PageMargin;

public class BoardzettelStyle extends LayoutStyle
{
	/**
	 * Static defaults. loadFromPreferences passes each one as the fallback for its key, and the
	 * public fields below start out referencing these same objects, not copies.
	 */
	private final static FontInfo defaultPaarnummerFontInfo =
		new FontInfo("Serif", 14, FontInfo.FontStyle.NORMAL, FontInfo.FontWeight.BOLD);
	private final static FontInfo defaultTurnierFontInfo =
		new FontInfo("Serif", 16, FontInfo.FontStyle.NORMAL, FontInfo.FontWeight.BOLD);
	private final static FontInfo defaultBoardFontInfo =
		new FontInfo("Serif", 14, FontInfo.FontStyle.NORMAL, FontInfo.FontWeight.BOLD);
	private final static FontInfo defaultSpaltenUeberschriftFontInfo =
		new FontInfo("Serif", 10, FontInfo.FontStyle.NORMAL, FontInfo.FontWeight.NORMAL);
	private final static FontInfo defaultKontraktFontInfo =
		new FontInfo("Monospaced", 14, FontInfo.FontStyle.NORMAL, FontInfo.FontWeight.NORMAL);
	private final static FontInfo defaultScoreFontInfo =
		new FontInfo("Serif", 14, FontInfo.FontStyle.NORMAL, FontInfo.FontWeight.NORMAL);
	private final static FontInfo defaultPaarwertungFontInfo =
		new FontInfo("Serif", 14, FontInfo.FontStyle.NORMAL, FontInfo.FontWeight.NORMAL);
	private final static FontInfo defaultTeamwertungFontInfo =
		new FontInfo("Serif", 14, FontInfo.FontStyle.NORMAL, FontInfo.FontWeight.NORMAL);
	private final static PageMargin defaultMargin = PageMargin.getDefaultMargin(); // in mm
	private final static int defaultAbstand = 0;
	private final static int defaultBoardzettelProZeile = 2;
	private final static boolean defaultColorMode = true;
	private final static boolean defaultVerteilung = true;
	private final static boolean defaultDoubleDummy = true;
	private final static boolean defaultDoubleDummyTotalTricks = false;
	private final static boolean defaultParKontrakt = true;

	/**
	 * The fields are public and mutable, and BoardzettelStyleSelectionDialog.adapt assigns them
	 * directly, with no setter in between.
	 */
	public FontInfo paarnummerFontInfo = defaultPaarnummerFontInfo;
	public FontInfo turnierFontInfo = defaultTurnierFontInfo;
	public FontInfo boardFontInfo = defaultBoardFontInfo;
	public FontInfo spaltenUeberschriftFontInfo = defaultSpaltenUeberschriftFontInfo;
	public FontInfo kontraktFontInfo = defaultKontraktFontInfo;
	public FontInfo scoreFontInfo = defaultScoreFontInfo;
	public FontInfo paarwertungFontInfo = defaultPaarwertungFontInfo;
	public FontInfo teamwertungFontInfo = defaultTeamwertungFontInfo;

	public PageMargin margin = defaultMargin;
	public int abstand = defaultAbstand;
	public int boardzettelProZeile = defaultBoardzettelProZeile;
	public boolean colorMode = defaultColorMode;
	public boolean verteilung = defaultVerteilung;
	public boolean doubleDummy = defaultDoubleDummy;
	public boolean doubleDummyTotalTricks = defaultDoubleDummyTotalTricks;
	public boolean parKontrakt = defaultParKontrakt;

	/**
	 * Right after construction every field holds its static default. Nothing is read from
	 * preferences here.
	 */
	public BoardzettelStyle()
	{
		super("boardzettel");
	}

	/**
	 * Creates a new instance and runs the inherited loadDefault on it before returning it, so each
	 * call yields a separate object.
	 */
	public static BoardzettelStyle getDefault()
	{
		BoardzettelStyle style = new BoardzettelStyle();

		style.loadDefault();

		return style;
	}

	/**
	 * Each key here must match its key in writeToPreferences. If they differ, a saved value is
	 * never read back and the default passed alongside the key is used instead.
	 */
	@Override
	public void loadFromPreferences()
	{
		paarnummerFontInfo = getFontInfo("paarnummerFont", defaultPaarnummerFontInfo);
		turnierFontInfo = getFontInfo("turnierFont", defaultTurnierFontInfo);
		boardFontInfo = getFontInfo("boardFont", defaultBoardFontInfo);
		spaltenUeberschriftFontInfo = getFontInfo("spaltenUeberschriftFont", defaultSpaltenUeberschriftFontInfo);
		kontraktFontInfo = getFontInfo("kontraktFont", defaultKontraktFontInfo);
		scoreFontInfo = getFontInfo("scoreFont", defaultScoreFontInfo);
		paarwertungFontInfo = getFontInfo("paarwertungFont", defaultPaarwertungFontInfo);
		teamwertungFontInfo = getFontInfo("teamwertungFont", defaultTeamwertungFontInfo);

		boardzettelProZeile = getInt("boardzettelProZeile", defaultBoardzettelProZeile);
		// getPageMargin takes no key or default, unlike the other settings, so the margin's
		// storage is left entirely to LayoutStyle.
		margin = getPageMargin();
		abstand = getInt("abstand", defaultAbstand);

		colorMode = getBoolean("colorMode", defaultColorMode);
		verteilung = getBoolean("verteilung", defaultVerteilung);
		// A stored true only survives if the solver is available: stored true with isSupported()
		// false gives false. doubleDummyTotalTricks is not gated, so it keeps its stored value
		// either way.
		doubleDummy = getBoolean("doubleDummy", defaultDoubleDummy) && DoubleDummySolver.isSupported();
		doubleDummyTotalTricks = getBoolean("doubleDummyTotalTricks", defaultDoubleDummyTotalTricks);
		parKontrakt = getBoolean("parKontrakt", defaultParKontrakt) && DoubleDummySolver.isSupported();
	}

	/**
	 * Writes the current field values. A flag cleared on load by the solver check is therefore
	 * saved as false, and a later load reads false even where the solver is supported.
	 */
	@Override
	public void writeToPreferences()
	{
		setFontInfo("paarnummerFont", paarnummerFontInfo);
		setFontInfo("turnierFont", turnierFontInfo);
		setFontInfo("boardFont", boardFontInfo);
		setFontInfo("spaltenUeberschriftFont", spaltenUeberschriftFontInfo);
		setFontInfo("kontraktFont", kontraktFontInfo);
		setFontInfo("scoreFont", scoreFontInfo);
		setFontInfo("paarwertungFont", paarwertungFontInfo);
		setFontInfo("teamwertungFont", teamwertungFontInfo);

		setInt("boardzettelProZeile", boardzettelProZeile);
		setPageMargin(margin);
		setInt("abstand", abstand);

		setBoolean("colorMode", colorMode);
		setBoolean("verteilung", verteilung);
		setBoolean("doubleDummy", doubleDummy);
		setBoolean("doubleDummyTotalTricks", doubleDummyTotalTricks);
		setBoolean("parKontrakt", parKontrakt);
	}
}
