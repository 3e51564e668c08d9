/*
 * Holds one pair's private score sheet as ready-to-print strings: header data, session and overall
 * results, upgrade values, correction points, and one row per round with its boards nested inside.
 * PaarPrivatScoreValueFactory fills it, and fields that do not apply to a given score stay null, 0
 * or empty.
 */
package de.pelmetra.generation.paar.value;

public class PaarPrivatScoreValue {
	public String paarnummer;
	public String spieler1;
	public String spieler2;
	public String turnier;
	public String ort;
	public String datum;
	public String gruppe;
	public String boardEinheitSummiert;
	public String boardEinheitNormiert;
	public String ergebnisEinheitSummiert;
	public String ergebnisEinheitNormiert;
	/**
	 * Stays 0 for a single-session group, because the factory only sets it otherwise.
	 */
	public int durchgang;
	public String abRunde;
	public String bisRunde;
	public String top;
	public String ratingErfolg1;
	public String ratingErfolg2;
	public RundenValue[] runden;
	public int anzAufwertung;
	public String erspielterSchnitt;
	public String aufwertung;
	/**
	 * Integer, so it stays null when the session block is skipped; 0 means there is no rank yet.
	 */
	public Integer dgRang;
	public String dgErgebnisSummiert;
	public String dgErgebnisNormiert;
	public String dgBoardErgebnis;
	public String gesamtErgebnisart;
	/**
	 * Stays null when neither a round-range result nor an overall result is produced.
	 */
	public Integer gesamtRang;
	public String ergebnisSummiert;
	public String ergebnisNormiert;
	public String boardErgebnis;
	public KorrekturpunkteValue[] korrekturpunkte;
	public boolean isIndividualturnier;
	public boolean isRundenBasiert;
	public boolean kontrakt;
	/**
	 * Only true when kontrakt is true.
	 */
	public boolean ausspiel;

	public static class RundenValue {
		public String runde;
		public String gegner1Nummer;
		public String gegner2Nummer;
		/**
		 * For a pair round these are the two players of one opposing pair. For an individual round
		 * they are two separate opponents, each with their own number and result.
		 */
		public String gegner1;
		public String gegner2;
		public String gegner1Ergebnis;
		public String gegner2Ergebnis;
		public String partnerNummer;
		public String partner;
		public String partnerErgebnis;
		public String boardErgebnisSummiert;
		public String boardErgebnisNormiert;
		public String rundenErgebnis;
		/**
		 * Left null when the round has no correction points or they are zero.
		 */
		public String korrekturpunkte;
		public BoardValue[] boards;
	}

	public static class BoardValue {
		public String board;
		public String boardserie;
		public String achse;
		public String kontrakt;
		public String ausspiel;
		public String score;
		public String punkte;
		public String prozent;
		public String kategorie;
	}

	public static class KorrekturpunkteValue {
		public String abzugOderBonus;
		public String grund;
		public String punkte;
	}
}
