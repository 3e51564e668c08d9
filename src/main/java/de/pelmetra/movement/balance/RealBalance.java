/*
 * Builds per-board pairings for the inherited Balance computation from the scores recorded in a
 * group, and counts the boards each participant played. Each board yields one group per score
 * group. Unscored pairings enter only with prognose, a round-average artificial score is ignored,
 * and each other artificial score gets its own group.
 */
package de.pelmetra.movement.balance;

import de.pelmetra.score.KuenstlicherScore;
import de.pelmetra.score.Score;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Turnierart;
import de.pelmetra.turnier.individual.Individualturnier;

import java.util.ArrayList;
import java.util.List;

/**
 * Balance-Berechnung für vergebene Scores.
 *
 */
public class RealBalance extends Balance {

  protected final Gruppe gruppe;
  private final boolean prognose;
  private final int[] anzahlBoards;

  /**
   * Konstruktor.
   *
   * @param gruppe Die Gruppe
   * @param prognose  Balance-Prognose mit nicht gesetzten erlaubt
   */
  public RealBalance(Gruppe gruppe, boolean prognose) {
    this.gruppe = gruppe;
    this.prognose = prognose;
    paarnummern = new ArrayList<>();
    for (Paar paar : gruppe.getPaare(false, false)) {
      paarnummern.add(paar.getNummer());
    }
    // One counter per listed participant, kept parallel to paarnummern by index.
    anzahlBoards = new int[paarnummern.size()];
  }

  @Override
  protected List<BoardPaarungen> getPaarungen() {
    List<BoardPaarungen> paarungen = new ArrayList<>();
    boolean individual = isIndividual();
    for (int i = 1; i <= gruppe.getAnzahlDurchgaenge(); i++) {
      Durchgang dg = gruppe.getDurchgang(i);
      for (Board board : dg.getBoards()) {
        int scoregruppen = board.getAnzahlScoregruppen();
        for (int sg = 0; sg < scoregruppen; sg++) {
          BoardPaarungen bp = new BoardPaarungen(1);
          for (Paarung p : board.getPaarungen()) {

            Score score = p.getScore();
            // With prognose set, an unscored pairing counts as if played.
            if (score == null && !prognose) continue;
            if (p.getScoregruppe() != sg) continue;

            if (score instanceof KuenstlicherScore) {
              if (!KuenstlicherScore.K_DURCHGANGSSCHNITT.equals(score)) {
                if (individual ? incrAnzahlFuerIndividual(p) : incrAnzahlFuerPaar(p)) {
                  // Such a pairing is placed in a one-pairing group of its own rather than in the
                  // board's shared group.
                  BoardPaarungen bpExtra = new BoardPaarungen(1);
                  bpExtra.add(p.getNordSued(), p.getOstWest());
                  paarungen.add(bpExtra);
                }
              }

              continue;
            }

            if (individual ? incrAnzahlFuerIndividual(p) : incrAnzahlFuerPaar(p)) {
              bp.add(p.getNordSued(), p.getOstWest());
            }
          }

          // The group is added even when no pairing qualified.
          paarungen.add(bp);
        }
      }
    }

    return paarungen;
  }

  private boolean incrAnzahlFuerPaar(Paarung p) {
    int indexNS = paarnummern.indexOf(p.getNordSued());
    int indexOW = paarnummern.indexOf(p.getOstWest());
    // A pairing with any number not in paarnummern is neither counted nor grouped.
    if (indexNS < 0 || indexOW < 0) {
      return false;
    }
    anzahlBoards[indexNS]++;
    anzahlBoards[indexOW]++;
    return true;
  }

  private boolean incrAnzahlFuerIndividual(Paarung p) {
    // Each side's number is split by nr1 and nr2 into two player numbers, and all four must be
    // listed.
    int indexN = paarnummern.indexOf(Individualturnier.nr1(p.getNordSued()));
    int indexS = paarnummern.indexOf(Individualturnier.nr2(p.getNordSued()));
    int indexO = paarnummern.indexOf(Individualturnier.nr1(p.getOstWest()));
    int indexW = paarnummern.indexOf(Individualturnier.nr2(p.getOstWest()));
    if (indexN < 0 || indexS < 0 || indexO < 0 || indexW < 0) {
      return false;
    }
    anzahlBoards[indexN]++;
    anzahlBoards[indexS]++;
    anzahlBoards[indexO]++;
    anzahlBoards[indexW]++;
    return true;
  }

  public int[] getAnzahlBoards() {
    // The counters rise only while getPaarungen runs and are never reset here.
    getMatrix();
    return anzahlBoards;
  }

  @Override
  public boolean isIndividual() {
    if (gruppe.getTurnier().getArt() == Turnierart.INDIVIDUAL) {
      return true;
    }
    return false;
  }

}
