/*
 * Takes a read-only snapshot of a team tournament's matches and byes for showing team scores. The
 * constructor hands the boards to BoardExport, copies each Match into a MatchData, which copies
 * its segments into SegmentData, and turns each Bye into a ByeData. Table numbers are stored
 * relative to the offsets passed in. Both lists are filled only in the constructor and are
 * returned as unmodifiable views.
 */
package de.pelmetra.turnier.team;

import de.pelmetra.score.MatchBoardErgebnissumme;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.BoardExport;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.BoardserienScope;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;
import de.pelmetra.verwaltung.Spieler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * DTO zum Exportieren der für die Anzeige des Teamscores
 * benötigten Informationen
 */
public class TeamScoreExport extends BoardExport {

    public static class MatchData {

        public final int homeTeam;
        public final int visitingTeam;
        public final int rundeHome;
        public final int rundeVisiting;
        public final int tischHomeRaw;
        public final int tischVisitingRaw;
        public final boolean kurzsandkasten;
        public final SegmentData[] segmentDatas;
        public final MatchBoardErgebnissumme ergebnissumme;
        public final Pair<FixedDecimal, FixedDecimal> vorgegebeneSiegpunkte;
        public final FixedDecimal carryOverHome;
        public final FixedDecimal carryOverVisiting;
        public final Match.KampflosWertung kampflosHome;
        public final Match.KampflosWertung kampflosVisiting;

        /**
         * tischOffsets needs at least one element, because index 0 is always read.
         */
        private MatchData(Match match, int[] tischOffsets) {
            homeTeam = match.getHomeTeamNr();
            visitingTeam = match.getVisitingTeamNr();
            rundeHome = match.getRundeOpen();
            rundeVisiting = match.getRundeClosed();
            // The open-room table is always taken relative to the first offset.
            tischHomeRaw = match.getTischOpen() - tischOffsets[0];
            // A sandkasten match uses the first offset for the closed room and any other match
            // uses the last. For example, with offsets {10, 20} and closed table 23, a normal
            // match gives 3 and a sandkasten match gives 13. With a single offset, both cases use
            // the same value.
            tischVisitingRaw = match.getTischClosed() - tischOffsets[match.isSandkastenMatch() ? 0 : tischOffsets.length - 1];
            kurzsandkasten = match instanceof KurzSandkastenMatch;
            segmentDatas = new SegmentData[match.getAnzahlSegmente()];
            // Match numbers its segments from 1, while the array starts at 0, so segment i goes to
            // slot i - 1.
            for (int i = 1; i <= segmentDatas.length; i++) {
                segmentDatas[i - 1] = new SegmentData(match.getSegment(i));
            }
            // null, wenn im Match keine Ergebnissumme gesetzt ist
            ergebnissumme = match.isErgebnissummeGesetzt() ? match.getErgebnissumme() : null;
            vorgegebeneSiegpunkte = match.getVorgegebeneSiegpunkte();
            carryOverHome = match.getCarryOverHome();
            carryOverVisiting = match.getCarryOverVisiting();
            kampflosHome = match.getKampflosHome();
            kampflosVisiting = match.getKampflosVisiting();
        }
    }

    public static class SegmentData {

        // Boardserie kann null sein!
        public final BoardserienScope scope;
        public final int[] boardnummern;
        // Aufstellung 0-3 Home NSOW, 4-7 visiting NSOW
        public final Spieler[] lineUp;
        // null, wenn im Segment keine Ergebnissumme gesetzt ist
        public final MatchBoardErgebnissumme ergebnissumme;
        public final FixedDecimal korrekturHome;
        public final FixedDecimal korrekturVisiting;

        private SegmentData(Match.Segment segment) {
            Boardserie serie = segment.getBoardserie();
            // The scope is null when the segment has no board series, so readers must check it.
            scope = serie != null ? serie.getScope() : null;
            List<Board> boards = segment.getBoards();
            // Board numbers are copied in the order that segment.getBoards() returns them.
            boardnummern = new int[boards.size()];
            for (int i = 0; i < boardnummern.length; i++)
                boardnummern[i] = boards.get(i).getNummer();
            // The seats follow a fixed order of north, south, east, west, first for home and then
            // for visiting. For example, index 6 is the visiting east player.
            lineUp = new Spieler[8];
            Match.Segment.LineUp lup = segment.getLineUp();
            lineUp[0] = lup.getHomeNord();
            lineUp[1] = lup.getHomeSued();
            lineUp[2] = lup.getHomeOst();
            lineUp[3] = lup.getHomeWest();
            lineUp[4] = lup.getVisitingNord();
            lineUp[5] = lup.getVisitingSued();
            lineUp[6] = lup.getVisitingOst();
            lineUp[7] = lup.getVisitingWest();
            ergebnissumme = segment.isErgebnissummeGesetzt() ? segment.getErgebnissumme() : null;
            korrekturHome = segment.getKorrekturHome();
            korrekturVisiting = segment.getKorrekturVisiting();
        }
    }

    public static class ByeData {

        public final int teamNr;
        public final int runde;

        private ByeData(Bye bye) {
            teamNr = bye.teamNr();
            runde = bye.runde();
        }
    }


    private final List<MatchData> matchDataList = new ArrayList<>();
    private final List<ByeData> byeDataList = new ArrayList<>();

    /**
     * An empty matches or byes list gives an empty export list. tischOffsets is read once for each
     * match, so it may be empty only when there are no matches.
     */
    public TeamScoreExport(List<Match> matches, List<Bye> byes, Collection<Board> boards, int[] tischOffsets) {
        super(boards);
        for (Match match : matches) {
            matchDataList.add(new MatchData(match, tischOffsets));
        }
        for (Bye bye : byes) {
            byeDataList.add(new ByeData(bye));
        }
    }

    public List<MatchData> getMatches() {
        return Collections.unmodifiableList(matchDataList);
    }

    public List<ByeData> getByes() {
        return Collections.unmodifiableList(byeDataList);
    }


}
