/*
 * Writes and reads one club-point certificate inside a group result: the player's name, the rank
 * or rank range, and the club points. A shared rank range is written as "from/to" in a single Rang
 * tag and split again when read. The created object is tied to the parent
 * ClubpunktGruppenErgebnis.
 */
package de.pelmetra.masterpunkte.de.xml;

import de.pelmetra.masterpunkte.de.CP;
import de.pelmetra.masterpunkte.de.verwaltung.ClubpunktGewinnIntern;
import de.pelmetra.masterpunkte.de.verwaltung.ClubpunktGruppenErgebnis;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.xml.verwaltung.SpielerXMLFactory;

public class ClubpunktGewinnInternXMLFactory extends XMLFactory<ClubpunktGewinnIntern>
{
	
	public static final String ROOT = "Zertifikat";
	
	public static final String RANG = "Rang";
	public static final String CLUBPUNKTE = "Clubpunkte";
	
	public static void writeXML(XMLCodeGenerator cg, ClubpunktGewinnIntern cpGewinn)
	{
		cg.printlnTag(ROOT);
		SpielerXMLFactory.writeXML_name(cg, cpGewinn.getSpieler());
		String rang = Integer.toString(cpGewinn.getRangAb());
		// Only a range spanning several ranks adds the upper bound: from 3 to 5 gives "3/5", while
		// from 4 to 4 gives "4".
		if (cpGewinn.getRangAb() < cpGewinn.getRangBis())
			rang += "/" + Integer.toString(cpGewinn.getRangBis());
		cg.println(RANG, rang);
		cg.println(CLUBPUNKTE, Integer.toString(cpGewinn.getWertung().getPunkte()));
		cg.printlnTagEnd(ROOT);
	}
	
	
	public ClubpunktGewinnInternXMLFactory()
	{
		super(ROOT);
	}
	
	@Override
	protected ClubpunktGewinnIntern getResult(StateMap stateMap, String text, Object parent)
	{
		Spieler spieler = (Spieler) stateMap.getState("Spieler");
		String rang = (String) stateMap.getState(RANG);
		// Limit 2 splits only at the first slash: "3/5" gives from 3 and to 5, and "4" has no
		// second part, so both bounds become 4.
		String[] rangAbBis = rang.split("/", 2);
		int rangAb = Integer.parseInt(rangAbBis[0]);
		int rangBis = rangAbBis.length > 1 ? Integer.parseInt(rangAbBis[1]) : rangAb;
		int clubpunkte = (int) stateMap.getState(CLUBPUNKTE);
		// The parent is the group result being built, as the "Gruppe" creator in init ensures.
		return new ClubpunktGewinnIntern((ClubpunktGruppenErgebnis) parent, spieler, rangAb, rangBis, new CP(clubpunkte));
	}
	
	@Override
	protected void init()
	{
		creator("Gruppe");
		tag(new SpielerXMLFactory());
		tag(RANG);
		tagConvert(CLUBPUNKTE, intConverter);
	}
	
}
