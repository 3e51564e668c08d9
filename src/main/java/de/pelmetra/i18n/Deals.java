/*
 * Supplies the user-facing texts about deals and double-dummy analysis through one pair of public
 * static methods per message key. Each method that takes a locale looks its key up in the "Deals"
 * bundle that getResourceBundle resolves. It falls back to a built-in German string when either
 * the bundle or the key is missing. For messages with an argument, it first rewrites #-style
 * placeholders and then passes the text through a shared formatter. The same German strings make
 * up the table this ListResourceBundle subclass returns from getContents, and the class loader and
 * formatter are kept in static fields.
 */
package de.pelmetra.i18n;

import de.pelmetra.util.i18n.DefaultLocaleMessageFormatter;
import de.pelmetra.util.i18n.LocaleMessageFormatter;
import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Serves both as the bundle class itself, through getContents, and as a static facade whose
 * accessors never throw MissingResourceException to their callers.
 */
public class Deals extends ListResourceBundle
{
	public static String DEALS(Locale locale)
	{
		String msg;

		try
		{
			// The try block catches a missing bundle, thrown out of getResourceBundle, as well as
			// a missing key, so both cases lead to the fallback below.
			msg = getResourceBundle(locale).getString("DEALS");
		}
		catch(MissingResourceException e)
		{
			// The fallback is kept identical to the getContents entry for the same key, so callers
			// see the same text whether or not the bundle loads.
			msg = "Verteilungen";
		}

		return msg;
	}

	public static String DEALS()
	{
		// The default locale is read on every call, so a later Locale.setDefault affects the next
		// lookup.
		return DEALS(Locale.getDefault());
	}

	public static String DOUBLE_DUMMY_ANALYSIS(Locale locale)
	{
		String msg;

		try
		{
			msg = getResourceBundle(locale).getString("DOUBLE_DUMMY_ANALYSIS");
		}
		catch(MissingResourceException e)
		{
			msg = "Double-Dummy-Analyse";
		}

		return msg;
	}

	public static String DOUBLE_DUMMY_ANALYSIS()
	{
		return DOUBLE_DUMMY_ANALYSIS(Locale.getDefault());
	}

	/**
	 * The solver name is the message's only argument, filling placeholder {0}.
	 */
	public static String DDS_COPYRIGHT(Locale locale, String solver)
	{
		String msg;

		try
		{
			msg = getResourceBundle(locale).getString("DDS_COPYRIGHT");
			// Bundle texts write placeholders as #1. The lookahead stops this from matching the
			// start of #10, so "by #1" becomes "by {0}" while "#10" stays as it is.
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			// This runs after the #1 rewrite so that an escaped "#_1" comes out as a literal "#1"
			// and not as {0}. In the other order, "#_1" would first become "#1" and then "{0}".
			msg = msg.replaceAll("#_", "#");
		}
		catch(MissingResourceException e)
		{
			// The fallback is already written in {0} form, so it skips the #-rewriting above.
			msg = "Double-Dummy-Analyse erfolgt durch {0} von Jan Beispiel (Musterstadt)";
		}

		// Both paths, bundle text and fallback, reach the formatter with the same placeholder
		// syntax.
		msg = formatter().format(msg, locale, solver);

		return msg;
	}

	public static String DDS_COPYRIGHT(String solver)
	{
		return DDS_COPYRIGHT(Locale.getDefault(), solver);
	}

	public static String NO_DEALS(Locale locale)
	{
		String msg;

		try
		{
			msg = getResourceBundle(locale).getString("NO_DEALS");
		}
		catch(MissingResourceException e)
		{
			msg = "keine Verteilungen";
		}

		return msg;
	}

	public static String NO_DEALS()
	{
		return NO_DEALS(Locale.getDefault());
	}

	public static String NO_DEAL_FOR_BOARD(Locale locale, int board)
	{
		String msg;

		try
		{
			msg = getResourceBundle(locale).getString("NO_DEAL_FOR_BOARD");
			// Unlike the string messages, this placeholder carries a number format type, because
			// the argument is the int board number.
			msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
			msg = msg.replaceAll("#_", "#");
		}
		catch(MissingResourceException e)
		{
			// The embedded \n splits the message into two lines.
			msg = "Keine Verteilung vorhanden\nfür Board {0, number}";
		}

		// The int board is boxed as the single format argument.
		msg = formatter().format(msg, locale, board);

		return msg;
	}

