/*
 * Reads and writes a Spielerkartei element that holds player elements followed by partnership
 * elements. Both writers sort copies of their input before writing, so the output follows the
 * natural ordering regardless of collection order. The Collection overload writes players only. On
 * reading, init registers players as repeated sub-elements and partnerships as delayed repeated
 * sub-elements. getResult builds the Spielerkartei from the player list and then adds each
 * partnership by its two players.
 */
package de.pelmetra.xml.verwaltung;

import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.verwaltung.Partnerschaft;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.verwaltung.Spielerkartei;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class SpielerkarteiXMLFactory extends XMLFactory<Spielerkartei> {
	public static final String ROOT = "Spielerkartei";

	public static void writeXML(XMLCodeGenerator cg, Spielerkartei spielerkartei) {
		cg.printlnTag(ROOT);
		// The ArrayList copy lets the sort run without reordering the Spielerkartei's own
		// collection.
		List<Spieler> spieler = new ArrayList<Spieler>(spielerkartei.getSpieler());
		Collections.sort(spieler);
		for (Spieler x : spieler)
			SpielerXMLFactory.writeXML(cg, x);
		List<Partnerschaft> partnerschaften = new ArrayList<Partnerschaft>(spielerkartei.getPartnerschaften());
		Collections.sort(partnerschaften);
		for (Partnerschaft x : partnerschaften)
			PartnerschaftXMLFactory.writeXML(cg, x);
		cg.printlnTagEnd(ROOT);
	}

	public static void writeXML(XMLCodeGenerator cg, Collection<? extends Spieler> spielerkartei) {
		cg.printlnTag(ROOT);
		List<Spieler> spieler = new ArrayList<Spieler>(spielerkartei);
		Collections.sort(spieler);
		for (Spieler x : spieler)
			SpielerXMLFactory.writeXML(cg, x);
		cg.printlnTagEnd(ROOT);
	}

	public SpielerkarteiXMLFactory() {
		super(ROOT);
	}

	@Override
	protected Spielerkartei getResult(StateMap map, String text, Object parent) {
		@SuppressWarnings("unchecked")
		List<Spieler> spielerListe = (List<Spieler>) map.getState(SpielerXMLFactory.ROOT);
		Spielerkartei result = new Spielerkartei(spielerListe);
		@SuppressWarnings("unchecked")
		List<Partnerschaft> partnerschaften = (List<Partnerschaft>) map.getState("Partnerschaft");
		// The state is null when no partnership was read, and the loop is then skipped.
		if (partnerschaften != null)
			for (Partnerschaft p : partnerschaften) {
				// Each partnership is re-created on the new Spielerkartei from its two players,
				// after the player list is in place.
				result.addPartnerschaft(p.getSpieler1(), p.getSpieler2());
			}
		return result;
	}

	/**
	 * Does nothing, because partnerships are added in getResult from the collected list.
	 */
	@Override
	protected void delayedConstructed(Spielerkartei obj, String name, Object sub) {
	}

	@Override
	protected void init() {
		tagMulti(new SpielerXMLFactory());
		tagDelayedMulti(new PartnerschaftXMLFactory());
	}
}
