/*
 * Saves enum values in preferences as ordinals and reads them back, returning a default for
 * missing, negative or out-of-range indices.
 */
package de.pelmetra.preferences;

import java.util.prefs.Preferences;

public final class PreferencesUtil {

	public static <T extends Enum<T>> T getEnum(Preferences preferences, String key, T defaultValue) {
		// Uses getDeclaringClass so that constants with their own bodies, such as
		// NamenPreferences.Male.LONG, still yield the enum class. A null default throws
		// NullPointerException.
		Class<T> enumClass = defaultValue.getDeclaringClass();
		return getEnum(preferences, enumClass, key, defaultValue);
	}

	public static <T extends Enum<T>> T getEnum(Preferences preferences, Class<T> enumClass, String key, T defaultValue) {
		int index = preferences.getInt(key, -1);
		if (index >= 0) {
			T[] values = enumClass.getEnumConstants();
			if (values != null && index < values.length) {
				return values[index];
			}
		}
		return defaultValue;
	}

	public static void putEnum(Preferences preferences, String key, Enum<?> value) {
		// A null value writes -1, which getEnum reads back as its default.
		int index = value != null ? value.ordinal() : -1;
		preferences.putInt(key, index);
	}

	private PreferencesUtil() { }

}
