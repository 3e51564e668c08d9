/*
 * Plain data holder for a team list: tournament header strings and, per team, its number, name and
 * players with their numbers and names.
 */
package de.pelmetra.generation.team.value;

public class TeamlisteValue {

    public static class SpielerValue {
        public String nummer;
        public String name;
    }

    public static class TeamValue {
        public String teamnummer;
        public String teamname;
        public TeamlisteValue.SpielerValue[] spieler;
    }

    public String turnier;
    public String ort;
    public String datum;
    public String wochentag;
    public String gruppe;
    public TeamlisteValue.TeamValue[] teams;
}
