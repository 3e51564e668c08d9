/*
 * Holds the strings for a team entry list: tournament header, weekday, and groups with their teams
 * and each team's pairs. mitRating is true once any pair carries a rating.
 */
package de.pelmetra.generation.team.value;

public class TeamMeldelisteValue {

    public String turnier;
    public String ort;
    public String datum;
    public String wochentag;
    public GruppenValue[] gruppen;
    public boolean mitRating;

    public static class GruppenValue {
        /**
         * Empty when the tournament has one group; for teams without an assignment, holds the
         * no-flight text.
         */
        public String gruppe;
        public TeamValue[] teams;
    }

    public static class TeamValue {
        public String teamnummer;
        public String teamname;
        public String rating;
        public PaarValue[] paare;
    }

    public static class PaarValue {
        public String paarnummer;
        public String spieler1;
        public String spieler2;
        public String rating;
    }
}
