/*
 * Provides German texts for program-update settings and dialogs, such as search, download, install
 * and connectivity messages, through per-key static getters backed by the locale-specific
 * AutoUpdate resource bundle. A getter asks getResourceBundle for its key and, on
 * MissingResourceException, returns a literal copy of the German text; the no-argument form
 * supplies the default locale. Loading first uses the loader from classLoader(), which
 * instantiates and caches the class named by the ResourceBundleClassLoader system property. It
 * falls back to a plain getBundle call only when that cached loader exists. getContents repeats
 * the same pairs as the table ListResourceBundle serves.
 */
package de.pelmetra.i18n;

import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class AutoUpdate extends ListResourceBundle
{
	/**
	 * Like every getter here, this never lets MissingResourceException escape. A missing bundle
	 * rethrown by getResourceBundle and a missing key both end in the catch and return the German
	 * literal.
	 */
	public static String PROGRAM_UPDATES(Locale locale)
	{
		String msg;
		
		try
			{ msg = getResourceBundle(locale).getString("PROGRAM_UPDATES"); }
		catch(MissingResourceException e)
			{ msg = "Programm-Updates"; }
		
		return msg;
	}
	
	/**
	 * Calls Locale.getDefault() at each invocation rather than keeping a locale.
	 */
	public static String PROGRAM_UPDATES()
		{ return PROGRAM_UPDATES(Locale.getDefault()); }
	
	public static String AUTO_SEARCH(Locale locale)
	{
		String msg;
		
		try
			{ msg = getResourceBundle(locale).getString("AUTO_SEARCH"); }
		catch(MissingResourceException e)
			{ msg = "Automatische Suche nach neuen Programmversionen"; }
		
		return msg;
	}
	
	public static String AUTO_SEARCH()
		{ return AUTO_SEARCH(Locale.getDefault()); }
	
	public static String AUTO_DOWNLOAD(Locale locale)
	{
		String msg;
		
		try
			{ msg = getResourceBundle(locale).getString("AUTO_DOWNLOAD"); }
		catch(MissingResourceException e)
			{ msg = "Automatisches Herunterladen neuer Programmversionen"; }
		
		return msg;
	}
	
	public static String AUTO_DOWNLOAD()
		{ return AUTO_DOWNLOAD(Locale.getDefault()); }
	
	/**
	 * Embedded \n characters split this text into three lines, and the getContents entry holds the
	 * same breaks. A bundle for another locale supplies its own line breaks in its value.
	 */
	public static String VERSION_NOT_COVERED_BY_MAINTENANCE(Locale locale)
	{
		String msg;
		
		try
			{ msg = getResourceBundle(locale).getString("VERSION_NOT_COVERED_BY_MAINTENANCE"); }
		catch(MissingResourceException e)
			{ msg = "Es ist eine neue Programmversion verfügbar.\nSie benötigen jedoch einen Wartungsvertrag,\num die Version installieren zu können."; }
		
		return msg;
	}
	
	public static String VERSION_NOT_COVERED_BY_MAINTENANCE()
		{ return VERSION_NOT_COVERED_BY_MAINTENANCE(Locale.getDefault()); }
	
	public static String PELMETRA_IS_UPTODATE(Locale locale)
	{
		String msg;
		
		try
			{ msg = getResourceBundle(locale).getString("PELMETRA_IS_UPTODATE"); }
		catch(MissingResourceException e)
			{ msg = "Sie haben die neueste Programmversion installiert."; }
		
		return msg;
	}
	
	public static String PELMETRA_IS_UPTODATE()
		{ return PELMETRA_IS_UPTODATE(Locale.getDefault()); }
	
	public static String PARSE_ERROR(Locale locale)
	{
		String msg;
		
		try
			{ msg = getResourceBundle(locale).getString("PARSE_ERROR"); }
		catch(MissingResourceException e)
			{ msg = "Es konnte nicht ermittelt werden, ob ein Update verfügbar ist."; }
		
		return msg;
	}
	
	public static String PARSE_ERROR()
		{ return PARSE_ERROR(Locale.getDefault()); }
	
	/**
	 * PARSE_ERROR and PARSE_ERROR_SHORT are independent keys, each with its own fallback. If a
	 * bundle supplies only one of them, the other still comes back in German.
	 */
	public static String PARSE_ERROR_SHORT(Locale locale)
	{
		String msg;
		
		try
			{ msg = getResourceBundle(locale).getString("PARSE_ERROR_SHORT"); }
		catch(MissingResourceException e)
			{ msg = "Update-Check fehlgeschlagen!"; }
		
		return msg;
	}
	
	public static String PARSE_ERROR_SHORT()
		{ return PARSE_ERROR_SHORT(Locale.getDefault()); }
	
	public static String NEW_VERSION_AVAILABLE(Locale locale)
	{
		String msg;
		
		try
			{ msg = getResourceBundle(locale).getString("NEW_VERSION_AVAILABLE"); }
		catch(MissingResourceException e)
			{ msg = "Eine neue Version ist zum Download verfügbar."; }
		
		return msg;
	}
	
	public static String NEW_VERSION_AVAILABLE()
		{ return NEW_VERSION_AVAILABLE(Locale.getDefault()); }
	
	/**
	 * Paired with NEW_VERSION_AVAILABLE under a separate key, so the short and long forms are
	 * translated and defaulted independently.
	 */
	public static String NEW_VERSION_AVAILABLE_SHORT(Locale locale)
	{
		String msg;
		
		try
			{ msg = getResourceBundle(locale).getString("NEW_VERSION_AVAILABLE_SHORT"); }
		catch(MissingResourceException e)
			{ msg = "Neue Programmversion verfügbar!"; }
		
		return msg;
	}
	
	public static String NEW_VERSION_AVAILABLE_SHORT()
		{ return NEW_VERSION_AVAILABLE_SHORT(Locale.getDefault()); }

	public static String IMPORTANT_CHANGES(Locale locale)
	{
		String msg;
		
		try
			{ msg = getResourceBundle(locale).getString("IMPORTANT_CHANGES"); }
		catch(MissingResourceException e)
			{ msg = "Die Version enthält wichtige Änderungen.\nEine sofortige Installation wird empfohlen."; }
		
		return msg;
	}
	
	public static String IMPORTANT_CHANGES()
		{ return IMPORTANT_CHANGES(Locale.getDefault()); }
	
	public static String CHECK_CHANGES(Locale locale)
	{
		String msg;
		
		try
			{ msg = getResourceBundle(locale).getString("CHECK_CHANGES"); }
		catch(MissingResourceException e)
			{ msg = "Bitte prüfen Sie, ob die Änderungen für Sie relevant sind."; }
		
		return msg;
	}
	
	public static String CHECK_CHANGES()
		{ return CHECK_CHANGES(Locale.getDefault()); }
	
	public static String DETAILS(Locale locale)
	{
		String msg;
		
		try
			{ msg = getResourceBundle(locale).getString("DETAILS"); }
		catch(MissingResourceException e)
			{ msg = "Details"; }
		
		return msg;
	}
	
	public static String DETAILS()
		{ return DETAILS(Locale.getDefault()); }
	
	public static String DOWNLOAD(Locale locale)
	{
		String msg;
		
		try
			{ msg = getResourceBundle(locale).getString("DOWNLOAD"); }
		catch(MissingResourceException e)
			{ msg = "Download"; }
		
		return msg;
	}
	
	public static String DOWNLOAD()
		{ return DOWNLOAD(Locale.getDefault()); }
	
	public static String NEW_VERSION_DOWNLOADED(Locale locale)
	{
		String msg;
		
		try
			{ msg = getResourceBundle(locale).getString("NEW_VERSION_DOWNLOADED"); }
		catch(MissingResourceException e)
			{ msg = "Eine neue Version wurde heruntergeladen."; }
		
		return msg;
	}
	
	public static String NEW_VERSION_DOWNLOADED()
		{ return NEW_VERSION_DOWNLOADED(Locale.getDefault()); }
	
	public static String ASK_INSTALL(Locale locale)
	{
		String msg;
		
		try
			{ msg = getResourceBundle(locale).getString("ASK_INSTALL"); }
		catch(MissingResourceException e)
			{ msg = "Soll sie jetzt installiert werden?\nDazu muss PelmeTra beendet werden."; }
		
		return msg;
	}
	
	public static String ASK_INSTALL()
		{ return ASK_INSTALL(Locale.getDefault()); }
	
	/**
	 * Three lines joined by \n. The fallback here and the getContents entry hold identical text,
	 * so a change to one needs the same change in the other.
	 */
	public static String ASK_SHOW_DOWNLOAD_FOLDER(Locale locale)
	{
		String msg;
		
		try
			{ msg = getResourceBundle(locale).getString("ASK_SHOW_DOWNLOAD_FOLDER"); }
		catch(MissingResourceException e)
			{ msg = "Sie liegt im PelmeTra-Download-Verzeichnis bereit.\nVor der Installation muss PelmeTra beendet werden.\nSoll das Verzeichnis angezeigt werden?"; }
		
		return msg;
	}
	
	public static String ASK_SHOW_DOWNLOAD_FOLDER()
		{ return ASK_SHOW_DOWNLOAD_FOLDER(Locale.getDefault()); }
	
	public static String CHECK_FOR_UPDATE(Locale locale)
	{
		String msg;
		
		try
			{ msg = getResourceBundle(locale).getString("CHECK_FOR_UPDATE"); }
		catch(MissingResourceException e)
			{ msg = "Nach Update suchen"; }
		
		return msg;
	}
	
	public static String CHECK_FOR_UPDATE()
		{ return CHECK_FOR_UPDATE(Locale.getDefault()); }
	
	public static String DOWNLOAD_UPDATE(Locale locale)
	{
		String msg;
		
		try
			{ msg = getResourceBundle(locale).getString("DOWNLOAD_UPDATE"); }
		catch(MissingResourceException e)
			{ msg = "Update herunterladen"; }
		
		return msg;
	}
	
	public static String DOWNLOAD_UPDATE()
		{ return DOWNLOAD_UPDATE(Locale.getDefault()); }
	
	public static String DOWNLOAD_UPDATE_IN_PROGRESS(Locale locale)
	{
		String msg;
		
		try
			{ msg = getResourceBundle(locale).getString("DOWNLOAD_UPDATE_IN_PROGRESS"); }
		catch(MissingResourceException e)
			{ msg = "Das Update wird heruntergeladen."; }
		
		return msg;
	}
	
	public static String DOWNLOAD_UPDATE_IN_PROGRESS()
		{ return DOWNLOAD_UPDATE_IN_PROGRESS(Locale.getDefault()); }
	
	public static String INSTALL_UPDATE(Locale locale)
	{
		String msg;
		
		try
			{ msg = getResourceBundle(locale).getString("INSTALL_UPDATE"); }
		catch(MissingResourceException e)
			{ msg = "Update installieren"; }
		
		return msg;
	}
	
	public static String INSTALL_UPDATE()
		{ return INSTALL_UPDATE(Locale.getDefault()); }
	
	/**
	 * Adding a key means a new getter pair, a fallback literal and a row in getContents, all using
	 * the same key string.
	 */
	public static String NO_INTERNET_CONNECTION(Locale locale)
	{
		String msg;
		
		try
			{ msg = getResourceBundle(locale).getString("NO_INTERNET_CONNECTION"); }
		catch(MissingResourceException e)
			{ msg = "Es gibt keine Internetverbindung."; }
		
		return msg;
	}
	
	public static String NO_INTERNET_CONNECTION()
		{ return NO_INTERNET_CONNECTION(Locale.getDefault()); }
	
	/* ###############################################################################
	 * 
	 * 				MEHRSPRACHIGKEIT ÜBER RESOURCEBUNDLE
	 * 
	 * (1) statische Methode getResourceBundle liefert das zur Locale passende
	 *     ResourceBundle "AutoUpdate".
	 * (2) Je eine Getter-Methode zu jedem Schlüssel, mit deutschem Standardtext,
	 *     falls der Schlüssel fehlt.
	 * (3) classLoader() bestimmt den ClassLoader (System-Property
	 *     "ResourceBundleClassLoader").
	 * (4) protected final Object[][] getContents() lt. Vorgabe ListResourceBundle:
	 *     je Eintrag Schlüssel und Wert.
	 * 
	 * ############################################################################### */

	public static final ResourceBundle getResourceBundle() { return getResourceBundle(Locale.getDefault()); }
	
	/**
	 * The first attempt goes through classLoader(), which may instantiate the configured loader
	 * class on first use. The ResourceBundleControl control is passed on both attempts, so only
	 * the loader differs between them.
	 */
	public static final ResourceBundle getResourceBundle(Locale locale)
	{
		try
		{
			return ResourceBundle.getBundle("AutoUpdate", locale, classLoader(), ResourceBundleControl.getControl());
		}
		catch(MissingResourceException e)
		{
			// Runs only when the static field holds a loader, that is, after the property was
			// seen. The second getBundle leaves the loader choice to ResourceBundle, and if it
			// also fails its own exception propagates instead of the first one.
			if (classLoader != null)
			{
				return ResourceBundle.getBundle("AutoUpdate", locale, ResourceBundleControl.getControl());
			}
			// With the property unset, the first failure is rethrown unchanged, and the getters
			// turn it into their German default.
			throw e;
		}
	}

	
	/**
	 * Table that ListResourceBundle builds its lookup from when an instance of this class serves
	 * keys. Umlauts are written directly here, so the source must be read in the right encoding
	 * for them to survive.
	 */
	@Override
	protected final Object[][] getContents()
	{
		return new Object[][]
		{
			{ "PROGRAM_UPDATES", "Programm-Updates" },
			{ "AUTO_SEARCH", "Automatische Suche nach neuen Programmversionen" },
			{ "AUTO_DOWNLOAD", "Automatisches Herunterladen neuer Programmversionen" },
			{ "VERSION_NOT_COVERED_BY_MAINTENANCE", "Es ist eine neue Programmversion verfügbar.\nSie benötigen jedoch einen Wartungsvertrag,\num die Version installieren zu können." },
			{ "PELMETRA_IS_UPTODATE", "Sie haben die neueste Programmversion installiert." },
			{ "PARSE_ERROR", "Es konnte nicht ermittelt werden, ob ein Update verfügbar ist." },
			{ "PARSE_ERROR_SHORT", "Update-Check fehlgeschlagen!" },
			{ "NEW_VERSION_AVAILABLE", "Eine neue Version ist zum Download verfügbar." },
			{ "NEW_VERSION_AVAILABLE_SHORT", "Neue Programmversion verfügbar!" },
			{ "IMPORTANT_CHANGES", "Die Version enthält wichtige Änderungen.\nEine sofortige Installation wird empfohlen." },
			{ "CHECK_CHANGES", "Bitte prüfen Sie, ob die Änderungen für Sie relevant sind." },
			{ "DETAILS", "Details" },
			{ "DOWNLOAD", "Download" },
			{ "NEW_VERSION_DOWNLOADED", "Eine neue Version wurde heruntergeladen." },
			{ "ASK_INSTALL", "Soll sie jetzt installiert werden?\nDazu muss PelmeTra beendet werden." },
			{ "ASK_SHOW_DOWNLOAD_FOLDER", "Sie liegt im PelmeTra-Download-Verzeichnis bereit.\nVor der Installation muss PelmeTra beendet werden.\nSoll das Verzeichnis angezeigt werden?" },
			{ "CHECK_FOR_UPDATE", "Nach Update suchen" },
			{ "DOWNLOAD_UPDATE", "Update herunterladen" },
			{ "DOWNLOAD_UPDATE_IN_PROGRESS", "Das Update wird heruntergeladen." },
			{ "INSTALL_UPDATE", "Update installieren" },
			{ "NO_INTERNET_CONNECTION", "Es gibt keine Internetverbindung." }
	
		};
	}
	

	
	/**
	 * Cached loader shared by all lookups of this class. It is separate from the equally named
	 * field in Actions, so each class reads the property and may create its own loader instance.
	 */
	private static ClassLoader classLoader;
	
	private static final ClassLoader classLoader()
	{
		// Once a loader is cached the property is not read again, so changing
		// ResourceBundleClassLoader afterwards has no effect on this class.
		if (classLoader != null)
			return classLoader;
		String classLoaderProperty = System.getProperty("ResourceBundleClassLoader");
		if(classLoaderProperty != null)
		{
			try
			{
				// Any Exception from loading, type-checking or instantiating the named class is
				// caught below. An Error, such as one thrown while initialising that class, is not
				// caught.
				Class<? extends ClassLoader> classLoaderClass = Class.forName(classLoaderProperty).asSubclass(ClassLoader.class);
				classLoader = classLoaderClass.newInstance();
			}
			catch (Exception e)
			{ /* kein explizites Feedback falls classLoader nicht erzeugt werden konnte */ 
				// Caching this class's own loader on failure stops repeated attempts and still
				// makes the retry path in getResourceBundle active.
				classLoader = AutoUpdate.class.getClassLoader();
			}
			return classLoader;
		} 
		// Returned without caching, so each call re-reads the property and a value set later is
		// still picked up.
		return AutoUpdate.class.getClassLoader();  
	}  
	
}
