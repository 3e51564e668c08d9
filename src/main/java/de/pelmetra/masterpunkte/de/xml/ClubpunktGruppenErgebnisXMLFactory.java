/*
 * Writes and reads one group of a tournament result: the group letter as an attribute, then
 * tournament type, table counts, factor and one certificate per win. getResult builds the
 * ClubpunktGruppenErgebnis from the scalar values and the parent tournament result. The
 * certificates are not passed to its constructor. They come through the delayed certificate
 * factory, which needs this group object as its parent.
 */
package de.pelmetra.masterpunkte.de.xml;

import de.pelmetra.masterpunkte.de.verwaltung.ClubpunktGewinnIntern;
import de.pelmetra.masterpunkte.de.verwaltung.ClubpunktGruppenErgebnis;
import de.pelmetra.masterpunkte.de.verwaltung.ClubpunktTurnierErgebnis;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

public class ClubpunktGruppenErgebnisXMLFactory extends XMLFactory<ClubpunktGruppenErgebnis>
{
	
	public static final String ROOT = "Gruppe";
	
	public static final String KUERZEL = "Kuerzel";
	public static final String TURNIERART = "Turnierart";
	public static final String TISCHE = "Tische";
	public static final String EIGENE_TISCHE = "Eigene-Tische";
	public static final String FAKTOR = "Faktor";
	
	public static void writeXML(XMLCodeGenerator cg, ClubpunktGruppenErgebnis cpGruppenErgebnis)
	{
		cg.printlnTag(ROOT, cg.attributes(KUERZEL, Character.toString(cpGruppenErgebnis.getGruppe())));
		cg.println(TURNIERART, Character.toString(cpGruppenErgebnis.getTurnierart()));
		cg.println(TISCHE, Integer.toString(cpGruppenErgebnis.getTische()));
		cg.println(EIGENE_TISCHE, Integer.toString(cpGruppenErgebnis.getEigeneTische()));
		// Float.toString writes e.g. 1.5 as "1.5", which the factor converter in init parses back
		// after trimming.
		cg.println(FAKTOR, Float.toString(cpGruppenErgebnis.getFaktor()));
		for (ClubpunktGewinnIntern cpGewinn : cpGruppenErgebnis.getErgebnisse())
			ClubpunktGewinnInternXMLFactory.writeXML(cg, cpGewinn);
		cg.printlnTagEnd(ROOT);
	}
	
	
	public ClubpunktGruppenErgebnisXMLFactory()
	{
		super(ROOT);
	}
	
	@Override
	protected ClubpunktGruppenErgebnis getResult(StateMap stateMap, String text, Object parent)
	{
		char kuerzel = (char) stateMap.getState(KUERZEL);
		char turnierart = (char) stateMap.getState(TURNIERART);
		int tische = (int) stateMap.getState(TISCHE);
		int eigeneTische = (int) stateMap.getState(EIGENE_TISCHE);
		float faktor = (float) stateMap.getState(FAKTOR);
		return new ClubpunktGruppenErgebnis((ClubpunktTurnierErgebnis) parent, kuerzel, turnierart, tische, eigeneTische, faktor);
	}
	
	@Override
	protected void init()
	{
		// Keeps only the first character, so "AB" reads as 'A'; null or an empty string gives
		// null.
		Converter<Character> charConverter = new Converter<>()
		{
			public Character convert(String s)
			{
				return s == null || s.isEmpty() ? null : s.charAt(0);
			}
		};
		
		// The parent is the ClubpunktTurnierErgebnis that getResult casts to.
		creator("Turnier");
		
		// Delayed because each certificate's getResult casts its parent to
		// ClubpunktGruppenErgebnis, which exists only once this group's getResult has run.
		tagDelayedMulti(new ClubpunktGewinnInternXMLFactory());
		tagConvert(TISCHE, intConverter);
		tagConvert(EIGENE_TISCHE, intConverter);
		tagConvert(KUERZEL, charConverter);
		tagConvert(TURNIERART, charConverter);
		tagConvert(FAKTOR, new Converter<Float>()
		{
			@Override
			public Float convert(String s)
			{
				return Float.valueOf(s.trim());
			}
		});
	}
	
}
