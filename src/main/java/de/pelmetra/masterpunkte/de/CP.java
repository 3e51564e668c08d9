/*
 * Immutable value holding a number of club points, shown as for example "12 CP"; two instances are
 * equal only when both have exactly class CP and the same count, and the count itself serves as
 * hash code.
 */
package de.pelmetra.masterpunkte.de;

import de.pelmetra.masterpunkte.MPWertung;

/**
 * Clubpunkt-Wertung (CP) nach DE.
 */
public class CP implements MPWertung {

	private final int punkte;

	/**
	 * Konstruktor der CP-Wertung. 
	 * 
	 * @param punkte Anzahl der CP
	 */
	public CP(int punkte) {
		this.punkte = punkte;
	}

	@Override
	public int getPunkte() {
		return punkte;
	}

	@Override
	public String getKuerzel() {
		return "CP";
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
		if ((obj != null) && (obj.getClass() == getClass()) && (((CP) obj).punkte == punkte))
			return true;
		else
			return false;
	}
}
