/*
 * Scores a team's match that was not played: a bye, or a "plus" result where the opponent did not
 * play. Both start from the inherited default result. They raise the victory points to the team's
 * own average from regular matches when that is higher. In Swiss mode, meaning the movement is a
 * FreiesTeamDurchgangMovement, only matches up to the relevant round count. For a plus result the
 * opponent's average, mirrored around twice the scoring method's average, can raise the points
 * further. Secondary points and the board result sum are always re-derived from the final victory
 * points through the TeamScoreverfahren, so all three values stay consistent.
 */
package de.pelmetra.locale.de;

import de.pelmetra.movement.team.FreiesTeamDurchgangMovement;
import de.pelmetra.score.MatchBoardErgebnissumme;
import de.pelmetra.score.MatchWertung;
import de.pelmetra.score.team.method.TeamScoreverfahren;
import de.pelmetra.turnier.team.DefaultTeamKampflosScorer;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamDurchgang;
import de.pelmetra.turnier.team.TeamKampflosScorer;
import de.pelmetra.util.FixedDecimal;

import java.util.List;

public class TeamKampflosScorer_DE extends DefaultTeamKampflosScorer {

	@Override
	public MatchWertung getByeWertung(TeamDurchgang durchgang, Team team, int runde) {
		TeamScoreverfahren tsvf = durchgang.getGruppe().getTeamScoreverfahren();
		int anzBoards = durchgang.getMovement().getBoardsProRunde();
		// Default result from the inherited overload. It is returned unchanged outside Swiss mode,
		// or when the team has no regular matches up to this round.
		MatchWertung wertung = getPlusResultat(tsvf, anzBoards);
		boolean swissMode = durchgang.getMovement() instanceof FreiesTeamDurchgangMovement;
		if(swissMode) {
			// Im Swiss-Modus: Maximum aus Standardwertung und Durchschnitt der bisherigen regulären Matches des Teams.
			FixedDecimal sp = wertung.getSiegpunkte();
			List<FixedDecimal> spList = TeamKampflosScorer.getSiegpunkteAusRegulaerenMatchesBisRunde(durchgang, team, runde);
			if(!spList.isEmpty()) {
				// get() cannot fail because the list was checked to be non-empty. Example: 12, 15
				// and 18 victory points average to 15, which replaces a default of 12 through max.
				FixedDecimal teamDurchschnitt = spList.stream().reduce(FixedDecimal::add).get().divide(spList.size());
				sp = sp.max(teamDurchschnitt);
				// Secondary points and result sum must follow the raised victory points; the ones
				// in the default result belong to the lower value.
				FixedDecimal sekundaerpunkte = tsvf.getEntsprechendeSekundaerpunkte(anzBoards, sp);
				MatchBoardErgebnissumme ergSumme = tsvf.getEntsprechendeErgebnissumme(anzBoards, sp);
				return new MatchWertung(sp, sekundaerpunkte, anzBoards, ergSumme);
			}
		}
		return wertung;
	}

	@Override
	protected MatchWertung getPlusResultat(Match match, Team team) {
		// Only the default victory points are kept; everything else is recomputed below from the
		// possibly raised value.
		FixedDecimal spDefault = super.getPlusResultat(match, team).getSiegpunkte();
		
		// The opponent is whichever side of the match is not the given team.
		Team gegner = match.getHomeTeam();
		if(gegner.equals(team))
			gegner = match.getVisitingTeam();
		
		// Falls das Gegnerteam ausgeschieden ist, handelt es sich um einen Bye.
		if(match.getDurchgang().getGruppe().isTeamAusgeschieden(gegner.getNummer(), 1, 1))
			return getByeWertung(match.getDurchgang(), team, match.getBeendetInRunde());
		
		// Victory points can only go up from the default here, never down.
		FixedDecimal sp = getSiegpunkteFuerSchuldlosesTeam(match, team, gegner, spDefault);
		
		TeamScoreverfahren tsvf = getTeamScoreverfahren(match);
		int anzBoards = getAnzahlBoards(match);
		FixedDecimal sekundaerpunkte = tsvf.getEntsprechendeSekundaerpunkte(anzBoards, sp);
		MatchBoardErgebnissumme ergSumme = tsvf.getEntsprechendeErgebnissumme(anzBoards, sp);
		
		return new MatchWertung(sp, sekundaerpunkte, anzBoards, ergSumme);
	}

	/**
	 * Starts from the default sp and raises it at most twice through max: first with the team's
	 * own average, then with the mirrored opponent average.
	 */
	private FixedDecimal getSiegpunkteFuerSchuldlosesTeam(Match match, Team team, Team gegner, FixedDecimal sp) {
		boolean swissMode = match.getDurchgang().getMovement() instanceof FreiesTeamDurchgangMovement;
		
		List<FixedDecimal> spList;
		// Im Swiss-Modus nur die regulären Matches bis zur Runde des Matches verwenden
		if(swissMode)
			spList = TeamKampflosScorer.getSiegpunkteAusRegulaerenMatchesBisRunde(match.getDurchgang(), team, match.getBeendetInRunde());
		else
			spList = TeamKampflosScorer.getSiegpunkteAusRegulaerenMatches(match.getDurchgang(), team);
		// Durchschnitt nur verwenden, wenn genug Matches vorhanden waren, ansonsten bleibt der Standardwert
		if(spList.size() > 2) {
			// Only used with more than two matches. With two or fewer, an average would rest on
			// too few results, so the default stays.
			FixedDecimal teamDurchschnitt = spList.stream().reduce(FixedDecimal::add).get().divide(spList.size());
			sp = sp.max(teamDurchschnitt);
		}
		
		// Zusätzlich den Durchschnitt der Gegner des Gegners berücksichtigen (doppelter Durchschnitt minus Durchschnitt des Gegners).
		if(swissMode)
			spList = TeamKampflosScorer.getSiegpunkteAusRegulaerenMatchesBisRunde(match.getDurchgang(), gegner, match.getBeendetInRunde());
		else
			spList = TeamKampflosScorer.getSiegpunkteAusRegulaerenMatches(match.getDurchgang(), gegner);
		if(spList.size() > 2) {
			FixedDecimal gegnerDurchschnitt = spList.stream().reduce(FixedDecimal::add).get().divide(spList.size());
			// Mirrors the opponent's average around the method's average for these boards.
			// Example: method average 10 and opponent average 13 give 2×10−13 = 7, which counts
			// only if it beats the current sp.
			FixedDecimal gegnersGegnerDurchschnitt = getTeamScoreverfahren(match).getDurchschnitt(match.getAnzahlBoards()).multiply(2L).subtract(gegnerDurchschnitt);
			sp = sp.max(gegnersGegnerDurchschnitt);
		}
		// The result is at least the default passed in.
		return sp;
	}

}
