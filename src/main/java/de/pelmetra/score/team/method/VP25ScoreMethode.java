/*
 * Standard VP25 team scoring method that holds only its pair scoring method, by default IMPs, and
 * creates a VP25Scoreverfahren for a group.
 */
package de.pelmetra.score.team.method;

import de.pelmetra.i18n.Scoring;
import de.pelmetra.score.method.ImpsScoreMethode;
import de.pelmetra.score.method.PaarScoreMethode;
import de.pelmetra.turnier.Gruppe;

public class VP25ScoreMethode extends TeamScoreMethode
{
	public VP25ScoreMethode(PaarScoreMethode psm)
	{
		// A null pair method falls back to new ImpsScoreMethode(true).
		super(psm != null ? psm : new ImpsScoreMethode(true));
	}

	@Override
	public VP25Scoreverfahren create(Gruppe gruppe)
	{
		return new VP25Scoreverfahren(gruppe, this);
	}

	@Override
	public String toString()
	{
		return Scoring.VP25();
	}

	@Override
	public VP25ScoreMethodeFactory getFactory()
	{
		// Returns a new factory on every call.
		return new VP25ScoreMethodeFactory();
	}
}
