/*
 * Position of a segment, ordered by round, then segment, then raw table number, each compared by
 * subtraction.
 */
package de.pelmetra.turnier.team;

public record SegmentPosition(int runde, int segment, int tischRaw) implements Comparable<SegmentPosition> {
   @Override
   public int compareTo(SegmentPosition pos) {
      int res = runde - pos.runde;

      if (res == 0) {
         res = segment - pos.segment;

         if (res == 0) {
            res = tischRaw - pos.tischRaw;
         }
      }

      return res;
   }
}
