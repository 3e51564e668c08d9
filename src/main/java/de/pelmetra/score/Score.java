package de.pelmetra.score;

import de.pelmetra.bridge.Vulnerability;

/**
 * Interface für Scoreergebnisse eines Tisches
 * (Nord-Süd und Ost-West)
 **/
@SuppressWarnings("PMD.ShortClassName")
public interface Score {
  SingleScore getNordSuedScore();
  SingleScore getOstWestScore();
  String getLeftString();
  String getRightString();
  String formatted();
  /**
   * Whether the result can occur under the given vulnerability. Several scores accept every
   * vulnerability.
   */
  boolean isPlausibel(Vulnerability gefahrenlage);
}
