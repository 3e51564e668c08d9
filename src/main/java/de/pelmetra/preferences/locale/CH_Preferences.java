/*
 * Reads and writes Swiss-locale settings in the preferences node locale/ch through static
 * accessors, each getter falling back to a default when its key is absent.
 */
package de.pelmetra.preferences.locale;

import de.pelmetra.i18n.Locale_CH;
import de.pelmetra.preferences.PelmeTraPreferences;

import java.util.prefs.Preferences;

public class CH_Preferences {
	private static final Preferences p = PelmeTraPreferences.node("locale").node("ch");

	public static boolean getAutomatischerTieBreak() {
		return p.getBoolean("AutomatischerTieBreak", false);
	}

	public static void setAutomatischerTieBreak(boolean b) {
		p.putBoolean("AutomatischerTieBreak", b);
	}

	public static MitchellMode getMitchellMode() {
		// The mode is stored as the enum ordinal and defaults to EINE_ACHSE (ordinal 1).
		// Reordering the constants changes what saved values mean, and a stored number outside 0–3
		// makes the array lookup throw.
		int value = p.getInt("MitchellMode", MitchellMode.EINE_ACHSE.ordinal());
		return MitchellMode.values()[value];
	}

	public static void setMitchellMode(MitchellMode mode) {
		p.putInt("MitchellMode", mode.ordinal());
	}

	/**
	 * Each constant's toString returns a localized label, so display code shows text while
	 * persistence uses the ordinal.
	 */
	@SuppressWarnings({"ClassNameSameAsAncestorName","unused"})
	public enum MitchellMode {
		ZWEI_ACHSEN {
			@Override
			public String toString() {
				return Locale_CH.MITCHELL_TWO_RESULTS();
			}
		},
		EINE_ACHSE {
			@Override
			public String toString() {
				return Locale_CH.MITCHELL_ONE_RESULT();
			}
		},
		SERPENTINE_FSB {
			@Override
			public String toString() {
				return Locale_CH.MITCHELL_SERPENTINE_FSB();
			}
		},
		SERPENTINE_VOLLSTAENDIG {
			@Override
			public String toString() {
				return Locale_CH.MITCHELL_FULL_SERPENTINE();
			}
		}
	}
}
