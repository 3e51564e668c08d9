/*
 * Reads and writes one free field as a Freies-Feld element, with the field name in the Name
 * attribute and the value as element text. Reading turns each element into a name/text pair. The
 * card index uses these pairs for type names and members use them for values.
 */
package de.pelmetra.xml.verwaltung;

import de.pelmetra.util.Pair;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

/**
 * FreiesFeldXMLFactory
 * XML-Einlesen und -Schreiben der freien Felder in der Mitgliederkartei
 */
public class FreiesFeldXMLFactory extends XMLFactory<Pair<String, String>>
{
	public static final String ROOT = "Freies-Feld";

	public static final String NAME = "Name";


	public static void writeXML(XMLCodeGenerator cg, String name, String val)
	{
		cg.println(ROOT, cg.attributes(NAME, name), val);
	}


	public FreiesFeldXMLFactory()
	{
		super(ROOT);
	}


	@Override
	protected Pair<String, String> getResult(StateMap stateMap, String text, Object parent)
	{
		// The name comes from the Name attribute registered in init; the element text becomes the
		// second half of the pair.
		String name = stateMap.getState(NAME);
		return new Pair<>(name, text);
	}


	@Override
	protected void init()
	{
		tag(NAME);
		acceptText();
	}
}
