package de.pelmetra.score.method;

import de.pelmetra.turnier.Gruppe;

/**
 * Matchpoint scoring. It has no settings, so all instances are equal.
 */
public class MatchpunktScoreMethode extends PaarScoreMethode {

	public MatchpunktScoreMethode() {
	}

	@Override
	public PaarScoreverfahren create(Gruppe gruppe) {
		return new MatchpunktScoreverfahren(gruppe);
	}

	@Override
	public PaarScoreMethodeFactory<? extends PaarScoreMethode> getFactory() {
		return new MatchpunktScoreMethodeFactory();
	}

}
