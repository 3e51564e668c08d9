/*
 * Writes a team's four seats as a Line-Up element and parses it into a Pair of a home flag and a
 * four-element Spieler array. Seats are in the order Nord, Sued, Ost, West at indices 0 to 3, each
 * written only when occupied and read by a SpielerXMLFactory registered under its direction name.
 */
package de.pelmetra.xml.turnier.team;

import de.pelmetra.util.Pair;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.xml.verwaltung.SpielerXMLFactory;

public class LineUpXMLFactory extends XMLFactory<Pair<Boolean, Spieler[]>> {

	public static final String ROOT = "Line-Up";
	public static final String TEAM = "Team";
	public static final String NORD = "Nord";
	public static final String SUED = "Sued";
	public static final String OST = "Ost";
	public static final String WEST = "West";
	
	public LineUpXMLFactory() {
		super(ROOT);
	}

	public static final void writeXML(XMLCodeGenerator cg, boolean home, Spieler[] spieler) {
		// The array must have exactly four entries, one per seat in that order; only this
		// assertion checks it.
		assert spieler.length == 4;
		cg.printlnTag(ROOT, cg.attributes(TEAM, home ? "Home" : "Visiting"));
		if (spieler[0] != null) {
			cg.printlnTag(NORD);
			SpielerXMLFactory.writeXML_name(cg, spieler[0]);
			cg.printlnTagEnd(NORD);
		}
		if (spieler[1] != null) {
			cg.printlnTag(SUED);
			SpielerXMLFactory.writeXML_name(cg, spieler[1]);
			cg.printlnTagEnd(SUED);
		}
		if (spieler[2] != null) {
			cg.printlnTag(OST);
			SpielerXMLFactory.writeXML_name(cg, spieler[2]);
			cg.printlnTagEnd(OST);
		}
		if (spieler[3] != null) {
			cg.printlnTag(WEST);
			SpielerXMLFactory.writeXML_name(cg, spieler[3]);
			cg.printlnTagEnd(WEST);
		}
		cg.printlnTagEnd(ROOT);
	}

	@Override
	protected Pair<Boolean, Spieler[]> getResult(StateMap stateMap, String text, Object parent) {
		// Only the value Home yields true; any other or absent team value is read as the visiting
		// side.
		Boolean home = "Home".equals(stateMap.get(TEAM));
		// Missing seats stay null, matching the null entries that writeXML skipped.
		Spieler[] spieler = new Spieler[] {
			(Spieler) stateMap.getState(NORD),
			(Spieler) stateMap.getState(SUED),
			(Spieler) stateMap.getState(OST),
			(Spieler) stateMap.getState(WEST)
		};
		return new Pair<>(home, spieler);
	}

	@Override
	protected void init() {
		tag(TEAM);
		tag(NORD, new SpielerXMLFactory());
		tag(SUED, new SpielerXMLFactory());
		tag(OST, new SpielerXMLFactory());
		tag(WEST, new SpielerXMLFactory());
	}

}
