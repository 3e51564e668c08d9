/*
 * Writes and reads one collector of a settlement: the player's name plus the points of each
 * external certificate. The root tag is passed in, so the same class serves both main and guest
 * collectors. Reading yields a pair of the player and a list of CP built from the repeated
 * certificate tags.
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

public class CPSammlerXMLFactory extends XMLFactory<Pair<Spieler, List<CP>>>
{
	
	public static final String _ROOT = "_Sammler";
	public static final String EXTERN = "Externes-Zertifikat";
	
	public static void writeXML(XMLCodeGenerator cg, Spieler spieler, List<? extends MPWertung> externeZertifikate, String root)
	{
		cg.printlnTag(root);
		SpielerXMLFactory.writeXML_name(cg, spieler);
		// A null list writes only the name; the settlement passes null for guest collectors.
		if (externeZertifikate != null)
			for (MPWertung wertung : externeZertifikate)
				cg.println(EXTERN, Integer.toString(wertung.getPunkte()));
		cg.printlnTagEnd(root);
	}
	
	public CPSammlerXMLFactory(String root)
	{
		super(root);
	}
	
	@Override
	protected Pair<Spieler, List<CP>> getResult(StateMap stateMap, String text, Object parent)
	{
		// The "Spieler" state comes from the SpielerXMLFactory registered in init.
		Spieler spieler = (Spieler) stateMap.getState("Spieler");
		@SuppressWarnings("unchecked")
		List<Integer> externePunkte = (List<Integer>) stateMap.getState(EXTERN);
		// The returned list is never null: with no certificate tags it is empty.
		List<CP> externeZertifikate = new ArrayList<>();
		if (externePunkte != null)
			for (Integer cp : externePunkte)
				externeZertifikate.add(new CP(cp));
		return new Pair<>(spieler, externeZertifikate);
	}
	
	@Override
	protected void init()
	{
		tag(new SpielerXMLFactory());
		// The multi variant collects every certificate tag into a list of integers, matching the
		// List cast in getResult.
		tagConvertMulti(EXTERN, intConverter);
	}
	
}
