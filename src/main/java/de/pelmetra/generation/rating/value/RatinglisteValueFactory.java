/*
 * Builds the display texts of a rating list from its entries. The entries are ordered by rank or
 * by name, filtered by a minimum number of tournaments and a date limit. Each entry is formatted,
 * and equal adjacent ratings are given a shared rank.
 */
package de.pelmetra.generation.rating.value;

import de.pelmetra.generation.value.ValueFactory;
import de.pelmetra.rating.Ratingliste;
import de.pelmetra.rating.Ratingzahl;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Utilities;
import de.pelmetra.verwaltung.Spieler;

import java.util.Date;
import java.util.List;

/**
 * Erzeugung der Texte für Ratingliste.
 *
 */
public class RatinglisteValueFactory extends ValueFactory
{
   public RatinglisteValueFactory(boolean publish)
   {
      super(publish);
   }

   public RatinglisteValue create(Ratingliste<?> ratingliste, boolean sortierungNachRang, int mindestTurniere, Date minStand)
   {
      RatinglisteValue value = new RatinglisteValue();

      value.datum = Utilities.getDatumString(ratingliste.getDatum());

      // Both queries get the same filters; only the order of the returned entries differs.
      List<? extends Pair<Spieler, ? extends Ratingzahl<?>>> entries
         = sortierungNachRang ? ratingliste.getRatingsNachRang(mindestTurniere, minStand) : ratingliste.getRatingsNachAlphabet(mindestTurniere, minStand);

      value.spieler = new RatinglisteValue.SpielerValue[entries.size()];

      int i = 0;
      String lastRating = null;
      int lastRang = 0;

      for (Pair<Spieler, ? extends Ratingzahl<?>> entry : entries)
      {
         Spieler s = entry.first();
         Ratingzahl<?> rating = entry.second();

         RatinglisteValue.SpielerValue sval = value.spieler[i++] = new RatinglisteValue.SpielerValue();

         sval.name = spieler(s);
         sval.rating = String.format("%s", rating.getRating());
         sval.turniere = Integer.toString(rating.getAuswertungen());
         sval.boards = Integer.toString(rating.getGewerteteBoards());
         sval.stand = Utilities.getDatumString(rating.getLetzteAuswertung());

         // Ties are found by comparing the formatted rating text with the previous entry only.
         // Ratings 1500, 1500, 1480 give ranks 1, 1, 3, because the rank is the position of the
         // first entry of a tie.
         if (sval.rating.equals(lastRating))
         {
            sval.rang = lastRang;
         }
         else
         {
            // i was already incremented when the entry was stored, so it holds the 1-based
            // position here.
            lastRang = sval.rang = i;
            lastRating = sval.rating;
         }
      }

      return value;
   }
}
