/*
 * Knock-out team scorer that computes board IMPs the same way as the IMP scorer and overrides
 * teamScore so that the two teams receive half the room difference with opposite signs.
 */
package de.pelmetra.score.team;

import de.pelmetra.bridge.score.Imps;
import de.pelmetra.score.AvgScore;
import de.pelmetra.score.MatchpunktScore;
import de.pelmetra.score.ProzentualScore;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;

public class KOTeamBoardScorer extends TeamBoardScorer
{

	@Override
	protected FixedDecimal score(SpielpunktScore score, SpielpunktScore vergleichsscore, boolean nordSued)
	{
		// The sign follows nordSued, so the IMP count is seen from the scored pair's direction.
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
	protected Pair<FixedDecimal, FixedDecimal> teamScore(FixedDecimal resultatNS, FixedDecimal resultatOW)
	{
		// If either room's result is missing, scoring falls back to the parent's team scoring.
		if(resultatNS == null || resultatOW == null)
			return super.teamScore(resultatNS, resultatOW);
		// Halves the difference and mirrors it: NS 10 and OW 4 give 3 and -3, so the two shares
		// always sum to zero.
		FixedDecimal gemittelt = resultatNS.subtract(resultatOW).divide(2);
		return new Pair<>(gemittelt, gemittelt.negate());
	}

	@Override
	protected FixedDecimal score(ProzentualScore score)
	{
		// Three tenths of an IMP per point over 50: 40 percent gives -30 tenths, that is -3.0.
		int	deziimps = (score.getProzentsatz()-50)*3;
		return new FixedDecimal(deziimps, getNachkommastellen()).divide(10);
	}

	@Override
	protected FixedDecimal score(MatchpunktScore score)
	{
		return super.score(score).setScale(getNachkommastellen());
	}

	@Override
	protected FixedDecimal scoreGewichtetSumme(double summe)
	{
		return new FixedDecimal(summe, getNachkommastellen());
	}

}
