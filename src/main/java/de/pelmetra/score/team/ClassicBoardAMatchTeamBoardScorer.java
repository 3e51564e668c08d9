/*
 * Classic board-a-match variant in which averages, percentages, matchpoint pairs and weighted sums
 * all collapse to exactly 0, 1 or 2 instead of the parent's linear scale.
 */
package de.pelmetra.score.team;

import de.pelmetra.score.AvgScore;
import de.pelmetra.score.ProzentualScore;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.util.FixedDecimal;

public class ClassicBoardAMatchTeamBoardScorer extends BoardAMatchTeamBoardScorer {

	@Override
	protected FixedDecimal score(SpielpunktScore score, SpielpunktScore vergleichsscore, boolean nordSued)
	{
		int signum = nordSued ? score.compareTo(vergleichsscore) : vergleichsscore.compareTo(score);
		return new FixedDecimal((signum + 1), getNachkommastellen());
	}

	@Override
	protected FixedDecimal score(AvgScore score)
	{
		switch(score)
		{
			case PLUSDURCHSCHNITT:
				return new FixedDecimal(2, getNachkommastellen());
			case MINUSDURCHSCHNITT:
				return new FixedDecimal(0, getNachkommastellen());
			default:
				return new FixedDecimal(1, getNachkommastellen());
		}
	}

	@Override
	protected FixedDecimal score(ProzentualScore score)
	{
		// Above 50 percent gives 2, exactly 50 gives 1, and below gives 0; for example, 62 gives
		// signum 1 and a score of 2.
		int signum = Integer.signum(score.getProzentsatz() - 50);
		return new FixedDecimal((signum + 1), getNachkommastellen());
	}

	@Override
	protected FixedDecimal score(FixedDecimal matchpunkte, FixedDecimal komplementaerMatchpunkte)
	{
		// The two values are summed and compared against 2: a sum of 2.5 gives 2, exactly 2 gives
		// 1, and less gives 0.
		return new FixedDecimal(matchpunkte.add(komplementaerMatchpunkte).subtract(2).signum() + 1, getNachkommastellen());
	}

	@Override
	protected FixedDecimal scoreGewichtetSumme(double summe)
	{
		// A tolerance of 0.0001 around 1 absorbs double rounding, so a sum such as 0.99999 still
		// counts as a tie.
		if(summe > 1.0001)
		{
			return new FixedDecimal(2, getNachkommastellen());
		}
		if(summe < 0.9999)
		{
			return new FixedDecimal(0, getNachkommastellen());
		}
		return new FixedDecimal(1, getNachkommastellen());
	}

}
