/*
 * Writes a tournament's club-point result as XML and reads it back into a
 * ClubpunktTurnierErgebnis. writeXML emits a Turnier element with the name, the date, the optional
 * type and manual flag, the category and the factor, then hands each group result to
 * ClubpunktGruppenErgebnisXMLFactory. init registers the same tag names, so parsing stores their
 * converted values in a StateMap from which getResult builds the result. save picks a file in the
 * club-point directory when none is given and writes the full XML there.
 */
package de.pelmetra.masterpunkte.de.xml;

import de.pelmetra.masterpunkte.de.CPSystem;
import de.pelmetra.masterpunkte.de.Clubpunkte;
import de.pelmetra.masterpunkte.de.Clubpunkte.Faktor;
import de.pelmetra.masterpunkte.de.Clubpunkte.Kategorie;
import de.pelmetra.masterpunkte.de.Clubpunkte.Wertigkeit;
import de.pelmetra.masterpunkte.de.verwaltung.ClubpunktGruppenErgebnis;
import de.pelmetra.masterpunkte.de.verwaltung.ClubpunktTurnierErgebnis;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.FileCodeWriter;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class ClubpunktTurnierErgebnisXMLFactory
extends XMLFactory<ClubpunktTurnierErgebnis>
{
	/**
	 * writeXML and init both use these element names, so changing a value changes the file format
	 * and stops existing files from being read.
	 */
	public static final String ROOT = "Turnier";
	
	// Attribute
	public static final String TURNIERNAME = "Turniername";
	public static final String DATUM = "Datum";
	public static final String TURNIERART = "Turnierart";
	public static final String FAKTOR = "Faktor";
	public static final String KATEGORIE = "Kategorie";
	public static final String MANUELL_ERSTELLT = "Manuell-Erstellt";
	
	
	public ClubpunktTurnierErgebnisXMLFactory()
	{
		super(ROOT);
	}
	
	
	@SuppressWarnings("boxing")
	public static void writeXML(XMLCodeGenerator cg, ClubpunktTurnierErgebnis cpTurnierErgebnis)
	{
		cg.printlnTag(ROOT);
		// The flag is written as an empty element only when it is set, and getResult tests only
		// for the element's presence, not its text.
		if (cpTurnierErgebnis.isManuellErstellt()) cg.println(MANUELL_ERSTELLT, "");
		cg.println(TURNIERNAME, cpTurnierErgebnis.getTurniername());
		cg.println(DATUM, Utilities.getDatumString(cpTurnierErgebnis.getDatum()));
		if (cpTurnierErgebnis.getTurnierart() != null) cg.println(TURNIERART, cpTurnierErgebnis.getTurnierart());
		cg.println(KATEGORIE, cpTurnierErgebnis.getWertigkeit().toString());
		cg.println(FAKTOR, cpTurnierErgebnis.getFaktor().getFaktorString());
		
		// Group results follow the tournament fields inside the same element, and init reads them
		// back through tagDelayedMulti.
		for (ClubpunktGruppenErgebnis cpGruppenErgebnis : cpTurnierErgebnis.getGruppenErgebnisse())
			ClubpunktGruppenErgebnisXMLFactory.writeXML(cg, cpGruppenErgebnis);
		
		cg.printlnTagEnd(ROOT);
	}

	/**
	 * Writes only the name and the date, leaving out the type, the category, the factor and all
	 * group results.
	 */
	public static void writeIdXML(XMLCodeGenerator cg, ClubpunktTurnierErgebnis cpTurnierErgebnis)
	{
		cg.printlnTag(ROOT);
		cg.println(TURNIERNAME, cpTurnierErgebnis.getTurniername());
		cg.println(DATUM, Utilities.getDatumString(cpTurnierErgebnis.getDatum()));
		cg.printlnTagEnd(ROOT);
	}
	
	@Override
	protected ClubpunktTurnierErgebnis getResult(StateMap stateMap, String text, Object parent)
	{
		String turniername = (String) stateMap.getState(TURNIERNAME);
		String turnierart = (String) stateMap.getState(TURNIERART);
		
		Date datum = (Date) stateMap.getState(DATUM);
		Wertigkeit wertigkeit = (Wertigkeit) stateMap.getState(KATEGORIE);
		Faktor faktor = (Faktor) stateMap.getState(FAKTOR);
		// Presence alone decides the flag, which matches the empty element that writeXML writes.
		boolean manuellErstellt = stateMap.containsKey(MANUELL_ERSTELLT);
			
		Kategorie kategorie = new Kategorie(wertigkeit, faktor);
		return new ClubpunktTurnierErgebnis(turniername, datum, kategorie, turnierart, manuellErstellt);
	}
	
	@Override
	protected void init()
	{
		tagDelayedMulti(new ClubpunktGruppenErgebnisXMLFactory());
		
		tag(TURNIERNAME);
		tag(TURNIERART);
		tag(MANUELL_ERSTELLT);
		// Date text goes through the inherited dateConverter, and writeXML produces it with
		// Utilities.getDatumString, so the two formats have to agree.
		tagConvert(DATUM, dateConverter);
		tagConvert(FAKTOR, new Converter<Faktor>()
		{
			@Override
			public Faktor convert(String s) { return Clubpunkte.getFaktor(s); }
		});
		tagConvert(KATEGORIE, new Converter<Wertigkeit>()
		{
			@Override
			public Wertigkeit convert(String s)
			{
				// A category string that Clubpunkte does not recognise falls back to BRONZE
				// instead of null.
				Wertigkeit wertigkeit = Clubpunkte.getWertigkeit(s);
				return wertigkeit != null ? wertigkeit : Wertigkeit.BRONZE;
			}
		});
	}
	
	public static File save(ClubpunktTurnierErgebnis cpTurnierErgebnis, File cpFile) throws IOException
	{
		// Without a target file, a name is built here: a manually entered result for
		// "Sommerturnier" gives "Sommerturnier - <date> (nacherfasst).r7c" before
		// Utilities.convertToFileName produces the final name.
		if (cpFile == null)
		{
			StringBuilder sb = new StringBuilder();
			sb.append(cpTurnierErgebnis.getTurniername());
			sb.append(" - ");
			sb.append(Utilities.getDatumString(cpTurnierErgebnis.getDatum()));
			if (cpTurnierErgebnis.isManuellErstellt()) sb.append(" (nacherfasst)");
			sb.append(".r7c");
			String cpFileName = Utilities.convertToFileName(sb.toString());
			cpFile = new File(CPSystem.getClubpunkteDir(), cpFileName);
		}

		FileCodeWriter fcw = new FileCodeWriter(cpFile);
		XMLCodeGenerator cg = new XMLCodeGenerator(fcw);
		
		writeXML(cg, cpTurnierErgebnis);
		
		cg.done();
		fcw.writeFile();
		// The file actually used is returned, which the caller needs when the name was built here.
		return cpFile;
	}
}
