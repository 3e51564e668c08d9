/*
 * Reads and writes one player's handicap entry, which pairs a player with an optional integer
 * handicap. writeXML writes a root element holding the player's name and, only when a handicap is
 * set, a Handicap element. For reading, init registers a nested player factory and an
 * int-converted Handicap tag, and getResult takes both values back out of the state map.
 */
package de.pelmetra.xml.locale.ch;

import de.pelmetra.util.Pair;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.xml.verwaltung.SpielerXMLFactory;

public class FSBHandicapXMLFactory extends XMLFactory<Pair<Spieler, Integer>>
{
	public static final String ROOT = "Spieler-Handicap";
	public static final String HANDICAP = "Handicap";
	
	public static void writeXML(XMLCodeGenerator cg, Pair<Spieler, Integer >  handicap) {
		cg.printlnTag(ROOT);		
		SpielerXMLFactory.writeXML_name(cg, handicap.first());
		// A null handicap writes no Handicap element at all, so the entry then carries only the
		// player's name.
		if (handicap.second() != null)
			cg.println(HANDICAP, Integer.toString(handicap.second()));
		cg.printlnTagEnd(ROOT);
	}
	
	
	
	
	public FSBHandicapXMLFactory() {
		super(ROOT);
	}

	@Override
	protected Pair<Spieler, Integer > getResult(StateMap stateMap, String text, Object parent) {
		Spieler spieler = stateMap.getState("Spieler");
		Integer handicap = stateMap.getState(HANDICAP);
		return new Pair<>(spieler, handicap);
	}

	@Override
	protected void init() {
		tag(new SpielerXMLFactory());
		tagConvert(HANDICAP, intConverter);
	}

}
