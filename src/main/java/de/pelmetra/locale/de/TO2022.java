/*
 * Rule set on Turnierordnung_DE that restricts artificial scores and stores matchpoint, IMP and
 * Butler results with finer precision than it displays. It also sets team secondary precision,
 * turns cross-IMP self comparison on for regular scores only, and keeps the classic board-a-match
 * scorer.
 */
package de.pelmetra.locale.de;

import de.pelmetra.locale.Reglement;
import de.pelmetra.score.KuenstlicherScoreRestrictor;
import de.pelmetra.score.method.ButlerScoreverfahren;
import de.pelmetra.score.method.ImpsScoreverfahren;
import de.pelmetra.score.method.MatchpunktScoreverfahren;
import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.score.team.ClassicBoardAMatchTeamBoardScorer;
import de.pelmetra.score.team.TeamBoardScorer;
import de.pelmetra.score.team.method.BoardAMatchScoreverfahren;
import de.pelmetra.score.team.method.TeamScoreverfahren;

import java.time.LocalDate;

public class TO2022 extends Turnierordnung_DE
{
    @Override
    public LocalDate getGueltigAb()
    {
        return LocalDate.of(2022, 1, 1);
    }

    @Override
    public KuenstlicherScoreRestrictor getKuenstlicherScoreRestrictor()
    {
        return new KuenstlicherScoreRestrictor_DE();
    }

    @Override
    public int getBoardSummiertNachkommastellen(PaarScoreverfahren svf)
    {
        // For these three methods, summed board results keep six decimal places while the display
        // method below shows one, so stored values are finer than the shown ones. Other methods
        // inherit the parent's setting.
        if (svf instanceof MatchpunktScoreverfahren || svf instanceof ImpsScoreverfahren || svf instanceof ButlerScoreverfahren)
            return 6;
        return super.getBoardSummiertNachkommastellen(svf);
    }

    @Override
    public int getBoardSummiertAnzeigeNachkommastellen(PaarScoreverfahren svf)
    {
        if (svf instanceof MatchpunktScoreverfahren || svf instanceof ImpsScoreverfahren || svf instanceof ButlerScoreverfahren)
            return 1;
        return super.getBoardSummiertAnzeigeNachkommastellen(svf);
    }

    @Override
    public int getTeamSekundaerNachkommastellen(TeamScoreverfahren svf)
    {
        // Board-a-match keeps the method's own default secondary precision; every other team
        // method uses six decimal places.
        if (svf instanceof BoardAMatchScoreverfahren)
            return svf.getDefaultSekundaerNachkommastellen();
        return 6;
    }

    @Override
    public int getTeamSekundaerAnzeigeNachkommastellen(TeamScoreverfahren svf) {
        // One displayed decimal applies to every team method, board-a-match included, even though
        // its stored precision differs.
        return 1;
    }

    @Override
    public Reglement.CrossImpsSelbstvergleichMode crossImpsSelbstvergleich()
    {
        return CrossImpsSelbstvergleichMode.REGULAERE_SCORES;
    }

    @Override
    public TeamBoardScorer getTeamBoardScorer(TeamScoreverfahren svf)
    {
        if (svf instanceof BoardAMatchScoreverfahren)
            return new ClassicBoardAMatchTeamBoardScorer();

        return super.getTeamBoardScorer(svf);
    }

    @Override
    public String toString()
    {
        return "DBV - TO2022";
    }
}
