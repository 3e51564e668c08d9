/*
 * Returns localized display texts, each looked up by a fixed string key such as HOWELL or
 * MITCHELL. Each accessor that takes a Locale asks getResourceBundle for that locale's bundle and
 * reads its key. If a MissingResourceException occurs, because no bundle was found or the key is
 * absent, the accessor returns a built-in German-language literal instead. Each no-argument twin
 * passes Locale.getDefault(). getResourceBundle loads the bundle through the loader picked by
 * classLoader(), which caches its choice in a static field, and retries with the caller's loader
 * if that fails. getContents repeats the same keys and default texts as the accessors, so a change
 * to a key or text must be made in both places.
 */
package de.pelmetra.i18n;

import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Besides serving the static accessors, the class is itself a ListResourceBundle whose entries
 * come from getContents, so it can act as the default-language bundle when one is located under
 * the looked-up name.
 */
public class MovementNames extends ListResourceBundle
{
	/**
	 * Holds the class loader built from the ResourceBundleClassLoader system property. It stays
	 * null until classLoader() has seen that property set. Once non-null, it is reused for every
	 * later lookup, and getResourceBundle then treats a failed lookup as a reason to retry with
	 * the caller's loader.
	 */
	private static ClassLoader classLoader;

	/**
	 * Pattern shared by every Locale-taking accessor below. The catch covers both a missing key in
	 * the bundle and a MissingResourceException rethrown by getResourceBundle when no bundle could
	 * be loaded at all. In either case the literal from the catch block is returned, so callers
	 * never see that exception. A null locale is not handled here: ResourceBundle.getBundle
	 * rejects it with a NullPointerException, which is not caught.
	 */
	public static String FREE_COMBINATION(final Locale locale)		
	{
		String msg;
		try
		{
			msg = getResourceBundle(locale).getString("FREE_COMBINATION");
		}
		catch (final MissingResourceException e)
		{
			// This fallback literal matches the value for the same key in getContents. If the text
			// is edited in one place, edit it in the other as well.
			msg = "Freie Kombination";
		}
		return msg;
	}
	
	/**
	 * Pattern shared by every no-argument accessor: it reads the JVM default locale on each call.
	 * Changing Locale.setDefault later therefore changes what subsequent calls return; the result
	 * is not fixed at class load.
	 */
	public static String FREE_COMBINATION()		
	{
		return FREE_COMBINATION(Locale.getDefault());
	}
	
	public static String COMBI(final Locale locale)		
	{
		String msg;
		try
		{
			msg = getResourceBundle(locale).getString("COMBI");
		}
		catch (final MissingResourceException e)
		{
			msg = "Kombi";
		}
		return msg;
	}
	
	public static String COMBI()		
	{
		return COMBI(Locale.getDefault());
	}
	
	public static String HOWELL(final Locale locale)		
	{
		String msg;
		try
		{
			msg = getResourceBundle(locale).getString("HOWELL");
		}
		catch (final MissingResourceException e)
		{
			msg = "Howell";
		}
		return msg;
	}
	
	public static String HOWELL()		
	{
		return HOWELL(Locale.getDefault());
	}
	
	public static String HOWELL_HANNER(final Locale locale)		
	{
		String msg;
		try
		{
			msg = getResourceBundle(locale).getString("HOWELL_HANNER");
		}
		catch (final MissingResourceException e)
		{
			// Example of the fallback path: with a bundle for the requested locale that lacks
			// HOWELL_HANNER, getString throws and this method returns "Howell (Muster)". If the
			// bundle has the key, the bundle's text wins and this literal is never used.
			msg = "Howell (Muster)";
		}
		return msg;
	}
	
	public static String HOWELL_HANNER()		
	{
		return HOWELL_HANNER(Locale.getDefault());
	}
	
	public static String HOWELL_FSB(final Locale locale)		
	{
		String msg;
		try
		{
			msg = getResourceBundle(locale).getString("HOWELL_FSB");
		}
		catch (final MissingResourceException e)
		{
			msg = "Howell (FSB)";
		}
		return msg;
	}
	
