/*
 * Data holders for table cards, with one entry per table giving its section, movement, number of
 * rounds and boards per round, plus a plan for each round. Pair and individual events use separate
 * subclasses, because a pair table seats two sides and an individual table four players, each side
 * or player with its own fields for where it moves next.
 */
package de.pelmetra.generation.value;

public class TischkarteValue {

    public int durchgang;
    public int anzahlDurchgaenge;

    public TischValue[] tische;

    /**
     * Fields shared by pair and individual tables; rundenzahl and boardsProRunde are numbers,
     * while anzahl is held as text.
     */
    public abstract static class TischValue {

        public String abteilung;
        public String tischnummer;
        public String movement;
        public int rundenzahl;
        public String anzahl;
        public int boardsProRunde;
        public boolean tauschVorhanden;
    }

    public static class PaarTischValue extends TischValue {

        public String nordSuedWechseltAnTisch;
        public String nordSuedWechseltAls;
        public String ostWestWechseltAnTisch;
        public String ostWestWechseltAls;
        public int sitzpaar;
        public String sitzpaarAls;
        public String laufpaarWechseltAnTisch;
        public String laufpaarWechseltAls;

        public PaarRundenValue[] runden;
    }

    public static class IndividualTischValue extends TischValue {

        public String nordWechseltAnTisch;
        public String nordWechseltAls;
        public String suedWechseltAnTisch;
        public String suedWechseltAls;
        public String ostWechseltAnTisch;
        public String ostWechseltAls;
        public String westWechseltAnTisch;
        public String westWechseltAls;

        public IndividualRundenValue[] runden;
    }

    /**
     * One round at a table: boardsAb and boardsBis give the board range as numbers, boards holds
     * it as text, and tausch is an array of strings.
     */
    public abstract static class RundenValue {

        public int runde;
        public int boardsAb;
        public int boardsBis;
        public String boards;

        public String[] tausch;
    }

    public static class PaarRundenValue extends RundenValue {

        public int nordSued;
        public int ostWest;

        public String nordSuedWechseltAnTisch;
        public String nordSuedWechseltAls;
        public String ostWestWechseltAnTisch;
        public String ostWestWechseltAls;
    }

    public static class IndividualRundenValue extends RundenValue {

        public int nord;
        public int sued;
        public int ost;
        public int west;

        public String nordWechseltAnTisch;
        public String nordWechseltAls;
        public String suedWechseltAnTisch;
        public String suedWechseltAls;
        public String ostWechseltAnTisch;
        public String ostWechseltAls;
        public String westWechseltAnTisch;
        public String westWechseltAls;
    }
}
