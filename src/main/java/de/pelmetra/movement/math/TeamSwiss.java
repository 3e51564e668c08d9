/*
 * Computes the pairings for one round of a team Swiss system over the teams in rangfolge, using
 * the durchgang and sandkasten state it inherits. Teams are addressed by their position in
 * rangfolge, and that position is also their index in the Swiss solver. All matches and byes from
 * the last Swiss reset up to the previous round are marked as played before the solver is asked
 * for pairings. With an odd number of teams outside the sandbox, an extra phantom slot stands in
 * for the bye, and pairings against it are turned into single-team pairings.
 */
package de.pelmetra.movement.math;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Movements;
import de.pelmetra.turnier.team.Bye;
import de.pelmetra.turnier.team.FreierTeamDurchgang;
import de.pelmetra.turnier.team.Match;

import java.util.List;
import java.util.ListIterator;

public class TeamSwiss extends TeamRundenPaarungBerechnung {

  public TeamSwiss(FreierTeamDurchgang durchgang) {
    super(durchgang);
  }

  @Override
  protected List<Pairing> calcPairings(int runde) {
    int anz = rangfolge.size();
    // A bye slot is needed only for an odd team count outside the sandbox. For example, 7 teams
    // give a Swiss of size 8, and index 7 is the phantom opponent.
    boolean bye = !sandkasten && anz % 2 == 1;

    Swiss swiss = new Swiss(bye ? anz + 1 : anz);

    // Only rounds from the last reset before this round up to runde - 1 count as already played,
    // so games from before a reset may be repeated.
    int abRunde = durchgang.getLastSwissResetRoundBefore(runde);
    markMatchesPlayed(swiss, abRunde, runde - 1);
    if (bye)
      markByes(swiss, abRunde, runde - 1);

    List<Pairing> pairings = swiss.calcPairings();
    // A null result means the solver found no valid pairing. The error is shown and null is
    // returned.
    if (pairings == null) {
      PelmeTra.showError(Movements.NO_FURTHER_SWISS_ROUND_POSSIBLE());
    }
    else if (bye) {
      ListIterator<Pairing> iter = pairings.listIterator();
      while (iter.hasNext()) {
        Pairing p = iter.next();
        // A pairing with the phantom index anz becomes a one-team Pairing for the real team,
        // whichever side it was on.
        if (p.first() == anz)
          iter.set(new Pairing(p.second()));
        else if (p.second() == anz)
          iter.set(new Pairing(p.first()));
      }
      return pairings;
    }
    return pairings;
  }

  private void markMatchesPlayed(Swiss swiss, int abRunde, int bisRunde) {
    for (Match match : durchgang.getMatches()) {
      int runde = match.getBeendetInRunde();
      if (runde < abRunde || runde > bisRunde)
        continue;
      // Teams that are not in rangfolge have no solver index, so their matches are ignored.
      int homeIndex = rangfolge.indexOf(match.getHomeTeam());
      if (homeIndex < 0)
        continue;
      int visitingIndex = rangfolge.indexOf(match.getVisitingTeam());
      if (visitingIndex < 0)
        continue;
      swiss.markPlayed(homeIndex, visitingIndex);
    }
  }

  private void markByes(Swiss swiss, int abRunde, int bisRunde) {
    for (Bye bye : durchgang.getByes()) {
      int runde = bye.runde();
      if (runde < abRunde || runde > bisRunde)
        continue;
      int teamIndex = rangfolge.indexOf(bye.getTeam());
      if (teamIndex < 0)
        continue;
      // A past bye is recorded as a game against the phantom index rangfolge.size(), which is the
      // same slot that calcPairings turns into byes.
      swiss.markPlayed(teamIndex, rangfolge.size());
    }
  }
}