	public static String HOWELL_FSB()		
	{
		return HOWELL_FSB(Locale.getDefault());
	}
	
	public static String HOWELL_PELMETRA(final Locale locale)		
	{
		String msg;
		try
		{
			msg = getResourceBundle(locale).getString("HOWELL_PELMETRA");
		}
		catch (final MissingResourceException e)
		{
			msg = "Howell (Demosoft)";
		}
		return msg;
	}
	
	public static String HOWELL_PELMETRA()		
	{
		return HOWELL_PELMETRA(Locale.getDefault());
	}
	
	public static String BAROMETER_HOWELL_HANNER(final Locale locale)		
	{
		String msg;
		try
		{
			msg = getResourceBundle(locale).getString("BAROMETER_HOWELL_HANNER");
		}
		catch (final MissingResourceException e)
		{
			msg = "Barometer-Howell (Muster)";
		}
		return msg;
	}
	
	public static String BAROMETER_HOWELL_HANNER()		
	{
		return BAROMETER_HOWELL_HANNER(Locale.getDefault());
	}
	
	public static String BAROMETER_HOWELL(final Locale locale)		
	{
		String msg;
		try
		{
			msg = getResourceBundle(locale).getString("BAROMETER_HOWELL");
		}
		catch (final MissingResourceException e)
		{
			msg = "Barometer-Howell";
		}
		return msg;
	}
	
	public static String BAROMETER_HOWELL()		
	{
		return BAROMETER_HOWELL(Locale.getDefault());
	}
	
	public static String INTERWOVEN_HOWELL(final Locale locale)		
	{
		String msg;
		try
		{
			msg = getResourceBundle(locale).getString("INTERWOVEN_HOWELL");
		}
		catch (final MissingResourceException e)
		{
			msg = "Interwoven-Howell";
		}
		return msg;
	}
	
	public static String INTERWOVEN_HOWELL()		
	{
		return INTERWOVEN_HOWELL(Locale.getDefault());
	}
	
	public static String INTERWOVEN_HOWELL_KOMBI(final Locale locale)		
	{
		String msg;
		try
		{
			msg = getResourceBundle(locale).getString("INTERWOVEN_HOWELL_KOMBI");
		}
		catch (final MissingResourceException e)
		{
			msg = "Interwoven-Howell (für Kombi)";
		}
		return msg;
	}
	
	public static String INTERWOVEN_HOWELL_KOMBI()		
	{
		return INTERWOVEN_HOWELL_KOMBI(Locale.getDefault());
	}
	
	public static String BALANCED_HOWELL(final Locale locale)		
	{
		String msg;
		try
		{
			msg = getResourceBundle(locale).getString("BALANCED_HOWELL");
		}
		catch (final MissingResourceException e)
		{
			msg = "Balanced Howell";
		}
		return msg;
	}
	
	public static String BALANCED_HOWELL()		
	{
		return BALANCED_HOWELL(Locale.getDefault());
	}
	
	public static String MITCHELL(final Locale locale)		
	{
		String msg;
		try
		{
			msg = getResourceBundle(locale).getString("MITCHELL");
		}
		catch (final MissingResourceException e)
		{
			msg = "Mitchell";
		}
		return msg;
	}
	
	public static String MITCHELL()		
	{
		return MITCHELL(Locale.getDefault());
	}
	
	public static String BAROMETER_MITCHELL(final Locale locale)		
	{
		String msg;
		try
		{
			msg = getResourceBundle(locale).getString("BAROMETER_MITCHELL");
		}
		catch (final MissingResourceException e)
		{
			msg = "Barometer-Mitchell";
		}
		return msg;
	}
	
	public static String BAROMETER_MITCHELL()		
	{
		return BAROMETER_MITCHELL(Locale.getDefault());
	}
	
	public static String DOUBLE_WEAVE_MITCHELL(final Locale locale)		
	{
		String msg;
		try
		{
			msg = getResourceBundle(locale).getString("DOUBLE_WEAVE_MITCHELL");
		}
		catch (final MissingResourceException e)
		{
			msg = "Double-Weave-Mitchell";
		}
		return msg;
	}
	
