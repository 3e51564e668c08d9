package de.pelmetra.util.i18n;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Basic German default GUI strings (e.g. Menu options, Buttons)
 */

public class Basic extends ListResourceBundle {
	/**
	 * Cached only when the ResourceBundleClassLoader system property is set.
	 */
	private static ClassLoader classLoader;

	/**
	 * Get the translation of "OK" for the given locale
	 * 
	 * @return the translation, "OK" if none is found
	 */
	public static String OK(Locale locale) {
		// Every accessor follows the same pattern: a missing key or a missing bundle falls back to
		// the German text from getContents. Keep both in sync.
		String msg;
		try {
			msg = getResourceBundle(locale).getString("OK");
		} catch (MissingResourceException e) {
			msg = "OK";
		}
		return msg;
	}

	/**
	 * The no-argument overloads read the default locale at call time, not once.
	 */
	public static String OK() {
		return OK(Locale.getDefault());
	}

	/**
	 * Get the translation of "CANCEL" for the given locale
	 * 
	 * @return the translation, "Abbrechen" if none is found
	 */
	public static String CANCEL(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CANCEL");
		} catch (MissingResourceException e) {
			msg = "Abbrechen";
		}
		return msg;
	}

	public static String CANCEL() {
		return CANCEL(Locale.getDefault());
	}

	/**
	 * Get the translation of "CLOSE" for the given locale
	 * 
	 * @return the translation, "Schließen" if none is found
	 */
	public static String CLOSE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CLOSE");
		} catch (MissingResourceException e) {
			msg = "Schließen";
		}
		return msg;
	}

	public static String CLOSE() {
		return CLOSE(Locale.getDefault());
	}

	/**
	 * Get the translation of "SAVE" for the given locale
	 * 
	 * @return the translation, "Speichern" if none is found
	 */
	public static String SAVE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SAVE");
		} catch (MissingResourceException e) {
			msg = "Speichern";
		}
		return msg;
	}

	public static String SAVE() {
		return SAVE(Locale.getDefault());
	}

	/**
	 * Get the translation of "APPLY" for the given locale
	 * 
	 * @return the translation, "Übernehmen" if none is found
	 */
	public static String APPLY(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("APPLY");
		} catch (MissingResourceException e) {
			msg = "Übernehmen";
		}
		return msg;
	}

	public static String APPLY() {
		return APPLY(Locale.getDefault());
	}

	/**
	 * Get the translation of "SELECT" for the given locale
	 * 
	 * @return the translation, "Auswählen" if none is found
	 */
	public static String SELECT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SELECT");
		} catch (MissingResourceException e) {
			msg = "Auswählen";
		}
		return msg;
	}

	public static String SELECT() {
		return SELECT(Locale.getDefault());
	}

	/**
	 * Get the translation of "ERROR" for the given locale
	 * 
	 * @return the translation, "Fehler" if none is found
	 */
	public static String ERROR(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ERROR");
		} catch (MissingResourceException e) {
			msg = "Fehler";
		}
		return msg;
	}

	public static String ERROR() {
		return ERROR(Locale.getDefault());
	}

	/**
	 * Get the translation of "INFORMATION" for the given locale
	 * 
	 * @return the translation, "Hinweis" if none is found
	 */
	public static String INFORMATION(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("INFORMATION");
		} catch (MissingResourceException e) {
			msg = "Hinweis";
		}
		return msg;
	}

	public static String INFORMATION() {
		return INFORMATION(Locale.getDefault());
	}

	/**
	 * Get the translation of "DATE" for the given locale
	 * 
	 * @return the translation, "Datum" if none is found
	 */
	public static String DATE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("DATE");
		} catch (MissingResourceException e) {
			msg = "Datum";
		}
		return msg;
	}

	public static String DATE() {
		return DATE(Locale.getDefault());
	}

	/**
	 * Get the translation of "YES" for the given locale
	 * 
	 * @return the translation, "Ja" if none is found
	 */
	public static String YES(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("YES");
		} catch (MissingResourceException e) {
			msg = "Ja";
		}
		return msg;
	}

	public static String YES() {
		return YES(Locale.getDefault());
	}

	/**
	 * Get the translation of "NO" for the given locale
	 * 
	 * @return the translation, "Nein" if none is found
	 */
	public static String NO(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NO");
		} catch (MissingResourceException e) {
			msg = "Nein";
		}
		return msg;
	}

	public static String NO() {
		return NO(Locale.getDefault());
	}

	/**
	 * Get the translation of "PRINT" for the given locale
	 * 
	 * @return the translation, "Drucken" if none is found
	 */
	public static String PRINT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PRINT");
		} catch (MissingResourceException e) {
			msg = "Drucken";
		}
		return msg;
	}

	public static String PRINT() {
		return PRINT(Locale.getDefault());
	}

	/**
	 * Returns the resource bundle for the default locale
	 * 
	 * @return the resource bundle
	 */
	static public final ResourceBundle getResourceBundle() {
		return getResourceBundle(Locale.getDefault());
	}

	static public final ResourceBundle getResourceBundle(Locale locale) {
		try {
			// Uses the shared control so de_CH also searches the derived de_CH_auto bundle.
			return ResourceBundle.getBundle("Basic", locale, classLoader(), ResourceBundleControl.getControl());
		} catch (MissingResourceException e) {
			// The retry with the default class loader happens only when a custom loader was in
			// use; otherwise the failure propagates.
			if (classLoader != null) { // retry default classloader
				return ResourceBundle.getBundle("Basic", locale, ResourceBundleControl.getControl());
			}
			throw e;
		}
	}

	@Override
	protected final Object[][] getContents() {
		// German defaults. Keys must match the strings the accessors look up, and values must
		// match their fallbacks.
		return new Object[][] { { "OK", "OK" }, { "CANCEL", "Abbrechen" }, { "CLOSE", "Schließen" },
				{ "SAVE", "Speichern" }, { "APPLY", "Übernehmen" }, { "SELECT", "Auswählen" }, { "ERROR", "Fehler" },
				{ "INFORMATION", "Hinweis" }, { "DATE", "Datum" }, { "YES", "Ja" }, { "NO", "Nein" },
				{ "PRINT", "Drucken" } };
	}

	private static final ClassLoader classLoader() {
		if (classLoader != null) {
			return classLoader;
		}
		// The property names a ClassLoader subclass created through its no-argument constructor.
		// Any failure falls back to this class's loader, and that choice is cached too.
		String classLoaderProperty = System.getProperty("ResourceBundleClassLoader");
		if (classLoaderProperty != null) {
			try {
				Class<? extends ClassLoader> classLoaderClass = Class.forName(classLoaderProperty)
						.asSubclass(ClassLoader.class);
				classLoader = classLoaderClass.newInstance();
			} catch (Exception e) {
				classLoader = Basic.class.getClassLoader();
			}
			return classLoader;
		}
		// Without the property nothing is cached, so the property is read again on each call.
		return Basic.class.getClassLoader();
	}
}
