/*
 * Stands in for a team-match table score whose result is not known yet. It shows "?" everywhere,
 * always counts as plausible, and holds one placeholder single score per direction. The open flag
 * decides which direction's placeholder is marked as home. Equality and hashing delegate to the
 * two placeholders, so two unknown scores are equal only when both placeholders match in match,
 * segment and home flag.
 */
package de.pelmetra.score;

import de.pelmetra.bridge.Vulnerability;
import de.pelmetra.turnier.team.Match;

public class MatchUnbekanntScore implements Score {

  private MatchUnbekanntSingleScore nordSuedScore;
  private MatchUnbekanntSingleScore ostWestScore;

  /**
   * When open is true, North-South gets home=true and East-West home=false; otherwise the flags
   * are swapped, so exactly one direction is home.
   */
  public MatchUnbekanntScore(final Match match, final int segmentNr, final boolean open) {
    if (open) {
      nordSuedScore = new MatchUnbekanntSingleScore(match, segmentNr, true);
      ostWestScore = new MatchUnbekanntSingleScore(match, segmentNr, false);
    } else {
      nordSuedScore = new MatchUnbekanntSingleScore(match, segmentNr, false);
      ostWestScore = new MatchUnbekanntSingleScore(match, segmentNr, true);
    }
  }

  @Override
  public String formatted() {
    return "?";
  }

  @Override
  public String getLeftString() {
    return formatted();
  }

  @Override
  public String getRightString() {
    return formatted();
  }

  @Override
  public String toString() {
    return formatted();
  }

  @Override
  public MatchUnbekanntSingleScore getNordSuedScore() {
    return nordSuedScore;
  }

  @Override
  public MatchUnbekanntSingleScore getOstWestScore() {
    return ostWestScore;
  }

  @Override
  public boolean isPlausibel(final Vulnerability gefahrenlage) {
    return true;
  }

  @Override
  public boolean equals(final Object o) {
    if (o instanceof MatchUnbekanntScore
            && ((MatchUnbekanntScore)o).nordSuedScore.equals(nordSuedScore)
            && ((MatchUnbekanntScore)o).ostWestScore.equals(ostWestScore)) {
      return true;
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Weighting the East-West hash by 31 keeps the order of the placeholders significant, so the
    // open and the closed variant of one segment usually hash differently.
    return nordSuedScore.hashCode() + 31 * ostWestScore.hashCode();
  }
}
