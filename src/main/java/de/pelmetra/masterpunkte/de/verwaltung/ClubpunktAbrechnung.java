/*
 * Specialises the generic masterpoint billing for club points. It supplies the file extensions and
 * file name, the display name, the points system, XML reading and writing of results and billings,
 * and Excel generation, all of which the MPAbrechnung base calls. The static getAbrechnung loads a
 * billing from a directory while a progress display is shown. It treats the current club-point
 * directory specially: a missing file or a closed billing there yields a fresh, empty billing
 * instead of an error. Changes to the current period are passed on to ClubpunktPreferences.
 */
package de.pelmetra.masterpunkte.de.verwaltung;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Masterpoints;
import de.pelmetra.masterpunkte.MPWertung;
import de.pelmetra.masterpunkte.Masterpunktsystem;
import de.pelmetra.masterpunkte.de.CPSystem;
import de.pelmetra.masterpunkte.de.generation.ClubpunktAbrechnungExcelGenerator;
import de.pelmetra.masterpunkte.de.preferences.ClubpunktPreferences;
import de.pelmetra.masterpunkte.de.xml.ClubpunktAbrechnungXMLFactory;
import de.pelmetra.masterpunkte.de.xml.ClubpunktTurnierErgebnisXMLFactory;
import de.pelmetra.masterpunkte.verwaltung.MPAbrechnung;
import de.pelmetra.masterpunkte.verwaltung.MPTurnierErgebnis;
import de.pelmetra.util.concurrent.ThreadUtilities;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.verwaltung.Spieler;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

public class ClubpunktAbrechnung extends MPAbrechnung {

	public static final String ABRECHNUNG_FILE_EXTENSION = ".r7cpa";
	
	/**
	 * This resolves to "abrechnung.r7cpa" inside each billing directory.
	 */
	public static final String ABRECHNUNG_FILENAME = "abrechnung" + ABRECHNUNG_FILE_EXTENSION;


	/**
	 * For a directory other than the current one, a missing file or any exception while reading
	 * shows an error and returns null. For the current directory, a missing file returns new
	 * ClubpunktAbrechnung(false).
	 */
	public static ClubpunktAbrechnung getAbrechnung(File directory) {
		boolean aktuell = directory.equals(CPSystem.getClubpunkteDir());
		
		File file = new File(directory, ABRECHNUNG_FILENAME);
		if (!file.exists()) {
			if (aktuell)
				return new ClubpunktAbrechnung(false);
			PelmeTra.showError(Masterpoints.MISSING_SUMMATION_FILE());
			return null;
		}

		ClubpunktAbrechnung abrechnung;
		// The XML factory gets the file's parent, which is the directory passed in.
		Callable<ClubpunktAbrechnung> cb = new Callable<ClubpunktAbrechnung>() {
			@Override public ClubpunktAbrechnung call() throws Exception {
				return new ClubpunktAbrechnungXMLFactory(file.getParentFile()).buildFromFile(file);
			}
		};
		try {
			// Any exception raised in this block, including one from parsing, ends in the catch,
			// which shows a read error and returns null.
			abrechnung = ThreadUtilities.invokeAndWaitProgress(cb, 0L, Masterpoints.READING_SUMMATION(), "Clubpunkt-Verwaltung");
			// eine abgeschlossene aktuelle Abrechnung wird durch eine neue ersetzt
			if (aktuell && abrechnung.isAbgeschlossen())
				return new ClubpunktAbrechnung(false);
		} catch (Exception e) {
			PelmeTra.showError(Masterpoints.READ_ERROR(), e);
			return null;
		}
		return abrechnung;
	}
	
	public static ClubpunktAbrechnung getAktuelleAbrechnung() {
		return getAbrechnung(CPSystem.getClubpunkteDir());
	}
	
	public ClubpunktAbrechnung(Integer clubNr,
			String club,
			Date datum,
			Date von,
			Date bis,
			List<? extends Spieler> hauptsammlerListe,
			List<? extends Spieler> gastsammlerListe,
			List<? extends MPTurnierErgebnis> ergebnisse,
			Map<? extends Spieler, List<? extends MPWertung>> extern,
			String reise,
			File directory) {
		super(clubNr, club, datum, von, bis, hauptsammlerListe, gastsammlerListe, ergebnisse, extern, reise, directory);
	}
	
