/*
 * Contract for a pair's collected board results in a session: per-board Wertungen, a correction
 * list, restriction to a round range, copying, and building a Paarwertung. The two default methods
 * derive a zero value and per-round correction totals from the scoring method and the correction
 * list.
 */
package de.pelmetra.score;

import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.util.FixedDecimal;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Interface für Punktstandobjekte, d.h. Objekte, die die
 * Wertungen eines Paares ({@code getPaarnummer}) beinhalten.
 **/
public interface Punktstand {
  int getPaarnummer();
  Paarwertung createPaarwertung(Punktstand ...staende);
  boolean isEmpty();
  Map<Board, Wertung> getWertungen();
  List<? extends Wertung> getWertungen(final int runde);
  Wertung getWertung(final Board board);
  void setWertung(final Board board, final Wertung wertung);
  List<Korrekturpunkte> getKorrekturpunktListe();
  boolean addKorrekturpunkte(final Korrekturpunkte korrekturpunkte);
  void removeKorrekturpunkte(final Korrekturpunkte korrekturpunkte);
  Durchgang getDurchgang();
  Punktstand restrict(final int abRunde, final int bisRunde);
  Punktstand copy();
  PaarScoreverfahren getScoreverfahren();

 default FixedDecimal zero() {
    // Uses the scoring method's decimal places for summed board results, so sums start at a
    // consistent scale.
    return new FixedDecimal(0, getScoreverfahren().getBoardSummiertNachkommastellen());
  }

  default FixedDecimal getKorrekturpunkte(final int runde) {
    // Sums the points of the secondary corrections of the given round and returns zero() when
    // there are none; e.g. secondary corrections of -1 and -2 in round 3 give -3.
    return getKorrekturpunktListe().stream()
            .filter(Korrekturpunkte::isSekundaer)
            .filter(kp -> kp.getRunde() == runde)
            .map(Korrekturpunkte::getPunkte)
            .collect(Collectors.reducing(FixedDecimal::add))
            .orElseGet(this::zero);
  }
}
