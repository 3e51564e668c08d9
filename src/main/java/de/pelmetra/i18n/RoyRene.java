/*
 * Holds texts for RoyRene: labels, input prompts and tooltips for a club number and an event
 * number, and messages about saving and sending a file. Every accessor pair works the same way.
 * The locale version asks getResourceBundle for the bundle and reads one key, catching
 * MissingResourceException to return a built-in German string, and the no-argument version passes
 * the default locale. Bundle lookup goes through classLoader(), whose choice is cached in the one
 * static field. No text is formatted here, so strings come back exactly as stored, embedded line
 * breaks included.
 */
package de.pelmetra.i18n;

import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class RoyRene extends ListResourceBundle {
	/**
	 * Shared by every lookup in this class, and null until the ResourceBundleClassLoader property
	 * has been seen.
	 */
	private static ClassLoader classLoader;

	/**
	 * A bundle missing entirely and a key missing from it both raise MissingResourceException, so
	 * either case yields the German literal.
	 */
	public static String ROY_RENE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ROY_RENE");
		} catch (MissingResourceException ex) {
			msg = "Roy René";
		}
		return msg;
	}

	public static String ROY_RENE() {
		return ROY_RENE(Locale.getDefault());
	}

	/**
	 * ECOLE and MASTERS follow the same lookup-then-fallback path, and only the key and the
	 * literal differ.
	 */
	public static String ECOLE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ECOLE");
		} catch (MissingResourceException ex) {
			msg = "Ecole du Roy René";
		}
		return msg;
	}

	public static String ECOLE() {
		return ECOLE(Locale.getDefault());
	}

	public static String MASTERS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MASTERS");
		} catch (MissingResourceException ex) {
			msg = "Masters";
		}
		return msg;
	}

	public static String MASTERS() {
		return MASTERS(Locale.getDefault());
	}

	/**
	 * Returned as is with its \n, so a translation must carry its own line breaks because nothing
	 * here reflows text.
	 */
	public static String NO_COMPLEX_SPLITSCORES(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NO_COMPLEX_SPLITSCORES");
		} catch (MissingResourceException ex) {
			msg = "Bei Splitscores sind weder Prozent- noch Matchpunktangaben\noder gewichtete Scores oder Scores nach §12C1(e) TBR erlaubt.";
		}
		return msg;
	}

	public static String NO_COMPLEX_SPLITSCORES() {
		return NO_COMPLEX_SPLITSCORES(Locale.getDefault());
	}

	public static String NO_WEIGHTED_SCORES(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NO_WEIGHTED_SCORES");
		} catch (MissingResourceException ex) {
			msg = "Gewichtete Scores sind nicht erlaubt.";
		}
		return msg;
	}

	public static String NO_WEIGHTED_SCORES() {
		return NO_WEIGHTED_SCORES(Locale.getDefault());
	}

	/**
	 * The text ends in a colon and nothing is appended in this class, so any detail after it comes
	 * from the caller.
	 */
	public static String ROY_RENE_ERROR(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ROY_RENE_ERROR");
		} catch (MissingResourceException ex) {
			msg = "Der Roy-René-Server hat die Daten zurückgewiesen:";
		}
		return msg;
	}

	public static String ROY_RENE_ERROR() {
		return ROY_RENE_ERROR(Locale.getDefault());
	}

	/**
	 * The digit count is only stated in the wording, and no length check happens in this class.
	 */
	public static String MISSING_CLUBNUMBER(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MISSING_CLUBNUMBER");
		} catch (MissingResourceException ex) {
			msg = "Bitte geben Sie Ihre 7-stellige Clubnummer ein.";
		}
		return msg;
	}

	public static String MISSING_CLUBNUMBER() {
		return MISSING_CLUBNUMBER(Locale.getDefault());
	}

	public static String CLUBNUMBER_TOOLTIP(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CLUBNUMBER_TOOLTIP");
		} catch (MissingResourceException ex) {
			msg = "Bitte geben Sie hier die 7-stellige Clubnummer ein.\nFührende Nullen können Sie bei der Eingabe fortlassen.";
		}
		return msg;
	}

	public static String CLUBNUMBER_TOOLTIP() {
		return CLUBNUMBER_TOOLTIP(Locale.getDefault());
	}

	/**
	 * Same as the club number: the two-digit rule lives only in the text.
	 */
	public static String MISSING_EVENT_NUMBER(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MISSING_EVENT_NUMBER");
		} catch (MissingResourceException ex) {
			msg = "Bitte geben Sie die 2-stellige Turniernummer ein.";
		}
		return msg;
	}

	public static String MISSING_EVENT_NUMBER() {
		return MISSING_EVENT_NUMBER(Locale.getDefault());
	}

	public static String ROY_RENE_EVENT_NUMBER_TOOLTIP(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ROY_RENE_EVENT_NUMBER_TOOLTIP");
		} catch (MissingResourceException ex) {
			msg = "Bitte geben Sie hier die 2-stellige Turniernummer ein.";
		}
		return msg;
	}

	public static String ROY_RENE_EVENT_NUMBER_TOOLTIP() {
		return ROY_RENE_EVENT_NUMBER_TOOLTIP(Locale.getDefault());
	}

	public static String RR_MESSAGE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("RR_MESSAGE");
		} catch (MissingResourceException ex) {
			msg = "Die Roy-René-Turnierdatei wurde erfolgreich gespeichert.";
		}
		return msg;
	}

	public static String RR_MESSAGE() {
		return RR_MESSAGE(Locale.getDefault());
	}

	public static String SEND_FILE_MESSAGE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SEND_FILE_MESSAGE");
		} catch (MissingResourceException ex) {
			msg = "Wenn Sie über einen Internetanschluss verfügen, kann die Datei\njetzt automatisch gesendet werden.";
		}
		return msg;
	}

	public static String SEND_FILE_MESSAGE() {
		return SEND_FILE_MESSAGE(Locale.getDefault());
	}

	public static String SEND_FILE_QUESTION(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SEND_FILE_QUESTION");
		} catch (MissingResourceException ex) {
			msg = "Soll die Datei jetzt gesendet werden?";
		}
		return msg;
	}

	public static String SEND_FILE_QUESTION() {
		return SEND_FILE_QUESTION(Locale.getDefault());
	}

	public static String TRANSFERRING_FILE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TRANSFERRING_FILE");
		} catch (MissingResourceException ex) {
			msg = "Die Turnierdatei wird übermittelt.";
		}
		return msg;
	}

	public static String TRANSFERRING_FILE() {
		return TRANSFERRING_FILE(Locale.getDefault());
	}

	public static String FILE_TRANSFERRED(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("FILE_TRANSFERRED");
		} catch (MissingResourceException ex) {
			msg = "Die Turnierdatei wurde erfolgreich übertragen.";
		}
		return msg;
	}

	public static String FILE_TRANSFERRED() {
		return FILE_TRANSFERRED(Locale.getDefault());
	}

	public static String DEFAULT_CLUBNUMBER(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("DEFAULT_CLUBNUMBER");
		} catch (MissingResourceException ex) {
			msg = "Soll diese Clubnummer als Standard gespeichert werden?";
		}
		return msg;
	}

	/**
	 * Like every no-argument overload, this reads Locale.getDefault() on each call, so changing
	 * the default switches later results.
	 */
	public static String DEFAULT_CLUBNUMBER() {
		return DEFAULT_CLUBNUMBER(Locale.getDefault());
	}

	public static final ResourceBundle getResourceBundle() {
		return getResourceBundle(Locale.getDefault());
	}

	/**
	 * Tries the bundle through classLoader() first. On failure it retries with the standard search
	 * only if the static field holds a loader, because otherwise the first attempt already used
	 * this class's own loader. A bundle found by neither attempt propagates
	 * MissingResourceException to the accessors, which catch it.
	 */
	public static final ResourceBundle getResourceBundle(Locale locale) {
		try {
			return ResourceBundle.getBundle("RoyRene", locale, classLoader(), ResourceBundleControl.getControl());
		} catch (MissingResourceException ex) {
			if (classLoader != null) {
				return ResourceBundle.getBundle("RoyRene", locale, ResourceBundleControl.getControl());
			} else {
				throw ex;
			}
		}
	}

	/**
	 * Base table of this bundle. Each value matches the fallback literal of its accessor, so a
	 * wording change has to be made in both places to stay consistent.
	 */
	protected final Object[][] getContents() {
		return new Object[][] {
				{"ROY_RENE", "Roy René"},
				{"ECOLE", "Ecole du Roy René"},
				{"MASTERS", "Masters"},
				{"NO_COMPLEX_SPLITSCORES", "Bei Splitscores sind weder Prozent- noch Matchpunktangaben\noder gewichtete Scores oder Scores nach §12C1(e) TBR erlaubt."},
				{"NO_WEIGHTED_SCORES", "Gewichtete Scores sind nicht erlaubt."},
				{"ROY_RENE_ERROR", "Der Roy-René-Server hat die Daten zurückgewiesen:"},
				{"MISSING_CLUBNUMBER", "Bitte geben Sie Ihre 7-stellige Clubnummer ein."},
				{"CLUBNUMBER_TOOLTIP", "Bitte geben Sie hier die 7-stellige Clubnummer ein.\nFührende Nullen können Sie bei der Eingabe fortlassen."},
				{"MISSING_EVENT_NUMBER", "Bitte geben Sie die 2-stellige Turniernummer ein."},
				{"ROY_RENE_EVENT_NUMBER_TOOLTIP", "Bitte geben Sie hier die 2-stellige Turniernummer ein."},
				{"RR_MESSAGE", "Die Roy-René-Turnierdatei wurde erfolgreich gespeichert."},
				{"SEND_FILE_MESSAGE", "Wenn Sie über einen Internetanschluss verfügen, kann die Datei\njetzt automatisch gesendet werden."},
				{"SEND_FILE_QUESTION", "Soll die Datei jetzt gesendet werden?"},
				{"TRANSFERRING_FILE", "Die Turnierdatei wird übermittelt."},
				{"FILE_TRANSFERRED", "Die Turnierdatei wurde erfolgreich übertragen."},
				{"DEFAULT_CLUBNUMBER", "Soll diese Clubnummer als Standard gespeichert werden?"},
		};
	}

	private static final ClassLoader classLoader() {
		if (classLoader != null) {
			return classLoader;
		} else {
			// Read on every call until a loader is cached, so setting the property later still
			// takes effect.
			String classLoaderProperty = System.getProperty("ResourceBundleClassLoader");
			if (classLoaderProperty != null) {
				try {
					// asSubclass rejects a class that is not a ClassLoader, and newInstance needs
					// an accessible no-argument constructor. Any such failure lands in the catch.
					Class<? extends ClassLoader> classLoaderClass = Class.forName(classLoaderProperty).asSubclass(ClassLoader.class);
					classLoader = classLoaderClass.newInstance();
				} catch (Exception ex) {
					// The fallback is cached too, so a bad property value is tried only once.
					classLoader = RoyRene.class.getClassLoader();
				}
				return classLoader;
			} else {
				// Not cached, so getResourceBundle sees a null field and will not retry.
				return RoyRene.class.getClassLoader();
			}
		}
	}
}
