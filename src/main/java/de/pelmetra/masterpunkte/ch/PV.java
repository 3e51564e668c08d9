/*
 * Immutable point value with the label "PV". Equality and hash depend only on the point count, and
 * toString gives, for example, "12 PV" for 12.
 */
package de.pelmetra.masterpunkte.ch;

import de.pelmetra.masterpunkte.MPWertung;

public class PV implements MPWertung
{
	private final int punkte; 
	
	public PV(int punkte) {
		this.punkte = punkte;
	}
	
	@Override
	public int getPunkte() {
		return punkte;
	}
	
	@Override
	public String getKuerzel() {
		return "PV";
	}
	
	@Override
	public String toString() {
		return getPunkte() + " " + getKuerzel();
	}
	
	@Override
	public int hashCode() {
		return punkte;
	}
	
	@Override
	public boolean equals(Object obj) {
		// The exact class must match, so instances of a subclass never equal a plain PV.
		if(obj == null || obj.getClass() != getClass()) {
			return false;
		}
		return ((PV)obj).punkte == punkte;
	}
}
