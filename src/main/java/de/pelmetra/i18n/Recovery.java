/*
 * Supplies the recovery dialog texts. Each accessor looks its key up in the bundle from
 * getResourceBundle and, if the bundle or the key is missing, returns a German string equal to its
 * getContents entry. Bundles load through classLoader(), which may build a loader named by a
 * system property, and the failure text also passes through a shared formatter that fills four
 * placeholders. The no-argument overloads use the default locale at call time.
 */
package de.pelmetra.i18n;

import de.pelmetra.util.i18n.DefaultLocaleMessageFormatter;
import de.pelmetra.util.i18n.LocaleMessageFormatter;
import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Recovery extends ListResourceBundle {
	/**
	 * Stays null until the system property names a loader, and only then is a choice cached here.
	 */
	private static ClassLoader classLoader;
	private static LocaleMessageFormatter formatter;

	/**
	 * The four values are fetched from static methods of other classes before the call and fill
	 * {0} to {3} in order, while the text itself uses the default locale.
	 */
	public static String RECOVERY_FAILURE() {
		return RECOVERY_FAILURE(Event.OPEN_BACKUP(), Bridgemate.BRIDGEMATE(), Terms.MANAGEMENT(), Bridgemate.BREAK_FIX());
	}

	public static String RECOVERY_MESSAGE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("RECOVERY_MESSAGE");
		} catch (MissingResourceException ex) {
			msg = "Bei der letzten Nutzung wurde PelmeTra unplanmäßig beendet.";
		}
		return msg;
	}

	public static String RECOVERY_MESSAGE() {
		return RECOVERY_MESSAGE(Locale.getDefault());
	}

	public static String RECOVERY_FAILURE(Locale locale, String openBackup, String bridgemate, String management, String breakFix) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("RECOVERY_FAILURE");
			// Bundle texts mark arguments as #1 to #4, and the lookahead keeps #12 from becoming
			// {0}2.
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#2(?!\\d)", "{1}");
			msg = msg.replaceAll("#3(?!\\d)", "{2}");
			msg = msg.replaceAll("#4(?!\\d)", "{3}");
			// Must run last so #_ stays a literal hash: #_1 passes the earlier steps untouched and
			// ends as #1, whereas run first it would end as {0}.
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException ex) {
			// The fallback skips the conversion because it is already written with {0} to {3}.
			msg = "Leider ist eine automatische Wiederherstellung nicht möglich.\nBitte laden Sie die zuvor geöffneten Turniere über \"{0}\".\nFalls ein laufendes Turnier mit Bridgemate verwaltet wird,\nrufen Sie danach den Menüpunkt \"{1}\" im Menü \"{2}\" auf.\nNach erfolgter Buchstabenzuordnung, wählen Sie \"{3}\".";
		}
		msg = formatter().format(msg, locale, openBackup, bridgemate, management, breakFix);
		return msg;
	}

	public static String RECOVERY_FAILURE(String openBackup, String bridgemate, String management, String breakFix) {
		return RECOVERY_FAILURE(Locale.getDefault(), openBackup, bridgemate, management, breakFix);
	}

	public static String RECOVERY_QUESTION(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("RECOVERY_QUESTION");
		} catch (MissingResourceException ex) {
			msg = "Soll der zuletzt gespeicherte Stand geladen werden?";
		}
		return msg;
	}

	public static String RECOVERY_QUESTION() {
		return RECOVERY_QUESTION(Locale.getDefault());
	}

	public static String RECOVERY_TITLE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("RECOVERY_TITLE");
		} catch (MissingResourceException ex) {
			msg = "Wiederherstellungsassistent";
		}
		return msg;
	}

	public static String RECOVERY_TITLE() {
		return RECOVERY_TITLE(Locale.getDefault());
	}

	public static final ResourceBundle getResourceBundle() {
		return getResourceBundle(Locale.getDefault());
	}

	public static final ResourceBundle getResourceBundle(Locale locale) {
		try {
			return ResourceBundle.getBundle("Recovery", locale, classLoader(), ResourceBundleControl.getControl());
		} catch (MissingResourceException ex) {
			// A non-null field means the first try used the loader picked while handling the
			// property, so one retry with the standard search is made. Otherwise that try already
			// used this class's own loader and the exception is rethrown.
			if (classLoader != null) {
				return ResourceBundle.getBundle("Recovery", locale, ResourceBundleControl.getControl());
			} else {
				throw ex;
			}
		}
	}

	protected final Object[][] getContents() {
		return new Object[][] {
				{"RECOVERY_MESSAGE", "Bei der letzten Nutzung wurde PelmeTra unplanmäßig beendet."},
				{"RECOVERY_FAILURE", "Leider ist eine automatische Wiederherstellung nicht möglich.\nBitte laden Sie die zuvor geöffneten Turniere über \"{0}\".\nFalls ein laufendes Turnier mit Bridgemate verwaltet wird,\nrufen Sie danach den Menüpunkt \"{1}\" im Menü \"{2}\" auf.\nNach erfolgter Buchstabenzuordnung, wählen Sie \"{3}\"."},
				{"RECOVERY_QUESTION", "Soll der zuletzt gespeicherte Stand geladen werden?"},
				{"RECOVERY_TITLE", "Wiederherstellungsassistent"},
		};
	}

	/**
	 * Once the property is set, the named class is instantiated with its no-argument constructor.
	 * Any failure falls back to this class's loader, which is cached the same way, so the property
	 * is acted on only once.
	 */
	private static final ClassLoader classLoader() {
		if (classLoader != null) {
			return classLoader;
		} else {
			String classLoaderProperty = System.getProperty("ResourceBundleClassLoader");
			if (classLoaderProperty != null) {
				try {
					Class<? extends ClassLoader> classLoaderClass = Class.forName(classLoaderProperty).asSubclass(ClassLoader.class);
						classLoader = classLoaderClass.newInstance();
				} catch (Exception ex) {
					classLoader = Recovery.class.getClassLoader();
				}
				return classLoader;
			} else {
				// Nothing is cached here, so a property set later still takes effect.
				return Recovery.class.getClassLoader();
			}
		}
	}

	private static final LocaleMessageFormatter formatter() {
		if (formatter == null) formatter = new DefaultLocaleMessageFormatter();
		return formatter;
	}
}
