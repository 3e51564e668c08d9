package de.pelmetra.score.team;

import de.pelmetra.score.AvgScore;
import de.pelmetra.score.ErspielterScore;
import de.pelmetra.score.GewichteterScore;
import de.pelmetra.score.MatchUnbekanntSingleScore;
import de.pelmetra.score.MatchpunktScore;
import de.pelmetra.score.MitschuldSchadenScore;
import de.pelmetra.score.ProzentualScore;
import de.pelmetra.score.Score;
import de.pelmetra.score.SingleScore;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.score.SplitScore;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.TeamDurchgang;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Triple;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Berechnet Score-Ergebnisse für Teilnehmer für ein bestimmtes Team.
 */
public abstract class TeamBoardScorer
{
    /**
     * Defaults to 0 until set. It is the scale applied to averaged match point results in
     * score(FixedDecimal,FixedDecimal).
     */
    private int nachkommastellen;

    /**
     * Erfragt, mit wieviel Nachkommastellen die Ergebnisse angegeben werden sollen.
     *
     * @return Anzahl der Nachkommastellen mit denen die Ergebniswerte berechnet werden sollen.
     */
    public final int getNachkommastellen()
    {
        return nachkommastellen;
    }

    /**
     * Setzt, wieviel Nachkommastellen die Ergebnisse angegeben werden sollen.
     *
     * @param nachkommastellen Anzahl der Nachkommastellen mit denen die Ergebniswerte berechnet werden sollen.
     */
    public final void setNachkommastellen(final int nachkommastellen)
    {
        this.nachkommastellen = nachkommastellen;
    }

