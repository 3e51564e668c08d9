/*
 * Maps a scope name and an integer value to a Scoregroup element with Scope and Value attributes,
 * and parses such an element back into a Pair.
 */
package de.pelmetra.xml.ausfallsicherung;

import de.pelmetra.util.Pair;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

public class ScoregroupXMLFactory extends XMLFactory<Pair<String, Integer>> {

	public static final String ROOT = "Scoregroup";

	public static final String SCOPE = "Scope";
	public static final String VALUE = "Value";

	public static void writeXML(XMLCodeGenerator cg, Pair<String, Integer> prop) {
		// The value is unboxed for Integer.toString, so the pair's second element must not be
		// null.
		String attributes = cg.attributes(SCOPE, prop.first(), VALUE, Integer.toString(prop.second()));
		cg.println(ROOT, attributes, null);
	}

	public ScoregroupXMLFactory() {
		super(ROOT);
	}

	@Override
	protected Pair<String, Integer> getResult(StateMap stateMap, String content, Object parent) {
		String scope = (String) stateMap.getState(SCOPE);
		Integer value = (Integer) stateMap.getState(VALUE);
		return new Pair<String, Integer>(scope, value);
	}

	@Override
	protected void init() {
		tag(SCOPE);
		// Value is converted while parsing, which is why getResult can cast it straight to Integer
		// instead of parsing a string.
		tagConvert(VALUE, intConverter);
	}

}
