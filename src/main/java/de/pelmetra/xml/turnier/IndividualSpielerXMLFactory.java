/*
 * Writes and reads one entry of an individual tournament under the same "Paar" element name that
 * pairs use. The entry holds a number, either the Fehlpaar flag or an optional no-rating flag, and
 * at most one player name. getResult rebuilds an IndividualSpieler from the state map, checking
 * the same flags in the same order as writeXML.
 */
package de.pelmetra.xml.turnier;

import de.pelmetra.turnier.individual.IndividualSpieler;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.xml.verwaltung.SpielerXMLFactory;

public class IndividualSpielerXMLFactory extends XMLFactory<IndividualSpieler> {

	public static final String ROOT = "Paar";
	public static final String PAARNUMMER = "Paarnummer";
    public static final String FEHLPAAR = "Fehlpaar";
    public static final String OHNE_RATING_WERTUNG = "Ohne-Rating-Wertung";
    
	public static void writeXML(XMLCodeGenerator cg, IndividualSpieler p) {
		cg.printlnTag(ROOT);
		// A number of 0 is not written.
		if (p.getNummer() != 0) cg.println(PAARNUMMER, Integer.toString(p.getNummer()));
     	// A Fehlpaar entry writes neither the rating flag nor a player.
     	if (p.isFehlpaar()) {
        	cg.println(cg.tagged(FEHLPAAR));
         }
     	else {
     		if (p.isOhneRatingWertung()) {
     			cg.println(cg.tagged(OHNE_RATING_WERTUNG));
     		}
     		// The player is written through writeXML_name only when one is set.
     		if (p.getSpieler1() != null) SpielerXMLFactory.writeXML_name(cg, p.getSpieler1());
     	}
		cg.printlnTagEnd(ROOT);
	}
	
	public IndividualSpielerXMLFactory() {
		super(ROOT);
	}

	protected IndividualSpieler getResult(StateMap stateMap, String text, Object parent) {
    	int paarnummer = Utilities._int((Integer)stateMap.getState(PAARNUMMER));
    	// Created without a player; the player is set below if the entry is not a Fehlpaar.
    	IndividualSpieler paar = new IndividualSpieler(paarnummer, null);
    	// A "Sitzpaar" key also marks the entry as Fehlpaar, although this factory never writes
    	// that key.
    	if (stateMap.containsKey(FEHLPAAR) || stateMap.containsKey("Sitzpaar")) {
    		paar.setFehlpaar(true);
    	}
    	else {
        	if (stateMap.containsKey(OHNE_RATING_WERTUNG)) {
        		paar.setOhneRatingWertung(true);
        	}
        	// SpielerXMLFactory is registered with tag, not tagMulti, so the state is a single
        	// Spieler rather than a list. It is null when no player element was read.
        	Spieler spieler = (Spieler)stateMap.getState("Spieler");
        	paar.setSpieler(spieler);
    	}
        return paar;
	}

	protected void init() {
        tagConvert(PAARNUMMER, intConverter);
        tag(FEHLPAAR);
        tag(OHNE_RATING_WERTUNG);
        tag(new SpielerXMLFactory());
	}

}
