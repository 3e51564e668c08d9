package de.pelmetra.preferences;

import de.pelmetra.util.FontInfo;

import java.util.prefs.Preferences;

/**
 * Name, size, style and weight of one font, stored in a child node named by the caller. Style and
 * weight are stored by ordinal through PreferencesUtil.
 */
public class FontInfoPreferences {

	private final Preferences settings;

	/**
	 * Each call creates a new wrapper, but all wrappers for the same name share one node.
	 */
	public static FontInfoPreferences get(String name, Preferences preferences) {
		return new FontInfoPreferences(name, preferences);
	}

	private FontInfoPreferences(String name, Preferences preferences) {
		settings = preferences.node(name);
	}

	/**
	 * Returns null while no font is stored, so the caller can fall back to its own default.
	 */
	public FontInfo getFontInfo() {
		String name = settings.get("name", null);
		if (name == null) {
			return null;
		}
		int size = settings.getInt("size", 10);
		FontInfo.FontStyle style = PreferencesUtil.getEnum(settings, "style", FontInfo.FontStyle.NORMAL);
		FontInfo.FontWeight weight = PreferencesUtil.getEnum(settings, "weight", FontInfo.FontWeight.NORMAL);
		return new FontInfo(name, size, style, weight);
	}

	public void setFontInfo(FontInfo fontInfo) {
		settings.put("name", fontInfo.getName());
		settings.putInt("size", fontInfo.getSize());
		PreferencesUtil.putEnum(settings, "style", fontInfo.getStyle());
		PreferencesUtil.putEnum(settings, "weight", fontInfo.getWeight());
	}

}
