/*
 * Reads and writes the club-point settings as key-value pairs in the "cp" node of the
 * java.util.prefs store. The settings are the signature font, output format, club name, signature
 * text, separator and watermark grey levels, the current billing period and the chosen billing
 * directory. Every member is static and the class cannot be instantiated, so callers use it
 * directly from anywhere. Dates are kept as strings: an empty string stands for no date, and
 * reading parses the pattern dd.MM.yyyy.
 */
package de.pelmetra.masterpunkte.de.preferences;

import de.pelmetra.lizenz.Lizenz;
import de.pelmetra.preferences.FontInfoPreferences;
import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.util.FontInfo;
import de.pelmetra.util.Utilities;

import java.awt.Color;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.prefs.Preferences;

public class ClubpunktPreferences {
	/**
	 * All keys below live in the "cp" node under the PelmeTra preferences; renaming a key loses
	 * the value already stored under it.
	 */
	private static final Preferences preferences = PelmeTraPreferences.node("cp");
	
	/**
	 * When no font is stored, getFontInfo yields null and the fallback is Serif, size 16, italic
	 * with normal weight.
	 */
	public static FontInfo getUnterschriftFont() {
		FontInfo fontInfo = FontInfoPreferences.get("unterschriftFont", preferences).getFontInfo();
		if (fontInfo == null) fontInfo = new FontInfo("Serif", 16, FontInfo.FontStyle.ITALIC, FontInfo.FontWeight.NORMAL);
		return fontInfo;
	}
	
	public static void setUnterschriftFont(FontInfo fontInfo) {
		FontInfoPreferences.get("unterschriftFont", preferences).setFontInfo(fontInfo);
	}
	
	public static String getFormat() {
		// Unlike the other string getters, this one returns null when nothing is stored.
		return preferences.get("format", null);
	}
	
	public static void setFormat(String format) {
		preferences.put("format", format);
	}
	
	public static String getVerein() {
		// Until a club name is saved, the licensee name from Lizenz is used.
		return preferences.get("verein", Lizenz.getLizenznehmer());
	}
	
	public static void setVerein(String verein) {
		preferences.put("verein", verein);
	}
	
	public static String getUnterschrift() {
		return preferences.get("unterschrift", "");
	}
	
	public static void setUnterschrift(String unterschrift) {
		preferences.put("unterschrift", unterschrift);
	}
	
	public static Color getSeparatorColor() {
		// The stored int is one grey level used for red, green and blue; the default 0xA0 gives
		// Color(160, 160, 160). java.awt.Color throws IllegalArgumentException for levels outside
		// 0 to 255.
		int value = preferences.getInt("separatorColor", 0xA0);
		return new Color(value, value, value);
	}
	
	public static void setSeparatorColorValue(int grauwert) {
		preferences.putInt("separatorColor", grauwert);
	}
	
	public static Color getWatermarkColor() {
		// The default 0xE0 gives Color(224, 224, 224), lighter than the separator default.
		int value = preferences.getInt("watermarkColor", 0xE0);
		return new Color(value, value, value);
	}
	
	public static void setWatermarkColorValue(int watermarkColor) {
		preferences.putInt("watermarkColor", watermarkColor);
	}
	
	public static Date getAktuelleAbrechnungBeginn() {
		String datumString = preferences.get("aktuelleAbrechnungBeginn", "");
		// Both an empty entry and a string that fails to parse as dd.MM.yyyy give null, so callers
		// must handle a missing period.
		if (datumString.isEmpty()) return null;
		try {
			return new SimpleDateFormat("dd.MM.yyyy").parse(datumString);
		} catch(ParseException e) {
			return null;
		}
	}
	
	public static void setAktuelleAbrechnungBeginn(Date datum) {
		// A null date is stored as an empty string, which the getter turns back into null.
		String datumString = datum != null ? Utilities.getDatumString(datum) : "";
		preferences.put("aktuelleAbrechnungBeginn", datumString);
	}
	
	public static Date getAktuelleAbrechnungEnde() {
		String datumString = preferences.get("aktuelleAbrechnungEnde", "");
		if (datumString.isEmpty()) return null;
		try {
			return new SimpleDateFormat("dd.MM.yyyy").parse(datumString);
		} catch(ParseException e) {
			return null;
		}
	}
	
	public static void setAktuelleAbrechnungEnde(Date datum) {
		String datumString = datum != null ? Utilities.getDatumString(datum) : "";
		preferences.put("aktuelleAbrechnungEnde", datumString);
	}
	
	public static String getGewaehlteAbrechnung() {
		return preferences.get("gewaehlteAbrechnung", "");
	}
	
	public static void setGewaehlteAbrechnung(String verzeichnis) {
		preferences.put("gewaehlteAbrechnung", verzeichnis);
	}
	
	/**
	 * The private constructor keeps this a purely static holder.
	 */
	private ClubpunktPreferences() {}
}
