/*
 * Board series scope bound to one match's round and table, keyed by the pair {runde, tisch}, with
 * ids such as "R3-T2"; it reports type 3 and is never duplicated.
 */
package de.pelmetra.turnier.team;

import de.pelmetra.i18n.Movements;
import de.pelmetra.turnier.BoardserienScope;

public class MatchBoardserienScope extends BoardserienScope {
   private final int runde;
   private final int tisch;

   /**
    * Takes the match's open round and table.
    */
   public MatchBoardserienScope(Match match) {
      this(match.getRundeOpen(), match.getTischOpen());
   }

   public MatchBoardserienScope(int runde, int tisch) {
      super(new int[] { runde, tisch });
      this.runde = runde;
      this.tisch = tisch;
   }

   public int getRunde() {
      return runde;
   }

   public int getTisch() {
      return tisch;
   }

   @Override
   public String toString() {
      return Movements.ROUND() + " " + runde + " " + Movements.TABLE() + " " + tisch;
   }

   @Override
   public boolean isDupliziert() {
      return false;
   }

   @Override
   public String getId() {
      return "R" + runde + "-T" + tisch;
   }

   @Override
   public int getTyp() {
      return 3;
   }
}
