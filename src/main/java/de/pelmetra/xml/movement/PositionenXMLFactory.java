/*
 * Writes and reads the starting positions of a movement. For each table these give its number, its
 * board set, and its north-south and east-west participants. writeXML writes a Startrunde element
 * only for a start round above 1, then one Tisch element for each table from 1 to the table count.
 * Reading restores the start round, sizes the positions by the number of Tisch elements, and
 * places each assignment at its Nummer.
 */
package de.pelmetra.xml.movement;

import de.pelmetra.movement.Belegung;
import de.pelmetra.movement.Positionen;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.StateMapXMLFactory;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

import java.util.List;

public class PositionenXMLFactory extends XMLFactory<Positionen>
{
	public static final String ROOT = "Positionen";
	public static final String STARTRUNDE = "Startrunde";
	public static final String TISCH = "Tisch";
	public static final String NUMMER = "Nummer";
	public static final String BOARDSATZ = "Boardsatz";
	public static final String NORD_SUED = "Nord-Sued";
	public static final String OST_WEST = "Ost-West";
	
	public static void writeXML(XMLCodeGenerator cg, Positionen positionen) {
		cg.printlnTag(ROOT);
		if (positionen.getRunde() > 1)
			cg.println(STARTRUNDE, Integer.toString(positionen.getRunde()));
		for (int t = 1; t <= positionen.getTische(); ++t) {
			Belegung b = positionen.getBelegung(t);
			String attributes = cg.attributes(
					NUMMER, Integer.toString(t), 
					BOARDSATZ, Integer.toString(b.boardsatz),
					NORD_SUED, Integer.toString(b.nordSued),
					OST_WEST, Integer.toString(b.ostWest));
			cg.println(TISCH, attributes, null);
		}
		cg.printlnTagEnd(ROOT);
	}
	
	
	
	
	
	public PositionenXMLFactory() {
		super(ROOT);
	}

	@Override
	protected Positionen getResult(StateMap stateMap, String text, Object parent) {
		// Start round 1 is the default on both sides, so a missing Startrunde element reads as 1.
		int startrunde = stateMap.containsKey(STARTRUNDE) ? (int) stateMap.getState(STARTRUNDE) : 1;
		@SuppressWarnings("unchecked")
		List<StateMap> belegungen = (List<StateMap>) stateMap.getState("Tisch");
		// The count of Tisch elements sets the table count, e.g. three elements give three tables.
		// Their Nummer values therefore have to fall within that range. The list is used without a
		// null check, so at least one Tisch element is needed.
		Positionen positionen = new Positionen(belegungen.size(), startrunde);
		for (StateMap sm : belegungen) {
			Belegung b = new Belegung((int)sm.getState(NORD_SUED), (int) sm.getState(OST_WEST), (int) sm.getState(BOARDSATZ));
			positionen.setBelegung((int) sm.getState(NUMMER), b);
		}
		return positionen;
	}

	@Override
	protected void init() {
		tagConvert(STARTRUNDE, intConverter);
		// Each Tisch element is read into its own state map holding its four int-converted
		// attributes, which getResult consumes.
		tagMulti(new StateMapXMLFactory("Tisch") {
			@Override
			protected void init() {
				tagConvert(NUMMER, intConverter);
				tagConvert(BOARDSATZ, intConverter);
				tagConvert(NORD_SUED, intConverter);
				tagConvert(OST_WEST, intConverter);
			}
		});
	}

}
