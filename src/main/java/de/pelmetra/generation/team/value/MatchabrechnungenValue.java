/*
 * Holds the ready-to-print strings for a match settlement report. It carries the tournament,
 * place, date and group header and an inclusive round range, then nests rounds, matches, segments
 * and boards. MatchabrechnungenValueFactory fills every field. The kontrakt and ausspiel flags are
 * true when at least one board in the report has a recorded contract or lead, at either table.
 */
package de.pelmetra.generation.team.value;

public class MatchabrechnungenValue {

    public String turnier;
    public String ort;
    public String datum;
    public String gruppe;
    public int abRunde;
    /**
     * Inclusive upper end of the requested range; runden may hold fewer entries because rounds
     * without a finished, non-empty match are dropped.
     */
    public int bisRunde;
    public RundenValue[] runden;
    /**
     * Set by OR-ing over all boards, so one board with a contract at either table is enough to
     * make it true.
     */
    public boolean kontrakt;
    public boolean ausspiel;

    public static class RundenValue {
        public int runde;
        public MatchValue[] matches;
    }

    public static class MatchValue {
        public String homeTeamNr;
        public String visitingTeamNr;
        public String homeTeam;
        public String visitingTeam;
        public String homeSiegpunkte;
        public String visitingSiegpunkte;
        public String homePluspunkte;
        public String homeMinuspunkte;
        /**
         * Filled only when the match sum is split; otherwise both split fields stay null.
         */
        public String splitVisitingPluspunkte;
        public String splitVisitingMinuspunkte;
        /**
         * Both carry-over strings are filled only for matches with carry-over; a missing side is
         * shown as zero.
         */
        public String carryOverHome;
        public String carryOverVisiting;
        public SegmentValue[] segmente;
    }

    public static class SegmentValue {
        public String homeNord;
        public String homeSued;
        public String homeOst;
        public String homeWest;
        public String visitingOst;
        public String visitingWest;
        public String visitingNord;
        public String visitingSued;
        public String segmentNr;
        public String gewerteteBoards;
        public String homePluspunkte;
        public String homeMinuspunkte;
        public String splitVisitingPluspunkte;
        public String splitVisitingMinuspunkte;
        /**
         * Null unless the segment has a correction set.
         */
        public String korrekturHome;
        public String korrekturVisiting;
        public BoardValue[] boards;
    }

    public static class BoardValue {
        public String board;
        public String openKontrakt;
        public String openAusspiel;
        /**
         * Wrapped in angle brackets when the home team did not sit north-south at the open table.
         */
        public String openScore;
        public String homePlusPunkte;
        /**
         * Null when the board has no result for that pair.
         */
        public String openNSPaarwertung;
        public String openOWPaarwertung;
        public String closedKontrakt;
        public String closedAusspiel;
        public String closedScore;
        public String visitingPlusPunkte;
        public String closedNSPaarwertung;
        public String closedOWPaarwertung;
    }
}
