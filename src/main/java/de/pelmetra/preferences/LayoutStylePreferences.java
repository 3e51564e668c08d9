package de.pelmetra.preferences;

import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.util.FontInfo;
import de.pelmetra.util.PageMargin;

import java.util.logging.Level;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * The values of one layout style flavor. Each style has a node below "layoutstyle" holding the
 * name of its default flavor, and each flavor is a child node of its style. Fonts and the margin
 * live in child nodes of the flavor node, named by the key.
 */
public class LayoutStylePreferences {

	private static final Preferences preferences = PelmeTraPreferences.node("layoutstyle"); //$NON-NLS-1$

	/** The flavor used while no default flavor is stored for a style. */
	private static final String DEFAULT_FLAVOR = "default"; //$NON-NLS-1$

	private final Preferences settings;

	/**
	 * Each call creates a new wrapper, but all wrappers for the same style and flavor share one node.
	 */
	public static LayoutStylePreferences get(String style, String flavor) {
		return new LayoutStylePreferences(preferences.node(style).node(flavor));
	}

	public static String getDefaultFlavor(String style) {
		return preferences.node(style).get("defaultFlavor", DEFAULT_FLAVOR); //$NON-NLS-1$
	}

	public static void setDefaultFlavor(String style, String flavor) {
		preferences.node(style).put("defaultFlavor", flavor); //$NON-NLS-1$
	}

	private LayoutStylePreferences(Preferences settings) {
		this.settings = settings;
	}

	/**
	 * Removes every value of this flavor, fonts and margin included. The flavor node itself stays,
	 * so this wrapper can still be used afterwards.
	 */
	public void clear() {
		try {
			settings.clear();
			for (String child : settings.childrenNames()) {
				settings.node(child).removeNode();
			}
		} catch (BackingStoreException e) {
			PelmeTraLogging.getLogger().log(Level.WARNING, "Error clearing layout style preferences", e); //$NON-NLS-1$
		}
	}

	/**
	 * Returns null while no font is stored under the key.
	 */
	public FontInfo getFontInfo(String key) {
		return FontInfoPreferences.get(key, settings).getFontInfo();
	}

	public void setFontInfo(String key, FontInfo fontInfo) {
		FontInfoPreferences.get(key, settings).setFontInfo(fontInfo);
	}

	public PageMargin getPageMargin(String key) {
		return PageMarginPreferences.get(key, settings).getPageMargin();
	}

	public void setPageMargin(String key, PageMargin pageMargin) {
		PageMarginPreferences.get(key, settings).setPageMargin(pageMargin);
	}

	public boolean getBoolean(String key, boolean def) {
		return settings.getBoolean(key, def);
	}

	public void setBoolean(String key, boolean value) {
		settings.putBoolean(key, value);
	}

	public int getInt(String key, int def) {
		return settings.getInt(key, def);
	}

	public void setInt(String key, int value) {
		settings.putInt(key, value);
	}

	public String getString(String key, String def) {
		return settings.get(key, def);
	}

	public void setString(String key, String value) {
		settings.put(key, value);
	}

	public <T extends Enum<T>> T getEnum(String key, T def) {
		return PreferencesUtil.getEnum(settings, key, def);
	}

	public void setEnum(String key, Enum<?> value) {
		PreferencesUtil.putEnum(settings, key, value);
	}

}
