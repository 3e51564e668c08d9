/*
 * VP20 procedure on the continuous victory point scale: an average of 10 and a bye worth 12, both
 * at the configured precision, with secondary points looked up in the continuous table for the
 * board count.
 */
package de.pelmetra.score.team.method;

import de.pelmetra.score.Siegpunkte;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;

public class VP20ContinuousScoreverfahren extends VPTeamScoreverfahren
{
	public VP20ContinuousScoreverfahren(Gruppe gruppe, VP20ScoreMethode teamScoreMethode)
	{
		super(gruppe, teamScoreMethode);
	}

	@Override
	public Pair<FixedDecimal, FixedDecimal> getSiegpunkte(int anzBoards, int differenz)
	{
		return Siegpunkte.getVpContinuous(anzBoards, differenz);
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
	public int getDefaultNachkommastellen()
	{
		// Default of two decimal places for victory points.
		return 2;
	}

	@Override
	public FixedDecimal getEntsprechendeSekundaerpunkte(int anzBoards, FixedDecimal siegpunkte)
	{
		// siegpunkte::subtract is bound to the given value, so the function passed on maps x to
		// siegpunkte minus x; the table is chosen by the board count.
		return _getSekundaerpunkte(siegpunkte, siegpunkte::subtract, Siegpunkte.getVpContinuousTabelle(anzBoards));
	}
}
