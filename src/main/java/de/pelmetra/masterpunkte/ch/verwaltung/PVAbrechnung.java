/*
 * Points Verts variant of a masterpoint summation: it fills the hooks of MPAbrechnung with its own
 * file extensions, XML reading and writing, Excel export and preferences period. The static
 * getAbrechnung loads a summation from a directory and treats the Points Verts directory as the
 * current one, which may be started anew; getAktAbrechnung goes through it. The list getters
 * narrow the base lists to PVTurnierErgebnis by cast, so every result held must be of that type.
 */
package de.pelmetra.masterpunkte.ch.verwaltung;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Locale_CH;
import de.pelmetra.i18n.Masterpoints;
import de.pelmetra.masterpunkte.Masterpunktsystem;
import de.pelmetra.masterpunkte.ch.CH_MPKategorie;
import de.pelmetra.masterpunkte.ch.CH_MPSystem;
import de.pelmetra.masterpunkte.ch.generation.PVAbrechnungExcelGenerator;
import de.pelmetra.masterpunkte.ch.preferences.PointsVertsPreferences;
import de.pelmetra.masterpunkte.ch.xml.PVAbrechnungXMLFactory;
import de.pelmetra.masterpunkte.ch.xml.PVTurnierErgebnisXMLFactory;
import de.pelmetra.masterpunkte.verwaltung.MPAbrechnung;
import de.pelmetra.masterpunkte.verwaltung.MPTurnierErgebnis;
import de.pelmetra.util.concurrent.ThreadUtilities;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.verwaltung.Spieler;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class PVAbrechnung extends MPAbrechnung {
	public static final String ABRECHNUNG_FILE_EXTENSION	= ".r7pva";
	public static final String ABRECHNUNG_FILENAME		= "abrechnung"+ABRECHNUNG_FILE_EXTENSION;

	
	/**
	 * Shows an error and returns null when the file is missing in a non-current directory or
	 * reading fails. For the current directory, a missing file or a closed summation yields a
	 * fresh empty one instead.
	 */
	public static PVAbrechnung getAbrechnung(final File directory) {
		final boolean aktuell = directory.equals(CH_MPSystem.getPointsVertsDir());
		final File f = new File(directory, ABRECHNUNG_FILENAME);
		if (!f.exists()) {
			if (aktuell) return new PVAbrechnung();

			PelmeTra.showError(Masterpoints.MISSING_SUMMATION_FILE());
			return null;
		}
		
		final Callable<PVAbrechnung> callable = new Callable<PVAbrechnung>() {

			@Override
			public PVAbrechnung call() throws Exception {
				return new PVAbrechnungXMLFactory(f.getParentFile()).buildFromFile(f);
			}
		};
		try {
			// The XML is parsed inside the callable handed to
			// ThreadUtilities.invokeAndWaitProgress, and this call waits for its result; any
			// exception it throws ends up in the catch below.
			PVAbrechnung abrechnung = ThreadUtilities.invokeAndWaitProgress(callable, 0, Masterpoints.READING_SUMMATION(), Locale_CH.PV_MANAGEMENT());
			
			// A closed summation in the current directory is not reopened for editing; a new one
			// starts in its place.
			if (aktuell && abrechnung.isAbgeschlossen()) {
				return new PVAbrechnung();
			}
			
			return abrechnung;
		} catch (Exception e) {
			PelmeTra.showError(Masterpoints.READ_ERROR(), e);
			return null;
		}
	}

	public PVAbrechnung(String club, Date datum, Date von, Date bis, List<Spieler> hauptsammlerListe, 
			List<Spieler> gastsammlerListe, List<? extends PVTurnierErgebnis> ergebnisse, File directory) {
		
		// Passes null for the three base parameters this class has no values for.
		super(null, club, datum, von, bis, hauptsammlerListe, gastsammlerListe, ergebnisse, null, null, directory);
	}

	/**
	 * Empty summation, used both for a new current period and by createNeueAbrechnung.
	 */
	protected PVAbrechnung() {
		super(false);
	}
	
	@Override
	protected MPAbrechnung createNeueAbrechnung() {
		return new PVAbrechnung();
	}

	@Override
	protected String getMPFileExtension() { return ".r7pv"; }

	@Override
	protected String getAbrechnungFileExtension() { return ABRECHNUNG_FILE_EXTENSION; }

	@Override
	protected String getAbrechnungFilename() { return ABRECHNUNG_FILENAME; }

	@Override
	protected String getBezeichnung() { return CH_MPKategorie.POINTS_VERTS.getName(); }

	@Override
	protected MPTurnierErgebnis liesErgebnis(File file) throws Exception {
		return new PVTurnierErgebnisXMLFactory().buildFromFile(file);
	}

	@Override
	protected void prefSetAktuellenAbrechnungszeitraum(Date von, Date bis) {
		PointsVertsPreferences.setAktuelleAbrechnungBeginn(von);
		PointsVertsPreferences.setAktuelleAbrechnungEnde(bis);
	}

	@Override
	protected Masterpunktsystem getMasterpunktsystem() { return new CH_MPSystem(); }

	@Override
	protected File writeTurnierErgebnisFile(MPTurnierErgebnis erg) throws IOException { return PVTurnierErgebnisXMLFactory.save((PVTurnierErgebnis)erg, null); }

	@Override
	protected void writeXML(XMLCodeGenerator cg) { PVAbrechnungXMLFactory.writeXML(cg, this); }

	@Override
	protected File getMPDirectory() { return CH_MPSystem.getPointsVertsDir(); }

	@Override
	protected MPAbrechnung getAktAbrechnung() {
		return getAbrechnung(getMPDirectory());
	}

	@Override
	public boolean isExterneZertifikateErfassbar() { return false; }

	@Override
	public boolean isGastsammlerSeparat() { return true; }

	@Override
	public List<File> createExcelFiles() throws IOException { return new PVAbrechnungExcelGenerator().createExcelFiles(this); }

	@Override
	public List<? extends PVTurnierErgebnis> getTurnierErgebnisse() {
		return (List<? extends PVTurnierErgebnis>) super.getTurnierErgebnisse();
	}

	@Override
	public List<? extends PVTurnierErgebnis> getVerfuegbareErgebnisse() {
		return (List<? extends PVTurnierErgebnis>) super.getVerfuegbareErgebnisse();
	}

}
