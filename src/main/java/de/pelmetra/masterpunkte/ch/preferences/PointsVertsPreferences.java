/*
 * Stores the current Points Verts billing period and the chosen summation under a preferences
 * node, with static getters and setters over three keys. Dates are kept as text. A null date is
 * saved as an empty string, and reading back gives null for an empty or unparsable value,
 * otherwise a date parsed as day.month.year.
 */
package de.pelmetra.masterpunkte.ch.preferences;

import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.util.Utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.prefs.Preferences;

public class PointsVertsPreferences {
	/**
	 * One shared node for all keys of this class; every accessor reads or writes it directly.
	 */
	private static final Preferences preferences = PelmeTraPreferences.node("ch/pv");
	
	public static Date getAktuelleAbrechnungBeginn() {
		String datumString = preferences.get("aktuelleAbrechnungBeginn", "");
		if (datumString.isEmpty()) return null;
		try {
			return new SimpleDateFormat("dd.MM.yyyy").parse(datumString);
		} catch (ParseException e) {
			return null;
		}
	}
	
	public static void setAktuelleAbrechnungBeginn(Date datum) {
		String datumString = (datum != null) ? Utilities.getDatumString(datum) : "";
		preferences.put("aktuelleAbrechnungBeginn", datumString);
	}
	
	public static Date getAktuelleAbrechnungEnde() {
		String datumString = preferences.get("aktuelleAbrechnungEnde", "");
		if (datumString.isEmpty()) return null;
		try {
			return new SimpleDateFormat("dd.MM.yyyy").parse(datumString);
		} catch (ParseException e) {
			return null;
		}
	}
	
	public static void setAktuelleAbrechnungEnde(Date datum) {
		String datumString = (datum != null) ? Utilities.getDatumString(datum) : "";
		preferences.put("aktuelleAbrechnungEnde", datumString);
	}
	
	public static String getGewaehlteAbrechnung() {
		// Returns an empty string when no summation has been chosen yet.
		return preferences.get("gewaehlteAbrechnung", "");
	}
	
	public static void setGewaehlteAbrechnung(String verzeichnis) {
		preferences.put("gewaehlteAbrechnung", verzeichnis);
	}
	
	private PointsVertsPreferences() {}

}
