/*
 * Supplies three German message strings, each through a static accessor that looks up a key of the
 * same name in the bundle named "Traveller" and returns a literal when that lookup fails. Bundles
 * are loaded by getResourceBundle, which tries the loader chosen by classLoader() first. It
 * retries with the caller's loader only when a loader was cached from the
 * ResourceBundleClassLoader system property. getContents repeats the same key-text pairs as the
 * fallback literals, so a text change must be made in both places.
 */
package de.pelmetra.i18n;

import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Traveller extends java.util.ListResourceBundle {

	/**
	 * Any MissingResourceException, whether the bundle or only the key is absent, is caught here,
	 * so the method returns the literal instead of throwing. The no-Locale overload passes
	 * Locale.getDefault() as read at call time.
	 */
	public static String INCOMPLETE_BOARDS_WITH_DEAL_TITLE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("INCOMPLETE_BOARDS_WITH_DEAL_TITLE");
		} catch (final java.util.MissingResourceException e) {
			msg = "Achtung! Fehlende Scores";
		}
		return msg;
	}

	public static String INCOMPLETE_BOARDS_WITH_DEAL_TITLE() {
		return INCOMPLETE_BOARDS_WITH_DEAL_TITLE(Locale.getDefault());
	}

	public static String UNPLAYED_BOARDS_WITH_DEAL(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("UNPLAYED_BOARDS_WITH_DEAL");
		} catch (final java.util.MissingResourceException e) {
			msg = "Die Auswahl enthält Verteilungen ohne erfasste Scores.";
		}
		return msg;
	}

	public static String UNPLAYED_BOARDS_WITH_DEAL() {
		return UNPLAYED_BOARDS_WITH_DEAL(Locale.getDefault());
	}

	public static String INCOMPLETE_BOARDS_WITH_DEAL(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("INCOMPLETE_BOARDS_WITH_DEAL");
		} catch (final java.util.MissingResourceException e) {
			msg = "Die Auswahl enthält Verteilungen mit unvollständiger Scoreerfassung.";
		}
		return msg;
	}

	public static String INCOMPLETE_BOARDS_WITH_DEAL() {
		return INCOMPLETE_BOARDS_WITH_DEAL(Locale.getDefault());
	}

	public static final ResourceBundle getResourceBundle() {
		return getResourceBundle(Locale.getDefault());
	}

	public static final ResourceBundle getResourceBundle(Locale locale) {
		try {
			return ResourceBundle.getBundle("Traveller", locale, classLoader(), ResourceBundleControl.getControl());
		} catch (MissingResourceException e) {
			if (classLoader != null) {
				return ResourceBundle.getBundle("Traveller", locale, ResourceBundleControl.getControl());
			} else {
				throw e;
			}
		}
	}


	protected final Object[][] getContents() {
		return new Object[][] {{"INCOMPLETE_BOARDS_WITH_DEAL_TITLE","Achtung! Fehlende Scores"},{"UNPLAYED_BOARDS_WITH_DEAL","Die Auswahl enthält Verteilungen ohne erfasste Scores."},{"INCOMPLETE_BOARDS_WITH_DEAL","Die Auswahl enthält Verteilungen mit unvollständiger Scoreerfassung."}};
	}


	/**
	 * Only a choice driven by the property is cached. With the property unset nothing is stored,
	 * so the field stays null and getResourceBundle rethrows instead of retrying. A named class
	 * that cannot be loaded, is not a ClassLoader or cannot be instantiated causes this class's
	 * own loader to be cached instead.
	 */
	private static final ClassLoader classLoader() {
		if (classLoader != null) return classLoader;
		final String classLoaderProperty = System.getProperty("ResourceBundleClassLoader");
		if (classLoaderProperty != null) {
			try {
				final Class<? extends ClassLoader> classLoaderClass = Class.forName(classLoaderProperty).asSubclass(ClassLoader.class);
				classLoader = classLoaderClass.newInstance();
			} catch (Exception e) {
				classLoader = Traveller.class.getClassLoader();
			}
			return classLoader;
		} else {
			return Traveller.class.getClassLoader();
		}
	}

	private static ClassLoader classLoader;

}
