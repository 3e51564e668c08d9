/*
 * Converts an artificial score to and from XML; it holds one AvgScore for North-South and one for
 * East-West. Each side's AvgScore element is wrapped in its own Nord-Sued or Ost-West element. On
 * reading, init binds an AvgScoreXMLFactory to each wrapper name, and getResult finds each side's
 * value under that wrapper name.
 */
package de.pelmetra.xml.score;

import de.pelmetra.score.AvgScore;
import de.pelmetra.score.KuenstlicherScore;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

public class KuenstlicherScoreXMLFactory extends XMLFactory<KuenstlicherScore> {

	public static final String ROOT = "KuenstlicherScore";
	public static final String NORD_SUED = "Nord-Sued";
	public static final String OST_WEST = "Ost-West";

	public static void writeXML(XMLCodeGenerator cg, KuenstlicherScore score) {
		cg.printlnTag(ROOT);
		cg.printlnTag(NORD_SUED);
		// North-South is always written before East-West, but reading looks both up by wrapper
		// name, so their order does not matter for reading.
		AvgScoreXMLFactory.writeXML(cg, score.getNordSuedScore());
		cg.printlnTagEnd(NORD_SUED);
		cg.printlnTag(OST_WEST);
		AvgScoreXMLFactory.writeXML(cg, score.getOstWestScore());
		cg.printlnTagEnd(OST_WEST);
		cg.printlnTagEnd(ROOT);
	}

	public KuenstlicherScoreXMLFactory() {
		super(ROOT);
	}

	@Override
	protected KuenstlicherScore getResult(StateMap stateMap, String text, Object parent) {
		AvgScore nordSuedScore = (AvgScore) stateMap.getState(NORD_SUED);
		AvgScore ostWestScore = (AvgScore) stateMap.getState(OST_WEST);
		return new KuenstlicherScore(nordSuedScore, ostWestScore);
	}

	@Override
	protected void init() {
		tag(NORD_SUED, new AvgScoreXMLFactory());
		tag(OST_WEST, new AvgScoreXMLFactory());
	}

}
