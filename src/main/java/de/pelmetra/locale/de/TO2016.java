/*
 * Rule set on Turnierordnung_DE that changes only its validity date, display name, cross-IMP
 * self-comparison mode and team scorer choice; everything else is inherited.
 */
package de.pelmetra.locale.de;

import de.pelmetra.locale.Reglement;
import de.pelmetra.score.team.ClassicBoardAMatchTeamBoardScorer;
import de.pelmetra.score.team.TeamBoardScorer;
import de.pelmetra.score.team.method.BoardAMatchScoreverfahren;
import de.pelmetra.score.team.method.TeamScoreverfahren;

import java.time.LocalDate;

public class TO2016 extends Turnierordnung_DE
{
    @Override
    public LocalDate getGueltigAb()
    {
        return LocalDate.of(2016, 1, 1);
    }

    @Override
    public String toString()
    {
        return "DBV - TO2016";
    }

    @Override
    public Reglement.CrossImpsSelbstvergleichMode crossImpsSelbstvergleich()
    {
        return CrossImpsSelbstvergleichMode.OFF;
    }

    @Override
    public TeamBoardScorer getTeamBoardScorer(TeamScoreverfahren svf)
    {
        // Board-a-match keeps the classic scorer; other team methods defer to Turnierordnung_DE.
        if (svf instanceof BoardAMatchScoreverfahren)
            return new ClassicBoardAMatchTeamBoardScorer();

        return super.getTeamBoardScorer(svf);
    }
}
