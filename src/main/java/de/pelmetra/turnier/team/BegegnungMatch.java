/*
 * Builds a team match from two lists of encounters, one for the open and one for the closed
 * section, and answers which table and round each segment is played at. The constructor hands the
 * first encounters' rounds and tables to Match, with the open list's size as the segment count.
 * Then, for each segment, it pairs the open encounter with the closed encounter on the same
 * boards, stores both tables and rounds, sets the line-up and adds the boards. Each segment
 * remembers its starting pair numbers so isLineUpChanged can detect later edits.
 */
package de.pelmetra.turnier.team;

import de.pelmetra.movement.Begegnung;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.Paar;
import de.pelmetra.verwaltung.Spieler;

import java.util.List;

public class BegegnungMatch extends Match {
    /**
     * Erzeugt ein Match zu einer Begegnung
     *
     * @param durchgang    Durchgang
     * @param homeTeam     Heimteamnummer
     * @param visitingTeam Gastteamnummer
     * @param open         Begegnungen der ersten Abteilung
     * @param closed       Begegnungen der zweiten Abteilung
     */
    public BegegnungMatch(TeamBegegnungDurchgang<?, ?> durchgang, int homeTeam, int visitingTeam,
                   List<Begegnung> open, List<Begegnung> closed) {
        // Both lists must be non-empty because element 0 of each is read here, and each open
        // encounter becomes exactly one segment.
        super(durchgang, homeTeam, visitingTeam,
                open.size(),
                open.get(0).getRunde(), closed.get(0).getRunde(),
                open.get(0).getTisch(), closed.get(0).getTisch());
        var gruppe = durchgang.getGruppe();
        // Segments are numbered from 1, so segment i uses open index i - 1; for example, segment 1
        // reads open.get(0).
        for (int i = 1; i <= getAnzahlSegmente(); i++) {
            var segment = (BegegnungMatchSegment) getSegment(i);
            // Segment i gehört zur i-ten open Begegnung
            var bOpen = open.get(i - 1);
            Begegnung bClosed = null;
            // finde closed Begegnung mit denselben Boards
            for (var iter = closed.iterator(); iter.hasNext(); ) {
                bClosed = iter.next();
                if (bClosed.getBoardnummern().equals(bOpen.getBoardnummern()))
                    break;
            }
            assert bOpen.getBoardnummern().equals(bClosed.getBoardnummern());
            segment.tischOpen = bOpen.getTisch();
            segment.rundeOpen = bOpen.getRunde();
            segment.tischClosed = bClosed.getTisch();
            segment.rundeClosed = bClosed.getRunde();
            // The home team sits North-South in the open encounter and East-West in the closed
            // one, so home NS and visiting EW come from the open encounter and the other two pairs
            // come from the closed one.
            segment.lineUp(gruppe.getPaar(bOpen.getNordSued()),
                    gruppe.getPaar(bClosed.getOstWest()),
                    gruppe.getPaar(bClosed.getNordSued()),
                    gruppe.getPaar(bOpen.getOstWest()));
            // The boards come from the open encounter, and after the assert they equal the closed
            // encounter's boards, so each board is added once to segment i.
            for (int boardnummer : bOpen.getBoardnummern()) {
                var board = durchgang.getBoardserie().getBoard(boardnummer);
                addBoard(board, i);
            }
        }
    }

    @Override
    protected BegegnungMatchSegment createSegment(int segmentNr) {
        return new BegegnungMatchSegment(segmentNr);
    }

    @Override
    public int getTischOpenFuerRunde(int runde) {
        // This returns the open table of the first segment whose open round matches, or -1 if no
        // segment plays open in that round.
        for (int i = 1; i <= getAnzahlSegmente(); i++) {
            var seg = (BegegnungMatchSegment) getSegment(i);
            if (seg.getRundeOpen() == runde)
                return seg.getTischOpen();
        }
        return -1;
    }

    @Override
    public int getTischClosedFuerRunde(int runde) {
        // This mirrors the open lookup but uses closed rounds and tables, and it also yields -1 if
        // there is no match.
        for (int i = 1; i <= getAnzahlSegmente(); i++) {
            var seg = (BegegnungMatchSegment) getSegment(i);
            if (seg.getRundeClosed() == runde)
                return seg.getTischClosed();
        }
        return -1;
    }

