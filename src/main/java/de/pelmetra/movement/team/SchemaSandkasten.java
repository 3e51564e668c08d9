/*
 * Immutable record of a group of three teams that starts in a given round on three tables. The
 * constructor sorts the tables ascending, so the order of the table arguments changes neither
 * equality, hash nor ordering. The teams keep the order in which they were given. The natural
 * order is start round, then the smallest table.
 */
package de.pelmetra.movement.team;

import de.pelmetra.i18n.Movements;

import java.util.Arrays;

public class SchemaSandkasten implements Comparable<SchemaSandkasten> {

    private final int team1, team2, team3, startrunde, tisch1, tisch2, tisch3;
    
    /**
     * Die Tische werden aufsteigend sortiert gespeichert.
     * 
     * @param team1 Team-Nr
     * @param team2
     * @param team3
     * @param startrunde Startrunde
     * @param tisch1 Tisch
     * @param tisch2
     * @param tisch3
     */
    public SchemaSandkasten(int team1, int team2, int team3, int startrunde, int tisch1, int tisch2, int tisch3) {
        super();
        this.team1 = team1;
        this.team2 = team2;
        this.team3 = team3;
        this.startrunde = startrunde;
        // Example: tables 9, 2, 5 are stored as tisch1 2, tisch2 5, tisch3 9.
        int[] tische = {tisch1, tisch2, tisch3};
        Arrays.sort(tische);
        this.tisch1 = tische[0];
        this.tisch2 = tische[1];
        this.tisch3 = tische[2];
    }

    public int getTeam1() {
        return team1;
    }
    public int getTeam2() {
        return team2;
    }
    public int getTeam3() {
        return team3;
    }
    public int getStartrunde() {
        return startrunde;
    }
    public int getTisch1() {
        return tisch1;
    }
    public int getTisch2() {
        return tisch2;
    }
    public int getTisch3() {
        return tisch3;
    }
    
    /**
     * Covers all seven numbers; because the tables are sorted first, it agrees with equals
     * whatever the order of the table arguments.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + startrunde;
        result = prime * result + team1;
        result = prime * result + team2;
        result = prime * result + team3;
        result = prime * result + tisch1;
        result = prime * result + tisch2;
        result = prime * result + tisch3;
        return result;
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SchemaSandkasten other = (SchemaSandkasten) obj;
        if (startrunde != other.startrunde)
            return false;
        if (team1 != other.team1)
            return false;
        if (team2 != other.team2)
            return false;
        if (team3 != other.team3)
            return false;
        if (tisch1 != other.tisch1)
            return false;
        if (tisch2 != other.tisch2)
            return false;
        if (tisch3 != other.tisch3)
            return false;
        return true;
    }
    
    @Override
    public int compareTo(SchemaSandkasten m) {
        int result = this.startrunde - m.startrunde;
        if (result == 0) {
            result = this.tisch1 - m.tisch1;
        }
        return result;
    }
    
    @Override
    public String toString() {
        // Lists the teams joined by hyphens, then the start round and the three sorted tables,
        // with the localized round and table words cut to their upper-cased first letter.
        return team1 + "-" + team2 + "-" + team3 + " (" + Movements.ROUND().substring(0, 1).toUpperCase() + " " + startrunde + " / " + Movements.TABLE().substring(0, 1).toUpperCase() + " " + tisch1 + ", " + tisch2 + ", " + tisch3 + ")";
    }
    
}
