/*
 * Single score given as a whole percentage from 0 to 100, enforced in the constructor; it is
 * always plausible, compares and hashes by the percentage, and prints like "60%".
 */
package de.pelmetra.score;

import de.pelmetra.bridge.Vulnerability;
import de.pelmetra.i18n.ScoreEdit;

public class ProzentualScore implements ErspielterScore {

  private final int prozent;

  public ProzentualScore(final int prozent) {
    // Both bounds are inclusive; e.g. 101 or -1 throws IllegalArgumentException carrying the value
    // and a localized message.
    if (prozent >= 0 && prozent <= 100) {
      this.prozent = prozent;
    } else {
      throw new IllegalArgumentException("(" + prozent + ") " + ScoreEdit.ILLEGAL_PERCENTAGE());
    }
  }

  public int getProzentsatz() {
    return prozent;
  }

  @Override
  public boolean isPlausibel(final Vulnerability gefahrenlage) {
    return true;
  }

  @Override
  public boolean equals(final Object o) {
    if (o instanceof ProzentualScore
            && ((ProzentualScore)o).prozent == prozent) {
      return true;
    }
    return false;
  }

  @Override
  public int hashCode() {
    return prozent;
  }

  @Override
  public String toString() {
    return prozent + "%";
  }

  @Override
  public String formatted() {
    return toString();
  }
}
