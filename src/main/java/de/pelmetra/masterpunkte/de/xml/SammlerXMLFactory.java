/*
 * Writes and reads an XML element that holds a player and a list of external certificate points.
 * writeXML emits the root tag, the player's name through SpielerXMLFactory, then one EXTERN
 * element per rating with its points as integer text. For reading, init registers the player
 * sub-factory and a multi-valued int converter for EXTERN; getResult takes both from the state map
 * and wraps each point value in a CP, returning the player and the list as a Pair.
 */
package de.pelmetra.masterpunkte.de.xml;

import de.pelmetra.masterpunkte.MPWertung;
import de.pelmetra.masterpunkte.de.CP;
import de.pelmetra.util.Pair;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.xml.verwaltung.SpielerXMLFactory;

import java.util.ArrayList;
import java.util.List;

public class SammlerXMLFactory extends XMLFactory<Pair<Spieler,List<CP>>> {
	public final static String _ROOT = "_Sammler";
	public final static String EXTERN = "Externes-Zertifikat";
	
	
	
	
	
	
	
	


	public static void writeXML(XMLCodeGenerator cg,
			Spieler spieler,
			List<? extends MPWertung> externeZertifikate,
			final String root) {
		cg.printlnTag(root);
		SpielerXMLFactory.writeXML_name(cg, spieler);
		// A null list writes the player only, with no EXTERN elements.
		if (externeZertifikate != null) {
			for (MPWertung wertung : externeZertifikate) {
				cg.println(EXTERN, Integer.toString(wertung.getPunkte()));
			}
		}
		cg.printlnTagEnd(root);
	}
	
	public SammlerXMLFactory(String root) {
		super(root);
	}
	
	@Override
	protected Pair<Spieler, List<CP>> getResult(
			StateMap stateMap,
			String text,
			final Object parent) {
		Spieler spieler = (Spieler)stateMap.getState("Spieler");
		@SuppressWarnings("unchecked")
		List<Integer> externePunkte = (List<Integer>)stateMap.getState(EXTERN);
		List<CP> externeZertifikate = new ArrayList<>();
		// Without any EXTERN element the result holds an empty list, not null.
		if (externePunkte != null) {
			for (Integer cp : externePunkte) {
				externeZertifikate.add(new CP(cp));
			}
		}
		return new Pair<>(spieler, externeZertifikate);
	}

	@Override
	protected void init() {
		tag(new SpielerXMLFactory());
		tagConvertMulti(EXTERN, intConverter);
	}
}
