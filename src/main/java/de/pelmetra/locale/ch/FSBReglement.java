/*
 * Answers the rule queries of Reglement for the FSB rule set: which tie-breakers to use, which
 * board scoring strategy to use for each board, how averages are handled, and which team scorer to
 * use. Most answers are constants. The non-team tie-breaker depends on a Swiss preference, and the
 * board strategy depends on whether the board is fouled and on the kind of group.
 */
package de.pelmetra.locale.ch;

import de.pelmetra.locale.Reglement;
import de.pelmetra.preferences.locale.CH_Preferences;
import de.pelmetra.score.DefaultBoardScorerStrategy;
import de.pelmetra.score.PaarBoardScorer;
import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.score.team.ClassicBoardAMatchTeamBoardScorer;
import de.pelmetra.score.team.TeamBoardScorer;
import de.pelmetra.score.team.method.BoardAMatchScoreverfahren;
import de.pelmetra.score.team.method.TeamScoreverfahren;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.nichtteam.NichtTeamTieBreaker;
import de.pelmetra.turnier.nichtteam.NichtTeamturnierErgebnisFactory;
import de.pelmetra.turnier.team.TeamTieBreaker;
import de.pelmetra.turnier.team.TeamturnierGruppe;

import java.time.LocalDate;

public class FSBReglement implements Reglement {

	@Override
	public LocalDate getGueltigAb() {
		return LocalDate.of(2015, 1, 1);
	}

	@Override
	public NichtTeamTieBreaker getNichtTeamTieBreaker(boolean optional) {
		// XOR: with the automatic tie-break preference on, a tie-breaker is returned only for
		// optional=false; with it off, only for optional=true; otherwise the result is null.
		if (optional ^ CH_Preferences.getAutomatischerTieBreak())
			return new NichtTeamTieBreaker_CH();
		else
			return null;
	}

	@Override
	public TeamTieBreaker getTeamTieBreaker(boolean optional) {
		// Returned regardless of the optional flag.
		return new TeamTieBreaker_CH();
	}

	@Override
	public PaarBoardScorer.BoardScorerStrategy getBoardScorerStrategy(Gruppe gruppe, Board board, boolean hochrechnung) {
		PaarScoreverfahren svf = gruppe.getScoreverfahren();
		// The Swiss fouled-board strategy applies only to fouled boards outside team groups. All
		// other boards use the default strategy with the group's scoring method.
		if (board.isVerfaelscht() && !(gruppe instanceof TeamturnierGruppe))
			return new FouledBoardScorerStrategy_CH(svf);
		else
			return new DefaultBoardScorerStrategy(svf);
	}

	@Override
	public boolean getDurchschnittWirdAufgewertet() {
		return true;
	}

	@Override
	public Durchschnittberechnungsscope getDurchschnittberechnungsscope() {
		// Averages are computed with scope DURCHGANG.
		return Reglement.Durchschnittberechnungsscope.DURCHGANG;
	}

	@Override
	public NichtTeamturnierErgebnisFactory getNichtTeamturnierErgebnisFactory() {
		return new NichtTeamturnierErgebnisFactory_CH();
	}

	@Override
	public double get10ProzentAequivalent() {
		// Returns the constant 3 as this rule set's 10-percent equivalent.
		return 3d;
	}

	@Override
	public boolean impsUsesNeuberg() {
		return false;
	}

	@Override
	public CrossImpsSelbstvergleichMode crossImpsSelbstvergleich() {
		return CrossImpsSelbstvergleichMode.OFF;
	}

	@Override
	public TeamBoardScorer getTeamBoardScorer(TeamScoreverfahren svf) {
		// Board-a-match uses the classic scorer. Every other team method falls back to the
		// interface default.
		if (svf instanceof BoardAMatchScoreverfahren)
			return new ClassicBoardAMatchTeamBoardScorer();
		else
			return Reglement.super.getTeamBoardScorer(svf);
	}

	@Override
	public String toString() {
		return "FSB";
	}

}
