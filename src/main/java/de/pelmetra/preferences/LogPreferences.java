/*
 * Reads and writes the log levels of seven loggers in the "logging" preferences node and applies
 * each new level at once. Each setter stores the level name in lower case and then sets that level
 * on the logger: the root logger for the system level, and otherwise one of the loggers returned
 * by PelmeTraLogging. Each getter reads its key with a default of "INFO" and maps the stored name
 * back to a Level through getLevel.
 */
package de.pelmetra.preferences;

import de.pelmetra.logging.PelmeTraLogging;

import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

/**
 * Verwaltet die Logging-Einstellungen.
 */
public class LogPreferences
{
	/**
	 * All logging settings live in the "logging" child node of the PelmeTra preferences.
	 */
	private static final Preferences preferences = PelmeTraPreferences.node("logging");
	
	/**
	 * Comes back as INFO when nothing is stored, because the default "INFO" goes through getLevel.
	 */
	public static Level getSystemLogLevel()
	{
		return getLevel(preferences.get("systemLogLevel", Level.INFO.getName()));
	}
	
	public static void setSystemLogLevel(Level newLevel)
	{
		// Storing the lower-case name, for example "warning", still reads back correctly because
		// getLevel lowercases whatever it gets. The root logger changes at once, so the level
		// takes effect without a restart.
		preferences.put("systemLogLevel", newLevel.getName().toLowerCase());
		Logger.getLogger("").setLevel(newLevel);
	}
	
	public static Level getPelmeTraLogLevel()
	{
		return getLevel(preferences.get("pelmeTraLogLevel", Level.INFO.getName()));
	}
	
	public static void setPelmeTraLogLevel(Level newLevel)
	{
		preferences.put("pelmeTraLogLevel", newLevel.getName().toLowerCase());
		// Only the PelmeTra logger changes here; the root logger keeps the level set by
		// setSystemLogLevel.
		PelmeTraLogging.getLogger().setLevel(newLevel);
	}
	
	public static Level getBridgemateLogLevel()
	{
		return getLevel(preferences.get("bridgemateLogLevel", Level.INFO.getName()));
	}
	
	public static void setBridgemateLogLevel(Level newLevel)
	{
		preferences.put("bridgemateLogLevel", newLevel.getName().toLowerCase());
		PelmeTraLogging.getBridgemateLogger().setLevel(newLevel);
	}
	
	public static Level getPrintLogLevel()
	{
		return getLevel(preferences.get("printLogLevel", Level.INFO.getName()));
	}
	
	public static void setPrintLogLevel(Level newLevel)
	{
		preferences.put("printLogLevel", newLevel.getName().toLowerCase());
		PelmeTraLogging.getPrintLogger().setLevel(newLevel);
	}
	
	public static Level getRatingLogLevel()
	{
		return getLevel(preferences.get("ratingLogLevel", Level.INFO.getName()));
	}
	
	public static void setRatingLogLevel(Level newLevel)
	{
		preferences.put("ratingLogLevel", newLevel.getName().toLowerCase());
		PelmeTraLogging.getRatingLogger().setLevel(newLevel);
	}
	
	public static Level getXMLLogLevel()
	{
		return getLevel(preferences.get("xmlLogLevel", Level.INFO.getName()));
	}
	
	public static void setXMLLogLevel(Level newLevel)
	{
		preferences.put("xmlLogLevel", newLevel.getName().toLowerCase());
		PelmeTraLogging.getXMLLogger().setLevel(newLevel);
	}
	
	public static Level getInterfacesLogLevel()
	{
		return getLevel(preferences.get("interfacesLogLevel", Level.INFO.getName()));
	}
	
	public static void setInterfacesLogLevel(Level newLevel)
	{
		preferences.put("interfacesLogLevel", newLevel.getName().toLowerCase());
		PelmeTraLogging.getInterfacesLogger().setLevel(newLevel);
	}
	
	/**
	 * Liefert den Level zum übergebenen Namen (ohne Beachtung der
	 * Groß-/Kleinschreibung), bei unbekanntem Namen INFO.
	 * 
	 * @param levelName
	 *            Name des Levels
	 */
	protected static Level getLevel(String levelName)
	{
		// Lowercasing lets both the default "INFO" and stored names such as "info" match the
		// constants below. Any other name, including a custom Level's name, falls through to INFO.
		levelName = levelName.toLowerCase();
		if ("all".equals(levelName))
			return Level.ALL;
		if ("config".equals(levelName))
			return Level.CONFIG;
		if ("fine".equals(levelName))
			return Level.FINE;
		if ("finer".equals(levelName))
			return Level.FINER;
		if ("finest".equals(levelName))
			return Level.FINEST;
		if ("info".equals(levelName))
			return Level.INFO;
		if ("off".equals(levelName))
			return Level.OFF;
		if ("severe".equals(levelName))
			return Level.SEVERE;
		if ("warning".equals(levelName))
			return Level.WARNING;
		// Default
		return Level.INFO;
	}
}