    /**
     * Berechnet die Ergebnisse für die beteiligten Teams für das angegebene Board.
     *
     * @param board Das Board, zu dem die Ergebnisse berechnet werden sollen.
     *
     * @return Map, die von den beteiligten Teamnummern auf ihren jeweiligen Ergebniswert führt.
     */
    public Map<Integer,FixedDecimal> scoreBoard(final Board board)
    {
        Map<Integer,FixedDecimal> resultatMap = new HashMap<>();
        // Pairings still waiting for their counterpart, keyed by the team sitting North-South. The
        // counterpart is the pairing where the opposing team sits North-South and this team sits
        // East-West.
        Map<Integer,Paarung> paarungMap = new HashMap<>();
        List<Match> matches = ((TeamDurchgang)board.getBoardserie().getDurchgang()).getMatches(board);
        TeamturnierGruppe g = (TeamturnierGruppe)board.getGruppe();
        l1: for (Paarung p1 : board.getPaarungen())
        {
            Score score1 = p1.getScore();
            int teamNS = g.getTeamNr(p1.getNordSued());
            int teamOW = g.getTeamNr(p1.getOstWest());

            // Removed before the match check so each pending pairing is consumed at most once. If
            // no match is found below, its East-West team still gets an average in the fallback.
            Paarung p2 = paarungMap.remove(teamOW);
            for (Match m : matches)
            {
                if (m.getHomeTeamNr() == teamNS && m.getVisitingTeamNr() == teamOW
                    || m.getHomeTeamNr() == teamOW && m.getVisitingTeamNr() == teamNS)
                {  // Die beiden Teams spielen gegeneinander
                    if (p2 != null)
                    {
                        Score score2 = p2.getScore();
                        // If either score is missing, neither team gets an entry. Because p2 has
                        // already left the map, the trailing loop does not fill in an average for
                        // them either.
                        if (score1 != null && score2 != null)
                        {
                            if (isScorevergleichMoeglich(p1,p2))
                            {  // Scoregruppen sind kompatibel, daher Scores bestimmen
                                // Both values are per team. p2's East-West team is teamNS, so
                                // resultatNS combines teamNS's North-South result here with its
                                // East-West result at the other table. resultatOW does the same
                                // for teamOW.
                                FixedDecimal resultatNS = score(score1.getNordSuedScore(),score2.getOstWestScore());
                                FixedDecimal resultatOW = score(score2.getNordSuedScore(),score1.getOstWestScore());
                                // teamScore returns the pair unchanged here; subclasses may
                                // override it to convert both results into team points.
                                Pair<FixedDecimal,FixedDecimal> teamScores = teamScore(resultatNS,resultatOW);
                                resultatMap.put(teamNS,teamScores.first());
                                resultatMap.put(teamOW,teamScores.second());
                            }
                            else
                            {  // Scoregruppen nicht kompatibel, also in diesem Versuch jeder Durchschnitt
                                FixedDecimal durchschnitt = score(AvgScore.DURCHSCHNITT);
                                resultatMap.put(teamNS,durchschnitt);
                                resultatMap.put(teamOW,durchschnitt);
                            }
                        }
                    }
                    else
                    {
                        // A non-null return means teamNS already had a pending North-South
                        // pairing. That pairing is replaced by p1, which stays pending.
                        p2 = paarungMap.put(teamNS,p1);
                        if (p2 != null)
                        {  // Team doppelt auf NS, daher alle Beteiligten Durchschnitt
                            FixedDecimal durchschnitt = score(AvgScore.DURCHSCHNITT);
                            resultatMap.put(teamNS,durchschnitt);
                            resultatMap.put(teamOW,durchschnitt);
                            // The third team is the East-West team of the displaced pairing, so
                            // all three involved teams get the average.
                            resultatMap.put(g.getTeamNr(p2.getOstWest()),durchschnitt);
                        }
                    }
                    // Only the first match pairing the two teams is used.
                    continue l1;
                }
            }   // Sollte nicht vorkommen, zur Sicherheit aber durchschnittlich score geben
            // Reached only when no match pairs teamNS with teamOW. Existing entries are not
            // overwritten, so a real result from an earlier pairing survives.
            FixedDecimal durchschnitt = score(AvgScore.DURCHSCHNITT);
            if (!resultatMap.containsKey(teamNS)) resultatMap.put(teamNS,durchschnitt);
            if (!resultatMap.containsKey(teamOW)) resultatMap.put(teamOW,durchschnitt);
            if (p2 != null)
            {
                int teamNr = g.getTeamNr(p2.getOstWest());
                if (!resultatMap.containsKey(teamNr)) resultatMap.put(teamNr,durchschnitt);
            }
        }
        // Pairings left here never found a counterpart. Both of their teams get the average unless
        // they already have a result.
        for (Paarung p : paarungMap.values())
        {
            int teamNS = g.getTeamNr(p.getNordSued());
            int teamOW = g.getTeamNr(p.getOstWest());
            FixedDecimal durchschnitt = score(AvgScore.DURCHSCHNITT);
            if (!resultatMap.containsKey(teamNS)) resultatMap.put(teamNS,durchschnitt);
            if (!resultatMap.containsKey(teamOW)) resultatMap.put(teamOW,durchschnitt);
        }
        return resultatMap;
    }


    /**
     * Returns false only when the score groups differ and both scores depend on their score group.
     * Identical groups, or a score without that dependence on either side, allow the comparison.
     */
    private boolean isScorevergleichMoeglich(final Paarung p1, final Paarung p2)
    {
        if (p1.getScoregruppe() == p2.getScoregruppe()) return true;

        if (isScoregruppeRelevant(p1.getScore()) && isScoregruppeRelevant(p2.getScore())) return false;
        return true;
    }

    /**
     * Only a SpielpunktScore, or a SplitScore with at least one ErspielterScore half, counts as
     * dependent on the score group.
     */
    private boolean isScoregruppeRelevant(final Score score)
    {
        if (score instanceof SpielpunktScore) return true;
        if (score instanceof SplitScore)
            if ((score.getNordSuedScore() instanceof ErspielterScore) ||
                (score.getOstWestScore() instanceof ErspielterScore)) return true;
        // AvgScore und MatchpunktScore haben eh keine Scoregruppen, daher Vergleich immer möglich.
        return false;
    }

