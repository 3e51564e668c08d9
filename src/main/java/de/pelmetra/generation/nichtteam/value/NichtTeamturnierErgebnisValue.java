/*
 * Plain data holder for a result report: tournament header, groups with one or two axes of ranked
 * pair rows, dropouts and correction entries, plus per-group flags for qualification, handicap,
 * round weights and master-point codes.
 */
package de.pelmetra.generation.nichtteam.value;

public class NichtTeamturnierErgebnisValue {
	public String endOderZwischenstand;
	public String turnier;
	public String ort;
	public String datum;
	public String wochentag;
	public String turnierleitung;
	public GruppenValue[] gruppen;
	public boolean mitRatingErfolg;
	public boolean isPaarturnier;
	
	public static class GruppenValue {
		public String gruppe;
		public String einheit1;
		public String einheit2;
		/**
		 * The factory writes 0 here for an overall group result, otherwise a round number.
		 */
		public int durchgang;
		public int bisRunde;
		public String durchschnitt;
		public AchsenValue[] achsen;
		public AusfallValue[] ausfaelle;
		public KorrekturpunkteValue[] korrekturpunkte;
		public String mpKuerzel;
		public String gruppenleitung;
		public boolean mitQualifikation;
		public boolean mitHandicap;
		public int anzahlDurchgaenge;
		/**
		 * Left null unless at least one round weight differs from 1.
		 */
		public String[] gewichtung;
	}

	public static class AchsenValue {
		public String achse;
		public PaarValue[] ergebnisse;
	}

	public static class PaarValue {
		public int rangAb;
		public int rangBis;
		public String paarnummer;
		public String spieler1;
		public String spieler2;
		public String punkte1;
		public String punkte2;
		public String punkte3;
		public String ratingErfolg1;
		public String ratingErfolg2;
		public String[] durchgangsErgebnisse;
		public String qualifikationsErgebnis;
		public String mpPunkte;
		public String mpKuerzel;
		/**
		 * True for the bottom rank unless every pair shares rank one.
		 */
		public boolean letzter;
	}
	
	public static class AusfallValue {
		public String paarnummer;
		public String spieler1;
		public String spieler2;
	}

	public static class KorrekturpunkteValue {
		public String paarnummer;
		public int durchgang;
		public String punkte;
		public String grund;
	}
}
