/*
 * Pairs two separately earned scores for north-south and east-west, shown left and right and
 * joined by " / " in text. Equality and plausibility require both parts, in the same order.
 */
package de.pelmetra.score;

import de.pelmetra.bridge.Vulnerability;

public class SplitScore implements Score {

	private final ErspielterScore nordSuedScore;
	private final ErspielterScore ostWestScore;

	public SplitScore(final ErspielterScore nordSuedScore, final ErspielterScore ostWestScore) {
		this.nordSuedScore = nordSuedScore;
		this.ostWestScore = ostWestScore;
	}

	@Override
	public ErspielterScore getNordSuedScore() {
		return nordSuedScore;
	}

	@Override
	public ErspielterScore getOstWestScore() {
		return ostWestScore;
	}

	@Override
	public String getLeftString() {
		return nordSuedScore.formatted();
	}

	@Override
	public String getRightString() {
		return ostWestScore.formatted();
	}

	@Override
	public String formatted() {
		return getLeftString() + " / " + getRightString();
	}

	@Override
	public String toString() {
		return nordSuedScore.toString() + " / " + ostWestScore.toString();
	}

	@Override
	public int hashCode() {
		// Equal pairs give equal sums, which keeps this consistent with equals; swapped pairs
		// share a hash but aren't equal.
		return nordSuedScore.hashCode() + ostWestScore.hashCode();
	}

	@Override
	public boolean equals(final Object o) {
		if (!(o instanceof SplitScore)) {
			return false;
		}
		if (nordSuedScore.equals(((SplitScore) o).getNordSuedScore())
				&& ostWestScore.equals(((SplitScore) o).getOstWestScore())) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isPlausibel(final Vulnerability gefahrenlage) {
		// A single implausible side makes the whole score implausible.
		if (nordSuedScore.isPlausibel(gefahrenlage) && ostWestScore.isPlausibel(gefahrenlage)) {
			return true;
		}
		return false;
	}

}
