/*
 * Supplies the user-facing texts for sending tournament files and club data, with one pair of
 * public static methods per message key. Each method that takes a locale looks its key up in the
 * "ECats" bundle that getResourceBundle resolves. It returns a built-in German string when the
 * bundle or the key is missing. None of these messages take arguments, so there is no placeholder
 * rewriting or formatting. The same German strings form the table this ListResourceBundle subclass
 * returns from getContents, and the class loader is chosen once through a system property.
 */
package de.pelmetra.i18n;

import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Serves as the bundle class through getContents and as a static facade whose accessors always
 * return a string instead of throwing MissingResourceException.
 */
public class ECats extends ListResourceBundle
{
	public static String ECATS_BRIDGE(Locale locale)
	{
		String msg;

		try
		{
			// A missing bundle, passed out of getResourceBundle, and a missing key both raise
			// MissingResourceException here and end in the fallback below.
			msg = getResourceBundle(locale).getString("ECATS_BRIDGE");
		}
		catch(MissingResourceException e)
		{
			// The fallback matches the getContents entry for the same key, so the text is the same
			// either way.
			msg = "ECatsBridge-Simultan";
		}

		return msg;
	}

	public static String ECATS_BRIDGE()
	{
		// The default locale is read on each call and not captured once.
		return ECATS_BRIDGE(Locale.getDefault());
	}

	public static String CLUBNAME_MISSING(Locale locale)
	{
		String msg;

		try
		{
			msg = getResourceBundle(locale).getString("CLUBNAME_MISSING");
		}
		catch(MissingResourceException e)
		{
			msg = "Es wurde kein Clubname angegeben.";
		}

		return msg;
	}

	public static String CLUBNAME_MISSING()
	{
		return CLUBNAME_MISSING(Locale.getDefault());
	}

	public static String PHONE_MISSING(Locale locale)
	{
		String msg;

		try
		{
			msg = getResourceBundle(locale).getString("PHONE_MISSING");
		}
		catch(MissingResourceException e)
		{
			msg = "Es wurde keine Telefonnummer angegeben.";
		}

		return msg;
	}

	public static String PHONE_MISSING()
	{
		return PHONE_MISSING(Locale.getDefault());
	}

	public static String ECATS_MESSAGE(Locale locale)
	{
		String msg;

		try
		{
			msg = getResourceBundle(locale).getString("ECATS_MESSAGE");
		}
		catch(MissingResourceException e)
		{
			msg = "Die ECatsBridge-Turnierdateien wurden erfolgreich gespeichert.";
		}

		return msg;
	}

	public static String ECATS_MESSAGE()
	{
		return ECATS_MESSAGE(Locale.getDefault());
	}

	public static String MISSING_CLUBNAME(Locale locale)
	{
		String msg;

		try
		{
			msg = getResourceBundle(locale).getString("MISSING_CLUBNAME");
		}
		catch(MissingResourceException e)
		{
			msg = "Bitte geben Sie Ihren Clubnamen ein.";
		}

		return msg;
	}

	public static String MISSING_CLUBNAME()
	{
		return MISSING_CLUBNAME(Locale.getDefault());
	}

	public static String MISSING_LAND(Locale locale)
	{
		String msg;

		try
		{
			msg = getResourceBundle(locale).getString("MISSING_LAND");
		}
		catch(MissingResourceException e)
		{
			msg = "Bitte geben Sie das Land in englischer Sprache ein.";
		}

		return msg;
	}

	public static String MISSING_LAND()
	{
		return MISSING_LAND(Locale.getDefault());
	}

	public static String MISSING_PHONE(Locale locale)
	{
		String msg;

		try
		{
			msg = getResourceBundle(locale).getString("MISSING_PHONE");
		}
		catch(MissingResourceException e)
		{
			msg = "Bitte geben Sie eine Telefonnummer an.";
		}

		return msg;
	}

	public static String MISSING_PHONE()
	{
		return MISSING_PHONE(Locale.getDefault());
	}

	public static String SEND_FILES_QUESTION(Locale locale)
	{
		String msg;

		try
		{
			msg = getResourceBundle(locale).getString("SEND_FILES_QUESTION");
		}
		catch(MissingResourceException e)
		{
			msg = "Sollen die Dateien jetzt gesendet werden?";
		}

		return msg;
	}

