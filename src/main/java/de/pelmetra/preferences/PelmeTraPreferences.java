package de.pelmetra.preferences;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Data;
import de.pelmetra.i18n.Event;
import de.pelmetra.locale.Laendereinstellung;
import de.pelmetra.locale.Sprache;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.turnier.Turnierart;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.ExcelGenerator;
import de.pelmetra.util.generation.FileCodeWriter;
import de.pelmetra.util.preferences.XMLPreferences;
import de.pelmetra.util.print.PrintMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.prefs.Preferences;

/**
 * Preferenzen für das Programm {@link PelmeTra}.
 * 
 * @see Preferences
 * @see java.util.prefs.Preferences
 */
public class PelmeTraPreferences
{
	/** Die {@link Preferences} für das Programm PelmeTra. */
	private static final Preferences preferences = Preferences.userNodeForPackage(PelmeTra.class);
	
	/**
	 * Liefert den Knoten mit dem &uuml;bergebenen Pfadnamen.
	 * @param pathName ein relativer Pfadname.
	 * @return den {@link Preferences}-Knoten für den &uuml;bergebenen Pfadnamen.
	 */
	public static Preferences node(String pathName)
	{
		// pathName is resolved below the PelmeTra package node, as TabScorePreferences does with
		// "tabscore". A path starting with / addresses the preferences root instead.
		return preferences.node(pathName);
	}
	
	/**
	 * Liefert, ob beim Einlesen eines Formates ohne Spielernummern diese automatisch generiert werden sollen.
	 * @return ob beim Einlesen eines Formates ohne Spielernummern diese automatisch generiert werden sollen.
	 */
	public static boolean isAutomatischeSpielernummern()
	{
		// The key strings are what gets persisted and exported; renaming one loses the value
		// already stored under it.
		return preferences.getBoolean("autoSpielerNr", false); //$NON-NLS-1$
	}

	/**
	 * Setzt, ob beim Einlesen eines Formates ohne Spielernummern diese automatisch generiert werden sollen.
	 * @param autoSpielerNr ob beim Einlesen eines Formates ohne Spielernummern diese automatisch generiert werden sollen.
	 */
	public static void setAutomatischeSpielernummern(boolean autoSpielerNr)
	{
		preferences.putBoolean("autoSpielerNr", autoSpielerNr); //$NON-NLS-1$
	}
	
	/**
	 * Liefert, ob für die Verbandskartei eine Eingabeunterstützung (Content Assist) aktiv sein soll.
	 * @return ob für die Verbandskartei eine Eingabeunterstützung (Content Assist) aktiv sein soll.
	 */
	public static boolean isVerbandskarteiContentAssist()
	{
		return preferences.getBoolean("verbandskarteiContentAssist", true); //$NON-NLS-1$
	}
	
	/**
	 * Setzt, ob für die Verbandskartei eine Eingabeunterstützung (Content Assist) aktiv sein soll.
	 * @param contentAssist ob für die Verbandskartei eine Eingabeunterstützung (Content Assist) aktiv sein soll.
	 */
	public static void setVerbandskarteiContentAssist(final boolean contentAssist)
	{
		preferences.putBoolean("verbandskarteiContentAssist", contentAssist); //$NON-NLS-1$
	}
	
	/**
	 * Liefert den Port.
	 * @return der Port.
	 */
	public static int getPort()
	{
		return preferences.getInt("port", 3566); //$NON-NLS-1$
	}

	/**
	 * Liefert den Port für HM2GO.
	 * @return der Port für HM2GO.
	 */
	public static int getHM2GOPort()
	{
		return preferences.getInt("hm2goPort", 8866); //$NON-NLS-1$
	}

	/**
	 * Liefert das Datenverzeichnis für PelmeTra oder <code>null</code>, falls keines gesetzt ist.
	 * @return das Datenverzeichnis von PelmeTra.
	 */
	public static File getDataDirectory()
	{
		final String dir = preferences.get("dataDirectory", null); //$NON-NLS-1$
		// Yields null while unset. Unlike getTurnierSpeichernUnterDirectory, the path is not
		// checked for existence here.
		return dir != null ? new File(dir) : null;
	}
	
	/**
	 * Setzt das Datenverzeichnis.
	 * @param dataDirectory das Datenverzeichnis von PelmeTra.
	 */
	public static void setDataDirectory(File dataDirectory)
	{
		// Stored as an absolute path, so a relative File is resolved against the working directory
		// at the time of the call. A null argument throws NullPointerException.
		preferences.put("dataDirectory", dataDirectory.getAbsolutePath()); //$NON-NLS-1$
	}
	
	/**
	 * Entfernt das gesetzte Datenverzeichnis.
	 */
	public static void resetDataDirectory()
	{
		// After removal, getDataDirectory returns null again, and importPreferences then keeps the
		// data directory from the imported file.
		preferences.remove("dataDirectory"); //$NON-NLS-1$
	}
	
