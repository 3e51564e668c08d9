/*
 * Knock-out match scoring. getErgebnissumme splits each board's net home result into a plus or a
 * minus total. getTeamMatchResultat reduces the net difference to a win, draw or loss worth 2, 1
 * or 0 points, and the two teams' points always add up to 2. The other overrides give constants
 * that fit this two-point scale.
 */
package de.pelmetra.score.team.method;

import de.pelmetra.score.MatchBoardErgebnissumme;
import de.pelmetra.score.MatchResultat;
import de.pelmetra.score.team.ImpBoardScoreFormatter;
import de.pelmetra.score.team.KOTeamBoardScorer;
import de.pelmetra.score.team.TeamBoardScorer;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;

import java.util.Collection;

public class KOTeamScoreverfahren extends TeamScoreverfahren {
    protected KOTeamScoreverfahren(Gruppe gruppe,
            KOTeamScoreMethode teamScoreMethode) {
        super(gruppe, teamScoreMethode, new ImpBoardScoreFormatter());
        init();
    }

    @Override
    public TeamBoardScorer createDefaultTeamBoardScorer() {
        return new KOTeamBoardScorer();
    }

    @Override
    public MatchResultat getTeamMatchResultat(
            MatchBoardErgebnissumme summe, int anzBoards, int anzSkippedBoards) {
        // Only this count, and not the board count, is passed to the result.
        int gewerteteBoards = anzBoards - anzSkippedBoards;
        FixedDecimal homeDiff = summe.getPlusPunkte().subtract(summe.getMinusPunkte());
        if (summe.isSplitted()) {
            MatchBoardErgebnissumme reversed = summe.reverse();
            // For a split sum, both directions are averaged. For example, with plus 10 and minus 4
            // the difference is 6, the reversed sum has minus 6 and plus 2, so (6 + 6 - 2) / 2 =
            // 5.
            homeDiff = homeDiff.add(reversed.getMinusPunkte()).subtract(reversed.getPlusPunkte()).divide(2L);
        }
        int vp = homeDiff.signum()+1; // 2 wenn homeDiff>0, 1 wenn homeDiff=0, 0 wenn homeDiff<0
        // The visiting team gets 2 - vp, so the pair is 2/0, 1/1 or 0/2, and the difference fields
        // hold the IMP difference and its negation.
        return new MatchResultat(
                new FixedDecimal(vp, getNachkommastellen()),
                new FixedDecimal(2-vp, getNachkommastellen()),
                homeDiff, homeDiff.negate(),
                summe, gewerteteBoards);
    }

    @Override
    public MatchBoardErgebnissumme getErgebnissumme(
            Collection<Pair<FixedDecimal, FixedDecimal>> results, FixedDecimal korrekturHome,
            FixedDecimal korrekturVisiting) {
        int gewerteteBoards = 0;
        FixedDecimal plusHome, minusHome;
        plusHome = minusHome = new FixedDecimal(0, getSekundaerNachkommastellen());
        for (Pair<FixedDecimal, FixedDecimal> result : results) {
            FixedDecimal h = result.first();
            if (h != null) {
                // If the two values are not exact opposites, the board is scored as their halved
                // difference. For example, home 5 and visiting -3 give (5 + 3) / 2 = 4.
                if (!h.equals(result.second().negate())) {
                    h = h.subtract(result.second()).divide(2L);
                }
                ++gewerteteBoards;
                // Positive results go into plusHome. Zero and negative results go into minusHome
                // as positive amounts, where zero adds nothing.
                if (h.signum() > 0)
                    plusHome = plusHome.add(h);
                else
                    minusHome = minusHome.subtract(h);
            } else {
                // Unscored boards must have no visiting value either. They are skipped and not
                // counted.
                assert result.second()==null;
            }
        }
        if (korrekturHome != null)
            plusHome = plusHome.add(korrekturHome);
        if (korrekturVisiting != null)
            minusHome = minusHome.add(korrekturVisiting);
        return new MatchBoardErgebnissumme(gewerteteBoards, plusHome, minusHome);
    }

    @Override
    public FixedDecimal getDurchschnitt(int anzahlBoards) {
        // The average is a draw, 1 of the 2 points, whatever the board count.
        return new FixedDecimal(1, getNachkommastellen());
    }

    @Override
    public boolean isStandardStrafmassSekundaer() {
        // The standard penalty is in the secondary unit, the IMP difference, and not in match
        // points.
        return true;
    }

    @Override
    public FixedDecimal getStandardStrafmass(int anzahlBoards) {
        // The penalty grows with the square root of the board count, rounded up. For example, 10
        // boards give ceil(3.16) = 4.
        return new FixedDecimal(Math.ceil(Math.sqrt(anzahlBoards)), getSekundaerNachkommastellen());
    }

    @Override
    public int getDefaultNachkommastellen() {
        return 0;
    }

    @Override
    public int getDefaultSekundaerNachkommastellen() {
        return 1;
    }

    @Override
    public FixedDecimal getAussetzrundenresultat(int anzahlBoards) {
        // A bye scores as a win, 2 points.
        return new FixedDecimal(2, getNachkommastellen());
    }

    @Override
    public FixedDecimal getEntsprechendeSekundaerpunkte(int anzBoards, FixedDecimal siegpunkte) {
        // A given number of points implies no secondary points here.
        return new FixedDecimal(0, getSekundaerNachkommastellen());
    }
    @Override
    public MatchBoardErgebnissumme getEntsprechendeErgebnissumme(int anzBoards, FixedDecimal siegpunkte) {
        // The implied sum has zero in both totals, with anzBoards counted as scored.
        FixedDecimal sekundaer = new FixedDecimal(0, getSekundaerNachkommastellen());
        return new MatchBoardErgebnissumme(anzBoards, sekundaer, sekundaer);
    }
}
