/*
 * Holds one group of a tournament result, identified by a group letter and a tournament type,
 * together with the point gains inside it. The constructor appends the group to its tournament.
 * Each MPGewinn adds and removes itself through addErgebnis and removeErgebnis, so both lists stay
 * linked without callers adding entries.
 */
package de.pelmetra.masterpunkte.verwaltung;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Gruppendaten und deren Ergebnisse.
 */
public class MPGruppenErgebnis {

	private final MPTurnierErgebnis turnier;
	private final char gruppe;
	private final char turnierart;
	private final List<MPGewinn> ergebnisse = new ArrayList<MPGewinn>();

	public MPGruppenErgebnis(MPTurnierErgebnis turnier, char gruppe, char turnierart) {
		this.turnier = turnier;
		this.gruppe = gruppe;
		this.turnierart = turnierart;
		
		turnier.addGruppenErgebnis(this);
	}

	/**
	 * @return z. B. 'A'
	 */
	public char getGruppe() {
		return gruppe;
	}

	/**
	 * @return z. B. 'P'
	 */
	public char getTurnierart() {
		return turnierart;
	}

	/**
	 * @return übergeordnetes Turnierergebnis
	 */
	public MPTurnierErgebnis getTurnierErgebnis() {
		return turnier;
	}

	public void addErgebnis(MPGewinn ergebnis) {
		ergebnisse.add(ergebnis);
	}

	public void removeErgebnis(MPGewinn ergebnis) {
		// MPGewinn does not override equals, so this removes that exact instance; nothing changes
		// if it is absent.
		ergebnisse.remove(ergebnis);
	}

	/**
	 * @return Ergebnisliste
	 */
	public List<? extends MPGewinn> getErgebnisse() {
		return Collections.unmodifiableList(ergebnisse);
	}
}
