package de.pelmetra.preferences;

import de.pelmetra.i18n.BridgeScorer;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ApplicationFrame;

import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * The BSControl path lives in the bridgescorer node below the PelmeTra node, and all other
 * values live in its child node settings.
 */
public class BridgeScorerPreferences
{
	/**
	 * Eingabemethode des Ergebnisses. The ordinal goes to the BridgeScorer settings, so the order
	 * must stay as in the settings dialog.
	 */
	public enum InputMethod
	{
		/** Anzahl der Stiche */
		TOTAL,
		/** Über-/Unterstiche */
		EUROPE,
		/** Amerikanische Notation */
		US
	}

	/**
	 * Art der Rückmeldung nach der Eingabe. The ordinal goes to the BridgeScorer settings, so the
	 * order must stay as in the settings dialog.
	 */
	public enum FeedbackStyle
	{
		/** Automatisch */
		AUTO,
		/** Traveller */
		TRAVELER,
		/** Häufigkeiten */
		FREQUENCIES
	}

	/**
	 * Format der erfüllbaren Kontrakte.
	 */
	public enum MakableFormat
	{
		/** Kontrakte */
		CONTRACTS,
		/** Stiche */
		TRICKS
	}

	private static final Preferences preferences = PelmeTraPreferences.node("bridgescorer"); //$NON-NLS-1$
	/**
	 * Must stay after preferences: static fields are initialized in declaration order.
	 */
	private static final Preferences settings = preferences.node("settings"); //$NON-NLS-1$

	public static File getBSCPath()
	{
		final String path = preferences.get("bscPath", null); //$NON-NLS-1$
		return path == null ? null : new File(path);
	}

	public static void setBSCPath(File bscFile)
	{
		preferences.put("bscPath", bscFile.getAbsolutePath()); //$NON-NLS-1$
	}

	/**
	 * Lässt den Benutzer die Datei BSControl.exe auswählen und speichert den gewählten Pfad.
	 * @return die ausgewählte Datei oder <code>null</code>, falls abgebrochen wurde.
	 */
	public static File readBSCPath()
	{
		File file = getBSCPath();
		if (file == null && System.getenv("PROGRAMFILES") != null)
		{
			file = new File(System.getenv("PROGRAMFILES") + "\\BridgeScorer"); //$NON-NLS-1$ //$NON-NLS-2$
			if (!file.exists())
			{
				file = new File(System.getenv("PROGRAMFILES")); //$NON-NLS-1$
			}
		}
		final JFileChooser fc = new JFileChooser(file);
		fc.setDialogTitle(BridgeScorer.LOCALIZE_BSC());
		fc.setAcceptAllFileFilterUsed(false);
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setFileFilter(new FileFilter()
		{
			@Override
			public boolean accept(File file)
			{
				return file.isDirectory() || "BSControl.exe".equalsIgnoreCase(file.getName()); //$NON-NLS-1$
			}

			@Override
			public String getDescription()
			{
				return BridgeScorer.BSC();
			}
		});
		if (fc.showDialog(ApplicationFrame.getFrame(), Basic.SELECT()) == JFileChooser.APPROVE_OPTION)
		{
			final File bscFile = fc.getSelectedFile();
			setBSCPath(bscFile);
			return bscFile;
		}
		return null;
	}

	/**
	 * Liefert, ob das Ergebnis am Tisch bestätigt werden muss.
	 * @return ob das Ergebnis am Tisch bestätigt werden muss.
	 */
	public static boolean getAskConfirmation()
	{
		return settings.getBoolean("AskConfirmation", false); //$NON-NLS-1$
	}

	/**
	 * Setzt, ob das Ergebnis am Tisch bestätigt werden muss.
	 * @param value ob das Ergebnis am Tisch bestätigt werden muss.
	 */
	public static void setAskConfirmation(boolean value)
	{
		settings.putBoolean("AskConfirmation", value); //$NON-NLS-1$
	}

	/**
	 * Liefert, ob die Verteilung am Tisch erfasst wird.
	 * @return ob die Verteilung am Tisch erfasst wird.
	 */
	public static boolean getAskDeal()
	{
		return settings.getBoolean("AskDeal", false); //$NON-NLS-1$
	}

	/**
	 * Setzt, ob die Verteilung am Tisch erfasst wird.
	 * @param value ob die Verteilung am Tisch erfasst wird.
	 */
	public static void setAskDeal(boolean value)
	{
		settings.putBoolean("AskDeal", value); //$NON-NLS-1$
	}