	/**
	 * Setzt das Intervall für das automatische Speichern.
	 * @param autoSaveInterval Intervall für das automatische Speichern.
	 */
	public static void setAutoSaveInterval(int autoSaveInterval)
	{
		// A non-positive interval is a caller error. The assert fires only with assertions
		// enabled, so the getter still guards against such values.
		assert autoSaveInterval > 0;
		preferences.putInt("autoSaveInterval", autoSaveInterval); //$NON-NLS-1$
	}
	
	/**
	 * Liefert das Intervall für das automatische Speichern.
	 * @return das Intervall für das automatische Speichern.
	 */
	public static int getAutoSaveInterval()
	{
		// A stored value of 0 or less, for example from an imported file, falls back to the
		// default of 30.
		final int autoSaveInterval = preferences.getInt("autoSaveInterval", 30); //$NON-NLS-1$
		return autoSaveInterval > 0 ? autoSaveInterval : 30;
	}
	
	/**
	 * Setzt, ob automatisch gespeichert werden soll.
	 * @param autoSaveEnabled ob automatisch gespeichert werden soll.
	 */
	public static void setAutoSaveEnabled(boolean autoSaveEnabled)
	{
		preferences.putBoolean("autoSaveEnabled", autoSaveEnabled); //$NON-NLS-1$
	}
	
	/**
	 * Ob automatisch gespeichert werden soll.
	 * @return ob automatisch gespeichert werden soll.
	 */
	public static boolean isAutoSaveEnabled()
	{
		return preferences.getBoolean("autoSaveEnabled", true); //$NON-NLS-1$
	}
	
	/**
	 * Setzt, ob automatisch nach Updates gesucht werden soll.
	 * @param autoUpdateSearch ob automatisch nach Updates gesucht werden soll.
	 */
	public static void setAutoUpdateSearch(boolean autoUpdateSearch)
	{
		preferences.putBoolean("autoUpdateSearch", autoUpdateSearch); //$NON-NLS-1$
	}
	
	/**
	 * Ob automatisch nach Updates gesucht werden soll.
	 * @return ob automatisch nach Updates gesucht werden soll.
	 */
	public static boolean isAutoUpdateSearch()
	{
		return preferences.getBoolean("autoUpdateSearch", true); //$NON-NLS-1$
	}
	
	/**
	 * Setzt, ob Updates automatisch heruntergeladen werden sollen.
	 * @param autoUpdateDownload ob Updates automatisch heruntergeladen werden sollen.
	 */
	public static void setAutoUpdateDownload(boolean autoUpdateDownload)
	{
		preferences.putBoolean("autoUpdateDownload", autoUpdateDownload); //$NON-NLS-1$
	}
	
	/**
	 * Ob Updates automatisch heruntergeladen werden sollen.
	 * @return ob Updates automatisch heruntergeladen werden sollen.
	 */
	public static boolean isAutoUpdateDownload()
	{
		return preferences.getBoolean("autoUpdateDownload", false); //$NON-NLS-1$
	}
	
	/**
	 * Liefert die zuletzt verwendeten Turnierbezeichnungen für die übergebene Turnierart.
	 * @param art die Turnierart, für die die zuletzt verwendeten Turnierbezeichnungen geliefert werden sollen.
	 * @return die zuletzt verwendeten Turnierbezeichnungen für die übergebene Turnierart.
	 */
	public static String[] getDefaultTurnierbezeichnung(Turnierart art)
	{
		final String key = getDefaultTurnierbezeichnungKey(art);
		final String[] result = split(preferences.get(key, null), ";"); //$NON-NLS-1$
		// Stored names take precedence. Only when none are stored does a single localized default
		// for the Turnierart come back.
		if (result.length > 0)
		{
			return result;
		}
		switch (art)
		{
			case PAAR : return new String[] {Event.PAIR_TOURNAMENT()};
			case TEAM : return new String[] {Event.TEAM_TOURNAMENT()};
			case INDIVIDUAL : return new String[] {Event.INDIVIDUAL_TOURNAMENT()};
			// Reached only for a Turnierart constant without a case above. With assertions
			// disabled, the caller gets an empty array.
			default :
				assert false;
				return new String[0];
		}
	}
	
	/**
	 * Setzt die zuletzt verwendeten Turnierbezeichnungen für die übergebene Turnierart auf die übergebene Liste.
	 * @param art die Turnierart, für die die zuletzt verwendeten Turnierbezeichnungen gesetzt werden sollen.
	 * @param bez die zuletzt verwendeten Turnierbezeichnungen für die übergebene Turnierart.
	 */	
	public static void setDefaultTurnierbezeichnung(Turnierart art, List<String> bez)
	{
		final String key = getDefaultTurnierbezeichnungKey(art);
		// Only the first getDefaultTurnierbezeichnungEntries() names are stored, so the order of
		// the list decides which ones survive. The same holds for Turnierort and Turnierleitung.
		preferences.put(key, concat(bez, ";", getDefaultTurnierbezeichnungEntries())); //$NON-NLS-1$
	}
	
	/**
	 * Liefert die Anzahl der hinterlegten Default-Turnierbezeichnungen.
	 * @return die Anzahl der hinterlegten Default-Turnierbezeichnungen.
	 */
	public static int getDefaultTurnierbezeichnungEntries()
	{
		// Caps how many names the setter stores, with a default of 5. A value below 1 makes the
		// setter store an empty string.
		return preferences.getInt("Default-Turnierbezeichnung-Entries", 5); //$NON-NLS-1$
	}
	
