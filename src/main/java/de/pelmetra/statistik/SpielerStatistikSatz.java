/*
 * Collects one player's per-tournament records in the order they are added; TurnierStatistik
 * creates one of these per player and fills it from addTurnier.
 */
package de.pelmetra.statistik;

import de.pelmetra.verwaltung.Spieler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SpielerStatistikSatz implements Comparable<SpielerStatistikSatz> {
	private final Spieler spieler;
	private final List<SpielerTurnierStatistikSatz> turnierSaetze = new ArrayList<>();
	
	public SpielerStatistikSatz(Spieler spieler) {
		this.spieler = spieler;
	}
	
	public Spieler getSpieler() {
		return spieler;
	}
	
	public void addTurnier(SpielerTurnierStatistikSatz spielerTurnierSatz) {
		turnierSaetze.add(spielerTurnierSatz);
	}
	
	public List<SpielerTurnierStatistikSatz> getTurnierSaetze() {
		return Collections.unmodifiableList(turnierSaetze);
	}

	/**
	 * Orders by the player alone, delegating to Spieler's ordering.
	 */
	@Override
	public int compareTo(SpielerStatistikSatz satz) {
		return spieler.compareTo(satz.spieler);
	}
}
