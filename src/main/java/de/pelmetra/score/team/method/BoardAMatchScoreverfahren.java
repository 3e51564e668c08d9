/*
 * Board-a-match scoring procedure. getErgebnissumme adds the per-board home and visiting points
 * plus any corrections into a MatchBoardErgebnissumme. getTeamMatchResultat then turns that sum
 * into match points and a difference from par, which is the number of boards. The remaining
 * overrides fix the average, bye, penalty and precision values for this mode.
 */
package de.pelmetra.score.team.method;

import de.pelmetra.i18n.Scoring;
import de.pelmetra.score.MatchBoardErgebnissumme;
import de.pelmetra.score.MatchResultat;
import de.pelmetra.score.team.BoardAMatchBoardScoreFormatter;
import de.pelmetra.score.team.BoardAMatchTeamBoardScorer;
import de.pelmetra.score.team.TeamBoardScorer;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;

import java.util.Collection;

public class BoardAMatchScoreverfahren extends TeamScoreverfahren {
    protected BoardAMatchScoreverfahren(Gruppe gruppe, BoardAMatchScoreMethode teamScoreMethode) {
        super(gruppe, teamScoreMethode, new BoardAMatchBoardScoreFormatter());
        // init() runs only after the superclass constructor has stored the group, method and
        // formatter.
        init();
    }

    @Override
    public TeamBoardScorer createDefaultTeamBoardScorer() {
        return new BoardAMatchTeamBoardScorer();
    }

    @Override
    public MatchResultat getTeamMatchResultat(MatchBoardErgebnissumme summe, int anzBoards, int skippedBoards) {
        // Boards without a score are credited to both sides. For example, with 8 boards of which 6
        // are scored and 7.0 plus points, home gets 7.0 + 2 = 9.0 and hmp = 9.0 - 8 = 1.0.
        int nichtGespielt = anzBoards - summe.getAnzahlGewerteteBoards();
        FixedDecimal home = summe.getPlusPunkte().add(nichtGespielt);
        // For a split sum, the visiting points come from the reversed sum's plus points and not
        // from the minus points.
        FixedDecimal visitingPunkte = summe.isSplitted() ? summe.reverse().getPlusPunkte() : summe.getMinusPunkte();
        FixedDecimal visiting = visitingPunkte.add(nichtGespielt);
        FixedDecimal hmp = home.subtract(anzBoards);
        FixedDecimal vmp = visiting.subtract(anzBoards);
        return new MatchResultat(home, visiting, hmp, vmp, summe, anzBoards);
    }

    @Override
    public MatchBoardErgebnissumme getErgebnissumme(Collection<Pair<FixedDecimal, FixedDecimal>> results,
            FixedDecimal korrekturHome, FixedDecimal korrekturVisiting) {
        FixedDecimal minus, plus;
        // Both totals start at zero with scale 1, so the sums keep that scale.
        plus = minus = new FixedDecimal(0, 1);
        int gewerteteBoards = 0;
        for (Pair<FixedDecimal, FixedDecimal> result : results) {
            FixedDecimal h = result.first();
            FixedDecimal v = result.second();
            // A board is either scored for both teams or for neither.
            assert (h == null) == (v == null);
            // A null pair marks an unscored board. It adds no points and does not count toward
            // gewerteteBoards.
            if (h != null) {
                ++gewerteteBoards;
                plus = plus.add(h);
                minus = minus.add(v);
            }
        }
        // Corrections go into the totals after the loop and do not change the count of scored
        // boards.
        if (korrekturHome != null)
            plus = plus.add(korrekturHome);
        if (korrekturVisiting != null)
            minus = minus.add(korrekturVisiting);
        return new MatchBoardErgebnissumme(gewerteteBoards, plus, minus);
    }

    @Override
    public String getSekundaerEinheit() {
        return "\u0394 Par";
    }

    @Override
    public String getBoardEinheit() {
        return Scoring.MATCHPOINTS_ABBREVIATION();
    }

    @Override
    public FixedDecimal getDurchschnitt(int anzahlBoards) {
        // The average equals the board count.
        return new FixedDecimal(anzahlBoards, getNachkommastellen());
    }

    @Override
    public FixedDecimal getAussetzrundenresultat(int anzahlBoards) {
        // A bye earns 1.2 per board, for example 12.0 for 10 boards.
        return new FixedDecimal(1.2*anzahlBoards, getNachkommastellen());
    }

    @Override
    public FixedDecimal getStandardStrafmass(int anzahlBoards) {
        // The default penalty is 0.5 whatever the board count.
        return new FixedDecimal(0.5, getNachkommastellen());
    }

    @Override
    public int getDefaultNachkommastellen() {
        return 1;
    }

    @Override
    public int getDefaultSekundaerNachkommastellen() {
        return 1;
    }

    @Override
    public FixedDecimal getEntsprechendeSekundaerpunkte(int anzBoards, FixedDecimal siegpunkte) {
        // The secondary value is the points minus the board count, the same difference used for
        // hmp and vmp.
        return siegpunkte.subtract(anzBoards);
    }
    @Override
    public MatchBoardErgebnissumme getEntsprechendeErgebnissumme(int anzBoards, FixedDecimal siegpunkte) {
        FixedDecimal sekundaerPlus = siegpunkte.setScale(getSekundaerNachkommastellen());
        // The opposing total is whatever remains of 2 per board. For example, with 10 boards and
        // 12.0 points, sekundaerMinus is 20 - 12 = 8.0.
        FixedDecimal sekundaerMinus = new FixedDecimal(2*anzBoards, getSekundaerNachkommastellen()).subtract(sekundaerPlus);
        return new MatchBoardErgebnissumme(anzBoards, sekundaerPlus, sekundaerMinus);
    }
}
