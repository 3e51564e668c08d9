/*
 * Base class for a team scoring procedure bound to one group and one team scoring method. init
 * reads decimal places and the board scorer from the group's tournament rules and must run before
 * the getters are used. Subclasses supply the victory point tables and the average and bye values,
 * from which the walkover and average results here are derived. Victory points are the primary
 * unit and IMPs the secondary one, each with its own lazily built formatter.
 */
package de.pelmetra.score.team.method;

import de.pelmetra.i18n.Scoring;
import de.pelmetra.locale.Reglement;
import de.pelmetra.score.MatchBoardErgebnissumme;
import de.pelmetra.score.MatchResultat;
import de.pelmetra.score.team.TeamBoardScoreFormatter;
import de.pelmetra.score.team.TeamBoardScorer;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;

import java.util.Collection;

public abstract class TeamScoreverfahren
{
	private final Gruppe gruppe;
	private final TeamScoreMethode teamScoreMethode;
	/**
	 * Set by init from the rules, not by the constructor.
	 */
	private TeamBoardScorer teamBoardScorer;
	private int nachkommastellen;
	private int sekundaerNachkommastellen;
	private int anzeigeNachkommastellen;
	private int sekundaerAnzeigeNachkommastellen;
	private FixedDecimal.Formatter formatter;
	private FixedDecimal.Formatter sekundaerFormatter;
	private TeamBoardScoreFormatter boardScoreFormatter;

	protected TeamScoreverfahren(Gruppe gruppe, TeamScoreMethode teamScoreMethode, TeamBoardScoreFormatter boardScoreFormatter)
	{
		this.gruppe = gruppe;
		this.teamScoreMethode = teamScoreMethode;
		this.boardScoreFormatter = boardScoreFormatter;
	}

	public void init()
	{
		// Passes itself to the rules so each value can depend on the procedure. The board scorer
		// works at the secondary precision. The formatters are cleared so they are rebuilt with
		// the new display scales on next use.
		Reglement reglement = gruppe.getTurnier().getReglement();
		nachkommastellen = reglement.getTeamNachkommastellen(this);
		sekundaerNachkommastellen = reglement.getTeamSekundaerNachkommastellen(this);
		anzeigeNachkommastellen = reglement.getTeamAnzeigeNachkommastellen(this);
		sekundaerAnzeigeNachkommastellen = reglement.getTeamSekundaerAnzeigeNachkommastellen(this);
		teamBoardScorer = reglement.getTeamBoardScorer(this);
		teamBoardScorer.setNachkommastellen(sekundaerNachkommastellen);
		formatter = null;
		sekundaerFormatter = null;
	}

	public final TeamBoardScorer getTeamBoardScorer()
	{
		return teamBoardScorer;
	}

	public final TeamScoreMethode getMethode()
	{
		return teamScoreMethode;
	}

	public final TeamBoardScoreFormatter getBoardScoreFormatter()
	{
		return boardScoreFormatter;
	}

	public abstract TeamBoardScorer createDefaultTeamBoardScorer();

	public abstract MatchResultat getTeamMatchResultat(MatchBoardErgebnissumme ergebnissumme, int anzBoards, int differenz);

	public abstract MatchBoardErgebnissumme getErgebnissumme(Collection<Pair<FixedDecimal, FixedDecimal>> boardErgebnisse,
			FixedDecimal spA, FixedDecimal spB);

	public abstract MatchBoardErgebnissumme getEntsprechendeErgebnissumme(int anzBoards, FixedDecimal siegpunkte);

	public abstract FixedDecimal getEntsprechendeSekundaerpunkte(int anzBoards, FixedDecimal siegpunkte);