	/**
	 * Liefert, ob die Ausspielkarte erfasst wird.
	 * @return ob die Ausspielkarte erfasst wird.
	 */
	public static boolean getAskLead()
	{
		return settings.getBoolean("AskLead", false); //$NON-NLS-1$
	}

	/**
	 * Setzt, ob die Ausspielkarte erfasst wird.
	 * @param value ob die Ausspielkarte erfasst wird.
	 */
	public static void setAskLead(boolean value)
	{
		settings.putBoolean("AskLead", value); //$NON-NLS-1$
	}

	/**
	 * Liefert, ob ein PIN-Code abgefragt wird.
	 * @return ob ein PIN-Code abgefragt wird.
	 */
	public static boolean getAskPinCode()
	{
		return settings.getBoolean("AskPinCode", false); //$NON-NLS-1$
	}

	/**
	 * Setzt, ob ein PIN-Code abgefragt wird.
	 * @param value ob ein PIN-Code abgefragt wird.
	 */
	public static void setAskPinCode(boolean value)
	{
		settings.putBoolean("AskPinCode", value); //$NON-NLS-1$
	}

	/**
	 * Liefert, ob die Mitgliedsnummern erfasst werden.
	 * @return ob die Mitgliedsnummern erfasst werden.
	 */
	public static boolean getAskPlayerID()
	{
		return settings.getBoolean("AskPlayerID", false); //$NON-NLS-1$
	}

	/**
	 * Setzt, ob die Mitgliedsnummern erfasst werden.
	 * @param value ob die Mitgliedsnummern erfasst werden.
	 */
	public static void setAskPlayerID(boolean value)
	{
		settings.putBoolean("AskPlayerID", value); //$NON-NLS-1$
	}

	/**
	 * Liefert, ob BSControl automatisch gestartet wird.
	 * @return ob BSControl automatisch gestartet wird.
	 */
	public static boolean getAutoStartBSC()
	{
		return settings.getBoolean("AutoStartBSC", true); //$NON-NLS-1$
	}

	/**
	 * Setzt, ob BSControl automatisch gestartet wird.
	 * @param value ob BSControl automatisch gestartet wird.
	 */
	public static void setAutoStartBSC(boolean value)
	{
		settings.putBoolean("AutoStartBSC", value); //$NON-NLS-1$
	}

	/**
	 * Liefert, ob nur BridgeTabs benutzt werden.
	 * @return ob nur BridgeTabs benutzt werden.
	 */
	public static boolean getBridgeTabOnly()
	{
		return settings.getBoolean("BridgeTabOnly", false); //$NON-NLS-1$
	}

	/**
	 * Setzt, ob nur BridgeTabs benutzt werden.
	 * @param value ob nur BridgeTabs benutzt werden.
	 */
	public static void setBridgeTabOnly(boolean value)
	{
		settings.putBoolean("BridgeTabOnly", value); //$NON-NLS-1$
	}

	/**
	 * Liefert, ob die erfüllbaren Kontrakte angezeigt werden.
	 * @return ob die erfüllbaren Kontrakte angezeigt werden.
	 */
	public static boolean getIncludeMakable()
	{
		return settings.getBoolean("IncludeMakable", false); //$NON-NLS-1$
	}

	/**
	 * Setzt, ob die erfüllbaren Kontrakte angezeigt werden.
	 * @param value ob die erfüllbaren Kontrakte angezeigt werden.
	 */
	public static void setIncludeMakable(boolean value)
	{
		settings.putBoolean("IncludeMakable", value); //$NON-NLS-1$
	}

	/**
	 * Liefert, ob Ergebnisse am Tisch geändert werden dürfen.
	 * @return ob Ergebnisse am Tisch geändert werden dürfen.
	 */
	public static boolean getPermitChange()
	{
		return settings.getBoolean("PermitChange", true); //$NON-NLS-1$
	}

	/**
	 * Setzt, ob Ergebnisse am Tisch geändert werden dürfen.
	 * @param value ob Ergebnisse am Tisch geändert werden dürfen.
	 */
	public static void setPermitChange(boolean value)
	{
		settings.putBoolean("PermitChange", value); //$NON-NLS-1$
	}