	/**
	 * Setzt die Anzahl der hinterlegten Default-Turnierbezeichnungen.
	 * @param value die Anzahl der hinterlegten Default-Turnierbezeichnungen.
	 */
	public static void setDefaultTurnierbezeichnungEntries(int value)
	{
		preferences.putInt("Default-Turnierbezeichnung-Entries", value); //$NON-NLS-1$
	}
	
	/**
	 * Liefert den Key für die Default-Turnierbezeichnungen der übergebenen Turnierart.
	 * @param art die Turnierart, für die der Key geliefert werden soll.
	 * @return der Key für die Default-Turnierbezeichnungen der übergebenen Turnierart.
	 */
	private static String getDefaultTurnierbezeichnungKey(Turnierart art)
	{
		// The key is built from the constant's name, lowercased before the first letter is raised.
		// Renaming a Turnierart constant therefore leaves its stored names under the old key.
		return "Default-Turnierbezeichnung-" + Utilities.firstToUpperCase(art.name().toLowerCase()); //$NON-NLS-1$
	}

	/**
	 * Liefert die zuletzt verwendeten Turnierorte.
	 * @return die zuletzt verwendeten Turnierorte.
	 */
	public static String[] getDefaultTurnierort()
	{
		return split(preferences.get("Default-Turnierort", null), ";"); //$NON-NLS-1$
	}
	
	/**
	 * Setzt die zuletzt verwendeten Turnierorte auf die übergebene Liste.
	 * @param orte die zuletzt verwendeten Turnierorte.
	 */	
	public static void setDefaultTurnierort(List<String> orte)
	{
		preferences.put("Default-Turnierort", concat(orte, ";", getDefaultTurnierortEntries())); //$NON-NLS-1$
	}
	
	/**
	 * Liefert die Anzahl der hinterlegten Default-Turnierorte.
	 * @return die Anzahl der hinterlegten Default-Turnierorte.
	 */
	public static int getDefaultTurnierortEntries()
	{
		return preferences.getInt("Default-Turnierort-Entries", 5); //$NON-NLS-1$
	}
	
	/**
	 * Setzt die Anzahl der hinterlegten Default-Turnierorte.
	 * @param value die Anzahl der hinterlegten Default-Turnierorte.
	 */
	public static void setDefaultTurnierortEntries(int value)
	{
		preferences.putInt("Default-Turnierort-Entries", value); //$NON-NLS-1$
	}
	
	/**
	 * Liefert die zuletzt verwendeten Turnierleitungen.
	 * @return die zuletzt verwendeten Turnierleitungen.
	 */
	public static String[] getDefaultTurnierleitung()
	{
		return split(preferences.get("Default-Turnierleitung", null), ";"); //$NON-NLS-1$
	}
	
	/**
	 * Setzt die zuletzt verwendeten Turnierleitungen auf die übergebene Liste.
	 * @param turnierleitungen die zuletzt verwendeten Turnierleitungen.
	 */	
	public static void setDefaultTurnierleitung(List<String> turnierleitungen)
	{
		preferences.put("Default-Turnierleitung", concat(turnierleitungen, ";", getDefaultTurnierleitungEntries())); //$NON-NLS-1$
	}
	
	/**
	 * Liefert die Anzahl der hinterlegten Default-Turnierleitungen.
	 * @return die Anzahl der hinterlegten Default-Turnierleitungen.
	 */
	public static int getDefaultTurnierleitungEntries()
	{
		return preferences.getInt("Default-Turnierleitung-Entries", 5); //$NON-NLS-1$
	}
	
	/**
	 * Setzt die Anzahl der hinterlegten Default-Turnierleitungen.
	 * @param value die Anzahl der hinterlegten Default-Turnierleitungen.
	 */
	public static void setDefaultTurnierleitungEntries(int value)
	{
		preferences.putInt("Default-Turnierleitung-Entries", value); //$NON-NLS-1$
	}

	/**
	 * Liefert die Sortierung der Turnier-Auswahl als Pair. Die erste Komponente des Pairs gibt dabei die Sortierspalte an,
	 * die zweite Komponente die Sortierrichtung (Verwendung von <code>true</code> für aufsteigend).
	 * @return das Sortierkriterium für die Turnier-Auswahl.
	 * @see Pair
	 */
	public static Pair<Integer, Boolean> getTurnierFileAuswahlSortierung()
	{
		// Defaults to column 2, sorted descending, when nothing is stored.
		final int spalte = preferences.getInt("turnierAuswahlSortierungSpalte", 2); //$NON-NLS-1$
		final boolean ascending = preferences.getBoolean("turnierAuswahlSortierungAufsteigend", false); //$NON-NLS-1$
		return new Pair<>(Integer.valueOf(spalte), Boolean.valueOf(ascending));
	}
	
