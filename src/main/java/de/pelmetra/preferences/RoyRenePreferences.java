/*
 * Keeps a club number and an 'ecole' flag in the 'royrene' preferences node, each with a getter, a
 * setter and one combined setter.
 */
package de.pelmetra.preferences;

import java.util.prefs.Preferences;

public class RoyRenePreferences {

	private static final Preferences preferences = PelmeTraPreferences.node("royrene");
	
	public static String getClubnummer() {
		// Returns an empty string when no club number is stored.
		return preferences.get("Clubnummer", "");
	}

	public static void setClubnummer(String clubnummer) {
		// Preferences.put throws NullPointerException for a null clubnummer.
		preferences.put("Clubnummer", clubnummer);
	}
	
	public static boolean isEcole() {
		return preferences.getBoolean("ecole", false);
	}

	public static void setEcole(boolean ecole) {
		preferences.putBoolean("ecole", ecole);
	}

	public static void setClubNrAndEcole(String clubnummer, boolean ecole) {
		// Two separate writes: the number is stored before the flag.
		setClubnummer(clubnummer);
		setEcole(ecole);
	}
	
	private RoyRenePreferences() { }

}
