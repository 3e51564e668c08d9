/*
 * Writes and reads one group of a tournament result: the group letter as an attribute, the
 * tournament type, the participant count and the nested certificates. On reading, the group is
 * created under its tournament result, and its certificates are then parsed by PVGewinnXMLFactory
 * with the group as their parent.
 */
package de.pelmetra.masterpunkte.ch.xml;

import de.pelmetra.masterpunkte.ch.verwaltung.PVGewinn;
import de.pelmetra.masterpunkte.ch.verwaltung.PVGruppenErgebnis;
import de.pelmetra.masterpunkte.ch.verwaltung.PVTurnierErgebnis;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

public class PVGruppenErgebnisXMLFactory extends XMLFactory<PVGruppenErgebnis> {
	
	public static final String ROOT = "Gruppe";
	public static final String KUERZEL = "Kuerzel";
	public static final String TURNIERART = "Turnierart";
	public static final String TEILNEHMER = "Teilnehmer";
	
	public static void writeXML(XMLCodeGenerator cg, PVGruppenErgebnis pvGruppenErgebnis) {
		// The letter goes into an attribute of the group tag rather than into a child element. It
		// is read back through the KUERZEL converter registered in init.
		cg.printlnTag(ROOT, cg.attributes(KUERZEL, Character.toString(pvGruppenErgebnis.getGruppe())));
		cg.println(TURNIERART, Character.toString(pvGruppenErgebnis.getTurnierart()));
		cg.println(TEILNEHMER, Integer.toString(pvGruppenErgebnis.getTeilnehmer()));
		for (PVGewinn pvGewinn : pvGruppenErgebnis.getErgebnisse()) {
			PVGewinnXMLFactory.writeXML(cg, pvGewinn);
		}
		cg.printlnTagEnd(ROOT);
	}
	
	public PVGruppenErgebnisXMLFactory() {
		super(ROOT);
	}

	@Override
	protected PVGruppenErgebnis getResult(StateMap stateMap, String text, Object parent) {
		// The casts unbox the Character and Integer values that the converters in init stored.
		char kuerzel = (char)stateMap.getState(KUERZEL);
		char turnierart = (char)stateMap.getState(TURNIERART);
		int teilnehmer = (int)stateMap.getState(TEILNEHMER);
		return new PVGruppenErgebnis((PVTurnierErgebnis)parent, kuerzel, turnierart, teilnehmer);
	}

	@Override
	protected void init() {
		// Only the first character is kept, so "AB" reads as 'A'. A null or empty value becomes
		// null.
		Converter<Character> charConverter = new Converter<Character>() {
			@Override public Character convert(String s) { return s != null && !s.isEmpty() ? s.charAt(0) : null; }
		};
		
		creator(PVTurnierErgebnisXMLFactory.ROOT);
		// Certificates are registered as a repeated child whose factory names this group's element
		// as its creator.
		tagDelayedMulti(new PVGewinnXMLFactory());
		tagConvert(TEILNEHMER, intConverter);
		tagConvert(KUERZEL, charConverter);
		tagConvert(TURNIERART, charConverter);
	}
	

}