	/**
	 * Speichert die Sortierung für die Turnier-Auswahl. Dabei gibt <code>spalte</code> die Sortierspalte an,
	 * <code>ascending</code> die Sortierrichtung (<code>true</code> für aufsteigend).
	 * @param spalte die Sortierspalte für die Turnier-Auswahl.
	 * @param ascending ob die Sortierspalte ab- oder aufsteigend angeordnet werden soll.
	 */
	public static void setTurnierFileAuswahlSortierung(int spalte, boolean ascending)
	{
		preferences.putInt("turnierAuswahlSortierungSpalte", spalte); //$NON-NLS-1$
		preferences.putBoolean("turnierAuswahlSortierungAufsteigend", ascending); //$NON-NLS-1$
	}
	
	/**
	 * Ob das Paar-Formular nach den Runden sortiert ist.
	 * Voreingestellt ist die Sortierung nach Runden.
	 * @return ob das Paar-Formular nach den Runden sortiert ist.
	 */
	public static boolean getPaarFormularNachRundenSortiert()
	{
		return preferences.getBoolean("paarFormularNachRundenSortiert", true);
	}
	
	/**
	 * Setzt, ob das Paar-Formular nach den Runden sortiert ist.
	 * Voreingestellt ist die Sortierung nach Runden.
	 * @param value ob das Paar-Formular nach den Runden sortiert ist.
	 */
	public static void setPaarFormularNachRundenSortiert(boolean value)
	{
		preferences.putBoolean("paarFormularNachRundenSortiert", value);
	}
	
	/**
	 * Liefert die Anzahl der Verteilungen.
	 * @return  die Anzahl der Verteilungen.
	 */
	public static int getAnzahlVerteilungen()
	{
		return preferences.getInt("anzahlVerteilungen", 99);
	}
	
	/**
	 * Setzt die Anzahl der Verteilungen.
	 * @param value die Anzahl der Verteilungen.
	 */
	public static void setAnzahlVerteilungen(int value)
	{
		preferences.putInt("anzahlVerteilungen", value);
	}
	
	/**
	 * Liefert den Print-Modus.
	 * @return der Print-Modus.
	 */
	public static PrintMode getPrintMode()
	{
		return PreferencesUtil.getEnum(preferences, "printMode", PrintMode.NATIVE);
	}
	
	/**
	 * Setzt den Print-Modus.
	 * @param value der Print-Modus.
	 */
	public static void setPrintMode(PrintMode value)
	{
		PreferencesUtil.putEnum(preferences, "printMode", value);
	}
	
	/**
	 * Liefert die Papier-Spar-Option.
	 * @return die Papier-Spar-Option.
	 */
	public static boolean getPaperSaveOption()
	{
		return preferences.getBoolean("paperSaveOption", true);
	}
	
	/**
	 * Setzt die Papier-Spar-Option.
	 * @param value die Papier-Spar-Option.
	 */
	public static void setPaperSaveOption(boolean value)
	{
		preferences.putBoolean("paperSaveOption", value);
	}
	
	/**
	 * Ob beim Erzeugen von HTML-Dateien dem Dateinamen das Datum vorangestellt werden soll.
	 * @return ob beim Erzeugen von HTML-Dateien dem Dateinamen das Datum vorangestellt werden soll.
	 */
	public static boolean getHTMLFileDatePrefix()
	{
		return preferences.getBoolean("htmlFileDatePrefix", false);
	}
	
	/**
	 * Setzt, ob beim Erzeugen von HTML-Dateien dem Dateinamen das Datum vorangestellt werden soll.
	 * @param value ob beim Erzeugen von HTML-Dateien dem Dateinamen das Datum vorangestellt werden soll.
	 */
	public static void setHTMLFileDatePrefix(boolean value)
	{
		preferences.putBoolean("htmlFileDatePrefix", value);
	}
	
	/**
	 * Die Aufzählung der Modi, in welchen Ordnern die erzeugten HTML-Dateien abgelegt werden.
	 */
	public enum FolderMode
	{
		/** Kein Ordner.*/
		KEINE
		{
			// toString returns localized display text that changes with the language; use name()
			// wherever a stable identifier is needed.
			@Override
			public String toString()
			{
				return Data.FOLDER_NONE();
			}
		},
		
		/** Ordner pro Datum. */
		DATUM
		{
			@Override
			public String toString()
			{
				return Data.FOLDER_FOR_EACH_DATE();
			}
		},
		
		/** Ordner pro Turnier. */
		TURNIER
		{
			@Override
			public String toString()
			{
				return Data.FOLDER_FOR_EACH_TOURNAMENT();
			}
		};
	}
	
	/**
	 * Liefert den Modus, in welchen Ordnern die erzeugten HTML-Dateien abgelegt werden.
	 * Ist kein Modus gesetzt, wird die ältere Einstellung <code>htmlFileDateFolder</code> als Vorgabe verwendet.
	 * @return den Modus, in welchen Ordnern die erzeugten HTML-Dateien abgelegt werden.
	 */
	public static FolderMode getHTMLFileFolderMode()
	{
		// The older boolean key only supplies the default. While htmlFileFolderMode is unset,
		// htmlFileDateFolder true means DATUM and false means KEINE. Once a mode is stored, the
		// old key has no effect, and setHTMLFileFolderMode leaves it in place.
		final boolean dateFolder = preferences.getBoolean("htmlFileDateFolder", false); //$NON-NLS-1$
		final FolderMode defaultValue = dateFolder ? FolderMode.DATUM : FolderMode.KEINE;
		return PreferencesUtil.getEnum(preferences, "htmlFileFolderMode", defaultValue);
	}
	