	/**
	 * Liefert, ob die Punkte aus Sicht des Alleinspielers eingegeben werden.
	 * @return ob die Punkte aus Sicht des Alleinspielers eingegeben werden.
	 */
	public static boolean getPointToDeclarer()
	{
		return settings.getBoolean("PointToDeclarer", true); //$NON-NLS-1$
	}

	/**
	 * Setzt, ob die Punkte aus Sicht des Alleinspielers eingegeben werden.
	 * @param value ob die Punkte aus Sicht des Alleinspielers eingegeben werden.
	 */
	public static void setPointToDeclarer(boolean value)
	{
		settings.putBoolean("PointToDeclarer", value); //$NON-NLS-1$
	}

	/**
	 * Liefert, ob die Ergebnisse der Runde zusammengefasst werden.
	 * @return ob die Ergebnisse der Runde zusammengefasst werden.
	 */
	public static boolean getRecap()
	{
		return settings.getBoolean("Recap", true); //$NON-NLS-1$
	}

	/**
	 * Setzt, ob die Ergebnisse der Runde zusammengefasst werden.
	 * @param value ob die Ergebnisse der Runde zusammengefasst werden.
	 */
	public static void setRecap(boolean value)
	{
		settings.putBoolean("Recap", value); //$NON-NLS-1$
	}

	/**
	 * Liefert, ob die Himmelsrichtungen gedreht werden.
	 * @return ob die Himmelsrichtungen gedreht werden.
	 */
	public static boolean getRotateDirections()
	{
		return settings.getBoolean("RotateDirections", false); //$NON-NLS-1$
	}

	/**
	 * Setzt, ob die Himmelsrichtungen gedreht werden.
	 * @param value ob die Himmelsrichtungen gedreht werden.
	 */
	public static void setRotateDirections(boolean value)
	{
		settings.putBoolean("RotateDirections", value); //$NON-NLS-1$
	}

	/**
	 * Liefert, ob die Board-Matrix angezeigt wird.
	 * @return ob die Board-Matrix angezeigt wird.
	 */
	public static boolean getShowBoardMatrix()
	{
		return settings.getBoolean("ShowBoardMatrix", false); //$NON-NLS-1$
	}

	/**
	 * Setzt, ob die Board-Matrix angezeigt wird.
	 * @param value ob die Board-Matrix angezeigt wird.
	 */
	public static void setShowBoardMatrix(boolean value)
	{
		settings.putBoolean("ShowBoardMatrix", value); //$NON-NLS-1$
	}

	/**
	 * Liefert, ob die Verteilung angezeigt wird.
	 * @return ob die Verteilung angezeigt wird.
	 */
	public static boolean getShowDeal()
	{
		return settings.getBoolean("ShowDeal", false); //$NON-NLS-1$
	}

	/**
	 * Setzt, ob die Verteilung angezeigt wird.
	 * @param value ob die Verteilung angezeigt wird.
	 */
	public static void setShowDeal(boolean value)
	{
		settings.putBoolean("ShowDeal", value); //$NON-NLS-1$
	}

	/**
	 * Liefert, ob nach der Eingabe eine Rückmeldung angezeigt wird.
	 * @return ob nach der Eingabe eine Rückmeldung angezeigt wird.
	 */
	public static boolean getShowFeedback()
	{
		return settings.getBoolean("ShowFeedback", true); //$NON-NLS-1$
	}

	/**
	 * Setzt, ob nach der Eingabe eine Rückmeldung angezeigt wird.
	 * @param value ob nach der Eingabe eine Rückmeldung angezeigt wird.
	 */
	public static void setShowFeedback(boolean value)
	{
		settings.putBoolean("ShowFeedback", value); //$NON-NLS-1$
	}

	/**
	 * Liefert, ob der nächste Tisch angezeigt wird.
	 * @return ob der nächste Tisch angezeigt wird.
	 */
	public static boolean getShowGoto()
	{
		return settings.getBoolean("ShowGoto", true); //$NON-NLS-1$
	}

	/**
	 * Setzt, ob der nächste Tisch angezeigt wird.
	 * @param value ob der nächste Tisch angezeigt wird.
	 */
	public static void setShowGoto(boolean value)
	{
		settings.putBoolean("ShowGoto", value); //$NON-NLS-1$
	}

