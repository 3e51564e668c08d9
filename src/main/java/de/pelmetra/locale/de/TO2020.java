/*
 * Rule set on Turnierordnung_DE that adds a restrictor limiting artificial scores per pair, keeps
 * cross-IMP self comparison off and uses the classic board-a-match scorer. All other settings are
 * inherited.
 */
package de.pelmetra.locale.de;

import de.pelmetra.locale.Reglement;
import de.pelmetra.score.KuenstlicherScoreRestrictor;
import de.pelmetra.score.team.ClassicBoardAMatchTeamBoardScorer;
import de.pelmetra.score.team.TeamBoardScorer;
import de.pelmetra.score.team.method.BoardAMatchScoreverfahren;
import de.pelmetra.score.team.method.TeamScoreverfahren;

import java.time.LocalDate;

public class TO2020 extends Turnierordnung_DE
{
    @Override
    public LocalDate getGueltigAb()
    {
        return LocalDate.of(2020, 1, 1);
    }

    @Override
    public KuenstlicherScoreRestrictor getKuenstlicherScoreRestrictor()
    {
        // A new restrictor is created on each call; it has no fields, so a shared instance would
        // behave the same.
        return new KuenstlicherScoreRestrictor_DE();
    }

    @Override
    public String toString()
    {
        return "DBV - TO2020";
    }

    @Override
    public Reglement.CrossImpsSelbstvergleichMode crossImpsSelbstvergleich()
    {
        return CrossImpsSelbstvergleichMode.OFF;
    }

    @Override
    public TeamBoardScorer getTeamBoardScorer(TeamScoreverfahren svf)
    {
        // Other team methods fall back to Turnierordnung_DE.
        if (svf instanceof BoardAMatchScoreverfahren)
            return new ClassicBoardAMatchTeamBoardScorer();

        return super.getTeamBoardScorer(svf);
    }
}
