/*
 * Board series scope for one segment of one match, keyed by {runde, tisch, segment}, with ids such
 * as "R2-T5-3"; like the match scope, it reports type 3 and is not duplicated.
 */
package de.pelmetra.turnier.team;

import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Movements;
import de.pelmetra.turnier.BoardserienScope;

public class MatchSegmentBoardserienScope extends BoardserienScope {
   private final int runde;
   private final int tisch;
   private final int segment;

   /**
    * Uses the match's open round and table together with the given segment.
    */
   public MatchSegmentBoardserienScope(Match match, int segment) {
      this(match.getRundeOpen(), match.getTischOpen(), segment);
   }

   public MatchSegmentBoardserienScope(int runde, int tisch, int segment) {
      super(new int[] { runde, tisch, segment });
      this.runde = runde;
      this.tisch = tisch;
      this.segment = segment;
   }

   public int getRunde() {
      return runde;
   }

   public int getTisch() {
      return tisch;
   }

   public int getSegment() {
      return segment;
   }

   @Override
   public String toString() {
      // Reads, for example, round 2 table 5 / segment 3, in the terms of the current language.
      return Movements.ROUND() + " " + runde + " " + Movements.TABLE() + " " + tisch + " / "
            + BridgeTerms.SEGMENT() + " " + segment;
   }

   @Override
   public boolean isDupliziert() {
      return false;
   }

   @Override
   public String getId() {
      return "R" + runde + "-T" + tisch + "-" + segment;
   }

   @Override
   public int getTyp() {
      return 3;
   }
}
