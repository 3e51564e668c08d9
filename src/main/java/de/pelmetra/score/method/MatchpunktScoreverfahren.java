/*
 * Scores pair boards by matchpoints. The top on a board is two points per other entry, so a result
 * is worth its summed matchpoints, and the normalised value is that sum as a percentage of top
 * times the number of boards. berechneMatchpunkte turns a frequency table of results into
 * matchpoints per result. transformiere and hochrechnen scale scores from boards with fewer
 * entries up to the full field. The Ergebnis methods delegate to their Board counterparts, so
 * totals share the unit and precision of single boards.
 */
package de.pelmetra.score.method;

import de.pelmetra.i18n.Scoring;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.FixedDecimal;

import java.util.HashMap;
import java.util.Map;

/**
 * Score-Verfahren für Matchpunkt-Turniere
 */
public class MatchpunktScoreverfahren extends PaarScoreverfahren {

  public MatchpunktScoreverfahren(Gruppe gruppe) {
    super(gruppe);
    init();
  }

  public String getBoardEinheitSummiert() {
    return Scoring.MATCHPOINTS_ABBREVIATION();
  }

  public String getBoardEinheitNormiert() {
    return "%";
  }

  public int getBoardNormiertNachkommastellen() {
    return 2;
  }

  public int getDefaultBoardSummiertNachkommastellen() {
    return 1;
  }

  /**
   * Percentage of the possible maximum: top 10 over 3 boards gives a maximum of 30, so 18
   * matchpoints become 60.00. A maximum of zero, as with a single entry, yields 50.
   */
  public FixedDecimal getBoardErgebnisNormiert(FixedDecimal matchpunkte, double anzahlBoards) {
    double max = getMaximumScore().doubleValue() * anzahlBoards;
    if (max > 0) {
      return new FixedDecimal(matchpunkte.doubleValue() * 100 / max, getBoardNormiertNachkommastellen());
    }
    return new FixedDecimal(50, getBoardNormiertNachkommastellen());
  }

  public FixedDecimal getMinimumScore() {
    return new FixedDecimal(0, getBoardSummiertNachkommastellen());
  }

  public FixedDecimal getMaximumScore() {
    return getTopValue();
  }

  public FixedDecimal getMiddleScore() {
    // Average is half the top, e.g. 6 for a top of 12.
    return getTopValue().divide(2L);
  }

  /**
   * Matchpoints already compare against the field, so the opponents' points are not used.
   */
  public FixedDecimal getWertung(FixedDecimal eigenePunkte, FixedDecimal gegnerPunkte) {
    return eigenePunkte;
  }

  public Kategorie getKategorie(FixedDecimal matchpunkte) {
    try {
      // Thresholds on the share of top are: above 0.87 TOP, above 0.74 SEHR_GUT, above 0.60 GUT,
      // below 0.13 NULL, below 0.26 SEHR_SCHLECHT, below 0.4 SCHLECHT, else MITTE. For example, 7
      // of 10 is 0.70 and gives GUT. A NaN ratio fails every comparison and also ends in MITTE.
      double prozente = matchpunkte.doubleValue() / getTopValue().doubleValue();
      if (prozente > 0.60) {
        if (prozente > 0.74)
          if (prozente > 0.87) {
            return Kategorie.TOP;
          } else {
            return Kategorie.SEHR_GUT;
          }
        else
          return Kategorie.GUT;
      } else if (prozente < 0.4) {
        if (prozente < 0.26)
          if (prozente < 0.13) {
            return Kategorie.NULL;
          } else {
            return Kategorie.SEHR_SCHLECHT;
          }
        else
          return Kategorie.SCHLECHT;
      } else
        return Kategorie.MITTE;
    } catch (ArithmeticException e) {
      return Kategorie.MITTE;
    }
  }

  public FixedDecimal getProzent(FixedDecimal matchpunkte) {
    return getBoardErgebnisNormiert(matchpunkte, 1.0);
  }

  public boolean isRundenBasiert() {
    return false;
  }

  @Override
  public FixedDecimal getTopValue() {
    // Two points per other entry at most, e.g. 7 entries give a top of 12.
    return new FixedDecimal(2 * getMaximaleAnzahlAnschriften() - 2, getBoardSummiertNachkommastellen());
  }

  @Override
  public FixedDecimal getStandardStrafmass() {
    // Standard penalty is a quarter top, e.g. 3 for a top of 12.
    return getTopValue().divide(4L);
  }

  @Override
  public String getErgebnisEinheitSummiert() {
    return getBoardEinheitSummiert();
  }

  @Override
  public String getErgebnisEinheitNormiert() {
    return getBoardEinheitNormiert();
  }

  @Override
  public int getDefaultErgebnisSummiertNachkommastellen() {
    return getDefaultBoardSummiertNachkommastellen();
  }

  @Override
  public int getErgebnisNormiertNachkommastellen() {
    return getBoardNormiertNachkommastellen();
  }

  @Override
  public FixedDecimal getErgebnisNormiert(FixedDecimal punkte, double anzahlWertungen) {
    return getBoardErgebnisNormiert(punkte, anzahlWertungen);
  }

  public FixedDecimal transformiere(FixedDecimal punkte, int anzAnschriften) {
    // Scales linearly by (max entries - 1)/(entries - 1). For example, 4 points on a board with 3
    // entries, in a field of 7, become 4*6/2 = 12. anzAnschriften must be at least 2 so the
    // divisor is not zero.
    FixedDecimal result = punkte.setScale(getBoardSummiertNachkommastellen());
    return result.multiply(getMaximaleAnzahlAnschriften() - 1).divide(anzAnschriften - 1);
  }

  public FixedDecimal hochrechnen(double punkte, int anzAnschriften) {
    int maxAnschriften = getMaximaleAnzahlAnschriften();
    // rechne ans volle Feld hoch
    double erg = (punkte * maxAnschriften + maxAnschriften - anzAnschriften) / anzAnschriften;
    return new FixedDecimal(erg, getBoardSummiertNachkommastellen());
  }

  public FixedDecimal hochrechnenTeam(double punkte) {
    // A team board always has exactly two entries.
    return hochrechnen(punkte, 2);
  }

  @Override
  public boolean usesNeuberg() {
    return true;
  }

  public Map<SpielpunktScore, Double> berechneMatchpunkte(Frequenzen freq) {
    Map<SpielpunktScore, Double> mpMap = new HashMap<SpielpunktScore, Double>();
    int anz = freq.getCount();
    // Starts at top + 1 = 2*anz - 1. Each group first loses its count and is recorded, which gives
    // 2 per entry before it and 1 per other equal entry, then loses its count again. With counts
    // 1, 2, 1 and anz 4, the results are 6, 3 and 0. The first entry iterated ranks highest.
    double mp = (2 * anz - 2) + 1;
    for (Map.Entry<SpielpunktScore, Double> entry : freq.getScores().entrySet()) {
      double count = entry.getValue();
      mp -= count;
      mpMap.put(entry.getKey(), mp);
      mp -= count;
    }
    // When the counts sum to anz, mp ends exactly at -1.
    assert Math.abs(mp + 1) < 0.001;
    return mpMap;
  }

}
