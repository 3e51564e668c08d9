/*
 * Callback that receives a MatchEvent when a match reports a change.
 */
package de.pelmetra.turnier.team;

public interface MatchListener {
   public void changed(MatchEvent e);
}
