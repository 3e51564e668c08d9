/*
 * Serializes a points-verts settlement to XML and parses it back. writeXML emits one root element
 * with version, club, optional dates and the main and guest collectors, followed by tournament
 * entries whose form depends on whether the settlement is closed. For parsing, init registers
 * child factories and converters, and getResult then builds the PVAbrechnung from the state map
 * values stored under each tag name. The static lastParsedVersion is shared by all instances: init
 * clears it, and the VERSION converter sets it, so isBeforeIncluding always refers to the most
 * recently parsed file.
 */
package de.pelmetra.masterpunkte.ch.xml;

import de.pelmetra.PelmeTra;
import de.pelmetra.masterpunkte.ch.verwaltung.PVAbrechnung;
import de.pelmetra.masterpunkte.ch.verwaltung.PVTurnierErgebnis;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.Version;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.verwaltung.Spieler;

import java.io.File;
import java.util.Date;
import java.util.List;

public class PVAbrechnungXMLFactory extends XMLFactory<PVAbrechnung> {

	public static final String ROOT = "Abrechnung";
	public static final String VERSION = "Version";
	public static final String CLUB = "Club";
	public static final String ABRECHNUNGSDATUM = "Abrechnungsdatum";
	public static final String ZEITRAUM_BEGINN = "Zeitraum-Beginn";
	public static final String ZEITRAUM_ENDE = "Zeitraum-Ende";
	public static final String HAUPTSAMMLER = "Hauptsammler";
	public static final String GASTSAMMLER = "Gastsammler";
	
	/**
	 * Static, so a second parse replaces the value from the first; callers must query
	 * isBeforeIncluding after the parse they mean.
	 */
	public static Version lastParsedVersion;
	
	/**
	 * The version written is always the running program's, not the version of any file this
	 * settlement was read from.
	 */
	public static void writeXML(XMLCodeGenerator cg, PVAbrechnung abrechnung) {
		cg.printlnTag(ROOT);
		cg.println(VERSION, PelmeTra.VERSION.getVersionString());
		cg.println(CLUB, Utilities.toStringHandleNull(abrechnung.getClub()));
		// Null dates are left out entirely rather than written empty; on reading, a missing tag
		// leaves that date null in getResult.
		if (abrechnung.getAbrechnungsdatum() != null) {
			cg.println(ABRECHNUNGSDATUM, Utilities.getDatumString(abrechnung.getAbrechnungsdatum()));
		}
		if (abrechnung.getZeitraumBeginn() != null) {
			cg.println(ZEITRAUM_BEGINN, Utilities.getDatumString(abrechnung.getZeitraumBeginn()));
		}
		if (abrechnung.getZeitraumEnde() != null) {
			cg.println(ZEITRAUM_ENDE, Utilities.getDatumString(abrechnung.getZeitraumEnde()));
		}
		// Collectors are written identically either way; the flag only switches how the tournament
		// entries are written further down.
		boolean abg = abrechnung.isAbgeschlossen();
		for (Spieler spieler : abrechnung.getHauptsammler()) {
			PVSammlerXMLFactory.writeXML(cg, spieler, HAUPTSAMMLER);
		}
		for (Spieler spieler : abrechnung.getGastsammler()) {
			PVSammlerXMLFactory.writeXML(cg, spieler, GASTSAMMLER);
		}
		List<? extends PVTurnierErgebnis> ergebnisse = abrechnung.getTurnierErgebnisse();
		// A closed settlement stores every included result in full, with groups and certificates.
		if (abg) {
			for (PVTurnierErgebnis ergebnis : ergebnisse) {
				PVTurnierErgebnisXMLFactory.writeXML(cg, ergebnis);
			}
		} else {
			cg.printComment("Von der Abrechnung auszuschließende Turniere");
			for (PVTurnierErgebnis ergebnis : abrechnung.getVerfuegbareErgebnisse()) {
				if (!ergebnisse.contains(ergebnis)) {
					PVTurnierErgebnisXMLFactory.writeIdXML(cg, ergebnis);
				}
			}
		}
		cg.printlnTagEnd(ROOT);
	}

	private final File directory;
	
	public PVAbrechnungXMLFactory(File directory) {
		super(ROOT);
		this.directory = directory;
	}

	@Override
	protected PVAbrechnung getResult(StateMap stateMap, String text, Object parent) {
		String club = (String)stateMap.getState(CLUB);
		Date abrechnungsDatum = (Date)stateMap.getState(ABRECHNUNGSDATUM);
		Date zeitraumBeginn = (Date)stateMap.getState(ZEITRAUM_BEGINN);
		Date zeitraumEnde = (Date)stateMap.getState(ZEITRAUM_ENDE);
		@SuppressWarnings("unchecked")
		List<Spieler> hauptsammler = (List<Spieler>)stateMap.getState(HAUPTSAMMLER);
		@SuppressWarnings("unchecked")
		List<Spieler> gastsammler = (List<Spieler>)stateMap.getState(GASTSAMMLER);
		@SuppressWarnings("unchecked")
		List<PVTurnierErgebnis> ergebnisse = (List<PVTurnierErgebnis>)stateMap.getState(PVTurnierErgebnisXMLFactory.ROOT);
		return new PVAbrechnung(club, abrechnungsDatum, zeitraumBeginn, zeitraumEnde, hauptsammler, gastsammler, ergebnisse, directory);
	}

	@Override
	protected void init() {
		// Clearing first means a file without a version tag leaves null here, which
		// isBeforeIncluding treats as an older file.
		lastParsedVersion = null;
		
		// Both collector kinds use the same factory class with different root tags, so their
		// results land under separate keys.
		tagMulti(new PVSammlerXMLFactory(HAUPTSAMMLER));
		tagMulti(new PVSammlerXMLFactory(GASTSAMMLER));
		tagMulti(new PVTurnierErgebnisXMLFactory());
		tag(CLUB);
		tagConvert(ABRECHNUNGSDATUM, dateConverter);
		tagConvert(ZEITRAUM_BEGINN, dateConverter);
		tagConvert(ZEITRAUM_ENDE, dateConverter);
		// This converter's return value is discarded; it exists only for the side effect on
		// lastParsedVersion. A blank version string also yields null.
		tagConvert(VERSION, new Converter<Void>() {
			@Override public Void convert(String s) {
				lastParsedVersion = Utilities.isEmptyTrimString(s) ? null : new Version(s);
				return null;
			}
		});
	}
	
	public static boolean isBeforeIncluding(String versionNr) {
		if (lastParsedVersion == null) return true; // files without a version tag count as older
		return lastParsedVersion.isBeforeIncluding(versionNr);
	}
	
}
