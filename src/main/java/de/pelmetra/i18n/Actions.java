/*
 * Supplies German labels for generic user actions, looked up by fixed keys in a locale-specific
 * resource bundle. Each key has a pair of static getters. The locale-taking one asks
 * getResourceBundle for the string and falls back to a hard-coded German text when the lookup
 * throws MissingResourceException. The no-argument one passes on the current default locale.
 * getResourceBundle loads through the loader picked by classLoader(), which caches its choice in a
 * static field once the ResourceBundleClassLoader system property is set, and the class's own
 * getContents table holds the same key/text pairs as the getter fallbacks.
 */
package de.pelmetra.i18n;

import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Actions extends ListResourceBundle
{	
	/**
	 * getResourceBundle can rethrow MissingResourceException when no bundle is found at all, so
	 * this catch covers a missing bundle as well as a missing key. For example, with the property
	 * unset and no bundle for Locale.FRENCH, the caller still gets "Rückgängig". A non-string
	 * value under the key would raise ClassCastException, which is not caught here.
	 */
	public static String UNDO(Locale locale)
	{
		String msg;
		
		try
			{ msg = getResourceBundle(locale).getString("UNDO"); }
		catch(MissingResourceException e)
			{ msg = "Rückgängig"; }
		
		return msg;
	}
	
	/**
	 * Reads Locale.getDefault() on every call, so a later Locale.setDefault changes what following
	 * calls return. The bundle is requested anew each time, and any reuse is left to
	 * ResourceBundle and the supplied control.
	 */
	public static String UNDO()
		{ return UNDO(Locale.getDefault()); 
	}
	
	public static String SHOW(Locale locale)
	{
		String msg;
		
		try
			{ msg = getResourceBundle(locale).getString("SHOW"); }
		catch(MissingResourceException e)
			{ msg = "Anzeigen"; }
		
		return msg;
	}
	
	public static String SHOW()
		{ return SHOW(Locale.getDefault()); 
	}
	
	/**
	 * The fallback text mirrors the SELECT row in getContents. When a key or text is added or
	 * changed, the key literal, this default and that row must be edited together, because nothing
	 * in the code ties them to each other.
	 */
	public static String SELECT(Locale locale)
	{
		String msg;
		
		try
			{ msg = getResourceBundle(locale).getString("SELECT"); }
		catch(MissingResourceException e)
			{ msg = "Auswählen"; }
		
		return msg;
	}
	
	public static String SELECT()
		{ return SELECT(Locale.getDefault()); }
	
	public static String SELECT_ALL(Locale locale)
	{
		String msg;
		
		try
			{ msg = getResourceBundle(locale).getString("SELECT_ALL"); }
		catch(MissingResourceException e)
			{ msg = "Alle auswählen"; }

		return msg;
	}

	public static String SELECT_ALL()
		{ return SELECT_ALL(Locale.getDefault()); }
	
	public static String RESET_SELECTION(Locale locale)
	{
		String msg;
		
		try
			{ msg = getResourceBundle(locale).getString("RESET_SELECTION"); }
		catch(MissingResourceException e)
			{ msg = "Auswahl zurücksetzen"; }

		return msg;
	}

	public static String RESET_SELECTION()
		{ return RESET_SELECTION(Locale.getDefault()); }
	
	public static String ADD(Locale locale)
	{
		String msg;
		
		try
			{ msg = getResourceBundle(locale).getString("ADD"); }
		catch(MissingResourceException e)
			{ msg = "Hinzufügen"; }

		return msg;
	}

	public static String ADD()
		{ return ADD(Locale.getDefault()); }

	public static String REMOVE(Locale locale)
	{
		String msg;
		
		try
			{ msg = getResourceBundle(locale).getString("REMOVE"); }
		catch(MissingResourceException e)
			{ msg = "Entfernen"; }

		return msg;
	}

	public static String REMOVE()
		{ return REMOVE(Locale.getDefault()); }

	public static String DELETE(Locale locale)
	{
		String msg;
		
		try
			{ msg = getResourceBundle(locale).getString("DELETE"); }
		catch(MissingResourceException e)
			{ msg = "Löschen"; }

		return msg;
	}

	public static String DELETE()
		{ return DELETE(Locale.getDefault()); }

	public static String EDIT(Locale locale)
	{
		String msg;
		
		try
			{ msg = getResourceBundle(locale).getString("EDIT"); }
		catch(MissingResourceException e)
			{ msg = "Bearbeiten"; }

		return msg;
	}

	public static String EDIT()
		{ return EDIT(Locale.getDefault()); }

	public static String ADOPT(Locale locale)
	{
		String msg;
		
		try
			{ msg = getResourceBundle(locale).getString("ADOPT"); }
		catch(MissingResourceException e)
			{ msg = "Übernehmen"; }

		return msg;
	}

	public static String ADOPT()
		{ return ADOPT(Locale.getDefault()); }

	public static String PRINT_SEVERAL(Locale locale)
	{
		String msg;
		
		try
			{ msg = getResourceBundle(locale).getString("PRINT_SEVERAL"); }
		catch(MissingResourceException e)
			{ msg = "Mehrere drucken"; }

		return msg;
	}

	public static String PRINT_SEVERAL()
		{ return PRINT_SEVERAL(Locale.getDefault()); }
	
	public static String PRINT_ALL(Locale locale)
	{
		String msg;
		
		try
			{ msg = getResourceBundle(locale).getString("PRINT_ALL"); }
		catch(MissingResourceException e)
			{ msg = "Alle drucken"; }

		return msg;
	}

	public static String PRINT_ALL()
		{ return PRINT_ALL(Locale.getDefault()); }

	public static String RESET(Locale locale)
	{
		String msg;
		
		try
			{ msg = getResourceBundle(locale).getString("RESET"); }
		catch(MissingResourceException e)
			{ msg = "Rücksetzen"; }

		return msg;
	}

	public static String RESET()
		{ return RESET(Locale.getDefault()); }

	public static String IMPORT(Locale locale)
	{
		String msg;
		
		try
			{ msg = getResourceBundle(locale).getString("IMPORT"); }
		catch(MissingResourceException e)
			{ msg = "Importieren"; }

		return msg;
	}

	public static String IMPORT()
		{ return IMPORT(Locale.getDefault()); }
	
	public static String UPDATE(Locale locale)
	{
		String msg;
		
		try
			{ msg = getResourceBundle(locale).getString("UPDATE"); }
		catch(MissingResourceException e)
			{ msg = "Aktualisieren"; }

		return msg;
	}

	public static String UPDATE()
		{ return UPDATE(Locale.getDefault()); }

	public static String FILL(Locale locale)
	{
		String msg;
		
		try
			{ msg = getResourceBundle(locale).getString("FILL"); }
		catch(MissingResourceException e)
			{ msg = "Ausfüllen"; }

		return msg;
	}

	public static String FILL()
		{ return FILL(Locale.getDefault()); }

	public static String FINISH(Locale locale)
	{
		String msg;
		
		try
			{ msg = getResourceBundle(locale).getString("FINISH"); }
		catch(MissingResourceException e)
			{ msg = "Beenden"; }

		return msg;
	}

	public static String FINISH()
		{ return FINISH(Locale.getDefault()); }

	public static String CLEAR(Locale locale)
	{
		String msg;
		
		try
			{ msg = getResourceBundle(locale).getString("CLEAR"); }
		catch(MissingResourceException e)
			{ msg = "Leeren"; }

		return msg;
	}

	public static String CLEAR()
		{ return CLEAR(Locale.getDefault()); }

	public static String VALIDATE(Locale locale)
	{
		String msg;
		
		try
			{ msg = getResourceBundle(locale).getString("VALIDATE"); }
		catch(MissingResourceException e)
			{ msg = "Validieren"; }

		return msg;
	}

	public static String VALIDATE()
		{ return VALIDATE(Locale.getDefault()); }

	public static String LOAD(Locale locale)
	{
		String msg;
		
		try
			{ msg = getResourceBundle(locale).getString("LOAD"); }
		catch(MissingResourceException e)
			{ msg = "Laden"; }

		return msg;
	}

	public static String LOAD()
		{ return LOAD(Locale.getDefault()); }

	public static String ARCHIVE(Locale locale)
	{
		String msg;
		
		try
			{ msg = getResourceBundle(locale).getString("ARCHIVE"); }
		catch(MissingResourceException e)
			{ msg = "Archivieren"; }

		return msg;
	}

	public static String ARCHIVE()
		{ return ARCHIVE(Locale.getDefault()); }

	public static String HIDE(Locale locale)
	{
		String msg;
		
		try
			{ msg = getResourceBundle(locale).getString("HIDE"); }
		catch(MissingResourceException e)
			{ msg = "Ausblenden"; }

		return msg;
	}

	public static String HIDE()
		{ return HIDE(Locale.getDefault()); }

	/**
	 * CREATE and GENERATE carry the same German text but stay separate keys, so another bundle can
	 * give them different translations.
	 */
	public static String CREATE(Locale locale)
	{
		String msg;
		
		try
			{ msg = getResourceBundle(locale).getString("CREATE"); }
		catch(MissingResourceException e)
			{ msg = "Erzeugen"; }

		return msg;
	}

	public static String CREATE()
		{ return CREATE(Locale.getDefault()); }

	public static String ENTER(Locale locale)
	{
		String msg;
		
		try
			{ msg = getResourceBundle(locale).getString("ENTER"); }
		catch(MissingResourceException e)
			{ msg = "Erfassen"; }

		return msg;
	}

	public static String ENTER()
		{ return ENTER(Locale.getDefault()); }

	public static String GENERATE(Locale locale)
	{
		String msg;
		
		try
			{ msg = getResourceBundle(locale).getString("GENERATE"); }
		catch(MissingResourceException e)
			{ msg = "Erzeugen"; }

		return msg;
	}

	public static String GENERATE()
		{ return GENERATE(Locale.getDefault()); }

	public static String COMBINE(Locale locale)
	{
		String msg;
		
		try
			{ msg = getResourceBundle(locale).getString("COMBINE"); }
		catch(MissingResourceException e)
			{ msg = "Kombinieren"; }

		return msg;
	}

	public static String COMBINE()
		{ return COMBINE(Locale.getDefault()); }

	/*
	 * ###############################################################################
	 * 
	 * 				MEHRSPRACHIGKEIT ÜBER RESOURCEBUNDLE
	 * 
	 * (1) statische Methode getResourceBundle liefert das zur Locale passende
	 *     ResourceBundle "Actions".
	 * (2) Je eine Getter-Methode zu jedem Schlüssel, mit deutschem Standardtext,
	 *     falls der Schlüssel fehlt.
	 * (3) classLoader() bestimmt den ClassLoader (System-Property
	 *     "ResourceBundleClassLoader").
	 * (4) protected final Object[][] getContents() lt. Vorgabe ListResourceBundle:
	 *     je Eintrag Schlüssel und Wert.
	 * 
	 * ###############################################################################
	 */

	public static final ResourceBundle getResourceBundle()
		{ return getResourceBundle(Locale.getDefault()); }

	/**
	 * The first attempt combines the loader from classLoader() with the shared control from
	 * ResourceBundleControl. The base name carries no package prefix, so what it resolves to is
	 * decided by that loader and control.
	 */
	public static final ResourceBundle getResourceBundle(Locale locale)
	{
		try
		{
			return ResourceBundle.getBundle("Actions", locale, classLoader(),
					ResourceBundleControl.getControl());
		}
		catch(MissingResourceException e)
		{
			// classLoader is non-null only after the ResourceBundleClassLoader property was seen,
			// so the retry without an explicit loader happens only in that configuration. With the
			// property unset, the first attempt already used this class's own loader and the
			// exception goes straight to the caller, which in the getters means the German
			// default.
			if(classLoader != null)
			{
				return ResourceBundle.getBundle("Actions", locale,
						ResourceBundleControl.getControl());
			}
			throw e;
		}
	}

	/**
	 * ListResourceBundle reads the key/value pairs from this array when an instance answers
	 * lookups. Here umlauts are written as Unicode escapes while the getter fallbacks spell them
	 * directly; both denote the same characters. The method is final, so subclasses cannot replace
	 * the table.
	 */
	@Override
	protected final Object[][] getContents()
	{
		return new Object[][]
		{
			{ "UNDO", "R\u00fcckg\u00e4ngig" },
			{ "SHOW", "Anzeigen" },
			{ "SELECT", "Ausw\u00e4hlen" },
			{ "SELECT_ALL", "Alle ausw\u00e4hlen" },
			{ "RESET_SELECTION", "Auswahl zur\u00fccksetzen" },
			{ "ADD", "Hinzuf\u00fcgen" },
			{ "REMOVE", "Entfernen" },
			{ "DELETE", "L\u00f6schen" },
			{ "EDIT", "Bearbeiten" },
			{ "ADOPT", "\u00dcbernehmen" },
			{ "PRINT_SEVERAL", "Mehrere drucken" },
			{ "PRINT_ALL", "Alle drucken" },
			{ "RESET", "R\u00fccksetzen" },
			{ "IMPORT", "Importieren" },
			{ "UPDATE", "Aktualisieren" },
			{ "FILL", "Ausf\u00fcllen" },
			{ "FINISH", "Beenden" },
			{ "CLEAR", "Leeren" },
			{ "VALIDATE", "Validieren" },
			{ "LOAD", "Laden" },
			{ "ARCHIVE", "Archivieren" },
			{ "HIDE", "Ausblenden" },
			{ "CREATE", "Erzeugen" },
			{ "ENTER", "Erfassen" },
			{ "GENERATE", "Erzeugen" },
			{ "COMBINE", "Kombinieren" }
		};
	}

	
	/**
	 * Holds the loader chosen because of the system property. It stays null while the property is
	 * unset, and once assigned it is never reset.
	 */
	private static ClassLoader classLoader;
	
	private static final ClassLoader classLoader()
	{
		if(classLoader != null)
			return classLoader;
		// Read on every call for as long as nothing is cached.
		String classLoaderProperty = System.getProperty("ResourceBundleClassLoader");
		if(classLoaderProperty != null)
		{
			try
			{
				// Class.forName resolves the name through this class's defining loader. asSubclass
				// rejects a non-ClassLoader type with ClassCastException, and newInstance needs an
				// accessible no-argument constructor; such exceptions land in the catch below.
				Class<? extends ClassLoader> classLoaderClass = Class.forName(classLoaderProperty)
						.asSubclass(ClassLoader.class);
				classLoader = classLoaderClass.newInstance();
			}
			catch(Exception e)
			{ /* kein explizites Feedback falls classLoader nicht erzeugt werden konnte */
				// On failure this class's own loader is cached instead, so the bad class name is
				// not tried again. The now non-null field also switches on the retry branch in
				// getResourceBundle.
				classLoader = Actions.class.getClassLoader();
			}
			return classLoader;
		}
		// Not cached, which keeps the field null and the retry branch in getResourceBundle off.
		return Actions.class.getClassLoader();  
	}  

}
