package de.pelmetra.preferences;

import de.pelmetra.i18n.TabScore;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ApplicationFrame;

import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * The TabScore starter path lives in the tabscore node below the PelmeTra node, and all other
 * values live in its child node settings. Both belong to the subtree written by
 * PelmeTraPreferences.exportPreferences.
 */
public class TabScorePreferences
{
	private static final Preferences preferences = PelmeTraPreferences.node("tabscore"); //$NON-NLS-1$
	/**
	 * Must stay after preferences: static fields are initialized in declaration order, and
	 * settings is created from it.
	 */
	private static final Preferences settings = preferences.node("settings"); //$NON-NLS-1$
	
	public static File getTSSPath()
	{
	    // Null while no path is stored; existence is not checked.
	    final String path = preferences.get("tssPath", null); //$NON-NLS-1$
	    return path == null ? null : new File(path);
	}
	
    public static void setTSSPath(File tssFile)
    {
        preferences.put("tssPath", tssFile.getAbsolutePath());  //$NON-NLS-1$
    }

	/**
	 * Lässt den Benutzer die Datei TabScoreStarter.exe auswählen und speichert den gewählten Pfad.
	 * @return die ausgewählte Datei oder <code>null</code>, falls abgebrochen wurde.
	 */
	public static File readTSSPath()
	{
        File file = getTSSPath();
        // Without a stored path, the dialog opens in TabScore below the PROGRAMFILES folder, or in
        // PROGRAMFILES itself when that folder does not exist; without PROGRAMFILES (off Windows) in
        // the chooser's default directory.
        if (file == null && System.getenv("PROGRAMFILES") != null)
        {
            file = new File(System.getenv("PROGRAMFILES") + "\\TabScore"); //$NON-NLS-1$ //$NON-NLS-2$
            if (!file.exists())
            {
                file = new File(System.getenv("PROGRAMFILES")); //$NON-NLS-1$
            }
        }
	    
        // A stored path names the exe itself, and JFileChooser then opens in its parent directory.
        final JFileChooser fc = new JFileChooser(file);
        fc.setDialogTitle(TabScore.LOCALIZE_TSS());
        // Only the filter below is offered.
        fc.setAcceptAllFileFilterUsed(false);
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setFileFilter(new FileFilter()
		{
			@Override
			public boolean accept(File file)
			{
				// Directories stay visible so the user can navigate. Other files are shown only
				// when named TabScoreStarter.exe, in any letter case.
				if (!file.isDirectory() && !"TabScoreStarter.exe".equalsIgnoreCase(file.getName())) //$NON-NLS-1$
				{
					return false;
				}
				return true;
			}
			
			@Override
			public String getDescription()
			{
				return TabScore.TSS();
			}
		});
		// The path is stored only on approval. On cancel, the stored path is unchanged and null is
		// returned.
		if (fc.showDialog(ApplicationFrame.getFrame(), Basic.SELECT()) == JFileChooser.APPROVE_OPTION)
		{
		    final File tssFile = fc.getSelectedFile();
            setTSSPath(tssFile);
            return tssFile;
		}
		return null;
	}
	
	/**
	 * Liefert, ob die Tablets bewegt werden sollen.
	 * @return ob die Tablets bewegt werden sollen.
	 */
	public static boolean getTabletsMove()
	{
		return settings.getBoolean("TabletsMove", false); //$NON-NLS-1$
	}
	
	
	/**
	 * Setzt, ob die Tablets bewegt werden sollen.
	 * @param value ob die Tablets bewegt werden sollen.
	 */
	public static void setTabletsMove(boolean value)
	{
		settings.putBoolean("TabletsMove", value); //$NON-NLS-1$
	}
	
	/**
	 * Liefert, ob bei Handnachrichten die Perspektive umgekehrt werden soll.
	 * @return ob bei Handnachrichten die Perspektive umgekehrt werden soll.
	 */
	public static boolean getHandRecordReversePerspective()
	{
		// The persisted key is spelled HandRecordsReversePerspective; keep that spelling, or
		// stored values are lost.
		return settings.getBoolean("HandRecordsReversePerspective", true); //$NON-NLS-1$
	}
	
	
	/**
	 * Setzt, ob bei Handnachrichten die Perspektive umgekehrt werden soll.
	 * @param value ob bei Handnachrichten die Perspektive umgekehrt werden soll.
	 */
	public static void setHandRecordReversePerspective(boolean value)
	{
		settings.putBoolean("HandRecordsReversePerspective", value); //$NON-NLS-1$
	}

	
	/**
	 * Liefert, ob ein Timer angezeigt werden soll.
	 * @return ob ein Timer angezeigt werden soll.
	 */
	public static boolean getShowTimer()
	{
		return settings.getBoolean("ShowTimer", true); //$NON-NLS-1$
	}
	
	/**
	 * Setzt, ob ein Timer angezeigt werden soll.
	 * @param value ob ein Timer angezeigt werden soll.
	 */
	public static void setShowTimer(boolean value)
	{
		settings.putBoolean("ShowTimer", value); //$NON-NLS-1$
	}