	/**
	 * Setzt den Modus, in welchen Ordnern die erzeugten HTML-Dateien abgelegt werden.
	 * @param value der Modus, in welchen Ordnern die erzeugten HTML-Dateien abgelegt werden.
	 */
	public static void setHTMLFileFolderMode(FolderMode value)
	{
		PreferencesUtil.putEnum(preferences, "htmlFileFolderMode", value); //$NON-NLS-1$
	}
	
	/**
	 * Ob jedes Mal beim Schreiben einer HTML-Datei gefragt werden soll, ob die Datei sogleich angezeigt werden soll.
	 * @return ob jedes Mal beim Schreiben einer HTML-Datei gefragt werden soll, ob die Datei sogleich angezeigt werden soll.
	 */
	public static boolean getHTMLAskForImmediateDisplay()
	{
		return preferences.getBoolean("htmlAskForImmediateDisplay", true);
	}
	
	/**
	 * Setzt, ob jedes Mal beim Schreiben einer HTML-Datei gefragt werden soll, ob die Datei sogleich angezeigt werden soll.
	 * @param value ob jedes Mal beim Schreiben einer HTML-Datei gefragt werden soll, ob die Datei sogleich angezeigt werden soll.
	 */
	public static void setHTMLAskForImmediateDisplay(boolean value)
	{
		preferences.putBoolean("htmlAskForImmediateDisplay", value);
	}
	
	/**
	 * Ob beim HTML-Export des Ergebnisses gleich ohne Nachfrage gespeichert werden soll.
	 * @return ob beim HTML-Export des Ergebnisses gleich ohne Nachfrage gespeichert werden soll.
	 */
	public static boolean getHTMLAutoSaveErgebnis()
	{
		return preferences.getBoolean("htmlAutoSaveErgebnis", false);
	}
	
	/**
	 * Setzt, ob beim HTML-Export des Ergebnisses gleich ohne Nachfrage gespeichert werden soll.
	 * @param value ob beim HTML-Export des Ergebnisses gleich ohne Nachfrage gespeichert werden soll.
	 */
	public static void setHTMLAutoSaveErgebnis(boolean value)
	{
		preferences.putBoolean("htmlAutoSaveErgebnis", value);
	}
	
	/**
	 * Ob beim HTML-Export der Boardzettel gleich ohne Nachfrage gespeichert werden soll.
	 * @return ob beim HTML-Export der Boardzettel gleich ohne Nachfrage gespeichert werden soll.
	 */
	public static boolean getHTMLAutoSaveBoardzettel()
	{
		return preferences.getBoolean("htmlAutoSaveBoardzettel", false);
	}
	
	/**
	 * Setzt, ob beim HTML-Export der Boardzettel gleich ohne Nachfrage gespeichert werden soll.
	 * @param value ob beim HTML-Export der Boardzettel gleich ohne Nachfrage gespeichert werden soll.
	 */
	public static void setHTMLAutoSaveBoardzettel(boolean value)
	{
		preferences.putBoolean("htmlAutoSaveBoardzettel", value);
	}
	
	/**
	 * Ob beim HTML-Export der Privatscores gleich ohne Nachfrage gespeichert werden soll.
	 * @return ob beim HTML-Export der Privatscores gleich ohne Nachfrage gespeichert werden soll.
	 */
	public static boolean getHTMLAutoSavePrivatscore()
	{
		return preferences.getBoolean("htmlAutoSavePrivatscore", false);
	}
	
	/**
	 * Setzt, ob beim HTML-Export der Privatscores gleich ohne Nachfrage gespeichert werden soll.
	 * @param value ob beim HTML-Export der Privatscores gleich ohne Nachfrage gespeichert werden soll.
	 */
	public static void setHTMLAutoSavePrivatscore(boolean value)
	{
		preferences.putBoolean("htmlAutoSavePrivatscore", value);
	}
	
	/**
	 * Ob beim HTML-Export der Teamscores gleich ohne Nachfrage gespeichert werden soll.
	 * @return ob beim HTML-Export der Teamscores gleich ohne Nachfrage gespeichert werden soll.
	 */
	public static boolean getHTMLAutoSaveTeamscore()
	{
		return preferences.getBoolean("htmlAutoSaveTeamscore", false);
	}
	
	/**
	 * Setzt, ob beim HTML-Export der Teamscores gleich ohne Nachfrage gespeichert werden soll.
	 * @param value ob beim HTML-Export der Teamscores gleich ohne Nachfrage gespeichert werden soll.
	 */
	public static void setHTMLAutoSaveTeamscore(boolean value)
	{
		preferences.putBoolean("htmlAutoSaveTeamscore", value);
	}
	
