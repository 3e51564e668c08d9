/*
 * Hides a null IMP score, and a negative score that exactly cancels the opponent's score.
 */
package de.pelmetra.score.team;

import de.pelmetra.util.FixedDecimal;

public class ImpBoardScoreFormatter implements TeamBoardScoreFormatter
{

	@Override
	public boolean isShown(FixedDecimal score, FixedDecimal gegnerScore)
	{
		if(score == null || (score.signum() < 0 && gegnerScore != null && gegnerScore.add(score).signum() == 0))
			return false;
		return true;
	}

}
