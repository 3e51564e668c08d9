/*
 * Scores matches and byes for teams: implementers supply a MatchResultat for a match and a
 * MatchWertung for a team's bye in a round. The static helpers first select a team's regularly
 * played matches, then map them to the team's Wertungen and victory points, dropping nulls at each
 * step. The buildResultat variants assemble a MatchResultat from two Wertungen, or from one
 * Wertung plus fixed victory points for the other side, keeping secondary points and board sums
 * mirrored between home and visiting.
 */
package de.pelmetra.turnier.team;

import de.pelmetra.score.MatchBoardErgebnissumme;
import de.pelmetra.score.MatchBoardSplitErgebnissumme;
import de.pelmetra.score.MatchResultat;
import de.pelmetra.score.MatchWertung;
import de.pelmetra.util.FixedDecimal;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public interface TeamKampflosScorer {

	MatchResultat getResultat(Match match);

	MatchWertung getByeWertung(TeamDurchgang tdurchgang, Team team, int runde);

	/**
	 * Interne Hilfsmethode: prüft, ob ein Match für das Team regulär gespielt wurde
	 */
	static boolean isRegulaer(Match match, Team team) {
		// Matches that are kampflos or have no score entry never count as regular.
		if (match.isKampflos() || match.isOhneScoreErfassung()) {
			return false;
		}
		// A KurzSandkastenMatch counts only for its home team and only while its home complement
		// exists and is not kampflos.
		if (match instanceof KurzSandkastenMatch) {
			if (!match.getHomeTeam().equals(team))
				return false;
			var m = ((KurzSandkastenMatch) match).getHomeKomplementaerMatch();
			if (m == null || m.isKampflos())
				return false;
		}
		return true;
	}

	static Stream<Match> streamRegulaerMatches(TeamDurchgang durchgang, Team team) {
		return durchgang.getMatchesFuerTeam(team)
				.stream()
				.filter(m -> isRegulaer(m, team));
	}

	/**
	 * The round limit is inclusive: a match finished in round 3 counts for runde 3.
	 */
	static Stream<Match> streamRegulaerMatchesBisRunde(TeamDurchgang durchgang, Team team, int runde) {
		return streamRegulaerMatches(durchgang, team)
				.filter(m -> m.getBeendetInRunde() <= runde);
	}

	static Stream<MatchWertung> streamWertungen(Stream<Match> matches, Team team) {
		return matches
				.map(m -> m.getWertungFuerTeam(team))
				.filter(Objects::nonNull);
	}

	/**
	 * Interne Hilfsmethode: nimmt Siegpunkte aus Wertungen
	 */
	static List<FixedDecimal> getSiegpunkte(Stream<MatchWertung> wertungen) {
		return wertungen
				.map(MatchWertung::getSiegpunkte)
				// wertungen without siegpunkte are left out
				.filter(Objects::nonNull)
				.collect(Collectors.toList());
	}

	/**
	 * Interne Hilfsmethode: nimmt Siegpunkte aus regulaeren Matches
	 */
	static List<FixedDecimal> getSiegpunkteAusRegulaerenMatches(TeamDurchgang durchgang, Team team) {
		return getSiegpunkte(streamWertungen(streamRegulaerMatches(durchgang, team), team));
	}

	/**
	 * Interne Hilfsmethode: nimmt Siegpunkte aus regulaeren Matches
	 */
	static List<FixedDecimal> getSiegpunkteAusRegulaerenMatchesBisRunde(TeamDurchgang durchgang, Team team, int runde) {
		return getSiegpunkte(streamWertungen(streamRegulaerMatchesBisRunde(durchgang, team, runde), team));
	}

	/**
	 * Interne Hilfsmethode: baut MatchResultat aus zwei MatchWertungen zusammen
	 */
	static MatchResultat buildResultat(MatchWertung home, MatchWertung visiting) {
		FixedDecimal sekundaerHomePlus = home.getBoardErgebnissumme().getPlusPunkte();
		FixedDecimal sekundaerHomeMinus = home.getBoardErgebnissumme().getMinusPunkte();
		FixedDecimal sekundaerVisitingPlus = visiting.getBoardErgebnissumme().getPlusPunkte();
		FixedDecimal sekundaerVisitingMinus = visiting.getBoardErgebnissumme().getMinusPunkte();
		final MatchBoardErgebnissumme ergSumme;
		// Mirrored sums (home +40/-30, visiting +30/-40) give a plain sum from the home view; any
		// mismatch, such as visiting +35/-40, keeps both sides in a split sum.
		if (sekundaerHomePlus.equals(sekundaerVisitingMinus) && sekundaerHomeMinus.equals(sekundaerVisitingPlus)) {
			ergSumme = new MatchBoardErgebnissumme(home.getAnzahlBoards(), sekundaerHomePlus, sekundaerHomeMinus);
		} else {
			ergSumme = new MatchBoardSplitErgebnissumme(home.getAnzahlBoards(), sekundaerHomePlus,
					sekundaerHomeMinus, sekundaerVisitingPlus, sekundaerVisitingMinus);
		}
		return new MatchResultat(
				home.getSiegpunkte(), visiting.getSiegpunkte(),
				home.getSekundaerpunkte(), visiting.getSekundaerpunkte(),
				ergSumme, ergSumme.getAnzahlGewerteteBoards());
	}

	/**
	 * Interne Hilfsmethode: baut MatchResultat aus MatchWertung und SiegPunkten
	 */
	static MatchResultat buildResultat(MatchWertung home, FixedDecimal spVisiting) {
		// A split sum is collapsed to home's plus and minus, and visiting's secondary points are
		// home's negated, e.g. home 12 gives visiting -12.
		MatchBoardErgebnissumme ergSumme = home.getBoardErgebnissumme();
		if (ergSumme.isSplitted()) {
			ergSumme = new MatchBoardErgebnissumme(ergSumme.getAnzahlGewerteteBoards(),
					ergSumme.getPlusPunkte(), ergSumme.getMinusPunkte());
		}
		return new MatchResultat(
				home.getSiegpunkte(), spVisiting,
				home.getSekundaerpunkte(), home.getSekundaerpunkte().negate(),
				ergSumme, ergSumme.getAnzahlGewerteteBoards());
	}

	/**
	 * Interne Hilfsmethode: baut MatchResultat aus SiegPunkten und MatchWertung
	 */
	static MatchResultat buildResultat(FixedDecimal spHome, MatchWertung visiting) {
		// Built from the visiting side and then reversed for the home view; home's secondary
		// points are visiting's negated.
		MatchBoardErgebnissumme ergSumme = visiting.getBoardErgebnissumme();
		if (ergSumme.isSplitted()) {
			ergSumme = new MatchBoardErgebnissumme(ergSumme.getAnzahlGewerteteBoards(),
					ergSumme.getPlusPunkte(), ergSumme.getMinusPunkte());
		}
		return new MatchResultat(
				spHome, visiting.getSiegpunkte(),
				visiting.getSekundaerpunkte().negate(), visiting.getSekundaerpunkte(),
				ergSumme.reverse(), ergSumme.getAnzahlGewerteteBoards());
	}

}
