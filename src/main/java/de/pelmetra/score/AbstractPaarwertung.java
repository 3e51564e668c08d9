/*
 * Base for a pair's evaluation over one or more score states. It stores the main Punktstand and
 * any further states, runs the subclass's berechne during construction, and answers queries from
 * the main state plus the computed average and point sum. The scoring method comes from the
 * session group of the main state.
 */
package de.pelmetra.score;

import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.util.FixedDecimal;

import java.util.List;

public abstract class AbstractPaarwertung<T extends Punktstand> implements Paarwertung {

  protected final T punktstand;
  protected final T[] staende;

  protected FixedDecimal erspielterSchnitt;
  protected FixedDecimal punktSumme;

  @SafeVarargs
  public AbstractPaarwertung(T punktstand, T... staende) {
    this.punktstand = punktstand;
    this.staende = staende;
    // This runs before any subclass constructor body, so berechne can rely only on punktstand and
    // staende being set.
    berechne();
  }

  @Override
  public PaarScoreverfahren getScoreverfahren() {
    return getDurchgang().getGruppe().getScoreverfahren();
  }

  @Override
  public List<Korrekturpunkte> getKorrekturpunktListe() {
    return punktstand.getKorrekturpunktListe();
  }

  @Override
  public FixedDecimal getErspielterSchnitt() {
    // A null average, such as schnitt returns when there are no boards, falls back to the method's
    // middle score.
    return erspielterSchnitt != null ? erspielterSchnitt : getScoreverfahren().getMiddleScore();
  }

  @Override
  public FixedDecimal getAufwertungswert() {
    return getErspielterSchnitt();
  }

  @Override
  public int getAnzahlWertungen() {
    return punktstand.getWertungen().size();
  }

  @Override
  public FixedDecimal getPunktSumme() {
    return punktSumme;
  }

  @Override
  public FixedDecimal getResultat(Board board) {
    Wertung wertung = punktstand.getWertung(board);
    return wertung != null ? wertung.getPunkte(erspielterSchnitt) : null;
  }

  @Override
  public FixedDecimal getKorrekturpunkte(int runde) {
    return punktstand.getKorrekturpunkte(runde);
  }

  protected abstract void berechne();

  protected Durchgang getDurchgang() {
    return punktstand.getDurchgang();
  }

  protected FixedDecimal schnitt(FixedDecimal summe, int anz) {
    // Returns null for zero or negative counts instead of dividing; for example a sum of 12 over 4
    // gives 3.
    return anz > 0 ? summe.divide(anz) : null;
  }

  @Override
  public int getAnzahlBoards() {
    return getAnzahlWertungen();
  }

  @Override
  public FixedDecimal getBoardPunktSumme() {
    return getPunktSumme();
  }

}
