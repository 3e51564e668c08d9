/*
 * Turns a board's collected scores into one Wertung per score under the pair scoring method. The
 * scores are split into partitions. Played scores are ranked by frequency and projected, weighted
 * scores combine their parts, and percentage, matchpoint, artificial and unknown scores are scored
 * directly. Damage scores are then resolved by rescoring the board with substitute scores.
 */
package de.pelmetra.score;

import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Triple;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultBoardScorerStrategy implements PaarBoardScorer.BoardScorerStrategy {

  protected final PaarScoreverfahren scoreverfahren;

  public DefaultBoardScorerStrategy(PaarScoreverfahren scoreverfahren) {
    this.scoreverfahren = scoreverfahren;
  }

  @Override
  public Map<SingleScore, Wertung> berechne(
      Collection<SingleScore> scores, boolean nordSued) {
    PaarScoreverfahren.SingleScorePartitions ssp =
        new PaarScoreverfahren.SingleScorePartitions(scores, nordSued);
    // This first pass covers the caller's scores, and its result for each assigned score feeds the
    // damage handling below.
    Map<SingleScore, Wertung> matchpunktMap = berechne(ssp);
    for (MitschuldSchadenScore schadenScore : ssp.getSchadenScores()) {
      // Each damage score is rescored twice on its own copy of the scores, once replaced by the
      // plausibly reachable score and once by the table score.
      List<SingleScore> scoresVariante = new ArrayList<>(scores);
      SpielpunktScore tischScore = schadenScore.getTischScore();
      ErspielterScore plausibelErreichbarerScore = schadenScore.getPlausibelErreichbarerScore();
      ErspielterScore zugewiesenerScore = schadenScore.getZugewiesenerScore();

      Wertung resZugewiesen = matchpunktMap.get(zugewiesenerScore);
      scoresVariante.remove(schadenScore);
      scoresVariante.add(plausibelErreichbarerScore);

      PaarScoreverfahren.SingleScorePartitions sspVariante =
          new PaarScoreverfahren.SingleScorePartitions(scoresVariante, nordSued);
      Map<SingleScore, Wertung> resultatMap = berechne(sspVariante);
      Wertung resPlausibel = resultatMap.get(plausibelErreichbarerScore);

      scoresVariante.remove(plausibelErreichbarerScore);
      scoresVariante.add(tischScore);
      sspVariante = new PaarScoreverfahren.SingleScorePartitions(scoresVariante, nordSued);
      resultatMap = berechne(sspVariante);
      Wertung resTisch = resultatMap.get(tischScore);

      // If the table score earns at least as much as the plausible one, the damage score keeps the
      // assigned score's result.
      if (resTisch.getPunkte().compareTo(resPlausibel.getPunkte()) >= 0) {
        matchpunktMap.put(schadenScore, resZugewiesen);
        continue;
      }

      // Example: assigned 7, plausible 5 and table 3 give a damage of 2 and a result of 5; with
      // assigned 4 the difference is -1, so the table result of 3 stands.
      FixedDecimal ersetzbarerSchaden = resZugewiesen.getPunkte().subtract(resPlausibel.getPunkte());
      if (ersetzbarerSchaden.signum() > 0) {
        FixedDecimal korrTischMatchpunkte = resTisch.getPunkte().add(ersetzbarerSchaden);
        matchpunktMap.put(schadenScore, new Wertung(korrTischMatchpunkte));
        continue;
      }

      matchpunktMap.put(schadenScore, resTisch);
    }
    // Results for assigned scores that are not among the caller's scores are removed, which keeps
    // them out of the returned map.
    for (MitschuldSchadenScore schadenScore : ssp.getSchadenScores()) {
      ErspielterScore zugewiesenerScore = schadenScore.getZugewiesenerScore();
      if (!scores.contains(zugewiesenerScore)) {
        matchpunktMap.remove(zugewiesenerScore);
      }

    }
    return matchpunktMap;
  }

  protected Map<SingleScore, Wertung> berechne(
      PaarScoreverfahren.SingleScorePartitions ssp) {
    Map<SingleScore, Wertung> matchpunktMap = berechne(ssp.getFrequenzen());
    matchpunktMap.putAll(berechneNichtSpielpunktScores(ssp));
    return matchpunktMap;
  }

  public Map<SingleScore, Wertung> berechne(PaarScoreverfahren.Frequenzen freq) {
    Map<SingleScore, Wertung> matchpunktMap = new HashMap<>();
    // The method returns raw frequency matchpoints per played score, and hochrechnen projects
    // these using the number of results.
    Map<SpielpunktScore, Double> freqScores = scoreverfahren.berechneMatchpunkte(freq);
    int anz = freq.getCount();
    for (Map.Entry<SpielpunktScore, Double> entry : freqScores.entrySet()) {
      matchpunktMap.put(entry.getKey(), new Wertung(hochrechnen(entry.getValue(), anz)));
    }
    // Weighted scores reuse the played scores' results computed just above, each paired with its
    // weight, so this loop must come after the first.
    for (GewichteterScore score : freq.getGewichteteScores()) {
      List<Pair<Wertung, Double>> teilResultate = new ArrayList<>();
      for (Triple<SpielpunktScore, ?, Double> anteil : score.getAnteile()) {
        teilResultate.add(new Pair<>(matchpunktMap.get(anteil.first()), anteil.third()));
      }
      int scale = scoreverfahren.getBoardSummiertNachkommastellen();
      matchpunktMap.put(score, new GewichtetesBoardResultat(teilResultate, scale));
    }
    return matchpunktMap;
  }

  protected Map<SingleScore, Wertung> berechneNichtSpielpunktScores(
      PaarScoreverfahren.SingleScorePartitions ssp) {
    Map<SingleScore, Wertung> matchpunktMap = new HashMap<>();
    for (ProzentualScore score : ssp.getProzentualScores()) {
      matchpunktMap.put(score, new Wertung(scoreverfahren.berechneMatchpunkte(score)));
    }
    for (MatchpunktScore score : ssp.getMatchpunktScores()) {
      matchpunktMap.put(score, new Wertung(scoreverfahren.berechneMatchpunkte(score)));
    }
    // Artificial scores get a complete Wertung from the method rather than a bare point value.
    for (AvgScore score : ssp.getKuenstlichBerichtigteScores()) {
      matchpunktMap.put(score, scoreverfahren.berechneMatchpunkte(score));
    }
    for (MatchUnbekanntSingleScore score : ssp.getUnbekanntScores()) {
      matchpunktMap.put(score, new MatchUnbekanntBoardResultat(score));
    }
    return matchpunktMap;
  }

  /**
   * Overridable hook; by default the scoring method does the projection.
   */
  protected FixedDecimal hochrechnen(double freqScore, int anz) {
    return scoreverfahren.hochrechnen(freqScore, anz);
  }

}
