/*
 * VP20 procedure on the discrete scale: the table gives whole victory points, wrapped as
 * FixedDecimal with zero decimals, while the bye and average values of 12 and 10 follow the
 * configured precision.
 */
package de.pelmetra.score.team.method;

import de.pelmetra.score.Siegpunkte;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;

public class VP20DiscreteScoreverfahren extends VPTeamScoreverfahren
{
	public VP20DiscreteScoreverfahren(Gruppe gruppe, VP20ScoreMethode teamScoreMethode)
	{
		super(gruppe, teamScoreMethode);
	}

	@Override
	public Pair<FixedDecimal, FixedDecimal> getSiegpunkte(int anzBoards, int differenz)
	{
		Pair<Integer, Integer> p = Siegpunkte.getVpDiscrete(anzBoards, differenz);
		// The integer pair from the table becomes FixedDecimals with scale 0, independent of
		// getNachkommastellen.
		return new Pair<>(new FixedDecimal(p.first(), 0), new FixedDecimal(p.second(), 0));
	}

	@Override
	public FixedDecimal getAussetzrundenresultat(int anzahlBoards)
	{
		return new FixedDecimal(12, getNachkommastellen());
	}

	@Override
	public FixedDecimal getDurchschnitt()
	{
		return new FixedDecimal(10, getNachkommastellen());
	}

	@Override
	public FixedDecimal getEntsprechendeSekundaerpunkte(int anzBoards, FixedDecimal siegpunkte)
	{
		// Same lookup as the continuous variant, but against the discrete table.
		return _getSekundaerpunkte(siegpunkte, siegpunkte::subtract, Siegpunkte.getVpDiscreteTabelle(anzBoards));
	}
}
