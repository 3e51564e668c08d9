/*
 * Holds the finished strings for one club-point settlement printout. The header is filled either
 * for a club or for a travel event. The tournament columns come next, then the collector rows,
 * whose per-tournament arrays line up by index with turniere. ClubpunktAbrechnungValueFactory
 * fills it, and the two page constants set the size of each subtotal block.
 */
package de.pelmetra.masterpunkte.de.generation.value;

public class ClubpunktAbrechnungValue {

	/**
	 * Each collector row gets one subtotal per started block of this many tournaments.
	 */
	public static final int TURNIERE_PRO_SEITE = 10;
	public static final int EXTERNE_ZERTIFIKATE_PRO_SEITE = 20;
	public boolean isBridgereise;
	public String clubNr;
	public String club;
	public String reiseveranstalter;
	public String bridgereise;
	public String abrechnungsdatum;
	public String zeitraumBeginn;
	public String zeitraumEnde;
	
	public SammlerValue[] sammler;
	public SammlerValue[] gastsammler;
	
	public TurnierValue[] turniere;
	/**
	 * This is the largest count of external certificates over all rows, main and guest.
	 */
	public int maxAnzahlExterneZertifikate;

	public static class SammlerValue {
		public String nachname;
		public String vorname;
		public String dbvNummer;
		
		public String cpSumme;
		public String cpSummeIntern;
		public String cpSummeExtern;
		public CpErgebnisValue[] interneErgebnisse;
		public String[] zwischenSummen;
		public String[] externeZertifikate;
		public String[] zwischenSummenExtern;
		
	}

	public static class TurnierValue {
		public String datum;
		public String turnierart;
		public String gruppen;
		public String faktor;
	}

	public static class CpErgebnisValue {
		public String rang;
		public String cp;
	}
	
}