	public static String DOUBLE_WEAVE_MITCHELL()		
	{
		return DOUBLE_WEAVE_MITCHELL(Locale.getDefault());
	}
	
	public static String SCRAMBLE_DOUBLE_WEAVE_MITCHELL(final Locale locale)		
	{
		String msg;
		try
		{
			msg = getResourceBundle(locale).getString("SCRAMBLE_DOUBLE_WEAVE_MITCHELL");
		}
		catch (final MissingResourceException e)
		{
			// The fallback here is an abbreviated form, and it is identical to the getContents
			// entry. A translated bundle may use a longer or shorter text, so callers should not
			// rely on its length.
			msg = "Scr.-Dbl-Wv-Mitchell";
		}
		return msg;
	}
	
	public static String SCRAMBLE_DOUBLE_WEAVE_MITCHELL()		
	{
		return SCRAMBLE_DOUBLE_WEAVE_MITCHELL(Locale.getDefault());
	}
	
	public static String EXPANDED_MITCHELL(final Locale locale)		
	{
		String msg;
		try
		{
			msg = getResourceBundle(locale).getString("EXPANDED_MITCHELL");
		}
		catch (final MissingResourceException e)
		{
			msg = "Expanded-Mitchell";
		}
		return msg;
	}
	
	public static String EXPANDED_MITCHELL()		
	{
		return EXPANDED_MITCHELL(Locale.getDefault());
	}
	
	public static String SCRAMBLE_EXPANDED_MITCHELL(final Locale locale)		
	{
		String msg;
		try
		{
			msg = getResourceBundle(locale).getString("SCRAMBLE_EXPANDED_MITCHELL");
		}
		catch (final MissingResourceException e)
		{
			msg = "Scramble-Expanded-Mitchell";
		}
		return msg;
	}
	
	public static String SCRAMBLE_EXPANDED_MITCHELL()		
	{
		return SCRAMBLE_EXPANDED_MITCHELL(Locale.getDefault());
	}
	
	public static String RELAIS_MITCHELL(final Locale locale)		
	{
		String msg;
		try
		{
			msg = getResourceBundle(locale).getString("RELAIS_MITCHELL");
		}
		catch (final MissingResourceException e)
		{
			msg = "Relais-Mitchell";
		}
		return msg;
	}
	
	public static String RELAIS_MITCHELL()		
	{
		return RELAIS_MITCHELL(Locale.getDefault());
	}
	
	public static String SCRAMBLE_MITCHELL(final Locale locale)		
	{
		String msg;
		try
		{
			msg = getResourceBundle(locale).getString("SCRAMBLE_MITCHELL");
		}
		catch (final MissingResourceException e)
		{
			msg = "Scramble-Mitchell";
		}
		return msg;
	}
	
	public static String SCRAMBLE_MITCHELL()		
	{
		return SCRAMBLE_MITCHELL(Locale.getDefault());
	}
	
	public static String SCRAMBLE_RELAIS_MITCHELL(final Locale locale)		
	{
		String msg;
		try
		{
			msg = getResourceBundle(locale).getString("SCRAMBLE_RELAIS_MITCHELL");
		}
		catch (final MissingResourceException e)
		{
			// Fallback and getContents value agree, as "Scr-Rel-Mitchell", without the period
			// after "Scr" used by the neighbouring scramble entries. Keep both in step if one is
			// changed.
			msg = "Scr-Rel-Mitchell";
		}
		return msg;
	}
	
	public static String SCRAMBLE_RELAIS_MITCHELL()		
	{
		return SCRAMBLE_RELAIS_MITCHELL(Locale.getDefault());
	}
	
	public static String WEB_MITCHELL(final Locale locale)		
	{
		String msg;
		try
		{
			msg = getResourceBundle(locale).getString("WEB_MITCHELL");
		}
		catch (final MissingResourceException e)
		{
			msg = "Web-Mitchell";
		}
		return msg;
	}
	
	public static String WEB_MITCHELL()		
	{
		return WEB_MITCHELL(Locale.getDefault());
	}
	
