/*
 * Strategy for handicaps: it reports whether a scoring method is supported, looks up a pair's
 * handicap in a non-team group, and combines a score difference with a handicap under a scoring
 * method.
 */
package de.pelmetra.turnier;

import de.pelmetra.score.method.PaarScoreMethode;
import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.turnier.nichtteam.NichtTeamGruppe;
import de.pelmetra.util.FixedDecimal;

public interface
Handicapverfahren
{
    boolean isSupported(PaarScoreMethode methode);
    FixedDecimal getHandicap(NichtTeamGruppe gruppe, int paarNumber);
    FixedDecimal getHandicapErgebnis(PaarScoreverfahren svf, FixedDecimal diff, FixedDecimal handicap);
}
