/*
 * Turns board-by-board results into victory points for a team match. getErgebnissumme adds each
 * side's board results and corrections into plus and minus totals. getTeamMatchResultat converts
 * the net difference of those totals into points through the subclass's getSiegpunkte.
 * getEntsprechendeErgebnissumme goes the other way, finding the secondary margin that a given
 * point value matches through _getSekundaerpunkte. The constructor fixes the board score formatter
 * and calls init() once the super constructor has run.
 */
package de.pelmetra.score.team.method;

import de.pelmetra.score.MatchBoardErgebnissumme;
import de.pelmetra.score.MatchBoardSplitErgebnissumme;
import de.pelmetra.score.MatchResultat;
import de.pelmetra.score.team.ImpBoardScoreFormatter;
import de.pelmetra.score.team.ImpTeamBoardScorer;
import de.pelmetra.score.team.TeamBoardScorer;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import java.util.function.UnaryOperator;

/**
 * Team-Scoreverfahren, das Siegpunkte (VPs) vergibt.
 *
 *
 */
public abstract class VPTeamScoreverfahren extends TeamScoreverfahren {

    protected VPTeamScoreverfahren(Gruppe gruppe, TeamScoreMethode teamScoreMethode) {
        super(gruppe, teamScoreMethode, new ImpBoardScoreFormatter());
        init();
    }

    @Override
    public TeamBoardScorer createDefaultTeamBoardScorer() {
        return new ImpTeamBoardScorer();
    }

    @Override
    public MatchResultat getTeamMatchResultat(MatchBoardErgebnissumme summe, int anzBoards, int anzSkippedBoards) {
        final int gewerteteBoards = anzBoards - anzSkippedBoards;
        // Both totals are brought to scale 0 before subtracting, so the difference given to the
        // point table is an integer; e.g. plus 37 and minus 12 give homeDiff 25.
        final int homeDiff = summe.getPlusPunkte().setScale(0).intValue() - summe.getMinusPunkte().setScale(0).intValue();
        final Pair<FixedDecimal, FixedDecimal> vp = getSiegpunkte(gewerteteBoards, homeDiff);
        final FixedDecimal homeVp = vp.first();
        final int visitingDiff;
        final FixedDecimal visitingVp;
        // A split sum means the two sides' totals disagree (see getErgebnissumme), so the visiting
        // difference comes from the reversed sum and is looked up on its own, keeping only the
        // first element of that pair; otherwise the visiting side is the mirror of the home side.
        if (summe.isSplitted()) {
            final MatchBoardErgebnissumme reverted = summe.reverse();
            visitingDiff = reverted.getPlusPunkte().setScale(0).intValue() - reverted.getMinusPunkte().setScale(0).intValue();
            visitingVp = getSiegpunkte(gewerteteBoards, visitingDiff).first();
        } else {
            visitingDiff = -homeDiff;
            visitingVp = vp.second();
        }
        return new MatchResultat(
                homeVp,
                visitingVp,
                new FixedDecimal(homeDiff, 0),
                new FixedDecimal(visitingDiff, 0),
                summe,
                gewerteteBoards);
    }

    @Override
    public MatchBoardErgebnissumme getErgebnissumme(Collection<Pair<FixedDecimal, FixedDecimal>> results, FixedDecimal korrekturHome, FixedDecimal korrekturVisiting) {
        // All four totals start at zero with the secondary decimal scale; minus totals are kept as
        // positive magnitudes by subtracting non-positive results.
        FixedDecimal plusHome = new FixedDecimal(0, getSekundaerNachkommastellen());
        FixedDecimal minusHome = plusHome;
        FixedDecimal plusVisiting = plusHome;
        FixedDecimal minusVisiting = plusHome;
        int gewerteteBoards = 0;
        for (Pair<FixedDecimal, FixedDecimal> result : results) {
            final FixedDecimal h = result.first();
            final FixedDecimal v = result.second();
            // Each pair is either fully scored or fully unscored; only pairs with a home value
            // count toward gewerteteBoards.
            assert (h == null) == (v == null);
            if (h != null) {
                gewerteteBoards++;
                // Zero results take the minus branch, where subtracting zero leaves the total
                // unchanged; e.g. h = -3 adds 3 to minusHome.
                if (h.signum() > 0) {
                    plusHome = plusHome.add(h);
                } else {
                    minusHome = minusHome.subtract(h);
                }
            }
            if (v != null) {
                if (v.signum() > 0) {
                    plusVisiting = plusVisiting.add(v);
                } else {
                    minusVisiting = minusVisiting.subtract(v);
                }
            }
        }
        // A home correction counts as plus for home and as minus for visiting, and a visiting
        // correction does the converse, so corrections alone never make the two views disagree.
        if (korrekturHome != null) {
            plusHome = plusHome.add(korrekturHome);
            minusVisiting = minusVisiting.add(korrekturHome);
        }
        if (korrekturVisiting != null) {
            plusVisiting = plusVisiting.add(korrekturVisiting);
            minusHome = minusHome.add(korrekturVisiting);
        }
        // If home plus equals visiting minus and home minus equals visiting plus, both sides saw
        // the same results and a plain sum is enough; a mismatch, e.g. home +10/−4 against
        // visiting +5/−10, yields a split sum holding all four totals.
        if (plusHome.compareTo(minusVisiting) == 0 && minusHome.compareTo(plusVisiting) == 0) {
            return new MatchBoardErgebnissumme(gewerteteBoards, plusHome, minusHome);
        } else {
            return new MatchBoardSplitErgebnissumme(gewerteteBoards, plusHome, minusHome, plusVisiting, minusVisiting);
        }
    }