    /**
     * Berechnet die Resultate im Falle von Multi-Team-Begegnungen.
     *
     * @param board Das Board, für das die Scores bestimmt werden sollen
     *
     * @return Map, die für jedes Paar auf dem Board angibt, welche Resultate es gegen die Teams der anderen
     * Paarungen erzielt hat
     */
    public Map<Integer,Map<Integer,FixedDecimal>> scoreMultiTeam(final Board board)
    {
        // Outer keys are the values of p1's getNordSued()/getOstWest(); inner keys are team
        // numbers of the other pairings. Pairings without a score get no outer entry and are
        // skipped as comparison partners.
        Map<Integer,Map<Integer,FixedDecimal>> multiTeamResultat = new HashMap<>();
        TeamturnierGruppe g = (TeamturnierGruppe)board.getGruppe();
        List<Paarung> paarungen = board.getPaarungen();
        for (Paarung p1 : paarungen)
        {
            Score score1 = p1.getScore();
            if (score1 != null)
            {
                Map<Integer,FixedDecimal> resultateNS = new HashMap<>();
                Map<Integer,FixedDecimal> resultateOW = new HashMap<>();
                multiTeamResultat.put(p1.getNordSued(),resultateNS);
                multiTeamResultat.put(p1.getOstWest(),resultateOW);
                for (Paarung p2 : paarungen)
                {
                    if (p1 == p2) continue;  // Nur mit den anderen Paarungen vergleichen

                    Score score2 = p2.getScore();
                    if (score2 != null)
                    {
                        int teamNS = g.getTeamNr(p2.getNordSued());
                        int teamOW = g.getTeamNr(p2.getOstWest());

                        // Each half is compared with the opposite half of the other pairing. The
                        // flag says which side score1's half sat on.
                        FixedDecimal resultatNS = scoreMultiTeam(score1.getNordSuedScore(),score2.getOstWestScore(),true);
                        FixedDecimal resultatOW = scoreMultiTeam(score1.getOstWestScore(),score2.getNordSuedScore(),false);
                        resultateNS.put(teamOW,resultatNS);
                        resultateOW.put(teamNS,resultatOW);
                    }
                }
            }
        }
        return multiTeamResultat;
    }




