/*
 * Reads team scoring methods stored as an old text code plus a Paar-Scoreverfahren child holding
 * an old pair-method code, for files up to version 2.3.*. The coding map supplies prototypes whose
 * factory and properties rebuild the method together with the pair method decoded by
 * PaarScoreMethodeXMLFactory.legacyResult.
 */
package de.pelmetra.xml.score.team;

import de.pelmetra.score.method.PaarScoreMethode;
import de.pelmetra.score.team.method.BoardAMatchScoreMethode;
import de.pelmetra.score.team.method.KOTeamScoreMethode;
import de.pelmetra.score.team.method.TeamScoreMethode;
import de.pelmetra.score.team.method.TeamScoreMethodeFactory;
import de.pelmetra.score.team.method.VP20ScoreMethode;
import de.pelmetra.score.team.method.VP25KurzScoreMethode;
import de.pelmetra.score.team.method.VP25ScoreMethode;
import de.pelmetra.util.Properties;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.xml.score.PaarScoreMethodeXMLFactory;
import de.pelmetra.xml.turnier.TurnierXMLFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Liest die Team-Scoreverfahren aus der XML ein (bis einschließlich 2.3). 
 */
@SuppressWarnings("deprecation")
public class LegacyTeamScoreMethodeXMLFactory extends XMLFactory<TeamScoreMethode> {
	public static final String ROOT = "TeamScoreverfahren";
	public static final String PAAR_SCOREVERFAHREN = "Paar-Scoreverfahren";

	/**
	 * Prototypes carry a null pair method; they are never returned, only used as a source of
	 * factory and properties.
	 */
	private static final Map<TeamScoreMethode, String> coding = new HashMap<TeamScoreMethode, String>();
	
	static {
		coding.put(new VP25ScoreMethode(null), "Siegpunkte (Skala 25)");
		coding.put(new VP25KurzScoreMethode(null), "Kurzmatches (Skala 25)");
		coding.put(new VP20ScoreMethode(null, false), "Kontinuierliche SP");
		coding.put(new VP20ScoreMethode(null, true), "Siegpunkte (Skala 20)");
		coding.put(new BoardAMatchScoreMethode(null), "Board-A-Match");
		coding.put(new KOTeamScoreMethode(null), "K.O.-Match");
	}
	
	public LegacyTeamScoreMethodeXMLFactory() {
		super(ROOT);
	}
	
	@Override
	protected TeamScoreMethode getResult(StateMap stateMap, String text, Object parent) {
		// The assertion is only checked when assertions are enabled.
		assert TurnierXMLFactory.isBeforeIncluding("2.3.*");
		
		TeamScoreMethode teamMethode = null;
		for (Map.Entry<TeamScoreMethode, String> entry : coding.entrySet()) {
			// Unlike the pair codes, this text is compared without trimming; for example
			// "Siegpunkte (Skala 20)" selects VP20ScoreMethode(null, true).
			if (entry.getValue().equalsIgnoreCase(text)) {
				teamMethode = entry.getKey();
				break;
			}
		}
		
		String paarScoreText = (String) stateMap.getState(PAAR_SCOREVERFAHREN);
		PaarScoreMethode paarMethode = PaarScoreMethodeXMLFactory.legacyResult(paarScoreText);
		
		TeamScoreMethodeFactory<?> factory = teamMethode.getFactory();
		Properties properties = teamMethode.getProperties();
		
		return factory.create(properties, paarMethode);
	}

	@Override
	protected void init() {
		// The child is registered without a sub-factory, and getResult reads its stored value as a
		// String.
		tag(PAAR_SCOREVERFAHREN);
	}
}
