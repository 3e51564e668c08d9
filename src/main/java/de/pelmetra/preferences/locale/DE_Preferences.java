/*
 * Reads and writes German-locale tournament settings in the preferences node locale/de through
 * static getter/setter pairs, each getter returning a built-in default when its key is absent.
 * Enum settings go through PreferencesUtil, while the extra category is stored by name and
 * resolved back with a fallback.
 */
package de.pelmetra.preferences.locale;

import de.bridge_verband.turnier.ExtraKategorie;
import de.bridge_verband.turnier.IExtraKategorie;
import de.pelmetra.locale.de.dbvclient.Kategorie;
import de.pelmetra.locale.de.dbvclient.Sicherheit;
import de.pelmetra.locale.de.dbvclient.Sichtbarkeit;
import de.pelmetra.preferences.PreferencesUtil;
import de.pelmetra.preferences.PelmeTraPreferences;

import java.util.Objects;
import java.util.prefs.Preferences;

public class DE_Preferences {
	private static final Preferences p = PelmeTraPreferences.node("locale").node("de");

	public static boolean getCPSammlerVoreinstellung() {
		return p.getBoolean("CP-Sammler-Voreinstellung", true);
	}

	public static void setCPSammlerVoreinstellung(boolean b) {
		p.putBoolean("CP-Sammler-Voreinstellung", b);
	}

	public static String getClubnummer() {
		return p.get("Clubnummer", "");
	}

	/**
	 * Java Preferences rejects a null value with NullPointerException, so callers must pass a
	 * string; the same holds for the other string setters.
	 */
	public static void setClubnummer(String sValue) {
		p.put("Clubnummer", sValue);
	}

	public static String getImportClubnummer() {
		// The default is read at call time, so until an import number is saved, this follows the
		// current Clubnummer.
		return p.get("Import-Clubnummer", getClubnummer());
	}

	public static void setImportClubnummer(String sValue) {
		p.put("Import-Clubnummer", sValue);
	}

	public static String getDBVNummer() {
		return p.get("DBVNummer", "");
	}

	public static void setDBVNummer(String sValue) {
		p.put("DBVNummer", sValue);
	}

	public static Kategorie getKategorie() {
		return PreferencesUtil.getEnum(p, "Kategorie", Kategorie.CLUB);
	}

	public static void setKategorie(Kategorie kategorie) {
		PreferencesUtil.putEnum(p, "Kategorie", kategorie);
	}

	public static IExtraKategorie getExtraKategorie() {
		// Resolves the stored plain name, or "Standard" when the key is missing; a null result
		// from getByPlainName falls back to ExtraKategorie.Standard.
		IExtraKategorie extraKat = IExtraKategorie.getByPlainName(p.get("ExtraKategorie", "Standard"));
		return extraKat != null ? extraKat : ExtraKategorie.Standard;
	}

	public static void setExtraKategorie(IExtraKategorie kategorie) {
		// Saves the category's toString, so it reads back only when that text matches what
		// getByPlainName resolves; null is saved as an empty string.
		p.put("ExtraKategorie", Objects.toString(kategorie,""));
	}

	public static Sichtbarkeit getSichtbarkeit() {
		return PreferencesUtil.getEnum(p, "Sichtbarkeit", Sichtbarkeit.PUBLIC);
	}

	public static void setSichtbarkeit(Sichtbarkeit sichtbarkeit) {
		PreferencesUtil.putEnum(p, "Sichtbarkeit", sichtbarkeit);
	}

	public static String getWebsitePasswort() {
		return p.get("WebsitePasswort", "");
	}

	public static void setWebsitePasswort(String sValue) {
		p.put("WebsitePasswort", sValue);
	}

	public static Sicherheit getSicherheit() {
		return PreferencesUtil.getEnum(p, "Sicherheit", Sicherheit.MITTEL);
	}

	public static void setSicherheit(Sicherheit sicherheit) {
		PreferencesUtil.putEnum(p, "Sicherheit", sicherheit);
	}

	public static int getLiveTickerIntervall() {
		// Defaults to 30 when unset; no range check is made on read or write, so zero or negative
		// values pass through.
		return p.getInt("LiveTickerIntervall", 30);
	}

	public static void setLiveTickerIntervall(int sek) {
		p.putInt("LiveTickerIntervall", sek);
	}

	public static boolean isLiveTickerAutoStopNachDurchgang() {
		return p.getBoolean("LiveTickerAutoStopNachDurchgang", true);
	}

	public static void setLiveTickerAutoStopNachDurchgang(boolean b) {
		p.putBoolean("LiveTickerAutoStopNachDurchgang", b);
	}

	public static boolean isLiveTickerAutoUploadNachDurchgang() {
		return p.getBoolean("LiveTickerAutoUploadNachDurchgang", true);
	}

	public static void setLiveTickerAutoUploadNachDurchgang(boolean b) {
		p.putBoolean("LiveTickerAutoUploadNachDurchgang", b);
	}

}
