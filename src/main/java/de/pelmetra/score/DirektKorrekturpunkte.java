package de.pelmetra.score;

import de.pelmetra.score.method.PaarScoreMethode;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.FixedDecimal;

/**
 * Diese Klasse stellt eine Korrektur in Punkten dar. Sie werden direkt auf das Ergebnis addiert.
 */
public class DirektKorrekturpunkte extends Korrekturpunkte {
  private PaarScoreMethode scoreMethode;
  private double standardStrafmassFaktor;

  /**
   * Konstruktor f&uuml;r Paar-Turnier<br>
   * Die Korrektur wird in Punkten ausgedr&uuml;ckt.<br>
   * 
   * @param punkte Korrektur in direkten Punkten
   * @param grund Begr&uuml;ndung der Korrektur
   * @param runde Runde, auf die sich Korrektur bezieht.
   */
  public DirektKorrekturpunkte(FixedDecimal punkte, String grund, int runde) {
    super(grund, Korrekturpunktart.DIREKT, runde);
    setPunkte(punkte);
  }

  /**
   * F&uuml;r verschiedene Scoremethoden muss das Strafma&szlig; verschieden sein.
   * 
   * @param gruppe Gruppe, deren Scoremethode verwendet wird
   */
  public void adapt(Gruppe gruppe) {
    PaarScoreMethode psm = gruppe.getScoreMethode();
    // If the correction is already adapted to this method, nothing is done.
    if ((scoreMethode != null) && scoreMethode.equals(psm)) {
      return;
    }

    FixedDecimal strafmasstdopt =
      gruppe.getScoreverfahren()
        .getStandardStrafmass();
    // A non-positive standard penalty leaves everything unchanged, including scoreMethode, so a
    // later call tries again.
    if (strafmasstdopt.signum() <= 0) {
      return;
    }
    // Soll eine verschiedene Scoremethode verwenden
    if (scoreMethode == null) {
      // erste Berechnung des speziellen Strafmaßes
      standardStrafmassFaktor = getPunkte()
        .doubleValue()
          / strafmasstdopt.doubleValue();
    } else {
      setPunkte(strafmasstdopt.multiply(standardStrafmassFaktor));
    }
    scoreMethode = psm; // nur erfolgreiche Versuche werden registriert!
  }
}
