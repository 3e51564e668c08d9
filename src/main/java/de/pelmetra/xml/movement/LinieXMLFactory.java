/*
 * Converts a line, held as a pair of start number and count, to an empty Linie element with
 * Startnummer and Anzahl attributes. It reads those attributes back as integers into a pair of the
 * same order. For example, (3, 8) becomes Startnummer="3" Anzahl="8".
 */
package de.pelmetra.xml.movement;

import de.pelmetra.util.Pair;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

public class LinieXMLFactory extends XMLFactory<Pair<Integer, Integer>>
{
	public static final String ROOT = "Linie";
	public static final String STARTNUMMER = "Startnummer";
	public static final String ANZAHL = "Anzahl";

	public static void writeXML(XMLCodeGenerator cg, Pair<Integer, Integer> linie ) {
		String attributes = cg.attributes(STARTNUMMER, Integer.toString(linie.first()));
		// The two attribute strings are joined with a space, because each call here builds only
		// one attribute.
		attributes += " " + cg.attributes(ANZAHL, Integer.toString(linie.second()));
		cg.println(cg.tagged(ROOT, attributes,""));
	}

	public LinieXMLFactory() {
		super(ROOT);
	}

	@Override
	protected Pair<Integer, Integer> getResult(StateMap stateMap, String text, Object parent) {
		Integer startNr = stateMap.getState(STARTNUMMER);
		Integer anzahl = stateMap.getState(ANZAHL);
		return new Pair<>(startNr, anzahl);
	}

	@Override
	protected void init() {
		tagConvert(STARTNUMMER, intConverter);
		tagConvert(ANZAHL, intConverter);

	}

}
