/*
 * Decides whether a board score is displayed: hidden when null, or when zero while the opponent's
 * score is nonzero.
 */
package de.pelmetra.score.team;

import de.pelmetra.util.FixedDecimal;

public class BoardAMatchBoardScoreFormatter implements TeamBoardScoreFormatter
{

	@Override
	public boolean isShown(FixedDecimal score, FixedDecimal gegnerScore)
	{
		if(score == null || (score.signum() == 0 && gegnerScore != null && gegnerScore.signum() != 0))
			return false;
		return true;
	}

}
