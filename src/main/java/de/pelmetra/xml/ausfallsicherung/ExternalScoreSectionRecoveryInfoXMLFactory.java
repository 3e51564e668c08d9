/*
 * Handles the four external scoring section kinds behind their common recovery-info supertype.
 * writeXML picks the concrete writer by the runtime class, so the element written is that
 * subtype's own root. Reading goes through the supertype factory given the four concrete
 * factories, whose roots are those same element names.
 */
package de.pelmetra.xml.ausfallsicherung;

import de.pelmetra.bridgemate.BridgemateSection.BridgemateSectionRecoveryInfo;
import de.pelmetra.bridgephone.BridgePhoneSection.BridgePhoneSectionRecoveryInfo;
import de.pelmetra.bridgescorer.BridgeScorerSection.BridgeScorerSectionRecoveryInfo;
import de.pelmetra.external.score.ExternalScoreSection.ExternalScoreSectionRecoveryInfo;
import de.pelmetra.tabscore.TabScoreSection.TabScoreSectionRecoveryInfo;
import de.pelmetra.util.generation.SuperTypeXMLFactory;
import de.pelmetra.util.generation.XMLCodeGenerator;

public class ExternalScoreSectionRecoveryInfoXMLFactory
		extends
		SuperTypeXMLFactory<ExternalScoreSectionRecoveryInfo> {

	public static final String _ROOT = "_ExternalScoreSectionRecoveryInfo";

	public static final void writeXML(XMLCodeGenerator cg, ExternalScoreSectionRecoveryInfo info) {
		// An info of any other subtype, or null, fails every instanceof check and writes nothing
		// at all.
		if (info instanceof BridgemateSectionRecoveryInfo) {
			BridgemateSectionRecoveryInfoXMLFactory.writeXML(cg, (BridgemateSectionRecoveryInfo) info);
		} else if (info instanceof BridgeScorerSectionRecoveryInfo) {
			BridgeScorerSectionRecoveryInfoXMLFactory.writeXML(cg, (BridgeScorerSectionRecoveryInfo) info);
		} else if (info instanceof TabScoreSectionRecoveryInfo) {
			TabScoreSectionRecoveryInfoXMLFactory.writeXML(cg, (TabScoreSectionRecoveryInfo) info);
		} else if (info instanceof BridgePhoneSectionRecoveryInfo) {
			BridgePhoneSectionRecoveryInfoXMLFactory.writeXML(cg, (BridgePhoneSectionRecoveryInfo) info);
		}
	}

	public ExternalScoreSectionRecoveryInfoXMLFactory() {
		// Keep this list in step with the instanceof chain in writeXML, so that each element it
		// writes has a matching reader.
		super(_ROOT, new BridgemateSectionRecoveryInfoXMLFactory(), new BridgeScorerSectionRecoveryInfoXMLFactory(), new TabScoreSectionRecoveryInfoXMLFactory(), new BridgePhoneSectionRecoveryInfoXMLFactory());
	}

}
