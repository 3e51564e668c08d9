/*
 * Change notice whose source is the affected Match; the flag tells listeners whether the match's
 * structure changed.
 */
package de.pelmetra.turnier.team;

import java.util.EventObject;

public class MatchEvent extends EventObject {
   private boolean strukturGeaendert;

   public MatchEvent(Match match, boolean strukturGeaendert) {
      super(match);
      this.strukturGeaendert = strukturGeaendert;
   }

   public Match getMatch() {
      return (Match) getSource();
   }

   public boolean isStrukturGeaendert() {
      return strukturGeaendert;
   }
}
