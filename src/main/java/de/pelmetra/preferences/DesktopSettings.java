package de.pelmetra.preferences;

import java.util.prefs.Preferences;

/**
 * Which frames a tournament desktop shows and where they stand. Each desktop has a node below
 * "desktops"; its frames live in the child "frames", its switches in the child "settings". Keys
 * and frame names are localized texts, so stored layouts do not carry over to another language.
 */
public class DesktopSettings {

	private static final Preferences preferences = PelmeTraPreferences.node("desktops"); //$NON-NLS-1$

	private final Preferences frames;
	private final Preferences settings;

	/**
	 * Each call creates a new wrapper, but all wrappers for the same name share one node.
	 */
	public static DesktopSettings get(String desktopName) {
		return new DesktopSettings(preferences.node(toNodeName(desktopName)));
	}

	private DesktopSettings(Preferences desktop) {
		frames = desktop.node("frames"); //$NON-NLS-1$
		settings = desktop.node("settings"); //$NON-NLS-1$
	}

	/**
	 * Without a stored value the frame is not shown.
	 */
	public boolean isEnabled(String key) {
		return isEnabled(key, false);
	}

	public boolean isEnabled(String key, boolean def) {
		return settings.getBoolean(toNodeName(key), def);
	}

	public void setEnabled(String key, boolean enabled) {
		settings.putBoolean(toNodeName(key), enabled);
	}

	/**
	 * Position of the frame with the given name inside this desktop.
	 */
	public FrameSettings frame(String frameName) {
		return new FrameSettings(frames.node(toNodeName(frameName)));
	}

	/**
	 * Node names must not contain '/' and, like keys, are limited to 80 characters.
	 */
	private static String toNodeName(String name) {
		String s = String.valueOf(name).replace('/', '_');
		return s.length() > Preferences.MAX_NAME_LENGTH ? s.substring(0, Preferences.MAX_NAME_LENGTH) : s;
	}

}
