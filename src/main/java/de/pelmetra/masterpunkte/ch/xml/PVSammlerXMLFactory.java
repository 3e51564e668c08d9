/*
 * Writes and reads a collector as an element holding only the player's name. The root tag is
 * passed in, so one class serves both the main-collector and guest-collector tags of a settlement.
 */
package de.pelmetra.masterpunkte.ch.xml;

import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.xml.verwaltung.SpielerXMLFactory;

public class PVSammlerXMLFactory extends XMLFactory<Spieler> {
	
	public static final String _ROOT = "_Sammler";
	
	public static void writeXML(XMLCodeGenerator cg, Spieler spieler, String root) {
		cg.printlnTag(root);
		SpielerXMLFactory.writeXML_name(cg, spieler);
		cg.printlnTagEnd(root);
	}
	
	public PVSammlerXMLFactory(String root) {
		super(root);
	}
	
	@Override
	protected Spieler getResult(StateMap stateMap, String text, Object parent) {
		// The result is exactly the player that the nested SpielerXMLFactory stored under
		// "Spieler"; no other field is read.
		return (Spieler)stateMap.getState("Spieler");
	}

	@Override
	protected void init() {
		tag(new SpielerXMLFactory());
	}

}
