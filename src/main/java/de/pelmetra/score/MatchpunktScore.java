/*
 * Single score given directly as matchpoints instead of a contract result; it is always plausible
 * and compares and hashes by its matchpoint value.
 */
package de.pelmetra.score;

import de.pelmetra.bridge.Vulnerability;
import de.pelmetra.util.FixedDecimal;

public class MatchpunktScore implements ErspielterScore {

  private final FixedDecimal matchpunkte;

  /**
   * The value is not null-checked; hashCode and formatted dereference it.
   */
  public MatchpunktScore(final FixedDecimal matchpunkte) {
    this.matchpunkte = matchpunkte;
  }

  public FixedDecimal getMatchpunkte() {
    return matchpunkte;
  }

  @Override
  public boolean isPlausibel(final Vulnerability gefahrenlage) {
    return true;
  }

  @Override
  public boolean equals(final Object o) {
    if (o instanceof MatchpunktScore
            && ((MatchpunktScore)o).getMatchpunkte().equals(matchpunkte)) {
      return true;
    }
    return false;
  }

  @Override
  public int hashCode() {
    return matchpunkte.hashCode();
  }

  @Override
  public String formatted() {
    // formatted rounds to one decimal place inside brackets, while toString keeps the stored
    // scale.
    return "[" + matchpunkte.setScale(1).formatted(true) + "]";
  }

  @Override
  public String toString() {
    return "[" + matchpunkte + "]";
  }
}