	public static String SEND_FILES_QUESTION()
	{
		return SEND_FILES_QUESTION(Locale.getDefault());
	}

	public static String SEND_CLUB_INFORMATION(Locale locale)
	{
		String msg;

		try
		{
			msg = getResourceBundle(locale).getString("SEND_CLUB_INFORMATION");
		}
		catch(MissingResourceException e)
		{
			msg = "Senden der Clubinformationen";
		}

		return msg;
	}

	public static String SEND_CLUB_INFORMATION()
	{
		return SEND_CLUB_INFORMATION(Locale.getDefault());
	}

	public static String SEND_CONTESTANTS(Locale locale)
	{
		String msg;

		try
		{
			msg = getResourceBundle(locale).getString("SEND_CONTESTANTS");
		}
		catch(MissingResourceException e)
		{
			msg = "Senden der Teilnehmerliste";
		}

		return msg;
	}

	public static String SEND_CONTESTANTS()
	{
		return SEND_CONTESTANTS(Locale.getDefault());
	}

	public static String SEND_RESULT(Locale locale)
	{
		String msg;

		try
		{
			msg = getResourceBundle(locale).getString("SEND_RESULT");
		}
		catch(MissingResourceException e)
		{
			msg = "Senden der Resultate";
		}

		return msg;
	}

	public static String SEND_RESULT()
	{
		return SEND_RESULT(Locale.getDefault());
	}

	public static String SEND_CONFIRMATION(Locale locale)
	{
		String msg;

		try
		{
			msg = getResourceBundle(locale).getString("SEND_CONFIRMATION");
		}
		catch(MissingResourceException e)
		{
			msg = "Senden der Bestätigung";
		}

		return msg;
	}

	public static String SEND_CONFIRMATION()
	{
		return SEND_CONFIRMATION(Locale.getDefault());
	}

	public static String SEND_FILES_MESSAGE(Locale locale)
	{
		String msg;

		try
		{
			msg = getResourceBundle(locale).getString("SEND_FILES_MESSAGE");
		}
		catch(MissingResourceException e)
		{
			// The text block keeps the break between its two lines, drops the shared indentation
			// and has no trailing newline, because the closing quotes end the last line.
			msg = """
								Wenn Sie über einen Internetanschluss verfügen, können die Dateien
								jetzt automatisch gesendet werden.""";
		}

		return msg;
	}

	public static String SEND_FILES_MESSAGE()
	{
		return SEND_FILES_MESSAGE(Locale.getDefault());
	}

	public static String TRANSFERRING_FILES(Locale locale)
	{
		String msg;

		try
		{
			msg = getResourceBundle(locale).getString("TRANSFERRING_FILES");
		}
		catch(MissingResourceException e)
		{
			msg = "Die Turnierdateien werden übermittelt.";
		}

		return msg;
	}

	public static String TRANSFERRING_FILES()
	{
		return TRANSFERRING_FILES(Locale.getDefault());
	}

	public static String FILES_TRANSFERRED(Locale locale)
	{
		String msg;

		try
		{
			msg = getResourceBundle(locale).getString("FILES_TRANSFERRED");
		}
		catch(MissingResourceException e)
		{
			msg = "Die Turnierdateien wurden erfolgreich übertragen.";
		}

		return msg;
	}

	public static String FILES_TRANSFERRED()
	{
		return FILES_TRANSFERRED(Locale.getDefault());
	}

	public static String NO_SPLITSCORES(Locale locale)
	{
		String msg;

		try
		{
			msg = getResourceBundle(locale).getString("NO_SPLITSCORES");
		}
		catch(MissingResourceException e)
		{
			msg = "Splitscores sind nicht erlaubt.";
		}

		return msg;
	}

	public static String NO_SPLITSCORES()
	{
		return NO_SPLITSCORES(Locale.getDefault());
	}

	public static String CONTACT_PERSON(Locale locale)
	{
		String msg;

		try
		{
			msg = getResourceBundle(locale).getString("CONTACT_PERSON");
		}
		catch(MissingResourceException e)
		{
			msg = "Kontaktperson";
		}

		return msg;
	}

