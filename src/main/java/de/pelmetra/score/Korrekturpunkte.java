package de.pelmetra.score;

import de.pelmetra.i18n.Scoring;
import de.pelmetra.util.FixedDecimal;

import java.util.Objects;

/**
 * Diese Klasse stellt eine Korrektur in Punkten dar.
 */
public abstract class Korrekturpunkte {
  public static enum Korrekturpunktart {
    STANDARD, // Standardwert
    DIREKT, // Manuel direkt in Punkten
    PROZENT, // Manuel in Prozent der zu Grunde liegenden Boardwertung
    SEKUNDAER, // Nur informativ; nicht Korrektur im eigentlichen Sinne. Verändert nicht den Score
    PLUSDURCHSCHNITT
  }

  private final String grund; // Begründung
  private FixedDecimal punkte; // Punktwert
  private final Korrekturpunktart art;
  /**
   * A value of 0 refers to the group, and any positive value to that round.
   */
  private final int runde; // 0: Korrektur der Gruppe, >0: Korrektur für angegebene Runde

  /**
   * Konstruktor mit null-Punkten.
   */
  protected Korrekturpunkte(String grund, Korrekturpunktart art, int runde) {
    // The default is zero points with scale 1.
    this(new FixedDecimal(0, 1), grund, art, runde);
  }

  /**
   * Konstruktor mit angegebenem <CODE>punkten</CODE>.<br>
   * 
   * @param grund Grund bzw. Begründung f&uuml;r die Korrektur.
   * @param art Arte der Korrekturpunkte.
   */
  private Korrekturpunkte(FixedDecimal punkte, String grund, Korrekturpunktart art, int runde) {
    // A null reason is stored as "", so equals and toString never meet null.
    this.grund = grund != null ? grund : "";
    this.punkte = punkte;
    this.art = art;
    this.runde = runde;
  }

  /**
   * @return den Grund bzw. die Begründung für diese Korrektur.
   */
  public final String getGrund() {
    return grund;
  }

  /**
   * @return Punkte
   */
  public final FixedDecimal getPunkte() {
    return punkte;
  }

  /**
   * @param punkte the punkte to set
   */
  protected final void setPunkte(FixedDecimal punkte) {
    this.punkte = punkte;
  }

  /**
   * @return Korrekturpunktart
   */
  final public Korrekturpunktart getArt() {
    return art;
  }

  /**
   * @return eventuell ein Parameter, welcher beim Bauen dieser Korrekturart verwendet wurde.
   */
  public FixedDecimal getParameter() {
    // By default this returns the points. Subclasses can return the value the correction was built
    // from.
    return punkte;
  }

  /**
   * @return Runde, auf die sich Korrektur bezieht.
   */
  public final int getRunde() {
    return runde;
  }

  /**
   * @return ist die Korrektur auf eine Runde bezogen?
   */
  public final boolean isRunde() {
    if (runde > 0) {
      return true;
    } else {
      return false;
    }
  }
  
  /**
   * @return Ist die Korrektur informativ und nicht in der Berechnung der tats&auml;chlichen Matchpunkte ber&uuml;cksichtigt?
   */
  public boolean isSekundaer() {
    return false;
  }

  @Override
  public int hashCode() {
    // The hash includes punkte, which setPunkte can change. A correction held in a hash set should
    // not have its points changed while it is there.
    return Objects.hash(punkte, grund, art, runde);
  }

  @Override
  public boolean equals(Object o) {
    try {
      // A null argument casts without error and fails the kp != null check.
      Korrekturpunkte kp = (Korrekturpunkte) o;
      return ((kp != null) && kp.getArt()
        .equals(getArt())
        && kp.grund.equals(grund)
        && kp.punkte.equals(punkte)
        && (kp.runde == runde));
    } catch (ClassCastException e) {
      // Comparing with another type fails the assert when assertions are enabled, and otherwise
      // gives false.
      assert false : e;
      return false;
    }
  }

  @Override
  public String toString() {
    // Positive values get a "+". Negative values carry their own sign, and zero gets none.
    return (punkte.signum() > 0 ? "+" : "") + punkte + " " + Scoring.POINTS() + " : "
        + getGrund();
  }
}
