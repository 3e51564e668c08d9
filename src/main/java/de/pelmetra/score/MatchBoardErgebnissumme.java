package de.pelmetra.score;

import de.pelmetra.util.FixedDecimal;

import java.util.Objects;

/**
 * Summe von Boardergebnissen: Anzahl der Boardergebnisse, Summe Punkte Plus, Summe Punkte Minus
 *
 */
public class MatchBoardErgebnissumme {
  
  /**
   * Plus and minus points are from the home team's view; reverse() swaps them for the visiting
   * team.
   */
  private final FixedDecimal plusPunkte;
  private final FixedDecimal minusPunkte;
  private final int gewerteteBoards;
  
  public MatchBoardErgebnissumme(int gewerteteBoards, FixedDecimal plusPunkte, FixedDecimal minusPunkte) {
    this.gewerteteBoards = gewerteteBoards;
    this.plusPunkte = Objects.requireNonNull(plusPunkte);
    this.minusPunkte = Objects.requireNonNull(minusPunkte);
  }
  
  public final int getAnzahlGewerteteBoards() {
    return gewerteteBoards;
  }
  
  public final FixedDecimal getPlusPunkte() {
    return plusPunkte;
  }
  
  public final FixedDecimal getMinusPunkte() {
    return minusPunkte;
  }
  
  public MatchBoardErgebnissumme reverse() {
    // The board count is unchanged; only the two point sums trade places.
    return new MatchBoardErgebnissumme(gewerteteBoards, minusPunkte, plusPunkte);
  }
  
  public boolean isSplitted() {
    return false;
  }
  
  public boolean isEmpty() {
    // Uses signum, so zeros of any scale count as empty.
    if(this.gewerteteBoards==0 && this.plusPunkte.signum()==0 && this.minusPunkte.signum()==0)
      return true;
    else
      return false;
  }
  
  /**
   * adds two MatchBoardErgebnissumme; a splitted summand performs the addition itself.
   * @param ergebnissumme any unsplitted or splitted {@link MatchBoardErgebnissumme} - home is the first team
   * @return the summed MatchBoardErgebnissumme
   */
  public MatchBoardErgebnissumme add(MatchBoardErgebnissumme ergebnissumme) {
    // A split summand does the adding itself, so its visiting sums are kept and the result is
    // split. Home sums are the same either way because addition commutes.
    if(ergebnissumme.isSplitted())
      return ergebnissumme.add(this);
    else
      return new MatchBoardErgebnissumme(gewerteteBoards+ergebnissumme.getAnzahlGewerteteBoards(), plusPunkte.add(ergebnissumme.getPlusPunkte()), minusPunkte.add(ergebnissumme.getMinusPunkte()));
  }

  /**
   * adds plus and minus points without changing the number of counted boards
   * @param plusPunkte amount of plus points - home is the first team
   * @param minusPunkte amount of minus points - home is the first team
   * @return the added MatchBoardErgebnissumme
   */
  public MatchBoardErgebnissumme add(FixedDecimal plusPunkte, FixedDecimal minusPunkte) {
    // Passing null for both returns this instance; a null on one side leaves that sum unchanged.
    if(plusPunkte==null && minusPunkte==null)
      return this;
    FixedDecimal plus = plusPunkte!=null ? this.plusPunkte.add(plusPunkte) : this.plusPunkte;
    FixedDecimal minus = minusPunkte!=null ? this.minusPunkte.add(minusPunkte) : this.minusPunkte;
    return new MatchBoardErgebnissumme(gewerteteBoards, plus, minus);
  }

  /**
   * @param scale new scale
   * @return the MatchBoardErgebnissumme[Plus Punkte, Minus Punkte] with new scale
   */
  public MatchBoardErgebnissumme scale(int scale) {
    // Returns this when both sums already have the scale, so no new object is made.
    if(this.plusPunkte.scale()==scale && this.minusPunkte.scale()==scale)
      return this;
    else
      return new MatchBoardErgebnissumme(gewerteteBoards, plusPunkte.setScale(scale), minusPunkte.setScale(scale));
  }
  
  @Override
  public int hashCode() {
    return Objects.hash(this.plusPunkte, this.minusPunkte, gewerteteBoards);
  }
  
  @Override
  public boolean equals(Object obj) {
    if(obj==this)
      return true;
    else if(obj==null)
      return false;
    else if(!this.getClass().equals(obj.getClass()))
      return false;
    else {
      MatchBoardErgebnissumme mbes = (MatchBoardErgebnissumme) obj;
      if(this.plusPunkte.equals(mbes.plusPunkte) && this.minusPunkte.equals(mbes.minusPunkte) && this.gewerteteBoards==mbes.gewerteteBoards)
        return true;
      else
        return false;
    }
  }
  
  @Override
  public String toString() {
    return plusPunkte.formatted(true)+" : "+minusPunkte.formatted(true);
  }

  public String reverseString() {
    // The same sums from the visiting team's view, minus points first.
    return minusPunkte.formatted(true)+" : "+plusPunkte.formatted(true);
  }
  
}
