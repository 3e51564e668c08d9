/*
 * Plain data holder for one rating list: its date text and one entry per player, with formatted
 * texts and an integer rank, filled by the value factory and read by the HTML generator.
 */
package de.pelmetra.generation.rating.value;

/**
 * Kompletter Satz von Texten für Ratingliste.
 *
 */
public class RatinglisteValue
{
   public String datum;
   public SpielerValue[] spieler;

   public static class SpielerValue
   {
      public String name;
      public int rang;
      public String rating;
      public String turniere;
      public String boards;
      public String stand;
   }
}
