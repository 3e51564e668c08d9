package de.pelmetra.score;

import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.Durchgang;

import java.util.Map;

/**
 * DefaultPunktstand passes its own level-2 map, so a change made in place changes the stored
 * results. This is called on every level-2 read.
 */
public interface KuenstlicherScoreRestrictor {

  /**
   * Erlaubt das Verändern der Score-Zeile eines Paares, so dass bestimmte Paar-Ergebnisse entfernt oder geändert werden.
   * 
   * @param wertungen map aller zu restrictierenden Ergebnisse
   * @param durchgang Durchgang de spielt
   * @param paarnummer Nummer des Paares
   * @return eventuell restrictiertes übergebene map
   */
  Map<Board, Wertung> restrict(Map<Board, Wertung> wertungen, Durchgang durchgang, int paarnummer);
}