    /**
     * Kalkuliert den Score einer Paarung mit angegebenem Resultat für die NS.
     *
     * @param score Score NS
     * @param komplementaer Score OW
     *
     * @return Berechneter Scorewert
     */
    public FixedDecimal score(final SingleScore score, final SingleScore komplementaer)
    {
        // A null result means no score can be given; callers store it as it is.
        if (score instanceof MatchUnbekanntSingleScore)  // Missing boards => score not possible => no result
            return null;
        if (komplementaer instanceof MatchUnbekanntSingleScore)  // Missing boards => score not possible => no result
            return null;

        // For a MitschuldSchadenScore side its three components are used, while a plain score
        // stands in for all three. The three recursive results are compared directly, so none of
        // them may be null.
        if (score instanceof MitschuldSchadenScore || komplementaer instanceof MitschuldSchadenScore)
        {
            SingleScore zugewiesenerScore,tischScore,plausibelErreichbarerScore;
            if (score instanceof MitschuldSchadenScore)
            {
                zugewiesenerScore = ((MitschuldSchadenScore)score).getZugewiesenerScore();
                tischScore = ((MitschuldSchadenScore)score).getTischScore();
                plausibelErreichbarerScore = ((MitschuldSchadenScore)score).getPlausibelErreichbarerScore();
            }
            else
            {
                zugewiesenerScore = score;
                tischScore = score;
                plausibelErreichbarerScore = score;
            }
            SingleScore komplementaerZugewiesenerScore,komplementaerTischScore,komplementaerPlausibelErreichbarerScore;
            if (komplementaer instanceof MitschuldSchadenScore)
            {
                komplementaerZugewiesenerScore = ((MitschuldSchadenScore)komplementaer).getZugewiesenerScore();
                komplementaerTischScore = ((MitschuldSchadenScore)komplementaer).getTischScore();
                komplementaerPlausibelErreichbarerScore = ((MitschuldSchadenScore)komplementaer).getPlausibelErreichbarerScore();
            }
            else
            {
                komplementaerZugewiesenerScore = komplementaer;
                komplementaerTischScore = komplementaer;
                komplementaerPlausibelErreichbarerScore = komplementaer;
            }
            FixedDecimal resTisch = score(tischScore,komplementaerTischScore);
            FixedDecimal resZugewiesen = score(zugewiesenerScore,komplementaerZugewiesenerScore);
            FixedDecimal resPlausibel = score(plausibelErreichbarerScore,komplementaerPlausibelErreichbarerScore);
            // If the table result already reaches the plausibly reachable one, the assigned result
            // applies unchanged.
            if (resTisch.compareTo(resPlausibel) >= 0)
                return resZugewiesen;

            // Otherwise the side keeps its table result plus any positive gap between assigned and
            // plausible result. Example: table 4, plausible 7, assigned 9 gives 4 + (9 - 7) = 6.
            // With assigned 6 the gap is negative and 4 is returned.
            FixedDecimal ersetzbarerSchaden = resZugewiesen.subtract(resPlausibel);
            if (ersetzbarerSchaden.signum() > 0)
            {
                FixedDecimal korrResultat = resTisch.add(ersetzbarerSchaden);
                return korrResultat;
            }
            return resTisch;
        }

        // Spielpunkt and weighted pairs are always evaluated with score as the North-South side
        // (flag true). Any other partner type falls through to the average and match point
        // handling below.
        if (score instanceof SpielpunktScore)
        {
            if (komplementaer instanceof SpielpunktScore)
                return score((SpielpunktScore)score,(SpielpunktScore)komplementaer,true);

            if (komplementaer instanceof GewichteterScore)
                return score((SpielpunktScore)score,(GewichteterScore)komplementaer,true);
        }
        else if (score instanceof GewichteterScore)
        {
            if (komplementaer instanceof SpielpunktScore)
                return score((GewichteterScore)score,(SpielpunktScore)komplementaer,true);

            if (komplementaer instanceof GewichteterScore)
                return score((GewichteterScore)score,(GewichteterScore)komplementaer,true);
        }
        else if (score instanceof AvgScore)
        {
            if (komplementaer instanceof AvgScore)
            {
                // Between two averages, a minus average on either side wins and a plus average
                // needs both sides. Every other combination is a plain average.
                if (score == AvgScore.MINUSDURCHSCHNITT || komplementaer == AvgScore.MINUSDURCHSCHNITT)
                    return score(AvgScore.MINUSDURCHSCHNITT);
                if (score == AvgScore.PLUSDURCHSCHNITT && komplementaer == AvgScore.PLUSDURCHSCHNITT)
                    return score(AvgScore.PLUSDURCHSCHNITT);
                return score(AvgScore.DURCHSCHNITT);
            }
            // An average against a non-average result ignores the other side.
            return score((AvgScore)score);
        }
        // Likewise when only the complementary side is an average.
        if (komplementaer instanceof AvgScore)
            return score((AvgScore)komplementaer);

        FixedDecimal matchpunkte = null;
        if (score instanceof ProzentualScore)
            matchpunkte = score((ProzentualScore)score);
        else if (score instanceof MatchpunktScore)
            matchpunkte = score((MatchpunktScore)score);

        FixedDecimal komplementaerMatchpunkte = null;
        if (komplementaer instanceof ProzentualScore)
            komplementaerMatchpunkte = score((ProzentualScore)komplementaer);
        else if (komplementaer instanceof MatchpunktScore)
            komplementaerMatchpunkte = score((MatchpunktScore)komplementaer);

        // When only one side converts to match points, for example a SpielpunktScore against a
        // MatchpunktScore, that side's value is used alone. If neither converts and assertions are
        // disabled, null is returned.
        if (matchpunkte == null)
        {
            assert komplementaerMatchpunkte != null;
            return komplementaerMatchpunkte;
        }
        if (komplementaerMatchpunkte == null)
            return matchpunkte;

        return score(matchpunkte,komplementaerMatchpunkte);
    }

