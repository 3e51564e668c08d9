/*
 * Combines the score played at the table, the score assigned to the pair and the score that was
 * plausibly reachable. Only the assigned score is shown, with a trailing asterisk, yet
 * plausibility requires all three parts to be plausible under the same vulnerability. Equality and
 * hashing cover all three parts by position.
 */
package de.pelmetra.score;

import de.pelmetra.bridge.Vulnerability;

/**
 * Score mit Verweis auf eine Mitschuldregel
 **/
public class MitschuldSchadenScore implements ErspielterScore {

  private final SpielpunktScore tischScore;
  private final ErspielterScore zugewiesenerScore;
  private final ErspielterScore plausibelErreichbarerScore;

  public MitschuldSchadenScore(
          final SpielpunktScore tischScore,
          final ErspielterScore zugewiesenerScore,
          final ErspielterScore plausibelErreichbarerScore) {
    this.tischScore = tischScore;
    this.zugewiesenerScore = zugewiesenerScore;
    this.plausibelErreichbarerScore = plausibelErreichbarerScore;
  }

  @Override
  public String formatted() {
    // The table and reachable scores never appear in the text; the asterisk alone marks the
    // assignment.
    return zugewiesenerScore.formatted() + "*";
  }

  @Override
  public boolean isPlausibel(final Vulnerability gefahrenlage) {
    // Checks the assigned score, then the table score, then the reachable score, and stops at the
    // first implausible one.
    if (zugewiesenerScore.isPlausibel(gefahrenlage)
            && tischScore.isPlausibel(gefahrenlage)
            && plausibelErreichbarerScore.isPlausibel(gefahrenlage)) {
      return true;
    }
    return false;
  }

  public SpielpunktScore getTischScore() {
    return tischScore;
  }

  public ErspielterScore getZugewiesenerScore() {
    return zugewiesenerScore;
  }

  public ErspielterScore getPlausibelErreichbarerScore() {
    return plausibelErreichbarerScore;
  }


  @Override
  public int hashCode() {
    // A plain sum ignores order, so instances with assigned and reachable scores swapped hash
    // alike, while equals still tells them apart by position.
    return tischScore.hashCode()
            + zugewiesenerScore.hashCode()
            + plausibelErreichbarerScore.hashCode();
  }

  @Override
  public boolean equals(final Object obj) {
    // instanceof also rejects null and accepts subclasses.
    if (!(obj instanceof MitschuldSchadenScore)) {
      return false;
    }
    final MitschuldSchadenScore score = (MitschuldSchadenScore) obj;
    if (tischScore.equals(score.tischScore)
            && zugewiesenerScore.equals(score.zugewiesenerScore)
            && plausibelErreichbarerScore.equals(score.plausibelErreichbarerScore)) {
      return true;
    }
    return false;
  }
}
