package de.pelmetra.score;

import de.pelmetra.turnier.Gruppe;

public interface ScoreConverter {
  /**
   * Gibt gemäß übergebenem Parameter den Wert als Prozentzahl zurück
   *
   * @param gruppe
   *          Gruppe, für welche die Umrechnung stattfindet
   * @param scoreInGruppe
   *          umzurechnender Wert
   * @return Wert dargestellt in einer Prozentzahl
   */
  double umrechnenInProzente(Gruppe gruppe, double scoreInGruppe);
  
  /**
   * Inverse of umrechnenInProzente for the same group: turns a percentage back into the group's
   * score scale.
   */
  double umrechnenAusProzenten(Gruppe gruppe, double scoreInProzente);
}
