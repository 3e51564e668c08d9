package de.pelmetra.score;

import de.pelmetra.util.FixedDecimal;

import java.util.Arrays;
import java.util.Optional;

/**
 * Standardmä&szlig;ig angewendetes Verfahren zur Berechnung von
 * <ol>
 * <li>Paarwertungen eines Paares
 * <li>Paarwertungen von jedem Paar gegenüber einer Sammlung anderer Paare.
 * </ol>
 * 
 * Voraussetzung ist die Implementation der Interface Punktstand.
 */
public final class DefaultPaarwertung extends AbstractPaarwertung<DefaultPunktstand> {
  /**
   * Initialisiere die Paarwertung.<br>
   * 
   * @param punktstand Speziell Punktstand des Paares.
   * @param staende Die Punktstände aller zu vergleichender Paare.
   */
  public DefaultPaarwertung(DefaultPunktstand punktstand, DefaultPunktstand ... staende) {
    super(punktstand, staende);
  }

  @Override
  public MatchWertung getMatchWertung(int runde) {
    // Counts and sums only the boards of the given round. Each board is valued against
    // erspielterSchnitt as berechne last set it.
    int anz = 0;
    FixedDecimal pkt = punktstand.zero();
    FixedDecimal plus = pkt;
    FixedDecimal minus = pkt;
    FixedDecimal matchpunkte = pkt;
    for (Wertung wertung : punktstand.getWertungen(runde)) {
      anz++;
      pkt = wertung.getPunkte(erspielterSchnitt);
      matchpunkte = matchpunkte.add(pkt);
      int signum = pkt.signum();
      if (signum > 0) {
        plus = plus.add(pkt);
      } else if (signum < 0) {
        // Subtracting a negative score makes minus grow by its size, so minus holds a positive
        // total. For example, scores of +2 and -3 give plus 2 and minus 3.
        minus = minus.subtract(pkt);
      }
    }
    // A round with no boards returns null, not a zero-valued MatchWertung.
    if (anz == 0) {
      return null;
    }
    return new MatchWertung(matchpunkte, matchpunkte, anz, new MatchBoardErgebnissumme(anz, plus,
      minus));
  }

  @Override
  protected void berechne() {
    int anz;

    // Berechne Punktsumme von Level 0
    AbstractPunktstand.Summe level0 = punktstand.getLevel0();
    anz = level0.getAnzahl();
    punktSumme = level0.getSumme();

    // Berechne erspielten Schnitt
    {
      // An empty staende gives an empty Optional, so level0 stays the pair's own sum. Opponents
      // only widen the base of the average.
      Optional<AbstractPunktstand.Summe> level0Summe =
        Arrays.stream(staende).map(DefaultPunktstand::getLevel0).reduce(AbstractPunktstand.Summe::add);
      if (level0Summe.isPresent()) { // Punkte der Gegener eventuell dazuzählen
        level0 = level0.add(level0Summe.get());
      }
    }
    // punktSumme was taken from the pair's own level 0 before the opponents' sums were added in.
    erspielterSchnitt = schnitt(level0.getSumme(), level0.getAnzahl());

    // Addiere Level 1
    AbstractPunktstand.Summe level1 = punktstand.getLevel1(erspielterSchnitt);
    if (level1.getAnzahl() > 0) {
      anz += level1.getAnzahl();
      // Punktsumme mit Level 0 + Level 1
      punktSumme = punktSumme.add(level1.getSumme());
    }
    {
      Optional<AbstractPunktstand.Summe> level1Summe =
        Arrays.stream(staende).map(p -> p.getLevel1(erspielterSchnitt)).reduce(AbstractPunktstand.Summe::add);
      if (level1Summe.isPresent()) { // Punkte der Gegener eventuell dazuzählen
        level1 = level1.add(level1Summe.get());
      }
    }

    // Berechne erspielten Schnitt für Level 2
    // Score für Board(s) für fehlendes Paar muss also hochgerechnet werden
    // Für Level 1 trägt das Paar zum erspielten Durchschnitt bei!!
    level0 = level0.add(level1);
    // The average is worked out again with level 1 included, so level 2 is valued against this
    // wider average and not the level-0 one.
    erspielterSchnitt = schnitt(level0.getSumme(), level0.getAnzahl());
    AbstractPunktstand.Summe level2 = punktstand.getLevel2(erspielterSchnitt);
    if (level2.getAnzahl() > 0) {
      anz += level2.getAnzahl();
      // Punktsumme mit Level 0 + Level 1 + Level 2
      punktSumme = punktSumme.add(level2.getSumme());
    }

    // Berechne Strafmaß für PlusDurchschnittKorrekturpunkte
    for (Korrekturpunkte kp : punktstand.getKorrekturpunktListe()) {
      if (kp instanceof PlusDurchschnittKorrekturpunkte) {
        // The correction is the 60-percent score minus the pair's own average. For example, with a
        // target of 60 and an average of 52 the correction is 8.
        FixedDecimal sol = getScoreverfahren().berechneMatchpunkte(new ProzentualScore(60));
        FixedDecimal ist = schnitt(punktSumme, anz);
        // When schnitt yields null, the middle score is used as the pair's average.
        if (ist == null) {
          ist = getScoreverfahren().getMiddleScore();
        }
        ist = sol.subtract(ist);
        // An average at or above the target gives a correction of zero (scale 1), never a negative
        // one.
        if (ist.signum() <= 0) {
          ist = new FixedDecimal(0, 1);
        }
        ((PlusDurchschnittKorrekturpunkte) kp).setKorrektur(ist);
      }
    }
  }
}