	/**
	 * Ob beim HTML-Export der Verteilungen gleich ohne Nachfrage gespeichert werden soll.
	 * @return ob beim HTML-Export der Verteilungen gleich ohne Nachfrage gespeichert werden soll.
	 */
	public static boolean getHTMLAutoSaveVerteilungen()
	{
		return preferences.getBoolean("htmlAutoSaveVerteilungen", false);
	}
	
	/**
	 * Setzt, ob beim HTML-Export der Verteilungen gleich ohne Nachfrage gespeichert werden soll.
	 * @param value ob beim HTML-Export der Verteilungen gleich ohne Nachfrage gespeichert werden soll.
	 */
	public static void setHTMLAutoSaveVerteilungen(boolean value)
	{
		preferences.putBoolean("htmlAutoSaveVerteilungen", value);
	}
	
	/**
	 * Ob beim HTML-Export der Links gleich ohne Nachfrage gespeichert werden soll.
	 * @return ob beim HTML-Export der Links gleich ohne Nachfrage gespeichert werden soll.
	 */
	public static boolean getHTMLAutoSaveLinks()
	{
		return preferences.getBoolean("htmlAutoSaveLinks", true);
	}
	
	/**
	 * Setzt, ob beim HTML-Export der Links gleich ohne Nachfrage gespeichert werden soll.
	 * @param value ob beim HTML-Export der Links gleich ohne Nachfrage gespeichert werden soll.
	 */
	public static void setHTMLAutoSaveLinks(boolean value)
	{
		preferences.putBoolean("htmlAutoSaveLinks", value);
	}
	
	/**
	 * Liefert, ob für BridgeWebs immer ohne Nachfrage gespeichert werden soll.
	 * @return ob für BridgeWebs immer ohne Nachfrage gespeichert werden soll.
	 */
	public static boolean getBridgeWebsAutoSave()
	{
		return preferences.getBoolean("bridgeWebsAutoSave", false);
	}
	
	/**
	 * Setzt, ob für BridgeWebs immer ohne Nachfrage gespeichert werden soll.
	 * @param value ob für BridgeWebs immer ohne Nachfrage gespeichert werden soll.
	 */
	public static void setBridgeWebsAutoSave(boolean value)
	{
		preferences.putBoolean("bridgeWebsAutoSave", value);
	}
	
	/**
	 * Ob für BridgeWebs immer der Turniername vorangestellt werden soll.
	 * @return ob für BridgeWebs immer der Turniername vorangestellt werden soll.
	 */
	public static boolean getBridgeWebsTurniernamePrefix()
	{
		return preferences.getBoolean("bridgeWebsTurniernamePrefix", false);
	}
	
	/**
	 * Setzt, ob für BridgeWebs immer der Turniername vorangestellt werden soll.
	 * @param value ob für BridgeWebs immer der Turniername vorangestellt werden soll.
	 */
	public static void setBridgeWebsTurniernamePrefix(boolean value)
	{
		preferences.putBoolean("bridgeWebsTurniernamePrefix", value);
	}
	
	/**
	 * Liefert das Verzeichnis, unter dem Turniere standardmäßig abgespeichert werden sollen.
	 * Falls dies nicht gesetzt ist oder nicht existiert, wird <code>null</code> geliefert.
	 * @return das Verzeichnis, unter dem Turniere standardmäßig abgespeichert werden sollen.
	 */
	public static File getTurnierSpeichernUnterDirectory()
	{
		final String dirName = preferences.get("turnierSpeichernUnterDir", null); //$NON-NLS-1$
		if (dirName != null)
		{
			final File file = new File(dirName);
			// A stored path that no longer exists, or that names a file, yields null. The stored
			// value itself is kept.
			if (file.exists() && file.isDirectory())
			{
				return file;
			}
		}
		return null;
	}
	
	/**
	 * Setzt das Verzeichnis, unter dem Turniere standardmäßig abgespeichert werden sollen.
	 * @param file das Verzeichnis, unter dem Turniere standardmäßig abgespeichert werden sollen.
	 */
	public static void setTurnierSpeichernUnterDirectory(File file)
	{
		preferences.put("turnierSpeichernUnterDir", file.getAbsolutePath()); //$NON-NLS-1$
	}
	
	/**
	 * Liefert, welches Excel-Format beim Exportieren in EXCEL verwendet werden soll.
	 * @return welches Excel-Format beim Exportieren in EXCEL verwendet werden soll.
	 */
	public static ExcelGenerator.ExcelFormat getExcelFormat()
	{
		return PreferencesUtil.getEnum(preferences, "excelFormat", ExcelGenerator.ExcelFormat.XLS);
	}

	/**
	 * Setzt, welches Excel-Format beim Exportieren in EXCEL verwendet werden soll.
	 * @param value welches Excel-Format beim Exportieren in EXCEL verwendet werden soll.
	 */
	public static void setExcelFormat(ExcelGenerator.ExcelFormat value)
	{
		PreferencesUtil.putEnum(preferences, "excelFormat", value); //$NON-NLS-1$
	}
	
