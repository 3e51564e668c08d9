/*
 * Extends the section movement with its schema encounters, the concrete encounters and the
 * settings they depend on: first and last round, lowest board number, board sets and a number
 * mapping; clone returns this narrower type.
 */
package de.pelmetra.movement;

import java.util.List;
import java.util.Map;

public interface BegegnungAbteilungMovement extends AbteilungMovement {
  List<? extends SchemaBegegnung> getSchemaBegegnungen();

  int getRegulaereRundenzahl();

  /* Begegnungsvariablen */
  List<Begegnung> getBegegnungen();

  int getMinBoardnummer();

  int getErsteRunde();

  int getLetzteRunde();

  int getBoardsProBoardsatz();

  List<Integer> getBoardsaetze();

  int getMaxBoardsatz();

  int getAnzahlBoards();

  /* Begegnungsvariablen */
  void setErsteRunde(int ersteRunde);

  void setLetzteRunde(int letzteRunde);

  void setMinBoardnummer(int minBoardnummer);

  void setBoardsaetze(List<Integer> boardsaetze);

  void setZuordnung(Map<Integer, Integer> zuordnung);

  @Override
  BegegnungAbteilungMovement clone();
}
