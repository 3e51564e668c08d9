/*
 * Sets up a team Durchgang of ten matches and gives every match segment its boards.
 * initBoardserien lets the movement create the matches. It then fills a map from match and segment
 * to a list of boards, following the movement's board series scope type. Finally it hands each
 * list to its match and sorts the matches. The movement also decides whether matches share boards,
 * which board numbers are allowed and whether numbering may restart. No board series may exist
 * beforehand.
 */
package de.pelmetra.turnier.team;

import de.pelmetra.movement.team.PentaTeamDurchgangMovement;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.BoardserienScope;
import de.pelmetra.turnier.DurchgangsBoardserienScope;
import de.pelmetra.turnier.RundenBoardserienScope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PentaTeamDurchgang extends AbstractTeamDurchgang<PentaTeamDurchgangMovement>
      implements FullMatchTeamDurchgang {

   public PentaTeamDurchgang(TeamturnierGruppe gruppe) {
      super(PentaTeamDurchgangMovement.class, gruppe);
   }

   @Override
   public final Boardserie createBoardserie(BoardserienScope scope) {
      return super.createBoardserie(scope);
   }

   @Override
   protected void initBoardserien() {
      assert getBoardserien().isEmpty();

      int anzSegmente = getMovement().getAnzahlSegmente();
      int boardsProSegment = getMovement().getBoardsProSegment();
      int boardsProMatch = anzSegmente * boardsProSegment;
      int minBoardNr = getMovement().getMinimumBoardnummer();
      int maxBoardNr = getMovement().getMaximumBoardnummer();
      boolean dupliziert = getMovement().isDuplizierteBoards();

      getMovement().createMatches(this, dupliziert);

      // Keys are (match number - 1) * anzSegmente + segment; with 2 segments, match 3 segment 2 is
      // key 6. Every branch below fills the keys of all ten matches and all segments, which the
      // final loop relies on.
      Map<Integer, List<Board>> boardMap = new HashMap<>();
      Class<? extends BoardserienScope> scopeClass = getMovement().getBoardserienScope(1);
      int[][] sharingMatches;

      // Groups list 1-based match numbers that play the same boards when boards are duplicated;
      // otherwise each match forms its own group. In both cases the first half of the groups
      // covers matches 1 to 5 and the second half covers 6 to 10.
      if (dupliziert) {
         sharingMatches = new int[6][];

         sharingMatches[0] = new int[] { 1, 2 };
         sharingMatches[1] = new int[] { 3, 4 };
         sharingMatches[2] = new int[] { 5 };
         sharingMatches[3] = new int[] { 6, 7 };
         sharingMatches[4] = new int[] { 8, 9 };
         sharingMatches[5] = new int[] { 10 };
      } else {
         sharingMatches = new int[10][];

         Arrays.setAll(sharingMatches, idx -> new int[] { idx + 1 });
      }

      // There is one series for the whole Durchgang: each group and segment takes the next
      // consecutive numbers.
      if (DurchgangsBoardserienScope.class.equals(scopeClass)) {
         BoardserienScope scope = new DurchgangsBoardserienScope();
         Boardserie boardserie = createBoardserie(scope);
         int aktNr = minBoardNr;

         for (int i = 0; i < sharingMatches.length; i++) {
            for (int j = 1; j <= anzSegmente; j++) {
               List<Board> boards = new ArrayList<>();

               for (int k = 0; k < boardsProSegment; k++) {
                  boards.add(boardserie.getOrCreateBoard(aktNr++));
               }

               for (int m : sharingMatches[i])
                  boardMap.put((m - 1) * anzSegmente + j, boards);
            }

            // After the first half of the groups, numbering restarts at minBoardNr if boards are reused.
            if (i == sharingMatches.length / 2 - 1 && getMovement().isBoardsWiederverwenden())
               aktNr = minBoardNr;
         }
      } else if (RundenBoardserienScope.class.equals(scopeClass)) {
         BoardserienScope scope = new RundenBoardserienScope(1);
         Boardserie boardserie = createBoardserie(scope);
         int aktNr = minBoardNr;

         for (int i = 0; i < sharingMatches.length; i++) {
            for (int j = 1; j <= anzSegmente; j++) {
               List<Board> boards = new ArrayList<>();

               for (int k = 0; k < boardsProSegment; k++) {
                  boards.add(boardserie.getOrCreateBoard(aktNr++));
               }

               for (int m : sharingMatches[i])
                  boardMap.put((m - 1) * anzSegmente + j, boards);
            }

            // After the first half, matches 6 to 10 draw from a new series for round 3, numbered
            // again from the lowest board.
            if (i == sharingMatches.length / 2 - 1) {
               scope = new RundenBoardserienScope(3);
               boardserie = createBoardserie(scope);
               aktNr = minBoardNr;
            }
         }
      } else if (SegmentBoardserienScope.class.equals(scopeClass)) {
         // Each segment of each half has its own series, for round 1 or 3, but numbering runs on
         // across all of them.
         int aktNr = minBoardNr;

         for (int r = 0; r < 2; r++) {
            for (int j = 1; j <= anzSegmente; j++) {
               BoardserienScope scope = new SegmentBoardserienScope(2 * r + 1, j);
               Boardserie boardserie = createBoardserie(scope);

               for (int i = 0; i < (sharingMatches.length) / 2; i++) {
                  List<Board> boards = new ArrayList<>();

                  for (int k = 0; k < boardsProSegment; k++) {
                     boards.add(boardserie.getOrCreateBoard(aktNr++));
                  }

                  for (int m : sharingMatches[r * (sharingMatches.length) / 2 + i])
                     boardMap.put((m - 1) * anzSegmente + j, boards);

                  // Numbering wraps to the lowest number when the next block would pass the
                  // highest. With numbers 1 to 24 and 8 boards per segment, after the block ending
                  // at 24 aktNr is 25, and 25 + 7 > 24, so it restarts at 1.
                  if (aktNr + boardsProSegment - 1 > maxBoardNr)
                     aktNr = minBoardNr;
               }
            }
         }
      } else if (TischBoardserienScope.class.equals(scopeClass)) {
         // Each of the five tables owns a series, and numbering continues from table to table.
         int aktNr = minBoardNr;

         // match 1 & 6 at table 1, 2 & 7 at table 2 ...
         for (int i = 1; i <= 5; i++) {
            BoardserienScope scope = new TischBoardserienScope(i);
            Boardserie boardserie = createBoardserie(scope);

            for (int j = 1; j <= anzSegmente; j++) {
               List<Board> boards = new ArrayList<>();

               for (int k = 0; k < boardsProSegment; k++) {
                  boards.add(boardserie.getOrCreateBoard(aktNr++));
               }

               // segment j of matches i-1 and i+4 (0-based) uses the boards of table i
               boardMap.put((i - 1) * anzSegmente + j, boards);
               boardMap.put((i + 4) * anzSegmente + j, boards);
            }

            // Each table uses boardsProMatch numbers, so the wrap test looks one whole match
            // ahead.
            if (aktNr + boardsProMatch - 1 > maxBoardNr)
               aktNr = minBoardNr;
         }
      } else if (MatchBoardserienScope.class.equals(scopeClass)) {
         // Each of the ten matches gets its own series, numbered from the lowest board.
         for (int i = 0; i < 10; i++) {
            int aktNr = minBoardNr;
            BoardserienScope scope = new MatchBoardserienScope(getMatches().get(i));
            Boardserie boardserie = createBoardserie(scope);

            for (int j = 1; j <= anzSegmente; j++) {
               List<Board> boards = new ArrayList<>();

               for (int k = 0; k < boardsProSegment; k++) {
                  boards.add(boardserie.getOrCreateBoard(aktNr++));
               }

               boardMap.put(i * anzSegmente + j, boards);
            }

            if (aktNr + boardsProMatch - 1 > maxBoardNr)
               aktNr = minBoardNr;
         }
      } else {
         // Each match and segment gets its own series; numbering restarts for every match, runs on
         // across its segments and wraps at the highest number.
         for (int i = 0; i < 10; i++) {
            int aktNr = minBoardNr;

            for (int j = 1; j <= anzSegmente; j++) {
               BoardserienScope scope = new MatchSegmentBoardserienScope(getMatches().get(i), j);
               Boardserie boardserie = createBoardserie(scope);
               List<Board> boards = new ArrayList<>();

               for (int k = 0; k < boardsProSegment; k++) {
                  boards.add(boardserie.getOrCreateBoard(aktNr++));
               }

               boardMap.put(i * anzSegmente + j, boards);

               if (aktNr + boardsProSegment - 1 > maxBoardNr)
                  aktNr = minBoardNr;
            }
         }
      }

      // Adds each list to its match under the segment number; matches in a shared group receive
      // the same Board objects.
      for (int i = 0; i < 10; i++) {
         Match match = getMatches().get(i);

         for (int j = 1; j <= anzSegmente; j++) {
            List<Board> boards = boardMap.get(i * anzSegmente + j);

            for (Board board : boards)
               match.addBoard(board, j);
         }
      }

      sortMatches();
   }
}
