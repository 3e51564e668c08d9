/*
 * Board series scope for one round and segment across tables, keyed by {runde, 0, segment}, with
 * ids such as "R1-2"; it counts as duplicated and reports type 1.
 */
package de.pelmetra.turnier.team;

import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Movements;
import de.pelmetra.turnier.BoardserienScope;

public class SegmentBoardserienScope extends BoardserienScope {
   private final int runde;
   private final int segment;

   public SegmentBoardserienScope(int runde, int segment) {
      // The table slot is 0 because the scope names no single table.
      super(new int[] { runde, 0, segment });
      this.runde = runde;
      this.segment = segment;
   }

   public int getRunde() {
      return runde;
   }

   public int getSegment() {
      return segment;
   }

   @Override
   public String toString() {
      return Movements.ROUND() + " " + runde + " / " + BridgeTerms.SEGMENT() + " " + segment;
   }

   @Override
   public boolean isDupliziert() {
      return true;
   }

   @Override
   public String getId() {
      return "R" + runde + "-" + segment;
   }

   @Override
   public int getTyp() {
      return 1;
   }
}
