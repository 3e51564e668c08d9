package de.pelmetra.preferences;

import de.pelmetra.i18n.BridgePhone;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ApplicationFrame;

import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * The BridgePhone program path lives in the bridgephone node below the PelmeTra node, and all
 * other values live in its child node settings.
 */
public class BridgePhonePreferences
{
	private static final Preferences preferences = PelmeTraPreferences.node("bridgephone"); //$NON-NLS-1$
	/**
	 * Must stay after preferences: static fields are initialized in declaration order.
	 */
	private static final Preferences settings = preferences.node("settings"); //$NON-NLS-1$

	public static File getBPPath()
	{
		final String path = preferences.get("bpPath", null); //$NON-NLS-1$
		return path == null ? null : new File(path);
	}

	public static void setBPPath(File bpFile)
	{
		preferences.put("bpPath", bpFile.getAbsolutePath()); //$NON-NLS-1$
	}

	/**
	 * Lässt den Benutzer das BridgePhone-Programm (BridgePhoneCoWorker.exe oder PCBridgePhone.exe)
	 * auswählen und speichert den gewählten Pfad.
	 * @return die ausgewählte Datei oder <code>null</code>, falls abgebrochen wurde.
	 */
	public static File readBPPath()
	{
		File file = getBPPath();
		if (file == null && System.getenv("PROGRAMFILES") != null)
		{
			file = new File(System.getenv("PROGRAMFILES") + "\\BridgePhone"); //$NON-NLS-1$ //$NON-NLS-2$
			if (!file.exists())
			{
				file = new File(System.getenv("PROGRAMFILES")); //$NON-NLS-1$
			}
		}
		final JFileChooser fc = new JFileChooser(file);
		fc.setDialogTitle(BridgePhone.LOCALIZE_BPCS());
		fc.setAcceptAllFileFilterUsed(false);
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setFileFilter(new FileFilter()
		{
			@Override
			public boolean accept(File file)
			{
				return file.isDirectory() || "BridgePhoneCoWorker.exe".equalsIgnoreCase(file.getName()) //$NON-NLS-1$
						|| "PCBridgePhone.exe".equalsIgnoreCase(file.getName()); //$NON-NLS-1$
			}

			@Override
			public String getDescription()
			{
				return BridgePhone.BPCS();
			}
		});
		if (fc.showDialog(ApplicationFrame.getFrame(), Basic.SELECT()) == JFileChooser.APPROVE_OPTION)
		{
			final File bpFile = fc.getSelectedFile();
			setBPPath(bpFile);
			return bpFile;
		}
		return null;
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

	private BridgePhonePreferences()
	{
	}
}
