/*
 * Writes and reads a pair: its number, either the Fehlpaar flag or an optional no-rating flag, and
 * up to two player names. When a team group with assigned player numbers is passed, writeXML adds
 * each player's running number. The constructor taking a SpielerMap keeps that map and hands it to
 * the SpielerXMLFactory created in init. getResult rebuilds the Paar from the state map, taking
 * the first two entries of the collected player list.
 */
package de.pelmetra.xml.turnier;

import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.verwaltung.SpielerMap;
import de.pelmetra.xml.verwaltung.SpielerXMLFactory;

import java.util.List;

public class PaarXMLFactory extends XMLFactory<Paar>  {
    
    public static final String ROOT = "Paar";
    public static final String PAARNUMMER = "Paarnummer";
    public static final String FEHLPAAR = "Fehlpaar";
    public static final String OHNE_RATING_WERTUNG = "Ohne-Rating-Wertung";

    public static void writeXML(XMLCodeGenerator cg, Paar p) {
    	// Without a group, no running numbers are written.
    	writeXML(cg, p, null);
    }
    
    public static void writeXML(XMLCodeGenerator cg, Paar p, TeamturnierGruppe g) {
		cg.printlnTag(ROOT);
		if (p.getNummer() != 0) cg.println(PAARNUMMER, Integer.toString(p.getNummer()));
		if (p.isFehlpaar()) {
			cg.println(cg.tagged(FEHLPAAR));
		}	    		
		else {
			if (p.isOhneRatingWertung()) {
				cg.println(cg.tagged(OHNE_RATING_WERTUNG));
			}
			Spieler s1 = p.getSpieler1();
			Spieler s2 = p.getSpieler2();
			if (s1 != null) {
			    // A number is looked up only when a group is given and its player numbers are set;
			    // otherwise null is passed. The lookup result is dereferenced, so when the flag is
			    // set every written player must have a number in that group.
			    Integer lfdNr = g != null && g.isSpielerNummernGesetzt() ? g.getSpielerNummer(s1).getNr() : null;
				SpielerXMLFactory.writeXML_name(cg, s1, lfdNr);
			}
			if (s2 != null) {
			    Integer lfdNr = g != null && g.isSpielerNummernGesetzt() ? g.getSpielerNummer(s2).getNr() : null;
				SpielerXMLFactory.writeXML_name(cg, s2, lfdNr);
			}
		}
		cg.printlnTagEnd(ROOT);
    }
    
    /**
     * Stays null when the no-argument constructor is used. init passes it to SpielerXMLFactory.
     */
    private SpielerMap<Integer> lfdNrMap;
    
    public PaarXMLFactory() {
        super(ROOT);
    }

    public PaarXMLFactory(SpielerMap<Integer> lfdNrMap) {
    	this();
    	this.lfdNrMap = lfdNrMap;
    }
    
    @Override
    protected Paar getResult(StateMap stateMap, String text, Object parent) {
        int paarnummer = Utilities._int((Integer)stateMap.getState(PAARNUMMER));
        Paar paar = new Paar(paarnummer, null, null);
        // A "Sitzpaar" key is treated like Fehlpaar, although writeXML never writes it.
        if (stateMap.containsKey(FEHLPAAR) || stateMap.containsKey("Sitzpaar")) {
            paar.setFehlpaar(true);
        }
        else {
            if (stateMap.containsKey(OHNE_RATING_WERTUNG)) {
                paar.setOhneRatingWertung(true);
            }
            // tagMulti collects all player elements into a list.
            List<Spieler> spielerList = (List<Spieler>)stateMap.getState("Spieler");
            if (spielerList != null) {
                // Checked only when assertions are enabled. For example, a one-element list yields
                // sp1 set and sp2 null.
                assert(spielerList.size()<=2);
                Spieler sp1 = spielerList.get(0);
                Spieler sp2 = spielerList.size()>1 ? spielerList.get(1) : null;
                paar.setSpieler(sp1, sp2);
            }
        }
        return paar;
    }

    @Override
    protected void init() {
        tagConvert(PAARNUMMER, intConverter);
        tag(FEHLPAAR);
        tag(OHNE_RATING_WERTUNG);
        tagMulti(new SpielerXMLFactory(lfdNrMap));
    }
    
}
