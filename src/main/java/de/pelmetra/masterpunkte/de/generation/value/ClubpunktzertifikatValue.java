/*
 * String fields for one single-player club-point certificate.
 */
package de.pelmetra.masterpunkte.de.generation.value;

public class ClubpunktzertifikatValue {
	
	public String verein;
	public String datum;
	public String spieler;
	public String turnierart;
	public String rang;
	public String clubpunkte;
	public String unterschrift;
	
}
