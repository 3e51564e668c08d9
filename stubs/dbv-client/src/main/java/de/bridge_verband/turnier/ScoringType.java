/*
 * Stand-in for the federation's (DBV) client library, written from PelmeTra's calls; not the
 * federation's code. Movement kind and scoring of a class.
 */
package de.bridge_verband.turnier;

public class ScoringType {
	public enum Art {
		Individual, MitchellPaar, HowellPaar, PokalKO, Liga, Team
	}

	public enum Scoreart {
		Matchpunkte, Butler, CrossIMPs, SP20, TeamIMPs, TeamSP20, TeamSP25, BaMatch
	}

	private final Art art;
	private final Scoreart scoreart;

	public ScoringType(Art art, Scoreart scoreart) {
		this.art = art;
		this.scoreart = scoreart;
	}

	@Override
	public String toString() {
		return art + "/" + scoreart;
	}
}
