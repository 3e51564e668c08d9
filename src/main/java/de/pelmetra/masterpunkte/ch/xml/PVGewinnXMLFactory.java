/*
 * Writes and reads one certificate entry of a group result: player name, rank and points. A rank
 * range is packed into a single string on writing and split again on reading. The certificate is
 * created with the enclosing group result as its parent.
 */
package de.pelmetra.masterpunkte.ch.xml;

import de.pelmetra.masterpunkte.ch.PV;
import de.pelmetra.masterpunkte.ch.verwaltung.PVGewinn;
import de.pelmetra.masterpunkte.ch.verwaltung.PVGruppenErgebnis;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.xml.verwaltung.SpielerXMLFactory;

public class PVGewinnXMLFactory extends XMLFactory<PVGewinn> {

	public static final String ROOT = "Zertifikat";
	public static final String RANG = "Rang";
	public static final String POINTS_VERTS = "Points-Verts";

	public static void writeXML(XMLCodeGenerator cg, PVGewinn pvGewinn) {
		cg.printlnTag(ROOT);
		SpielerXMLFactory.writeXML_name(cg, pvGewinn.getSpieler());
		// Shared ranks are written as "from/to", for example 3 and 5 give "3/5". An equal or lower
		// upper bound is dropped, so 4 and 4 give "4".
		String rang = Integer.toString(pvGewinn.getRangAb());
		if (pvGewinn.getRangAb() < pvGewinn.getRangBis()) {
			rang += "/"+Integer.toString(pvGewinn.getRangBis());
		}
		cg.println(RANG, rang);
		cg.println(POINTS_VERTS, Integer.toString(pvGewinn.getWertung().getPunkte()));
		cg.printlnTagEnd(ROOT);
	}

	public PVGewinnXMLFactory() {
		super(ROOT);
	}

	@Override
	protected PVGewinn getResult(StateMap stateMap, String text, Object parent) {
		Spieler spieler = (Spieler)stateMap.getState("Spieler");
		String rang = (String)stateMap.getState(RANG);
		// The limit of 2 splits only at the first slash: "3/5" gives 3 and 5, while "4" gives 4
		// for both bounds.
		String[] rangAbBis = rang.split("/", 2);
		int rangAb = Integer.parseInt(rangAbBis[0]);
		int rangBis = rangAbBis.length > 1 ? Integer.parseInt(rangAbBis[1]) : rangAb;
		// The int converter registered in init stores a number, so the cast only unboxes it.
		int pv = (int)stateMap.getState(POINTS_VERTS);
		return new PVGewinn((PVGruppenErgebnis)parent, spieler, rangAb, rangBis, new PV(pv));
	}

	@Override
	protected void init() {
		// Ties this factory to the group element, which is why getResult can cast its parent to
		// PVGruppenErgebnis.
		creator(PVGruppenErgebnisXMLFactory.ROOT);
		tag(new SpielerXMLFactory());
		tag(RANG);
		tagConvert(POINTS_VERTS, intConverter);
	}

}
