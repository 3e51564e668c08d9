/*
 * Correction entry of kind PROZENT whose points are a percentage of a top value; the points are
 * only set once setTop supplies the top. toString shows the signed percentage and the reason.
 */
package de.pelmetra.score;

import de.pelmetra.i18n.Scoring;
import de.pelmetra.util.FixedDecimal;

import java.util.Objects;

public class ProzentualKorrekturpunkte extends Korrekturpunkte {

  private final int prozent;

  public ProzentualKorrekturpunkte(
          final int prozent,
          final String grund,
          final int runde) {
    super(grund, Korrekturpunkte.Korrekturpunktart.PROZENT, runde);
    this.prozent = prozent;
  }

  /**
   * Multiplies before dividing; e.g. top 12 and prozent -25 give -300 / 100 = -3, so negative
   * percentages give deductions.
   */
  public FixedDecimal getPunkte(final FixedDecimal top) {
    return top.multiply(prozent).divide(100L);
  }

  /**
   * The stored points are not recomputed on their own; call this again whenever the top changes.
   */
  public void setTop(final FixedDecimal top) {
    setPunkte(getPunkte(top));
  }

  public int getProzentsatz() {
    return prozent;
  }

  @Override
  public FixedDecimal getParameter() {
    // Returned with zero decimal places; e.g. 25 becomes 25.
    return new FixedDecimal(prozent, 0);
  }

  @Override
  public int hashCode() {
    return Objects.hash(super.hashCode(), prozent);
  }

  @Override
  public boolean equals(final Object o) {
    // The cast is reached only when super.equals holds, so it relies on the parent rejecting
    // objects of other classes.
    if (super.equals(o)
            && ((ProzentualKorrekturpunkte)o).getProzentsatz() == getProzentsatz()) {
      return true;
    }
    return false;
  }

  @Override
  public String toString() {
    // Only positive values get an explicit plus; negatives carry their own minus, and zero shows
    // no sign.
    return (prozent > 0 ? "+" : "")
            + prozent
            + Scoring.PERCENT_OF_TOP()
            + " : " + getGrund();
  }
}
