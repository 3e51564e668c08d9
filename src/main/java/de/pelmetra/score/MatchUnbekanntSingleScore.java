/*
 * Placeholder for one direction's unknown result in a team-match segment, identified by match,
 * segment number and home flag; it formats as "?" and is always plausible.
 */
package de.pelmetra.score;

import de.pelmetra.bridge.Vulnerability;
import de.pelmetra.turnier.team.Match;

public class MatchUnbekanntSingleScore implements ErspielterScore {

  private final Match match;
  private final int segmentNr;
  private final boolean home;

  public MatchUnbekanntSingleScore(final Match match,
                                   final int segmentNr,
                                   final boolean home) {
    this.match = match;
    this.segmentNr = segmentNr;
    this.home = home;
  }

  public Match getMatch() {
    return match;
  }

  public int getSegmentNr() {
    return segmentNr;
  }

  public boolean isHome() {
    return home;
  }

  @Override
  public String formatted() {
    return toString();
  }

  @Override
  public String toString() {
    return "?";
  }

  @Override
  public boolean isPlausibel(final Vulnerability gefahrenlage) {
    return true;
  }

  @Override
  public boolean equals(final Object o) {
    // Matches are compared by reference, not with equals, so two placeholders are equal only if
    // they point at the very same Match object.
    if (o instanceof MatchUnbekanntSingleScore
            && ((MatchUnbekanntSingleScore)o).match == match
            && ((MatchUnbekanntSingleScore)o).segmentNr == segmentNr
            && ((MatchUnbekanntSingleScore)o).home == home) {
      return true;
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Adding 31 for home separates the two placeholders of one segment; e.g. segment 2 of a match
    // hashing to 100 gives 102 away and 133 home.
    return segmentNr + match.hashCode() + (home ? 31 : 0);
  }
}
