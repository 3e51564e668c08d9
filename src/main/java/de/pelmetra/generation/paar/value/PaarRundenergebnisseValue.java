/*
 * Holds the display strings for a list of round results: header data for the tournament, group and
 * session, then for each round its matches. Each match carries the North-South and East-West pair
 * numbers, player names and results, plus plus and minus points.
 */
package de.pelmetra.generation.paar.value;

public class PaarRundenergebnisseValue {
	
	public String turnier;
	public String ort;
	public String datum;
	public String wochentag;
	public String gruppe;
	public int durchgang;
	public String abRunde;
	public String bisRunde;
	public String ergebnisEinheit;
	public String boardEinheit;
	public RundenValue[] runden;
	
	
	public static class RundenValue{
		public String runde;
		public MatchValue[] matches;
	}
	
	public static class MatchValue{
		public String nordSuedNr;
		public String ostWestNr;
		public String nordSued1;
		public String nordSued2;
		public String ostWest1;
		public String ostWest2;
		public String nordSuedErgebnis;
		public String ostWestErgebnis;
		public String nordSuedPluspunkte;
		public String nordSuedMinuspunkte;
		public String splitOstWestPluspunkte;
		public String splitOstWestMinuspunkte;
	}
	

}
