/*
 * Maps one string name/value pair to a single Property element carrying Name and Value attributes,
 * and reads such an element back into a Pair.
 */
package de.pelmetra.xml.ausfallsicherung;

import de.pelmetra.util.Pair;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

public class PropertyXMLFactory extends XMLFactory<Pair<String, String>> {

	public static final String ROOT = "Property";

	public static final String NAME = "Name";
	public static final String VALUE = "Value";

	public static void writeXML(XMLCodeGenerator cg, Pair<String, String> prop) {
		String attributes = cg.attributes(NAME, prop.first(), VALUE, prop.second());
		// Content is null, so the whole pair lives in the attributes.
		cg.println(ROOT, attributes, null);
	}

	public PropertyXMLFactory() {
		super(ROOT);
	}

	@Override
	protected Pair<String, String> getResult(StateMap stateMap, String content,
			Object objectProduct) {
		String key = (String) stateMap.getState(NAME);
		String value = (String) stateMap.getState(VALUE);
		return new Pair<String, String>(key, value);
	}

	@Override
	protected void init() {
		// Name and Value registered here are the keys getResult reads from the state map.
		tag(NAME);
		tag(VALUE);
	}

}
