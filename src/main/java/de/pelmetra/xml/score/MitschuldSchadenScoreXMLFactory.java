/*
 * Converts a MitschuldSchadenScore to and from XML; it is made of a table score, an assigned score
 * and a plausibly reachable score. Each part sits in its own wrapper element. The table score is
 * always a SpielpunktScore, while the other two can be any played score and go through
 * ErspielterScoreXMLFactory, which can in turn nest another MitschuldSchadenScore. On reading,
 * init binds a sub-factory to each wrapper name, and getResult collects their results under those
 * names.
 */
package de.pelmetra.xml.score;

import de.pelmetra.score.ErspielterScore;
import de.pelmetra.score.MitschuldSchadenScore;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

public class MitschuldSchadenScoreXMLFactory extends XMLFactory<MitschuldSchadenScore> {

	public static final String ROOT = "Mitschuld-Schaden-Score";

	public static final String TISCHSCORE = "Tischscore";
	public static final String ZUGEWIESENER_SCORE = "Zugewiesener-Score";
	public static final String PLAUSIBEL_ERREICHBARER_SCORE = "Plausibel-Erreichbarer-Score";

	public static void writeXML(XMLCodeGenerator cg, MitschuldSchadenScore score) {
		cg.printlnTag(ROOT);
		cg.printlnTag(TISCHSCORE);
		SpielpunktScoreXMLFactory.writeXML(cg, score.getTischScore());
		cg.printlnTagEnd(TISCHSCORE);
		cg.printlnTag(ZUGEWIESENER_SCORE);
		// The assigned score is dispatched by its runtime type, so a type unknown to the
		// dispatcher leaves this wrapper empty.
		ErspielterScoreXMLFactory.writeXML(cg, score.getZugewiesenerScore());
		cg.printlnTagEnd(ZUGEWIESENER_SCORE);
		cg.printlnTag(PLAUSIBEL_ERREICHBARER_SCORE);
		ErspielterScoreXMLFactory.writeXML(cg, score.getPlausibelErreichbarerScore());
		cg.printlnTagEnd(PLAUSIBEL_ERREICHBARER_SCORE);
		cg.printlnTagEnd(ROOT);
	}

	public MitschuldSchadenScoreXMLFactory() {
		super(ROOT);
	}

	@Override
	protected MitschuldSchadenScore getResult(StateMap stateMap, String text, Object parent) {
		SpielpunktScore tischScore = (SpielpunktScore) stateMap.getState(TISCHSCORE);
		ErspielterScore zugewiesenerScore = (ErspielterScore) stateMap.getState(ZUGEWIESENER_SCORE);
		ErspielterScore plausibelErreichbarerScore = (ErspielterScore) stateMap.getState(PLAUSIBEL_ERREICHBARER_SCORE);
		return new MitschuldSchadenScore(tischScore, zugewiesenerScore, plausibelErreichbarerScore);
	}

	@Override
	protected void init() {
		// Tischscore uses the SpielpunktScore factory directly, while the other two wrappers
		// accept every type known to ErspielterScoreXMLFactory.
		tag(TISCHSCORE, new SpielpunktScoreXMLFactory());
		tag(ZUGEWIESENER_SCORE, new ErspielterScoreXMLFactory());
		tag(PLAUSIBEL_ERREICHBARER_SCORE, new ErspielterScoreXMLFactory());
	}

}
