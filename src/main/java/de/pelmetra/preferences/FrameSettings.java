package de.pelmetra.preferences;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.prefs.Preferences;

/**
 * Position, size and maximized state of one window. The main window lives in the node
 * frames/PelmeTra; the internal frames of a desktop get their node from DesktopSettings.frame.
 */
public class FrameSettings {

	private static final Preferences preferences = PelmeTraPreferences.node("frames"); //$NON-NLS-1$

	private final Preferences settings;

	/**
	 * Settings of the main window.
	 */
	public static FrameSettings getPelmeTra() {
		return new FrameSettings(preferences.node("PelmeTra")); //$NON-NLS-1$
	}

	/**
	 * While true, window positions and sizes are not saved. Set by the key "protected" of the
	 * frames node, for example in the preferences file of a shared installation. Default false.
	 */
	public static boolean isProtected() {
		return preferences.getBoolean("protected", false); //$NON-NLS-1$
	}

	FrameSettings(Preferences settings) {
		this.settings = settings;
	}

	/**
	 * Returns null while no location is stored.
	 */
	public Point getLocation() {
		String x = settings.get("x", null); //$NON-NLS-1$
		String y = settings.get("y", null); //$NON-NLS-1$
		if (x == null || y == null) {
			return null;
		}
		return new Point(settings.getInt("x", 0), settings.getInt("y", 0)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void setLocation(Point location) {
		settings.putInt("x", location.x); //$NON-NLS-1$
		settings.putInt("y", location.y); //$NON-NLS-1$
	}

	public Dimension getSize(int defaultWidth, int defaultHeight) {
		return new Dimension(settings.getInt("width", defaultWidth), settings.getInt("height", defaultHeight)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void setSize(Dimension size) {
		settings.putInt("width", size.width); //$NON-NLS-1$
		settings.putInt("height", size.height); //$NON-NLS-1$
	}

	public boolean isMaximized() {
		return settings.getBoolean("maximized", false); //$NON-NLS-1$
	}

	public void setMaximized(boolean maximized) {
		settings.putBoolean("maximized", maximized); //$NON-NLS-1$
	}

	/**
	 * Location of a frame inside a desktop. A frame that was nearer to the right or bottom edge
	 * keeps its distance to that edge, so it follows the edge when the desktop is resized. Without
	 * a stored value the defaults are used. The result is never negative.
	 */
	public Point getLocation(Dimension frameSize, Dimension desktopSize, int defaultX, int defaultY) {
		int x = settings.getInt("x", defaultX); //$NON-NLS-1$
		int y = settings.getInt("y", defaultY); //$NON-NLS-1$
		if (settings.get("right", null) != null) { //$NON-NLS-1$
			x = desktopSize.width - frameSize.width - settings.getInt("right", 0); //$NON-NLS-1$
		}
		if (settings.get("bottom", null) != null) { //$NON-NLS-1$
			y = desktopSize.height - frameSize.height - settings.getInt("bottom", 0); //$NON-NLS-1$
		}
		return new Point(Math.max(0, x), Math.max(0, y));
	}

	/**
	 * Stores the location of a frame inside a desktop as its distance to the nearer edge of each
	 * axis. Only one key per axis is kept.
	 */
	public void setLocation(Rectangle bounds, Dimension desktopSize) {
		int right = desktopSize.width - bounds.x - bounds.width;
		if (right < bounds.x) {
			settings.putInt("right", right); //$NON-NLS-1$
			settings.remove("x"); //$NON-NLS-1$
		} else {
			settings.putInt("x", bounds.x); //$NON-NLS-1$
			settings.remove("right"); //$NON-NLS-1$
		}
		int bottom = desktopSize.height - bounds.y - bounds.height;
		if (bottom < bounds.y) {
			settings.putInt("bottom", bottom); //$NON-NLS-1$
			settings.remove("y"); //$NON-NLS-1$
		} else {
			settings.putInt("y", bounds.y); //$NON-NLS-1$
			settings.remove("bottom"); //$NON-NLS-1$
		}
	}

}