	public static String SCRAMBLE_WEB_MITCHELL(final Locale locale)		
	{
		String msg;
		try
		{
			msg = getResourceBundle(locale).getString("SCRAMBLE_WEB_MITCHELL");
		}
		catch (final MissingResourceException e)
		{
			msg = "Scramble-Web-Mitchell";
		}
		return msg;
	}
	
	public static String SCRAMBLE_WEB_MITCHELL()		
	{
		return SCRAMBLE_WEB_MITCHELL(Locale.getDefault());
	}
	
	public static String MULTISITE_MITCHELL(final Locale locale)		
	{
		String msg;
		try
		{
			msg = getResourceBundle(locale).getString("MULTISITE_MITCHELL");
		}
		catch (final MissingResourceException e)
		{
			msg = "Multisaal-Mitchell";
		}
		return msg;
	}
	
	public static String MULTISITE_MITCHELL()		
	{
		return MULTISITE_MITCHELL(Locale.getDefault());
	}
	
	public static String SCRAMBLE_MULTISITE_MITCHELL(final Locale locale)		
	{
		String msg;
		try
		{
			msg = getResourceBundle(locale).getString("SCRAMBLE_MULTISITE_MITCHELL");
		}
		catch (final MissingResourceException e)
		{
			msg = "Scr.-Multisaal-Mitchell";
		}
		return msg;
	}
	
	public static String SCRAMBLE_MULTISITE_MITCHELL()		
	{
		return SCRAMBLE_MULTISITE_MITCHELL(Locale.getDefault());
	}
	
	public static String RINGDANCE_MITCHELL(final Locale locale)		
	{
		String msg;
		try
		{
			msg = getResourceBundle(locale).getString("RINGDANCE_MITCHELL");
		}
		catch (final MissingResourceException e)
		{
			msg = "Ringdance-Mitchell";
		}
		return msg;
	}
	
	public static String RINGDANCE_MITCHELL()		
	{
		return RINGDANCE_MITCHELL(Locale.getDefault());
	}
	
	public static String SCRAMBLE_RINGDANCE_MITCHELL(final Locale locale)		
	{
		String msg;
		try
		{
			msg = getResourceBundle(locale).getString("SCRAMBLE_RINGDANCE_MITCHELL");
		}
		catch (final MissingResourceException e)
		{
			msg = "Scr.-Ringdance-Mitchell";
		}
		return msg;
	}
	
	public static String SCRAMBLE_RINGDANCE_MITCHELL()		
	{
		return SCRAMBLE_RINGDANCE_MITCHELL(Locale.getDefault());
	}
	
	public static String CLUB_TEAM(final Locale locale)		
	{
		String msg;
		try
		{
			msg = getResourceBundle(locale).getString("CLUB_TEAM");
		}
		catch (final MissingResourceException e)
		{
			msg = "Club-Team";
		}
		return msg;
	}
	
	public static String CLUB_TEAM()		
	{
		return CLUB_TEAM(Locale.getDefault());
	}
	
	public static String TEAM_MITCHELL(final Locale locale)		
	{
		String msg;
		try
		{
			msg = getResourceBundle(locale).getString("TEAM_MITCHELL");
		}
		catch (final MissingResourceException e)
		{
			msg = "Team-Mitchell";
		}
		return msg;
	}
	
	public static String TEAM_MITCHELL()		
	{
		return TEAM_MITCHELL(Locale.getDefault());
	}
	
	public static String DISPLACEMENT_MITCHELL(final Locale locale)		
	{
		String msg;
		try
		{
			msg = getResourceBundle(locale).getString("DISPLACEMENT_MITCHELL");
		}
		catch (final MissingResourceException e)
		{
			msg = "Versatz-Mitchell";
		}
		return msg;
	}
	
	public static String DISPLACEMENT_MITCHELL()		
	{
		return DISPLACEMENT_MITCHELL(Locale.getDefault());
	}
	
	public static String STAGGER(final Locale locale)		
	{
		String msg;
		try
		{
			msg = getResourceBundle(locale).getString("STAGGER");
		}
		catch (final MissingResourceException e)
		{
			msg = "Stagger";
		}
		return msg;
	}
	
