/*
 * Reads and writes a tournament's points-verts result and saves it to its own file. writeXML
 * writes the full form with groups, and writeIdXML writes only name and date for use as a
 * reference inside a settlement. On reading, getResult creates the bare result, and the group
 * factory registered in init then attaches the groups, each with this result as its parent. save
 * picks a default file name when none is given and writes the full form.
 */
package de.pelmetra.masterpunkte.ch.xml;

import de.pelmetra.masterpunkte.ch.CH_MPSystem;
import de.pelmetra.masterpunkte.ch.verwaltung.PVGruppenErgebnis;
import de.pelmetra.masterpunkte.ch.verwaltung.PVTurnierErgebnis;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.FileCodeWriter;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class PVTurnierErgebnisXMLFactory extends XMLFactory<PVTurnierErgebnis> {
	
	public static final String ROOT = "Turnier";
	public static final String TURNIERNAME = "Turniername";
	public static final String DATUM = "Datum";
	public static final String MANUELL_ERSTELLT = "Manuell-Erstellt";
	
	public PVTurnierErgebnisXMLFactory() {
		super(ROOT);
	}

	public static void writeXML(XMLCodeGenerator cg, PVTurnierErgebnis pvTurnierErgebnis) {
		cg.printlnTag(ROOT);
		// Written as an empty element, because only its presence matters: getResult checks the
		// key, not the value.
		if (pvTurnierErgebnis.isManuellErstellt()) cg.println(MANUELL_ERSTELLT, "");
		cg.println(TURNIERNAME, pvTurnierErgebnis.getTurniername());
		cg.println(DATUM, Utilities.getDatumString(pvTurnierErgebnis.getDatum()));
		for (PVGruppenErgebnis pvGruppenErgebnis : pvTurnierErgebnis.getGruppenErgebnisse()) {
			PVGruppenErgebnisXMLFactory.writeXML(cg, pvGruppenErgebnis);
		}
		cg.printlnTagEnd(ROOT);
	}
	
	/**
	 * Name and date are the only fields, so these entries identify a tournament without its
	 * groups.
	 */
	public static void writeIdXML(XMLCodeGenerator cg, PVTurnierErgebnis pvTurnierErgebnis) {
		cg.printlnTag(ROOT);
		cg.println(TURNIERNAME, pvTurnierErgebnis.getTurniername());
		cg.println(DATUM, Utilities.getDatumString(pvTurnierErgebnis.getDatum()));
		cg.printlnTagEnd(ROOT);
	}
	
	@Override
	protected PVTurnierErgebnis getResult(StateMap stateMap, String text, Object parent) {
		String turniername = (String)stateMap.getState(TURNIERNAME);
		Date datum = (Date)stateMap.getState(DATUM);
		// Presence alone marks the result as manually created, whatever text the element holds.
		boolean manuellErstellt = stateMap.containsKey(MANUELL_ERSTELLT);
		return new PVTurnierErgebnis(turniername, datum, manuellErstellt);
	}

	@Override
	protected void init() {
		tagDelayedMulti(new PVGruppenErgebnisXMLFactory());
		tag(TURNIERNAME);
		tag(MANUELL_ERSTELLT);
		tagConvert(DATUM, dateConverter);
	}
	
	public static File save(PVTurnierErgebnis pvTurnierErgebnis, File pvFile) throws IOException {
		// The default name has the form "name - date.r7pv", with " (nacherfasst)" before the
		// extension for manually created results. convertToFileName adapts it to a valid file
		// name, and the file is placed in the points-verts directory.
		if (pvFile == null) {
			StringBuilder sb = new StringBuilder();
			sb.append(pvTurnierErgebnis.getTurniername());
			sb.append(" - ");
			sb.append(Utilities.getDatumString(pvTurnierErgebnis.getDatum()));
			if (pvTurnierErgebnis.isManuellErstellt()) sb.append(" (nacherfasst)");
			sb.append(".r7pv");
			String cpFileName = Utilities.convertToFileName(sb.toString());
			pvFile = new File(CH_MPSystem.getPointsVertsDir(), cpFileName);
		}
		FileCodeWriter fcw = new FileCodeWriter(pvFile);
		XMLCodeGenerator cg = new XMLCodeGenerator(fcw);
		writeXML(cg, pvTurnierErgebnis);
		// The generator is finished before the writer writes the file, and the path actually used
		// is returned, so callers learn the default name.
		cg.done();
		fcw.writeFile();
		return pvFile;
	}
	
}
