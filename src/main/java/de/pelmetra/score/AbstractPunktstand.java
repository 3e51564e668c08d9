/*
 * Keeps one pair's results per board within a session, together with its list of correction
 * points, and offers lookups per board and per round. Results are stored and removed through
 * putWertung. Correction points are adjusted to the scoring method or the group before they are
 * stored. Summe accumulates points with their count, starting from zero().
 */
package de.pelmetra.score;

import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.util.FixedDecimal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractPunktstand implements Punktstand {

  private final int paarNr;
  private final Map<Board, Wertung> resultate = new HashMap<>();
  protected final List<Korrekturpunkte> korrekturpunktListe;
  private final Durchgang durchgang;

  public AbstractPunktstand(int paarNr, Durchgang durchgang) {
    this.paarNr = paarNr;
    this.durchgang = durchgang;
    this.korrekturpunktListe = new ArrayList<>();
  }

  protected AbstractPunktstand(AbstractPunktstand punktstand) {
    this.paarNr = punktstand.paarNr;
    this.durchgang = punktstand.durchgang;
    // Only the containers are copied, so the copy's map and list change independently; the Wertung
    // and Korrekturpunkte objects inside are shared with the source.
    this.resultate.putAll(punktstand.resultate);
    this.korrekturpunktListe = new ArrayList<>(punktstand.korrekturpunktListe);
  }

  @Override
  public PaarScoreverfahren getScoreverfahren() {
    return getDurchgang().getGruppe().getScoreverfahren();
  }

  @Override
  public final int getPaarnummer() {
    return paarNr;
  }

  @Override
  public final Map<Board, Wertung> getWertungen() {
    return Collections.unmodifiableMap(resultate);
  }

  @Override
  public final Durchgang getDurchgang() {
    return durchgang;
  }

  @Override
  public final List<Korrekturpunkte> getKorrekturpunktListe() {
    return Collections.unmodifiableList(korrekturpunktListe);
  }

  @Override
  public final boolean isEmpty() {
    return resultate.isEmpty();
  }

  @Override
  public Wertung getWertung(Board board) {
    return resultate.get(board);
  }

  @Override
  public final List<? extends Wertung> getWertungen(int runde) {
    List<Wertung> wertungen = new ArrayList<>();
    // Scans every stored board and keeps those where this pair's pairing falls in the given round;
    // boards with no pairing for this pair are skipped. The result is a fresh list in map
    // iteration order.
    for (Map.Entry<Board, Wertung> entry : resultate.entrySet()) {
      Paarung p = entry.getKey().getPaarung(paarNr);
      if (p != null && p.getRunde() == runde) {
        wertungen.add(entry.getValue());
      }
    }
    return wertungen;
  }

  protected Wertung putWertung(Board board, Wertung mp) {
    // A null result removes the board's entry; either way the board's previous result, or null, is
    // returned.
    return mp != null ? resultate.put(board, mp) : resultate.remove(board);
  }

  @Override
  public boolean addKorrekturpunkte(Korrekturpunkte kp) {
    // Each kind is first adjusted to the current scoring method or group, so that its values
    // follow this session's rules.
    switch (kp.getArt()) {
      case STANDARD:
        ((StandardKorrekturpunkte) kp).setStandardStrafmass(getScoreverfahren().getStandardStrafmass());
        break;
      case DIREKT:
        ((DirektKorrekturpunkte) kp).adapt(durchgang.getGruppe());
        break;
      case PROZENT:
        ((ProzentualKorrekturpunkte) kp).setTop(getScoreverfahren().getTopValue());
        break;
      case SEKUNDAER:
        ((SekundaerKorrekturpunkte) kp).adapt(durchgang.getGruppe());
        break;
      case PLUSDURCHSCHNITT:
        // Only this kind rejects a duplicate, judged by equals; every other kind is appended even
        // if it is already present.
        if (korrekturpunktListe != null && korrekturpunktListe.contains(kp)) {
          return false;
        }
        break;
    }
    korrekturpunktListe.add(kp);
    return true;
  }

  @Override
  public void removeKorrekturpunkte(Korrekturpunkte kp) {
    // The caller must pass an entry that is in the list; with assertions off, a missing entry is
    // ignored silently.
    assert korrekturpunktListe != null;
    assert korrekturpunktListe.contains(kp);
    korrekturpunktListe.remove(kp);
  }

  protected Summe createSumme() {
    FixedDecimal zero = zero();
    return new Summe(zero);
  }

  /**
   * Running total of points and of how many were added; add and subtract keep the count and the
   * sum in step.
   */
  public static class Summe implements Cloneable {

    private int anzahl;
    private FixedDecimal summe;

    protected Summe(FixedDecimal zero) {
      summe = zero;
    }

    @Override
    protected Summe clone() {
      try {
        return (Summe) super.clone();
      } catch (CloneNotSupportedException e) {
        // This cannot happen because Summe implements Cloneable.
        throw new Error();
      }
    }

    protected void add(FixedDecimal punkte) {
      anzahl++;
      summe = summe.add(punkte);
    }

    protected void subtract(FixedDecimal punkte) {
      anzahl--;
      // Subtracting more entries than were added breaks this invariant.
      assert anzahl >= 0;
      summe = summe.subtract(punkte);
    }

    public int getAnzahl() {
      return anzahl;
    }

    public FixedDecimal getSumme() {
      return summe;
    }

    /**
     * Returns a new total and leaves this and other unchanged; for example 3 entries summing 10
     * plus 2 entries summing 4 gives 5 entries summing 14.
     */
    public Summe add(Summe other) {
      Summe result = this.clone();
      result.anzahl += other.anzahl;
      result.summe = result.summe.add(other.summe);
      return result;
    }
  }

}
