/*
 * A player's Points Verts win in a group result, with a rank range and a value. The getters cast
 * the base values back to PV and PVGruppenErgebnis, which the constructor's parameter types
 * guarantee.
 */
package de.pelmetra.masterpunkte.ch.verwaltung;

import de.pelmetra.masterpunkte.ch.PV;
import de.pelmetra.masterpunkte.verwaltung.MPGewinn;
import de.pelmetra.verwaltung.Spieler;

public class PVGewinn extends MPGewinn {

	public PVGewinn(PVGruppenErgebnis gruppe, Spieler spieler, int rangAb, int rangBis, PV wertung) {
		super(gruppe, spieler, rangAb, rangBis, wertung);
	}

	@Override
	public PV getWertung() { return (PV) super.getWertung(); }

	@Override
	public PVGruppenErgebnis getGruppenErgebnis() { return (PVGruppenErgebnis) super.getGruppenErgebnis(); }
	
}
