/*
 * Turns forfeit markings on a match into a result. Each side's PLUS, AVERAGE or MINUS maps to a
 * Wertung taken from the group's team scoring method for the match's board count. Byes get the
 * PLUS Wertung for one round's boards, and subclasses can override the protected per-marking
 * methods.
 */
package de.pelmetra.turnier.team;

import de.pelmetra.score.MatchResultat;
import de.pelmetra.score.MatchWertung;
import de.pelmetra.score.team.method.TeamScoreverfahren;

public class DefaultTeamKampflosScorer implements TeamKampflosScorer {

	@Override
	public MatchResultat getResultat(Match match) {
		MatchWertung homeWertung = getResultat(match, match.getHomeTeam(), match.getKampflosHome());
		MatchWertung visitingWertung = getResultat(match, match.getVisitingTeam(), match.getKampflosVisiting());
		// When one side is PLUS and the other MINUS, the MINUS side is passed only its Siegpunkte
		// rather than its full Wertung.
		if (match.getKampflosHome() == Match.KampflosWertung.PLUS
				&& match.getKampflosVisiting() == Match.KampflosWertung.MINUS) {
			// eine Seite war nicht anwesend
			return TeamKampflosScorer.buildResultat(homeWertung, visitingWertung.getSiegpunkte());
		}
		if (match.getKampflosHome() == Match.KampflosWertung.MINUS
				&& match.getKampflosVisiting() == Match.KampflosWertung.PLUS) {
			// eine Seite war nicht anwesend
			return TeamKampflosScorer.buildResultat(homeWertung.getSiegpunkte(), visitingWertung);
		}
		// in allen anderen Fällen bekommt jede Seite ihre eigene Wertung
		return TeamKampflosScorer.buildResultat(homeWertung, visitingWertung);
	}

    @Override
    public MatchWertung getByeWertung(TeamDurchgang durchgang, Team team, int runde) {
        // The team and round are not used here; every bye receives the PLUS Wertung for the boards
        // of one round.
        return getPlusResultat(durchgang.getGruppe().getTeamScoreverfahren(),
                durchgang.getMovement().getBoardsProRunde());
    }

    protected MatchWertung getResultat(Match match, Team team, Match.KampflosWertung kampflosWertung) {
		switch (kampflosWertung) {
		case PLUS:
			return getPlusResultat(match, team);
		case AVERAGE:
			return getAverageResultat(match, team);
		case MINUS:
			return getMinusResultat(match, team);
		default:
			// Any marking other than the three handled cases is rejected.
			throw new IllegalStateException();
		}
	}

	/**
	 * Überschreiben, wenn Plus anders als standardmäßig vorgesehen
	 */
	protected MatchWertung getPlusResultat(Match match, Team team) {
		return getPlusResultat(getTeamScoreverfahren(match), getAnzahlBoards(match));
	}
	
	protected MatchWertung getPlusResultat(TeamScoreverfahren tsvf, int anzBoards) {
		// PLUS is the home side of the default forfeit result, and MINUS further down is its
		// visiting side.
		MatchResultat resultat = tsvf.getDefaultKampflosResultat(anzBoards);
		return resultat.getHomeResultat();
	}

	/**
	 * Überschreiben, wenn Minus anders als standardmäßig vorgesehen
	 */
	protected MatchWertung getMinusResultat(Match match, Team team) {
		return getMinusResultat(getTeamScoreverfahren(match), getAnzahlBoards(match));
	}

	protected MatchWertung getMinusResultat(TeamScoreverfahren tsvf, int anzBoards) {
		MatchResultat resultat = tsvf.getDefaultKampflosResultat(anzBoards);
		return resultat.getVisitingResultat();
	}
	
	  /**
	   * Überschreiben, wenn Average anders als standardmäßig vorgesehen
	   */
	protected MatchWertung getAverageResultat(Match match, Team team) {
		return getAverageResultat(getTeamScoreverfahren(match), getAnzahlBoards(match));
	}

	protected MatchWertung getAverageResultat(TeamScoreverfahren tsvf, int anzBoards) {
		// AVERAGE instead takes the home side of the average result.
		MatchResultat resultat = tsvf.getDurchschnittResultat(anzBoards);
		return resultat.getHomeResultat();
	}

	/**
	 * @return im Match benutztes Scoreverfahren
	 */
	protected TeamScoreverfahren getTeamScoreverfahren(Match match) {
		return match.getDurchgang().getGruppe().getTeamScoreverfahren();
	}

	protected int getAnzahlBoards(Match match) {
		// mindestens 1 Board
		return Math.max(1, match.getAnzahlBoards());
	}
}