	/**
	 * Liefert die Sekunden pro Board.
	 * @return die Sekunden pro Board.
	 */
	public static int getSecondsPerBoard()
	{
		// Default of 420 seconds, i.e. 7 minutes per board.
		return settings.getInt("SecondsPerBoard", 420); //$NON-NLS-1$
	}

	/**
	 * Setzt die Sekunden pro Board.
	 * @param value die Sekunden pro Board.
	 */
	public static void setSecondsPerBoard(int value)
	{
		settings.putInt("SecondsPerBoard", value); //$NON-NLS-1$
	}
	
	/**
	 * Liefert die Zahl der Zusatzsekunden pro Runde.
	 * @return die Zahl der Zusatzsekunden pro Runde.
	 */
	public static int getAdditionalSecondsPerRound()
	{
		// Default of 180 seconds, i.e. 3 minutes added per round.
		return settings.getInt("AdditionalSecondsPerRound", 180); //$NON-NLS-1$
	}

	/**
	 * Setzt die Zahl der Zusatzsekunden pro Runde.
	 * @param value Die Zahl der Zusatzsekunden pro Runde.
	 */
	public static void setAdditionalSecondsPerRound(int value)
	{
		settings.putInt("AdditionalSecondsPerRound", value); //$NON-NLS-1$
	}
	
	/**
	 * Ob Ergebnisse angezeigt werden sollen.
	 * @return ob Ergebnisse angezeigt werden sollen.
	 */
	public static boolean getShowResults()
	{
		return settings.getBoolean("ShowResults", true); //$NON-NLS-1$
	}
	
	/**
	 * Setzt, ob Ergebnisse angezeigt werden sollen.
	 * @param value ob Ergebnisse angezeigt werden sollen.
	 */
	public static void setShowResults(boolean value)
	{
		settings.putBoolean("ShowResults", value); //$NON-NLS-1$
	}
	
	/**
	 * Liefert, ob Mannschaftsergebnisse angezeigt werden sollen.
	 * @return ob Mannschaftsergebnisse angezeigt werden sollen.
	 */
	public static boolean getShowResultsTeam()
	{
		return settings.getBoolean("ShowResultsTeam", true); //$NON-NLS-1$
	}
	
	/**
	 * Setzt, ob Mannschaftsergebnisse angezeigt werden sollen.
	 * @param value ob Mannschaftsergebnisse angezeigt werden sollen.
	 */
	public static void setShowResultsTeam(boolean value)
	{
		settings.putBoolean("ShowResultsTeam", value); //$NON-NLS-1$
	}
	
	/**
	 * Ob die Prozentwerte angezeigt werden sollen.
	 * @return ob die Prozentwerte angezeigt werden sollen.
	 */
	public static boolean getShowPercentage()
	{
		return settings.getBoolean("ShowPercentage", true); //$NON-NLS-1$
	}
	
	/**
	 * Setzt, ob die Prozentwerte angezeigt werden sollen.
	 * @param value ob die Prozentwerte angezeigt werden sollen.
	 */
	public static void setShowPercentage(boolean value)
	{
		settings.putBoolean("ShowPercentage", value); //$NON-NLS-1$
	}
	
	/**
	 * Liefert die Methode, mit der Ergebnisse eingegeben werden.
	 * @return die Methode, mit der Ergebnisse eingegeben werden.
	 */
	public static int getEnterResultsMethod()
	{
		return settings.getInt("EnterResultsMethod", 0); //$NON-NLS-1$
	}
	
	/**
	 * Setzt die Methode, mit der Ergebnisse eingegeben werden.
	 * @param value die Methode, mit der Ergebnisse eingegeben werden.
	 */
	public static void setEnterResultsMethod(int value)
	{
		settings.putInt("EnterResultsMethod", value); //$NON-NLS-1$
	}
	

	
	// BM2
	/**
	 * Liefert, ob die Anspielkarte eingegeben werden soll.
	 * @return ob die Anspielkarte eingegeben werden soll.
	 */
	public static boolean getLeadCard()
	{
		return settings.getBoolean("LeadCard", true); //$NON-NLS-1$
	}
	
	/**
	 * Setzt, ob die Anspielkarte eingegeben werden soll.
	 * @param value ob die Anspielkarte eingegeben werden soll.
	 */
	public static void setLeadCard(boolean value)
	{
		settings.putBoolean("LeadCard", value); //$NON-NLS-1$
	}
	
	/**
	 * Ob die Anspielkarte validiert werden soll.
	 * @return ob die Anspielkarte validiert werden soll.
	 */
	public static boolean getBM2ValidateLeadCard()
	{
		return settings.getBoolean("BM2ValidateLeadCard", true); //$NON-NLS-1$
	}
	
