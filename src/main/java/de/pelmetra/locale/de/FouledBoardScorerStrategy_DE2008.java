/*
 * Applies the German fouled-board percentages and supplies regular scoring as a new
 * DefaultBoardScorerStrategy on the same scoring method, without the matchpoint adjustment used by
 * the 2016 rules.
 */
package de.pelmetra.locale.de;

import de.pelmetra.score.DefaultBoardScorerStrategy;
import de.pelmetra.score.SingleScore;
import de.pelmetra.score.Wertung;
import de.pelmetra.score.method.PaarScoreverfahren;

import java.util.Map;

public class FouledBoardScorerStrategy_DE2008 extends FouledBoardScorerStrategy_DE
{
    public FouledBoardScorerStrategy_DE2008(PaarScoreverfahren svf)
    {
        super(svf);
    }

    @Override
    protected Map<SingleScore, Wertung> berechneRegulaer(PaarScoreverfahren.Frequenzen freq)
    {
        return new DefaultBoardScorerStrategy(scoreverfahren).berechne(freq);
    }
}
