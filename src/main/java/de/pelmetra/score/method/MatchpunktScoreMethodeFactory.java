/*
 * Builds a MatchpunktScoreMethode without parameters whatever Properties it gets; toString gives
 * the localized name, name() the fixed id.
 */
package de.pelmetra.score.method;

import de.pelmetra.i18n.Scoring;
import de.pelmetra.util.Properties;

/**
 * Scorefactory für Matchpunkte. The method has no parameters.
 */
public class MatchpunktScoreMethodeFactory extends PaarScoreMethodeFactory<MatchpunktScoreMethode> {

	@Override
	public MatchpunktScoreMethode create(Properties param) {
		return new MatchpunktScoreMethode();
	}

	@Override
	public String toString() {
		return Scoring.MATCHPOINTS();
	}

	@Override
	public String name() {
		return "MATCHPOINTS";
	}

}
