/*
 * Board-a-match scoring on a 0 to 2 scale: compared results give whole steps, percentages map
 * linearly, and weighted sums pass through unchanged.
 */
package de.pelmetra.score.team;

import de.pelmetra.score.AvgScore;
import de.pelmetra.score.ProzentualScore;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.util.FixedDecimal;

public class BoardAMatchTeamBoardScorer extends TeamBoardScorer {

	@Override
	protected FixedDecimal score(SpielpunktScore score, SpielpunktScore vergleichsscore, boolean nordSued)
	{
		// The comparison direction follows nordSued, and the result is shifted by one, so a tie
		// always yields 1.
		int signum = nordSued ? score.compareTo(vergleichsscore) : vergleichsscore.compareTo(score);
		return new FixedDecimal((signum + 1), getNachkommastellen());
	}

	@Override
	protected FixedDecimal score(AvgScore score)
	{
		return scoreProzent(score.getVorlaeufigerProzentsatz());
	}

	@Override
	protected FixedDecimal score(ProzentualScore score)
	{
		return scoreProzent(score.getProzentsatz());
	}

	private FixedDecimal scoreProzent(int prozent)
	{
		// Linear mapping: 50 percent gives 1.0 and 100 percent gives 2.0.
		return new FixedDecimal(prozent * 0.02, getNachkommastellen());
	}

	@Override
	protected FixedDecimal scoreGewichtetSumme(double summe)
	{
		return new FixedDecimal(summe, getNachkommastellen());
	}

}
