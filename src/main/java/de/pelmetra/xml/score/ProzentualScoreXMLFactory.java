/*
 * Writes a percentage score as the integer text of one Prozent-Score element and reads it back
 * through intConverter into a new ProzentualScore.
 */
package de.pelmetra.xml.score;

import de.pelmetra.score.ProzentualScore;
import de.pelmetra.util.generation.SimpleXMLFactory;
import de.pelmetra.util.generation.XMLCodeGenerator;

public class ProzentualScoreXMLFactory extends SimpleXMLFactory<ProzentualScore> {
	public static final String ROOT = "Prozent-Score";
	
	public static void writeXML(XMLCodeGenerator cg, ProzentualScore score) {
		cg.println(ROOT, "" + score.getProzentsatz());
	}
	
	public ProzentualScoreXMLFactory() {
		super(ROOT);
	}

	@Override
	protected ProzentualScore getResult(String text) {
		int prozent = intConverter.convert(text);
		return new ProzentualScore(prozent);
	}
}
