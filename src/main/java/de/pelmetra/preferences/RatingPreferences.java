/*
 * Keeps the rating settings in the 'rating' preferences node: whether rating is on, which
 * Ratingverfahren implementation to use, and the sort order and filters of the rating list. The
 * implementation is saved as a class name and instantiated by reflection, so every
 * getRatingverfahren call returns a new instance.
 */
package de.pelmetra.preferences;

import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.rating.Ratingverfahren;
import de.pelmetra.rating.PelmeTraRating;
import de.pelmetra.util.Pair;

import java.util.logging.Level;
import java.util.prefs.Preferences;

public class RatingPreferences {

	private static final Preferences preferences = PelmeTraPreferences.node("rating");
	
	public static boolean isRatingAktiviert() {
		return preferences.getBoolean("ratingAktiviert", false);
	}
	
	public static void setRatingAktiviert(boolean val) {
		preferences.putBoolean("ratingAktiviert", val);
	}

	/**
	 * The stored class is created through its no-arg constructor. Any failure, including a missing
	 * class, no such constructor or a wrong type, is logged and replaced by PelmeTraRating.
	 */
	public static Ratingverfahren<?> getRatingverfahren() {
		// The default is the fully qualified name of PelmeTraRating, so an unset key loads that
		// class by reflection.
		String className = preferences.get("ratingverfahren", "de.pelmetra.rating.PelmeTraRating");
		try {
			Class<?> ratingverfahrenClass = Class.forName(className);
			return (Ratingverfahren<?>) ratingverfahrenClass.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			PelmeTraLogging.getPreferencesLogger().log(Level.SEVERE, "Error instantiating rating system " + className, e);
			return new PelmeTraRating();
		}

	}
	
	public static void setRatingverfahren(Ratingverfahren<?> ratingverfahren) {
		// A null value stores "", which later fails to load and falls back to PelmeTraRating with
		// a SEVERE log entry.
		String className = ratingverfahren != null ? ratingverfahren.getClass().getName() : "";
		// getClass().getName() saves the runtime class; for a nested class this is the binary name
		// with '$', which Class.forName accepts when the value is read back.
		preferences.put("ratingverfahren", className);
	}
	
	public static Pair<Integer, Boolean> getRatinglistenSortierung() {
		// Returns (column index, ascending); the defaults are column 2 and descending.
		int spalte = preferences.getInt("ratinglistenSortierungSpalte", 2);
		boolean ascending = preferences.getBoolean("ratinglistenSortierungAufsteigend", false);
		return new Pair<>(spalte, ascending);
	}
	
	public static void setRatinglistenSortierung(int spalte, boolean ascending) {
		preferences.putInt("ratinglistenSortierungSpalte", spalte);
		preferences.putBoolean("ratinglistenSortierungAufsteigend", ascending);
	}
	
	
	public static boolean isRatinglistenFilterEnabled() {
		return preferences.getBoolean("ratinglistenFilterEnabled", false);
	}
	
	public static void setRatinglistenFilterEnabled(boolean val) {
		preferences.putBoolean("ratinglistenFilterEnabled", val);
	}
	
	public static boolean isRatinglistenNurMitglieder() {
		return preferences.getBoolean("ratinglistenNurMitglieder", false);
	}
	
	public static void setRatinglistenNurMitglieder(boolean val) {
		preferences.putBoolean("ratinglistenNurMitglieder", val);
	}
	
	/**
	 * Defaults to 4 when unset; the setter stores whatever int it is given.
	 */
	public static int getRatinglistenMindestTurniere() {
		return preferences.getInt("ratinglistenMindestTurniere", 4);
	}
	
	public static void setRatinglistenMindestTurniere(int val) {
		preferences.putInt("ratinglistenMindestTurniere", val);
	}
	
	/**
	 * Defaults to 26 when unset.
	 */
	public static int getRatinglistenMaxInaktivWochen() {
		return preferences.getInt("ratinglistenMaxInaktivWochen", 26);
	}
	
	public static void setRatinglistenMaxInaktivWochen(int val) {
		preferences.putInt("ratinglistenMaxInaktivWochen", val);
	}
	
}
