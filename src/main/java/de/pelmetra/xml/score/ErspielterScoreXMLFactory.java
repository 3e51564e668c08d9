/*
 * Dispatches the kinds of played score to their own XML factories. writeXML tests the runtime type
 * against five subtypes and passes the score to the matching static writer. Reading goes through
 * the supertype factory, which is given one instance of each of the five sub-factories.
 */
package de.pelmetra.xml.score;

import de.pelmetra.score.ErspielterScore;
import de.pelmetra.score.GewichteterScore;
import de.pelmetra.score.MatchpunktScore;
import de.pelmetra.score.MitschuldSchadenScore;
import de.pelmetra.score.ProzentualScore;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.util.generation.SuperTypeXMLFactory;
import de.pelmetra.util.generation.XMLCodeGenerator;

public class ErspielterScoreXMLFactory extends SuperTypeXMLFactory<ErspielterScore> {

	public static final String _ROOT = "_Erspielter-Score";

	public static void writeXML(XMLCodeGenerator cg, ErspielterScore score) {
		// A score of none of the five listed types writes nothing, and no exception is raised.
		if (score instanceof SpielpunktScore) {
			SpielpunktScoreXMLFactory.writeXML(cg, (SpielpunktScore) score);
		} else if (score instanceof MatchpunktScore) {
			MatchpunktScoreXMLFactory.writeXML(cg, (MatchpunktScore) score);
		} else if (score instanceof ProzentualScore) {
			ProzentualScoreXMLFactory.writeXML(cg, (ProzentualScore) score);
		} else if (score instanceof GewichteterScore) {
			GewichteterScoreXMLFactory.writeXML(cg, (GewichteterScore) score);
		} else if (score instanceof MitschuldSchadenScore) {
			// The MitschuldSchadenScore writer calls back into this dispatch for its nested
			// scores, so writing can recurse through here.
			MitschuldSchadenScoreXMLFactory.writeXML(cg, (MitschuldSchadenScore) score);
		}
	}

	public ErspielterScoreXMLFactory() {
		super(_ROOT, new MatchpunktScoreXMLFactory(), new ProzentualScoreXMLFactory(), new SpielpunktScoreXMLFactory(),
						new GewichteterScoreXMLFactory(), new MitschuldSchadenScoreXMLFactory());
	}

}
