/*
 * Breaks ties between teams with equal standing in a team-tournament group. The public entry point
 * collects the teams that share the rank range at a given position, and it calls a subclass
 * strategy only when at least two teams are tied. Subclasses combine the helpers below:
 * head-to-head victory points, IMPs or total-point differences among the tied teams, and
 * won-to-lost quotients of IMPs or total points over all matches. Results are rank-ordered lists
 * in which an equal starting rank marks teams that are still tied; split and subTiebreak regroup
 * these and refine them with a further tie-breaker.
 */
package de.pelmetra.turnier.team;

import de.pelmetra.score.MatchBoardErgebnissumme;
import de.pelmetra.score.MatchWertung;
import de.pelmetra.score.team.TotalPointsTeamBoardScorer;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.TieBreakCollector;
import de.pelmetra.turnier.TieBreakResult;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public abstract class AbstractTeamTieBreaker
                implements TeamTieBreaker {

    @Override
    public final List<TieBreakResult<Team>> tiebreak(TeamturnierGruppe gruppe,
                    TeamturnierGruppenErgebnis ergebnis, int rang) {

        // rang is 1-based, and the teams found cover the whole tied range, for example three teams
        // sharing ranks 4 to 6.
        List<Team> teams = getTieBreakTeams(gruppe, ergebnis, rang);
        // An empty list means no tie-break applies; subTiebreak reads it as the teams staying
        // tied.
        if (teams.size() < 2) {
            // Kein TieBreak notwendig
            return Collections.emptyList();
        }

        return tiebreak(gruppe, ergebnis, rang, teams);
    }

    /**
     * Implementiert einen TieBreak für mehrere punktgleiche gergebnisse.
     * 
     * @return Ein Liste aller punktgleichen Ergebnisse mit neuen Rängen.
     */
    protected abstract List<TieBreakResult<Team>> tiebreak(
                    TeamturnierGruppe gruppe, TeamturnierGruppenErgebnis ergebnis,
                    int rang, List<Team> teams);

    /**
     * Führt einen Subtiebreak durch, in dem mehrere punktgleiche Teams erneut in Betracht kommen.
     * 
     * @return Eine Liste aller Teams nach dem Subtiebreak. Dabei sind die Ränge für gleichplatzierte
     *         Teams gleich.
     */
    protected List<TieBreakResult<Team>> subTiebreak(TeamturnierGruppe gruppe,
                    TeamturnierGruppenErgebnis ergebnis,
                    List<TieBreakResult<Team>> result,
                    AbstractTeamTieBreaker subTieBreaker) {

        // Walks the equal-rank groups in the order of the given result, so that order is kept
        // while each tied group is replaced by the sub-tie-breaker's ranking where one exists.
        List<TieBreakResult<Team>> subTiebreakResult = new ArrayList<TieBreakResult<Team>>();
        for (List<TieBreakResult<Team>> gleichrangig : split(result)) {
            // A single team already has its final rank and is copied unchanged.
            if (gleichrangig.size() > 1) {
                List<Team> teams = new ArrayList<Team>();
                for (TieBreakResult<Team> tbr : gleichrangig) {
                    teams.add(tbr.teilnehmer);
                }
                // Calls the strategy directly with the tied teams and their shared starting rank,
                // so the sub-tie-breaker ranks from that position (teams tied at 5 to 7 are ranked
                // from 5). It does not look the teams up again from the group result.
                List<TieBreakResult<Team>> subResult = subTieBreaker.tiebreak(
                        gruppe, ergebnis, gleichrangig.get(0).rangAb, teams);
                if (!subResult.isEmpty()) {
                    // Subtiebreak hat ergebnis, anderenfalls sind diese Teams
                    // noch gleichauf
                    subTiebreakResult.addAll(subResult);
                    continue;
                }
            }
            // Kein TieBreak notwendig oder nicht durchführbar
            subTiebreakResult.addAll(gleichrangig);
        }

        return subTiebreakResult;
    }

    /**
     * Teilt das Ergebnis eines TieBreaks in einzelne gleichrangige Gruppen auf.
     */
    protected List<List<TieBreakResult<Team>>> split(
                    List<TieBreakResult<Team>> result) {

        List<List<TieBreakResult<Team>>> splitted = new ArrayList<List<TieBreakResult<Team>>>();
        List<TieBreakResult<Team>> gleichrangig = null;
        int rangAb = 0;
        for (TieBreakResult<Team> tbr : result) {
            // Expects the input ordered by rangAb, because a new group starts whenever rangAb
            // differs from the previous entry's. Ranks 1, 2, 2, 4 give [1], [2, 2], [4], while
            // equal ranks that are not adjacent would form separate groups.
            if (tbr.rangAb != rangAb) {
                rangAb = tbr.rangAb;
                gleichrangig = new ArrayList<TieBreakResult<Team>>();
                splitted.add(gleichrangig);
            }
            gleichrangig.add(tbr);
        }

        return splitted;
    }

    protected List<MatchWertung> getErgebnisseGegen(
                    TeamturnierGruppenErgebnis ergebnis, Team team,
                    List<Team> vergleichsteams) {

        // For each match against one of the comparison teams, it takes the home result from this
        // team's stored result. If the team has no entry, getMatchesGegen returns no matches, so
        // erg is never dereferenced and the list stays empty.
        TeamturnierGruppenErgebnis.Ergebnis erg = ergebnis.getErgebnisse().get(team);
        List<MatchWertung> result = new ArrayList<MatchWertung>();
        for (Match match : getMatchesGegen(ergebnis, team, vergleichsteams)) {
            result.add(erg.getResultat(match).getHomeResultat());
        }

        return result;
    }

    protected List<Match> getMatchesGegen(TeamturnierGruppenErgebnis ergebnis,
                    Team team, List<Team> vergleichsteams) {

        TeamturnierGruppenErgebnis.Ergebnis erg = ergebnis.getErgebnisse().get(team);
        List<Match> matches = new ArrayList<Match>();
        if (erg != null) {
            for (Match match : erg.getMatches()) {
                // The opponent is whichever side this team is not on. Matches against teams
                // outside the list are dropped, so in a head-to-head of A, B and C, team A keeps
                // only its matches against B and C.
                boolean home = team.equals(match.getHomeTeam());
                Team gegner = home ? match.getVisitingTeam() : match.getHomeTeam();
                if (vergleichsteams.contains(gegner)) {
                    matches.add(match);
                }
            }
            return matches;
        }
        return matches;
    }

    protected FixedDecimal getDurchschnitt(TeamturnierGruppe gruppe) {
        // Only the boards per round of session 1 enter the average.
        return gruppe.getTeamScoreverfahren().getDurchschnitt(
                        gruppe.getMovement().getDurchgangMovement(1).getBoardsProRunde());
    }

    protected List<Team> getTieBreakTeams(TeamturnierGruppe gruppe,
                    TeamturnierGruppenErgebnis ergebnis, int rang) {

        List<TeamturnierGruppenErgebnis.Ergebnis> ergebnisse = ergebnis.getSortierteErgebnisListe();
        List<Team> teams = new ArrayList<Team>();
        // The sorted list is 0-based while ranks are 1-based, hence the -1 offsets. The entry at
        // rang supplies the rank range, so rang 5 with range 4 to 6 collects the teams at list
        // positions 3, 4 and 5.
        TeamturnierGruppenErgebnis.Ergebnis erg = ergebnisse.get(rang - 1);
        for (int i = erg.getRangAb(); i <= erg.getRangBis(); i++) {
            teams.add(ergebnisse.get(i - 1).getTeam());
        }

        return teams;
    }

    /**
     * Direktvergleich, basierend auf den Siegpunkten der Matches zwischen den Teams.
     */
    protected List<TieBreakResult<Team>> direktVPVergleich(
                    TeamturnierGruppe gruppe, TeamturnierGruppenErgebnis ergebnis,
                    int rang, List<Team> teams) {

        // Sums each team's victory points over its matches against the other tied teams, and ranks
        // the teams by that sum starting at rang.
        TieBreakCollector<Team, FixedDecimal> collector = new TieBreakCollector<Team, FixedDecimal>(
                        rang);
        // -1 means no team has been seen yet, and the first team's match count becomes the
        // reference. If any team's count differs, no head-to-head ranking is produced.
        int anzMatches = -1;
        for (Team team : teams) {
            List<MatchWertung> resultate = getErgebnisseGegen(ergebnis, team,
                            teams);
            if (anzMatches == -1) {
                anzMatches = resultate.size();
            }
            else if (resultate.size() != anzMatches) {
                /*
                 * Die Anzahl der Ergebnisse gegen die Teams ist nicht identisch. Somit ist in einem Round-Robin der
                 * Gewinner eines gleichplatzierten Direktvergleichs nicht zu ermitteln.
                 */
                return Collections.emptyList();
            }
            FixedDecimal siegpunkte = new FixedDecimal(0, 1);
            for (MatchWertung resultat : resultate) {
                siegpunkte = siegpunkte.add(resultat.getSiegpunkte());
            }
            collector.add(team, siegpunkte);
        }

        return collector.getResult();
    }

    /**
     * Direktvergleich, basierend auf den IMPs der Matches zwischen den Teams.
     */
    protected List<TieBreakResult<Team>> direktIMPVergleich(
                    TeamturnierGruppe gruppe, TeamturnierGruppenErgebnis ergebnis,
                    int rang, List<Team> teams) {

        // Sums the secondary points of each team's matches against the other tied teams. Unlike
        // the victory-point comparison, it does not check that the match counts agree.
        TieBreakCollector<Team, FixedDecimal> collector = new TieBreakCollector<Team, FixedDecimal>(
                        rang);
        for (Team team : teams) {
            List<MatchWertung> resultate = getErgebnisseGegen(ergebnis, team,
                            teams);
            FixedDecimal imps = new FixedDecimal(0, 1);
            for (MatchWertung resultat : resultate) {
                imps = imps.add(resultat.getSekundaerpunkte());
            }
            collector.add(team, imps);
        }

        return collector.getResult();
    }

    /**
     * Direktvergleich, basierend auf den Gesamtpunkte der Matches zwischen den Teams.
     */
    protected List<TieBreakResult<Team>> direktGesamtpunktVergleich(
                    TeamturnierGruppe gruppe, TeamturnierGruppenErgebnis ergebnis,
                    int rang, List<Team> teams) {

        TieBreakCollector<Team, Integer> collector = new TieBreakCollector<Team, Integer>(
                        rang);
        for (Team team : teams) {
            // Each match against a tied team adds points won minus points lost (120 won and 90
            // lost add 30), and the summed difference decides the order.
            int punkte = 0;
            for (Match match : getMatchesGegen(ergebnis, team, teams)) {
                Pair<Integer, Integer> res = totalPoints(match, team);
                punkte += res.first() - res.second();
            }
            collector.add(team, punkte);
        }

        return collector.getResult();
    }

    /**
     * TieBreak basiert dem Quotienten gewonnene IMPs zu verlorene IMPs aus allen Matches.
     */
    protected List<TieBreakResult<Team>> impQuotientVergleich(
                    TeamturnierGruppe gruppe, TeamturnierGruppenErgebnis ergebnis,
                    int rang, List<Team> teams) {

        // Unlike the head-to-head comparisons, this uses all of each team's matches, not just
        // those among the tied teams. It ranks by won IMPs against lost IMPs through
        // QuotientCollector, and each tied team needs an entry in the result map.
        QuotientCollector collector = new QuotientCollector(rang);
        Map<Team, TeamturnierGruppenErgebnis.Ergebnis> ergebnisse = ergebnis.getErgebnisse();
        for (Team team : teams) {
            FixedDecimal impsGewonnen = new FixedDecimal(0, 1);
            FixedDecimal impsVerloren = new FixedDecimal(0, 1);
            TeamturnierGruppenErgebnis.Ergebnis erg = ergebnisse.get(team);
            for (Match match : erg.getMatches()) {
                MatchBoardErgebnissumme matchErgebnis = erg.getResultat(match).getBoardErgebnissumme();
                impsGewonnen = impsGewonnen.add(matchErgebnis.getPlusPunkte());
                impsVerloren = impsVerloren.add(matchErgebnis.getMinusPunkte());
            }
            collector.add(team, new Pair<FixedDecimal, FixedDecimal>(impsGewonnen,
                            impsVerloren));
        }

        return collector.getResult();
    }

    /**
     * TieBreak basiert dem Quotienten gewonnene Gesamtpunkt zu verlorene Gesamtpunkte aus allen Matches.
     */
    protected List<TieBreakResult<Team>> gesamtpunktQuotientVergleich(
                    TeamturnierGruppe gruppe, TeamturnierGruppenErgebnis ergebnis,
                    int rang, List<Team> teams) {

        // Won and lost sums come from totalPoints over all matches and are wrapped as FixedDecimal
        // pairs for the quotient comparison.
        QuotientCollector collector = new QuotientCollector(rang);
        Map<Team, TeamturnierGruppenErgebnis.Ergebnis> ergebnisse = ergebnis.getErgebnisse();
        for (Team team : teams) {
            int punkteGewonnen = 0;
            int punkteVerloren = 0;
            TeamturnierGruppenErgebnis.Ergebnis erg = ergebnisse.get(team);
            for (Match match : erg.getMatches()) {
                Pair<Integer, Integer> res = totalPoints(match, team);
                punkteGewonnen += res.first();
                punkteVerloren += res.second();
            }
            collector.add(team, new Pair<FixedDecimal, FixedDecimal>(new FixedDecimal(
                            punkteGewonnen, 0), new FixedDecimal(punkteVerloren, 0)));
        }

        return collector.getResult();
    }

    /**
     * Scores each board with a total-points scorer and looks up this team by number. A zero or
     * positive board result counts as won, and a negative one counts as lost with its sign
     * removed, so board results +50, -30 and +20 give 70 won and 30 lost. Boards without a result
     * for the team are skipped.
     */
    protected Pair<Integer, Integer> totalPoints(Match match, Team team) {
        int gewonnen = 0;
        int verloren = 0;
        TotalPointsTeamBoardScorer scorer = new TotalPointsTeamBoardScorer();
        for (Board board : match.getBoards()) {
            Map<Integer, FixedDecimal> boardResults = scorer.scoreBoard(board);
            FixedDecimal res = boardResults.get(team.getNummer());
            if (res != null) {
                int points = res.intValue();
                if (points >= 0) {
                    gewonnen += points;
                }
                else {
                    verloren -= points;
                }
            }
        }

        return new Pair<Integer, Integer>(gewonnen, verloren);
    }

    /**
     * Vergleich von Quotienten, basierend auf einem Paar mit {@link FixedDecimal}-Bestandteilen.
     * 
     * Bei gleichem Vergleichswert wird ein Quotient 0/0 als 1/1 behandelt.
     */
    protected static class QuotientCollector
                    extends
                    TieBreakCollector<Team, Pair<FixedDecimal, FixedDecimal>> {

        public QuotientCollector(int rang) {
            super(rang, new Comparator<Pair<FixedDecimal, FixedDecimal>>() {

                @Override
                public int compare(Pair<FixedDecimal, FixedDecimal> q1,
                                Pair<FixedDecimal, FixedDecimal> q2) {

                    // Compares a1/b1 with a2/b2 by cross-multiplying a1*b2 against a2*b1. This
                    // needs no division and stays defined for zero denominators, and BigDecimal
                    // keeps the products exact. For example, 30/20 against 40/40 compares 1200
                    // with 800, so the first compares greater.
                    BigDecimal bd1 = q1.first().toBigDecimal().multiply(
                                    q2.second().toBigDecimal());
                    BigDecimal bd2 = q2.first().toBigDecimal().multiply(
                                    q1.second().toBigDecimal());
                    int result = bd1.compareTo(bd2);
                    // When the products tie and one side is 0/0, that side is compared again as
                    // 1/1. So 0/0 against 5/0 ties at 0, then 1/1 against 5/0 compares 0 with 5
                    // and ranks 0/0 lower. 0/0 against 3/3 ends equal, and 0/0 against 0/0 ends at
                    // 1/1 against 1/1 and returns 0.
                    if (result == 0) {
                        if (isZero(q1)) {
                            return compare(one(), q2);
                        }
                        else if (isZero(q2)) {
                            return compare(q1, one());
                        }
                    }
                    return result;
                }

                private Pair<FixedDecimal, FixedDecimal> one() {
                    FixedDecimal one = new FixedDecimal(1, 0);
                    return new Pair<FixedDecimal, FixedDecimal>(one, one);
                }

                // Both parts must be zero; 0/5 is an ordinary quotient of zero and is not treated
                // as 1/1.
                private boolean isZero(Pair<FixedDecimal, FixedDecimal> value) {
                    if (value.first().signum() == 0 && value.second().signum() == 0) {
                        // 0/0
                        return true;
                    }
                    return false;
                }
            });
        }
    }
}