	/**
	 * Setzt, ob die Anspielkarte validiert werden soll.
	 * @param value ob die Anspielkarte validiert werden soll.
	 */
	public static void setBM2ValidateLeadCard(boolean value)
	{
		settings.putBoolean("BM2ValidateLeadCard", value); //$NON-NLS-1$
	}
	
	/**
	 * Ob Handnachrichten eingegeben werden können.
	 * @return ob Handnachrichten eingegeben werden können.
	 */
	public static boolean getBM2EnterHandRecord()
	{
		return settings.getBoolean("BM2EnterHandRecord", true); //$NON-NLS-1$
	}
	
	/**
	 * Setzt, ob Handnachrichten eingegeben werden können.
	 * @param value ob Handnachrichten eingegeben werden können.
	 */
	public static void setBM2EnterHandRecord(boolean value)
	{
		settings.putBoolean("BM2EnterHandRecord", value); //$NON-NLS-1$
	}

	/**
	 * Ob Handnachrichten angesehen werden können.
	 * @return ob Handnachrichten angesehen werden können.
	 */
	public static boolean getBM2ViewHandRecord()
	{
		return settings.getBoolean("BM2ViewHandRecord", true); //$NON-NLS-1$
	}
	
	/**
	 * Setzt, ob Handnachrichten angesehen werden können.
	 * @param value ob Handnachrichten angesehen werden können.
	 */
	public static void setBM2ViewHandRecord(boolean value)
	{
		settings.putBoolean("BM2ViewHandRecord", value); //$NON-NLS-1$
	}
	
	/**
	 * Liefert die BM2Ranking-Anzeige.
	 * @return die BM2Ranking-Anzeige.
	 */
	public static BM2RankingMode getBM2Ranking()
	{
		return getEnum("BM2Ranking", BM2RankingMode.NONE); //$NON-NLS-1$
	}
	/**
	 * Setzt die BM2Ranking-Anzeige.
	 * @param value die BM2Ranking-Anzeige.
	 */
	public static void setBM2Ranking(BM2RankingMode value)
	{
		putEnum("BM2Ranking", value); //$NON-NLS-1$
	}
	

	// allgemein
	/**
	 * Liefert das Abrufintervall.
	 * @return das Abrufintervall.
	 */
	public static Integer getAbrufIntervall()
	{
		// Boxed from getInt, so the result is never null. The default is 5000.
		return settings.getInt("AbrufIntervall", 5000); //$NON-NLS-1$
	}
	
	/**
	 * Setzt das Abrufintervall.
	 * @param value das Abrufintervall.
	 */
	public static void setAbrufIntervall(int value)
	{
		settings.putInt("AbrufIntervall", value); //$NON-NLS-1$
	}

	/**
	 * Ob externe Updates berücksichtigt werden sollen.
	 * @return ob externe Updates berücksichtigt werden sollen.
	 */
	public static boolean getExternalUpdate()
	{
		return settings.getBoolean("ExternalUpdate", true); //$NON-NLS-1$
	}
	
	/**
	 * Setzt, ob externe Updates berücksichtigt werden sollen.
	 * @param value ob externe Updates berücksichtigt werden sollen.
	 */
	public static void setExternalUpdate(boolean value)
	{
		settings.putBoolean("ExternalUpdate", value); //$NON-NLS-1$
	}

	/**
	 * Liefert die Löschfrist in Tagen.
	 * @return die Löschfrist in Tagen.
	 */
	public static int getLoeschfristTage()
	{
		return settings.getInt("LoeschfristTage", 90); //$NON-NLS-1$
	}
	
	/**
	 * Setzt die Löschfrist in Tagen.
	 * @param value die Löschfrist in Tagen.
	 */
	public static void setLoeschfristTage(int value)
	{
		settings.putInt("LoeschfristTage", value); //$NON-NLS-1$
	}


	/**
	 * Enumeration, die die Konstanten für die BM2Ranking-Anzeige enthält
	 */
	public enum BM2RankingMode
	{
		/** Keine Anzeige */
		NONE
		{
            // toString returns localized display text that changes with the language; use name()
            // where a stable identifier is needed.
            @Override
            public String toString()
            {
                return TabScore.SHOW_NONE();
            }
		},
		/** Anzeige nach jeder Runde */
		EACH_ROUND
        {
            @Override
            public String toString()
            {
                return TabScore.SHOW_AFTER_EACH_ROUND();
            }
        },
		/** Anzeige nach Ende der Session */
		END_OF_SESSION
        {
            @Override
            public String toString()
            {
                return TabScore.SHOW_AFTER_SESSION_END();
            }
        }
	}

	/**
	 * Holds only static accessors, so no instances are created.
	 */
	private TabScorePreferences() {}
	
	/**
	 * Enum values handled through these helpers are stored in the settings node, not in the
	 * tabscore node.
	 */
	private static <T extends Enum<T>> T getEnum(String key, T defaultValue)
	{
		return PreferencesUtil.getEnum(settings, key, defaultValue);
	}
	
	private static void putEnum(String key, Enum<?> value)
	{
		PreferencesUtil.putEnum(settings, key, value);
	}
}