    /**
     * Kalkuliert den Score bei einer Multi-Team-Begegnung.
     *
     * @param score Score des Spielers, der die weitere Begegnung spielt
     * @param vergleichScore Score aus dem Vergleichsspiel
     * @param nordSued boolean, ob score der Score von NORDSUED ist
     *
     * @return Berechneter Scorewert
     */
    public FixedDecimal scoreMultiTeam(final SingleScore score, final SingleScore vergleichScore,
                                       final boolean nordSued)
    {
        // vergleichScore only matters when both are SpielpunktScore. A Spielpunkt result against
        // any other type yields the plain average, and other score types are valued on their own.
        if (score instanceof SpielpunktScore)
        {
            if (vergleichScore instanceof SpielpunktScore)
                return score((SpielpunktScore)score,(SpielpunktScore)vergleichScore,nordSued);
            return score(AvgScore.DURCHSCHNITT);
        }

        if (score instanceof AvgScore)
            return score((AvgScore)score);

        if (score instanceof ProzentualScore)
            return score((ProzentualScore)score);

        // Missing boards => score not possible => no result
        if (score instanceof MatchUnbekanntSingleScore)
            return null;

        if (score instanceof MatchpunktScore)
            return score((MatchpunktScore)score);

        // Weighted and shared-damage results have no multi-team comparison here and count as average.
        return score(AvgScore.DURCHSCHNITT);
    }



    /**
     * Umwandlung der beiden Resultate in die entsprechenden Team-Scores.
     *
     * @param resultatNS Score des NS-Spielers (für dessen Team)
     * @param resultatOW Score des OW-Spielers (für dessen Team)
     *
     * @return Umgewandelte Team-Scores für beide Spieler
     */
    protected Pair<FixedDecimal,FixedDecimal> teamScore(final FixedDecimal resultatNS, final FixedDecimal resultatOW)
    {
        // Identity mapping; subclasses override it to turn board results into team scores.
        return new Pair<>(resultatNS,resultatOW);
    }

    /**
     * Kalkuliert den Score eines Spielpunkt-Score im Vergleich mit einem Score, der mehrere Spielpunktscores gewichtet
     * kombiniert.
     *
     * @param score Berechneter Spielpunkt-Score
     * @param vergleichsscore Vergleichspartner-Score
     * @param nordSued Flag, das angibt, ob score NORDSUED ist
     *
     * @return Berechneter Score
     */
    protected FixedDecimal score(final SpielpunktScore score, final GewichteterScore vergleichsscore,
                                 final boolean nordSued)
    {
        // Each share is compared separately and weighted by its factor. Example: factors 0.5 and
        // 0.5 with results 3 and 1 give val 2.0. The sum is converted once by scoreGewichtetSumme,
        // not per share.
        double val = 0.0;
        for (Triple<SpielpunktScore,?,Double> anteil : vergleichsscore.getAnteile())
        {
            SpielpunktScore score2 = anteil.first();
            double faktor = anteil.third();
            val += faktor*score(score,score2,nordSued).doubleValue();
        }
        return scoreGewichtetSumme(val);
    }

    /**
     * Kalkuliert den Score eines Scores, der mehrere Spielpunktscore kombiniert mit einem Spielpunkt-Score.
     *
     * @param score Berechneter Score
     * @param vergleichsscore Vergleichspartner-Spielpunkt-Score
     * @param nordSued Flag, das angibt, ob score NORDSUED ist
     *
     * @return Berechneter Score
     */
    protected FixedDecimal score(final GewichteterScore score, final SpielpunktScore vergleichsscore,
                                 final boolean nordSued)
    {
        // Delegates with arguments swapped and the flag inverted, so the weighted side is always
        // expanded by the method above.
        return score(vergleichsscore,score,!nordSued);
    }

