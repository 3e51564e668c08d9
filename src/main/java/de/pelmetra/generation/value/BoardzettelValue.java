package de.pelmetra.generation.value;

import de.pelmetra.bridge.Deal;

/**
 * Plain data holder for one board sheet. The factory fills every field, and its public fields are
 * not checked.
 */
public class BoardzettelValue
{

    public String turnier;
    public String ort;
    public String datum;
    public String gruppe;
    public int durchgang;
    public String boardserie;

    public BoardValue[] boards;

    public String paarEinheit;
    public String teamEinheit;

    /**
     * Set once any pairing has a contract (or lead). The factory also sets both when no pairing on
     * any board has a score.
     */
    public boolean kontrakt;
    public boolean ausspiel;
    public boolean team;
    public boolean dealVorhanden; // false -> Deal nicht ausgeben
    
    public static class BoardValue
    {
    
        public String boardnummer;
        public Deal deal;
        public ScoregruppenValue[] scoregruppen;
        public GewichtetValue[] gewichtet; // gewichtete Scores, in der Anschrift als "MIX #n" referenziert
    
    }
    
    public static class ScoregruppenValue
    {
    
        public AnschriftValue[] anschriften;
        /**
         * Set only for Butler scoring. The east-west value stays null when it equals the
         * north-south value.
         */
        public String nordSuedDatumScore;
        public String ostWestDatumScore;
    
    }
    
    public static class AnschriftValue
    {
    
        public String nordSued;
        public String ostWest;
        public String plusScore;
        public String minusScore;
        public String nordSuedPunkte; // bei individual mit Schrägstrich getrennt
        public String ostWestPunkte; // bei individual mit Schrägstrich getrennt
        public String nordSuedTeamPunkte; // if null: Team-Punkte sind kein Teil der Anschrift
        public String ostWestTeamPunkte; // if null: Team-Punkte sind kein Teil der Anschrift
        public String kontrakt; // symbol
        public String ausspiel; // symbol
    
    }
    
    public static class GewichtetValue
    {
    
        public String bezeichnung; // Bezeichnung gefolgt von z.B. "MIX #1"
        public AnteilValue[] anteil;
    
    }
    
    public static class AnteilValue
    {
                        
        public String plusScore;
        public String minusScore;
        public String prozentGewicht;
    
    }

}