	/**
	 * The flag is handed to the base unchanged; every call in this class passes false.
	 */
	public ClubpunktAbrechnung(boolean reise) {
		super(reise);
	}
	
	@Override
	protected MPAbrechnung createNeueAbrechnung() {
		return new ClubpunktAbrechnung(false);
	}
	
	@Override
	protected String getMPFileExtension() {
		// Single tournament results use ".r7c", while the billing file itself uses ".r7cpa".
		return ".r7c";
	}


	@Override
	protected String getAbrechnungFileExtension() {
		return ABRECHNUNG_FILE_EXTENSION;
	}


	@Override
	protected String getAbrechnungFilename() {
		return ABRECHNUNG_FILENAME;
	}


	@Override
	protected String getBezeichnung() {
		return "Clubpunkte";
	}

	
	@Override
	protected MPTurnierErgebnis liesErgebnis(File file) throws Exception {
		return new ClubpunktTurnierErgebnisXMLFactory().buildFromFile(file);
	}


	@Override
	protected void prefSetAktuellenAbrechnungszeitraum(Date von, Date bis) {
		// A null date is stored as an empty string, which ClubpunktPreferences reads back as null.
		ClubpunktPreferences.setAktuelleAbrechnungBeginn(von);
		ClubpunktPreferences.setAktuelleAbrechnungEnde(bis);
	}


	@Override
	protected Masterpunktsystem getMasterpunktsystem() {
		return new CPSystem();
	}
	
	@Override
	protected File writeTurnierErgebnisFile(MPTurnierErgebnis erg) throws IOException {
		// The cast throws ClassCastException if a result of another masterpoint system reaches
		// this method.
		return ClubpunktTurnierErgebnisXMLFactory.save((ClubpunktTurnierErgebnis) erg, null);
	}

	
	@Override
	protected void writeXML(XMLCodeGenerator cg) {
		ClubpunktAbrechnungXMLFactory.writeXML(cg, this);
	}
	
	@Override
	protected File getMPDirectory() {
		return CPSystem.getClubpunkteDir();
	}

	
	@Override
	protected MPAbrechnung getAktAbrechnung() {
		// This goes through getAbrechnung, so a closed billing in the club-point directory is
		// again replaced by a new one.
		return getAbrechnung(getMPDirectory());
	}
	
	
	@Override
	public List<File> createExcelFiles() throws IOException {
		return new ClubpunktAbrechnungExcelGenerator().createExcelFiles(this);
	}
	
	@Override
	public List<? extends ClubpunktTurnierErgebnis> getTurnierErgebnisse() {
		// The cast is unchecked; it narrows the element type without checking the elements.
		return (List<? extends ClubpunktTurnierErgebnis>) super.getTurnierErgebnisse();
	}
	
	@Override
	public List<? extends ClubpunktTurnierErgebnis> getVerfuegbareErgebnisse() {
		return (List<? extends ClubpunktTurnierErgebnis>) super.getVerfuegbareErgebnisse();
	}
	
	@Override
	public boolean isExterneZertifikateErfassbar() {
		// If the system property is set to true, capture is always allowed. Otherwise it is
		// allowed only when some main collector has a non-null, non-empty collection of external
		// certificates; for example, one collector with one certificate and all others with null
		// gives true.
		if (PelmeTra.getBoolProperty("de.pelmetra.masterpunkte.externe-zertifikate", false)) return true;
		if (getHauptsammler().stream()
				.map(this::getExterneZertifikate)
				.filter(Objects::nonNull)
				.anyMatch(Predicate.not(Collection::isEmpty)))
			return true;
		return false;
	}
	
	@Override
	public boolean isGastsammlerSeparat() {
		// Guest collectors are shown separately only when there is at least one of them.
		return !getGastsammler().isEmpty();
	}

}
