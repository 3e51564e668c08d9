/*
 * Extends the board result sum with a second pair of sums seen from the visiting team, so the home
 * and visiting totals can differ instead of being mirror images. Every arithmetic method keeps
 * both sides in step: points credited to home plus are booked as visiting minus and the other way
 * round. Each method that builds a new sum builds a split one. The base class hands an addition
 * over to this class whenever its argument is split, so mixing both kinds yields a split sum.
 */
package de.pelmetra.score;

import de.pelmetra.util.FixedDecimal;

import java.util.Objects;

/**
 * Summe von Boardergebnissen mit Ergebnissumme für den Gast: Anzahl der Boardergebnisse, Summe Punkte Plus, Summe Punkte Minus, Summe GastPunkte Plus, Summe GastPunkte Minus
 *
 */
public class MatchBoardSplitErgebnissumme extends MatchBoardErgebnissumme {
  
  private final FixedDecimal plusPunkteVisiting;
  private final FixedDecimal minusPunkteVisiting;
  
  public MatchBoardSplitErgebnissumme(int gewerteteBoards, FixedDecimal plusPunkteHome, FixedDecimal minusPunkteHome, FixedDecimal plusPunkteVisiting, FixedDecimal minusPunkteVisiting) {
    super(gewerteteBoards, plusPunkteHome, minusPunkteHome);
    this.plusPunkteVisiting = Objects.requireNonNull(plusPunkteVisiting);
    this.minusPunkteVisiting = Objects.requireNonNull(minusPunkteVisiting);
  }

  @Override
  public MatchBoardSplitErgebnissumme reverse() {
    // Swaps perspectives: the visiting sums become the new home sums and the home sums become the
    // visiting ones, instead of swapping plus and minus as the base class does.
    return new MatchBoardSplitErgebnissumme(this.getAnzahlGewerteteBoards(), plusPunkteVisiting, minusPunkteVisiting, this.getPlusPunkte(), this.getMinusPunkte());
  }
  
  @Override
  public boolean isSplitted() {
    return true;
  }

  @Override
  public boolean isEmpty() {
    // Empty only when no boards are counted and all four sums are zero.
    if(super.isEmpty() && this.plusPunkteVisiting.signum()==0 && this.minusPunkteVisiting.signum()==0)
      return true;
    else
      return false;
  }

  @Override
  public MatchBoardErgebnissumme add(MatchBoardErgebnissumme ergebnissumme) {
    // Home sums add the argument's home plus and minus, and visiting sums add the argument's
    // reversed sums. For an unsplit argument that means its minus and plus swapped; for a split
    // one it means its own visiting sums. Example: home 10:4 and visiting 3:9, plus an unsplit
    // 2:5, gives home 12:9 and visiting 8:11.
    int gewertet = this.getAnzahlGewerteteBoards() + ergebnissumme.getAnzahlGewerteteBoards();
    FixedDecimal plusHome = this.getPlusPunkte().add(ergebnissumme.getPlusPunkte());
    FixedDecimal minusHome = this.getMinusPunkte().add(ergebnissumme.getMinusPunkte());
    MatchBoardErgebnissumme reverted = ergebnissumme.reverse();
    FixedDecimal plusVisiting = this.plusPunkteVisiting.add(reverted.getPlusPunkte());
    FixedDecimal minusVisiting = this.minusPunkteVisiting.add(reverted.getMinusPunkte());
    return new MatchBoardSplitErgebnissumme(gewertet, plusHome, minusHome, plusVisiting, minusVisiting);
  }

  @Override
  public MatchBoardErgebnissumme add(FixedDecimal plusPunkte, FixedDecimal minusPunkte) {
    if(plusPunkte==null && minusPunkte==null)
      return this;
    FixedDecimal plusHome = plusPunkte!=null ? this.getPlusPunkte().add(plusPunkte) : this.getPlusPunkte();
    FixedDecimal minusHome = minusPunkte!=null ? this.getMinusPunkte().add(minusPunkte) : this.getMinusPunkte();
    // Mirrors the points onto the visiting side: home minus points raise visiting plus, and home
    // plus points raise visiting minus. A null argument leaves both sums it would affect
    // unchanged.
    FixedDecimal plusVisiting = minusPunkte!=null ? this.plusPunkteVisiting.add(minusPunkte) : this.plusPunkteVisiting;
    FixedDecimal minusVisiting = plusPunkte!=null ? this.minusPunkteVisiting.add(plusPunkte) : this.minusPunkteVisiting;
    return new MatchBoardSplitErgebnissumme(this.getAnzahlGewerteteBoards(), plusHome, minusHome, plusVisiting, minusVisiting);
  }
  
  @Override
  public MatchBoardSplitErgebnissumme scale(int scale) {
    // Returns this only if all four sums already have the requested scale; otherwise all four are
    // rescaled.
    if(this.getPlusPunkte().scale()==scale && this.getMinusPunkte().scale()==scale && this.plusPunkteVisiting.scale()==scale && this.minusPunkteVisiting.scale()==scale)
      return this;
    else
      return new MatchBoardSplitErgebnissumme(this.getAnzahlGewerteteBoards(), this.getPlusPunkte().setScale(scale), this.getMinusPunkte().setScale(scale), plusPunkteVisiting.setScale(scale), minusPunkteVisiting.setScale(scale));
  }
  
  @Override
  public int hashCode() {
    return Objects.hash(super.hashCode(), this.plusPunkteVisiting, this.minusPunkteVisiting);
  }
  
  @Override
  public boolean equals(Object obj) {
    if(super.equals(obj)) {
      // The cast holds because the base equals has already demanded the exact same class.
      MatchBoardSplitErgebnissumme mbses = (MatchBoardSplitErgebnissumme) obj;
      if(this.plusPunkteVisiting.equals(mbses.plusPunkteVisiting) && this.minusPunkteVisiting.equals(mbses.minusPunkteVisiting))
        return true;
      else
        return false;
    } else
      return false;
  }
  
  @Override
  public String reverseString() {
    // Reads the visiting sums directly, since they are kept separately and need no swapping.
    return plusPunkteVisiting.formatted(true)+" : "+minusPunkteVisiting.formatted(true);
  }
  
}
