/*
 * Factory for standard VP25 methods without parameters of their own: create uses only the pair
 * scoring method, and IMPs and Butler are offered as choices.
 */
package de.pelmetra.score.team.method;

import de.pelmetra.i18n.Scoring;
import de.pelmetra.score.method.ButlerScoreMethodeFactory;
import de.pelmetra.score.method.ImpsScoreMethodeFactory;
import de.pelmetra.score.method.PaarScoreMethode;
import de.pelmetra.score.method.PaarScoreMethodeFactory;
import de.pelmetra.util.Properties;

import java.util.Arrays;
import java.util.List;

public class VP25ScoreMethodeFactory extends TeamScoreMethodeFactory<VP25ScoreMethode>
{
	@Override
	public VP25ScoreMethode create(Properties param, PaarScoreMethode paarScoreMethode)
	{
		// param is ignored; a null pair method falls back to IMPs in the constructor.
		return new VP25ScoreMethode(paarScoreMethode);
	}

	@Override
	public String toString()
	{
		return Scoring.VP25();
	}

	@Override
	public String name()
	{
		// Fixed identifier beside the localized toString.
		return "VP25";
	}

	@Override
	public List<? extends PaarScoreMethodeFactory<?>> getPaarScoreMethodeFactories()
	{
		return Arrays.asList(new ImpsScoreMethodeFactory(), new ButlerScoreMethodeFactory());
	}
}
