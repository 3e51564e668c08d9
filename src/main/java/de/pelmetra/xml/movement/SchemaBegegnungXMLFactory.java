/*
 * Converts one encounter of an explicit movement schema to a single Begegnung element and back.
 * Its attributes give the round, table, board set and the north-south and east-west participants,
 * and reading turns those five values back into integers.
 */
package de.pelmetra.xml.movement;

import de.pelmetra.movement.SchemaBegegnung;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

public class SchemaBegegnungXMLFactory extends XMLFactory<SchemaBegegnung>
{
	public static final String ROOT = "Begegnung";
	public static final String RUNDE = "Runde";
	public static final String TISCH = "Tisch";
	public static final String BOARDSATZ = "Boardsatz";
	public static final String NORD_SUED = "Nord-Sued";
	public static final String OST_WEST = "Ost-West";
	



	
	public static void writeXML(XMLCodeGenerator cg, SchemaBegegnung b) {
		String attributes = cg.attributes(
				RUNDE, Integer.toString(b.getRunde()),
				TISCH, Integer.toString(b.getTisch()),
				BOARDSATZ, Integer.toString(b.getBoardsatz()),
				NORD_SUED, Integer.toString(b.getNordSued()),
				OST_WEST, Integer.toString(b.getOstWest()));
		cg.println(ROOT, attributes, null);
	}
	
	
	public SchemaBegegnungXMLFactory() {
		super(ROOT);
	}

	@Override
	protected SchemaBegegnung getResult(StateMap stateMap, String text, Object parent) {
		// All five attributes are required, because each value is unboxed to an int.
		int nordSued = stateMap.getState(NORD_SUED);
		int ostWest = stateMap.getState(OST_WEST);
		int runde = stateMap.getState(RUNDE);
		int tisch = stateMap.getState(TISCH);
		int boardsatz = stateMap.getState(BOARDSATZ);
		// The constructor takes round and table, then north-south, east-west and board set. This
		// order differs from the attribute order used in writeXML.
		return new SchemaBegegnung(runde, tisch, nordSued, ostWest, boardsatz);
	}

	@Override
	protected void init() {
		tagConvert(NORD_SUED, intConverter);
		tagConvert(OST_WEST, intConverter);
		tagConvert(RUNDE, intConverter);
		tagConvert(TISCH, intConverter);
		tagConvert(BOARDSATZ, intConverter);
	}

}
