/*
 * Extends a session movement with per-section movements and its encounters, filterable by board,
 * round, table or section, plus a start list order per round, the section of a start number and a
 * barometer flag.
 */
package de.pelmetra.movement;

import java.util.Comparator;
import java.util.List;

public interface BegegnungDurchgangMovement extends DurchgangMovement {
  BegegnungAbteilungMovement getAbteilungMovement(int abteilung);

  List<Integer> getPaarnummern();

  List<Begegnung> getBegegnungen();

  List<Begegnung> getBegegnungenFuerBoard(int board);

  List<Begegnung> getBegegnungenFuerRunde(int runde);

  List<Begegnung> getBegegnungenFuerTisch(int abteilung, int tisch);

  List<Begegnung> getBegegnungenFuerAbteilung(int abteilung);

  Comparator<Integer> getStartlisteComparator(int runde);

  int getAbteilungFuer(int startnummer);

  /**
   * @return {@code true}, wenn es ein Barometer-Movement ist.
   */
  boolean isBarometer();

  @Override
  BegegnungDurchgangMovement clone();
}
