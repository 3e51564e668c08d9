/*
 * Holds the layout settings for printing deals. Each public field starts at its matching default
 * constant. loadFromPreferences replaces each field from stored values, falling back to those
 * constants, and writeToPreferences stores the fields back under the same keys. The double-dummy
 * and par-contract flags load as false whenever DoubleDummySolver reports no support, whatever was
 * stored.
 */
package de.pelmetra.generation.style;

import de.pelmetra.bridge.dds.jna.DoubleDummySolver;
import de.pelmetra.util.PageMargin;

import java.util.Locale;

public class VerteilungenStyle extends LayoutStyle {
	private static final de.pelmetra.util.PageMargin defaultMargin = PageMargin.getDefaultMargin();
	private static final int defaultVerteilungenProZeile = 4;
	private static final boolean defaultColorMode = true;
	private static final boolean defaultDoubleDummy = true;
	private static final boolean defaultDoubleDummyTotalTricks = false;
	private static final boolean defaultParKontrakt = true;
	private static final boolean defaultHcp = true;
	private static final boolean defaultTitelzeile = true;
	/**
	 * A null locale means no explicit language; writeToPreferences stores it as an empty string.
	 */
	private static final Locale defaultLocale = null;

	public PageMargin margin = defaultMargin;
	public int verteilungenProZeile = defaultVerteilungenProZeile;
	public boolean colorMode = defaultColorMode, doubleDummy = defaultDoubleDummy, doubleDummyTotalTricks = defaultDoubleDummyTotalTricks, parKontrakt = defaultParKontrakt, hcp = defaultHcp, titelzeile = defaultTitelzeile;
	public Locale locale = defaultLocale;

	public VerteilungenStyle() {
		super("verteilungen");
	}

	/**
	 * Returns a fresh instance after calling the inherited loadDefault on it.
	 */
	public static VerteilungenStyle getDefault() {
		VerteilungenStyle style = new VerteilungenStyle();
		style.loadDefault();
		return style;
	}

	@Override
	public void loadFromPreferences() {
		margin = getPageMargin();
		verteilungenProZeile = getInt("verteilungenProZeile", defaultVerteilungenProZeile);
		colorMode = getBoolean("colorMode", defaultColorMode);
		// The stored flag is ANDed with solver support, so a stored true cannot turn on
		// double-dummy output where the solver is unavailable. The next writeToPreferences then
		// saves false.
		doubleDummy = getBoolean("doubleDummy", defaultDoubleDummy) && DoubleDummySolver.isSupported();
		doubleDummyTotalTricks = getBoolean("doubleDummyTotalTricks", defaultDoubleDummyTotalTricks);
		parKontrakt = getBoolean("parKontrakt", defaultParKontrakt) && DoubleDummySolver.isSupported();
		hcp = getBoolean("hcp", defaultHcp);
		titelzeile = getBoolean("titelzeile", defaultTitelzeile);
		// An empty tag, which is also the fallback when no tag is stored, maps back to null, so a
		// null locale survives a write and a reload. A tag such as "fr" becomes
		// Locale.forLanguageTag("fr").
		String langTag = getString("locale", "");
		locale = langTag.isEmpty() ? null : Locale.forLanguageTag(langTag);
	}

	@Override
	public void writeToPreferences() {
		setPageMargin(margin);
		setInt("verteilungenProZeile", verteilungenProZeile);
		setBoolean("colorMode", colorMode);
		setBoolean("doubleDummy", doubleDummy);
		setBoolean("doubleDummyTotalTricks", doubleDummyTotalTricks);
		setBoolean("parKontrakt", parKontrakt);
		setBoolean("hcp", hcp);
		setBoolean("titelzeile", titelzeile);
		setString("locale", locale != null ? locale.toLanguageTag() : "");
	}
}
