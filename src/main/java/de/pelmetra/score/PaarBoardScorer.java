/*
 * Computes each pair's Wertung for one board within a group. The pairings are split by score group
 * and direction, each collection goes to the strategy chosen by the tournament's rules, and the
 * returned map from single score to Wertung is translated back to pair numbers. Estimation
 * (hochrechnung) is requested when considered pairings are incomplete or a round filter dropped
 * any.
 */
package de.pelmetra.score;

import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.team.TeamturnierGruppe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PaarBoardScorer {

  /**
   * Receives all scores of one direction in one score group and returns each score's Wertung;
   * richtung is true for North-South. Equal scores share one map key, so identical results get the
   * same Wertung.
   */
  public interface BoardScorerStrategy {
    Map<SingleScore, Wertung> berechne(
            Collection<SingleScore> alleScores,
            boolean richtung);
  }

  private final Gruppe gruppe;

  public PaarBoardScorer(final Gruppe gruppe) {
    this.gruppe = gruppe;
  }

  /**
   * Uses all pairings and requests estimation only while the board is not completed.
   */
  public Map<Integer, Wertung> scoreBoard(final Board board) {
    return scoreBoard(board, board.getPaarungen(), !board.isCompleted());
  }

  /**
   * Keeps pairings whose round lies in abRunde..bisRunde inclusive. Estimation is on if any kept
   * pairing is incomplete or any pairing lies outside the range; e.g. range 2..3 on a board played
   * in rounds 1 to 3 always estimates, because round 1 is dropped.
   */
  public Map<Integer, Wertung> scoreBoardBisRunde(final Board board,
                                                  final int abRunde,
                                                  final int bisRunde) {
    boolean hochrechnung = false;
    List<Paarung> paarungen = new ArrayList<>();
    for (Paarung p : board.getPaarungen()) {
      if (p.getRunde() >= abRunde && p.getRunde() <= bisRunde) {
        paarungen.add(p);
        hochrechnung |= !p.isCompleted();
      } else {
        hochrechnung = true;
      }
    }
    return scoreBoard(board, paarungen, hochrechnung);
  }

  private Map<Integer, Wertung> scoreBoard(final Board board,
                                           final Collection<Paarung> paarungen,
                                           final boolean hochrechnung) {

    // The strategy is fetched per call, so it can depend on the board and on the estimation flag.
    final BoardScorerStrategy strategy = gruppe.getTurnier().getReglement()
            .getBoardScorerStrategy(gruppe, board, hochrechnung);
    final Map<Integer, Wertung> matchpunktMap = new HashMap<>();
    // Score groups are numbered 0 to anz-1; a pairing whose group lies outside that range is never
    // scored.
    final int anz = board.getAnzahlScoregruppen();

    for (int i = 0; i < anz; i++) {
      final Collection<SingleScore> nordSuedScores = new ArrayList<>();
      final Collection<SingleScore> ostWestScores = new ArrayList<>();
      for (Paarung paarung : paarungen) {
        // Two passes per group: the first collects scores, the second looks up each pairing's
        // score in the strategy result. A null score is skipped in both, so pairs without a result
        // get no entry.
        if (board.getScoregruppe(paarung) == i) {
          addScore(paarung.getNordSuedScore(), nordSuedScores);
          addScore(paarung.getOstWestScore(), ostWestScores);
        }
      }
      final Map<SingleScore, Wertung> nordSuedScoreMap =
              strategy.berechne(nordSuedScores, true);
      final Map<SingleScore, Wertung> ostWestScoreMap =
              strategy.berechne(ostWestScores, false);
      for (Paarung paarung : paarungen) {
        if (board.getScoregruppe(paarung) == i) {
          SingleScore score = paarung.getNordSuedScore();
          if (score != null) {
            // A score left out by addScore is still looked up here; the pair then gets whatever
            // the strategy map holds for it, null if absent.
            matchpunktMap.put(paarung.getNordSued(), nordSuedScoreMap.get(score));
          }
          score = paarung.getOstWestScore();
          if (score != null) {
            matchpunktMap.put(paarung.getOstWest(), ostWestScoreMap.get(score));
          }
        }
      }
    }
    return matchpunktMap;
  }

  private void addScore(final SingleScore score,
                        final Collection<SingleScore> scores) {
    // In team tournament groups the session-average placeholder AvgScore.DURCHGANGSSCHNITT is kept
    // out of the collection the strategy compares; in other groups it is included.
    if (score != null
            && (!(gruppe instanceof TeamturnierGruppe)
            || !AvgScore.DURCHGANGSSCHNITT.equals(score))) {
      scores.add(score);
    }
  }
}
