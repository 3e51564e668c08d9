/*
 * Narrows the fouled-board rule: a single result always qualifies, but two or three results
 * qualify only when the maximum number of scores exceeds the count by more than two. Regular
 * scoring uses the 2016 board strategy.
 */
package de.pelmetra.locale.de;

import de.pelmetra.score.SingleScore;
import de.pelmetra.score.Wertung;
import de.pelmetra.score.method.PaarScoreverfahren;

import java.util.Map;

public class FouledBoardScorerStrategy_DE2016 extends FouledBoardScorerStrategy_DE
{
    public FouledBoardScorerStrategy_DE2016(PaarScoreverfahren svf)
    {
        super(svf);
    }

    @Override
    protected boolean accept(int count)
    {
        // Example: with a maximum of 5 and 3 results, 5 > 5 fails, so the board is not accepted.
        if (count == 1 || (super.accept(count) && scoreverfahren.getMaximaleAnzahlAnschriften() > count + 2))
            return true;
        return false;
    }

    @Override
    protected Map<SingleScore, Wertung> berechneRegulaer(PaarScoreverfahren.Frequenzen freq)
    {
        return new BoardScorerStrategy_DE2016(scoreverfahren).berechne(freq);
    }
}
