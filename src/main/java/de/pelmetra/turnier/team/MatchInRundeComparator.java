/*
 * Orders matches by their table in a given round, taking the open table when the open round is
 * that round and the closed table otherwise.
 */
package de.pelmetra.turnier.team;

import java.util.Comparator;

public class MatchInRundeComparator implements Comparator<Match> {
   private final int runde;

   public MatchInRundeComparator(int runde) {
      this.runde = runde;
   }

   @Override
   public int compare(Match m1, Match m2) {
      return getTisch(m1) - getTisch(m2);
   }

   private int getTisch(Match match) {
      return match.getRundeOpen() == runde ? match.getTischOpen() : match.getTischClosed();
   }
}
