/*
 * VP20 team scoring method made of a pair scoring method, by default IMPs, and a discrete flag
 * that decides which procedure create returns.
 */
package de.pelmetra.score.team.method;

import de.pelmetra.score.method.ImpsScoreMethode;
import de.pelmetra.score.method.PaarScoreMethode;
import de.pelmetra.turnier.Gruppe;

public class VP20ScoreMethode extends TeamScoreMethode
{
	private final boolean discrete;

	public VP20ScoreMethode(PaarScoreMethode psm, boolean discrete)
	{
		// A null pair method is replaced by new ImpsScoreMethode(true).
		super(psm != null ? psm : new ImpsScoreMethode(true));
		this.discrete = discrete;
	}

	public final boolean isDiscrete()
	{
		return discrete;
	}

	@Override
	public VPTeamScoreverfahren create(Gruppe gruppe)
	{
		// discrete true gives VP20DiscreteScoreverfahren, false the continuous one.
		return discrete ? new VP20DiscreteScoreverfahren(gruppe, this) : new VP20ContinuousScoreverfahren(gruppe, this);
	}

	@Override
	public String toString()
	{
		return "VP20";
	}

	@Override
	public VP20ScoreMethodeFactory getFactory()
	{
		// A new factory on every call.
		return new VP20ScoreMethodeFactory();
	}
}
