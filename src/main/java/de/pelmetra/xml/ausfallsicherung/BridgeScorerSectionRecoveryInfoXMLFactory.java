/*
 * Converts a BridgeScorer section's saved recovery settings to and from XML, using the element
 * name spelled Bridgescorer. writeXML emits that element with the letter and one Property element
 * per stored value. init registers the Letter tag and repeated Property children, so getResult can
 * rebuild the letter and the value map from the parsed state.
 */
package de.pelmetra.xml.ausfallsicherung;

import de.pelmetra.bridgescorer.BridgeScorerSection.BridgeScorerSectionRecoveryInfo;
import de.pelmetra.util.Pair;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

public class BridgeScorerSectionRecoveryInfoXMLFactory extends
		XMLFactory<BridgeScorerSectionRecoveryInfo> {

	public static final String ROOT = "Bridgescorer";

	public static final String LETTER = "Letter";

	/**
	 * Schreibt eine XML-Beschreibung für die gespeicherten BridgeScorer-Einstellungen.
	 */
	public static void writeXML(XMLCodeGenerator cg, BridgeScorerSectionRecoveryInfo info) {
		cg.printlnTag(ROOT);
		cg.println(LETTER, info.letter);
		Iterator<Entry<String, String>> iterator = info.values.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, String> entry = iterator.next();
			// Each map entry becomes a Pair only so that PropertyXMLFactory can write it as Name
			// and Value attributes.
			PropertyXMLFactory.writeXML(cg, new Pair<String, String>(entry.getKey(), entry
					.getValue()));
		}
		cg.printlnTagEnd(ROOT);
	}

	public BridgeScorerSectionRecoveryInfoXMLFactory() {
		super(ROOT);
	}

	@Override
	protected BridgeScorerSectionRecoveryInfo getResult(StateMap stateMap, String content,
			Object objectProduct) {
		BridgeScorerSectionRecoveryInfo result = new BridgeScorerSectionRecoveryInfo();
		result.letter = (String) stateMap.getState(LETTER);
		@SuppressWarnings("unchecked")
		List<Pair<String, String>> props = (List<Pair<String, String>>) stateMap.getState(PropertyXMLFactory.ROOT);
		// With no Property children the list is null and values keeps its initial contents; if a
		// name appears twice, the later value overwrites the earlier one.
		if (props != null) {
			Iterator<Pair<String, String>> iterator = props.iterator();
			while (iterator.hasNext()) {
				Pair<String, String> pair = iterator.next();
				result.values.put(pair.first(), pair.second());
			}
		}
		return result;
	}

	@Override
	protected void init() {
		tag(LETTER);
		tagMulti(new PropertyXMLFactory());
	}

}
