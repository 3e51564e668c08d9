package de.pelmetra.score;

import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Ein gewichteter MatchPoint kann verschiedene Methoden und Wertungss&auml;tze miteinander kombinieren. Falls mehrere
 * Gewichtete MatchPoint's einer zu den anderen beinhaltet, so werden diese in einem klasseninternen Symbol
 * susammengefa&szlig;t.
 * 
 */
public class GewichtetesBoardResultat extends Wertung {
  private final Map<Wertung, Double> anteilMap;
  private int scale;

  /**
   * Berechnet ein Gewichtetes MatchPoint. Sollten dabei mehrere gewichtete Matchpoints vorkommen, so werden die
   * Anteile addiert.
   * 
   * @param anteile verwendete Anteile: Matchpunkte mit ihrem Gewicht
   * @param scale Rundung f&uuml;r Endergebnis
   */
  public GewichtetesBoardResultat(Collection<Pair<Wertung, Double>> anteile, int scale) {
    // Level, points and correction are all set in this constructor, not by the superclass.
    super(null);
    this.anteilMap = new HashMap<Wertung, Double>();
    this.scale = scale;
    // verschachtelte gewichtete Resultate in Einzelanteile aufl&ouml;sen
    for (Pair<Wertung, Double> anteil : anteile) {
      // Nested results are flattened by multiplying factors. For example, an outer 0.5 on an inner
      // part of 0.4 gives 0.2.
      if (anteil.first() instanceof GewichtetesBoardResultat) {
        GewichtetesBoardResultat mp = (GewichtetesBoardResultat) anteil.first();
        for (Map.Entry<Wertung, Double> unteranteil : mp.anteilMap
          .entrySet()) {
          addAnteil(unteranteil.getKey(), anteil.second() * unteranteil.getValue());
        }
      } else {
        addAnteil(anteil.first(), anteil.second()
          .doubleValue());
      }
      // das hoechste Level der Anteile gilt
      level = Math.max(level, anteil.first()
        .getLevel());
    }

    // berechne punkte
    double pkt = 0.0;
    // The stored points use getPunkte() without an average and are rounded to scale. They are
    // returned directly only at level 0.
    for (Map.Entry<Wertung, Double> entry : anteilMap.entrySet()) {
      pkt += entry.getValue()
        .doubleValue()
          * entry.getKey()
          .getPunkte()
          .doubleValue();
    }
    punkte = new FixedDecimal(pkt, scale);
    korrektur = Korrektur.KEINE;
  }

  private void addAnteil(Wertung mp, double faktor) {
    assert !(mp instanceof GewichtetesBoardResultat);
    Double old = anteilMap.get(mp);
    // A Wertung that occurs more than once keeps one entry with the summed factor. This relies on
    // Wertung equals and hashCode.
    if (old != null) { // ist schon drin
      faktor += old;
    }
    anteilMap.put(mp, faktor);
  }

  @Override
  public FixedDecimal getPunkte(FixedDecimal schnitt) {
    if (level == 0) {
      return punkte;
    }
    // Above level 0 the parts are valued again against the given average on every call.
    double pkt = 0.0;
    for (Map.Entry<Wertung, Double> entry : anteilMap.entrySet()) {
      pkt += entry.getValue()
        .doubleValue()
          * entry.getKey()
          .getPunkte(schnitt)
          .doubleValue();
    }
    return new FixedDecimal(pkt, scale);
  }

  @Override
  public boolean equals(Object o) {
    if (!getClass().isInstance(o)) {
      return false;
    }
    GewichtetesBoardResultat mp = (GewichtetesBoardResultat) o;
    // Equality is based only on scale and the flattened shares. The points and level follow from
    // these.
    if ((scale == mp.scale) && anteilMap.equals(mp.anteilMap)) {
      return true;
    }
    return false;
  }

  @Override
  public int hashCode() {
    return Objects.hash(anteilMap, scale); // Zusammensetzung des MatchPoint's
  }
}
