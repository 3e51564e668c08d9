/*
 * Scores one board of a team match as points. A result compared with the other table's result
 * gives their difference, signed by direction. Average and percentage scores are first turned into
 * a MatchpunktScore, whose value is rounded to an integer and passed to Imps.getAveragePoints. A
 * weighted sum is passed through as a FixedDecimal.
 */
package de.pelmetra.score.team;

import de.pelmetra.bridge.score.Imps;
import de.pelmetra.score.AvgScore;
import de.pelmetra.score.MatchpunktScore;
import de.pelmetra.score.ProzentualScore;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.util.FixedDecimal;

public class TotalPointsTeamBoardScorer extends TeamBoardScorer {
    @Override
    protected FixedDecimal score(SpielpunktScore score,
            SpielpunktScore vergleichsscore, boolean nordSued) {
        // The sign follows the seat direction: when nordSued is false, the other table's result is
        // the minuend, so the same two results give the opposite sign.
        int diff = nordSued ?
                (score.getResultat() - vergleichsscore.getResultat())
              : (vergleichsscore.getResultat() - score.getResultat());
        return new FixedDecimal(diff, -1);
    }

    @Override
    protected FixedDecimal score(AvgScore score) {
        // Plus and minus averages are scored as fixed matchpoint values of +3 and -3 and go
        // through the same mapping as real matchpoint scores; any other average scores zero.
        switch (score) {
        case PLUSDURCHSCHNITT:
            return score(new MatchpunktScore(new FixedDecimal(3, 0)));
        case MINUSDURCHSCHNITT:
            return score(new MatchpunktScore(new FixedDecimal(-3, 0)));
        default:
            return new FixedDecimal(0, -1);
        }
    }

    @Override
    protected FixedDecimal score(ProzentualScore score) {
        // The percentage is mapped so that 50 gives 0. For example, 60 gives (60-50)*3 = 30,
        // divided by 10 that is 3, the same value as PLUSDURCHSCHNITT, and 40 gives -3.
        int deziimps = (score.getProzentsatz() - 50) * 3;
        return score(new MatchpunktScore(new FixedDecimal(deziimps, 0).divide(10L)));
    }

    @Override
    protected FixedDecimal score(MatchpunktScore score) {
        // The matchpoint value is rounded to scale 0 before the integer is taken, so fractional
        // values are rounded before the lookup.
        int imps = score.getMatchpunkte().setScale(0).intValue();
        return new FixedDecimal(Imps.getAveragePoints(imps), -1);
    }

    @Override
    protected FixedDecimal scoreGewichtetSumme(double summe) {
        return new FixedDecimal(summe, -1);
    }
}
