/*
 * Writes and reads one tournament's recovery entry: the file name as an attribute, plus one
 * Section wrapper per saved external scoring section. writeXML delegates each section's body to
 * ExternalScoreSectionRecoveryInfoXMLFactory. init registers that factory under Section, so
 * getResult can collect the parsed sections as a list.
 */
package de.pelmetra.xml.ausfallsicherung;

import de.pelmetra.ausfallsicherung.RecoveryManager.TurnierRecoveryInfo;
import de.pelmetra.external.score.ExternalScoreSection.ExternalScoreSectionRecoveryInfo;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

import java.util.Iterator;
import java.util.List;

public class TurnierRecoveryInfoXMLFactory extends
		XMLFactory<TurnierRecoveryInfo> {

	public static final String ROOT = "Turnier";

	public static final String FILE = "File";

	public static final String SECTION = "Section";

	/**
	 * Schreibt eine XML-Beschreibung für die gespeicherten Einstellungen der Ausfallsicherung.
	 */
	public static void writeXML(XMLCodeGenerator cg, TurnierRecoveryInfo recoveryInfo) {
		String attributes = cg.attributes(FILE, recoveryInfo.fileName);
		// With no sections a single element without content is written; sections must not be null,
		// since isEmpty is called on it.
		if (recoveryInfo.sections.isEmpty()) {
			cg.println(ROOT, attributes, null);
		} else {
			cg.printlnTag(ROOT, attributes);
			Iterator<ExternalScoreSectionRecoveryInfo> it = recoveryInfo.sections.iterator();
			while (it.hasNext()) {
				// Each section body is wrapped in its own Section element, matching the tagMulti
				// registration under that name in init.
				cg.printlnTag(SECTION);
				ExternalScoreSectionRecoveryInfoXMLFactory.writeXML(cg, it.next());
				cg.printlnTagEnd(SECTION);
			}
			cg.printlnTagEnd(ROOT);
		}
	}

	public TurnierRecoveryInfoXMLFactory() {
		super(ROOT);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected TurnierRecoveryInfo getResult(StateMap stateMap, String content,
			Object objectProduct) {
		TurnierRecoveryInfo result = new TurnierRecoveryInfo();
		result.fileName = (String) stateMap.getState(FILE);
		// Without any Section element, sections keeps the value the TurnierRecoveryInfo
		// constructor gave it.
		if (stateMap.containsKey(SECTION)) {
			result.sections = (List<ExternalScoreSectionRecoveryInfo>) stateMap.getState(SECTION);
		}
		return result;
	}

	@Override
	protected void init() {
		tag(FILE);
		tagMulti(SECTION, new ExternalScoreSectionRecoveryInfoXMLFactory());
	}

}
