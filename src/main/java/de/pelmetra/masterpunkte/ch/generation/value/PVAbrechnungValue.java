/*
 * Plain data holder for a PV settlement printout: club, dates, main and guest collectors with
 * their per-tournament results, and the tournament columns, all as preformatted strings.
 */
package de.pelmetra.masterpunkte.ch.generation.value;

public class PVAbrechnungValue {

	public String club;
	public String abrechnungsdatum;
	public String zeitraumBeginn;
	public String zeitraumEnde;
	public SammlerValue[] sammler;
	public SammlerValue[] gastsammler;
	public TurnierValue[] turniere;
	
	/**
	 * Tournaments per page; each collector gets one subtotal per page of this size.
	 */
	public static final int TURNIERE_PRO_SEITE = 10;
	
	public static class SammlerValue {
		public String nachname;
		public String vorname;
		public String fsbNummer;
		public String pvSumme;
		public PVErgebnisValue[] ergebnisse;
		public String[] zwischenSummen;
	}
	
	public static class TurnierValue {
		public String datum;
		public String gruppen;
	}
	
	public static class PVErgebnisValue {
		public String rang;
		public String pv;
	}
	
}