	/**
	 * Liefert die Länder-Einstellung. Diese hat Einfluss auf das von PelmeTra verwendete Locale (keine sprachlichen Teile).
	 * @return die Länder-Einstellung.
	 */
	public static Laendereinstellung getLand()
	{
		// Without a stored value, the country of the default locale is used, or its language code
		// when the locale has no country. For example, a plain "de" locale gives "de".
		String kuerzel = preferences.get("laendereinstellung", null); //$NON-NLS-1$
		if (kuerzel == null)
		{
			final Locale locale = Locale.getDefault();
			kuerzel = locale.getCountry();
			if (Utilities.isEmptyString(kuerzel))
			{
				kuerzel = locale.getLanguage();
			}
		}
		
		for (Laendereinstellung land : Laendereinstellung.values())
		{
			// Matching ignores case, so "de" and "DE" find the same entry.
			if (land.getKuerzel().equalsIgnoreCase(kuerzel))
			{
				return land;
			}
		}
		
		// Codes without a match fall back to the DE entry instead of null.
		return Laendereinstellung.getLaendereinstellung("DE"); //$NON-NLS-1$
	}
	
	/**
	 * Setzt die Länder-Einstellung. Diese hat Einfluss auf das von PelmeTra verwendete Locale (keine sprachlichen Teile).
	 * @param value die Länder-Einstellung.
	 */
	public static void setLand(Laendereinstellung value)
	{
		preferences.put("laendereinstellung", value.getKuerzel()); //$NON-NLS-1$
	}
	
	/**
	 * Liefert die Sprache, in der PelmeTra dargestellt wird.
	 * @return die Sprache, in der PelmeTra dargestellt wird.
	 */
	public static Sprache getSprache()
	{
		final String kuerzel = preferences.get("sprache",  null); //$NON-NLS-1$
		// Without a stored value, the language follows the default locale. A stored code is passed
		// to Sprache.get unchanged.
		return (kuerzel == null) ? Sprache.forLocale(Locale.getDefault()) : Sprache.get(kuerzel);
			
	}
	
	/**
	 * Setzt die Sprache, in der PelmeTra dargestellt wird.
	 * @param value die Sprache, in der PelmeTra dargestellt wird.
	 */
	public static void setSprache(Sprache value)
	{
		preferences.put("sprache", value.getKuerzel()); //$NON-NLS-1$
	}
	
	/**
	 * Liefert das Datum, zu dem die Lizenzbedingungen bestätigt wurden.
	 * @return das Datum, zu dem die Lizenzbedingungen bestätigt wurden.
	 */
	public static String getLizenzbedingungsdatum()
	{
		// Returns an empty string, never null, while no date is stored.
		return preferences.get("lizenzbedingungsdatum", ""); //$NON-NLS-1$
	}
	
	/**
	 * Setzt das Datum, zu dem die Lizenzbedingungen akzeptiert wurden.
	 * @param lizenzbedingungsdatum das Datum, zu dem die Lizenzbedingungen bestätigt wurden.
	 */
	public static void setLizenzbedingungsdatum(String lizenzbedingungsdatum)
	{
		preferences.put("lizenzbedingungsdatum", lizenzbedingungsdatum); //$NON-NLS-1$

	}
	
	/**
	 * Liefert das von PelmeTra verwendete {@link Locale}. Dieses setzt sich aus der Sprache und der Ländereinstellung zusammen.
	 * @return das von PelmeTra verwendete {@link Locale}.
	 * @see #getLand()
	 * @see #getSprache()
	 * @see Locale#Locale(String, String)
	 */
	public static Locale getLocale()
	{
		final Locale sprache = getSprache().getDefaultLocale();
		final Locale land = getLand().getLocale();
		// If the country's own locale already has the chosen language, it is returned unchanged.
		// Otherwise the Sprache's language is joined with the country. Example: language en with a
		// country locale de_DE gives en_DE.
		if (land.getLanguage().equals(sprache.getLanguage()))
		{
			return land;
		}
		else
		{
			return new Locale(sprache.getLanguage(), land.getCountry());
		}		
	}
	
	/**
	 * Holds only static accessors, so no instances are created.
	 */
	private PelmeTraPreferences() {}
	
	/**
	 * Liefert einen auf {@link String#split(String)} basierenden split. Falls der &uuml;bergebene Text konzeptionell leer ist, wird ein leeres Array zurückgeliefert.
	 * @param s der Text, der gesplittet werden soll.
	 * @param separator der Separator, nach dem gesplittet werden soll.
	 * @return ein auf {@link String#split(String)} basierender split. Falls der &uuml;bergebene Text konzeptionell leer ist, wird ein leeres Array zurückgeliefert.
	 */
	protected static String[] split(String s, String separator)
	{
		// A missing key arrives here as null through the getters' default. String.split treats the
		// separator as a regular expression and drops trailing empty strings: "a;b;" yields two
		// entries, while ";a" yields an empty first entry.
		if (Utilities.isEmptyTrimString(s))
		{
			return new String[0];
		}
		else
		{
			return s.split(separator);
		}
	}
	