    public abstract Pair<FixedDecimal, FixedDecimal> getSiegpunkte(int anzBoards, int differenz);

    /**
     * Liefert den Durchschnitt der VPs.
     *
     * @return Durchschnitt der VP-Verteilung
     */
    public abstract FixedDecimal getDurchschnitt();

    @Override
    public FixedDecimal getDurchschnitt(int anzahlBoards) {
        return getDurchschnitt();
    }

    @Override
    public FixedDecimal getStandardStrafmass(int anzahlBoards) {
        return new FixedDecimal(1D, getNachkommastellen());
    }

    @Override
    public int getDefaultNachkommastellen() {
        return 1;
    }

    @Override
    public int getDefaultSekundaerNachkommastellen() {
        return 0;
    }

    @Override
    public MatchBoardErgebnissumme getEntsprechendeErgebnissumme(int anzBoards, FixedDecimal siegpunkte) {
        // The secondary value is signed: a negative value such as −7 becomes plus 0 and minus 7,
        // so both parts of the returned sum are non-negative at the value's scale.
        final FixedDecimal sekundaerWin = getEntsprechendeSekundaerpunkte(anzBoards, siegpunkte);
        FixedDecimal sekundaerWinPlus = sekundaerWin;
        FixedDecimal sekundaerWinMinus = new FixedDecimal(0, sekundaerWinPlus.scale());
        if (sekundaerWin.signum() < 0) {
            sekundaerWinPlus = sekundaerWinMinus;
            sekundaerWinMinus = sekundaerWin.negate();
        }
        return new MatchBoardErgebnissumme(anzBoards, sekundaerWinPlus, sekundaerWinMinus);
    }

    /**
     * Finds the table row whose points lie closest to siegpunkte and returns a bound from that
     * row's integer key, signed. Below the average the second (losing) column is compared and the
     * result negated; otherwise the first (winning) column is used as is. An empty table gives 0.
     */
    protected <T extends Number> FixedDecimal _getSekundaerpunkte(FixedDecimal siegpunkte, Function<T, FixedDecimal> difference, List<Pair<Pair<Integer, Integer>, Pair<T, T>>> spTab) {
        final Function<Pair<T, T>, T> winOrLose;
        final UnaryOperator<FixedDecimal> operator;
        final Comparator<FixedDecimal> comparator;
        if (siegpunkte.compareTo(getDurchschnitt()) < 0) {
            winOrLose = Pair::second;
            operator = FixedDecimal::negate;
            comparator = Comparator.reverseOrder();
        } else {
            winOrLose = Pair::first;
            operator = UnaryOperator.identity();
            comparator = Comparator.naturalOrder();
        }
        final Function<Pair<Pair<Integer, Integer>, Pair<T, T>>, FixedDecimal> spDiff = p -> difference.apply(winOrLose.apply(p.second()));
        // Rows are ranked by absolute distance, with ties broken by signed distance (natural order
        // for winners, reversed for losers). E.g. siegpunkte 17 with neighbours 16 and 18 gives
        // distances 1 and −1; natural order picks −1, so row 18 wins. A non-positive distance
        // takes the key's first value, and a positive one takes its second value.
        final Integer imps = spTab.stream()
                .min(Comparator.comparing(spDiff, Comparator
                                .comparing(FixedDecimal::abs)
                                .thenComparing(comparator)
                        )
                )
                .map(p -> operator.apply(spDiff.apply(p)).signum() > 0 ? p.first().second() : p.first().first())
                .orElse(0);
        return operator.apply(new FixedDecimal(imps, 0));
    }

}
