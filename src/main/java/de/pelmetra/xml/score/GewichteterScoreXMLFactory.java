/*
 * Converts a weighted score to and from XML; the score is a list of SpielpunktScore parts, each
 * with an integer weight. Each part is written as a Teilscore element that carries the weight in a
 * Gewicht attribute and wraps the part's score element. On reading, the nested TeilscoreXMLFactory
 * turns each Teilscore into a pair, and tagMulti gathers those pairs into the list given to
 * GewichteterScore.
 */
package de.pelmetra.xml.score;

import de.pelmetra.score.GewichteterScore;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.util.Pair;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.Triple;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

import java.util.List;

public class GewichteterScoreXMLFactory extends XMLFactory<GewichteterScore> {

	public static final String ROOT = "Gewichteter-Score";

	public static final String TEILSCORE = "Teilscore";
	public static final String GEWICHT = "Gewicht";

	public static void writeXML(XMLCodeGenerator cg, GewichteterScore score) {
		cg.printlnTag(ROOT);

		// getAnteile yields triples whose third element is not written, so reading rebuilds the
		// score from the score and the weight alone.
		for (Triple<SpielpunktScore, Integer, ?> anteil : score.getAnteile()) {
			cg.printlnTag(TEILSCORE, cg.attributes(GEWICHT, Integer.toString(anteil.second())));
			SpielpunktScoreXMLFactory.writeXML(cg, anteil.first());
			cg.printlnTagEnd(TEILSCORE);
		}

		cg.printlnTagEnd(ROOT);
	}

	public GewichteterScoreXMLFactory() {
		super(ROOT);
	}

	@Override
	protected GewichteterScore getResult(StateMap stateMap, String text, Object parent) {
		@SuppressWarnings("unchecked")
		List<Pair<SpielpunktScore, Integer>> anteile = (List<Pair<SpielpunktScore, Integer>>) stateMap.getState(TEILSCORE);
		return new GewichteterScore(anteile);
	}

	@Override
	protected void init() {
		tagMulti(new TeilscoreXMLFactory());
	}

	private static class TeilscoreXMLFactory extends XMLFactory<Pair<SpielpunktScore, Integer>> {

		public TeilscoreXMLFactory() {
			super(TEILSCORE);
		}

		@Override
		protected Pair<SpielpunktScore, Integer> getResult(StateMap stateMap, String text, Object parent) {
			// The result of the nested SpielpunktScoreXMLFactory is read under the state key
			// "Score".
			SpielpunktScore score = (SpielpunktScore) stateMap.getState("Score");
			Integer gewicht = (Integer) stateMap.getState(GEWICHT);
			return new Pair<>(score, gewicht);
		}

		@Override
		protected void init() {
			tag(new SpielpunktScoreXMLFactory());
			tagConvert(GEWICHT, intConverter);
		}

	}

}