	/**
	 * Liefert einen Text, bei dem aus der &uuml;bergebenen List mit dem übergebenen Separator alle Elemente aneinandergehängt werden. Dabei werden aber maximal <code>maxSize</code> Elemente verwendet.
	 * @param lst die zu konkatenierende Liste von Strings.
	 * @param separator der Separator für das Konkatenieren der Texte.
	 * @param maxSize die maximale Anzahl an Elementen, die verwendet werden sollen.
	 * @return ein Text, bei dem aus der &uuml;bergebenen List mit dem übergebenen Separator alle Elemente aneinandergehängt werden.
	 */
	protected static String concat(List<String> lst, String separator, int maxSize)
	{
		// A null or empty list, or a maxSize below 1, yields an empty string, which split turns
		// back into an empty array.
		if (lst == null || lst.isEmpty() || maxSize < 1)
		{
			return ""; //$NON-NLS-1$
		}
		final Iterator<String> iter = lst.iterator();
		final StringBuilder sb = new StringBuilder(iter.next());	
		// i counts the elements already taken, and the first one is always taken. Because
		// iter.hasNext() is checked first, i++ runs only when another element exists. Example:
		// seven entries with maxSize 3 give "a;b;c", the first three in list order.
		int i = 1;
		while (iter.hasNext() && i++ < maxSize)
		{
			// Elements are not escaped, so an element that contains the separator reads back as
			// several entries.
			sb.append(separator);
			sb.append(iter.next());
		}
		return sb.toString();
	}

	/**
	 * Liefert, ob die Preferences durch ein XMLPreferences repräsentiert werden.
	 * @return ob die Preferences durch ein XMLPreferences repräsentiert werden.
	 * @see XMLPreferences
	 */
	public static boolean isXMLBased()
	{
		// True only when the preferences factory in use produces XMLPreferences nodes.
		return preferences instanceof XMLPreferences;
	}
	
	/**
	 * Exportiert die Preferences (Pr&auml;ferenzen) von PelmeTra.
	 */
	public static void exportPreferences()
	{
		// The export is built in memory first so the lizenz node can be removed before anything
		// reaches the file. 100000 is only the initial buffer capacity; the buffer grows as
		// needed.
		try (ByteArrayOutputStream baos = new ByteArrayOutputStream(100000)) 
		{
			preferences.exportSubtree(baos);
			
			// Entferne den Lizenz-Knoten aus den exportierten Preferences
			String prefs = baos.toString("UTF-8"); //$NON-NLS-1$
			// Strips the lizenz node from the exported text. The cut runs from the start of the
			// line holding its opening tag through the line of the first following </node>. Only
			// the first occurrence is removed. An index of 0 counts as not found; the exported XML
			// begins with its declaration, so a node tag never sits at position 0.
			int index = prefs.indexOf("<node name=\"lizenz\">");
			if (index > 0)
			{
				// Steps back to the newline before the tag so that the indentation of that line
				// goes too. beginIndex is then the first character of the tag's line.
				index = prefs.lastIndexOf('\n', index);
				if (index > 0)
				{
					final int beginIndex = index + 1;
					index = prefs.indexOf("</node>", beginIndex);
					if (index > 0)
					{
						// Extends the cut to the end of the closing tag's line so that no empty
						// line remains in the output.
						index = prefs.indexOf('\n', index);
						if (index > 0)
						{
							prefs = prefs.substring(0, beginIndex) + prefs.substring(index + 1);
						}
					}
				}
			}
			
			// Writes to PelmeTra.prefs in the base directory, the same file importPreferences
			// reads. The encoding is UTF-8 to match the decoding of the buffer above.
			final FileCodeWriter writer = new FileCodeWriter(new File(PelmeTra.getBaseDir(), "PelmeTra.prefs"));
			writer.setEncoding("UTF-8"); //$NON-NLS-1$
			writer.write(prefs);
			writer.writeFile();
		}
		catch (Throwable t)
		{
			// Every failure, errors included, is logged and swallowed, so callers cannot tell
			// whether the export happened.
			PelmeTraLogging.getLogger().log(Level.SEVERE, "Error at Preferences export", t);			
		}
	}
	
	/**
	 * Importiert die Preference-Einstellungen (Präferenzen) von PelmeTra.
	 */
	public static void importPreferences()
	{
		// A missing PelmeTra.prefs is not treated as an error: the FileNotFoundException is
		// ignored and the current preferences stay unchanged. Other failures are logged and
		// swallowed.
		try (FileInputStream fis = new FileInputStream(new File(PelmeTra.getBaseDir(), "PelmeTra.prefs")))
		{
			// Datenverzeichnis merken
			final File dataDirectory = getDataDirectory();
			
			// The local data directory is read before the import and written back afterwards, so
			// an imported file never replaces a data directory already set on this machine. If
			// none was set, a value from the file is kept. Importing adds and overwrites entries;
			// keys absent from the file stay as they are. Because the export strips the lizenz
			// node, importing such a file leaves that node unchanged.
			Preferences.importPreferences(fis);
			
			if (dataDirectory != null)
			{
				setDataDirectory(dataDirectory);
			}
		}
		catch (FileNotFoundException e)
		{
			// ignore
		}
		catch (Throwable t)
		{
			PelmeTraLogging.getLogger().log(Level.SEVERE, "Error at Preferences import", t);			
		}
	}
}
