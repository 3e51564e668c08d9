/*
 * Decides whether a board score is displayed, given the opponent's score.
 */
package de.pelmetra.score.team;

import de.pelmetra.util.FixedDecimal;

public interface TeamBoardScoreFormatter
{
	public boolean isShown(FixedDecimal score, FixedDecimal gegnerScore);
}
