/*
 * Adjusts board scoring for matchpoint methods. When a board has at most three scores and the
 * maximum number of scores is no more than two above that count, the frequency score is raised by
 * the number of missing scores. Every other case uses the inherited extrapolation.
 */
package de.pelmetra.locale.de;

import de.pelmetra.score.DefaultBoardScorerStrategy;
import de.pelmetra.score.method.MatchpunktScoreverfahren;
import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.util.FixedDecimal;

public class BoardScorerStrategy_DE2016 extends DefaultBoardScorerStrategy
{
    public BoardScorerStrategy_DE2016(PaarScoreverfahren scoreverfahren)
    {
        super(scoreverfahren);
    }

    @Override
    protected FixedDecimal hochrechnen(double freqScore, int anz)
    {
        // Example: freqScore 4, a maximum of 5 and anz 3 give 4 + 5 - 3 = 6, kept at the method's
        // summed decimal places.
        if (scoreverfahren instanceof MatchpunktScoreverfahren && !useNeuberg(anz))
            return new FixedDecimal(freqScore + scoreverfahren.getMaximaleAnzahlAnschriften() - anz, scoreverfahren.getBoardSummiertNachkommastellen());
        return super.hochrechnen(freqScore, anz);
    }

    protected boolean useNeuberg(int anzAnschriften)
    {
        if (anzAnschriften <= 3 && scoreverfahren.getMaximaleAnzahlAnschriften() <= anzAnschriften + 2)
            return false;
        return true;
    }
}
