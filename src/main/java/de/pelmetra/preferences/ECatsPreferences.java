package de.pelmetra.preferences;

import de.pelmetra.lizenz.Lizenz;

import java.util.prefs.Preferences;

/**
 * Club and contact data for the ECats export, prefilled into its dialog and stored again when
 * the dialog is confirmed.
 */
public class ECatsPreferences {

	private static final Preferences preferences = PelmeTraPreferences.node("ecats"); //$NON-NLS-1$
	/**
	 * Must stay after preferences: static fields are initialized in declaration order.
	 */
	private static final Preferences settings = preferences.node("settings"); //$NON-NLS-1$

	/**
	 * Until a club has been stored, the licensee name is used, as in ClubpunktPreferences.
	 */
	public static String getClub() {
		return settings.get("Club", Lizenz.getLizenznehmer()); //$NON-NLS-1$
	}

	public static void setClub(String value) {
		settings.put("Club", value); //$NON-NLS-1$
	}

	public static String getLand() {
		return settings.get("Land", ""); //$NON-NLS-1$
	}

	public static void setLand(String value) {
		settings.put("Land", value); //$NON-NLS-1$
	}

	public static String getKontaktperson() {
		return settings.get("Kontaktperson", ""); //$NON-NLS-1$
	}

	public static void setKontaktperson(String value) {
		settings.put("Kontaktperson", value); //$NON-NLS-1$
	}

	public static String getTelefon() {
		return settings.get("Telefon", ""); //$NON-NLS-1$
	}

	public static void setTelefon(String value) {
		settings.put("Telefon", value); //$NON-NLS-1$
	}

	public static String getFax() {
		return settings.get("Fax", ""); //$NON-NLS-1$
	}

	public static void setFax(String value) {
		settings.put("Fax", value); //$NON-NLS-1$
	}

	public static String getEMail() {
		return settings.get("EMail", ""); //$NON-NLS-1$
	}

	public static void setEMail(String value) {
		settings.put("EMail", value); //$NON-NLS-1$
	}

	private ECatsPreferences() { }

}
