package de.pelmetra.movement;

import java.util.List;

/**
 * Interface für Movements, die für eine Abteilung gelten.
 */
public interface AbteilungMovement extends Cloneable {
  /** Name
   *  @return Name.
   */
  String getName();

  /** Tischzahl
   *  @return Tischzahl.
   */
  int getTischzahl();

  /** Abteilung
   *  @return Abteilung.
   */
  int getAbteilung();

  /** Setzt die Abteilung.
   *  @param abteilung Neue Abteilung.
   */
  void setAbteilung(int abteilung);

  /** Anzahl Starter.
   *  @return Anzahl Starter.
   */
  int getAnzahlStarter();

  /** Paarnummern.
   *  @return Paarnummern.
   */
  List<Integer> getPaarnummern();

  /** Startnummern.
   *  @return Startnummern.
   */
  List<Integer> getStartnummern();

  /** Setzt die Startnummern.
   *  @param startnummern Startnummern.
   */
  void setStartnummern(List<Integer> startnummern);

  /** Tischoffset.
   *  @return Tischoffset.
   */
  int getTischOffset();

  /** Setzt den Tischoffset.
   *  @param tischOffset Tischoffset.
   */
  void setTischOffset(int tischOffset);

  /** Boards pro Runde.
   *  @return Boards pro Runde.
   */
  int getBoardsProRunde();

  /** Setzt die Boards pro Runde.
   *  @param boardsProRunde Boards pro Runde.
   */
  void setBoardsProRunde(int boardsProRunde);

  /** Rundenzahl.
   *  @return Rundenzahl.
   */
  int getRundenzahl();

  /** Movement klonen.
   *  @return Klon.
   */
  AbteilungMovement clone();
}
