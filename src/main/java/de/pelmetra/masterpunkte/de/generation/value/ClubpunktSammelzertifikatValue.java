/*
 * Holds the strings for one player's collective club-point certificate: the club or travel header,
 * the period, the internal CP total, and one ZertifikatValue per tournament in which the player
 * scored.
 */
package de.pelmetra.masterpunkte.de.generation.value;

public class ClubpunktSammelzertifikatValue {
	
	public boolean isBridgereise;
	public boolean isZertifikat;
	public String club;
	public String reiseveranstalter;
	public String bridgereise;
	public String datum;
	public String zeitraumBeginn;
	public String zeitraumEnde;
	public String spieler;
	public ZertifikatValue[] zertifikate;
	public String cpSumme;

	public static class ZertifikatValue {
		public String datum;
		public String turnierart;
		public String faktor;
		public String rang;
		public String tische;
		public String clubpunkte;
	}
	
}
