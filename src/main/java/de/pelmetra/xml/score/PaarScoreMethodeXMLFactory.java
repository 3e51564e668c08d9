/*
 * Converts pair scoring methods to and from an element whose text is a factory name and whose
 * attributes are the method's properties. For files up to version 2.3.* whose element has no
 * attributes, getResult first tries the old text codes in the coding map. encode and legacyResult
 * read that map in each direction, and LegacyTeamScoreMethodeXMLFactory reuses legacyResult.
 */
package de.pelmetra.xml.score;

import de.pelmetra.score.method.ButlerScoreMethode;
import de.pelmetra.score.method.ImpsScoreMethode;
import de.pelmetra.score.method.MatchpunktScoreMethode;
import de.pelmetra.score.method.PaarScoreMethode;
import de.pelmetra.score.method.PaarScoreMethodeFactory;
import de.pelmetra.util.Properties;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.PropertiesXMLFactory;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.xml.turnier.TurnierXMLFactory;

import java.util.HashMap;
import java.util.Map;

public class PaarScoreMethodeXMLFactory extends XMLFactory<PaarScoreMethode> {
	public static final String ROOT = "Scoreverfahren";
	
	// Textkodierung der Scoreverfahren im alten Format
	private static final Map<PaarScoreMethode, String> coding = new HashMap<PaarScoreMethode, String>();
	
	static {
		coding.put(new MatchpunktScoreMethode(), "Matchpunkte");
		coding.put(new ImpsScoreMethode(true), "IMP (normiert)");
		coding.put(new ImpsScoreMethode(false), "IMP (kumuliert)");
		coding.put(new ButlerScoreMethode(true), "Butler mit Streichres.");
		coding.put(new ButlerScoreMethode(false), "Butler ohne Streichres.");
	}
	
	public static String encode(PaarScoreMethode scoreMethode) {
		return coding.get(scoreMethode);
	}
	
	public static void writeXML(XMLCodeGenerator cg, PaarScoreMethode scoreMethode) {
		String attributes = PropertiesXMLFactory.getAttributes(cg, scoreMethode.getProperties());
		cg.println(ROOT, attributes, scoreMethode.getFactory().name());
	}
	
	public PaarScoreMethodeXMLFactory() {
		super(ROOT);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected PaarScoreMethode getResult(StateMap stateMap, String text, Object parent) {
		if ((stateMap.isEmpty()) && TurnierXMLFactory.isBeforeIncluding("2.3.*")) {
			// Example: " IMP (normiert) " is trimmed and matched ignoring case, giving the
			// ImpsScoreMethode(true) prototype; text with no match falls through to the
			// factory-name lookup.
			PaarScoreMethode result = legacyResult(text.trim());
			if (result != null) {
				return result;
			}
		}
		
		PaarScoreMethodeFactory<?> factory = PaarScoreMethodeFactory.valueOf(text.trim());
		
		Properties properties = new Properties();
		// Attributes accepted in init arrive in the state map and become the new method's
		// properties.
		properties.putAll(stateMap);
		
		return factory.create(properties);
		
	}
	
	public static PaarScoreMethode legacyResult(String text) {
		// Linear scan over the codes; a match returns the same prototype instance every time, and
		// callers must trim the text first.
		for (Map.Entry<PaarScoreMethode, String> entry : coding.entrySet()) {
			if (entry.getValue().equalsIgnoreCase(text)) {
				return entry.getKey();
			}
		}
		return null;
	}
	
	@Override
	protected void init() {
		acceptAllAttributes();
	}
}
