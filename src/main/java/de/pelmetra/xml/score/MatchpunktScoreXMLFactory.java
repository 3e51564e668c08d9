/*
 * Writes a match-point score as one MP-Score element holding its decimal value. Reading converts
 * the element text back with the fixed-decimal converter.
 */
package de.pelmetra.xml.score;

import de.pelmetra.score.MatchpunktScore;
import de.pelmetra.util.generation.SimpleXMLFactory;
import de.pelmetra.util.generation.XMLCodeGenerator;

public class MatchpunktScoreXMLFactory extends SimpleXMLFactory<MatchpunktScore> {

	public static final String ROOT = "MP-Score";

	public static void writeXML(XMLCodeGenerator cg, MatchpunktScore score) {
		cg.println(ROOT, score.getMatchpunkte().toString());
	}

	public MatchpunktScoreXMLFactory() {
		super(ROOT);
	}

	@Override
	protected MatchpunktScore getResult(String text) {
		return new MatchpunktScore(fixedDecimalConverter.convert(text));
	}

}
