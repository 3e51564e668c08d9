/*
 * Writes a score by dispatching on its runtime type to the matching factory's writeXML, and reads
 * one by passing the element to whichever of the three registered sub-factories matches it.
 */
package de.pelmetra.xml.score;

import de.pelmetra.score.KuenstlicherScore;
import de.pelmetra.score.MatchUnbekanntScore;
import de.pelmetra.score.Score;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.score.SplitScore;
import de.pelmetra.util.generation.SuperTypeXMLFactory;
import de.pelmetra.util.generation.XMLCodeGenerator;

public class ScoreXMLFactory extends SuperTypeXMLFactory<Score> {
	public static final String _ROOT = "_Score";
	
	/**
	 * A MatchUnbekanntScore, like any type not tested here, produces no output.
	 */
	public static void writeXML(XMLCodeGenerator cg, Score score) {
		if (score instanceof SpielpunktScore) {
			SpielpunktScoreXMLFactory.writeXML(cg, (SpielpunktScore) score);
		} else if (score instanceof KuenstlicherScore) {
			KuenstlicherScoreXMLFactory.writeXML(cg, (KuenstlicherScore) score);
		} else if (score instanceof SplitScore) {
			SplitScoreXMLFactory.writeXML(cg, (SplitScore) score);
		} else if (score instanceof MatchUnbekanntScore) {
			// Empty, enthält keinen Scorestring
		}
	}
	
	public ScoreXMLFactory() {
		super(_ROOT, new SpielpunktScoreXMLFactory(), new KuenstlicherScoreXMLFactory(), new SplitScoreXMLFactory());
	}
	
}
