/*
 * Holds one rating value together with its evaluation count, its number of rated boards and the
 * date of its last evaluation, and defines ordering, equality and display for it. Both value
 * constructors store the rating at two decimal places. Ordering ranks by rating, then by rated
 * boards, then by evaluations, while equality also compares the date.
 */
package de.pelmetra.rating;

import de.pelmetra.util.FixedDecimal;

import java.util.Date;
import java.util.Objects;

public class PelmeTraRatingzahl implements Ratingzahl<PelmeTraRatingzahl> {

  private FixedDecimal rating;
  private int auswertungen;
  private int gewerteteBoards;
  private Date letzteAuswertung;

  /**
   * Leaves rating and the date null and both counts zero.
   */
  public PelmeTraRatingzahl() {
  }

  public PelmeTraRatingzahl(FixedDecimal rating, int auswertungen, int gewerteteBoards,
      Date letzteAuswertung) {
    this.rating = rating.setScale(2);
    this.auswertungen = auswertungen;
    this.gewerteteBoards = gewerteteBoards;
    this.letzteAuswertung = letzteAuswertung;
  }

  /**
   * The counts stay zero and the date null, so toString shows the bare rating.
   */
  public PelmeTraRatingzahl(FixedDecimal rating) {
    this.rating = rating.setScale(2);
  }

  @Override
  public FixedDecimal getRating() {
    return rating;
  }

  @Override
  public int getAuswertungen() {
    return auswertungen;
  }

  @Override
  public int getGewerteteBoards() {
    return gewerteteBoards;
  }

  @Override
  public Date getLetzteAuswertung() {
    return letzteAuswertung;
  }

  /**
   * The date takes no part here, so two values that differ only in date compare as 0 yet are not
   * equal.
   */
  @Override
  public int compareTo(PelmeTraRatingzahl r) {
    int result = rating.compareTo(r.rating);
    if (result == 0) {
      result = gewerteteBoards - r.gewerteteBoards;
    }
    if (result == 0) {
      result = auswertungen - r.auswertungen;
    }
    return result;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof PelmeTraRatingzahl r)) {
      return false;
    }
    if (!rating.equals(r.rating)) {
      return false;
    }
    if (!Objects.equals(letzteAuswertung, r.letzteAuswertung)) {
      return false;
    }
    if (auswertungen != r.auswertungen) {
      return false;
    }
    if (gewerteteBoards != r.gewerteteBoards) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    return rating.hashCode() + (letzteAuswertung != null ? letzteAuswertung.hashCode() : 0)
        + auswertungen + gewerteteBoards;
  }

  /**
   * Example: a rating with 3 evaluations prints rating.formatted() followed by "-3"; with 0
   * evaluations it prints the formatted rating alone.
   */
  @Override
  public String toString() {
    if (auswertungen == 0) {
      return rating.formatted();
    } else {
      return rating.formatted() + '-' + auswertungen;
    }
  }
}
