/*
 * Writes an AvgScore as a single element holding its name. Reading matches the element text
 * against the names of all AvgScore constants, ignoring case.
 */
package de.pelmetra.xml.score;

import de.pelmetra.score.AvgScore;
import de.pelmetra.util.generation.SimpleXMLFactory;
import de.pelmetra.util.generation.XMLCodeGenerator;

public class AvgScoreXMLFactory extends SimpleXMLFactory<AvgScore> {

	public static final String ROOT = "Avg-Score";

	public static void writeXML(XMLCodeGenerator cg, AvgScore score) {
		cg.println(ROOT, score.getName());
	}

	public AvgScoreXMLFactory() {
		super(ROOT);
	}

	@Override
	protected AvgScore getResult(String text) {
		for (AvgScore score : AvgScore.values()) {
			// The first constant whose name matches wins, and text that matches no name fails with
			// IllegalArgumentException.
			if (score.getName().equalsIgnoreCase(text)) {
				return score;
			}
		}
		throw new IllegalArgumentException();
	}

}
