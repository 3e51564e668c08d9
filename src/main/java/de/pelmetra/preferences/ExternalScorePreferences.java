/*
 * Holds three boolean options in the "settings" child of the "external" preferences node. Each
 * option defaults to true or false when unset. Reading the association-number option first moves
 * an older key to its current name.
 */
package de.pelmetra.preferences;

import de.pelmetra.util.Utilities;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class ExternalScorePreferences {
    private final static Preferences preferences = PelmeTraPreferences.node("external");
    private final static Preferences settings = preferences.node("settings");

    public static boolean getVerbandsnummerModus() {
        try {
            // An old "DBVNummerModus" value is copied only when "VerbandsnummerModus" is still
            // absent, so an explicit new value is never overwritten. The old key is removed in
            // both cases.
            if (Utilities.contains(settings.keys(), "DBVNummerModus")) {
                if (!Utilities.contains(settings.keys(), "VerbandsnummerModus")) {
                    setVerbandsnummerModus(settings.getBoolean("DBVNummerModus", true));
                }
                settings.remove("DBVNummerModus");
            }
        } catch (BackingStoreException e) {
        }
        return settings.getBoolean("VerbandsnummerModus", true);
    }

    public static void setVerbandsnummerModus(boolean value) {
        settings.putBoolean("VerbandsnummerModus", value);
    }

    public static boolean getTeamLfdNrModus() {
        return settings.getBoolean("TeamLfdNrModus", true);
    }

    public static void setTeamLfdNrModus(boolean value) {
        settings.putBoolean("TeamLfdNrModus", value);
    }

    public static boolean getTeamErsatzspielerErgaenzung() {
        return settings.getBoolean("TeamErsatzspielerErgaenzung", false);
    }

    public static void setTeamErsatzspielerErgaenzung(boolean value) {
        settings.putBoolean("TeamErsatzspielerErgaenzung", value);
    }

    private ExternalScorePreferences() {
    }
}