	public MatchResultat getDefaultKampflosResultat(int anzBoards)
	{
		// Sieger erhält das Aussetzrundenresultat, Verlierer 0
		FixedDecimal spWin = getAussetzrundenresultat(anzBoards);
		// The loser's zero uses the primary precision. Secondary points are mirrored, plus for the
		// winner and minus for the loser, and the board sum is the one matching the winner's
		// victory points. Example: with a bye value of 12 VP the result is 12 to 0.
		FixedDecimal spLose = new FixedDecimal(0, getNachkommastellen());
		FixedDecimal sekundaerWin = getEntsprechendeSekundaerpunkte(anzBoards, spWin);
		MatchBoardErgebnissumme ergSumme = getEntsprechendeErgebnissumme(anzBoards, spWin);
		return new MatchResultat(spWin, spLose, sekundaerWin, sekundaerWin.negate(), ergSumme, anzBoards);
	}

	public MatchResultat getDurchschnittResultat(int anzBoards)
	{
		// Beide Seiten erhalten das Durchschnittsresultat
		FixedDecimal sp = getDurchschnitt(anzBoards);
		// Both sides get the same victory points and the same secondary points, derived from the
		// average.
		FixedDecimal sekundaer = getEntsprechendeSekundaerpunkte(anzBoards, sp);
		MatchBoardErgebnissumme ergSumme = getEntsprechendeErgebnissumme(anzBoards, sp);
		return new MatchResultat(sp, sp, sekundaer, sekundaer, ergSumme, anzBoards);
	}

	public String getEinheit()
	{
		return Scoring.VICTORY_POINTS_ABBREVIATION();
	}

	public String getSekundaerEinheit()
	{
		return Scoring.IMP();
	}

	public String getBoardEinheit()
	{
		return getSekundaerEinheit();
	}

	public abstract FixedDecimal getDurchschnitt(int anzBoards);

	/** Siegpunkte bei Aussetzrunde bzw. kampflosem Sieg. */
	public abstract FixedDecimal getAussetzrundenresultat(int anzBoards);

	public abstract FixedDecimal getStandardStrafmass(int anzahlBoards);

	public boolean isStandardStrafmassSekundaer()
	{
		// By default the standard penalty is stated in the primary unit.
		return false;
	}

	public FixedDecimal getMaximum(int anzahlBoards)
	{
		// Twice the average; example: an average of 10 gives a maximum of 20. Subclasses override
		// this where that does not hold, as the short VP25 procedure does.
		return getDurchschnitt(anzahlBoards).multiply(2);
	}

	public final int getNachkommastellen()
	{
		return nachkommastellen;
	}

	public final int getSekundaerNachkommastellen()
	{
		return sekundaerNachkommastellen;
	}

	public final int getAnzeigeNachkommastellen()
	{
		return anzeigeNachkommastellen;
	}

	/**
	 * Liefert den null-sicheren Formatter für die Siegpunkte; wird bei Bedarf erzeugt.
	 */
	public final FixedDecimal.Formatter getFormatter()
	{
		if (formatter == null)
		{
			// Wrapped as null-safe and cached until the next init.
			formatter = FixedDecimal.Formatter.nullSafe(createFormatter());
		}
		return formatter;
	}

	protected FixedDecimal.Formatter createFormatter()
	{
		// Primary values are shown at the display precision taken from the rules.
		return FixedDecimal.Formatter.scale(anzeigeNachkommastellen);
	}

	public final int getSekundaerAnzeigeNachkommastellen()
	{
		return sekundaerAnzeigeNachkommastellen;
	}

	public final FixedDecimal.Formatter getSekundaerFormatter()
	{
		if (sekundaerFormatter == null)
		{
			sekundaerFormatter = FixedDecimal.Formatter.nullSafe(createSekundaerFormatter());
		}
		return sekundaerFormatter;
	}

	protected FixedDecimal.Formatter createSekundaerFormatter()
	{
		// Secondary values use the stripped variant at the secondary display precision.
		return FixedDecimal.Formatter.scaleStripped(sekundaerAnzeigeNachkommastellen);
	}

	public abstract int getDefaultNachkommastellen();

	public abstract int getDefaultSekundaerNachkommastellen();
}