	/**
	 * Liefert, ob die Spielernamen angezeigt werden.
	 * @return ob die Spielernamen angezeigt werden.
	 */
	public static boolean getShowNames()
	{
		return settings.getBoolean("ShowNames", true); //$NON-NLS-1$
	}

	/**
	 * Setzt, ob die Spielernamen angezeigt werden.
	 * @param value ob die Spielernamen angezeigt werden.
	 */
	public static void setShowNames(boolean value)
	{
		settings.putBoolean("ShowNames", value); //$NON-NLS-1$
	}

	/**
	 * Liefert, ob die Rangliste angezeigt wird.
	 * @return ob die Rangliste angezeigt wird.
	 */
	public static boolean getShowRanking()
	{
		return settings.getBoolean("ShowRanking", false); //$NON-NLS-1$
	}

	/**
	 * Setzt, ob die Rangliste angezeigt wird.
	 * @param value ob die Rangliste angezeigt wird.
	 */
	public static void setShowRanking(boolean value)
	{
		settings.putBoolean("ShowRanking", value); //$NON-NLS-1$
	}

	/**
	 * Liefert, ob eine Rundenübersicht angezeigt wird.
	 * @return ob eine Rundenübersicht angezeigt wird.
	 */
	public static boolean getShowRoundSummary()
	{
		return settings.getBoolean("ShowRoundSummary", true); //$NON-NLS-1$
	}

	/**
	 * Setzt, ob eine Rundenübersicht angezeigt wird.
	 * @param value ob eine Rundenübersicht angezeigt wird.
	 */
	public static void setShowRoundSummary(boolean value)
	{
		settings.putBoolean("ShowRoundSummary", value); //$NON-NLS-1$
	}

	/**
	 * Liefert, ob nur die ersten 10 der Rangliste angezeigt werden.
	 * @return ob nur die ersten 10 der Rangliste angezeigt werden.
	 */
	public static boolean getShowTop10Ranking()
	{
		return settings.getBoolean("ShowTop10Ranking", true); //$NON-NLS-1$
	}

	/**
	 * Setzt, ob nur die ersten 10 der Rangliste angezeigt werden.
	 * @param value ob nur die ersten 10 der Rangliste angezeigt werden.
	 */
	public static void setShowTop10Ranking(boolean value)
	{
		settings.putBoolean("ShowTop10Ranking", value); //$NON-NLS-1$
	}

	public static InputMethod getInputMethod()
	{
		return PreferencesUtil.getEnum(settings, "InputMethod", InputMethod.TOTAL); //$NON-NLS-1$
	}

	public static void setInputMethod(InputMethod value)
	{
		PreferencesUtil.putEnum(settings, "InputMethod", value); //$NON-NLS-1$
	}

	public static FeedbackStyle getFeedbackStyle()
	{
		return PreferencesUtil.getEnum(settings, "FeedbackStyle", FeedbackStyle.AUTO); //$NON-NLS-1$
	}

	public static void setFeedbackStyle(FeedbackStyle value)
	{
		PreferencesUtil.putEnum(settings, "FeedbackStyle", value); //$NON-NLS-1$
	}

	public static MakableFormat getMakableFormat()
	{
		return PreferencesUtil.getEnum(settings, "MakableFormat", MakableFormat.CONTRACTS); //$NON-NLS-1$
	}

	public static void setMakableFormat(MakableFormat value)
	{
		PreferencesUtil.putEnum(settings, "MakableFormat", value); //$NON-NLS-1$
	}

	/**
	 * Liefert die PIN des Turnierleiters.
	 * @return die PIN des Turnierleiters.
	 */
	public static String getTDPin()
	{
		return settings.get("TDPin", ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Setzt die PIN des Turnierleiters.
	 * @param value die PIN des Turnierleiters.
	 */
	public static void setTDPin(String value)
	{
		settings.put("TDPin", value); //$NON-NLS-1$
	}

	/**
	 * Liefert das Abrufintervall.
	 * @return das Abrufintervall in Millisekunden.
	 */
	public static Integer getAbrufIntervall()
	{
		return settings.getInt("AbrufIntervall", 5000); //$NON-NLS-1$
	}

	/**
	 * Setzt das Abrufintervall.
	 * @param value das Abrufintervall in Millisekunden.
	 */
	public static void setAbrufIntervall(int value)
	{
		settings.putInt("AbrufIntervall", value); //$NON-NLS-1$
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

	private BridgeScorerPreferences()
	{
	}
}