    public class BegegnungMatchSegment extends Segment {
        /**
         * The BegegnungMatch constructor writes these fields directly after the super constructor
         * has created the segment.
         */
        protected int tischOpen, tischClosed, rundeOpen, rundeClosed;
        // ab hier zur Bestimmung, ob lineUp geändert wurde
        protected int origHomeNordSuedNr, origHomeOstWestNr,
                origVisitingNordSuedNr, origVisitingOstWestNr;

        protected BegegnungMatchSegment(int segmentNr) {
            super(segmentNr);
        }

        @Override
        protected int getAbteilung() {
            return 0;
        }

        @Override
        public int getRundeOpen() {
            return rundeOpen;
        }

        @Override
        public int getRundeClosed() {
            return rundeClosed;
        }

        public int getTischOpen() {
            return tischOpen;
        }

        public int getTischClosed() {
            return tischClosed;
        }

        /**
         * @return maximum der Runde open/closed
         */
        @Override
        public int getBeendetInRunde() {
            // For example, with open in round 2 and closed in round 5, the segment counts as
            // finished in round 5.
            return Math.max(rundeOpen, rundeClosed);
        }

        @Override
        public int getRunde() {
            return rundeOpen;
        }

        @Override
        public boolean spieltInRunde(int runde) {
            // This is true for either round only; with open 2 and closed 5, round 3 gives false.
            if (runde == rundeOpen || runde == rundeClosed)
                return true;
            return false;
        }

        /**
         * Setzt Lineup und merkt sich die ursprünglichen Paarnummern.
         */
        public void lineUp(Paar homeNordSued, Paar homeOstWest, Paar visitingNordSued, Paar visitingOstWest) {
            // wir merken uns die Aufstellung
            origHomeNordSuedNr = homeNordSued.getNummer();
            origHomeOstWestNr = homeOstWest.getNummer();
            origVisitingNordSuedNr = visitingNordSued.getNummer();
            origVisitingOstWestNr = visitingOstWest.getNummer();
            // Only pair numbers are recorded, and isLineUpChanged compares the players against the
            // pairs' current players instead.
            setLineUp(new LineUp(homeNordSued, homeOstWest, visitingNordSued, visitingOstWest));
        }

        @Override
        public boolean isLineUpChanged() {
            LineUp lineUp = getLineUp();
            // The first check is whether any seat's pair number differs from the one recorded in
            // lineUp.
            if (lineUp.getHomeNordSued().getNummer() != origHomeNordSuedNr)
                return true;
            if (lineUp.getHomeOstWest().getNummer() != origHomeOstWestNr)
                return true;
            if (lineUp.getVisitingNordSued().getNummer() != origVisitingNordSuedNr)
                return true;
            if (lineUp.getVisitingOstWest().getNummer() != origVisitingOstWestNr)
                return true;
            // das Paar hat die richtige Nummer; jetzt prüfen wir, ob Spieler identisch sind
            var p = lineUp.getHomeNordSued();
            // When the numbers match, each seat's player is compared with the pair's player1
            // (North or East) or player2 (South or West), so a substituted player also counts as a
            // change.
            if ( ! Spieler.areIdentisch(lineUp.getHomeNord(), p.getSpieler1()))
                return true;
            if ( ! Spieler.areIdentisch(lineUp.getHomeSued(), p.getSpieler2()))
                return true;
            p = lineUp.getHomeOstWest();
            if ( ! Spieler.areIdentisch(lineUp.getHomeOst(), p.getSpieler1()))
                return true;
            if ( ! Spieler.areIdentisch(lineUp.getHomeWest(), p.getSpieler2()))
                return true;
            p = lineUp.getVisitingNordSued();
            if ( ! Spieler.areIdentisch(lineUp.getVisitingNord(), p.getSpieler1()))
                return true;
            if ( ! Spieler.areIdentisch(lineUp.getVisitingSued(), p.getSpieler2()))
                return true;
            p = lineUp.getVisitingOstWest();
            if ( ! Spieler.areIdentisch(lineUp.getVisitingOst(), p.getSpieler1()))
                return true;
            if ( ! Spieler.areIdentisch(lineUp.getVisitingWest(), p.getSpieler2()))
                return true;
            return false;
        }
    }
}