    /**
     * Kalkuliert den Score eines Scores, der mehrere Spielpunktscore kombiniert in Bezug zu einem anderen, der mehrere
     * Spielpunktscore kombiniert.
     *
     * @param score Berechneter Score
     * @param vergleichsscore Vergleichspartner
     * @param nordSued Flag, das angibt, ob score NORDSUED ist
     *
     * @return Berechneter Score
     */
    protected FixedDecimal score(final GewichteterScore score, final GewichteterScore vergleichsscore,
                                 final boolean nordSued)
    {
        // Every pair of shares is compared and weighted by the product of both factors. Two shares
        // on each side mean four comparisons; with 0.5 each, every comparison weighs 0.25.
        double val = 0.0;
        for (Triple<SpielpunktScore,?,Double> anteil1 : score.getAnteile())
        {
            SpielpunktScore score1 = anteil1.first();
            double faktor1 = anteil1.third();
            for (Triple<SpielpunktScore,?,Double> anteil2 : vergleichsscore.getAnteile())
            {
                SpielpunktScore score2 = anteil2.first();
                double faktor2 = anteil2.third();
                val += faktor1*faktor2*score(score1,score2,nordSued).doubleValue();
            }
        }
        return scoreGewichtetSumme(val);
    }



    /**
     * Score eines Durchschnitt-Scores.
     *
     * @param score Betrachteter Score
     *
     * @return Score-Wert des betrachteten Spielers
     */
    protected FixedDecimal score(final AvgScore score)
    {
        // Averages go through the same conversion as a ProzentualScore holding the preliminary
        // percentage.
        return score(new ProzentualScore(score.getVorlaeufigerProzentsatz()));
    }

    /**
     * Score eines Spielpunkt-Scores im Vergleich zu einem anderen Spielpunkt-Score.
     *
     * @param score Betrachteter Spielpunktscore
     * @param vergleichsscore Vergleichspartner-Spielpunktscore
     * @param nordSued Flag, das angibt, ob score NORDSUED ist
     *
     * @return Resultatpunkte nach Vergleich mit dem Vergleichswert
     */
    protected abstract FixedDecimal score(final SpielpunktScore score, final SpielpunktScore vergleichsscore,
                                          final boolean nordSued);

    /**
     * Anhand des Scores wird der Score-Wert für den Spieler bestimmt. In der Regel Anzahl der Matchpunkte.
     *
     * @param score Betrachteter Score
     *
     * @return Score-Wert des betrachteten Spielers
     */
    protected abstract FixedDecimal score(final ProzentualScore score);

    /**
     * Anhand des Scores wird der Score-Wert für den Spieler bestimmt. In der Regel Anzahl der Matchpunkte.
     *
     * @param score Betrachteter Score
     *
     * @return Score-Wert des betrachteten Spielers
     */
    protected FixedDecimal score(final MatchpunktScore score)
    {
        return score.getMatchpunkte();
    }

    /**
     * Mittelt die Matchpunkte aus Score und Komplementär-Score.
     *
     * @param matchpunkte Matchpunkte aus dem Score
     * @param komplementaerMatchpunkte Matchpunkte aus dem Komplementär-Score
     *
     * @return Insgesamt erhaltene Matchpunkte
     */
    protected FixedDecimal score(final FixedDecimal matchpunkte, final FixedDecimal komplementaerMatchpunkte)
    {
        // Both sides count equally. Example: 3 and 4 at scale 2 give 3.5.
        return matchpunkte.add(komplementaerMatchpunkte).divide(2L).setScale(getNachkommastellen());
    }

    /**
     * Wandelt die gewichtete Summe der Vergleichsergebnisse in einen Score-Wert um.
     *
     * @param val Summierte Ergebnisse aus Score-Vergleich
     *
     * @return Score für Spielpunktscore
     */
    protected abstract FixedDecimal scoreGewichtetSumme(final double val);
}
