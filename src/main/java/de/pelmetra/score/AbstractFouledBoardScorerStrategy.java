/*
 * Scores a board's frequency distribution as matchpoints and takes a special path when the
 * subclass accepts the distribution's count. An accepted distribution without variants is scored
 * directly after its frequencies are rounded to whole counts. When it carries weighted variants,
 * each variant is scored separately and each score's results are merged into a weighted result.
 * Subclasses supply the acceptance test, the regular scoring and the integer-count scoring.
 */
package de.pelmetra.score;

import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public abstract class AbstractFouledBoardScorerStrategy extends DefaultBoardScorerStrategy {

  public AbstractFouledBoardScorerStrategy(PaarScoreverfahren svf) {
    super(svf);
  }

  @Override
  public Map<SingleScore, Wertung> berechne(PaarScoreverfahren.Frequenzen freq) {
    // Counts the subclass rejects go through berechneRegulaer unchanged.
    if (!accept(freq.getCount())) {
      return berechneRegulaer(freq);
    }
    List<Pair<PaarScoreverfahren.Frequenzen, Double>> varianten = freq.getVarianten();
    if (varianten == null) {
      return berechne(intScores(freq), freq.getCount());
    }
    Map<SingleScore, List<Pair<Wertung, Double>>> anteilMap = new HashMap<>();
    // Each variant's result for a score is paired with that variant's weight; a score that is
    // missing from a variant simply gets fewer parts.
    for (Pair<PaarScoreverfahren.Frequenzen, Double> variante : varianten) {
      PaarScoreverfahren.Frequenzen varFreq = variante.first();
      Map<SingleScore, Wertung> matchpunktMap =
          berechne(intScores(varFreq), varFreq.getCount());
      matchpunktMap.forEach(
          (score, wertung) ->
          anteilMap.computeIfAbsent(score, k -> new ArrayList<>())
              .add(new Pair<>(wertung, variante.second())));
    }
    Map<SingleScore, Wertung> matchpunktMap = new HashMap<>();
    int scale = scoreverfahren.getBoardSummiertNachkommastellen();
    // Weighted results take the scoring method's summed-board decimal places as their scale.
    anteilMap.forEach(
        (score, anteile) ->
        matchpunktMap.put(score, new GewichtetesBoardResultat(anteile, scale)));
    return matchpunktMap;
  }

  protected abstract Map<SingleScore, Wertung> berechneRegulaer(PaarScoreverfahren.Frequenzen freq);

  private SortedMap<SpielpunktScore, Integer> intScores(PaarScoreverfahren.Frequenzen freq) {
    SortedMap<SpielpunktScore, Double> scores = freq.getScores();
    SortedMap<SpielpunktScore, Integer> intScores =
        new TreeMap<>(scores.comparator());
    // Math.round rounds halves up, so a frequency of 1.5 becomes 2 and 2.4 becomes 2; the copied
    // comparator keeps the original score order.
    scores.forEach((score, count) -> intScores.put(score, (int) Math.round(count)));
    return intScores;
  }

  protected abstract Map<SingleScore, Wertung> berechne(
      SortedMap<SpielpunktScore, Integer> scores, int anzahl);

  protected abstract boolean accept(int anzahl);
}
