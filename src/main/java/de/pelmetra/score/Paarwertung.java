package de.pelmetra.score;

import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.util.FixedDecimal;

import java.util.List;

/**
 * Interface für die verschiedenen paarbezogenen
 * Wertungsobjekte.
 * Ein derartiges Paarwertungsobjekt trägt die paarbezogene
 * Gesamtwertung eines Scoreverfahrens zusammen mit den
 * zur Ermittlung dieser Wertung notwendigen Informationen
 * und Daten, statistischer Natur (z.B. erspielter Schnitt,
 * Anzahl der absolvierten oder Summe der bekommenen Wertungen,
 * Aufwertungswert)
 **/
@SuppressWarnings("PMD.ShortClassName")
public interface Paarwertung extends Cloneable {
  List<Korrekturpunkte> getKorrekturpunktListe();
  FixedDecimal getErspielterSchnitt();
  FixedDecimal getAufwertungswert();
  int getAnzahlWertungen();
  FixedDecimal getPunktSumme();
  int getAnzahlBoards();
  FixedDecimal getBoardPunktSumme();
  /**
   * Result of this pair on a single board.
   */
  FixedDecimal getResultat(final Board board);
  /**
   * May be null. RundenPaarwertung always returns null here because round-based scoring has no
   * match result.
   */
  MatchWertung getMatchWertung(final int runde);
  FixedDecimal getKorrekturpunkte(final int runde);
  PaarScoreverfahren getScoreverfahren();
}