	public static String NO_DEAL_FOR_BOARD(int board)
	{
		return NO_DEAL_FOR_BOARD(Locale.getDefault(), board);
	}

	public static String CLICK_SHOW_FOR_DEALS(Locale locale, String buttonName)
	{
		String msg;

		try
		{
			msg = getResourceBundle(locale).getString("CLICK_SHOW_FOR_DEALS");
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#_", "#");
		}
		catch(MissingResourceException e)
		{
			msg = "Zur Anzeige der Verteilungen bitte auf\ndie Schaltfläche {0} klicken!";
		}

		msg = formatter().format(msg, locale, buttonName);

		return msg;
	}

	public static String CLICK_SHOW_FOR_DEALS(String buttonName)
	{
		return CLICK_SHOW_FOR_DEALS(Locale.getDefault(), buttonName);
	}

	public static String UNSAVED_DEALS(Locale locale)
	{
		String msg;

		try
		{
			msg = getResourceBundle(locale).getString("UNSAVED_DEALS");
		}
		catch(MissingResourceException e)
		{
			msg = "Sollen die aktuellen Verteilungen zuvor gespeichert werden?";
		}

		return msg;
	}

	public static String UNSAVED_DEALS()
	{
		return UNSAVED_DEALS(Locale.getDefault());
	}

	public static String SELECT_DEALS_TO_SAVE(Locale locale)
	{
		String msg;

		try
		{
			msg = getResourceBundle(locale).getString("SELECT_DEALS_TO_SAVE");
		}
		catch(MissingResourceException e)
		{
			msg = "Bitte wählen Sie zunächst die zu speichernden Verteilungen aus!";
		}

		return msg;
	}

	public static String SELECT_DEALS_TO_SAVE()
	{
		return SELECT_DEALS_TO_SAVE(Locale.getDefault());
	}

	public static String CONFIRM_INCOMPLETE_DEAL(Locale locale)
	{
		String msg;

		try
		{
			msg = getResourceBundle(locale).getString("CONFIRM_INCOMPLETE_DEAL");
		}
		catch(MissingResourceException e)
		{
			// The text block drops the common indentation and keeps the line break between its two
			// lines. Because the closing quotes sit on the last line, there is no trailing
			// newline.
			msg = """
								Sollen die Verteilungen übernommen werden, obwohl ein
								Board unvollständig ist, also nicht alle 52 Karten enthält?""";
		}

		return msg;
	}

	public static String CONFIRM_INCOMPLETE_DEAL()
	{
		return CONFIRM_INCOMPLETE_DEAL(Locale.getDefault());
	}

	public static String INCOMPLETE_DEAL(Locale locale)
	{
		String msg;

		try
		{
			msg = getResourceBundle(locale).getString("INCOMPLETE_DEAL");
		}
		catch(MissingResourceException e)
		{
			msg = "Unvollständiges Board";
		}

		return msg;
	}

	public static String INCOMPLETE_DEAL()
	{
		return INCOMPLETE_DEAL(Locale.getDefault());
	}

	public static String GENERATE_DEALS(Locale locale)
	{
		String msg;

		try
		{
			msg = getResourceBundle(locale).getString("GENERATE_DEALS");
		}
		catch(MissingResourceException e)
		{
			msg = "Verteilungen erzeugen";
		}

		return msg;
	}

	public static String GENERATE_DEALS()
	{
		return GENERATE_DEALS(Locale.getDefault());
	}

	public static String COMBINE_DEALS(Locale locale)
	{
		String msg;

		try
		{
			msg = getResourceBundle(locale).getString("COMBINE_DEALS");
		}
		catch(MissingResourceException e)
		{
			msg = "Verteilungen kombinieren";
		}

		return msg;
	}

	public static String COMBINE_DEALS()
	{
		return COMBINE_DEALS(Locale.getDefault());
	}

