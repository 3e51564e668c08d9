/*
 * Pair ranking for plus/minus scoring, built from a PlusMinusPunktstand. berechne merges the
 * stand's three result levels into a point sum, an average and separate plus and minus totals,
 * each level queried with the average so far. It has no match result, and
 * getCommonArtificalScoreWertung tells whether all boards share one level-2 Wertung.
 */
package de.pelmetra.score;

import de.pelmetra.scorezettel.Board;
import de.pelmetra.util.FixedDecimal;

import java.util.Map;

public final class RundenPaarwertung extends AbstractPaarwertung<PlusMinusPunktstand> {

  /**
   * plus and minus stay null until berechne has run.
   */
  private FixedDecimal plus;
  private FixedDecimal minus;

  public RundenPaarwertung(final PlusMinusPunktstand punktstand) {
    super(punktstand);
  }

  public FixedDecimal getPlus() {
    return plus;
  }

  public FixedDecimal getMinus() {
    return minus;
  }

  @Override
  public MatchWertung getMatchWertung(final int runde) {
    return null;
  }

  /**
   * Returns the one Wertung shared by all boards only if at least one round's worth of boards is
   * present and each is level 2 or higher; a lower level or a second distinct Wertung gives null.
   */
  public Wertung getCommonArtificalScoreWertung() {
    Wertung common = null;
    final Map<Board, Wertung> wertungen = punktstand.getWertungen();
    if (wertungen.size() < getDurchgang().getMovement().getBoardsProRunde()) {
      return null;
    }
    for (Wertung w : punktstand.getWertungen().values()) {
      if (w.getLevel() < 2) {
        return null;
      }
      if (!w.equals(common)) {
        if (common == null) {
          common = w;
        } else {
          return null;
        }
      }
    }
    return common;
  }

  @Override
  protected void berechne() {
    // Level 1 is queried with the average of level 0, and level 2 with the average after level 1.
    // Level-2 results add to the sum, plus and minus but leave erspielterSchnitt unchanged.
    final PlusMinusPunktstand.SummePlusMinus level0 = punktstand.getLevel0();
    int anz = level0.getAnzahl();
    punktSumme = level0.getSumme();
    erspielterSchnitt = schnitt(punktSumme, anz);
    plus = level0.getPlus();
    minus = level0.getMinus();
    final PlusMinusPunktstand.SummePlusMinus level1 = punktstand.getLevel1(erspielterSchnitt);
    if (level1.getAnzahl() > 0) {
      anz += level1.getAnzahl();
      punktSumme = punktSumme.add(level1.getSumme());
      erspielterSchnitt = schnitt(punktSumme, anz);
      plus = plus.add(level1.getPlus());
      minus = minus.add(level1.getMinus());
    }
    final PlusMinusPunktstand.SummePlusMinus level2 = punktstand.getLevel2(erspielterSchnitt);
    if (level2.getAnzahl() > 0) {
      anz += level2.getAnzahl();
      punktSumme = punktSumme.add(level2.getSumme());
      plus = plus.add(level2.getPlus());
      minus = minus.add(level2.getMinus());
    }
  }
}
