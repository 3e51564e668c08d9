/*
 * Stands for a board result that is unknown and derives its points on demand from the match totals
 * instead of storing them. It reads the sums of either the whole match or one segment and takes
 * the home or the visiting perspective. It then spreads the difference between the entered sum and
 * the computed sum over the boards that the computed sum does not count.
 */
package de.pelmetra.score;

import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.util.FixedDecimal;

import java.util.Objects;

public class MatchUnbekanntBoardResultat extends Wertung {
  
  private final Match match;
  private final int segmentNr;
  private final boolean home;
  
  public MatchUnbekanntBoardResultat(MatchUnbekanntSingleScore score) {
    // Points are passed as null because getPunkte computes them on each call.
    super(null, 2, Korrektur.UNBEKANNT);
    this.match = score.getMatch();
    this.segmentNr = score.getSegmentNr();
    this.home = score.isHome();
  }
  
  @Override
  public FixedDecimal getPunkte() {
    MatchBoardErgebnissumme ergebnissumme, berechneteErgebnissumme;
    // Segment number 0 stands for the whole match; any other number selects that segment.
    if(segmentNr==0) {
      ergebnissumme = match.getErgebnissumme();
      berechneteErgebnissumme = match.getBerechneteErgebnissumme();
    } else {
      Match.Segment segment = match.getSegment(segmentNr);
      ergebnissumme = segment.getErgebnissumme();
      berechneteErgebnissumme = segment.getBerechneteErgebnissumme();
    }
    if(!home) {
      ergebnissumme = ergebnissumme.reverse();
      berechneteErgebnissumme = berechneteErgebnissumme.reverse();
    }
    // Counts the boards that are in the entered sum but not in the computed one. Example: 8
    // against 6 boards gives 2, and if the two scores differ by 10, each missing board gets 5
    // before hochrechnenTeam scales it up.
    int anz = ergebnissumme.getAnzahlGewerteteBoards()-berechneteErgebnissumme.getAnzahlGewerteteBoards();
    PaarScoreverfahren scoreverfahren = match.getDurchgang().getGruppe().getScoreverfahren();
    // If no boards are missing, the middle score of the scoring method is returned, which also
    // prevents a division by zero.
    if(anz>0) {
      double diff = scoreverfahren.getWertung(ergebnissumme.getPlusPunkte(), ergebnissumme.getMinusPunkte())
          .subtract(scoreverfahren.getWertung(berechneteErgebnissumme.getPlusPunkte(), berechneteErgebnissumme.getMinusPunkte())).doubleValue();
      double erg = diff/anz;
      return scoreverfahren.hochrechnenTeam(erg);
    } else
      return scoreverfahren.getMiddleScore();
  }
  
  @Override
  public FixedDecimal getPunkte(FixedDecimal schnitt) {
    // The average is ignored; the value depends only on the match data.
    return getPunkte();
  }
  
  @Override
  public boolean equals(Object o) {
    if(!this.getClass().isInstance(o))
      return false;
    else {
      MatchUnbekanntBoardResultat res = (MatchUnbekanntBoardResultat) o;
      // Equal only for the same match object, segment and side; isInstance also rejects null.
      if(this.match == res.match && this.segmentNr == res.segmentNr && this.home == res.home)
        return true;
      else
        return false;
    }
  }
  
  @Override
  public int hashCode() {
    return Objects.hash(match, segmentNr, home);
  }
  
}
