/*
 * Writes a partnership as a Partnerschaft element holding two Spieler-ID children. Reading
 * converts both IDs to keys and has the parent Spielerkartei create the partnership.
 */
package de.pelmetra.xml.verwaltung;

import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.verwaltung.Partnerschaft;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.verwaltung.Spielerkartei;

import java.util.List;

/**
 * PartnerschaftXMLFactory
 * Lesen und Schreiben von Partnerschaften
 */
public class PartnerschaftXMLFactory extends XMLFactory<Partnerschaft>
{
	public static final String ROOT = "Partnerschaft";

	public static final String SPIELER_ID = "Spieler-ID";


	public static void writeXML(XMLCodeGenerator cg, Partnerschaft partnerschaft)
	{
		Spieler s1 = partnerschaft.getSpieler1();
		Spieler s2 = partnerschaft.getSpieler2();

		// A partnership missing either player, or either player's key, is skipped entirely and
		// leaves no element in the file.
		if (s1 == null || s2 == null) return;
		Spieler.Key k1 = s1.getKey();
		Spieler.Key k2 = s2.getKey();

		if (k1 == null || k2 == null) return;

		cg.printlnTag(ROOT);
		cg.println(SPIELER_ID, k1.toString());
		cg.println(SPIELER_ID, k2.toString());
		cg.printlnTagEnd(ROOT);
	}


	public PartnerschaftXMLFactory()
	{
		super(ROOT);
	}


	@Override
	protected Partnerschaft getResult(StateMap stateMap, String text, Object parent)
	{
		Spielerkartei kartei = (Spielerkartei) parent;
		// Because the IDs are registered as a converted multi tag, the state is a list of keys in
		// file order. The first and second IDs become player 1 and player 2.
		List<Spieler.Key> ids = stateMap.getState(SPIELER_ID);
		assert ids.size()==2;

		return kartei.createPartnerschaft(ids.get(0), ids.get(1));
	}


	@Override
	protected void init()
	{
		tagConvertMulti(SPIELER_ID, SpielerXMLFactory.idConverter);

		// The parent is a Spielerkartei, which getResult casts to.
		creator("Spielerkartei");
	}
}
