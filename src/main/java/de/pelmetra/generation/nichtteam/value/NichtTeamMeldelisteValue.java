/*
 * Plain data holder for a registration list: tournament header fields plus, per group, entries
 * with a number, two player names and a rating string.
 */
package de.pelmetra.generation.nichtteam.value;

public class NichtTeamMeldelisteValue {
	public String turnier;
	public String ort;
	public String datum;
	public String wochentag;
	public GruppenValue[] gruppen;
	public boolean mitRating;
	public boolean isPaarturnier;
	
	public static class GruppenValue {
		public String gruppe;
		public PaarValue[] paare;
	}

	public static class PaarValue {
		public String paarnummer;
		public String spieler1;
		public String spieler2;
		public String rating;
	}
}
