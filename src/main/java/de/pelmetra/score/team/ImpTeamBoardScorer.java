/*
 * Scores team boards in IMPs: result differences go through Imps.getImps, averages are worth plus
 * or minus 3, and percentages convert at 0.3 IMPs per point away from 50.
 */
package de.pelmetra.score.team;

import de.pelmetra.bridge.score.Imps;
import de.pelmetra.score.AvgScore;
import de.pelmetra.score.MatchpunktScore;
import de.pelmetra.score.ProzentualScore;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.util.FixedDecimal;

public class ImpTeamBoardScorer extends TeamBoardScorer
{

	@Override
	protected FixedDecimal score(SpielpunktScore score, SpielpunktScore vergleichsscore, boolean nordSued)
	{
		// The difference is taken from North-South's side when nordSued is set and reversed
		// otherwise, so its sign favours the scored pair.
		int diff = nordSued ? score.getResultat() - vergleichsscore.getResultat() : vergleichsscore.getResultat() - score.getResultat();
		int imps = Imps.getImps(diff);
		return new FixedDecimal(imps, getNachkommastellen());
	}

	@Override
	protected FixedDecimal score(AvgScore score)
	{
		switch(score)
		{
			case PLUSDURCHSCHNITT:
				return new FixedDecimal(3, getNachkommastellen());
			case MINUSDURCHSCHNITT:
				return new FixedDecimal(-3, getNachkommastellen());
			default:
				return new FixedDecimal(0, getNachkommastellen());
		}
	}

	@Override
	protected FixedDecimal score(ProzentualScore score)
	{
		// Works in tenths of an IMP, three per point away from 50, then divides by ten: 60 percent
		// gives 30, that is 3.0.
		int	deziimps = (score.getProzentsatz()-50)*3;
		return new FixedDecimal(deziimps, getNachkommastellen()).divide(10);
	}

	@Override
	protected FixedDecimal score(MatchpunktScore score)
	{
		// Keeps the parent's matchpoint conversion but re-applies getNachkommastellen() as the
		// scale.
		return super.score(score).setScale(getNachkommastellen());
	}

	@Override
	protected FixedDecimal scoreGewichtetSumme(double summe)
	{
		return new FixedDecimal(summe, getNachkommastellen());
	}

}
