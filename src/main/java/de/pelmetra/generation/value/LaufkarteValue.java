/*
 * Plain data holder in which every count and number is already a string: a group-level header plus
 * one PaarValue per entry, each with its own header fields and one RundenValue per round.
 */
package de.pelmetra.generation.value;

public class LaufkarteValue
{

    public String gruppe;
    public String movement;
    public String durchgang;
    public String anzahlDurchgaenge;
    public String tischzahl;
    public String rundenzahl;
    public String boardsProRunde;
    public PaarValue[] paare;
    public boolean isIndividualturnier;

    public static class PaarValue
    {

        public String paarnummer;
        public String spieler1;
        public String spieler2;
        public String abteilung;
        public String movement;
        public String tischzahl;
        public String spielerzahl;
        public String rundenzahl;
        public String boardsProRunde;

        public RundenValue[] runden;

        /**
         * Stands beside the per-round tausch arrays. Nothing in these classes links the two, so
         * code that fills them must set both.
         */
        public boolean tauschVorhanden;

    }

    public static class RundenValue
    {

        public String runde;
        public String abteilung;
        public String tisch;
        public String achse;
        public String partnernummer;
        public String partner;
        public String gegnernummer;
        public String gegner1;
        public String gegner2;
        public boolean sitzrunde;
        public String boardsAb;
        public String boardsBis;
        public String boards;

        public String[] tausch;

    }
    
}
