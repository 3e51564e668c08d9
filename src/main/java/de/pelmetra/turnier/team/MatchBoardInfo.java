package de.pelmetra.turnier.team;

import de.pelmetra.score.KuenstlicherScore;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;

/**
 * Holds the open and closed Paarung of one match on one board.
 */
public class MatchBoardInfo {
   private final Match match;
   private final Board board;
   private final Paarung open;
   private final Paarung closed;

   /**
    * Returns null unless two Paarungen of the two teams are found. Any further one is ignored.
    */
   public static MatchBoardInfo get(Match match, Board board) {
      Paarung p1 = null;
      Paarung p2 = null;
      int homeTeam = match.getHomeTeamNr();
      int visitingTeam = match.getVisitingTeamNr();

      for (Paarung p : board.getPaarungen()) {
         // The team is the last two digits of the pair number, so pair 305 means team 5.
         int team1 = p.getNordSued() % 100;
         int team2 = p.getOstWest() % 100;

         // remark: home team need not sit at NS, so both orientations count
         if ((team1 != homeTeam || team2 != visitingTeam) && (team1 != visitingTeam || team2 != homeTeam))
            continue;

         if (p1 != null) {
            p2 = p;
            break;
         } else {
            p1 = p;
         }
      }

      if (p2 == null) {
         return null;
      }

      boolean tausch = false;

      // The lower Abteilung is the open room. On a tie, the room whose original NS pair is the
      // home team becomes open.
      if (p2.getAbteilung() < p1.getAbteilung()) {
         tausch = true;
      } else if (p2.getAbteilung() == p1.getAbteilung()) {
         if (p2.getBoard().getOriginalePaarnummer(p2.getNordSued()) % 100 == homeTeam) {
            tausch = true;
         }
      }

      if (tausch) {
         return new MatchBoardInfo(match, board, p2, p1);
      } else {
         return new MatchBoardInfo(match, board, p1, p2);
      }
   }

   private MatchBoardInfo(Match match, Board board, Paarung open, Paarung closed) {
      this.match = match;
      this.board = board;
      this.open = open;
      this.closed = closed;
   }

   public Match getMatch() {
      return match;
   }

   public Board getBoard() {
      return board;
   }

   public Paarung getOpen() {
      return open;
   }

   public Paarung getClosed() {
      return closed;
   }

   public boolean isOpenHomeNordSued() {
      /*
       * remark: the home team may also play at EW in the open room
       */
      if (open.getNordSued() % 100 == match.getHomeTeamNr())
         return true;
      else
         return false;
   }

   public boolean isClosedVisitingNordSued() {
      /*
       * remark: the visiting team may also play at EW in the closed room
       */
      if (closed.getNordSued() % 100 == match.getVisitingTeamNr())
         return true;
      else
         return false;
   }

   /**
    *
    * @return true, wenn Board fuer Match gar nicht zu spielen ist und Skip-Punkte
    *         (Durchgangsschnitt) eingetragen sind
    */
   public boolean isSkipped() {
      // The board is skipped only when both rooms carry the round-average artificial score.
      if (KuenstlicherScore.K_DURCHGANGSSCHNITT.equals(open.getScore())
            && KuenstlicherScore.K_DURCHGANGSSCHNITT.equals(closed.getScore()))
         return true;

      return false;
   }
}
