/*
 * Each accessor looks up its key in the "Tools" resource bundle for a locale and falls back to a
 * built-in German text when the bundle or key is missing. The no-argument variants use the default
 * locale. Bundles are loaded through a class loader chosen once from a system property, with a
 * retry through the standard lookup.
 */
package de.pelmetra.i18n;

import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Static accessors to internationalized text for the tools.
 */
@SuppressWarnings("static-method")
public class Tools extends ListResourceBundle {

	/** "Tools" */
	public static String TOOLS(final Locale locale) {
		String msg;
		try {
			// Both a bundle that cannot be loaded and a key it lacks raise
			// MissingResourceException, so either case yields the fallback below.
			msg = getResourceBundle(locale).getString("TOOLS"); //$NON-NLS-1$
		} catch (final MissingResourceException e) {
			msg = "Tools"; //$NON-NLS-1$
		}
		return msg;
	}

	/** "Tools" */
	public static String TOOLS() {
		return TOOLS(Locale.getDefault());
	}

	/** "Erzeuge Anschriften" */
	public static String GENERATE_RESULTS(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("GENERATE_RESULTS"); //$NON-NLS-1$
		} catch (final MissingResourceException e) {
			msg = "Erzeuge Anschriften"; //$NON-NLS-1$
		}
		return msg;
	}

	/** "Erzeuge Anschriften" */
	public static String GENERATE_RESULTS() {
		return GENERATE_RESULTS(Locale.getDefault());
	}

	/** "Zufällige Spieler" */
	public static String RANDOM_PLAYERS(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("RANDOM_PLAYERS"); //$NON-NLS-1$
		} catch (final MissingResourceException e) {
			msg = "Zufällige Spieler"; //$NON-NLS-1$
		}
		return msg;
	}

	/** "Zufällige Spieler" */
	public static String RANDOM_PLAYERS() {
		return RANDOM_PLAYERS(Locale.getDefault());
	}

	public static final ResourceBundle getResourceBundle() {
		return getResourceBundle(Locale.getDefault());
	}

	public static final ResourceBundle getResourceBundle(final Locale locale) {
		try {
			return ResourceBundle.getBundle("Tools", locale, classLoader(), ResourceBundleControl //$NON-NLS-1$
					.getControl());
		} catch (final MissingResourceException e) {
			// The field is set only on the system-property path, so a retry with the caller's
			// default loader happens only then.
			if (classLoader != null) {
				return ResourceBundle.getBundle("Tools", locale, ResourceBundleControl //$NON-NLS-1$
						.getControl());
			}
			// Without a custom loader the first attempt already used the standard loader, so
			// retrying would fail the same way.
			throw e;
		}
	}

	@Override
	protected final Object[][] getContents() {
		// Keys and texts mirror the accessors' keys and fallback strings.
		return new Object[][] {
			/**
			 * {@code "Tools"}
			 */
			{"TOOLS", "Tools"}, //$NON-NLS-1$ //$NON-NLS-2$
			/**
			 * {@code "Erzeuge Anschriften"}
			 */
			{"GENERATE_RESULTS", "Erzeuge Anschriften"}, //$NON-NLS-1$ //$NON-NLS-2$
			/**
			 * {@code "Zufällige Spieler"}
			 */
			{"RANDOM_PLAYERS", "Zufällige Spieler"} //$NON-NLS-1$ //$NON-NLS-2$
		};
	}

	private static ClassLoader classLoader;

	private static final ClassLoader classLoader() {
		// Nothing is cached when the property is absent, so the property is read again on each
		// call until it is set.
		if (classLoader != null) {
			return classLoader;
		}
		final String classLoaderProperty = System.getProperty("ResourceBundleClassLoader");
		if (classLoaderProperty != null) {
			try {
				final Class<? extends ClassLoader> classLoaderClass = Class.forName(classLoaderProperty).asSubclass(
						ClassLoader.class);
				// This needs an accessible no-argument constructor. Any failure, such as an
				// unknown class or one that is not a ClassLoader, caches this class's own loader
				// instead.
				classLoader = classLoaderClass.newInstance();
			} catch (final Exception e) {
				classLoader = Tools.class.getClassLoader();
			}
			return classLoader;
		} else {
			return Tools.class.getClassLoader();
		}
	}

}
