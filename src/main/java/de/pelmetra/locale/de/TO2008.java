/*
 * Rule set that implements Reglement directly instead of extending Turnierordnung_DE, so every
 * setting it does not override comes from the interface defaults. Its validity date,
 * precision-independent parameters and display name are fixed answers. Only the tie breakers, the
 * board strategy and the team scorer depend on their arguments.
 */
package de.pelmetra.locale.de;

import de.pelmetra.locale.Reglement;
import de.pelmetra.score.DefaultBoardScorerStrategy;
import de.pelmetra.score.PaarBoardScorer;
import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.score.team.ClassicBoardAMatchTeamBoardScorer;
import de.pelmetra.score.team.TeamBoardScorer;
import de.pelmetra.score.team.method.BoardAMatchScoreverfahren;
import de.pelmetra.score.team.method.TeamScoreverfahren;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.nichtteam.NichtTeamTieBreaker;
import de.pelmetra.turnier.team.TeamTieBreaker;
import de.pelmetra.turnier.team.TeamturnierGruppe;

import java.time.LocalDate;

public class TO2008 implements Reglement
{
    @Override
    public LocalDate getGueltigAb()
    {
        return LocalDate.of(2008, 1, 1);
    }

    @Override
    public NichtTeamTieBreaker getNichtTeamTieBreaker(boolean optional)
    {
        // A non-team tie breaker exists only on the optional path; otherwise null is returned and
        // callers must expect it.
        if (optional)
            return new NichtTeamTieBreaker_DE();
        return null;
    }

    @Override
    public TeamTieBreaker getTeamTieBreaker(boolean optional)
    {
        // Team ties always get a tie breaker, just a different one depending on optional.
        if (optional)
            return new TeamTieBreaker2_DE();
        return new TeamTieBreaker1_DE();
    }

    @Override
    public PaarBoardScorer.BoardScorerStrategy getBoardScorerStrategy(Gruppe gruppe, Board board, boolean hochrechnung)
    {
        PaarScoreverfahren svf = gruppe.getScoreverfahren();

        // Only fouled boards outside team tournaments get the fixed-percentage handling. The
        // hochrechnung flag is not consulted, and regular boards use the default strategy without
        // the 2016 matchpoint adjustment.
        if (board.isVerfaelscht() && !(gruppe instanceof TeamturnierGruppe))
            return new FouledBoardScorerStrategy_DE2008(svf);
        return new DefaultBoardScorerStrategy(svf);
    }

    @Override
    public double get10ProzentAequivalent()
    {
        return 3.0;
    }

    @Override
    public boolean impsUsesNeuberg()
    {
        return false;
    }

    @Override
    public Reglement.CrossImpsSelbstvergleichMode crossImpsSelbstvergleich()
    {
        return CrossImpsSelbstvergleichMode.OFF;
    }

    @Override
    public TeamBoardScorer getTeamBoardScorer(TeamScoreverfahren svf)
    {
        // Board-a-match uses the classic scorer; every other team method takes the interface
        // default.
        if (svf instanceof BoardAMatchScoreverfahren)
            return new ClassicBoardAMatchTeamBoardScorer();

        return Reglement.super.getTeamBoardScorer(svf);
    }

    @Override
    public Durchschnittberechnungsscope getDurchschnittberechnungsscope()
    {
        return Durchschnittberechnungsscope.DURCHGANG;
    }

    @Override
    public String toString()
    {
        return "DBV - TO2008";
    }
}
