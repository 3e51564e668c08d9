/*
 * Holds an artificial score as a fixed pair of average kinds, one for north-south and one for
 * east-west, both set once in the constructor and never changed. The shared constants cover all
 * sixteen pairings of PLUSDURCHSCHNITT, DURCHSCHNITT, MINUSDURCHSCHNITT and DURCHGANGSSCHNITT.
 * Text output, equality and hash code are all built from these two parts alone.
 */
package de.pelmetra.score;

import de.pelmetra.bridge.Vulnerability;

import java.util.Objects;

/**
 * Diese Klasse repr&auml;sentiert k&uuml;nstlichen Score. Instanzen sind immutable.
 */
public class KuenstlicherScore implements Score {
  private final AvgScore nordSuedScore;
  private final AvgScore ostWestScore;
  
  
  /**
   * Constant names give north-south first: 60 stands for PLUSDURCHSCHNITT, 50 for DURCHSCHNITT, 40
   * for MINUSDURCHSCHNITT and AVG for DURCHGANGSSCHNITT, so K6040 pairs north-south
   * PLUSDURCHSCHNITT with east-west MINUSDURCHSCHNITT.
   */
  public static final KuenstlicherScore K6060 = new KuenstlicherScore(AvgScore.PLUSDURCHSCHNITT,
      AvgScore.PLUSDURCHSCHNITT);
  public static final KuenstlicherScore K6050 = new KuenstlicherScore(AvgScore.PLUSDURCHSCHNITT,
      AvgScore.DURCHSCHNITT);
  public static final KuenstlicherScore K6040 = new KuenstlicherScore(AvgScore.PLUSDURCHSCHNITT,
      AvgScore.MINUSDURCHSCHNITT);
  public static final KuenstlicherScore K60AVG = new KuenstlicherScore(AvgScore.PLUSDURCHSCHNITT,
      AvgScore.DURCHGANGSSCHNITT);
  public static final KuenstlicherScore K5060 = new KuenstlicherScore(AvgScore.DURCHSCHNITT,
      AvgScore.PLUSDURCHSCHNITT);
  public static final KuenstlicherScore K5050 = new KuenstlicherScore(AvgScore.DURCHSCHNITT,
      AvgScore.DURCHSCHNITT);
  public static final KuenstlicherScore K5040 = new KuenstlicherScore(AvgScore.DURCHSCHNITT,
      AvgScore.MINUSDURCHSCHNITT);
  public static final KuenstlicherScore K50AVG = new KuenstlicherScore(AvgScore.DURCHSCHNITT,
      AvgScore.DURCHGANGSSCHNITT);
  public static final KuenstlicherScore K4060 = new KuenstlicherScore(AvgScore.MINUSDURCHSCHNITT,
      AvgScore.PLUSDURCHSCHNITT);
  public static final KuenstlicherScore K4050 = new KuenstlicherScore(AvgScore.MINUSDURCHSCHNITT,
      AvgScore.DURCHSCHNITT);
  public static final KuenstlicherScore K4040 = new KuenstlicherScore(AvgScore.MINUSDURCHSCHNITT,
      AvgScore.MINUSDURCHSCHNITT);
  public static final KuenstlicherScore K40AVG = new KuenstlicherScore(AvgScore.MINUSDURCHSCHNITT,
      AvgScore.DURCHGANGSSCHNITT);
  public static final KuenstlicherScore K_AVG60 = new KuenstlicherScore(AvgScore.DURCHGANGSSCHNITT,
      AvgScore.PLUSDURCHSCHNITT);
  public static final KuenstlicherScore K_AVG50 = new KuenstlicherScore(AvgScore.DURCHGANGSSCHNITT,
      AvgScore.DURCHSCHNITT);
  public static final KuenstlicherScore K_AVG40 = new KuenstlicherScore(AvgScore.DURCHGANGSSCHNITT,
      AvgScore.MINUSDURCHSCHNITT);
  /**
   * The pairing with DURCHGANGSSCHNITT on both sides is spelled out in its name rather than
   * following the K_AVG pattern.
   */
  public static final KuenstlicherScore K_DURCHGANGSSCHNITT =
      new KuenstlicherScore(AvgScore.DURCHGANGSSCHNITT,AvgScore.DURCHGANGSSCHNITT);

  /**
   * Konstruktor mit beiden Scores. throws NullPointerException falls ein Score null ist.
   */
  public KuenstlicherScore(AvgScore nordSuedScore, AvgScore ostWestScore) {
    // Rejecting null here lets hashCode, equals and toString call into both fields without checks.
    this.nordSuedScore = Objects.requireNonNull(nordSuedScore);
    this.ostWestScore = Objects.requireNonNull(ostWestScore);
  }

  @Override
  public AvgScore getNordSuedScore() {
    return nordSuedScore;
  }

  @Override
  public AvgScore getOstWestScore() {
    return ostWestScore;
  }

  @Override
  public String getLeftString() {
    return nordSuedScore.toString();

  }

  @Override
  public String getRightString() {
    return ostWestScore.toString();
  }

  @Override
  public String formatted() {
    return toString();
  }

  @Override
  public String toString() {
    // formatted and toString both give the two sides joined by " / ", with north-south on the
    // left.
    return getLeftString() + " / " + getRightString();
  }

  @Override
  public boolean isPlausibel(Vulnerability gefahrenlage) {
    // Every vulnerability is accepted; neither side is checked.
    return true;
  }

  @Override
  public int hashCode() {
    return Objects.hash(nordSuedScore, ostWestScore);
  }

  @Override
  public boolean equals(Object o) {
    if (o == null) {
      return false;
    }
    // An exact class match rather than instanceof means a subclass instance never equals a plain
    // KuenstlicherScore, which keeps equals symmetric.
    if (!getClass().equals(o.getClass())) {
      return false;
    }
    if (nordSuedScore.equals(((KuenstlicherScore) o).getNordSuedScore())
        && ostWestScore.equals(((KuenstlicherScore) o).getOstWestScore())) {
      return true;
    } else {
      return false;
    }
  }
}
