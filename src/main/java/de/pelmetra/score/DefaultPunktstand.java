/*
 * Keeps a pair's board results split by level: level-0 points are added at once into a running
 * sum, while level-1 and level-2 results are kept as Wertung objects and only turned into points
 * when a caller supplies an average. setWertung sorts each new or replaced result into the store
 * for its level. getLevel0, getLevel1 and getLevel2 hand sums to DefaultPaarwertung, which
 * computes the averages between the calls. Level-2 results pass through the tournament rules'
 * restrictor, if one is set, whenever they are read.
 */
package de.pelmetra.score;

import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.util.FixedDecimal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Diese Klasse ist die Standard-Implementation der Klasse {@link Punktstand}. Sie ber&uuml;ck-
 * sichtigt alle Level.
 */
public class DefaultPunktstand extends AbstractPunktstand {
  /** Nur fester Level; Summanden werden kummulativ gehalten. */
  private final Summe level0;
  /** Variabler Level 1: Match-gegen-den-Rest */
  private final List<Wertung> variabelLevel1;
  /** Variabler Level 2: Wert f&uuml;r jedes Board variabel */
  private final Map<Board, Wertung> variabelLevel2;
  private final PaarScoreverfahren scoreverfahren;

  /**
   * Konstruktor mit dem Scoreverfahren der Gruppe des Durchgangs.
   */
  public DefaultPunktstand(int paarNr, Durchgang durchgang) {
    this(paarNr, durchgang, durchgang.getGruppe().getScoreverfahren());
  }

  /**
   * Konstruktor mit angegebenem Scoreverfahren.
   */
  protected DefaultPunktstand(int paarNr, Durchgang durchgang,
      PaarScoreverfahren scoreverfahren) {
    super(paarNr, durchgang);
    this.variabelLevel1 = new ArrayList<Wertung>();
    this.variabelLevel2 = new HashMap<Board, Wertung>();
    this.scoreverfahren = scoreverfahren;
    // level0 is final but is changed in place by setWertung through add and subtract, whose return
    // values are ignored there.
    this.level0 = createSumme();
  }

  protected DefaultPunktstand(DefaultPunktstand punktstand) {
    super(punktstand);
    // level0 is cloned because setWertung changes it in place, so a shared sum would let edits to
    // the copy leak into the original; the list and map are new containers holding the same
    // Wertung objects.
    this.level0 = punktstand.level0.clone();
    this.variabelLevel1 = new ArrayList<Wertung>(punktstand.variabelLevel1);
    this.variabelLevel2 = new HashMap<Board, Wertung>(punktstand.variabelLevel2);
    this.scoreverfahren = punktstand.scoreverfahren;
  }

  /**
   * Schr&auml;nkt nicht ein; gibt diesen Punktstand zur&uuml;ck.
   */
  @Override
  public DefaultPunktstand restrict(int abRunde, int bisRunde) {
    // Both round bounds are ignored, so callers always get the full set of results.
    return this;
  }

  @Override
  public DefaultPunktstand copy() {
    return new DefaultPunktstand(this);
  }

  @Override
  public PaarScoreverfahren getScoreverfahren() {
    return scoreverfahren;
  }

  @Override
  public Paarwertung createPaarwertung(Punktstand ... staende) {
    // This stand and every given stand are copied, so the Paarwertung works on a snapshot; the
    // copies are stored in a DefaultPunktstand array, so each copy must be one.
    return new DefaultPaarwertung(copy(), Arrays.stream(staende).map(Punktstand::copy)
        .toArray(i -> new DefaultPunktstand[i]));
  }

  /**
   * Gibt den Level 0 zur&uuml;ck; dieser ist immer zug&auml;nglich!
   */
  public Summe getLevel0() {
    return level0;
  }

  /**
   * Gibt den Level 1 zur&uuml;ck.
   */
  public Summe getLevel1(FixedDecimal schnitt) {
    // Points depend on the average passed in, so the same results give different sums for
    // different averages.
    return getSumme(variabelLevel1, schnitt);
  }

  /**
   * Gibt den Level 2 zur&uuml;ck.
   */
  public Summe getLevel2(FixedDecimal schnitt) {
    return getSumme(restrictLevel2()
      .values(), schnitt);
  }

  /**
   * Berechnet die Summe der Wertungen.
   */
  private Summe getSumme(Collection<Wertung> wertungen, FixedDecimal schnitt) {
    Summe summe = createSumme();
    for (Wertung wertung : wertungen) {
      FixedDecimal pkte = wertung.getPunkte(schnitt);
      summe.add(pkte);
    }
    return summe;
  }

  private Map<Board, Wertung> restrictLevel2() {
    // Restriktion von Level 2 durch das Reglement, falls vorhanden
    KuenstlicherScoreRestrictor res =
      getDurchgang()
        .getGruppe()
        .getTurnier()
        .getReglement()
        .getKuenstlicherScoreRestrictor();
    if (res != null) {
      // The restrictor gets the live map and may return it changed or return another map; the code
      // here only reads the result.
      return res.restrict(variabelLevel2, getDurchgang(), getPaarnummer());
    } else {
      return variabelLevel2;
    }
  }

  @Override
  public Wertung getWertung(Board board) {
    // The lookup goes through the restricted map, so if the restrictor drops a board, null comes
    // back even though a level-2 result is stored for it.
    if (variabelLevel2.containsKey(board)) {
      return restrictLevel2().get(board);
    } else {
      return super.getWertung(board);
    }
  }

  @Override
  public void setWertung(Board board, Wertung mp) {
    Wertung alt = putWertung(board, mp);
    // Nothing to do when the stored result is unchanged: an equal result, or null replacing null.
    if (alt != null ? alt.equals(mp) : mp == null) { // keine Änderung
      return;
    }
    if (alt != null) { // alte Wertung deregistrieren
      // The old result is undone in the store for its level; e.g. replacing a level-0 result of 3
      // points with a level-2 result subtracts 3 from level0 and then puts the new result into the
      // level-2 map.
      switch (alt.getLevel()) {
        case 0:
          FixedDecimal pkte = alt.getPunkte();
          level0.subtract(pkte);
          break;
        case 1:
          variabelLevel1.remove(alt);
          break;
        case 2:
          variabelLevel2.remove(board);
          break;
        default:
          throw new IllegalStateException("Illegal Level: " + alt.getLevel());
      }
    }
    if (mp != null) { // registriere neue Wertung
      switch (mp.getLevel()) {
        case 0:
          FixedDecimal pkte = mp.getPunkte();
          level0.add(pkte);
          break;
        case 1:
          variabelLevel1.add(mp);
          break;
        case 2:
          variabelLevel2.put(board, mp);
          break;
        default:
          throw new IllegalStateException("Illegal Level: " + mp.getLevel());
      }
      // Lösche PlusDurchschnittKorrekturpunkt
      for (Iterator<Korrekturpunkte> iter = korrekturpunktListe.iterator(); iter.hasNext();) {
        Korrekturpunkte kp = iter.next();
        if ((kp instanceof PlusDurchschnittKorrekturpunkte)
            && (board.getNummer() == ((PlusDurchschnittKorrekturpunkte) kp).getBoardnummer())) {
          iter.remove();
        }
      }
    }
  }
}
