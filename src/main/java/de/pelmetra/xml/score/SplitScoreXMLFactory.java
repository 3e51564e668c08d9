/*
 * Writes a split score as a Splitscore element holding a Nord-Sued and an Ost-West wrapper, each
 * containing one ErspielterScore, and reads that shape back. init registers an
 * ErspielterScoreXMLFactory under each wrapper tag, so getResult finds the parsed scores in the
 * state map under those tag names.
 */
package de.pelmetra.xml.score;

import de.pelmetra.score.ErspielterScore;
import de.pelmetra.score.SplitScore;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

public class SplitScoreXMLFactory extends XMLFactory<SplitScore> {
	public static final String ROOT = "Splitscore";
	public static final String NORD_SUED = "Nord-Sued";
	public static final String OST_WEST = "Ost-West";
	
	public static void writeXML(XMLCodeGenerator cg, SplitScore score) {
		cg.printlnTag(ROOT);
		cg.printlnTag(NORD_SUED);
		ErspielterScoreXMLFactory.writeXML(cg, score.getNordSuedScore());
		cg.printlnTagEnd(NORD_SUED);
		cg.printlnTag(OST_WEST);
		ErspielterScoreXMLFactory.writeXML(cg, score.getOstWestScore());
		cg.printlnTagEnd(OST_WEST);
		cg.printlnTagEnd(ROOT);
	}
	
	public SplitScoreXMLFactory() {
		super(ROOT);
	}

	@Override
	protected SplitScore getResult(StateMap stateMap, String text, Object parent) {
		// The casts hold because only ErspielterScoreXMLFactory results are stored under these two
		// keys.
		ErspielterScore nordSuedScore = (ErspielterScore) stateMap.getState(NORD_SUED);
		ErspielterScore ostWestScore = (ErspielterScore) stateMap.getState(OST_WEST);
		return new SplitScore(nordSuedScore, ostWestScore);
	}

	@Override
	protected void init() {
		tag(NORD_SUED, new ErspielterScoreXMLFactory());
		tag(OST_WEST, new ErspielterScoreXMLFactory());
	}
}
