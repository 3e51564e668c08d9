package de.pelmetra.masterpunkte.verwaltung;

import de.pelmetra.masterpunkte.MPWertung;
import de.pelmetra.verwaltung.Spieler;

/**
 * Eine Gruppe und ein Rang, erlangt von einem Spieler.
 */
public class MPGewinn {

	private final MPGruppenErgebnis gruppe;
	private final Spieler spieler;
	private final int rangAb;
	private final int rangBis;
	private final MPWertung wertung;

	/**
	 * Registers itself in the group, so callers must not call addErgebnis again. gruppe must not
	 * be null; spieler is checked only with assertions enabled.
	 */
	public MPGewinn(MPGruppenErgebnis gruppe, Spieler spieler, int rangAb, int rangBis, MPWertung wertung) {
		assert spieler != null;

		this.gruppe = gruppe;
		this.spieler = spieler;
		this.rangAb = rangAb;
		this.rangBis = rangBis;
		this.wertung = wertung;
		
		gruppe.addErgebnis(this);
	}

	/**
	 * Der Spieler, der hiermit Punkte erzielt hat.
	 * 
	 * @return Spieler
	 */
	public Spieler getSpieler() {
		return spieler;
	}

	/**
	 * Rang ab.
	 * 
	 * @return Rang ab
	 */
	public int getRangAb() {
		return rangAb;
	}

	/**
	 * Rang bis.
	 * 
	 * @return Rang bis
	 */
	public int getRangBis() {
		return rangBis;
	}

	/**
	 * @return Gruppe und Rang. Nur der Rang, wenn im Ergebnis nur eine Gruppe vorkommt.
	 */
	public String getGruppeUndRang() {
		String rang = getRang();

		// The group letter is a prefix only when the tournament has several groups, e.g. "A3/4"
		// versus "3/4".
		if (gruppe.getTurnierErgebnis().getGruppenErgebnisse().size() > 1) {
			return gruppe.getGruppe() + rang;
		}
		return rang;
	}

	/**
	 * Wiedergabe des Ranges als String inkl. Berücksichtigung von geteilten Rängen.
	 * 
	 * @return Rang ab oder Rang ab/bis
	 */
	public String getRang() {
		StringBuilder rang = new StringBuilder();
		rang.append(rangAb);
		
		// Shared ranks, e.g. rangAb 3 and rangBis 4 give "3/4"; if rangBis is not above rangAb,
		// only "3".
		if (rangAb < rangBis) {
			rang.append('/');
			rang.append(rangBis);
		}
		
		return rang.toString();
	}

	/**
	 * Wertung, die erzielt wurde.
	 * 
	 * @return MPWertung
	 */
	public MPWertung getWertung() {
		return wertung;
	}

	/**
	 * @return übergeordnetes GruppenErgebnis
	 */
	public MPGruppenErgebnis getGruppenErgebnis() {
		return gruppe;
	}

	/**
	 * Entferne und widerrufe den Gewinn nun.
	 */
	public void revoke() {
		// Only detaches from the group; the group stays in its tournament even when it becomes
		// empty.
		gruppe.removeErgebnis(this);
	}
}