	public static String STAGGER()		
	{
		return STAGGER(Locale.getDefault());
	}
	
	public static String THURNER(final Locale locale)		
	{
		String msg;
		try
		{
			msg = getResourceBundle(locale).getString("THURNER");
		}
		catch (final MissingResourceException e)
		{
			msg = "Thurner";
		}
		return msg;
	}
	
	public static String THURNER()		
	{
		return THURNER(Locale.getDefault());
	}
	
	public static String FULL_MATCHES(final Locale locale)		
	{
		String msg;
		try
		{
			msg = getResourceBundle(locale).getString("FULL_MATCHES");
		}
		catch (final MissingResourceException e)
		{
			msg = "Vollkämpfe";
		}
		return msg;
	}
	
	public static String FULL_MATCHES()		
	{
		return FULL_MATCHES(Locale.getDefault());
	}
	
	public static String HALF_MATCHES(final Locale locale)		
	{
		String msg;
		try
		{
			msg = getResourceBundle(locale).getString("HALF_MATCHES");
		}
		catch (final MissingResourceException e)
		{
			msg = "Halbkämpfe";
		}
		return msg;
	}
	
	public static String HALF_MATCHES()		
	{
		return HALF_MATCHES(Locale.getDefault());
	}
	
	public static String INTERWOVEN(final Locale locale)		
	{
		String msg;
		try
		{
			msg = getResourceBundle(locale).getString("INTERWOVEN");
		}
		catch (final MissingResourceException e)
		{
			msg = "Interwoven";
		}
		return msg;
	}
	
	public static String INTERWOVEN()		
	{
		return INTERWOVEN(Locale.getDefault());
	}
	
	public static String INTERWOVEN_TEAM(final Locale locale)		
	{
		String msg;
		try
		{
			msg = getResourceBundle(locale).getString("INTERWOVEN_TEAM");
		}
		catch (final MissingResourceException e)
		{
			msg = "Interwoven Team";
		}
		return msg;
	}
	
	public static String INTERWOVEN_TEAM()		
	{
		return INTERWOVEN_TEAM(Locale.getDefault());
	}
	
	public static String FREE_TEAM_MOVEMENT(final Locale locale)		
	{
		String msg;
		try
		{
			msg = getResourceBundle(locale).getString("FREE_TEAM_MOVEMENT");
		}
		catch (final MissingResourceException e)
		{
			msg = "Freies Team-Movement";
		}
		return msg;
	}
	
	public static String FREE_TEAM_MOVEMENT()		
	{
		return FREE_TEAM_MOVEMENT(Locale.getDefault());
	}
	
	public static String PENTAGON_MATCH(final Locale locale)		
	{
		String msg;
		try
		{
			msg = getResourceBundle(locale).getString("PENTAGON_MATCH");
		}
		catch (final MissingResourceException e)
		{
			// The fallback text for this key does not echo the key name, unlike most entries.
			// Translators and maintainers must look at getContents or this literal, not the key,
			// to see what is shown.
			msg = "Sandkasten für 5 Teams";
		}
		return msg;
	}
	
	public static String PENTAGON_MATCH()		
	{
		return PENTAGON_MATCH(Locale.getDefault());
	}
	
	public static String EINZELMATCH(final Locale locale)		
	{
		String msg;
		try
		{
			msg = getResourceBundle(locale).getString("EINZELMATCH");
		}
		catch (final MissingResourceException e)
		{
			msg = "Einzelmatch";
		}
		return msg;
	}
	
	public static String EINZELMATCH()		
	{
		return EINZELMATCH(Locale.getDefault());
	}
	
	public static String TEAM_LIGA(final Locale locale)		
	{
		String msg;
		try
		{
			msg = getResourceBundle(locale).getString("TEAM_LIGA");
		}
		catch (final MissingResourceException e)
		{
			msg = "Teamliga";
		}
		return msg;
	}
	
	public static String TEAM_LIGA()		
	{
		return TEAM_LIGA(Locale.getDefault());
	}
	
