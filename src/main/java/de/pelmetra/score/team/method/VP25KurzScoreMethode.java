/*
 * Short VP25 team scoring method that holds only its pair scoring method, by default IMPs, and
 * creates a VP25KurzScoreverfahren for a group.
 */
package de.pelmetra.score.team.method;

import de.pelmetra.i18n.Scoring;
import de.pelmetra.score.method.ImpsScoreMethode;
import de.pelmetra.score.method.PaarScoreMethode;
import de.pelmetra.turnier.Gruppe;

public class VP25KurzScoreMethode extends TeamScoreMethode
{
	public VP25KurzScoreMethode(PaarScoreMethode psm)
	{
		// A null pair method falls back to new ImpsScoreMethode(true).
		super(psm != null ? psm : new ImpsScoreMethode(true));
	}

	@Override
	public VP25KurzScoreverfahren create(Gruppe gruppe)
	{
		return new VP25KurzScoreverfahren(gruppe, this);
	}

	@Override
	public String toString()
	{
		return Scoring.VP25SHORT();
	}

	@Override
	public VP25KurzScoreMethodeFactory getFactory()
	{
		// A new factory instance on each call.
		return new VP25KurzScoreMethodeFactory();
	}
}
