/*
 * Variant of TO2022_2 with a later validity date, in which board-a-match methods create their own
 * default team scorer instead of the classic one.
 */
package de.pelmetra.locale.de;

import de.pelmetra.score.team.TeamBoardScorer;
import de.pelmetra.score.team.method.BoardAMatchScoreverfahren;
import de.pelmetra.score.team.method.TeamScoreverfahren;

import java.time.LocalDate;

public class TO2022_2_BAM extends TO2022_2
{
    @Override
    public LocalDate getGueltigAb()
    {
        return LocalDate.of(2024, 9, 1);
    }

    @Override
    public TeamBoardScorer getTeamBoardScorer(TeamScoreverfahren svf)
    {
        // Other team methods pass through TO2022's override to Turnierordnung_DE, since TO2022_2
        // does not override this method.
        if (svf instanceof BoardAMatchScoreverfahren)
            return svf.createDefaultTeamBoardScorer();

        return super.getTeamBoardScorer(svf);
    }

    @Override
    public String toString()
    {
        return "DBV - TO2022 (+BAM)";
    }
}
