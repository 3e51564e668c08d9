/*
 * Typed rating list whose entries are PelmeTraRatingzahl values; both constructors pass everything
 * straight to Ratingliste, the second also passing a basis list.
 */
package de.pelmetra.rating;

public class PelmeTraRatingliste extends Ratingliste<PelmeTraRatingzahl> {

  public PelmeTraRatingliste(String stand, String grundlage, boolean manuell) {
    super(stand, grundlage, manuell);
  }

  public PelmeTraRatingliste(String stand, String grundlage, boolean manuell,
      Ratingliste<PelmeTraRatingzahl> basis) {
    super(stand, grundlage, manuell, basis);
  }
}
