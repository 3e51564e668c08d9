/*
 * Writes and reads a club-point settlement. It holds header data, main and guest collectors
 * (through CPSammlerXMLFactory) and tournament results. A closed settlement stores its full
 * results. An open one stores only ID entries for available results that are excluded. The static
 * lastParsedVersion is cleared by init and set by the Version converter while parsing. getResult
 * then checks it through isBeforeIncluding to move manually created results of old open
 * settlements out into separate saves. getResult also merges guests into main collectors for open
 * club settlements.
 */
package de.pelmetra.masterpunkte.de.xml;

import de.pelmetra.PelmeTra;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.masterpunkte.MPWertung;
import de.pelmetra.masterpunkte.de.CP;
import de.pelmetra.masterpunkte.de.verwaltung.ClubpunktAbrechnung;
import de.pelmetra.masterpunkte.de.verwaltung.ClubpunktTurnierErgebnis;
import de.pelmetra.util.Pair;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.Version;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.verwaltung.Spieler;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public class ClubpunktAbrechnungXMLFactory extends XMLFactory<ClubpunktAbrechnung>
{
	
	public static final String ROOT = "Abrechnung";
	
	public static final String VERSION = "Version";
	public static final String CLUB_NR = "Club-Nr";
	public static final String CLUB = "Club";
	public static final String REISE = "Bridgereise";
	public static final String ABRECHNUNGSDATUM = "Abrechnungsdatum";
	public static final String ZEITRAUM_BEGINN = "Zeitraum-Beginn";
	public static final String ZEITRAUM_ENDE = "Zeitraum-Ende";
	public static final String HAUPTSAMMLER = "Hauptsammler";
	public static final String GASTSAMMLER = "Gastsammler";
	
	/**
	 * Shared by every instance and every caller of isBeforeIncluding; it holds the version of the
	 * last parsed document, or null if none was given.
	 */
	public static Version lastParsedVersion = null;
	
	
	public static void writeXML(XMLCodeGenerator cg, ClubpunktAbrechnung abrechnung)
	{
		cg.printlnTag(ROOT);
		cg.println(VERSION, PelmeTra.VERSION.getVersionString());
		cg.println(CLUB, Utilities.toStringHandleNull(abrechnung.getClub()));
		// A travel settlement writes the travel name and never a club number; otherwise the club
		// number is written when set.
		if (abrechnung.isBridgereise())
			cg.println(REISE, Utilities.toStringHandleNull(abrechnung.getBridgereise()));
		else if (abrechnung.getClubNr() != null)
			cg.println(CLUB_NR, abrechnung.getClubNr().toString());
		if (abrechnung.getAbrechnungsdatum() != null)
			cg.println(ABRECHNUNGSDATUM, Utilities.getDatumString(abrechnung.getAbrechnungsdatum()));
		if (abrechnung.getZeitraumBeginn() != null)
			cg.println(ZEITRAUM_BEGINN, Utilities.getDatumString(abrechnung.getZeitraumBeginn()));
		if (abrechnung.getZeitraumEnde() != null)
			cg.println(ZEITRAUM_ENDE, Utilities.getDatumString(abrechnung.getZeitraumEnde()));
		boolean abg = abrechnung.isAbgeschlossen();
		for (Spieler spieler : abrechnung.getHauptsammler())
			CPSammlerXMLFactory.writeXML(cg, spieler, abrechnung.getExterneZertifikate(spieler), HAUPTSAMMLER);
		for (Spieler spieler : abrechnung.getGastsammler())
			CPSammlerXMLFactory.writeXML(cg, spieler, null, GASTSAMMLER);
		List<? extends ClubpunktTurnierErgebnis> ergebnisse = abrechnung.getTurnierErgebnisse();
		// Closed settlements keep their full results. Open ones write only the available results
		// not taken into the settlement, as ID entries.
		if (abg)
		{
			for (ClubpunktTurnierErgebnis ergebnis : ergebnisse)
				ClubpunktTurnierErgebnisXMLFactory.writeXML(cg, ergebnis);
		}
		else
		{
			// Emitted into the XML so a reader of the file knows what the following ID entries
			// mean.
			cg.printComment("Von der Abrechnung auszuschließende Turniere");
			for (ClubpunktTurnierErgebnis ergebnis : abrechnung.getVerfuegbareErgebnisse())
				if (!ergebnisse.contains(ergebnis))
					ClubpunktTurnierErgebnisXMLFactory.writeIdXML(cg, ergebnis);
		}
		cg.printlnTagEnd(ROOT);
	}
	

	/**
	 * Not used in parsing itself, only handed to the created ClubpunktAbrechnung.
	 */
	private final File directory;
	
	public ClubpunktAbrechnungXMLFactory(File directory)
	{
		super(ROOT);
		this.directory = directory;
	}
	
	@Override
	protected ClubpunktAbrechnung getResult(StateMap stateMap, String text, Object parent)
	{
		// Tags missing from the file leave these states unset, which the null checks further down
		// account for.
		Integer clubNr = (Integer) stateMap.getState(CLUB_NR);
		String bridgereise = (String) stateMap.getState(REISE);
		String club = (String) stateMap.getState(CLUB);
		Date abrechnungsDatum = (Date) stateMap.getState(ABRECHNUNGSDATUM);
		Date zeitraumBeginn = (Date) stateMap.getState(ZEITRAUM_BEGINN);
		Date zeitraumEnde = (Date) stateMap.getState(ZEITRAUM_ENDE);
		@SuppressWarnings("unchecked")
		List<Pair<Spieler, List<CP>>> hauptsammlerMitZert = (List<Pair<Spieler, List<CP>>>) stateMap.getState(HAUPTSAMMLER);
		@SuppressWarnings("unchecked")
		List<Pair<Spieler, ?>> gastsammlerMitZert = (List<Pair<Spieler, ?>>) stateMap.getState(GASTSAMMLER);
		@SuppressWarnings("unchecked")
		List<ClubpunktTurnierErgebnis> ergebnisse = (List<ClubpunktTurnierErgebnis>) stateMap.getState("Turnier");
		
		// Older, still open settlements: manually created results are moved out and saved separately
		if (isBeforeIncluding("2.1") && abrechnungsDatum == null && ergebnisse != null)
		{
			// Removal goes through the iterator because the list is changed while being traversed.
			// A failed save ends the reading, so the result is not lost when the settlement is
			// written again.
			Iterator<ClubpunktTurnierErgebnis> iter = ergebnisse.iterator();
			while (iter.hasNext())
			{
				ClubpunktTurnierErgebnis erg = iter.next();
				if (erg.isManuellErstellt())
				{
					iter.remove();
					try
					{
						ClubpunktTurnierErgebnisXMLFactory.save(erg, null);
					}
					catch (IOException e)
					{
						PelmeTraLogging.getXMLLogger().log(Level.SEVERE, "Fehler beim Materialisieren des nacherfassten CP-Turnierergebnisses: " + erg.toString(), e);
						throw new UncheckedIOException(e);
					}
				}
			}
		}
		
		List<Spieler> hauptsammler = new ArrayList<>();
		List<Spieler> gastsammler = new ArrayList<>();
		Map<Spieler, List<? extends MPWertung>> extern = new HashMap<>();
		if (hauptsammlerMitZert != null)
			for (Pair<Spieler, List<CP>> p : hauptsammlerMitZert)
			{
				hauptsammler.add(p.first());
				// CPSammlerXMLFactory always returns a list, so every main collector gets a map
				// entry, possibly an empty list.
				if (p.second() != null)
					extern.put(p.first(), p.second());
			}
		if (gastsammlerMitZert != null)
			for (Pair<Spieler, ?> p : gastsammlerMitZert)
				gastsammler.add(p.first());

		// An open club settlement (no settlement date, no travel) keeps no separate guests. Main
		// [A] with guests [B] becomes main [A, B] with guests null. An empty guest list stays
		// empty instead of becoming null.
		if (abrechnungsDatum == null && bridgereise == null && !gastsammler.isEmpty())
		{
			hauptsammler.addAll(gastsammler);
			gastsammler = null;
		}
		
		return new ClubpunktAbrechnung(clubNr, club, abrechnungsDatum, zeitraumBeginn, zeitraumEnde, hauptsammler, gastsammler, ergebnisse, extern, bridgereise, directory);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void init()
	{
		// Cleared before each parse so that a file without a Version tag is treated as old by
		// isBeforeIncluding.
		lastParsedVersion = null;
		
		// The same collector factory under two root tags, so main and guest collectors land under
		// different state keys.
		tagMulti(new CPSammlerXMLFactory(HAUPTSAMMLER));
		tagMulti(new CPSammlerXMLFactory(GASTSAMMLER));
		tagMulti(new ClubpunktTurnierErgebnisXMLFactory());
		tagConvert(CLUB_NR, intConverter);
		tag(CLUB);
		tag(REISE);
		tagConvert(ABRECHNUNGSDATUM, dateConverter);
		tagConvert(ZEITRAUM_BEGINN, dateConverter);
		tagConvert(ZEITRAUM_ENDE, dateConverter);
		// The converter stores null as the tag's value; its real effect is setting
		// lastParsedVersion, which getResult reads after the tags are parsed.
		tagConvert(VERSION, new Converter<Void>()
		{
			public Void convert(String s)
			{
				ClubpunktAbrechnungXMLFactory.lastParsedVersion = Utilities.isEmptyTrimString(s) ? null : new Version(s);
				return null;
			}
		});
	}
	
	/**
	 * Returns true when no version is known, so files without a version always get the handling
	 * for old formats.
	 */
	public static boolean isBeforeIncluding(String versionNr)
	{
		if (lastParsedVersion == null)
			return true;
		else
			return lastParsedVersion.isBeforeIncluding(versionNr);
	}
	
}
