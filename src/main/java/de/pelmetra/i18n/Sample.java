/*
 * Provides sample values, such as a tournament name, a director, four players, a reason, a club
 * and the parts of one person's name. Each is read from a bundle keyed by its constant name,
 * falling back to built-in German text when the bundle or the key is absent. Accessors come in
 * pairs, and the no-argument one uses the default locale. getResourceBundle loads through
 * classLoader(), which may instantiate a loader named by the ResourceBundleClassLoader system
 * property and cache it in the static field.
 */
package de.pelmetra.i18n;

import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Sample extends ListResourceBundle {
	/**
	 * Shared cache for the loader chosen via the system property, and it stays null while the
	 * property is unset.
	 */
	private static ClassLoader classLoader;

	/**
	 * Returns the bundle value unchanged. A MissingResourceException from the bundle lookup or
	 * from getString is swallowed and replaced by the literal.
	 */
	public static String SAMPLE_TOURNAMENT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SAMPLE_TOURNAMENT");
		} catch (MissingResourceException ex) {
			msg = "Clubturnier";
		}
		return msg;
	}

	public static String SAMPLE_TOURNAMENT() {
		return SAMPLE_TOURNAMENT(Locale.getDefault());
	}

	public static String SAMPLE_DIRECTOR(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SAMPLE_DIRECTOR");
		} catch (MissingResourceException ex) {
			msg = "Max Mustermann";
		}
		return msg;
	}

	public static String SAMPLE_DIRECTOR() {
		return SAMPLE_DIRECTOR(Locale.getDefault());
	}

	/**
	 * SAMPLE_PLAYER1 to SAMPLE_PLAYER4 are separate keys, so a translation missing one of them
	 * gets German text for just that key.
	 */
	public static String SAMPLE_PLAYER1(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SAMPLE_PLAYER1");
		} catch (MissingResourceException ex) {
			msg = "Fr. Dr. Beispiel";
		}
		return msg;
	}

	public static String SAMPLE_PLAYER1() {
		return SAMPLE_PLAYER1(Locale.getDefault());
	}

	public static String SAMPLE_PLAYER2(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SAMPLE_PLAYER2");
		} catch (MissingResourceException ex) {
			msg = "Graf Exempel";
		}
		return msg;
	}

	public static String SAMPLE_PLAYER2() {
		return SAMPLE_PLAYER2(Locale.getDefault());
	}

	public static String SAMPLE_PLAYER3(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SAMPLE_PLAYER3");
		} catch (MissingResourceException ex) {
			msg = "Fr. Meier";
		}
		return msg;
	}

	public static String SAMPLE_PLAYER3() {
		return SAMPLE_PLAYER3(Locale.getDefault());
	}

	public static String SAMPLE_PLAYER4(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SAMPLE_PLAYER4");
		} catch (MissingResourceException ex) {
			msg = "Hr. Müller";
		}
		return msg;
	}

	public static String SAMPLE_PLAYER4() {
		return SAMPLE_PLAYER4(Locale.getDefault());
	}

	public static String SAMPLE_REASON(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SAMPLE_REASON");
		} catch (MissingResourceException ex) {
			msg = "langsames Spiel";
		}
		return msg;
	}

	public static String SAMPLE_REASON() {
		return SAMPLE_REASON(Locale.getDefault());
	}

	public static String SAMPLE_CLUB(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SAMPLE_CLUB");
		} catch (MissingResourceException ex) {
			msg = "Bridgeclub Kleinkleckersdorf";
		}
		return msg;
	}

	public static String SAMPLE_CLUB() {
		return SAMPLE_CLUB(Locale.getDefault());
	}

	/**
	 * First name, last name, affix and degree are kept as four keys and are not combined in this
	 * class.
	 */
	public static String SAMPLE_FIRST_NAME(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SAMPLE_FIRST_NAME");
		} catch (MissingResourceException ex) {
			msg = "Berta";
		}
		return msg;
	}

	public static String SAMPLE_FIRST_NAME() {
		return SAMPLE_FIRST_NAME(Locale.getDefault());
	}

	/**
	 * Its fallback equals the surname in the SAMPLE_PLAYER2 fallback, yet editing one does not
	 * change the other.
	 */
	public static String SAMPLE_LAST_NAME(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SAMPLE_LAST_NAME");
		} catch (MissingResourceException ex) {
			msg = "Exempel";
		}
		return msg;
	}

	public static String SAMPLE_LAST_NAME() {
		return SAMPLE_LAST_NAME(Locale.getDefault());
	}

	public static String SAMPLE_NAME_AFFIX(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SAMPLE_NAME_AFFIX");
		} catch (MissingResourceException ex) {
			msg = "Gräfin";
		}
		return msg;
	}

	public static String SAMPLE_NAME_AFFIX() {
		return SAMPLE_NAME_AFFIX(Locale.getDefault());
	}

	public static String SAMPLE_DEGREE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SAMPLE_DEGREE");
		} catch (MissingResourceException ex) {
			msg = "Dr.";
		}
		return msg;
	}

	public static String SAMPLE_DEGREE() {
		return SAMPLE_DEGREE(Locale.getDefault());
	}

	public static final ResourceBundle getResourceBundle() {
		return getResourceBundle(Locale.getDefault());
	}

	/**
	 * Retries with the standard search only when the static field is set. With a null field the
	 * first try already used this class's loader, so the exception goes to the caller.
	 */
	public static final ResourceBundle getResourceBundle(Locale locale) {
		try {
			return ResourceBundle.getBundle("Sample", locale, classLoader(), ResourceBundleControl.getControl());
		} catch (MissingResourceException ex) {
			if (classLoader != null) {
				return ResourceBundle.getBundle("Sample", locale, ResourceBundleControl.getControl());
			} else {
				throw ex;
			}
		}
	}

	/**
	 * Base entries that duplicate the accessor fallbacks, which cover a failed bundle load.
	 */
	protected final Object[][] getContents() {
		return new Object[][] {
				{"SAMPLE_TOURNAMENT", "Clubturnier"},
				{"SAMPLE_DIRECTOR", "Max Mustermann"},
				{"SAMPLE_PLAYER1", "Fr. Dr. Beispiel"},
				{"SAMPLE_PLAYER2", "Graf Exempel"},
				{"SAMPLE_PLAYER3", "Fr. Meier"},
				{"SAMPLE_PLAYER4", "Hr. Müller"},
				{"SAMPLE_REASON", "langsames Spiel"},
				{"SAMPLE_CLUB", "Bridgeclub Kleinkleckersdorf"},
				{"SAMPLE_FIRST_NAME", "Berta"},
				{"SAMPLE_LAST_NAME", "Exempel"},
				{"SAMPLE_NAME_AFFIX", "Gräfin"},
				{"SAMPLE_DEGREE", "Dr."},
		};
	}

	private static final ClassLoader classLoader() {
		if (classLoader != null) {
			return classLoader;
		} else {
			// Reread on each call until a loader is cached.
			String classLoaderProperty = System.getProperty("ResourceBundleClassLoader");
			if (classLoaderProperty != null) {
				try {
					// Any failure, whether an unknown class, a class that is not a ClassLoader or
					// no usable no-argument constructor, is caught below.
					Class<? extends ClassLoader> classLoaderClass = Class.forName(classLoaderProperty).asSubclass(ClassLoader.class);
						classLoader = classLoaderClass.newInstance();
				} catch (Exception ex) {
					// Caching this fallback stops repeated attempts with a bad property value.
					classLoader = Sample.class.getClassLoader();
				}
				return classLoader;
			} else {
				// Left uncached, so getResourceBundle rethrows instead of retrying.
				return Sample.class.getClassLoader();
			}
		}
	}
}
