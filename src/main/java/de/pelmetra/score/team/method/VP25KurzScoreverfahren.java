/*
 * Short VP25 procedure: whole victory points from the short VP25 table, an average of 15, a bye
 * worth 18 and a fixed maximum of 25, with secondary points derived from the same table.
 */
package de.pelmetra.score.team.method;

import de.pelmetra.score.Siegpunkte;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;

public class VP25KurzScoreverfahren extends VPTeamScoreverfahren
{
	public VP25KurzScoreverfahren(Gruppe gruppe, VP25KurzScoreMethode teamScoreMethode)
	{
		super(gruppe, teamScoreMethode);
	}

	@Override
	public Pair<FixedDecimal, FixedDecimal> getSiegpunkte(int anzBoards, int differenz)
	{
		Pair<Integer, Integer> p = Siegpunkte.getVp25Kurz(anzBoards, differenz);
		// The integer pair from the table becomes FixedDecimals with scale 0.
		return new Pair<>(new FixedDecimal(p.first(), 0), new FixedDecimal(p.second(), 0));
	}

	@Override
	public FixedDecimal getAussetzrundenresultat(int anzahlBoards)
	{
		return new FixedDecimal(18, getNachkommastellen());
	}

	@Override
	public FixedDecimal getDurchschnitt()
	{
		return new FixedDecimal(15, getNachkommastellen());
	}

	@Override
	public FixedDecimal getMaximum(int anzahlBoards)
	{
		// Replaces the doubled average, which would give 30 here, with 25 at the configured
		// precision.
		return new FixedDecimal(25, getNachkommastellen());
	}

	@Override
	public FixedDecimal getEntsprechendeSekundaerpunkte(int anzBoards, FixedDecimal siegpunkte)
	{
		// Bound subtract, so the function passed on maps x to siegpunkte minus x.
		return _getSekundaerpunkte(siegpunkte, siegpunkte::subtract, Siegpunkte.getVp25KurzTabelle(anzBoards));
	}
}