	public static String TEAM_LIGA_MIT_SANDKASTEN(final Locale locale)		
	{
		String msg;
		try
		{
			msg = getResourceBundle(locale).getString("TEAM_LIGA_MIT_SANDKASTEN");
		}
		catch (final MissingResourceException e)
		{
			msg = "Teamliga mit Sandkasten";
		}
		return msg;
	}
	
	public static String TEAM_LIGA_MIT_SANDKASTEN()		
	{
		return TEAM_LIGA_MIT_SANDKASTEN(Locale.getDefault());
	}
	
	public static String INDIVIDUAL(final Locale locale)		
	{
		String msg;
		try
		{
			msg = getResourceBundle(locale).getString("INDIVIDUAL");
		}
		catch (final MissingResourceException e)
		{
			msg = "Individual";
		}
		return msg;
	}
	
	public static String INDIVIDUAL()		
	{
		return INDIVIDUAL(Locale.getDefault());
	}
	
	public static String INDIVIDUAL_2_LINIEN(final Locale locale)		
	{
		String msg;
		try
		{
			msg = getResourceBundle(locale).getString("INDIVIDUAL_2_LINIEN");
		}
		catch (final MissingResourceException e)
		{
			msg = "Individual 2 Linien";
		}
		return msg;
	}
	
	public static String INDIVIDUAL_2_LINIEN()		
	{
		return INDIVIDUAL_2_LINIEN(Locale.getDefault());
	}
	
	public static String INDIVIDUAL_3_LINIEN(final Locale locale)		
	{
		String msg;
		try
		{
			msg = getResourceBundle(locale).getString("INDIVIDUAL_3_LINIEN");
		}
		catch (final MissingResourceException e)
		{
			msg = "Individual 3 Linien";
		}
		return msg;
	}
	
	public static String INDIVIDUAL_3_LINIEN()		
	{
		return INDIVIDUAL_3_LINIEN(Locale.getDefault());
	}
	
	public static String INDIVIDUAL_4_LINIEN(final Locale locale)		
	{
		String msg;
		try
		{
			msg = getResourceBundle(locale).getString("INDIVIDUAL_4_LINIEN");
		}
		catch (final MissingResourceException e)
		{
			msg = "Individual 4 Linien";
		}
		return msg;
	}
	
	public static String INDIVIDUAL_4_LINIEN()		
	{
		return INDIVIDUAL_4_LINIEN(Locale.getDefault());
	}
	
	public static String INDIVIDUAL_5_LINIEN(final Locale locale)		
	{
		String msg;
		try
		{
			msg = getResourceBundle(locale).getString("INDIVIDUAL_5_LINIEN");
		}
		catch (final MissingResourceException e)
		{
			msg = "Individual 5 Linien";
		}
		return msg;
	}
	
	public static String INDIVIDUAL_5_LINIEN()		
	{
		return INDIVIDUAL_5_LINIEN(Locale.getDefault());
	}
	
	public static String INDIVIDUAL_BAROMETER(final Locale locale)		
	{
		String msg;
		try
		{
			msg = getResourceBundle(locale).getString("INDIVIDUAL_BAROMETER");
		}
		catch (final MissingResourceException e)
		{
			msg = "Individual Barometer";
		}
		return msg;
	}
	
	public static String INDIVIDUAL_BAROMETER()		
	{
		return INDIVIDUAL_BAROMETER(Locale.getDefault());
	}
	
	public static String INDIVIDUAL_HOWELL(final Locale locale)		
	{
		String msg;
		try
		{
			msg = getResourceBundle(locale).getString("INDIVIDUAL_HOWELL");
		}
		catch (final MissingResourceException e)
		{
			msg = "Individual Howell";
		}
		return msg;
	}
	
	public static String INDIVIDUAL_HOWELL()		
	{
		return INDIVIDUAL_HOWELL(Locale.getDefault());
	}
	