	public static String DOUBLE_DEALS(Locale locale)
	{
		String msg;

		try
		{
			msg = getResourceBundle(locale).getString("DOUBLE_DEALS");
		}
		catch(MissingResourceException e)
		{
			msg = "Doppeln";
		}

		return msg;
	}

	public static String DOUBLE_DEALS()
	{
		return DOUBLE_DEALS(Locale.getDefault());
	}

	public static String ABNORMAL_DEALERS_OR_VULNERABILITIES_FOUND(Locale locale)
	{
		String msg;

		try
		{
			msg = getResourceBundle(locale).getString("ABNORMAL_DEALERS_OR_VULNERABILITIES_FOUND");
		}
		catch(MissingResourceException e)
		{
			msg = """
								Es wurden abweichende Teiler und/oder Gefahrenlagen vorgefunden.
								Sollen diese automatisch korrigiert werden?""";
		}

		return msg;
	}

	public static String ABNORMAL_DEALERS_OR_VULNERABILITIES_FOUND()
	{
		return ABNORMAL_DEALERS_OR_VULNERABILITIES_FOUND(Locale.getDefault());
	}

	public static String SAVE_DEALS(Locale locale)
	{
		String msg;

		try
		{
			msg = getResourceBundle(locale).getString("SAVE_DEALS");
		}
		catch(MissingResourceException e)
		{
			msg = "Verteilungen speichern";
		}

		return msg;
	}

	public static String SAVE_DEALS()
	{
		return SAVE_DEALS(Locale.getDefault());
	}

	public static String READ_DEALS(Locale locale)
	{
		String msg;

		try
		{
			msg = getResourceBundle(locale).getString("READ_DEALS");
		}
		catch(MissingResourceException e)
		{
			msg = "Verteilungen einlesen";
		}

		return msg;
	}

	public static String READ_DEALS()
	{
		return READ_DEALS(Locale.getDefault());
	}

	public static String LOADED_TOURNAMENTS_DEALS_WARNING(Locale locale)
	{
		String msg;

		try
		{
			msg = getResourceBundle(locale).getString("LOADED_TOURNAMENTS_DEALS_WARNING");
		}
		catch(MissingResourceException e)
		{
			msg = """
								Um Verteilungen für ein geladenes Turnier zu bearbeiten,
								rufen Sie bitte "Verteilungen" im Menü "Gruppe" auf.
								Hier über das Menü "Datei" bearbeiten Sie Verteilungen
								zur späteren Verwendung. Trotzdem fortfahren?""";
		}

		return msg;
	}

	public static String LOADED_TOURNAMENTS_DEALS_WARNING()
	{
		return LOADED_TOURNAMENTS_DEALS_WARNING(Locale.getDefault());
	}

	public static String CONFIRM_REPLACE_DEALS(Locale locale)
	{
		String msg;

		try
		{
			msg = getResourceBundle(locale).getString("CONFIRM_REPLACE_DEALS");
		}
		catch(MissingResourceException e)
		{
			msg = "Sie ersetzen bereits zugeordnete Verteilungen.";
		}

		return msg;
	}

	public static String CONFIRM_REPLACE_DEALS()
	{
		return CONFIRM_REPLACE_DEALS(Locale.getDefault());
	}

	public static final ResourceBundle getResourceBundle()
	{
		return getResourceBundle(Locale.getDefault());
	}

	/**
	 * Throws MissingResourceException only when the bundle cannot be found by either attempt. The
	 * accessors above rely on catching that.
	 */
	public static final ResourceBundle getResourceBundle(Locale locale)
	{
		try
		{
			// The first attempt uses the loader chosen by classLoader() and the project's
			// ResourceBundleControl.
			return ResourceBundle.getBundle("Deals", locale, classLoader(), ResourceBundleControl.getControl());
		}
		catch(MissingResourceException e)
		{
			// The static field is non-null only after the ResourceBundleClassLoader property was
			// handled, so the retry happens only when a configured loader was in play. The retry
			// uses getBundle's default loader with the same control.
			if(classLoader != null)
				return ResourceBundle.getBundle("Deals", locale, ResourceBundleControl.getControl());
			else
				throw e;
		}
	}

