/*
 * Converts a Bridgemate section's saved recovery settings to and from XML. Besides the letter and
 * the string properties it also carries a map of score groups from scope name to integer. writeXML
 * emits the letter, then the Property elements, then the Scoregroup elements. init registers all
 * three so getResult can refill both maps from the parsed state.
 */
package de.pelmetra.xml.ausfallsicherung;

import de.pelmetra.bridgemate.BridgemateSection.BridgemateSectionRecoveryInfo;
import de.pelmetra.util.Pair;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

public class BridgemateSectionRecoveryInfoXMLFactory extends XMLFactory<BridgemateSectionRecoveryInfo> {

	public static final String ROOT = "Bridgemate";
	public static final String LETTER = "Letter";

	/**
	 * Schreibt eine XML-Beschreibung für die gespeicherten Bridgemate-Einstellungen.
	 */
	public static void writeXML(XMLCodeGenerator cg, BridgemateSectionRecoveryInfo info) {
		cg.printlnTag(ROOT);
		cg.println(LETTER, info.letter);
		Iterator<Entry<String, String>> iterator = info.values.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, String> entry = iterator.next();
			// The entry is turned into a Pair because PropertyXMLFactory writes pairs as Name and
			// Value attributes.
			PropertyXMLFactory.writeXML(cg, new Pair<String, String>(entry.getKey(), entry.getValue()));
		}
		// Score groups follow the properties, each written by ScoregroupXMLFactory with its
		// integer value as text.
		Iterator<Entry<String, Integer>> it = info.scopeMap.entrySet().iterator();
		while (it.hasNext()) {
			Entry<String, Integer> entry = it.next();
			ScoregroupXMLFactory.writeXML(cg, new Pair<String, Integer>(entry.getKey(), entry.getValue()));
		}
		cg.printlnTagEnd(ROOT);
	}

	public BridgemateSectionRecoveryInfoXMLFactory() {
		super(ROOT);
	}

	@Override
	protected BridgemateSectionRecoveryInfo getResult(StateMap stateMap, String content, Object parent) {
		BridgemateSectionRecoveryInfo result = new BridgemateSectionRecoveryInfo();
		result.letter = (String) stateMap.getState(LETTER);
		@SuppressWarnings("unchecked")
		List<Pair<String, String>> props = (List<Pair<String, String>>) stateMap.getState(PropertyXMLFactory.ROOT);
		// No Property children leaves the list null and values untouched; a repeated name keeps
		// the last value.
		if (props != null) {
			Iterator<Pair<String, String>> iterator = props.iterator();
			while (iterator.hasNext()) {
				Pair<String, String> pair = iterator.next();
				result.values.put(pair.first(), pair.second());
			}
		}
		@SuppressWarnings("unchecked")
		List<Pair<String, Integer>> scoregruppen = (List<Pair<String, Integer>>) stateMap.getState("Scoregroup");
		// If no Scoregroup element was read, scopeMap stays as the constructor left it; a repeated
		// scope overwrites the earlier entry.
		if (scoregruppen != null) {
			Iterator<Pair<String, Integer>> iterator2 = scoregruppen.iterator();
			while (iterator2.hasNext()) {
				Pair<String, Integer> sg = iterator2.next();
				result.scopeMap.put(sg.first(), sg.second());
			}
		}
		return result;
	}

	@Override
	protected void init() {
		tag(LETTER);
		tagMulti(new PropertyXMLFactory());
		tagMulti(new ScoregroupXMLFactory());
	}

}