	public static String INDIVIDUAL_INTERWOVEN_HOWELL(final Locale locale)		
	{
		String msg;
		try
		{
			msg = getResourceBundle(locale).getString("INDIVIDUAL_INTERWOVEN_HOWELL");
		}
		catch (final MissingResourceException e)
		{
			msg = "Individual Interwoven Howell";
		}
		return msg;
	}
	
	public static String INDIVIDUAL_INTERWOVEN_HOWELL()		
	{
		return INDIVIDUAL_INTERWOVEN_HOWELL(Locale.getDefault());
	}
 	
	/**
	 * Convenience overload that resolves against the JVM default locale at call time. It has the
	 * same failure behaviour as the Locale-taking version below.
	 */
	public final static ResourceBundle getResourceBundle()
	{
		return getResourceBundle(Locale.getDefault());
	}
	
	/**
	 * Loads the bundle named MovementNames for the given locale. Which candidate names and formats
	 * are tried, and in what fallback order, is decided by the Control object from
	 * ResourceBundleControl.getControl(). On failure it either retries once or rethrows, so
	 * callers must be ready for a MissingResourceException; every accessor above catches it.
	 */
	public final static ResourceBundle getResourceBundle(final Locale locale)
	{
		try
		{
			// The first attempt uses the loader from classLoader(). That is the custom loader when
			// the system property names a loadable ClassLoader subclass, and otherwise the loader
			// that loaded this class.
			return ResourceBundle.getBundle("MovementNames", locale , classLoader(), ResourceBundleControl.getControl());
		}
		catch(final MissingResourceException e)
		{
			// A non-null field means the first attempt used the custom or cached loader, so a
			// second search is made through ResourceBundle.getBundle without an explicit loader,
			// which uses the caller's class loader. If the field is null, the first attempt
			// already used this class's own loader, and the original exception is rethrown
			// unchanged. An exception from the retry itself also propagates to the caller.
			if (classLoader != null)
				return ResourceBundle.getBundle("MovementNames", locale, ResourceBundleControl.getControl());
			else
				throw e;
		}
	}
	