	/**
	 * Each row pairs a key with its German text. The keys must match the strings used in the
	 * accessors, or lookups fall through to the hard-coded fallbacks.
	 */
	protected final Object[][] getContents()
	{
		return new Object[][]
		{
			{"DEALS", "Verteilungen"},
			{"DOUBLE_DUMMY_ANALYSIS", "Double-Dummy-Analyse"},
			{"DDS_COPYRIGHT", "Double-Dummy-Analyse erfolgt durch {0} von Jan Beispiel (Musterstadt)"},
			{"NO_DEALS", "keine Verteilungen"},
			{"NO_DEAL_FOR_BOARD", "Keine Verteilung vorhanden\nfür Board {0, number}"},
			{"CLICK_SHOW_FOR_DEALS", "Zur Anzeige der Verteilungen bitte auf\ndie Schaltfläche {0} klicken!"},
			{"UNSAVED_DEALS", "Sollen die aktuellen Verteilungen zuvor gespeichert werden?"},
			{"SELECT_DEALS_TO_SAVE", "Bitte wählen Sie zunächst die zu speichernden Verteilungen aus!"},
			{"CONFIRM_INCOMPLETE_DEAL", """
								Sollen die Verteilungen übernommen werden, obwohl ein
								Board unvollständig ist, also nicht alle 52 Karten enthält?"""},
			{"INCOMPLETE_DEAL", "Unvollständiges Board"},
			{"GENERATE_DEALS", "Verteilungen erzeugen"},
			{"COMBINE_DEALS", "Verteilungen kombinieren"},
			{"DOUBLE_DEALS", "Doppeln"},
			{"ABNORMAL_DEALERS_OR_VULNERABILITIES_FOUND", """
								Es wurden abweichende Teiler und/oder Gefahrenlagen vorgefunden.
								Sollen diese automatisch korrigiert werden?"""},
			{"SAVE_DEALS", "Verteilungen speichern"},
			{"READ_DEALS", "Verteilungen einlesen"},
			{"LOADED_TOURNAMENTS_DEALS_WARNING", """
								Um Verteilungen für ein geladenes Turnier zu bearbeiten,
								rufen Sie bitte "Verteilungen" im Menü "Gruppe" auf.
								Hier über das Menü "Datei" bearbeiten Sie Verteilungen
								zur späteren Verwendung. Trotzdem fortfahren?"""},
			{"CONFIRM_REPLACE_DEALS", "Sie ersetzen bereits zugeordnete Verteilungen."},
		};
	}

	/**
	 * Stays null unless the ResourceBundleClassLoader system property is set. getResourceBundle
	 * tests this field directly to decide on a retry.
	 */
	private static ClassLoader classLoader;
	/**
	 * Created lazily by formatter() and then reused by every formatting accessor.
	 */
	private static LocaleMessageFormatter formatter;

	private static final ClassLoader classLoader()
	{
		// Once a loader has been cached, the system property is not read again.
		if(classLoader != null) return classLoader;

		String classLoaderProperty = System.getProperty("ResourceBundleClassLoader");
		if(classLoaderProperty != null)
		{
			try
			{
				// The property holds a class name, and asSubclass fails with ClassCastException
				// unless that class extends ClassLoader.
				Class<? extends ClassLoader> classLoaderClass = Class.forName(classLoaderProperty).asSubclass(ClassLoader.class);
				// The class needs an accessible no-argument constructor.
				classLoader = classLoaderClass.newInstance();
			}
			catch(Exception e)
			{
				// Any failure, from a missing class or wrong type through to instantiation, falls
				// back to this class's own loader. That loader is also cached, so the property is
				// not retried.
				classLoader = Deals.class.getClassLoader();
			}

			return classLoader;
		}

		// Without the property, the own loader is returned but not cached, so the field stays null
		// and getResourceBundle does not retry.
		return Deals.class.getClassLoader();
	}

	private static final LocaleMessageFormatter formatter()
	{
		// The instance is made on the first formatted message and shared after that.
		if(formatter == null)
			formatter = new DefaultLocaleMessageFormatter();

		return formatter;
	}
}
