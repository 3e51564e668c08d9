/*
 * Holds one team's score sheet as preformatted strings for output: header and totals with units,
 * and per match the opponent, carry-over and segments with seating and board lines, plus
 * correction points. `TeamScoreValueFactory` fills it.
 */
package de.pelmetra.generation.team.value;

public class TeamScoreValue {

    public static class BoardValue {
        public String board;
        public String boardserie;
        public boolean nordSuedVertauscht;
        public boolean ostWestVertauscht;
        public String wirNordSuedKontrakt;
        public String wirNordSuedAusspiel;
        /**
         * This is the formatted score of our north-south pair. The factory sets it, along with the
         * contract, lead and pair score, to empty when no score exists.
         */
        public String wirNordSuedScore;
        /**
         * When the board points are positive, only plus is filled and minus is set empty. A
         * negative value leaves plus empty and puts its magnitude in minus. Zero or missing points
         * leave plus empty and minus unset.
         */
        public String wirPlusPunkte;
        public String wirNordSuedPaarwertung;
        public String wirOstWestKontrakt;
        public String wirOstWestAusspiel;
        public String wirOstWestScore;
        public String wirMinusPunkte;
        public String wirOstWestPaarwertung;
    }

    public static class SegmentValue {
        public String wirNord;
        public String wirSued;
        public String wirOst;
        public String wirWest;
        public String gegnerOst;
        public String gegnerWest;
        public String gegnerNord;
        public String gegnerSued;
        public String punkte;
        public String gegnerPunkte;
        public String korrekturPlus;
        public String korrekturMinus;
        public BoardValue[] boards;
    }

    public static class MatchValue {
        public String gegnerTeamnummer;
        public String gegnerTeamname;
        public String siegpunkte;
        public String punkte;
        public String gegnerSiegpunkte;
        public String gegnerPunkte;
        /**
         * Either both carry-over fields are set, with a missing side shown as zero, or neither is.
         */
        public String carryOver;
        public String gegnerCarryOver;
        public SegmentValue[] segmente;
    }

    public static class KorrekturpunkteValue {
        public String abzugOderBonus;
        public String grund;
        public String punkte;
    }

    public String teamnummer;
    public String teamname;
    public String turnier;
    public String ort;
    public String datum;
    public String gruppe;
    public String abRunde;
    public String bisRunde;
    /**
     * The rank is 0 when the score range starts after round 1.
     */
    public int rang;
    public String punkte;
    public String sekundaerPunkte;
    public String einheit;
    public String sekundaerEinheit;
    public String paarEinheit;
    public MatchValue[] matches;
    public KorrekturpunkteValue[] korrekturpunkte;
    public boolean kontrakt;
    /**
     * The factory sets this only when `kontrakt` is also true.
     */
    public boolean ausspiel;


}