	/**
	 * Supplies the key/value pairs that ListResourceBundle builds its lookup table from when this
	 * class is loaded as a bundle. ListResourceBundle rejects null keys or values, so every entry
	 * must have both. Each key here must match the literal passed to getString in its accessor, or
	 * that accessor will always fall back to its built-in text.
	 */
	@Override
	protected final Object[][] getContents() 
	{
		// A new array is built on each call. The texts here are the same German-language strings
		// used as fallbacks in the accessors, so when this bundle is the one found, accessor
		// results equal their fallbacks.
		return new Object[][] {
			// LOCALIZE THIS
			{"FREE_COMBINATION", "Freie Kombination"},		
			{"COMBI", "Kombi"},		
			{"HOWELL", "Howell"},		
			{"HOWELL_HANNER", "Howell (Muster)"},		
			{"HOWELL_FSB", "Howell (FSB)"},		
			{"HOWELL_PELMETRA", "Howell (Demosoft)"},		
			{"BAROMETER_HOWELL_HANNER", "Barometer-Howell (Muster)"},		
			{"BAROMETER_HOWELL", "Barometer-Howell"},		
			{"INTERWOVEN_HOWELL", "Interwoven-Howell"},		
			{"INTERWOVEN_HOWELL_KOMBI", "Interwoven-Howell (für Kombi)"},		
			{"BALANCED_HOWELL", "Balanced Howell"},		
			{"MITCHELL", "Mitchell"},		
			{"BAROMETER_MITCHELL", "Barometer-Mitchell"},		
			{"DOUBLE_WEAVE_MITCHELL", "Double-Weave-Mitchell"},		
			{"SCRAMBLE_DOUBLE_WEAVE_MITCHELL", "Scr.-Dbl-Wv-Mitchell"},		
			{"EXPANDED_MITCHELL", "Expanded-Mitchell"},		
			{"SCRAMBLE_EXPANDED_MITCHELL", "Scramble-Expanded-Mitchell"},		
			{"RELAIS_MITCHELL", "Relais-Mitchell"},		
			{"SCRAMBLE_MITCHELL", "Scramble-Mitchell"},		
			{"SCRAMBLE_RELAIS_MITCHELL", "Scr-Rel-Mitchell"},		
			{"WEB_MITCHELL", "Web-Mitchell"},		
			{"SCRAMBLE_WEB_MITCHELL", "Scramble-Web-Mitchell"},		
			{"MULTISITE_MITCHELL", "Multisaal-Mitchell"},		
			{"SCRAMBLE_MULTISITE_MITCHELL", "Scr.-Multisaal-Mitchell"},		
			{"RINGDANCE_MITCHELL", "Ringdance-Mitchell"},		
			{"SCRAMBLE_RINGDANCE_MITCHELL", "Scr.-Ringdance-Mitchell"},		
			{"CLUB_TEAM", "Club-Team"},		
			{"TEAM_MITCHELL", "Team-Mitchell"},		
			{"DISPLACEMENT_MITCHELL", "Versatz-Mitchell"},		
			{"STAGGER", "Stagger"},		
			{"THURNER", "Thurner"},		
			{"FULL_MATCHES", "Vollkämpfe"},		
			{"HALF_MATCHES", "Halbkämpfe"},		
			{"INTERWOVEN", "Interwoven"},		
			{"INTERWOVEN_TEAM", "Interwoven Team"},		
			{"FREE_TEAM_MOVEMENT", "Freies Team-Movement"},		
			{"PENTAGON_MATCH", "Sandkasten für 5 Teams"},		
			{"EINZELMATCH", "Einzelmatch"},		
			{"TEAM_LIGA", "Teamliga"},		
			{"TEAM_LIGA_MIT_SANDKASTEN", "Teamliga mit Sandkasten"},		
			{"INDIVIDUAL", "Individual"},		
			{"INDIVIDUAL_2_LINIEN", "Individual 2 Linien"},		
			{"INDIVIDUAL_3_LINIEN", "Individual 3 Linien"},		
			{"INDIVIDUAL_4_LINIEN", "Individual 4 Linien"},		
			{"INDIVIDUAL_5_LINIEN", "Individual 5 Linien"},		
			{"INDIVIDUAL_BAROMETER", "Individual Barometer"},		
			{"INDIVIDUAL_HOWELL", "Individual Howell"},		
			{"INDIVIDUAL_INTERWOVEN_HOWELL", "Individual Interwoven Howell"},		
		};
	} 
	
	/**
	 * Chooses the loader for bundle lookup. A cached value is returned at once. Otherwise, if the
	 * ResourceBundleClassLoader property names a class, an instance of that class is created and
	 * cached. If the property is absent, this class's own loader is returned without caching, so
	 * the property is read again on the next call.
	 */
	private final static ClassLoader classLoader() 
	{
		// Once the field is set, the property is never consulted again. Setting or changing the
		// property after the first successful check has no effect.
		if (classLoader != null)
			return classLoader;
		// Only a non-null property value triggers instantiation. When no such property is set, the
		// field stays null, and getResourceBundle will rethrow rather than retry on failure.
		final String classLoaderProperty = System.getProperty("ResourceBundleClassLoader");
		if (classLoaderProperty != null)
		{
			try
			{
				// asSubclass throws ClassCastException when the named class is not a ClassLoader,
				// and Class.forName throws ClassNotFoundException when the class cannot be found.
				// Both are caught below.
				final Class<? extends ClassLoader> classLoaderClass = Class.forName(classLoaderProperty).asSubclass(ClassLoader.class);
				// newInstance calls the class's no-argument constructor. A class without an
				// accessible one fails here and lands in the catch block below.
				classLoader = classLoaderClass.newInstance();
			}
			catch(final Exception e)
			{
				// Any failure in resolving or instantiating the named loader caches this class's
				// own loader instead. The field then becomes non-null, so a later lookup failure
				// in getResourceBundle still triggers the retry with the caller's loader.
				classLoader = MovementNames.class.getClassLoader();
			}
			// Reached whether creation succeeded or fell back. The value returned is the one just
			// cached, so later calls return it from the early check without reading the property
			// again.
			return classLoader;
		}
		else
			return MovementNames.class.getClassLoader();
	}
}
