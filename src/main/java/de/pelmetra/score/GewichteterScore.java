package de.pelmetra.score;

import de.pelmetra.bridge.Vulnerability;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Triple;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Diese Klasse enth&auml;lt ein Ergebnis in der die Scores mehrerer SpielpunktScores linear
 * gewichtet sind. Eine oder mehrere zu gewichtende SpielpunktScores und deren Gewichtungsfaktor
 * bilden ein ihm bestimmter Anteil. SpielpunktScore, Gewichtungsfaktor und Anteil werden in einer
 * Trippel-Liste gespeichert.
 */
public class GewichteterScore implements ErspielterScore {
  private final List<Triple<SpielpunktScore, Integer, Double>> anteile;

  /**
   * Konstruktor zur Berechnung des gewichteten Scores. Die Gewichtungsfaktoren sind Ganzzahlen.
   */
  public GewichteterScore(List<Pair<SpielpunktScore, Integer>> anteile) {
    // At least two parts, each with a positive weight, are expected. These asserts run only with
    // assertions enabled.
    assert anteile.size() > 1;
    // Gewichtungsfaktoren
    this.anteile = new ArrayList<Triple<SpielpunktScore, Integer, Double>>();
    // The weights are summed as a double so the division gives fractions. For example, weights 1
    // and 3 give shares of 0.25 and 0.75.
    double anteilSumme = 0.0;
    for (Pair<?, Integer> anteil : anteile) {
      assert anteil.second()
        .intValue() > 0;
      anteilSumme += anteil.second()
        .intValue();
    }
    for (Pair<SpielpunktScore, Integer> anteil : anteile) {
      double gewicht = anteil.second()
        .intValue() / anteilSumme;
      this.anteile.add(new Triple<SpielpunktScore, Integer, Double>(anteil.first(), anteil
        .second(), gewicht));
    }
    // nach Gewichtungsfaktor absteigend sortieren
    Collections.sort(this.anteile, new Comparator<Triple<SpielpunktScore, Integer, Double>>() {
      @Override
      public int compare(Triple<SpielpunktScore, Integer, Double> erste,
          Triple<SpielpunktScore, Integer, Double> zweite) {
        int result = zweite.second()
          .compareTo(erste.second());
        if (result == 0) {
          result = zweite.first()
            .compareTo(erste.first());
        }
        return result;
      }
    });
  }

  /**
   * @return die Liste der einzelnen Anteile der zusammenzurechnenden SpielpunktScores
   */
  public List<Triple<SpielpunktScore, Integer, Double>> getAnteile() {
    // This is a read-only view of the sorted list.
    return Collections.unmodifiableList(anteile);
  }

  @Override
  public int hashCode() {
    return anteile.hashCode();
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof GewichteterScore)) {
      return false;
    }
    GewichteterScore gs = (GewichteterScore) o;
    return anteile.equals(gs.anteile);
  }

  @Override
  public String toString() {
    return formatted();
  }

  @Override
  public String formatted() {
    return "<MIX>";
  }

  @Override
  public boolean isPlausibel(Vulnerability gefahrenlage) {
    // The mix is plausible only if every part is plausible.
    for (Triple<SpielpunktScore, ?, ?> anteil : anteile) {
      if (!anteil.first()
        .isPlausibel(gefahrenlage)) {
        return false;
      }
    }
    return true;
  }
}
