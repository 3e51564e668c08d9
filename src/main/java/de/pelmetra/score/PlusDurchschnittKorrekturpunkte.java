/*
 * Correction entry of kind PLUSDURCHSCHNITT tied to one board, labelled with localized text naming
 * the board; its points are set later through setKorrektur.
 */
package de.pelmetra.score;

import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Scoring;
import de.pelmetra.util.FixedDecimal;

public class PlusDurchschnittKorrekturpunkte extends Korrekturpunkte {
  private final int boardnummer;

  public PlusDurchschnittKorrekturpunkte(final int boardnummer, final int runde) {
    super(Scoring.AVERAGE_PLUS() + ": " + Movements.BOARD() + " " + boardnummer,
            Korrekturpunkte.Korrekturpunktart.PLUSDURCHSCHNITT, runde);
    this.boardnummer = boardnummer;
  }

  public int getBoardnummer() {
    return boardnummer;
  }

  @Override
  public int hashCode() {
    // Identity is the board number alone, ignoring round and points, so two entries for the same
    // board are equal even across rounds and a Set keeps only one.
    return boardnummer;
  }

  @Override
  public boolean equals(final Object o) {
    if (o instanceof PlusDurchschnittKorrekturpunkte
            && boardnummer == ((PlusDurchschnittKorrekturpunkte)o).getBoardnummer()) {
      return true;
    }
    return false;
  }

  /**
   * Public entry to the inherited setPunkte.
   */
  public void setKorrektur(final FixedDecimal punkte) {
    setPunkte(punkte);
  }
}