	public static String CONTACT_PERSON()
	{
		return CONTACT_PERSON(Locale.getDefault());
	}

	public static final ResourceBundle getResourceBundle()
	{
		return getResourceBundle(Locale.getDefault());
	}

	/**
	 * Propagates MissingResourceException only when both lookups fail. The accessors above catch
	 * it.
	 */
	public static final ResourceBundle getResourceBundle(Locale locale)
	{
		try
		{
			// The first attempt uses the loader picked by classLoader() together with the
			// project's ResourceBundleControl.
			return ResourceBundle.getBundle("ECats", locale, classLoader(), ResourceBundleControl.getControl());
		}
		catch(MissingResourceException e)
		{
			// This reads the static field, not classLoader(). The field is set only after the
			// ResourceBundleClassLoader property was handled, so only then is a second lookup with
			// getBundle's default loader tried.
			if(classLoader != null)
				return ResourceBundle.getBundle("ECats", locale, ResourceBundleControl.getControl());
			else
				throw e;
		}
	}

	/**
	 * Each row maps a key to its German text. A key spelled differently from the accessor's string
	 * would make that accessor always use its fallback.
	 */
	protected final Object[][] getContents()
	{
		return new Object[][]
		{
			{"ECATS_BRIDGE", "ECatsBridge-Simultan"},
			{"CLUBNAME_MISSING", "Es wurde kein Clubname angegeben."},
			{"PHONE_MISSING", "Es wurde keine Telefonnummer angegeben."},
			{"ECATS_MESSAGE", "Die ECatsBridge-Turnierdateien wurden erfolgreich gespeichert."},
			{"MISSING_CLUBNAME", "Bitte geben Sie Ihren Clubnamen ein."},
			{"MISSING_LAND", "Bitte geben Sie das Land in englischer Sprache ein."},
			{"MISSING_PHONE", "Bitte geben Sie eine Telefonnummer an."},
			{"SEND_FILES_QUESTION", "Sollen die Dateien jetzt gesendet werden?"},
			{"SEND_CLUB_INFORMATION", "Senden der Clubinformationen"},
			{"SEND_CONTESTANTS", "Senden der Teilnehmerliste"},
			{"SEND_RESULT", "Senden der Resultate"},
			{"SEND_CONFIRMATION", "Senden der Bestätigung"},
			{"SEND_FILES_MESSAGE", """
								Wenn Sie über einen Internetanschluss verfügen, können die Dateien
								jetzt automatisch gesendet werden."""},
			{"TRANSFERRING_FILES", "Die Turnierdateien werden übermittelt."},
			{"FILES_TRANSFERRED", "Die Turnierdateien wurden erfolgreich übertragen."},
			{"NO_SPLITSCORES", "Splitscores sind nicht erlaubt."},
			{"CONTACT_PERSON", "Kontaktperson"},
		};
	}

	/**
	 * Null until classLoader() handles the ResourceBundleClassLoader property. It is left null
	 * when that property is unset.
	 */
	private static ClassLoader classLoader;

	private static final ClassLoader classLoader()
	{
		// Once cached, the loader is returned without consulting the system property again.
		if(classLoader != null) return classLoader;

		String classLoaderProperty = System.getProperty("ResourceBundleClassLoader");
		if(classLoaderProperty != null)
		{
			try
			{
				// The property names a class, and asSubclass throws ClassCastException if that
				// class is not a ClassLoader.
				Class<? extends ClassLoader> classLoaderClass = Class.forName(classLoaderProperty).asSubclass(ClassLoader.class);
				// Instantiation needs an accessible no-argument constructor.
				classLoader = classLoaderClass.newInstance();
			}
			catch(Exception e)
			{
				// Any exception in loading or creating the loader falls back to this class's own
				// loader. That loader is cached too, so the failing property is not retried.
				classLoader = ECats.class.getClassLoader();
			}

			// In both the success and failure branches the field is now non-null, which enables
			// the retry in getResourceBundle.
			return classLoader;
		}

		// With no property, this class's loader is used but not stored, so the field stays null.
		return ECats.class.getClassLoader();
	}
}
