/*
 * Display strings for one player's PV certificate: header texts, the total, and one
 * ZertifikatValue per tournament in which the player won points.
 */
package de.pelmetra.masterpunkte.ch.generation.value;

public class PVSammelzertifikatValue {

	public String datum;
	public String club;
	public String zeitraumBeginn;
	public String zeitraumEnde;
	public String spieler;
	public ZertifikatValue[] zertifikate;
	public String pvSumme;
	
	public static class ZertifikatValue {
		public String datum;
		public String turnierart;
		public String rang;
		public String teilnehmer;
		public String pv;
	}
	
}
