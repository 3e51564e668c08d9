/*
 * Pairs the outcome of one match for both teams as a home and a visiting evaluation, each with
 * victory points, secondary points, the board count and a board result sum. The public constructor
 * takes only the home perspective of the sum and derives the visiting one by reversing it. reverse
 * rebuilds both evaluations with the sides exchanged, and scale reuses this object when scaling
 * changes nothing. toString shows the victory points as home - visiting.
 */
package de.pelmetra.score;

import de.pelmetra.util.FixedDecimal;

import java.util.Objects;

public class MatchResultat {

  private final MatchWertung homeResultat;
  private final MatchWertung visitingResultat;
  
  public MatchResultat(FixedDecimal spHome, FixedDecimal spVisiting, FixedDecimal sekundaerpunkteHome, FixedDecimal sekundaerpunkteVisiting, MatchBoardErgebnissumme ergebnissumme, int anzBoards) {
    this.homeResultat = new MatchWertung(spHome, sekundaerpunkteHome, anzBoards, ergebnissumme);
    // The visiting side gets the same board count but the reversed sum, whose plus and minus (or
    // whose home and visiting parts, for a split sum) are swapped.
    this.visitingResultat = new MatchWertung(spVisiting, sekundaerpunkteVisiting, anzBoards, ergebnissumme.reverse());
  }
  
  private MatchResultat(MatchWertung homeResultat, MatchWertung visitingResultat) {
    this.homeResultat = homeResultat;
    this.visitingResultat = visitingResultat;
  }
  
  public MatchResultat reverse() {
    // Swaps every home and visiting value and reverses the home sum, so the new home evaluation is
    // built from the old visiting perspective.
    return new MatchResultat(getSiegpunkteVisiting(), getSiegpunkteHome(), getSekundaerpunkteVisiting(), getSekundaerpunkteHome(), getBoardErgebnissumme().reverse(), getAnzahlBoards());
  }
  
  public final FixedDecimal getSiegpunkteHome() {
    return homeResultat.getSiegpunkte();
  }
  
  public final FixedDecimal getSiegpunkteVisiting() {
    return visitingResultat.getSiegpunkte();
  }
  
  public final FixedDecimal getSekundaerpunkteHome() {
    return homeResultat.getSekundaerpunkte();
  }
  
  public final FixedDecimal getSekundaerpunkteVisiting() {
    return visitingResultat.getSekundaerpunkte();
  }
  
  public final MatchBoardErgebnissumme getBoardErgebnissumme() {
    return homeResultat.getBoardErgebnissumme();
  }
  
  public final int getAnzahlBoards() {
    // Board count and board sum are read from the home side; the visiting side holds the same
    // count and the reversed sum.
    return homeResultat.getAnzahlBoards();
  }
  
  public final MatchWertung getHomeResultat() {
    return this.homeResultat;
  }
  
  public final MatchWertung getVisitingResultat() {
    return this.visitingResultat;
  }
  
  public boolean isKampflos() {
    return false;
  }

  public MatchResultat scale(int scale, int sekundaerScale) {
    MatchWertung scaledHomeResultat = homeResultat.scale(scale, sekundaerScale);
    MatchWertung scaledVisitingResultat = visitingResultat.scale(scale, sekundaerScale);
    // Identity comparison: this is returned only when both scale calls hand back the very same
    // evaluation objects.
    if(homeResultat==scaledHomeResultat && visitingResultat==scaledVisitingResultat)
      return this;
    else
      return new MatchResultat(scaledHomeResultat, scaledVisitingResultat);
  }
  
  @Override
  public int hashCode() {
    return Objects.hash(this.homeResultat, this.visitingResultat);
  }
  
  @Override
  public boolean equals(Object obj) {
    if(this==obj)
      return true;
    else if(obj==null)
      return false;
    else if(this.getClass()!=obj.getClass())
      return false;
    else {
      MatchResultat mr = (MatchResultat) obj;
      if(this.homeResultat.equals(mr.homeResultat) && this.visitingResultat.equals(mr.visitingResultat))
        return true;
      else 
        return false;
    }
  }
  
  @Override
  public String toString() {
    return getSiegpunkteHome().formatted(true)+" - "+getSiegpunkteVisiting().formatted(true);
  }
  
}
