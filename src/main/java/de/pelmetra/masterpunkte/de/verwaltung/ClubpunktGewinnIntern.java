/*
 * Represents one player's club-point gain in a group result for a range of ranks, narrowing the
 * MPGewinn base to CP and ClubpunktGruppenErgebnis through its constructor and overridden getters.
 */
package de.pelmetra.masterpunkte.de.verwaltung;

import de.pelmetra.masterpunkte.de.CP;
import de.pelmetra.masterpunkte.verwaltung.MPGewinn;
import de.pelmetra.verwaltung.Spieler;

public class ClubpunktGewinnIntern extends MPGewinn {

	public ClubpunktGewinnIntern(ClubpunktGruppenErgebnis gruppe, Spieler spieler, int rangAb, int rangBis, CP wertung) {
		super(gruppe, spieler, rangAb, rangBis, wertung);
	}
	
	@Override public CP getWertung() {
		return (CP) super.getWertung();
	}
	
	@Override
	public ClubpunktGruppenErgebnis getGruppenErgebnis() {
		return (ClubpunktGruppenErgebnis) super.getGruppenErgebnis();
	}

}
