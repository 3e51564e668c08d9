/*
 * Writes a point score as its toString text inside a Score element and parses such text back
 * through SpielpunktScore.get.
 */
package de.pelmetra.xml.score;

import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.util.generation.SimpleXMLFactory;
import de.pelmetra.util.generation.XMLCodeGenerator;

public class SpielpunktScoreXMLFactory extends SimpleXMLFactory<SpielpunktScore> {
	
	public static final String ROOT = "Score";
	
	public static void writeXML(XMLCodeGenerator cg, SpielpunktScore score) {
		cg.println(ROOT, score.toString());
	}
	
	public SpielpunktScoreXMLFactory() {
		super(ROOT);
	}

	@Override
	protected SpielpunktScore getResult(String text) {
		int resultat;
		// "Pass" in any case counts as 0; otherwise one leading '+' is dropped after trimming, so
		// " +420 " becomes 420 while "-100" keeps its sign.
		if ("Pass".equalsIgnoreCase(text)) {
			resultat = 0;
		} else {
			if (text != null) {
				text = text.trim();
				if (text.charAt(0) == '+') {
					text = text.substring(1);
				}
			}
			resultat = intConverter.convert(text);
		}
		
		return SpielpunktScore.get(resultat);
	}
	
}
