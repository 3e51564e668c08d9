/*
 * A Punktstand whose sums also track positive and negative points separately. createSumme plugs
 * SummePlusMinus into the parent, which is why the level getters can cast their results. copy and
 * createPaarwertung keep the subclass, and the resulting RundenPaarwertung reads plus and minus
 * from these sums.
 */
package de.pelmetra.score;

import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.util.FixedDecimal;

public class PlusMinusPunktstand extends DefaultPunktstand {
  /**
   * Keeps summe equal to plus minus minus, checked by assert only when assertions are enabled;
   * e.g. adding 30 then -10 gives summe 20, plus 30, minus 10.
   */
  public static class SummePlusMinus extends AbstractPunktstand.Summe {
    private FixedDecimal plus;
    private FixedDecimal minus;

    protected SummePlusMinus(final FixedDecimal zero) {
      super(zero);
      minus = zero;
      plus = zero;
    }

    @Override
    protected void add(final FixedDecimal punkte) {
      super.add(punkte);
      final int signum = punkte.signum();
      if (signum > 0) {
        plus = plus.add(punkte);
      } else if (signum < 0) {
        minus = minus.subtract(punkte);
      }
      assert (getSumme().equals(plus.subtract(minus)));
    }

    @Override
    protected void subtract(final FixedDecimal punkte) {
      super.subtract(punkte);
      final int signum = punkte.signum();
      if (signum > 0) {
        plus = plus.subtract(punkte);
      } else if (signum < 0) {
        minus = minus.add(punkte);
      }
      assert (getSumme().equals(plus.subtract(minus)));
    }

    public FixedDecimal getPlus() {
      return plus;
    }

    public FixedDecimal getMinus() {
      return minus;
    }

    @Override
    public SummePlusMinus add(final AbstractPunktstand.Summe other) {
      final SummePlusMinus result = (SummePlusMinus)super.add(other);
      if (other instanceof SummePlusMinus) {
        result.plus = result.plus.add(((SummePlusMinus)other).plus);
        result.minus = result.minus.add(((SummePlusMinus)other).minus);
      } else {
        final FixedDecimal punkte = other.getSumme();
        final int signum = punkte.signum();
        if (signum > 0) {
          result.plus = result.plus.add(punkte);
        } else if (signum < 0) {
          result.minus = result.minus.subtract(punkte);
        }
      }
      return result;
    }
  }

  public PlusMinusPunktstand(
          final int paarNr,
          final Durchgang durchgang,
          final PaarScoreverfahren scoreverfahren) {
    super(paarNr, durchgang, scoreverfahren);
  }

  protected PlusMinusPunktstand(final PlusMinusPunktstand punktstand) {
    super(punktstand);
  }

  @Override
  public PlusMinusPunktstand copy() {
    return new PlusMinusPunktstand(this);
  }

  @Override
  public RundenPaarwertung createPaarwertung(final Punktstand ... staende) {
    // The passed stands are ignored; the Paarwertung is built from a fresh copy of this stand.
    return new RundenPaarwertung(copy());
  }

  @Override
  public SummePlusMinus getLevel0() {
    return (SummePlusMinus)super.getLevel0();
  }

  @Override
  public SummePlusMinus getLevel1(final FixedDecimal schnitt) {
    return (SummePlusMinus)super.getLevel1(schnitt);
  }

  @Override
  public SummePlusMinus getLevel2(final FixedDecimal schnitt) {
    return (SummePlusMinus)super.getLevel2(schnitt);
  }

  @Override
  protected SummePlusMinus createSumme() {
    final FixedDecimal zero = zero();
    return new SummePlusMinus(zero);
  }
}
