/*
 * Immutable record of one player's participation in one tournament, holding rank, result with its
 * unit, number of scorings and master-point rating. When the player took part without a rating,
 * all of these are empty.
 */
package de.pelmetra.statistik;

import de.pelmetra.masterpunkte.MPWertung;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.verwaltung.Spieler;

public class SpielerTurnierStatistikSatz {
	private final TurnierStatistikSatz turnierSatz;
	private final Spieler spieler;
	/**
	 * Boxed so that null can mark a participation without rating; isGewertet tests exactly this.
	 */
	private final Double rang;
	private final FixedDecimal resultat;
	private final String einheit;
	private final int anzWertungen;
	private final MPWertung mpWertung;
	
	/**
	 * Participation without rating: rank, result, unit and master-point rating are null and the
	 * scoring count is 0.
	 */
	public SpielerTurnierStatistikSatz(TurnierStatistikSatz turnierSatz, Spieler spieler) { 
		this(turnierSatz, spieler, null, null, null, 0, null); 
	}
	
	public SpielerTurnierStatistikSatz(TurnierStatistikSatz turnierSatz, Spieler spieler, 
			Double rang, FixedDecimal resultat, String einheit, int anzWertungen, MPWertung mpWertung) {
		this.turnierSatz = turnierSatz;
		this.spieler = spieler;
		this.rang = rang;
		this.resultat = resultat;
		this.einheit = einheit;
		this.anzWertungen = anzWertungen;
		this.mpWertung = mpWertung;
	}
	public TurnierStatistikSatz getTurnierSatz() {
		return turnierSatz;
	}
	public Spieler getSpieler() {
		return spieler;
	}
	public Double getRang() {
		return rang;
	}
	public FixedDecimal getResultat() {
		return resultat;
	}
	public String getEinheit() {
		return einheit;
	}
	public int getAnzahlWertungen() {
		return anzWertungen;
	}
	public MPWertung getMpWertung() {
		return mpWertung;
	}
	public boolean isGewertet() {
		return rang != null ? true : false;
	}
}
