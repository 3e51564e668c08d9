/*
 * Holds the preformatted round results of a team group. It carries the header, the inclusive round
 * range, the primary and secondary score units, and rounds with their matches and segments. The
 * enthaeltErgebnisse, maxSegmente and mitCarryOver fields appear on the whole value and again on
 * each round.
 */
package de.pelmetra.generation.team.value;

public class TeamRundenergebnisseValue {

    public String turnier;
    public String ort;
    public String datum;
    public String wochentag;
    public String gruppe;
    public int abRunde;
    public int bisRunde;
    public String einheit;
    public String sekundaerEinheit;
    public RundenValue[] runden;
    public boolean enthaeltErgebnisse;
    public int maxSegmente;
    public boolean mitCarryOver;

    public static class RundenValue {
        /**
         * Unlike the int range on the outer value, the round-level bounds are kept as display
         * strings.
         */
        public String abRunde;
        public String runde;
        public boolean sandkasten;
        public MatchValue[] matches;
        public boolean enthaeltErgebnisse;
        public int maxSegmente;
        public boolean mitCarryOver;
    }

    public static class MatchValue {
        public String tisch;
        public String homeTeamNr;
        public String visitingTeamNr;
        public String homeTeam;
        public String visitingTeam;
        public String homeSiegpunkte;
        public String visitingSiegpunkte;
        public String homePluspunkte;
        public String homeMinuspunkte;
        /**
         * As in MatchabrechnungenValue, the visiting side's split points sit next to the home
         * points on both match and segment level.
         */
        public String splitVisitingPluspunkte;
        public String splitVisitingMinuspunkte;
        public String gewerteteBoards;
        public String carryOverHome;
        public String carryOverVisiting;
        public SegmentValue[] segmente;
    }

    public static class SegmentValue {
        public String segmentNr;
        public String gewerteteBoards;
        public String homePluspunkte;
        public String homeMinuspunkte;
        public String splitVisitingPluspunkte;
        public String splitVisitingMinuspunkte;
    }
}
