package de.pelmetra.score;

import de.pelmetra.score.team.method.TeamScoreMethode;
import de.pelmetra.score.team.method.TeamScoreverfahren;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.FixedDecimal;

/**
 * Diese Klasse stellt eine Korrektur in Punkten dar. Sie werden direkt auf das Ergebnis addiert.
 */
public class DirektTeamKorrekturpunkte extends Korrekturpunkte {
  private TeamScoreMethode scoreMethode;
  private double standardStrafmassFaktor;

  /**
   * Konstruktor f&uuml;r Team-Turniere<br>
   * 
   * @param punkte Korrektur als Anzahl an Board-Punkte
   * @param grund Begr&uuml;ndung f&uuml;r die Korrektur
   * @param runde Runde, auf die sich Korrektur bezieht.
   */
  public DirektTeamKorrekturpunkte(FixedDecimal punkte, String grund, int runde) {
    super(grund, Korrekturpunktart.DIREKT, runde);
    setPunkte(punkte);
  }

  /**
   * F&uuml;r verschiedene Scoremethoden muss das Strafma&szlig; verschieden sein.
   * 
   * @param gruppe Gruppe, deren Scoremethode verwendet wird
   * @param anzahlBoards f&uuml;r IMP-Strafma&szlig;
   */
  public void adapt(TeamturnierGruppe gruppe, int anzahlBoards) {
    TeamScoreMethode tsm = gruppe.getTeamScoreMethode();
    // If the correction is already adapted to this team method, nothing is done.
    if ((scoreMethode != null) && scoreMethode.equals(tsm)) {
      return;
    }

    TeamScoreverfahren tsvf = gruppe.getTeamScoreverfahren();
    // When the standard penalty is secondary, the points stay as given and scoreMethode stays
    // unset.
    if (tsvf.isStandardStrafmassSekundaer()) { // nur Ergebnisse korrigieren
      return;
    }

    // The standard penalty depends on the number of boards.
    FixedDecimal strafmasstdopt = tsvf.getStandardStrafmass(anzahlBoards);
    // A non-positive standard changes nothing, so a later call tries again.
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
    scoreMethode = tsm; // nur erfolgreiche Versuche werden registriert
  }
}
